/*
 * Sends form-encoded UTF-8 POST requests with Apache HttpClient and returns the response body as a
 * string. Both public methods call doPost, and neither uses its Context. doPostRequestByUrl sends
 * an empty form. Any status other than 200 OK, or any exception, makes doPost return
 * CONNECTION_FAIL, so callers compare the result against that constant instead of catching errors.
 */
package com.cyvavia.superdog.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * POST 请求，返回服务器响应内容；请求失败时返回 CONNECTION_FAIL
 */
public class HttpClientUtil {
	/**
	 * Used as both the connect timeout and the socket read timeout, in milliseconds: 10 s each.
	 */
	private static final int TIMEOUT = 10000;

	public static String doPostRequestByUrl(String url, Context context) {
		return doPost(url, new HashMap<String, String>());
	}

	public static String doPostRequestUnGzip(String url,
			HashMap<String, String> parameters, Context context) {
		return doPost(url, parameters);
	}

	private static String doPost(String url, Map<String, String> parameters) {
		try {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			DefaultHttpClient httpClient = new DefaultHttpClient(params);
			HttpPost post = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			// Form fields go out in the map's iteration order, and a HashMap does not fix that
			// order.
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = httpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return BaseRestfulApiConstant.CONNECTION_FAIL;
	}
}
