package com.cyvavia.superdog.utils;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyvavia.superdog.AppTestSupport;
import com.cyvavia.superdog.model.AccessPoint;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectionTestTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Written by the receiver on the main looper and read by the waiting loop; -1 means no
	 * broadcast has arrived yet.
	 */
	private int result;

	/** Runs one test against a page answering with this status and body; -1 for no server. */
	private int testAgainst(final int status, final String body) throws Exception {
		HttpServer server = null;
		// Binding port 80 needs that port to be free and allowed on the test machine; a status of
		// -1 skips the server, so the probe finds nothing listening.
		if (status > 0) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", ex -> {
				// The body is encoded once so the length sent in the headers equals the number of
				// bytes written.
				byte[] bytes = body.getBytes("UTF-8");
				ex.sendResponseHeaders(status, bytes.length);
				OutputStream out = ex.getResponseBody();
				out.write(bytes);
				out.close();
			});
			server.start();
		}
		// Reset before each probe so a code from the previous call is never returned.
		result = -1;
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				result = intent.getIntExtra(NetworkConnectionTest.NETWORK_WIFI, -1);
			}
		};
		context.registerReceiver(receiver, new IntentFilter(NetworkConnectionTest.NETWORK_TEST_END));
		try {
			new NetworkConnectionTest(context).startTestNet();
			// Up to 200 waits of 25 ms, about 5 s; if no broadcast arrives in that time, -1 is
			// returned.
			for (int i = 0; i < 200 && result == -1; i++) {
				AppTestSupport.settle(25);
			}
		} finally {
			// Unregistering and stopping in finally frees port 80 for the next call even if the
			// wait throws.
			context.unregisterReceiver(receiver);
			if (server != null) {
				server.stop(0);
			}
		}
		return result;
	}

	@Test
	public void resultCodesFollowThePageAndTheConnection() throws Exception {
		// With no Wi-Fi connected the code is UNKNOWN even though the page answers correctly.
		assertEquals(NetworkConnectionTest.NETWORK_WIFI_UNKNOWN, testAgainst(200, "ok\n"));
		AppTestSupport.setConnected(context, "Home", "00:00:00:00:00:01");
		assertEquals(NetworkConnectionTest.NETWORK_WIFI_OK, testAgainst(200, "ok\n"));
		// A 200 page with a different body counts as a redirect, 504 as a timeout, and 404 or no
		// server as an error.
		assertEquals(NetworkConnectionTest.NETWORK_WIFI_REDIRECT, testAgainst(200, "<html>login</html>"));
		assertEquals(NetworkConnectionTest.NETWORK_WIFI_TIMEOUT, testAgainst(504, ""));
		assertEquals(NetworkConnectionTest.NETWORK_WIFI_ERROR, testAgainst(404, ""));
		assertEquals(NetworkConnectionTest.NETWORK_WIFI_ERROR, testAgainst(-1, ""));
	}

	@Test
	public void channelIdAtTheEdgesOfTheBand() {
		// Only exact 2.4 GHz channel frequencies map: 2412 + 5 × (n − 1) for channels 1 to 13 and
		// 2484 for 14; one MHz off, the gap at 2477 and 5180 all give 0.
		assertEquals(1, AccessPoint.getChannelID(2412));
		assertEquals(13, AccessPoint.getChannelID(2472));
		assertEquals(14, AccessPoint.getChannelID(2484));
		assertEquals(0, AccessPoint.getChannelID(2411));
		assertEquals(0, AccessPoint.getChannelID(2413));
		assertEquals(0, AccessPoint.getChannelID(2477));
		assertEquals(0, AccessPoint.getChannelID(5180));
	}
}
