/*
 * Exercises the user Wi-Fi record store in one sequence, so each assertion depends on the records
 * added before it. Records are keyed by BSSID; type 1 entries form the white list, type 2 the
 * black list, and type 0 entries appear in neither.
 */
package com.cyvavia.superdog.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvavia.superdog.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserUpdateWifiDBUtilTest {

	@Test
	public void recordsAreKeptByBssidAndSelectedByType() throws Exception {
		// The reset comes first so records left by other tests in the same process are not
		// counted.
		AppTestSupport.resetSingletons();
		UserUpdateWifiDBUtil db = UserUpdateWifiDBUtil.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(db.addOrUpdateWifiInfo(AppTestSupport.record("Home", "01", 1, "a"), false));
		assertTrue(db.addOrUpdateWifiInfo(AppTestSupport.record("Evil", "02", 2, ""), false));
		assertTrue(db.addOrUpdateWifiInfo(AppTestSupport.record("Plain", "03", 0, ""), false));
		// Adding with the flag false fails for a BSSID already stored, even under another SSID;
		// with the flag true the same BSSID is overwritten, so its password becomes c.
		assertFalse(db.addOrUpdateWifiInfo(AppTestSupport.record("Home2", "01", 1, "b"), false));
		assertTrue(db.addOrUpdateWifiInfo(AppTestSupport.record("Home", "01", 1, "c"), true));
		assertEquals("c", db.getExistWifiInfo("01").getPassword());
		// Three BSSIDs are stored: 01, 02 and 03.
		assertEquals(3, db.getUserUpdateWifiInfoModels().size());
		assertEquals(1, db.getUserWhiteInfoModels().size());
		assertEquals("Home", db.getUserWhiteInfoModels().get(0).getSSID());
		assertEquals(1, db.getUserBlackInfoModels().size());
		assertEquals("Evil", db.getUserBlackInfoModels().get(0).getSSID());
		// Deleting by BSSID also removes the entry from the white-list query.
		assertTrue(db.deleteItem("01"));
		assertNull(db.getExistWifiInfo("01"));
		assertEquals(0, db.getUserWhiteInfoModels().size());
	}
}
