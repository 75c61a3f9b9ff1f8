/*
 * Checks the settings tab's toggles against the values PreferencesUtil stores, and
 * WifiPowerService's response to screen and charging broadcasts. The first test flips toggles on
 * the tab, watches the service start and stop through the application shadow, then builds fresh
 * WifiSettingView instances to show the screen reads stored state back. The second drives the
 * service directly and detects scheduled work by looking for new threads named Timer-, as
 * java.util.Timer names its worker threads. The last pins the defaults a fresh install reads.
 */
package com.cyvavia.superdog.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.view.View;
import android.widget.GridView;

import com.cyvavia.superdog.AppTestSupport;
import com.cyvavia.superdog.R;
import com.cyvavia.superdog.SuperDogTabActivity;
import com.cyvavia.superdog.service.WifiPowerService;
import com.cyvavia.superdog.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private PreferencesUtil prefs;

	@Before
	public void setUp() throws Exception {
		// Shared instances from an earlier test are dropped before the preferences are read.
		AppTestSupport.resetSingletons();
		prefs = new PreferencesUtil(app);
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void settingsFlipStoreAndShowAgainAndDriveThePowerService() throws Exception {
		SuperDogTabActivity tabs = AppTestSupport.startApp().get();
		GridView grid = (GridView) tabs.findViewById(R.id.bottom_tab);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		WifiSettingView settings = (WifiSettingView) tabs.getLocalActivityManager().getActivity("2 subactivity");

		// Tapping the security scan row turns auto WiFi off from its true default.
		settings.findViewById(R.id.security_scan_ll).performClick();
		assertFalse(prefs.getAutoWifi());
		settings.findViewById(R.id.power_sava_btn).performClick();
		// Turning power saving on starts WifiPowerService, seen as the application's next started
		// service.
		assertTrue(prefs.getPowerSava());
		assertEquals(WifiPowerService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// this machine's su succeeds (the build runs as root), so the root check passes
		settings.findViewById(R.id.signal_receiver_btn).performClick();
		// The flag is set from background work, so the test polls, settling 25 each time, up to
		// 400 times before asserting.
		for (int i = 0; i < 400 && !prefs.getSignalReceiver(); i++) {
			AppTestSupport.settle(25);
		}
		assertTrue(prefs.getSignalReceiver());
		// Turning the signal receiver on turns power saving off, hides its icon and stops the
		// service, so the two settings exclude each other.
		assertFalse(prefs.getPowerSava());
		assertEquals(View.GONE, settings.findViewById(R.id.iv_power_sava).getVisibility());
		assertEquals(WifiPowerService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

		// A newly built screen draws its buttons from the stored values alone.
		WifiSettingView reopened = Robolectric.buildActivity(WifiSettingView.class).setup().get();
		assertEquals(R.drawable.wifi_setting_checked, background(reopened.findViewById(R.id.signal_receiver_btn)));
		assertEquals(R.drawable.wifi_setting_uncheck, background(reopened.findViewById(R.id.security_scan_btn)));
		assertEquals(R.drawable.wifi_setting_uncheck, background(reopened.findViewById(R.id.power_sava_btn)));

		// Tapping the power saving row on the original screen turns the signal receiver off again.
		settings.findViewById(R.id.power_sava_ll).performClick();
		assertFalse(prefs.getSignalReceiver());
		// switched off on a later visit to the screen
		Robolectric.buildActivity(WifiSettingView.class).setup().get().findViewById(R.id.power_sava_ll).performClick();
		assertFalse(prefs.getPowerSava());
		// Turning power saving off stops the service once more.
		assertEquals(WifiPowerService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	private static java.util.Set<Thread> timerThreads() {
		// A set difference against this snapshot shows whether the service created a timer since.
		java.util.Set<Thread> timers = new java.util.HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
				timers.add(thread);
			}
		}
		return timers;
	}

	private static boolean newTimerSince(java.util.Set<Thread> before) {
		java.util.Set<Thread> now = timerThreads();
		now.removeAll(before);
		return !now.isEmpty();
	}

	@Test
	public void powerServiceSchedulesWifiOffWhenTheScreenGoesOffAndTurnsItOnWithTheScreen() {
		WifiManager wifi = AppTestSupport.wifi(app);
		// The service is created and started directly, without the settings screen.
		Robolectric.buildService(WifiPowerService.class).create().startCommand(0, 1);
		java.util.Set<Thread> timers = timerThreads();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertFalse("no power flag yet: nothing scheduled", newTimerSince(timers));

		// EXTRA_PLUGGED 0 leaves the power flag false; BATTERY_PLUGGED_AC sets it.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertFalse("on battery is not charging", prefs.getPower());
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(prefs.getPower());
		// Only with the power flag set and the screen reported non-interactive does screen off
		// schedule a timer.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(newTimerSince(timers));

		// With WiFi off, the screen-on broadcast alone turns it back on.
		wifi.setWifiEnabled(false);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void preferenceDefaultsTheScreensRelyOn() {
		// Defaults a fresh install reads; the standard version is compared as a plain string.
		assertTrue(prefs.getAutoWifi());
		assertFalse(prefs.getSignalReceiver());
		assertFalse(prefs.getPowerSava());
		assertFalse(prefs.getPower());
		assertTrue(prefs.getWifiListMode());
		assertTrue(prefs.getExitState());
		assertEquals("1337099084", prefs.getStandardVersion());
		assertEquals(0, prefs.getSysWhiteListVersionCode());
	}
}
