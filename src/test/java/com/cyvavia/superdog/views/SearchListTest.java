/*
 * Exercises the search screen's network list: which scan results appear and in what order, the row
 * labels in both list modes, receiver registration across pause and resume, refresh by button and
 * by pull-down, the WiFi switch, and adding a network to the black list. setUp starts the
 * activity, turns WiFi on, stores Evil as a type 2 record, saves Office, connects Home and loads
 * nine scan results. Nothing shows until scanResultsArrive broadcasts the scan-done intent and
 * idles the main looper. rows and rowText skip adapter position 0, which holds no AccessPoint.
 */
package com.cyvavia.superdog.views;

import static com.cyvavia.superdog.AppTestSupport.saveNetwork;
import static com.cyvavia.superdog.AppTestSupport.setConnected;
import static com.cyvavia.superdog.AppTestSupport.setScanResults;
import static com.cyvavia.superdog.AppTestSupport.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyvavia.superdog.AppTestSupport;
import com.cyvavia.superdog.R;
import com.cyvavia.superdog.db.UserUpdateWifiDBUtil;
import com.cyvavia.superdog.model.AccessPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchListTest {
	private SearchWifiView search;
	private MyListView list;

	@Before
	public void setUp() throws Exception {
		search = AppTestSupport.startSearch();
		list = (MyListView) search.findViewById(R.id.lv_wifi);
		// The switch test shows that with WiFi off the list is hidden, so it is enabled first.
		wifi(search).setWifiEnabled(true);
		// Type 2 with BSSID 00:00:00:00:00:09 blacklists Evil, so its scan result never shows.
		UserUpdateWifiDBUtil.getInstance(search).addOrUpdateWifiInfo(
				AppTestSupport.record("evil", "00:00:00:00:00:09", 2, ""), false);
		saveNetwork(search, "Office", "00:00:00:00:00:03", false);
		setConnected(search, "Home", "00:00:00:00:00:01");
		// Of these nine results only five show: the empty SSID, Far, Evil and the [IBSS] Peer are
		// all left out.
		setScanResults(search, "Neighbor", "00:00:00:00:00:06", "[WPA2-PSK-CCMP][ESS]", -60,
				"Cafe", "00:00:00:00:00:05", "[ESS]", -70,
				"Office", "00:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -65,
				"Home", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -55,
				"CMCC", "00:00:00:00:00:04", "[ESS]", -80,
				"", "00:00:00:00:00:07", "[WPA2-PSK-CCMP][ESS]", -40,
				"Far", "00:00:00:00:00:08", "[ESS]", -99,
				"Evil", "00:00:00:00:00:09", "[ESS]", -45,
				"Peer", "00:00:00:00:00:0a", "[IBSS]", -45);
	}

	private void scanResultsArrive() {
		// The screen reads results when this broadcast arrives; idling lets its receiver and any
		// posted work run.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		ShadowLooper.idleMainLooper();
	}

	private List<String> rows() {
		List<String> ssids = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Starts at 1 because adapter position 0 is not an AccessPoint row.
		for (int i = 1; i < adapter.getCount(); i++) {
			ssids.add(((AccessPoint) adapter.getItem(i)).getSSID());
		}
		return ssids;
	}

	private String rowText(int row, int id) {
		View view = list.getAdapter().getView(row + 1, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private String state() {
		return ((TextView) search.findViewById(R.id.tv_state2)).getText().toString();
	}

	@Test
	public void scanListShowsVisibleNetworksInOrderInBothModes() {
		scanResultsArrive();
		// Connected Home comes first and saved Office second; the rest follow as CMCC, Cafe,
		// Neighbor, even though Neighbor has the strongest signal of the three.
		assertEquals("[Home, Office, CMCC, Cafe, Neighbor]", rows().toString());
		assertEquals("已连接：Home", state());
		assertEquals("已连接", rowText(0, R.id.wifi_type_tv));
		assertEquals("已保存", rowText(1, R.id.wifi_type_tv));
		assertEquals("需密码", rowText(4, R.id.wifi_type_tv));
		// Pausing and resuming must not leave two scan receivers; counting those whose enclosing
		// class is SearchWifiView catches a duplicate registration.
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(search);
		instrumentation.callActivityOnResume(search);
		int receivers = 0;
		for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))) {
			receivers += receiver.getClass().getEnclosingClass() == SearchWifiView.class ? 1 : 0;
		}
		assertEquals("one receiver after leaving and coming back", 1, receivers);
		// The header button switches to the simple list mode: Cafe, row 3, shows its open label
		// and SSID, and Neighbor, at position 5, hides its type label.
		search.findViewById(R.id.btn_header_mode).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.list_mode_simple,
				shadowOf(search.findViewById(R.id.iv_header_mode).getBackground()).getCreatedFromResId());
		assertEquals("无密码", rowText(3, R.id.wifi_type_tv));
		assertEquals("Cafe", rowText(3, R.id.tv_wifi_remark));
		assertEquals(View.GONE, list.getAdapter().getView(5, null, list).findViewById(R.id.wifi_type_tv).getVisibility());

		// With no connection and no results, the empty view and the empty state text appear.
		setConnected(search, null, null);
		setScanResults(search);
		scanResultsArrive();
		assertEquals(View.VISIBLE, search.findViewById(R.id.have_no_wifi).getVisibility());
		assertEquals("神马都木有...", state());
	}

	@Test
	public void refreshButtonAndPullDownScanUntilResultsCome() {
		View refresh = search.findViewById(R.id.btn_header_refresh);
		View progress = search.findViewById(R.id.pb_header);
		refresh.performClick();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Running two tasks one at a time catches the progress bar while the scan is pending; idle
		// then runs the rest and restores the button.
		main.runOneTask();
		main.runOneTask();
		assertEquals(View.VISIBLE, progress.getVisibility());
		main.idle();
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(View.VISIBLE, refresh.getVisibility());
		assertEquals(5, rows().size());

		// The next scan holds only Cafe, so the list shows whether the pull-down really rescanned.
		setScanResults(search, "Cafe", "00:00:00:00:00:05", "[ESS]", -70);
		long t = SystemClock.uptimeMillis();
		// Down, a 900-pixel move and up at the same x drag the header far enough to start a
		// refresh, shown by the tips text.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 900, 0));
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		assertEquals("正在刷新...", tips.getText().toString());
		// the periodic scan that is already due
		main.idleFor(java.time.Duration.ofSeconds(10));
		// Afterwards the list holds only Cafe and the header is back to its idle text.
		assertEquals("[Cafe]", rows().toString());
		assertEquals("下拉可以刷新", tips.getText().toString());
	}

	@Test
	public void wifiSwitchTurnsWifiOffAndStateBroadcastsUpdateTheScreen() {
		search.findViewById(R.id.btn_state_switch).performClick();
		assertFalse(wifi(search).isWifiEnabled());
		// The screen changes on WIFI_STATE_CHANGED_ACTION, so the test broadcasts it with the new
		// state after each switch tap.
		Intent off = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
		off.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
		RuntimeEnvironment.getApplication().sendBroadcast(off);
		ShadowLooper.idleMainLooper();
		assertEquals("WiFi已关闭，点击开关打开WiFi", state());
		assertEquals(View.VISIBLE, search.findViewById(R.id.anim_no_wifi).getVisibility());
		// In the off state the animation replaces the list and the switch is unselected.
		assertEquals(View.GONE, list.getVisibility());
		assertFalse(search.findViewById(R.id.btn_state_switch).isSelected());

		search.findViewById(R.id.btn_state_switch).performClick();
		assertTrue(wifi(search).isWifiEnabled());
		Intent on = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
		on.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED);
		RuntimeEnvironment.getApplication().sendBroadcast(on);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, search.findViewById(R.id.anim_no_wifi).getVisibility());
		assertTrue(search.findViewById(R.id.btn_state_switch).isSelected());
	}

	@Test
	public void addingToBlackListStoresItRemovesItsConfigurationAndHidesIt() {
		scanResultsArrive();
		// Position 2 is row 1, Office.
		list.performItemClick(null, 2, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Office", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		// Blacklisting hides Office, stores it as type 2 and removes its saved configuration,
		// checked by SSID in the quoted form WifiConfiguration holds.
		dialog.findViewById(R.id.dialog_addblack).performClick();
		assertEquals("[Home, CMCC, Cafe, Neighbor]", rows().toString());
		assertEquals(2, UserUpdateWifiDBUtil.getInstance(search).getExistWifiInfo("00:00:00:00:00:03").getWifiType());
		for (WifiConfiguration config : wifi(search).getConfiguredNetworks()) {
			assertFalse(config.SSID.equals("\"Office\""));
		}
	}
}
