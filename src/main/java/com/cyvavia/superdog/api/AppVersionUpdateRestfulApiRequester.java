/*
 * Asks the server for the latest app version on one platform: it POSTs the OS parameter to
 * REQUEST_URL plus app/version and returns doPostRequest's raw response text.
 */
package com.cyvavia.superdog.api;

import android.content.Context;

import com.cyvavia.superdog.utils.BaseRestfulApiRequester;

import java.util.HashMap;

public class AppVersionUpdateRestfulApiRequester extends BaseRestfulApiRequester {

	// 查询该平台的最新版本
	public static String getUpdateInfo(Context context, String os) {
		String url = REQUEST_URL + "app/version";
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put(OS, os);
		return doPostRequest(url, parameters, context);
	}
}
