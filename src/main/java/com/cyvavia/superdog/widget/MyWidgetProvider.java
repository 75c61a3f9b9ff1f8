/*
 * Home-screen widget that shows the WiFi state and lets the user switch WiFi on or off. onUpdate
 * draws each widget instance from the current WifiManager state and wires two clicks. The right
 * area sends a SWITCH_ACTION broadcast back to this provider, and the middle area opens
 * SplashView. onReceive handles that broadcast plus the scan result, connectivity and WiFi state
 * broadcasts; for each it builds one fresh RemoteViews and pushes it to every widget id of this
 * provider. The text reads disconnected, connected with the SSID, or not connected with the number
 * of nearby scan results.
 */
package com.cyvavia.superdog.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.RemoteViews;

import com.cyvavia.superdog.R;
import com.cyvavia.superdog.utils.PhoneConnectionUtil;
import com.cyvavia.superdog.views.SplashView;

import java.util.List;

public class MyWidgetProvider extends AppWidgetProvider {
	/**
	 * Each callback sets these fields again before using them, so nothing relies on values left by
	 * an earlier call.
	 */
	private RemoteViews mRemoteViews;
	private Context mContext;
	private WifiManager mWifiManager;
	private int mWifiState;
	/**
	 * Action carried by the switch click; onReceive matches it to toggle WiFi, and the same Intent
	 * is built in both onUpdate and onReceive.
	 */
	private final String SWITCH_ACTION = "com.cyvavia.superdog.widgetswitch";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		if (mContext == null) {
			mContext = context;
		}
		if (mWifiManager == null) {
			mWifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
		}
		// The state is read once and applies to every widget id in the loop below.
		mWifiState = mWifiManager.getWifiState();
		for (int i = 0; i < appWidgetIds.length; i++) {
			// 初始化时，设置按钮动作
			mRemoteViews = new RemoteViews(context.getPackageName(),
					R.layout.luncherwidget);
			// Only DISABLED and ENABLED change the views. Other states keep the layout's own text
			// and images, but the click actions below are still set.
			if (mWifiState == WifiManager.WIFI_STATE_DISABLED) {
				mRemoteViews.setImageViewResource(R.id.iv_widget_right,
						R.drawable.widget_switch_close);
				mRemoteViews.setTextViewText(R.id.tv_widget_state, "WiFi已断开");
				mRemoteViews.setTextViewText(R.id.tv_widget_state_info,
						"点击开关打开WiFi");
				mRemoteViews.setTextColor(R.id.tv_widget_state,
						context.getResources().getColor(R.color.blue_grey));
				mRemoteViews.setTextColor(R.id.tv_widget_state_info,
						context.getResources().getColor(R.color.msg_send_color));
				mRemoteViews.setImageViewResource(R.id.iv_widget_left,
						R.drawable.widget_close);
				mRemoteViews.setImageViewResource(R.id.iv_widget_right,
						R.drawable.widget_switch_close);
			} else if (mWifiState == WifiManager.WIFI_STATE_ENABLED) {
				if (PhoneConnectionUtil.isWiFiNetworkAvailable(context)) {
					WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
					if (wifiInfo != null) {
						mRemoteViews.setTextColor(R.id.tv_widget_state,
								context.getResources().getColor(R.color.widget_text_cor));
						mRemoteViews.setTextColor(R.id.tv_widget_state_info,
								context.getResources().getColor(R.color.msg_send_color));
						mRemoteViews.setTextViewText(R.id.tv_widget_state,
								"WiFi已连接");
						mRemoteViews.setTextViewText(R.id.tv_widget_state_info,
								wifiInfo.getSSID());
						mRemoteViews.setImageViewResource(R.id.iv_widget_left,
								R.drawable.widget_link);
					}
				} else {
					// When WiFi is on but not connected, the scan result count is shown. For
					// example, 3 results gives the text with 3 hotspots, and 0 gives the
					// nothing-found message.
					List<ScanResult> result = mWifiManager.getScanResults();
					if (result != null) {
						mRemoteViews.setTextViewText(R.id.tv_widget_state,
								"WiFi未连接");
						if (result.size() == 0) {
							mRemoteViews
									.setTextViewText(R.id.tv_widget_state_info,
											"神马都木有...");
						} else {
							mRemoteViews.setTextViewText(
									R.id.tv_widget_state_info, "您身边有"
											+ result.size() + "个热点");
						}
						mRemoteViews.setTextColor(R.id.tv_widget_state,
								context.getResources().getColor(R.color.blue_grey));
						mRemoteViews.setTextColor(R.id.tv_widget_state_info,
								context.getResources().getColor(R.color.msg_send_color));
						mRemoteViews.setImageViewResource(R.id.iv_widget_left,
								R.drawable.widget_unlink);
					}
				}
				// The switch image shows open whenever WiFi is enabled, connected or not.
				mRemoteViews.setImageViewResource(R.id.iv_widget_right,
						R.drawable.widget_switch_open);
			}

			// 设置开关按钮动作
			Intent intentSwitch = new Intent(SWITCH_ACTION);
			// The switch click carries no widget id, so one tap toggles WiFi for the whole device.
			PendingIntent pending = PendingIntent.getBroadcast(context, 0,
					intentSwitch, 0);
			// 点击直接进入首页

			Intent intentState = new Intent(context, SplashView.class);
			// The middle area opens SplashView as an activity instead of sending a broadcast.
			PendingIntent pending2 = PendingIntent.getActivity(context, 0,
					intentState, 0);
			// 设置Listener到按钮上
			mRemoteViews.setOnClickPendingIntent(R.id.ll_widget_right, pending);
			mRemoteViews.setOnClickPendingIntent(R.id.ll_widget_middle,
					pending2);
			// 更新视图
			appWidgetManager.updateAppWidget(appWidgetIds[i], mRemoteViews);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive routes the standard widget actions, such as update, to onUpdate. The
		// branches below then redraw every widget from a fresh RemoteViews, which carries the
		// click actions again.
		super.onReceive(context, intent);
		String action = intent.getAction();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// appIds lists every placed instance of this provider, so each update below repaints all
		// of them with the same views.
		int[] appIds = appWidgetManager.getAppWidgetIds(new ComponentName(
				context, MyWidgetProvider.class));
		mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.luncherwidget);
		mRemoteViews.setOnClickPendingIntent(R.id.ll_widget_right, PendingIntent
				.getBroadcast(context, 0, new Intent(SWITCH_ACTION), 0));
		mRemoteViews.setOnClickPendingIntent(R.id.ll_widget_middle, PendingIntent
				.getActivity(context, 0, new Intent(context, SplashView.class), 0));
		mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		mWifiState = mWifiManager.getWifiState();
		// Scan results only matter while WiFi is not connected; when connected, this branch pushes
		// no update and the SSID stays shown.
		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			if (!PhoneConnectionUtil.isWiFiNetworkAvailable(context)) {
				List<ScanResult> result = mWifiManager.getScanResults();
				if (result != null) {
					mRemoteViews.setTextViewText(R.id.tv_widget_state,
							"WiFi未连接");
					if (result.size() == 0) {
						mRemoteViews.setTextViewText(R.id.tv_widget_state_info,
								"神马都木有...");
					} else {
						mRemoteViews.setTextViewText(R.id.tv_widget_state_info,
								"您身边有" + result.size() + "个热点");
					}
					mRemoteViews.setTextColor(R.id.tv_widget_state,
							context.getResources().getColor(R.color.blue_grey));
					mRemoteViews.setTextColor(R.id.tv_widget_state_info,
							context.getResources().getColor(R.color.msg_send_color));
					mRemoteViews.setImageViewResource(R.id.iv_widget_left,
							R.drawable.widget_unlink);
					mRemoteViews.setImageViewResource(R.id.iv_widget_right,
							R.drawable.widget_switch_open);
					appWidgetManager.updateAppWidget(appIds, mRemoteViews);
				}
			}
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// Only a WiFi connection updates the widget here; losing the connection pushes nothing
			// from this branch.
			if (PhoneConnectionUtil.isWiFiNetworkAvailable(context)) {
				WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
				if (wifiInfo != null) {
					mRemoteViews.setTextColor(R.id.tv_widget_state,
							context.getResources().getColor(R.color.widget_text_cor));
					mRemoteViews.setTextColor(R.id.tv_widget_state_info,
							context.getResources().getColor(R.color.msg_send_color));
					mRemoteViews.setTextViewText(R.id.tv_widget_state,
							"WiFi已连接");
					mRemoteViews.setTextViewText(R.id.tv_widget_state_info,
							wifiInfo.getSSID());
					mRemoteViews.setImageViewResource(R.id.iv_widget_left,
							R.drawable.widget_link);
					mRemoteViews.setImageViewResource(R.id.iv_widget_right,
							R.drawable.widget_switch_open);
					appWidgetManager.updateAppWidget(appIds, mRemoteViews);
				}
			}
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			// For ENABLED only the switch image is set, so the text falls back to the layout's own
			// until a scan or connectivity broadcast fills it in.
			if (mWifiState == WifiManager.WIFI_STATE_DISABLED) {
				mRemoteViews.setTextViewText(R.id.tv_widget_state, "WiFi已断开");
				mRemoteViews.setTextViewText(R.id.tv_widget_state_info,
						"点击开关打开WiFi");
				mRemoteViews.setTextColor(R.id.tv_widget_state,
						context.getResources().getColor(R.color.blue_grey));
				mRemoteViews.setTextColor(R.id.tv_widget_state_info,
						context.getResources().getColor(R.color.msg_send_color));
				mRemoteViews.setImageViewResource(R.id.iv_widget_left,
						R.drawable.widget_close);
				mRemoteViews.setImageViewResource(R.id.iv_widget_right,
						R.drawable.widget_switch_close);
			} else if (mWifiState == WifiManager.WIFI_STATE_ENABLED) {
				mRemoteViews.setImageViewResource(R.id.iv_widget_right,
						R.drawable.widget_switch_open);
			}
			appWidgetManager.updateAppWidget(appIds, mRemoteViews);
		} else if (SWITCH_ACTION.equals(action)) {
			// Flips the current enabled state. The widget is then pushed without new text, and a
			// later WIFI_STATE_CHANGED_ACTION received here redraws it.
			if (mWifiManager.isWifiEnabled()) {
				mWifiManager.setWifiEnabled(false);
			} else {
				mWifiManager.setWifiEnabled(true);
			}
			appWidgetManager.updateAppWidget(appIds, mRemoteViews);
		}
	}

	@Override
	public void onDisabled(Context context) {
		// Only defers to the base class; this provider starts no service, alarm or listener, so
		// there is nothing to undo when the last widget is removed.
		super.onDisabled(context);
	}
}
