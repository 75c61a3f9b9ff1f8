/*
 * Checks whether the active Wi-Fi connection reaches the internet and reports the outcome by
 * broadcast. startTestNet starts a background thread only when no thread reference is held, and
 * isWorkingNow clears that reference once the thread has terminated, so it must be called before a
 * new run can start. The thread broadcasts NETWORK_TEST_START, probes a fixed page up to twice
 * when Wi-Fi is active, then broadcasts NETWORK_TEST_END with the result code under NETWORK_WIFI
 * and a mobile flag under NETWORK_MOBILE.
 */
package com.cyvavia.superdog.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class NetworkConnectionTest {
	public static final String NETWORK_TEST_START 	  = "com.cyvavia.utils.NETWORK_TEST_STAT";				//测试开始
	public static final String NETWORK_TEST_END 	  = "com.cyvavia.utils.NETWORK_TEST_END";				//测试结束
	public static final String NETWORK_TEST_REQ  	  = "com.cyvavia.utils.NETWORK_TEST_REQ";				//请求测试
	public static final String NETWORK_TEST_ERROR	  = "com.cyvavia.utils.NETWORK_TEST_ERROR";			//测试错误
	public static final String NETWORK_WIFI 	 	  = "com.cyvavia.utils.NETWORK_CONNECTION_WIFI";		//wifi状态
	public static final String NETWORK_MOBILE 	 	  = "com.cyvavia.utils.NETWORK_CONNECTION_MOBILE";	//3g连接情况

	public static final String USEREVENT  			  = "com.cyvavia.utils.USEREVENT";					//用户操作更改网络状态
	/**
	 * Result codes; lower ranks better when probes are combined, and 0 means Wi-Fi was not the
	 * active network so no probe ran.
	 */
	public static final int NETWORK_WIFI_OK 			 = 1;				//通畅
	public static final int NETWORK_WIFI_REDIRECT		 = 2;				//被重定向
	public static final int NETWORK_WIFI_TIMEOUT		 = 3;				//超时
	public static final int NETWORK_WIFI_ERROR			 = 4;				//失败
	public static final int NETWORK_WIFI_UNKNOWN		 = 0;				//没有开启WIFI
	ConnectivityManager 	mConnectivityManager;

	/**
	 * Connect and read timeout in seconds for each probe; static, so all instances share it, and
	 * each run resets it to 1.
	 */
	private static  int TIMEOUT = 1;
	Context mContext = null;
	public NetworkConnectionTest( Context context ) {
		mContext = context;
		mConnectivityManager = (ConnectivityManager)mContext.getSystemService( Context.CONNECTIVITY_SERVICE );
	}
	/**
	 * 测试wifi是否连接（未连接，Wi-Fi电源关闭，禁用）
	 */
	private boolean isWifiAvailable() {
		// Only the single active network is examined, so the Wi-Fi and mobile checks cannot both
		// be true.
		NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
		//当前WIFI已连接
		if (netInfo != null && ConnectivityManager.TYPE_WIFI == netInfo.getType()) {
			return true;//表示当前WIFI已连接
		} else {
			return false;
		}
	}
	/**
	 * 判断3G(gsm,cdma)是否连接(网络断开,以太网,无线网络,wimax,bluetooth,dummy)
	 */
	private boolean isMobileAvailable() {
		NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
		//当前3G已连接
		if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE ) {
			return true;
		} else {
			return false;
		}
	}

	public void startTestNet() {
		if ( mTestNetThread == null ) {
			mTestNetThread = new Thread( mRunnable );
			mTestNetThread.start();
		}
	}

	public boolean isWorkingNow() {
		boolean Working = false;

		if ( mTestNetThread != null ){
			Thread.State s = mTestNetThread.getState();
			if ( Thread.State.TERMINATED == s ) {
				mTestNetThread = null;
			} else
				Working = true;
		}

		return Working;
	}

	public static void sendNetTestReq( Context context ) {
		// Only asks; the test starts when a receiver for NETWORK_TEST_REQ, such as
		// NetworkConnectionTestService, reacts.
		Intent intent = new Intent(NETWORK_TEST_REQ);
		context.sendBroadcast(intent);
	}
	/**
	 * 请求服务器页面，测试网络
	 */
	private int testNetwork() {
		// Stays ERROR for any status other than 200 or 504 and for any exception, so a timeout hit
		// by the one-second limits is reported as ERROR, not TIMEOUT.
		int currentResult = NETWORK_WIFI_ERROR;
		String httpURL = "http://online.example/static/online.html";
		HttpGet httpRequest = new HttpGet(httpURL);
		try {
			//请求超时
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, (TIMEOUT*1000)); 
			HttpConnectionParams.setSoTimeout(params, (TIMEOUT*1000)); 
			HttpClient httpClient = new DefaultHttpClient( params );

			HttpResponse httpResponse = httpClient.execute(httpRequest);
			//http状态码
			if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				// A 200 body of exactly "ok\n" means open access; any other 200 body is treated as
				// a page substituted by a redirect.
				if( strResult.equals( "ok\n" ) )
					currentResult = NETWORK_WIFI_OK;
				else
					currentResult = NETWORK_WIFI_REDIRECT;
			} else if ( HttpStatus.SC_GATEWAY_TIMEOUT == httpResponse.getStatusLine().getStatusCode() ) {
				currentResult = NETWORK_WIFI_TIMEOUT;
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			currentResult = NETWORK_WIFI_ERROR;
		}
		return currentResult;
	}

	Thread mTestNetThread = null;	
	
	/**
	 * 将测试网络状况封装成一个线程run
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			TIMEOUT = 1;
			int currentResult = NETWORK_WIFI_ERROR;
			Intent intentStart = new Intent(NETWORK_TEST_START);
			mContext.sendBroadcast(intentStart);
			// Sampled once before probing and sent unchanged in the end broadcast.
			boolean networkMobile = isMobileAvailable();
			if ( isWifiAvailable() ){
				// Up to two probes, keeping the smallest code: first TIMEOUT (3) replaces the
				// initial ERROR (4), then OK (1) replaces 3 and ends the loop; two ERROR results
				// leave 4.
				for ( int i = 0; i < 2; i++ ){
					int ret = testNetwork();
					if  (  currentResult == ret )
						continue;
					if ( ret != NETWORK_WIFI_UNKNOWN ) {
						if ( ret < currentResult  )	{currentResult = ret;}
					}
					// OK and REDIRECT are final, so no second probe follows.
					if ( NETWORK_WIFI_OK == currentResult  )	{break;}
					if ( NETWORK_WIFI_REDIRECT == currentResult  )   {break;}
					if ( NETWORK_WIFI_TIMEOUT == currentResult ){TIMEOUT = (TIMEOUT*1) ;}
					if (  NETWORK_WIFI_ERROR == currentResult ){ TIMEOUT = (TIMEOUT*1); }
				}
			}else {
				currentResult = NETWORK_WIFI_UNKNOWN;
			}
			Intent intent = new Intent(NETWORK_TEST_END);
			intent.putExtra(NETWORK_WIFI, currentResult );
			intent.putExtra(NETWORK_MOBILE, networkMobile);
			mContext.sendBroadcast(intent);
		}
	};
}
