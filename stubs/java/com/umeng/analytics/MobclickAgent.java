package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK, which no registry serves: it accepts the app's
 * session and event calls and sends nothing anywhere.
 */
public class MobclickAgent {

	public static void onEvent(Context context, String event) {
	}

	public static void onEvent(Context context, String event, String label) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
