/*
 * Checks the Wifi helper that turns an AccessPoint and a password into a saved WifiConfiguration,
 * finds it again by SSID and security, and trims older open configurations, plus the status texts
 * of NetworkStateInfo. connect asserts connectToNewNetwork succeeds, then looks the configuration
 * up with the security derived from the access point's capabilities, so both calls must agree on
 * the security class.
 */
package com.cyvavia.superdog.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiManager;

import com.cyvavia.superdog.AppTestSupport;
import com.cyvavia.superdog.model.AccessPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = AppTestSupport.wifi(context);

	private static AccessPoint ap(String ssid, String capabilities) {
		AccessPoint ap = new AccessPoint();
		ap.setSSID(ssid);
		// SSIDs of the same length get the same BSSID, as Home and Shop do here.
		ap.setBSSID("00:00:00:00:00:0" + ssid.length());
		ap.setCapabilities(capabilities);
		return ap;
	}

	private WifiConfiguration connect(AccessPoint ap, String password, int openKept) {
		// The last argument is the number of open configurations to keep.
		assertTrue(Wifi.connectToNewNetwork(context, wifi, ap, password, openKept));
		return Wifi.getWifiConfiguration(wifi, ap, Wifi.ConfigSec.getScanResultSecurity(ap));
	}

	@Test
	public void newNetworkGetsTheConfigurationOfItsSecurity() {
		WifiConfiguration psk = connect(ap("Home", "[WPA2-PSK-CCMP]"), "secret123", 10);
		assertTrue(psk.allowedKeyManagement.get(KeyMgmt.WPA_PSK));
		// The PSK is stored in quotes.
		assertEquals("\"secret123\"", psk.preSharedKey);
		assertTrue(wifi.getConnectionInfo() != null);

		// The ten-digit WEP key is stored bare, while "abcde" is stored quoted.
		WifiConfiguration wep = connect(ap("Shop", "[WEP]"), "0123456789", 10);
		assertEquals("0123456789", wep.wepKeys[0]);
		assertEquals("\"abcde\"", connect(ap("Bar", "[WEP]"), "abcde", 10).wepKeys[0]);

		WifiConfiguration eap = connect(ap("Corp", "[WPA2-EAP-CCMP]"), "pw", 10);
		assertTrue(eap.allowedKeyManagement.get(KeyMgmt.WPA_EAP));

		WifiConfiguration open = connect(ap("Cafe", "[ESS]"), null, 10);
		assertTrue(open.allowedKeyManagement.get(KeyMgmt.NONE));
		assertTrue(Wifi.ConfigSec.isOpenNetwork(Wifi.ConfigSec.getWifiConfigurationSecurity(open)));
		assertFalse(Wifi.ConfigSec.isOpenNetwork(Wifi.ConfigSec.PSK));

		// Lookup needs matching SSID and security: Home exists as PSK, so asking for OPEN yields
		// null, as does an unknown SSID.
		assertNull(Wifi.getWifiConfiguration(wifi, ap("Home", "[ESS]"), Wifi.ConfigSec.OPEN));
		assertNull(Wifi.getWifiConfiguration(wifi, ap("Nobody", "[ESS]"), Wifi.ConfigSec.OPEN));
	}

	@Test
	public void openConfigurationsAreBoundedByNumOpenNetworksKept() {
		// With one open configuration kept, saving Open22 drops Open1, leaving Home and Open22,
		// two in all.
		connect(ap("Home", "[WPA2-PSK-CCMP]"), "secret123", 1);
		connect(ap("Open1", "[ESS]"), null, 1);
		connect(ap("Open22", "[ESS]"), null, 1);
		assertNull(Wifi.getWifiConfiguration(wifi, ap("Open1", "[ESS]"), Wifi.ConfigSec.OPEN));
		assertTrue(Wifi.getWifiConfiguration(wifi, ap("Open22", "[ESS]"), Wifi.ConfigSec.OPEN) != null);
		assertEquals(2, wifi.getConfiguredNetworks().size());
	}

	@Test
	public void stateTextsTellSuccessAndFailure() {
		assertTrue(NetworkStateInfo.get(context, "Home", DetailedState.CONNECTED).startsWith("成功"));
		assertTrue(NetworkStateInfo.get(context, "Home", DetailedState.CONNECTED).contains("Home"));
		assertTrue(NetworkStateInfo.get(context, null, DetailedState.CONNECTED).startsWith("成功"));
		assertTrue(NetworkStateInfo.get(context, "Home", DetailedState.FAILED).contains("失败"));
		assertTrue(NetworkStateInfo.get(context, null, DetailedState.FAILED).contains("失败"));
		// Over every DetailedState only CONNECTED starts with the success text and only FAILED
		// contains the failure text; the state name labels a failing case.
		for (DetailedState state : DetailedState.values()) {
			String text = NetworkStateInfo.get(context, "Home", state);
			assertEquals(state.toString(), state == DetailedState.CONNECTED, text.startsWith("成功"));
			assertEquals(state.toString(), state == DetailedState.FAILED, text.contains("失败"));
		}
	}
}
