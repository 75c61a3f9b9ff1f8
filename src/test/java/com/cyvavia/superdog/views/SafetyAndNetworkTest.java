/*
 * Checks the dialogs the search screen opens from a network row: the security scan with its level
 * icon and text, the operator hotspot check, the network test report with DHCP addresses, and the
 * details, browser and disconnect actions. setUp starts the search activity and marks it as not
 * connected. Each test seeds scan results or a connected Home network through AppTestSupport, taps
 * a row and then a line of the row's menu dialog, and reads the newest dialog. Some results arrive
 * from background work, so tests idle the main looper or wait for a dialog holding a given view.
 * The network test runs against a StubServer that serves files from a temporary folder.
 */
package com.cyvavia.superdog.views;

import static com.cyvavia.superdog.AppTestSupport.saveNetwork;
import static com.cyvavia.superdog.AppTestSupport.setConnected;
import static com.cyvavia.superdog.AppTestSupport.scan;
import static com.cyvavia.superdog.AppTestSupport.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.cyvavia.superdog.AppTestSupport;
import com.cyvavia.superdog.R;
import com.cyvavia.superdog.db.UserUpdateWifiDBUtil;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SafetyAndNetworkTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private SearchWifiView search;
	private MyListView list;

	@Before
	public void setUp() throws Exception {
		search = AppTestSupport.startSearch();
		list = (MyListView) search.findViewById(R.id.lv_wifi);
		// Every test starts disconnected, so only connectedToHome makes a network current.
		setConnected(search, null, null);
	}

	/** Taps list row n and, in the dialog it opens, the line with this id. */
	private void tap(int row, int line) {
		// Row n sits at list position n + 1 because position 0 of this list is not a network row.
		list.performItemClick(null, row + 1, row + 1);
		ShadowDialog.getLatestDialog().findViewById(line).performClick();
	}

	private static String text(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tv_safe_level_info)).getText().toString();
	}

	private static int level(Dialog dialog) {
		// Returns the resource id behind the level icon's background, which identifies the
		// security level shown.
		return shadowOf(dialog.findViewById(R.id.iv_safe_level).getBackground()).getCreatedFromResId();
	}

	private void connectedToHome() {
		// Saves Home, reports it connected to both the activity's and the application's
		// WifiManager, gives it DHCP values and puts it in the scan results, so every dialog sees
		// the same current network.
		saveNetwork(search, "Home", "00:00:00:00:00:01", false);
		setConnected(search, "Home", "00:00:00:00:00:01");
		setConnected(RuntimeEnvironment.getApplication(), "Home", "00:00:00:00:00:01");
		DhcpInfo dhcp = new DhcpInfo();
		// These integers are what the report later shows as the dotted addresses asserted in
		// networkTestReportsReachabilityAndTheDhcpAddresses.
		dhcp.ipAddress = 0x6401A8C0;
		dhcp.netmask = 0x00FFFFFF;
		dhcp.gateway = 0x0101A8C0;
		dhcp.dns1 = 0x08080808;
		shadowOf(wifi(search)).setDhcpInfo(dhcp);
		// At -50 the details dialog reports this network's signal as 100%.
		scan(search, "Home", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50);
	}

	@Test
	public void safetyScanShowsTheLevelOfTheNetworksSecurity() throws Exception {
		// Two networks in screen order: WPA2 Strong at row 0 and WEP Weak at row 1.
		scan(search, "Strong", "00:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -50, "Weak", "00:00:00:00:00:03", "[WEP][ESS]", -60);
		tap(1, R.id.dialog_look_info);
		// The level dialog only appears after main-looper time passes, so 500 ms are run before
		// reading it.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		Dialog weak = ShadowDialog.getLatestDialog();
		// WEP rates safe_level2 with a warning text, while WPA2 rates safe_level4.
		assertEquals(R.drawable.safe_level2, level(weak));
		assertTrue(text(weak).startsWith("Weak热点可被轻松破解"));

		tap(0, R.id.dialog_look_info);
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		Dialog strong = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.safe_level4, level(strong));
		assertTrue(text(strong).contains("极难破解"));
		// The level dialog's connect button opens the quick-connect dialog titled with the SSID.
		strong.findViewById(R.id.dialog_btn_safe_link).performClick();
		assertEquals("Strong", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.quick_link_title)).getText());
	}

	@Test
	public void operatorCheckWarnsOnSecuredAndJudgesOpenOnesByTheNetworkTest() throws Exception {
		// An operator SSID secured with WPA2 first gets a notice asking to continue; continuing
		// ends at safe_level1 without any connection.
		scan(search, "CMCC", "00:00:00:00:00:04", "[WPA2-PSK-CCMP][ESS]", -50);
		tap(0, R.id.dialog_look_info);
		ShadowLooper.idleMainLooper();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("中国移动热点执行安全扫描需要进行连接验证，是否继续？", text(notice));
		notice.findViewById(R.id.dialog_btn_continue_check).performClick();
		assertEquals(R.drawable.safe_level1, level(ShadowDialog.getLatestDialog()));

		// The same SSID open needs a real connection to judge, simulated by marking both
		// WifiManagers connected and broadcasting a CONNECTED wifi network state.
		scan(search, "CMCC", "00:00:00:00:00:04", "[ESS]", -50);
		tap(0, R.id.dialog_look_info);
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_continue_check).performClick();
		setConnected(search, "CMCC", "00:00:00:00:00:04");
		setConnected(RuntimeEnvironment.getApplication(), "CMCC", "00:00:00:00:00:04");
		Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		connected.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		RuntimeEnvironment.getApplication().sendBroadcast(connected);
		// no server: the internet is not reachable without the operator's login, a real hotspot
		Dialog verdict = AppTestSupport.waitForDialogWith(R.id.dialog_btn_open_internet);
		// With the internet unreachable, the verdict is safe_level5, with an open-internet button
		// in the dialog.
		assertEquals(R.drawable.safe_level5, level(verdict));
		assertTrue(text(verdict).startsWith("此热点是一个真实中国移动热点"));
	}

	private Dialog networkTestReport() throws Exception {
		// Row 0's deep scan first shows a progress dialog; the report is awaited by its IP field,
		// dismissed with OK and returned for its views to be checked.
		tap(0, R.id.dialog_deep_scan);
		Dialog checking = ShadowDialog.getLatestDialog();
		assertTrue(checking.isShowing());
		Dialog report = AppTestSupport.waitForDialogWith(R.id.tv_ip_address);
		report.findViewById(R.id.dialog_btn_ok).performClick();
		return report;
	}

	@Test
	public void networkTestReportsReachabilityAndTheDhcpAddresses() throws Exception {
		connectedToHome();
		StubServer server = AppTestSupport.startServer(tmp.getRoot());
		Dialog report;
		try {
			report = networkTestReport();
		} finally {
			// Stopping in finally keeps a failed wait from leaving the server running into the
			// next request or test.
			server.stop();
		}
		// With the stub server serving the temporary root, the network is judged reachable.
		assertEquals(R.drawable.network_ok, shadowOf(report.findViewById(R.id.iv_net_state_info).getBackground()).getCreatedFromResId());
		assertEquals("192.168.1.100", ((TextView) report.findViewById(R.id.tv_ip_address)).getText());
		assertEquals("255.255.255.0", ((TextView) report.findViewById(R.id.tv_netmask)).getText());
		assertEquals("192.168.1.1", ((TextView) report.findViewById(R.id.tv_gateway)).getText());
		assertEquals("8.8.8.8", ((TextView) report.findViewById(R.id.tv_dns)).getText());

		// A second server whose folder holds an online.html login page makes the same test report
		// network_error.
		File portal = tmp.newFolder();
		server = AppTestSupport.startServer(portal);
		FileWriter page = new FileWriter(new File(portal, "online.html"));
		page.write("<html>login</html>");
		page.close();
		try {
			report = networkTestReport();
		} finally {
			server.stop();
		}
		assertEquals(R.drawable.network_error, shadowOf(report.findViewById(R.id.iv_net_state_info).getBackground()).getCreatedFromResId());
	}

	@Test
	public void connectedNetworkDetailsBrowserAndDisconnect() {
		connectedToHome();
		// The details dialog shows the connected row's SSID, BSSID, signal as a percentage and
		// channel.
		tap(0, R.id.dialog_wifi_info);
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals("Home", ((TextView) details.findViewById(R.id.tv_ssid)).getText());
		assertEquals("00:00:00:00:00:01", ((TextView) details.findViewById(R.id.tv_mac)).getText());
		assertEquals("100%", ((TextView) details.findViewById(R.id.tv_signal_strength)).getText());
		assertEquals("6", ((TextView) details.findViewById(R.id.tv_wifi_channel)).getText());

		tap(0, R.id.dialog_start_intent);
		// The browser line fires an ACTION_VIEW intent, read as the activity's next started
		// intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(search).getNextStartedActivity().getAction());

		// A record for Home is stored first so the disconnect can be seen to delete it, remove
		// every saved configuration and close the dialog.
		UserUpdateWifiDBUtil.getInstance(search).addOrUpdateWifiInfo(
				AppTestSupport.record("Home", "00:00:00:00:00:01", 0, ""), false);
		tap(0, R.id.dialog_cancle_connect);
		assertTrue(wifi(search).getConfiguredNetworks().isEmpty());
		assertNull(UserUpdateWifiDBUtil.getInstance(search).getExistWifiInfo("00:00:00:00:00:01"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
