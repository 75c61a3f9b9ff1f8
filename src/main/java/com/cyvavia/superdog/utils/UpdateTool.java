/*
 * Reads this app's version code and name and compares version codes.
 */
package com.cyvavia.superdog.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本比较及读取本应用的版本号、版本名
 */
public class UpdateTool {

	// 服务器版本号大于本地版本号时为新版本
	public static boolean isNew(int serverCode, int localCode) {
		return serverCode > localCode;
	}

	public static int getVerCode(Context context) {
		// Stays -1 if the package lookup fails. isNew then treats any server code of 0 or more as
		// newer.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	public static String getVerName(Context context) {
		return PhoneInfomation.getAppVersion(context);
	}
}
