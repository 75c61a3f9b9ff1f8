/*
 * Sends a user feedback report: device and app fields from a FeedBackModel are packed into one
 * JSON object, which is posted as the string value of a single form parameter to the reporting
 * endpoint, and the server's response string is returned unchanged.
 */
package com.cyvavia.superdog.utils;

import android.content.Context;

import com.cyvavia.superdog.model.FeedBackModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackRestfulApiRequester extends BaseRestfulApiRequester {

	//发送意见反馈，返回服务器响应
	public static String sendFeedBackInfo(Context context, FeedBackModel fbmodel) {
		String url;
		url = REQUEST_URL + "reporting/issues/1/sampleapp";
		HashMap<String,String> parameters;
		parameters = new HashMap<String,String>();
		//将FeedBackModel打包成json格式进行发送
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uuid", fbmodel.getUuid());
			jsonObject.put(OS, fbmodel.getOperatorSys());
			jsonObject.put("screen_size", fbmodel.getScreenSize());
			jsonObject.put("os_version", fbmodel.getOperatorSysVersion());
			jsonObject.put("app_version", fbmodel.getAppVersion());
			jsonObject.put("manufacturers", fbmodel.getMobileModel());
			jsonObject.put(ISSUES, fbmodel.getContent());
		} catch (JSONException e) {
			// If a put fails, the keys already added are still serialized and sent.
			e.printStackTrace();
		}
		parameters.put(ISSUES, jsonObject.toString());
	
		return doPostRequest(url,parameters, context);
	}

}
