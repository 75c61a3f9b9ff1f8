/*
 * Drives the connect flow of SearchWifiView: a list row opens a dialog, quick link opens the
 * password dialog, and the device's answer arrives as a network-state broadcast that the test
 * sends itself. setUp starts the search screen disconnected, with one WPA2 network named Home in
 * the scan. The helpers chain row tap, quick link and password entry, so each test only chooses
 * the password and the reported state. Results are read from the shadow WifiManager's saved
 * configurations, the user record store and the static CONFIGID.
 */
package com.cyvavia.superdog.views;

import static com.cyvavia.superdog.AppTestSupport.setConnected;
import static com.cyvavia.superdog.AppTestSupport.scan;
import static com.cyvavia.superdog.AppTestSupport.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.cyvavia.superdog.AppTestSupport;
import com.cyvavia.superdog.R;
import com.cyvavia.superdog.db.UserUpdateWifiDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	/**
	 * BSSID of the scanned Home network; the user record is stored under it.
	 */
	private static final String BSSID = "00:00:00:00:00:01";
	private SearchWifiView search;

	@Before
	public void setUp() throws Exception {
		search = AppTestSupport.startSearch();
		setConnected(search, null, null);
		scan(search, "Home", BSSID, "[WPA2-PSK-CCMP][ESS]", -55);
	}

	/** Taps list row n (1 is the first network) and, in its dialog, the quick link. */
	private void quickLink(int row) {
		((MyListView) search.findViewById(R.id.lv_wifi)).performItemClick(null, row, row);
		// The quick link is taken from whatever dialog the row tap opened last.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quick_link).performClick();
	}

	/** Row, quick link, then the password dialog with this password and Connect. */
	private void typePasswordAndConnect(String password) {
		quickLink(1);
		Dialog connect = ShadowDialog.getLatestDialog();
		((EditText) connect.findViewById(R.id.et_pwd)).setText(password);
		connect.findViewById(R.id.btn_link).performClick();
	}

	private void deviceReports(NetworkInfo.DetailedState state) {
		// On success the connection info is switched to Home first, so the app sees the joined
		// network when it handles the broadcast.
		if (state == NetworkInfo.DetailedState.CONNECTED) {
			setConnected(search, "Home", BSSID);
		}
		Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intent.putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, false));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// The broadcast is handled on the main looper; idling it runs the receiver before the
		// caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private int savedHomeNetworks() {
		int n = 0;
		for (android.net.wifi.WifiConfiguration config : wifi(search).getConfiguredNetworks()) {
			// WifiConfiguration keeps the SSID wrapped in double quotes, so the match includes
			// them.
			n += config.SSID.equals("\"Home\"") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void typedPasswordConnectsAndIsStoredOnSuccess() {
		typePasswordAndConnect("secret123");
		// The configuration is saved as soon as Connect is tapped, before any answer, and a
		// progress dialog waits for that answer.
		assertEquals(1, savedHomeNetworks());
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
		deviceReports(NetworkInfo.DetailedState.CONNECTED);
		assertEquals("成功连接到Home", ShadowToast.getTextOfLatestToast());
		assertEquals(1, savedHomeNetworks());
		// Only after CONNECTED is the typed password stored in the user record for the BSSID.
		assertEquals("secret123", UserUpdateWifiDBUtil.getInstance(search).getExistWifiInfo(BSSID).getPassword());
		// A later failed attempt on another saved network keeps the joined one's configuration.
		AppTestSupport.saveNetwork(search, "Pier 9", "00:00:00:00:00:02", false);
		// Both networks must be in the scan for row 2 to exist.
		scan(search, "Home", BSSID, "[WPA2-PSK-CCMP][ESS]", -55, "Pier 9", "00:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -70);
		// Pier 9 is already saved, so quick link goes straight to connecting without a password
		// being typed.
		quickLink(2);
		deviceReports(NetworkInfo.DetailedState.FAILED);
		assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, savedHomeNetworks());
	}

	@Test
	public void failureUndoesTheAttempt() {
		typePasswordAndConnect("wrong");
		// A record is added for the BSSID before the failure so the test can see that the failure
		// removes it.
		UserUpdateWifiDBUtil.getInstance(search).addOrUpdateWifiInfo(AppTestSupport.record("Home", BSSID, 0, ""), false);
		deviceReports(NetworkInfo.DetailedState.FAILED);
		assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
		// Failure removes the configuration added by the attempt, deletes the record and resets
		// CONFIGID to -1.
		assertEquals(0, savedHomeNetworks());
		assertNull(UserUpdateWifiDBUtil.getInstance(search).getExistWifiInfo(BSSID));
		assertEquals(-1, SearchWifiView.CONFIGID);
	}

	@Test
	public void emptyPasswordIsRefused() {
		// An empty password is refused with a toast before any configuration is added.
		typePasswordAndConnect("");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertEquals(0, savedHomeNetworks());
	}
}
