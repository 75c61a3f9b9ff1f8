/*
 * Settings screen with three switches: signal receiver, security scan and power sava. Each is
 * stored as a boolean in PreferencesUtil and drawn as a checked or unchecked button with an
 * indicator image. onCreate binds the views, then initViewState paints them from the stored flags.
 * Each tap, on a row or on its button, goes through onClick to a select method that flips the
 * flag, repaints and logs a MobclickAgent event. Turning the signal receiver on first checks for
 * root by running su on a worker thread, and the result is posted back to the UI thread. Signal
 * receiver and power sava exclude each other, and power sava also starts or stops
 * WifiPowerService.
 */
package com.cyvavia.superdog.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvavia.superdog.R;
import com.cyvavia.superdog.service.WifiPowerService;
import com.cyvavia.superdog.utils.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.DataOutputStream;

public class WifiSettingView extends Activity implements View.OnClickListener {
	private ImageView iv_title;
	private RelativeLayout rl_signalReceiver;
	private Button bt_signal_receiver;
	private ImageView iv_signal_receiver;
	private RelativeLayout rl_security_scan;
	private Button bt_security_scan;
	private ImageView iv_security_scan;
	private RelativeLayout rl_power_sava;
	private Button bt_power_sava;
	private ImageView iv_power_sava;

	/**
	 * Set when this instance starts WifiPowerService, or finds power sava on (the service was
	 * started then). Turning power sava off calls stopService only when this flag is true.
	 */
	boolean isStartService = false;
	private PreferencesUtil preferencesUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById call there looks up
		// ids inside it.
		setContentView(R.layout.wifisettingview);
		preferencesUtil = new PreferencesUtil(this);
		initView();
		// initViewState must run after initView, because it writes to the buttons and images that
		// initView looked up.
		initViewState();
	}

	private void initView() {
		iv_title = (ImageView) findViewById(R.id.iv_title);
		iv_title.setBackgroundResource(R.drawable.title_wifisetting);

		rl_signalReceiver = (RelativeLayout) findViewById(R.id.singalRecever_ll);
		rl_security_scan = (RelativeLayout) findViewById(R.id.security_scan_ll);
		rl_power_sava = (RelativeLayout) findViewById(R.id.power_sava_ll);

		iv_signal_receiver = (ImageView) findViewById(R.id.iv_signal_receiver);
		iv_security_scan = (ImageView) findViewById(R.id.iv_security_scan);
		iv_power_sava = (ImageView) findViewById(R.id.iv_power_sava);

		bt_signal_receiver = (Button) findViewById(R.id.signal_receiver_btn);
		bt_security_scan = (Button) findViewById(R.id.security_scan_btn);
		bt_power_sava = (Button) findViewById(R.id.power_sava_btn);

		rl_signalReceiver.setOnClickListener(this);
		rl_security_scan.setOnClickListener(this);
		rl_power_sava.setOnClickListener(this);
		bt_signal_receiver.setOnClickListener(this);
		bt_security_scan.setOnClickListener(this);
		bt_power_sava.setOnClickListener(this);
	}

	private void initViewState() {

		// Each flag has one look. True gives the checked background and a visible indicator. False
		// gives the unchecked background and a GONE indicator, which takes no space in the layout.
		if (preferencesUtil.getSignalReceiver()) {
			bt_signal_receiver
					.setBackgroundResource(R.drawable.wifi_setting_checked);
			iv_signal_receiver.setVisibility(View.VISIBLE);
		} else {
			bt_signal_receiver
					.setBackgroundResource(R.drawable.wifi_setting_uncheck);
			iv_signal_receiver.setVisibility(View.GONE);
		}

		if (preferencesUtil.getAutoWifi()) {
			bt_security_scan
					.setBackgroundResource(R.drawable.wifi_setting_checked);
			iv_security_scan.setVisibility(View.VISIBLE);
		} else {
			bt_security_scan
					.setBackgroundResource(R.drawable.wifi_setting_uncheck);
			iv_security_scan.setVisibility(View.GONE);
		}

		if (preferencesUtil.getPowerSava()) {
			// Power sava being on at load is taken to mean the service is running, so a later
			// switch-off in selectPowerSava can stop it.
			isStartService = true;
			bt_power_sava
					.setBackgroundResource(R.drawable.wifi_setting_checked);
			iv_power_sava.setVisibility(View.VISIBLE);
		} else {
			bt_power_sava
					.setBackgroundResource(R.drawable.wifi_setting_uncheck);
			iv_power_sava.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// A row and its button share one action, so tapping either toggles the same setting; any
		// other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.singalRecever_ll:
			selectSignalReceiver();
			break;
		case R.id.signal_receiver_btn:
			selectSignalReceiver();
			break;
		case R.id.security_scan_ll:
			selectSecurityScan();
			break;
		case R.id.security_scan_btn:
			selectSecurityScan();
			break;
		case R.id.power_sava_ll:
			selectPowerSava();
			break;
		case R.id.power_sava_btn:
			selectPowerSava();
			break;

		default:
			break;
		}
	}

	private void selectSignalReceiver() {
		// Switching off needs no root check and happens at once. Switching on is asynchronous, so
		// the button, indicator and stored flag change only after su answers.
		if (preferencesUtil.getSignalReceiver()) {// 如果为真
			MobclickAgent.onEvent(this, "strengthen_signal", "unchecked");
			bt_signal_receiver
					.setBackgroundResource(R.drawable.wifi_setting_uncheck);
			iv_signal_receiver.setVisibility(View.GONE);
			preferencesUtil.setSignalReceiver(false);
		} else {// 如果为假
			/**
			 * 选中放大的时候判断是否有root权限，如果有root权限则放大，如果没有root权限则提示没有
			 */
			// su may wait for the user's answer, so it is asked off the UI thread.
			new Thread(new Runnable() {
				public void run() {
					// Runs on the worker thread; the result is final so that the UI-thread
					// Runnable below can read it.
					final boolean isRootAuth = getRootAuth();
					// Views may only be touched on the UI thread, so the root result is handed
					// back through runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							if (isRootAuth) {
								MobclickAgent.onEvent(WifiSettingView.this, "strengthen_signal", "checked");
								bt_signal_receiver
										.setBackgroundResource(R.drawable.wifi_setting_checked);
								iv_signal_receiver.setVisibility(View.VISIBLE);
								preferencesUtil.setSignalReceiver(true);
								// Signal receiver and power sava are kept mutually exclusive. Enabling
								// the receiver clears the power sava flag and its checked look, and
								// stops the power service.
								if (preferencesUtil.getPowerSava()) {
									preferencesUtil.setPowerSava(false);
									bt_power_sava
											.setBackgroundResource(R.drawable.wifi_setting_uncheck);
									iv_power_sava.setVisibility(View.GONE);
									stopService(new Intent(WifiSettingView.this, WifiPowerService.class));
								}
							} else {
								// Without root the stored flag stays false and the button keeps
								// its unchecked look; only a short toast is shown.
								Toast.makeText(WifiSettingView.this, "没有获取root权限，暂时无法使用该功能。",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}).start();

		}
	}

	/**
	 * Returns true only when "su" starts and exits with status 0. Any exception, including su
	 * being absent, gives false. waitFor blocks the caller until su exits, so selectSignalReceiver
	 * calls this on a thread of its own.
	 */
	public synchronized boolean getRootAuth() {
		Process process = null;
		DataOutputStream os = null;
		boolean isRootAuth = false;
		int exitValue;
		try {
			// If su is not installed, exec throws and the catch below turns that into false.
			process = Runtime.getRuntime().exec("su");
			// 向輸出流寫入指令
			os = new DataOutputStream(process.getOutputStream());
			// Writing exit makes the su shell quit straight away, so waitFor returns su's exit
			// status instead of waiting on an open shell.
			os.writeBytes("exit\n");
			os.flush();
			exitValue = process.waitFor();

			if (exitValue == 0) {
				isRootAuth = true;
			} else {
				isRootAuth = false;
			}
		} catch (Exception e) {
			isRootAuth = false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				// Any exception during cleanup is only printed and does not change the result
				// already held in isRootAuth.
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isRootAuth;
	}

	private void selectSecurityScan() {
		// Security scan only toggles the auto wifi flag; it does not touch the other two settings
		// or the service.
		if (preferencesUtil.getAutoWifi()) {// 选中的时候点击变为未选中
			MobclickAgent.onEvent(this, "auto_wifi_on", "unchecked");
			bt_security_scan
					.setBackgroundResource(R.drawable.wifi_setting_uncheck);
			iv_security_scan.setVisibility(View.GONE);
			preferencesUtil.setAutoWifi(false);
		} else {// 未选中的时候点击变为选中
			MobclickAgent.onEvent(this, "auto_wifi_on", "checked");
			bt_security_scan
					.setBackgroundResource(R.drawable.wifi_setting_checked);
			iv_security_scan.setVisibility(View.VISIBLE);
			preferencesUtil.setAutoWifi(true);
		}
	}

	private void selectPowerSava() {
		if (preferencesUtil.getPowerSava()) {
			MobclickAgent.onEvent(this, "save_power", "unchecked");
			bt_power_sava
					.setBackgroundResource(R.drawable.wifi_setting_uncheck);
			iv_power_sava.setVisibility(View.GONE);
			preferencesUtil.setPowerSava(false);
			if (isStartService) {
				Intent intent = new Intent(this, WifiPowerService.class);
				stopService(intent);
			}
		} else {
			// 省电的时候判断是否放大，如果放大将放大取消，否则开启service
			MobclickAgent.onEvent(this, "save_power", "checked");
			bt_power_sava
					.setBackgroundResource(R.drawable.wifi_setting_checked);
			iv_power_sava.setVisibility(View.VISIBLE);
			preferencesUtil.setPowerSava(true);
			// Enabling power sava turns the signal receiver off in both the stored flag and the
			// UI, the mirror of the rule in selectSignalReceiver.
			if (preferencesUtil.getSignalReceiver()) {
				preferencesUtil.setSignalReceiver(false);
				bt_signal_receiver
						.setBackgroundResource(R.drawable.wifi_setting_uncheck);
				iv_signal_receiver.setVisibility(View.GONE);
			}
			Intent intent = new Intent(this, WifiPowerService.class);
			// isStartService is set so that the next switch-off in this instance stops the
			// service.
			startService(intent);
			isStartService = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume below, so the analytics session for this screen is
		// timed between the two calls.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
