package com.cyvavia.superdog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.os.Looper;

import com.cyvavia.superdog.db.UserUpdateWifiDBUtil;
import com.cyvavia.superdog.model.UserUpdateWifiInfoModel;
import com.cyvavia.superdog.views.SearchWifiView;
import com.cyvavia.superdog.views.SplashView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Test helpers: start the app as a user does and wait for its background work. */
public class AppTestSupport {

	/** The database helper keeps the first test's context; each test gets its own. */
	public static void resetSingletons() throws Exception {
		Field field = UserUpdateWifiDBUtil.class.getDeclaredField("userUpdateWifiDBUtil");
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the activity has started another one. */
	public static Intent waitForNextActivity(Activity activity) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).peekNextStartedActivity();
			if (next != null) {
				return shadowOf(activity).getNextStartedActivity();
			}
			Thread.sleep(25);
		}
		return null;
	}

	/** Runs the main looper, letting background tasks post their results, for about ms. */
	public static void settle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 25) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	/** Runs the main looper until a dialog holding this view shows, for up to 10 s. */
	public static Dialog waitForDialogWith(int viewId) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			Dialog latest = ShadowDialog.getLatestDialog();
			if (latest != null && latest.isShowing() && latest.findViewById(viewId) != null) {
				return latest;
			}
			settle(25);
		}
		return null;
	}

	/** A user record as the screens store it; type 1 is the white list, 2 the black list. */
	public static UserUpdateWifiInfoModel record(String ssid, String bssid, int type, String password) {
		UserUpdateWifiInfoModel model = new UserUpdateWifiInfoModel();
		model.setSsid(ssid);
		model.setBSsid(bssid);
		model.setWifiType(type);
		model.setPassword(password);
		return model;
	}

	/** The app started to its first tab, the search screen. */
	public static SearchWifiView startSearch() throws Exception {
		resetSingletons();
		return (SearchWifiView) startApp().get().getLocalActivityManager().getActivity("0 subactivity");
	}

	/** Splash, then the tab host with the first tab embedded. */
	public static ActivityController<SuperDogTabActivity> startApp() throws Exception {
		ActivityController<SplashView> splash = Robolectric.buildActivity(SplashView.class).setup();
		Intent next = waitForNextActivity(splash.get());
		assertNotNull("splash opened nothing", next);
		ActivityController<SuperDogTabActivity> tabs = Robolectric.buildActivity(
				SuperDogTabActivity.class, next).setup();
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		return tabs;
	}

	/** The server stand-in on port 80, serving a copy of stubs/server/data made in dir. */
	public static StubServer startServer(File dir) throws Exception {
		for (File file : new File("stubs/server/data").listFiles()) {
			Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
		}
		StubServer server = new StubServer(dir, 80);
		server.start();
		return server;
	}

	/**
	 * Each screen the tab host embeds has WifiManager and ConnectivityManager instances of its
	 * own under Robolectric, so the device's state is set on the context that reads it.
	 */
	public static WifiManager wifi(Context context) {
		return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/** Scan results as the device reports them: ssid, bssid, capabilities, level (dBm), each. */
	public static void setScanResults(Context context, Object... fields) {
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (int i = 0; i < fields.length; i += 4) {
			results.add(ShadowScanResult.newInstance((String) fields[i], (String) fields[i + 1],
					(String) fields[i + 2], (Integer) fields[i + 3], 2437));
		}
		shadowOf(wifi(context)).setScanResults(results);
	}

	/** The device reports these scan results to the app: set, broadcast and handled. */
	public static void scan(Context context, Object... fields) {
		setScanResults(context, fields);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		ShadowLooper.idleMainLooper();
	}

	/** The device's state when Wi-Fi is (or is not) the connected network, WifiInfo SSID quoted. */
	public static void setConnected(Context context, String ssid, String bssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (ssid != null) {
			shadowOf(info).setSSID(ssid);
		}
		shadowOf(info).setBSSID(bssid);
		shadowOf(wifi(context)).setConnectionInfo(info);
		NetworkInfo net = ShadowNetworkInfo.newInstance(ssid == null ? NetworkInfo.DetailedState.DISCONNECTED
				: NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, ssid != null);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ssid == null ? null : net);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
	}

	/** A network saved in the system, as the settings app would have stored it, not the current one. */
	public static int saveNetwork(Context context, String ssid, String bssid, boolean open) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		config.BSSID = bssid;
		config.status = WifiConfiguration.Status.ENABLED;
		config.allowedKeyManagement.set(open ? WifiConfiguration.KeyMgmt.NONE : WifiConfiguration.KeyMgmt.WPA_PSK);
		return wifi(context).addNetwork(config);
	}
}
