/*
 * Reports whether the active network is Wi-Fi and is connected.
 */
package com.cyvavia.superdog.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PhoneConnectionUtil {

	/**
	 * 当前活动网络是否为已连接的 WiFi
	 */
	public static boolean isWiFiNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network gives a null NetworkInfo, which counts as false. A Wi-Fi network that
		// is still connecting also counts as false.
		return netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI
				&& netInfo.isConnected();
	}
}
