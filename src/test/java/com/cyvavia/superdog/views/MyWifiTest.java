/*
 * Drives the app's second tab through Robolectric and checks how it merges two sources into a
 * white list and a black list: networks saved in the shadow WifiManager, and records in
 * UserUpdateWifiDBUtil. setUp resets singletons, opens the tab, seeds three saved networks and
 * three records, then leaves and re-enters the tab so the screen reloads what was written after it
 * first loaded. Each test taps rows, list buttons or dialog lines, then checks adapter rows,
 * drawables, toasts and stored records. Rows are read by asking the adapter for fresh views rather
 * than from the ListView's children.
 */
package com.cyvavia.superdog.views;

import static com.cyvavia.superdog.AppTestSupport.saveNetwork;
import static com.cyvavia.superdog.AppTestSupport.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvavia.superdog.AppTestSupport;
import com.cyvavia.superdog.R;
import com.cyvavia.superdog.SuperDogTabActivity;
import com.cyvavia.superdog.db.UserUpdateWifiDBUtil;
import com.cyvavia.superdog.model.UserUpdateWifiInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyWifiTest {
	private SuperDogTabActivity tabs;
	private GridView grid;
	/**
	 * The activity the tab's LocalActivityManager hosts under the "1 subactivity" key; the list,
	 * the database helper and all views are looked up through it.
	 */
	private MyWifiView my;
	private ListView list;
	private UserUpdateWifiDBUtil db;

	@Before
	public void setUp() throws Exception {
		// Runs before startApp so that shared instances and data left by an earlier test are not
		// reused.
		AppTestSupport.resetSingletons();
		tabs = AppTestSupport.startApp().get();
		grid = (GridView) tabs.findViewById(R.id.bottom_tab);
		// Clicking grid position 1 launches the second tab's activity, which must exist before it
		// can be fetched by its key below.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		my = (MyWifiView) tabs.getLocalActivityManager().getActivity("1 subactivity");
		list = (ListView) my.findViewById(R.id.wifiTypeListView);
		db = UserUpdateWifiDBUtil.getInstance(my);
		saveNetwork(my, "Home", "00:00:00:00:00:01", false);
		saveNetwork(my, "Office", "00:00:00:00:00:02", false);
		// CMCC is the only network saved with the last argument true; the first test expects it
		// third in the white list, with a system icon and an operator name as its remark.
		saveNetwork(my, "CMCC", "00:00:00:00:00:03", true);
		// Type 1 records join the white list and type 2 records form the black list, as the counts
		// in the tests show: Home gains a remark, while Evil and Bad exist only in the database.
		db.addOrUpdateWifiInfo(record("Home", "00:00:00:00:00:01", 1, "家", 0), false);
		// Evil's remark is empty, so its black-list row falls back to the SSID.
		db.addOrUpdateWifiInfo(record("Evil", "00:00:00:00:00:09", 2, "", 0), false);
		db.addOrUpdateWifiInfo(record("Bad", "00:00:00:00:00:08", 2, "坏", 0), false);
		// The records above were written after the screen loaded, so they only appear after this
		// reload.
		reopen();
	}

	private static UserUpdateWifiInfoModel record(String ssid, String bssid, int type, String remark, int site) {
		// The shared helper takes no remark or site type, so they are set on the returned model;
		// its last argument is left empty.
		UserUpdateWifiInfoModel model = AppTestSupport.record(ssid, bssid, type, "");
		model.setRemarkName(remark);
		model.setWifiSiteType(site);
		return model;
	}

	/** Leaves the tab and comes back, as the screen reloads on resume. */
	private void reopen() {
		// Switching to tab 0 and back to tab 1 pauses and resumes the screen, which is when it
		// rebuilds its lists.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
	}

	private String row(int position, int id) {
		// A null convertView makes the adapter inflate a new view from its current data on every
		// call.
		View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private int background(View view) {
		// Returns the resource id the background drawable was inflated from, which is how these
		// tests tell icons and button states apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void whiteAndBlackListsShowTheSavedNetworksAndTheRecords() {
		// Three white rows for the three saved networks; Evil and Bad stay out because their
		// records are type 2.
		assertEquals(3, list.getAdapter().getCount());
		// Home's remark is followed by the label of site type 0 in parentheses.
		assertEquals("家(家庭网络)", row(0, R.id.tv_wifi_remark));
		assertEquals("Office", row(1, R.id.tv_wifi_remark));
		// Office has no record, so its remark line shows the SSID and its SSID line shows a fixed
		// prompt.
		assertEquals("起个名儿吧", row(1, R.id.tv_wifi_ssid));
		assertEquals("中国移动", row(2, R.id.tv_wifi_remark));
		assertEquals(R.drawable.white_wifi_site_sys,
				background(list.getAdapter().getView(2, null, list).findViewById(R.id.iv_wifi_signal)));
		// With site type 7 the row shows the remark alone, with no parenthesised label, unlike
		// site type 0 on Home.
		db.addOrUpdateWifiInfo(record("Office", "00:00:00:00:00:02", 1, "公司", 7), false);
		reopen();
		assertEquals("公司", row(1, R.id.tv_wifi_remark));

		my.findViewById(R.id.blackBtn).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Evil", row(0, R.id.tv_wifi_remark));
		assertEquals("坏", row(1, R.id.tv_wifi_remark));
		// The pressed black button and the unpressed white button are told apart by their
		// backgrounds.
		assertEquals(R.drawable.black_press, background(my.findViewById(R.id.blackBtn)));
		assertEquals(R.drawable.white_off, background(my.findViewById(R.id.whiteBtn)));

		// Forgetting every saved network empties the white list even though Home still has a type
		// 1 record, so white rows depend on saved configurations.
		for (android.net.wifi.WifiConfiguration config : wifi(my).getConfiguredNetworks()) {
			wifi(my).removeNetwork(config.networkId);
		}
		reopen();
		assertEquals(View.VISIBLE, my.findViewById(R.id.whiteListNull).getVisibility());
		assertEquals(R.drawable.white_list_null, background(my.findViewById(R.id.listNullIcon)));
	}

	@Test
	public void remarkIsSavedWithItsSiteTypeByBssid() {
		// Position 1 is Office; the click opens a menu dialog titled with the SSID, and its
		// modify-remark line opens a second dialog.
		list.performItemClick(null, 1, 1);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("Office", ((TextView) menu.findViewById(R.id.wifi_name_tv)).getText());
		menu.findViewById(R.id.dialog_modify_remark).performClick();
		Dialog note = ShadowDialog.getLatestDialog();
		Spinner site = (Spinner) note.findViewById(R.id.wifi_site_spinner);
		// A network with no record starts with the spinner at position 0.
		assertEquals(0, site.getSelectedItemPosition());
		assertEquals("家庭网络", site.getSelectedItem().toString());
		((EditText) note.findViewById(R.id.wifi_remark)).setText("公司");
		// Spinner position 1 is stored as site type 1 and labelled in the row as the last
		// assertion shows.
		site.setSelection(1);
		note.findViewById(R.id.setting_wifi_remark).performClick();
		// The record is found by BSSID, so saving the dialog created it for Office, which had none
		// before.
		UserUpdateWifiInfoModel stored = db.getExistWifiInfo("00:00:00:00:00:02");
		assertEquals("公司", stored.getRemarkName());
		assertEquals(1, stored.getWifiSiteType());
		assertEquals("公司(工作网络)", row(1, R.id.tv_wifi_remark));
	}

	@Test
	public void removingFromTheWhiteListForgetsTheNetwork() {
		// Removing Home both forgets its configuration (three saved networks become two) and
		// deletes its record, and the list refreshes without a reopen.
		list.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remove_white).performClick();
		assertEquals("已移出白名单", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, wifi(my).getConfiguredNetworks().size());
		assertNull(db.getExistWifiInfo("00:00:00:00:00:01"));
	}

	@Test
	public void removingFromTheBlackListLetsTheNetworkShowAgain() {
		my.findViewById(R.id.blackBtn).performClick();
		list.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remove_black).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// Removing Evil from the black list keeps its record but sets its type to 0, so
		// isExistBlack by SSID turns false for Evil while Bad stays listed.
		assertEquals(0, db.getExistWifiInfo("00:00:00:00:00:09").getWifiType());
		assertFalse(db.isExistBlack("Evil"));
		assertTrue(db.isExistBlack("Bad"));
	}
}
