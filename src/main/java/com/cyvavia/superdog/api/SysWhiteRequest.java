/*
 * POSTs standard_version to REQUEST_URL plus white/list to ask for white-list entries newer than
 * that version, and returns doPostRequest's raw response string.
 */
package com.cyvavia.superdog.api;

import android.content.Context;

import com.cyvavia.superdog.utils.BaseRestfulApiRequester;

import java.util.HashMap;

public class SysWhiteRequest extends BaseRestfulApiRequester {

	// 查询比该版本新的系统白名单
	public static String getWhiteVersionCodeByJson(Context context, String standardVersion) {
		String url = REQUEST_URL + "white/list";
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("standard_version", standardVersion);
		return doPostRequest(url, parameters, context);
	}
}
