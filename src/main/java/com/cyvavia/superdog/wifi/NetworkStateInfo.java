/*
 * Turns a connection DetailedState into text, using the state's ordinal as an index into a string
 * array. When an SSID is given, it picks the array whose entries have a slot for the SSID.
 */
package com.cyvavia.superdog.wifi;

import android.content.Context;
import android.net.NetworkInfo;

import com.cyvavia.superdog.R;

/**
 * 把连接状态转成提示文字，每个 DetailedState 对应数组中的一项
 */
public class NetworkStateInfo {

	public static String get(Context context, String ssid, NetworkInfo.DetailedState state) {
		String[] formats = context.getResources().getStringArray(
				(ssid == null || ssid.length() == 0) ? R.array.wifi_status
						: R.array.wifi_status_with_ssid);
		int index = state.ordinal();
		// A state past the end of the array, or one with an empty entry, gives an empty string.
		if (index >= formats.length || formats[index].length() == 0) {
			return "";
		}
		return String.format(formats[index], ssid);
	}
}
