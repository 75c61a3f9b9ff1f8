/*
 * A Handler that loops on message 0: each time it handles the message, it starts a Wi-Fi scan and
 * queues the next one 10 s later.
 */
package com.cyvavia.superdog.utils;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

/**
 * 定时扫描 WiFi：resume 开始周期扫描，forceScan 立即扫描，pause 停止
 */
public class Scanner extends Handler {
	private static final int SCAN_INTERVAL_MS = 10000;
	private WifiManager mWifiManager;

	public Scanner(WifiManager wifiManager) {
		mWifiManager = wifiManager;
	}

	public void resume() {
		// Skips the send if a scan is already queued, so calling resume twice does not start two
		// loops.
		if (!hasMessages(0)) {
			sendEmptyMessage(0);
		}
	}

	public void forceScan() {
		// Drops the queued scan so the loop restarts from now instead of running twice.
		removeMessages(0);
		sendEmptyMessage(0);
	}

	public void pause() {
		removeMessages(0);
	}

	@Override
	public void handleMessage(Message message) {
		mWifiManager.startScan();
		sendEmptyMessageDelayed(0, SCAN_INTERVAL_MS);
	}
}
