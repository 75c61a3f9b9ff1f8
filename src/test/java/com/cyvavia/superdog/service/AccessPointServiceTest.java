/*
 * Covers how scan results become the access-point list: merging duplicates, mapping signal level
 * to a strength, sorting by category and attaching the user's stored records. setScanResults feeds
 * the shadow WifiManager, and getAccessPoints is given that manager's results. The sort test
 * builds AccessPoint objects by hand, so its result depends only on their flags.
 */
package com.cyvavia.superdog.service;

import static com.cyvavia.superdog.AppTestSupport.setScanResults;
import static com.cyvavia.superdog.AppTestSupport.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvavia.superdog.AppTestSupport;
import com.cyvavia.superdog.db.UserUpdateWifiDBUtil;
import com.cyvavia.superdog.model.AccessPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessPointServiceTest {
	private Context context;
	private AccessPointService service;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetSingletons();
		context = RuntimeEnvironment.getApplication();
		service = new AccessPointService(context);
	}

	@Test
	public void sameSsidAndSecurityMergeKeepingStrongestAndSignalIsClamped() {
		// The two WPA2 A entries merge into one that keeps the first BSSID, 01, and the stronger
		// level, -40, while the open A stays separate; C at -98 does not appear, so six results
		// give four points.
		setScanResults(context, "A", "01", "[WPA2-PSK-CCMP]", -80, "A", "02", "[WPA2-PSK-CCMP]", -40,
				"A", "03", "[ESS]", -75, "D", "04", "[ESS]", -45, "B", "05", "[ESS]", -97, "C", "06", "[ESS]", -98);
		List<AccessPoint> aps = service.getAccessPoints(wifi(context).getScanResults());
		assertEquals(4, aps.size());
		assertEquals("01", aps.get(0).getBSSID());
		assertEquals(-40, aps.get(0).getLevel());
		assertEquals("D", aps.get(1).getSSID());
		assertEquals(100, aps.get(1).getSignalStrength());
		// -75 maps to 50 and -97 to 6, while -45 is capped at 100, which fits 2 × (level + 100)
		// with a cap of 100.
		assertEquals(50, aps.get(2).getSignalStrength());
		assertEquals("B", aps.get(3).getSSID());
		assertEquals(6, aps.get(3).getSignalStrength());
		// the order is a total one: alike entries compare as equal both ways
		aps.get(3).setLevel(aps.get(2).getLevel());
		assertEquals(0, aps.get(2).compareTo(aps.get(3)));
		// With both points marked connected, the equality is checked from the other side as well.
		aps.get(2).setIsConnected(true);
		aps.get(3).setIsConnected(true);
		assertEquals(0, aps.get(3).compareTo(aps.get(2)));
	}

	@Test
	public void sortPutsConnectedFirstThenTheCategoriesInOrder() {
		List<AccessPoint> aps = new ArrayList<AccessPoint>();
		// The rows are listed out of the expected order, so the sort and not insertion decides the
		// result.
		String[][] rows = { { "other", "[WPA2-PSK]" }, { "open", "[ESS]" }, { "sys", "[ESS]" },
				{ "saved", "[WPA2-PSK]" }, { "trust", "[WPA2-PSK]" }, { "trustPwd", "[WPA2-PSK]" } };
		AccessPoint connected = new AccessPoint();
		connected.setSSID("linked");
		connected.setIsConnected(true);
		aps.add(connected);
		for (String[] row : rows) {
			AccessPoint ap = new AccessPoint();
			ap.setSSID(row[0]);
			ap.setCapabilities(row[1]);
			aps.add(ap);
		}
		// Index 0 is the connected point, so indexes 3 to 6 are sys, saved, trust and trustPwd.
		aps.get(3).setSysWhiteList(true);
		aps.get(4).setSysConf(true);
		aps.get(5).setUserWifiType(1);
		aps.get(6).setUserWifiType(1);
		aps.get(6).setPassword("secret");
		List<String> order = new ArrayList<String>();
		for (AccessPoint ap : service.sortAccessPoints(aps)) {
			// Each entry is the SSID followed by wifiType and dialogType as read after the sort;
			// for example trustPwd21 has type 2 and dialog type 1.
			order.add(ap.getSSID() + ap.getWifiType() + ap.getDialogType());
		}
		// Expected order: connected, user white-list with a password, user white-list without one,
		// system-configured, system white-list, open, then other secured networks.
		assertEquals("[linked10, trustPwd21, trust63, saved22, sys35, open57, other64]", order.toString());
	}

	@Test
	public void userRecordsAndBlackListMatch() {
		UserUpdateWifiDBUtil db = UserUpdateWifiDBUtil.getInstance(context);
		db.addOrUpdateWifiInfo(AppTestSupport.record("Evil", "09", 2, ""), false);
		db.addOrUpdateWifiInfo(AppTestSupport.record("Home", "01", 1, "pw"), false);
		// The black-list lookup ignores case but not extra characters, and the type 1 entry Home
		// does not match.
		assertTrue(db.isExistBlack("eVIL"));
		assertFalse(db.isExistBlack("Home"));
		assertFalse(db.isExistBlack("Evil2"));
		AccessPoint home = new AccessPoint();
		home.setSSID("Home");
		List<AccessPoint> aps = new ArrayList<AccessPoint>();
		aps.add(home);
		// The scanned point has no BSSID, so it is matched by SSID; the match copies the stored
		// type and password onto it.
		service.matchingUserUpdateWifiList(aps, db.getUserUpdateWifiInfoModels());
		assertEquals(1, home.getUserWifiType());
		assertEquals("pw", home.getPassword());
	}
}
