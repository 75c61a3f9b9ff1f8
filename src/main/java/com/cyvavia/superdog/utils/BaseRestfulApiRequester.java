/*
 * Thin static entry points for POST requests that pass the URL, optional string parameters and a
 * Context straight to HttpClientUtil and return its response string.
 */
package com.cyvavia.superdog.utils;

import android.content.Context;

import java.util.HashMap;

public class BaseRestfulApiRequester implements BaseRestfulApiConstant{
	//仅需传地址的post请求
	public static String doPostRequest(String url, Context context) {
		return HttpClientUtil.doPostRequestByUrl(url, context);
	}
	//需要传递map参数的post请求
	public static String doPostRequest(String url, HashMap<String,String > parameters, Context context) {
		return HttpClientUtil.doPostRequestUnGzip(url, parameters, context);		
	}
}
