/*
 * Static helpers that read device and app details: screen size, OS release, model, telephony
 * device id and the app's versionName.
 */
package com.cyvavia.superdog.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;

public class PhoneInfomation {

	public static String getScreen(Activity ctx) {
		
		Display display = ctx.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();		
		// Formatted as width, capital X, height, e.g. 720X1280 for a display 720 pixels wide and
		// 1280 high.
		return width + "X" +height;
	}
	
	public static String getSysVersion() {
		String sysVersion = Build.VERSION.RELEASE;
		return sysVersion;
	}
	
	public static String getMobileModel() {
		String mobileModel = Build.MODEL;
		return mobileModel;
	}
	
	public static String getDeviceId(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();
		return device_id;
	}
	
	public static String getAppVersion(Context ctx) {
		String pk=ctx.getPackageName();
		String softVersion = "";
		try
		{
           softVersion = ctx.getPackageManager().getPackageInfo( pk, 0 ).versionName;
		}catch ( PackageManager.NameNotFoundException e ){
			// Returns an empty string when the package manager cannot find this app's own package.
			softVersion = "";
            e.printStackTrace();
        }
		return softVersion;
	}
}
