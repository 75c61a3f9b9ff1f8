/*
 * Turns Wi-Fi off after the screen has stayed off for three minutes and back on when the screen
 * turns on, but only while a charger is connected. The battery receiver stores the plugged state
 * through PreferencesUtil, and both screen receivers read that flag before acting. The receivers
 * are registered in onStart and unregistered in onDestroy.
 */
package com.cyvavia.superdog.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.cyvavia.superdog.utils.PreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WifiPowerService extends Service {
	private WifiManager mWifiManager;
	private PowerManager mPowerManager;
	private PreferencesUtil preferencesUtil;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Managers and receivers are set up on each start request rather than in onCreate.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		preferencesUtil = new PreferencesUtil(this);
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		IntentFilter closescrfilter = new IntentFilter();
		closescrfilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(closeWifiBroadcast, closescrfilter);
		IntentFilter ispoweringfilter = new IntentFilter();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state at once and the power flag is set straight away.
		ispoweringfilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(isPoweringBroadcast, ispoweringfilter);
		IntentFilter openwififilter = new IntentFilter();
		openwififilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(openWifiBroadcast, openwififilter);
	}

	/**
	 * 是否充电
	 */
	BroadcastReceiver isPoweringBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// EXTRA_PLUGGED is 0 on battery and nonzero for any charger type.
			if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
				preferencesUtil.setPower(true);
			} else {
				preferencesUtil.setPower(false);
			}
		}
	};

	/**
	 * 屏幕关闭 3 分钟后若仍未亮屏则关闭 wifi
	 */
	BroadcastReceiver closeWifiBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (preferencesUtil.getPower()) {
				// Each screen-off event gets its own Timer; it runs one task and then cancels
				// itself, which ends its thread.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						// The screen is checked again when the timer fires, 3 * 60 * 1000 =
						// 180,000 ms later, so turning the screen on within that time keeps Wi-Fi
						// on.
						if (!isScreenOn() && mWifiManager.isWifiEnabled()) {
							mWifiManager.setWifiEnabled(false);
						}
						timer.cancel();

					}
				}, 3 * 60 * 1000);
			}
		}
	};

	/**
	 * 屏幕开启时打开 wifi
	 */
	BroadcastReceiver openWifiBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Wi-Fi is switched on only while the stored power flag says a charger is connected.
			if (preferencesUtil.getPower()) {
				if (!mWifiManager.isWifiEnabled()) {
					mWifiManager.setWifiEnabled(true);
				}
			}
		}
	};

	private boolean isScreenOn() {
		return mPowerManager.isScreenOn();
	}

	/**
	 * Unregisters the three receivers that onStart registered.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(closeWifiBroadcast);
		unregisterReceiver(openWifiBroadcast);
		unregisterReceiver(isPoweringBroadcast);
		super.onDestroy();
	}

}
