/*
 * Drives the main tab activity through its bottom grid, its menu popup and its exit dialog. setUp
 * resets singletons, turns Wi-Fi on in the shadow WifiManager and starts the app, so every test
 * begins with a visible activity and Wi-Fi enabled. The exit tests then read that same WifiManager
 * to see whether leaving the app switched Wi-Fi off.
 */
package com.cyvavia.superdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvavia.superdog.views.FeedBackView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TabHostTest {
	private SuperDogTabActivity tabs;
	private WifiManager wifi;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetSingletons();
		wifi = AppTestSupport.wifi(RuntimeEnvironment.getApplication());
		wifi.setWifiEnabled(true);
		tabs = AppTestSupport.startApp().get();
	}

	@Test
	public void tappingACellShowsThatTabAndMovesTheHighlight() {
		GridView grid = (GridView) tabs.findViewById(R.id.bottom_tab);
		// Clicking cell 1 must replace the container's only child with that tab's layout and move
		// the tab_item_d background away from cell 0, whose background becomes null.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		LinearLayout container = (LinearLayout) tabs.findViewById(R.id.container);
		assertNotNull(container.getChildAt(0).findViewById(R.id.wifiTypeListView));
		assertEquals(R.drawable.tab_item_d, shadowOf(grid.getChildAt(1).getBackground()).getCreatedFromResId());
		assertNull(grid.getChildAt(0).getBackground());
		// Cell 2 holds the layout with the power-saving button.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertNotNull(container.getChildAt(0).findViewById(R.id.power_sava_btn));
	}

	@Test
	public void menuOpensFeedbackAndExitWithBoxTickedTurnsWifiOff() {
		tabs.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		// The menu is a PopupWindow, so it is found through the application shadow's latest popup
		// rather than through the activity's dialogs.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.btn_menu_feedback).performClick();
		assertFalse(menu.isShowing());
		assertEquals(FeedBackView.class.getName(),
				shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

		tabs.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		menu.getContentView().findViewById(R.id.btn_menu_exit).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		((CheckBox) exit.findViewById(R.id.exit_checkBox)).setChecked(true);
		exit.findViewById(R.id.btn_exit).performClick();
		// Runs queued main-looper work so anything posted by the exit click has finished before
		// Wi-Fi and finishing are checked.
		ShadowLooper.idleMainLooper();
		assertFalse(wifi.isWifiEnabled());
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void backAsksToExitAndCancelKeepsEverything() {
		// Back does not finish directly; it opens the exit dialog, and cancel must close it
		// without finishing the activity or touching Wi-Fi.
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		View cancel = exit.findViewById(R.id.btn_cancel);
		cancel.performClick();
		assertFalse(exit.isShowing());
		assertFalse(tabs.isFinishing());
		assertTrue(wifi.isWifiEnabled());
	}
}
