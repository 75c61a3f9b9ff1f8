/*
 * Drives a Wi-Fi list screen as an Activity. It turns Wi-Fi on and off, scans, lists nearby access
 * points, connects to one, and rates or probes the chosen network. System broadcasts arrive in
 * mReceiver, and connectivity-probe results arrive in NetTestReceiver; both feed handlers that
 * rebuild the list through getAPList and update the status line. mHandler puts timeouts, failures
 * and delayed dialog steps onto the main thread. A tap on a row stores the access point in
 * mAccessPoint, which every later dialog and connection step reads. A connection runs
 * connectHotSpot and then connect, which opens the progress dialog and a 40-second timer; success,
 * failure, timeout or a back press each close mProgressDialog, and the failure paths undo the
 * saved configuration and password.
 */
package com.cyvavia.superdog.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvavia.superdog.R;
import com.cyvavia.superdog.SuperDogApplication;
import com.cyvavia.superdog.adaptera.SearchListViewAdapter;
import com.cyvavia.superdog.constants.SearchConstant;
import com.cyvavia.superdog.dialog.DialogFactory;
import com.cyvavia.superdog.model.AccessPoint;
import com.cyvavia.superdog.model.SysWhiteListModel;
import com.cyvavia.superdog.model.UserUpdateWifiInfoModel;
import com.cyvavia.superdog.service.AccessPointService;
import com.cyvavia.superdog.service.UserUpdateWifiService;
import com.cyvavia.superdog.utils.NetworkConnectionTest;
import com.cyvavia.superdog.utils.PreferencesUtil;
import com.cyvavia.superdog.utils.Scanner;
import com.cyvavia.superdog.wifi.NetworkStateInfo;
import com.cyvavia.superdog.wifi.Wifi;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the click, row-click and checkbox listeners itself. onClick therefore dispatches
 * every dialog button by view id, and onCheckedChanged serves only the password checkbox.
 */
public class SearchWifiView extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * These view fields are rebound each time a dialog is built, so they point at the widgets of
	 * the most recently inflated dialog.
	 */
	private Button btn_switch, btn_header_refresh, btn_cancel, btn_link,
			btn_safe_link, dialog_btn_sure, btn_continue_check,
			btn_header_mode;
	private MyListView lv_wifi;
	private WifiManager mWifiManager;
	private WifiConfiguration config;
	/**
	 * Public and static, so it is shared across instances. It is reset to -1 after success, after
	 * failure, and when a different SSID connects. connectFail passes it to removeNetwork.
	 */
	public static int CONFIGID = -1;// 保存正在连接中的网络配置ID
	/**
	 * connectHotSpot recomputes isNewNetwork and isConfiguredNetwork on every connect, and never
	 * sets both. mIsOperator marks a verification connection whose success starts networkTest.
	 * mReportFlag stops a second NETWORK_TEST_END from opening another report while one is up.
	 * mIsWifi holds the last probe result.
	 */
	private boolean isNewNetwork, mIsOpenNetwork, isConfiguredNetwork, mIsWifi = false,
			mIsOperator = false, mReportFlag = false;
	private ImageView img, iv_no_wifi, iv_net_state, iv_net_state_info,
			iv_safe_level, iv_state_superdog, iv_header_mode;
	private CheckBox conn_checkBox;
	private Dialog mDialog;
	/**
	 * getAPList replaces this list rather than only refilling it. setState treats index 0 of the
	 * sorted list as the connected network, and list-view row r maps to index r - 1.
	 */
	private List<AccessPoint> mWifiList = new ArrayList<AccessPoint>();
	/**
	 * mProgressDialog is non-null only while a connection attempt is on screen, and the broadcast
	 * handlers use that as the sign that an attempt is running. mProgressCheck is built once in
	 * initCheckProgress and reused for the probe and for the quick safety rating.
	 */
	private ProgressDialog mProgressDialog, mProgressCheck;
	private TextView tv_state2, tv_wifi_ip, tv_wifi_netmask, tv_wifi_gateway,
			tv_wifi_dns, tv_safe_level_info, tv_wifi_ssid, tv_wifi_mac,
			tv_wifi_signal, tv_wifi_channel;
	private EditText et_pwd;
	private String mScanResultSecurity;
	private Scanner mScanner;
	private AnimationDrawable animSleep;
	/**
	 * dialog_width is derived once in initView. mNumOpenNetworksKept is read from secure settings
	 * before each new-network connection.
	 */
	private int dialog_width, mNumOpenNetworksKept;
	private FrameLayout fl_header_mode;
	private ProgressBar pb_header;
	private SearchListViewAdapter mWifiListAdapter;
	private AccessPoint mAccessPoint, mConnectAccessPoint;
	private ConnectivityManager mConnectivityManager;
	/**
	 * Message codes 0 to 6 for mHandler, plus dialog id PROGRESS_DIALOG for showDialog.
	 * DIALOG_X_OFFSET is subtracted from the screen width to size every custom dialog.
	 */
	private final int START_SCAN = 0, WIFI_LIST_MODE = 1, DIALOG_X_OFFSET = 30,
			CONNECT_TIMEOUT = 2, CONNECT_FAIL = 3, USER_BACK = 4,
			CANCEL_SIMPLE_CHECK = 5, OPERATOR_CHECK = 6, PROGRESS_DIALOG = 0;
	private IntentFilter mIntentFilter;
	private AccessPointService mAccessPointService;
	private UserUpdateWifiService userUpdateWifiService;
	private LinearLayout ll_wifi_info_safe, ll_add_black, ll_link,
			ll_look_info, ll_details, ll_cancel, ll_deep_scan, ll_wifi_info,
			ll_start_internet, ll_cancel_connect;
	/**
	 * threadTimeOut sets both together and cancelTimer clears both together. While both are
	 * non-null, no second timeout is scheduled.
	 */
	private Timer timer; // 计时器
	private TimerTask task; // 定时任务
	private TextView quick_link_title, dialog_title;
	/**
	 * Registered only from networkTest until the probe ends. It is set to null whenever it is
	 * unregistered, so each null check stops unregisterReceiver from being called twice.
	 */
	private NetTestReceiver mNetTestReceiver;
	private PreferencesUtil mPreferencesUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. mPreferencesUtil must exist before initView reads the list mode,
		// initView must bind btn_switch before initData styles it, and initCheckProgress must
		// build mProgressCheck before any probe or safety scan.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchwifiview);
		mAccessPointService = new AccessPointService(this);
		userUpdateWifiService = new UserUpdateWifiService(this);
		mPreferencesUtil = new PreferencesUtil(this);
		initView();
		initData();
		initCheckProgress();
	}

	/**
	 * Undoes a failed attempt. It blanks the stored password of a secured access point, removes
	 * the network id held in CONFIGID and saves, drops the user record for the BSSID, then resets
	 * CONFIGID and rebuilds the list. It reads mAccessPoint, so it must run while that still names
	 * the attempted network.
	 */
	private void connectFail() {
		deletePwd();
		deleteNetwork(CONFIGID);
		userUpdateWifiService.deleteItem(mAccessPoint.getBSSID());
		CONFIGID = -1;
		mWifiListAdapter.setWifilist(getAPList());
	}

	/**
	 * Handles one probe result; when mReportFlag is already set, the end event is ignored. After
	 * recording mIsWifi it closes the progress dialog and unregisters the probe receiver before
	 * opening a report, so a later broadcast cannot reach here. An operator verification run
	 * (mIsOperator) gets the operator result dialog; every other run gets the general network
	 * report.
	 */
	private void handleNetworkTestEvent(Context context, Intent intent) {
		String action = intent.getAction();
		if (NetworkConnectionTest.NETWORK_TEST_END.equals(action)
				&& !mReportFlag) {
			int wifiResult = intent.getExtras().getInt(
					NetworkConnectionTest.NETWORK_WIFI);

			// Only NETWORK_WIFI_OK sets mIsWifi. The other four results clear it, and any other value
			// leaves the previous result in place.
			if (NetworkConnectionTest.NETWORK_WIFI_UNKNOWN == wifiResult) {
				mIsWifi = false;
			} else if (NetworkConnectionTest.NETWORK_WIFI_OK == wifiResult) {
				mIsWifi = true;
			} else if (NetworkConnectionTest.NETWORK_WIFI_TIMEOUT == wifiResult) {
				mIsWifi = false;
			} else if (NetworkConnectionTest.NETWORK_WIFI_REDIRECT == wifiResult) {
				mIsWifi = false;
			} else if (NetworkConnectionTest.NETWORK_WIFI_ERROR == wifiResult) {
				mIsWifi = false;
			}
			mProgressCheck.cancel();
			if (mNetTestReceiver != null) {
				unregisterReceiver(mNetTestReceiver);
				mNetTestReceiver = null;
			}

			if (mIsOperator) {
				showOperatorCheckDialog();
			} else {
				showNetReportDialog();
			}
		} else if (NetworkConnectionTest.NETWORK_TEST_ERROR.equals(action)) {
		}
	}

	/**
	 * Runs on each connectivity change. The empty placeholder appears only when Wi-Fi is on and no
	 * access point is listed; otherwise the list view is shown.
	 */
	protected void handleWifiConnected(Context context, Intent intent) {
		// The return value is not needed because getAPList also assigns mWifiList, which the next
		// line hands to the adapter.
		getAPList();
		mWifiListAdapter.setWifilist(mWifiList);
		if (mWifiList.size() == 0 && mWifiManager.isWifiEnabled()) {
			lv_wifi.setVisibility(View.GONE);
			iv_no_wifi.setVisibility(View.VISIBLE);
		} else {
			lv_wifi.setVisibility(View.VISIBLE);
			iv_no_wifi.setVisibility(View.GONE);
		}
		setState();
	}

	/**
	 * Does the same list refresh as a connectivity change. It also ends the pull-to-refresh state
	 * and swaps the header spinner, shown by START_SCAN, back to the refresh button.
	 */
	protected void handleWifiScanResults(Context context, Intent intent) {
		getAPList();
		lv_wifi.onRefreshComplete();
		btn_header_refresh.setVisibility(View.VISIBLE);
		pb_header.setVisibility(View.GONE);
		mWifiListAdapter.setWifilist(mWifiList);
		if (mWifiList.size() == 0 && mWifiManager.isWifiEnabled()) {
			lv_wifi.setVisibility(View.GONE);
			iv_no_wifi.setVisibility(View.VISIBLE);
		} else {
			lv_wifi.setVisibility(View.VISIBLE);
			iv_no_wifi.setVisibility(View.GONE);
		}
		setState();
	}

	/**
	 * Acts only while mProgressDialog is non-null, that is, during an attempt started by connect.
	 * Each NETWORK_STATE_CHANGED broadcast updates the progress message with a summary built from
	 * the detailed state. A summary starting with "成功" ends the attempt as a success; one
	 * containing "失败" ends it as a failure through CONNECT_FAIL.
	 */
	private void handleWifiConnectionStateChanged(Context context,
			Intent intent) {
		String action = intent.getAction();
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo networkInfo = (NetworkInfo) intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (mProgressDialog != null) {
				String summary = NetworkStateInfo.get(
						this,
						mWifiManager.getConnectionInfo().getSSID(),
						networkInfo.getDetailedState());
				String connectedSSID = mWifiManager.getConnectionInfo().getSSID();
				// WifiInfo 返回的SSID可能带引号，去掉后再与扫描结果的SSID比较
				if (connectedSSID != null) connectedSSID = connectedSSID.replaceAll("^\"(.*)\"$", "$1");
				// 连上的不是目标热点时，删除正在连接的网络配置
				if (connectedSSID != null
						&& !connectedSSID.equals(mAccessPoint.getSSID())) {
					// Removing CONFIGID here also clears mIsOperator, so a success reported for a
					// different SSID does not start the probe.
					mWifiManager.removeNetwork(CONFIGID);
					mWifiManager.saveConfiguration();
					mIsOperator = false;
					CONFIGID = -1;
				}
				mProgressDialog.setMessage(summary);
				if (connectedSSID != null && summary.startsWith("成功")) {
					// A password is stored only for the target network and only when its security
					// value is neither SECURITY_NONE nor SECURITY_UNKNOWN. It must be read from et_pwd before
					// et_pwd is cleared below.
					if (connectedSSID.equals(mAccessPoint.getSSID())
							&& AccessPoint.SECURITY_UNKNOWN != mAccessPoint.getSecurity()
							&& mAccessPoint.getSecurity() != AccessPoint.SECURITY_NONE) {
						// isExist tells addOrUpdateWifiInfo whether to update the record found for
						// this BSSID or to add the one built below.
						boolean isExist = true;
						// 更新密码
						UserUpdateWifiInfoModel userUpdateWifiInfoModel = userUpdateWifiService
								.getExistWifiInfoModels(mAccessPoint
										.getBSSID());
						if (userUpdateWifiInfoModel == null) {
							userUpdateWifiInfoModel = new UserUpdateWifiInfoModel();
							userUpdateWifiInfoModel.setSsid(mAccessPoint
									.getSSID());
							userUpdateWifiInfoModel.setBSsid(mAccessPoint
									.getBSSID());
							userUpdateWifiInfoModel
									.setPassword(et_pwd == null ? ""
											: et_pwd.getText().toString()
													.trim());
							// A new record gets wifiType 0, site type 3, an empty remark name,
							// security level 0 and auto-connection 1. Only the SSID, BSSID and
							// typed password come from the attempt.
							userUpdateWifiInfoModel.setWifiType(0);
							userUpdateWifiInfoModel.setWifiSiteType(3);
							userUpdateWifiInfoModel.setRemarkName("");
							userUpdateWifiInfoModel.setSecurityLevel(0);
							userUpdateWifiInfoModel.setAutoConnection(1);
							isExist = false;
						} else if (mAccessPoint.getPassword() != null
								&& mAccessPoint.getPassword().equals("")) {
							// An existing record gets the typed password only when the access
							// point's password is an empty string. A null or non-empty password
							// leaves the record's password as it was, though the record is still
							// written back.
							userUpdateWifiInfoModel
									.setPassword(et_pwd == null ? ""
											: et_pwd.getText().toString()
													.trim());
						}
						userUpdateWifiService.addOrUpdateWifiInfo(
								userUpdateWifiInfoModel, isExist);
					}
					// The timeout is cancelled first so that CONNECT_TIMEOUT cannot undo the
					// network that just connected. removeDialog and the nulled fields then mark
					// the attempt as over.
					cancelTimer();
					removeDialog(PROGRESS_DIALOG);
					mProgressDialog = null;
					et_pwd = null;
					CONFIGID = -1;
					Toast.makeText(
							this,
							getString(R.string.connect_success)
									+ connectedSSID, Toast.LENGTH_SHORT)
							.show();
					// For an operator verification connection, the probe starts right after the
					// connection succeeds, and its result goes to showOperatorCheckDialog.
					if (mIsOperator) {
						networkTest();
					}
				}
				// Failure path: the progress dialog is closed here, and CONNECT_FAIL then cancels
				// the timer and calls connectFail on the main thread.
				if (summary.contains("失败")) {
					removeDialog(PROGRESS_DIALOG);
					mProgressDialog = null;
					et_pwd = null;
					mHandler.sendEmptyMessage(CONNECT_FAIL);
				}
			}
		}
	}

	/**
	 * A supplicant error reported while a connection attempt is on screen fails that attempt, the
	 * same way a failure summary does. Errors outside an attempt are ignored.
	 */
	private void handleSupplicantStateChanged(SupplicantState state,
			boolean hasError, int error) {
		if (hasError) {
			if (mProgressDialog != null) {
				removeDialog(PROGRESS_DIALOG);
				mProgressDialog = null;
				et_pwd = null;
				mHandler.sendEmptyMessage(CONNECT_FAIL);
			}
		}
	}

	/**
	 * Applies only to secured access points that have a user record for their BSSID. The stored
	 * password is blanked when the access point carries a non-empty password, and the record is
	 * written back as an update either way.
	 */
	private void deletePwd() {

		if (AccessPoint.SECURITY_UNKNOWN != mAccessPoint.getSecurity()
				&& mAccessPoint.getSecurity() != AccessPoint.SECURITY_NONE) {
			UserUpdateWifiInfoModel userUpdateWifiInfoModel = userUpdateWifiService
					.getExistWifiInfoModels(mAccessPoint.getBSSID());
			if (userUpdateWifiInfoModel != null) {
				if (mAccessPoint.getPassword() != null
						&& !mAccessPoint.getPassword().equals("")) {
					userUpdateWifiInfoModel.setPassword("");
				}
				userUpdateWifiService.addOrUpdateWifiInfo(
						userUpdateWifiInfoModel, true);
			}
		}
	}

	/**
	 * Used while Wi-Fi is off. INVISIBLE keeps the header's layout space, while the spinner is
	 * GONE.
	 */
	private void hiddenHeaderButton() {
		fl_header_mode.setVisibility(View.INVISIBLE);
		btn_header_refresh.setVisibility(View.INVISIBLE);
		pb_header.setVisibility(View.GONE);
	}

	/**
	 * Restores the header once Wi-Fi is on. The spinner stays GONE until START_SCAN shows it.
	 */
	private void showHeaderButton() {
		fl_header_mode.setVisibility(View.VISIBLE);
		btn_header_refresh.setVisibility(View.VISIBLE);
		pb_header.setVisibility(View.GONE);
	}

	/**
	 * Sets the status line from the Wi-Fi state and the list. When not connected or the list is
	 * empty and Wi-Fi is on, it shows the empty text or a count: 5 networks gives
	 * state_unlink_info1 + "5" + state_unlink_info2. With Wi-Fi off it keeps the text set by
	 * handleWifiStateChanged. When connected, it names the first list entry.
	 */
	private void setState() {
		NetworkInfo mWifi = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.DetailedState connectionState = mWifi.getDetailedState();
		if (mWifiList.size() == 0
				|| NetworkInfo.DetailedState.CONNECTED != connectionState) {
			if (mWifiManager.isWifiEnabled()) {
				iv_state_superdog.setBackgroundResource(R.drawable.state_superdog_unlink);
				if (mWifiList.size() == 0) {
					tv_state2.setText("神马都木有...");
				} else {
					tv_state2.setText(getResources().getString(
							R.string.state_unlink_info1)
							+ mWifiList.size()
							+ getResources()
									.getString(R.string.state_unlink_info2));
				}
			}
		} else {
			// Index 0 is read without a check; the size test above guarantees the list is
			// non-empty here.
			mConnectAccessPoint = mWifiList.get(0);
			if (mConnectAccessPoint.isSysWhiteList()) {
				iv_state_superdog.setBackgroundResource(R.drawable.state_superdog_normal);
				tv_state2.setText(getResources().getString(
						R.string.state_link_info)
						+ mConnectAccessPoint.getTranslationName());
			} else if (mConnectAccessPoint.getSecurity() == AccessPoint.SECURITY_NONE
					|| mConnectAccessPoint.getSecurity() == AccessPoint.SECURITY_WEP) {
				// This branch and the next set the same icon and choose the name the same way: a
				// non-empty remark name wins over the SSID.
				iv_state_superdog.setBackgroundResource(R.drawable.state_superdog_normal);
				if (mConnectAccessPoint.getRemarkName() != null
						&& !mConnectAccessPoint.getRemarkName().equals("")) {
					tv_state2.setText(getResources().getString(
							R.string.state_link_info)
							+ mConnectAccessPoint.getRemarkName());
				} else {
					tv_state2.setText(getResources().getString(
							R.string.state_link_info)
							+ mConnectAccessPoint.getSSID());
				}
			} else {
				iv_state_superdog.setBackgroundResource(R.drawable.state_superdog_normal);
				if (mConnectAccessPoint.getRemarkName() != null
						&& !mConnectAccessPoint.getRemarkName().equals("")) {
					tv_state2.setText(getResources().getString(
							R.string.state_link_info)
							+ mConnectAccessPoint.getRemarkName());
				} else {
					tv_state2.setText(getResources().getString(
							R.string.state_link_info)
							+ mConnectAccessPoint.getSSID());
				}
			}
		}
	}

	/**
	 * The switch is made unclickable during ENABLING and DISABLING, so a press cannot start a
	 * second toggle mid-transition, and clickable again in every other state. ENABLED resumes the
	 * scanner, shows the header and posts START_SCAN to show the spinner until results arrive.
	 * DISABLED hides the header and starts the sleep animation in place of the list.
	 */
	private void handleWifiStateChanged(int state) {
		switch (state) {
		case WifiManager.WIFI_STATE_ENABLING:
			btn_switch.setClickable(false);
			iv_state_superdog.setBackgroundResource(R.drawable.state_superdog_unlink);
			tv_state2.setText(getResources().getString(
					R.string.wifi_state_enabling));
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			tv_state2.setText(getResources().getString(
					R.string.wifi_state_enable));
			btn_switch.setBackgroundResource(R.drawable.wifi_state_on);
			btn_switch.setSelected(true);
			btn_switch.setClickable(true);
			resumeScan();
			showHeaderButton();
			mHandler.sendEmptyMessage(START_SCAN);
			stopAnim();
			break;
		case WifiManager.WIFI_STATE_DISABLING:
			tv_state2.setText(getResources().getString(
					R.string.wifi_state_disabling));
			btn_switch.setClickable(false);
			break;
		case WifiManager.WIFI_STATE_DISABLED:
			iv_state_superdog.setBackgroundResource(R.drawable.state_superdog_close);
			tv_state2.setText(getResources().getString(
					R.string.wifi_state_disable_info));

			btn_switch.setBackgroundResource(R.drawable.wifi_state_off);
			btn_switch.setSelected(false);
			btn_switch.setClickable(true);
			hiddenHeaderButton();
			startAnim();
			break;
		default:
			tv_state2.setText(getResources().getString(
					R.string.wifi_state_unknow));
			btn_switch.setSelected(false);
			btn_switch.setClickable(true);
			break;
		}
	}

	/**
	 * Builds the action dialog for an access point that is not the connected one: blacklist, quick
	 * connect, safety scan, details and cancel, each routed to onClick by view id. setWifiName
	 * must run after dialog_title is bound from this layout.
	 */
	private void showFourLineDialog() {
		mDialog = new DialogFactory(SearchWifiView.this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_connect_white, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);
		dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		setWifiName();

		ll_add_black = (LinearLayout) view.findViewById(R.id.dialog_addblack);
		ll_add_black.setOnClickListener(this);
		ll_link = (LinearLayout) view.findViewById(R.id.dialog_quick_link);
		ll_link.setOnClickListener(this);
		ll_look_info = (LinearLayout) view.findViewById(R.id.dialog_look_info);
		ll_look_info.setOnClickListener(this);
		ll_details = (LinearLayout) view.findViewById(R.id.dialog_details);
		ll_details.setOnClickListener(this);
		ll_cancel = (LinearLayout) view.findViewById(R.id.dialog_cancel);
		ll_cancel.setOnClickListener(this);
		mDialog.show();
	}

	/**
	 * Dialog types 1 to 7 each reach this same dialog through these seven wrappers; only type 0
	 * gets a different one.
	 */
	private void showPswSavaUserWhiteDialog() {
		showFourLineDialog();
	}

	private void showPswSavaUserOtherDialog() {
		showFourLineDialog();
	}

	private void showPswNotSavaNeedPswWhiteDialog() {
		showFourLineDialog();
	}

	private void showPswNotSavaNeedPswOtherDialog() {
		showFourLineDialog();
	}

	private void showPswNotSavaNoPswSysWhite() {
		showFourLineDialog();
	}

	private void showPswNotSavaNoPswUserWhite() {
		showFourLineDialog();
	}

	private void showPswNotSavaNoPswOther() {
		showFourLineDialog();
	}

	private String longToIP(long longIp) {
		StringBuffer sb = new StringBuffer("");
		// 低8位为第一段
		sb.append(String.valueOf((longIp & 0x000000FF)));
		sb.append(".");
		sb.append(String.valueOf((longIp & 0x0000FFFF) >>> 8));
		sb.append(".");
		sb.append(String.valueOf((longIp & 0x00FFFFFF) >>> 16));
		sb.append(".");
		sb.append(String.valueOf((longIp >>> 24) & 0xFF));
		return sb.toString();
	}

	/**
	 * Reports a finished probe. mReportFlag is set first, so further end events are ignored until
	 * the OK button clears it. The icons follow mIsWifi, and the probe receiver is unregistered
	 * here too if still registered. The security section is hidden for system-whitelisted or open
	 * access points; otherwise WEP, EAP and any other secured type get levels 2, 3 and 4.
	 */
	private void showNetReportDialog() {
		mReportFlag = true;
		mDialog = new DialogFactory(SearchWifiView.this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_wifi_info,
				null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);

		dialog_btn_sure = (Button) view.findViewById(R.id.dialog_btn_ok);
		dialog_btn_sure.setOnClickListener(this);
		iv_net_state = (ImageView) view.findViewById(R.id.iv_net_state);
		iv_net_state_info = (ImageView) view.findViewById(R.id.iv_net_state_info);

		if (mIsWifi) {
			iv_net_state.setBackgroundResource(R.drawable.network_ok1);
			iv_net_state_info.setBackgroundResource(R.drawable.network_ok);
			if (mNetTestReceiver != null) {
				unregisterReceiver(mNetTestReceiver);
				mNetTestReceiver = null;
			}
		} else {
			iv_net_state.setBackgroundResource(R.drawable.network_error1);
			iv_net_state_info.setBackgroundResource(R.drawable.network_error);
			if (mNetTestReceiver != null) {
				unregisterReceiver(mNetTestReceiver);
				mNetTestReceiver = null;
			}
		}
		ll_wifi_info_safe = (LinearLayout) view
				.findViewById(R.id.ll_wifi_info_safe);

		if (mAccessPoint.isSysWhiteList() || mAccessPoint.getSecurity() == AccessPoint.SECURITY_NONE) {
			ll_wifi_info_safe.setVisibility(View.GONE);
		} else {
			ll_wifi_info_safe.setVisibility(View.VISIBLE);
			tv_safe_level_info = (TextView) view
					.findViewById(R.id.tv_safe_level_info);
			iv_safe_level = (ImageView) view.findViewById(R.id.iv_safe_level);
			if (mAccessPoint.getSecurity() == AccessPoint.SECURITY_WEP) {
				iv_safe_level.setBackgroundResource(R.drawable.safe_level2);
				tv_safe_level_info.setText(mAccessPoint.getSSID()
						+ "热点可被轻松破解，很容易被人蹭网，请热点主人立即提升加密方式。");

			} else if (mAccessPoint.getSecurity() == AccessPoint.SECURITY_EAP) {
				iv_safe_level.setBackgroundResource(R.drawable.safe_level3);
				tv_safe_level_info.setText(mAccessPoint.getSSID()
						+ "热点加密方式有点落后，有被蹭网风险,"
						+ "请热点主人注意，加密方式有改进空间。");

			} else {
				iv_safe_level.setBackgroundResource(R.drawable.safe_level4);
				tv_safe_level_info.setText(mAccessPoint.getSSID()
						+ "热点加密方式极难破解，想蹭网很难,"
						+ "请热点主人放心。");

			}
		}
		tv_wifi_ip = (TextView) view.findViewById(R.id.tv_ip_address);
		tv_wifi_netmask = (TextView) view.findViewById(R.id.tv_netmask);
		tv_wifi_gateway = (TextView) view.findViewById(R.id.tv_gateway);
		tv_wifi_dns = (TextView) view.findViewById(R.id.tv_dns);

		// Address, netmask, gateway and first DNS all come from the current DHCP info, decoded by
		// longToIP.
		DhcpInfo temp = mWifiManager.getDhcpInfo();

		tv_wifi_ip.setText(longToIP(temp.ipAddress));
		tv_wifi_netmask.setText(longToIP(temp.netmask));
		tv_wifi_gateway.setText(longToIP(temp.gateway));
		tv_wifi_dns.setText(longToIP(temp.dns1));

		mDialog.show();
	}

	/**
	 * Dialog for the connected access point (dialog type 0): network test, details, browser,
	 * disconnect and cancel.
	 */
	private void showWifiConnectionedDialog() {
		mDialog = new DialogFactory(SearchWifiView.this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_dispaly,
				null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);
		dialog_title = (TextView) view.findViewById(R.id.dialog_display_tv_title);

		ll_deep_scan = (LinearLayout) view.findViewById(R.id.dialog_deep_scan);
		ll_deep_scan.setOnClickListener(this);
		ll_wifi_info = (LinearLayout) view.findViewById(R.id.dialog_wifi_info);
		ll_wifi_info.setOnClickListener(this);
		ll_start_internet = (LinearLayout) view
				.findViewById(R.id.dialog_start_intent);
		ll_start_internet.setOnClickListener(this);
		ll_cancel_connect = (LinearLayout) view
				.findViewById(R.id.dialog_cancle_connect);
		ll_cancel_connect.setOnClickListener(this);
		ll_cancel = (LinearLayout) view.findViewById(R.id.dialog_cancel);
		ll_cancel.setOnClickListener(this);
		setWifiName();

		mDialog.show();
	}

	/**
	 * Asks for a password. It rebinds et_pwd, which connect, the success handler and hideSoftKey
	 * read later. The title is the raw SSID, not the remark name.
	 */
	private void showConnectDialog() {
		mDialog = new DialogFactory(SearchWifiView.this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_connect,
				null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);
		btn_link = (Button) view.findViewById(R.id.btn_link);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		conn_checkBox = (CheckBox) view.findViewById(R.id.conn_checkbox);
		conn_checkBox.setOnCheckedChangeListener(this);
		et_pwd = (EditText) view.findViewById(R.id.et_pwd);
		btn_link.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		quick_link_title = (TextView) view.findViewById(R.id.quick_link_title);
		quick_link_title.setText(mAccessPoint.getSSID());
		mDialog.show();
	}

	/**
	 * Shown when the user continues verification of a whitelisted access point that needs a
	 * password. It rates the hotspot at level 1 without connecting and clears mIsOperator. Its
	 * continue button opens the password dialog.
	 */
	private void showOperatorFalseDialog() {
		mDialog = new DialogFactory(SearchWifiView.this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_operator_result_pwd, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);

		tv_safe_level_info = (TextView) view
				.findViewById(R.id.tv_safe_level_info);
		iv_safe_level = (ImageView) view.findViewById(R.id.iv_safe_level);
		dialog_btn_sure = (Button) view.findViewById(R.id.dialog_btn_sure);
		dialog_btn_sure.setOnClickListener(this);
		btn_safe_link = (Button) view
				.findViewById(R.id.dialog_btn_continue_link);
		btn_safe_link.setOnClickListener(this);
		iv_safe_level.setBackgroundResource(R.drawable.safe_level1);
		tv_safe_level_info.setText("此热点可能是一个假冒"
				+ mAccessPoint.getTranslationName() + "热点，安全风险很高，建议不要使用");
		mIsOperator = false;

		mDialog.show();
	}

	/**
	 * Shows the result of an operator verification probe. A probe that reached the network
	 * directly (mIsWifi) marks the hotspot as likely fake at level 1; any other result marks it
	 * genuine at level 5 and offers the browser for login. Both paths clear mIsOperator, and
	 * mReportFlag blocks duplicate reports.
	 */
	private void showOperatorCheckDialog() {
		mReportFlag = true;
		mDialog = new DialogFactory(SearchWifiView.this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_operator_result, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);

		tv_safe_level_info = (TextView) view
				.findViewById(R.id.tv_safe_level_info);
		iv_safe_level = (ImageView) view.findViewById(R.id.iv_safe_level);
		dialog_btn_sure = (Button) view.findViewById(R.id.dialog_btn_sure);
		dialog_btn_sure.setOnClickListener(this);
		btn_safe_link = (Button) view
				.findViewById(R.id.dialog_btn_open_internet);
		btn_safe_link.setOnClickListener(this);
		if (mIsWifi) {
			iv_safe_level.setBackgroundResource(R.drawable.safe_level1);
			tv_safe_level_info.setText("此热点可能是一个假冒"
					+ mAccessPoint.getTranslationName() + "热点，安全风险较高，请谨慎使用。");
			mIsOperator = false;
		} else {
			iv_safe_level.setBackgroundResource(R.drawable.safe_level5);
			tv_safe_level_info.setText("此热点是一个真实" + mAccessPoint.getTranslationName()
					+ "热点，请打开浏览器进行登录，可放心使用。");
			mIsOperator = false;
		}

		mDialog.show();
	}

	/**
	 * Rates mAccessPoint by security type alone: open gets the unknown-level icon, WEP level 2,
	 * EAP level 3 and anything else level 4. Its safe-link button leads to the
	 * dialog_btn_safe_link branch of onClick.
	 */
	private void showSafeScanDialog() {
		mDialog = new DialogFactory(SearchWifiView.this, R.style.dialog);
		View view = LayoutInflater.from(this)
				.inflate(R.layout.dialog_info, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);
		tv_safe_level_info = (TextView) view
				.findViewById(R.id.tv_safe_level_info);
		iv_safe_level = (ImageView) view.findViewById(R.id.iv_safe_level);
		dialog_btn_sure = (Button) view.findViewById(R.id.dialog_btn_sure);
		dialog_btn_sure.setOnClickListener(this);
		btn_safe_link = (Button) view.findViewById(R.id.dialog_btn_safe_link);
		btn_safe_link.setOnClickListener(this);
		if (mAccessPoint.getSecurity() == AccessPoint.SECURITY_NONE) {
			iv_safe_level.setBackgroundResource(R.drawable.safe_level_unknow);
			tv_safe_level_info.setText(mAccessPoint.getSSID()
					+ "热点没有设置密码，请仔细确认热点主人后使用。");

		} else if (mAccessPoint.getSecurity() == AccessPoint.SECURITY_WEP) {
			iv_safe_level.setBackgroundResource(R.drawable.safe_level2);
			tv_safe_level_info.setText(mAccessPoint.getSSID()
					+ "热点可被轻松破解，很容易被人蹭网，请热点主人立即提升加密方式。");

		} else if (mAccessPoint.getSecurity() == AccessPoint.SECURITY_EAP) {
			iv_safe_level.setBackgroundResource(R.drawable.safe_level3);
			tv_safe_level_info.setText(mAccessPoint.getSSID()
					+ "热点加密方式有点落后，有被蹭网风险,"
					+ "请热点主人注意，加密方式有改进空间。");

		} else {
			iv_safe_level.setBackgroundResource(R.drawable.safe_level4);
			tv_safe_level_info.setText(mAccessPoint.getSSID()
					+ "热点加密方式极难破解，想蹭网很难,"
					+ "请热点主人放心。");

		}

		mDialog.show();
	}

	/**
	 * Asks before verifying a whitelisted access point, since verification needs a connection.
	 * Continuing leads to the dialog_btn_continue_check branch.
	 */
	private void showOperatorsAPDialog() {
		mDialog = new DialogFactory(SearchWifiView.this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_operator_notice, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);
		tv_safe_level_info = (TextView) view
				.findViewById(R.id.tv_safe_level_info);
		dialog_btn_sure = (Button) view.findViewById(R.id.dialog_btn_sure);
		dialog_btn_sure.setOnClickListener(this);
		btn_continue_check = (Button) view
				.findViewById(R.id.dialog_btn_continue_check);
		btn_continue_check.setOnClickListener(this);
		tv_safe_level_info.setText(mAccessPoint.getTranslationName()
				+ "热点执行安全扫描需要进行连接验证，是否继续？");
		mDialog.show();
	}

	/**
	 * Signal strength is shown with a percent sign. The channel is derived from the frequency by
	 * AccessPoint.getChannelID.
	 */
	private void showDetailsDialog() {
		mDialog = new DialogFactory(SearchWifiView.this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_details,
				null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);

		dialog_btn_sure = (Button) view.findViewById(R.id.dialog_btn_ok);
		dialog_btn_sure.setOnClickListener(this);
		tv_wifi_ssid = (TextView) view.findViewById(R.id.tv_ssid);
		tv_wifi_mac = (TextView) view.findViewById(R.id.tv_mac);
		tv_wifi_signal = (TextView) view.findViewById(R.id.tv_signal_strength);
		tv_wifi_channel = (TextView) view.findViewById(R.id.tv_wifi_channel);
		tv_wifi_ssid.setText(mAccessPoint.getSSID());
		tv_wifi_mac.setText(mAccessPoint.getBSSID());
		tv_wifi_signal.setText(String.valueOf(mAccessPoint.getSignalStrength())
				+ "%");
		tv_wifi_channel.setText(String.valueOf(AccessPoint
				.getChannelID(mAccessPoint.getFrequency())));
		mDialog.show();
	}

	/**
	 * The receiver registered here covers Wi-Fi state, scan results, connectivity, network state
	 * and supplicant state, and stays registered until onDestroy. mScanner is created here; before
	 * that, the scan methods return false.
	 */
	private void initData() {
		mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		mScanner = new Scanner(mWifiManager);
		if (mWifiManager.isWifiEnabled()) {
			btn_switch.setBackgroundResource(R.drawable.wifi_state_on);
		} else {
			btn_switch.setBackgroundResource(R.drawable.wifi_state_off);
		}
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mIntentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		registerReceiver(mReceiver, mIntentFilter);

	}

	private void initView() {
		// Example: a SCREEN_WIDTH of 720 gives dialogs 690 wide.
		dialog_width = SearchConstant.SCREEN_WIDTH - DIALOG_X_OFFSET;
		img = (ImageView) this.findViewById(R.id.anim_no_wifi);
		// The sleep animation is taken from the image's background, so that background must be an
		// AnimationDrawable or this cast throws.
		animSleep = (AnimationDrawable) img.getBackground();
		btn_switch = (Button) this.findViewById(R.id.btn_state_switch);
		btn_header_refresh = (Button) this.findViewById(R.id.btn_header_refresh);
		btn_header_mode = (Button) this.findViewById(R.id.btn_header_mode);
		this.iv_header_mode = (ImageView) this
				.findViewById(R.id.iv_header_mode);
		lv_wifi = (MyListView) this.findViewById(R.id.lv_wifi);
		this.pb_header = (ProgressBar) this.findViewById(R.id.pb_header);
		this.fl_header_mode = (FrameLayout) this.findViewById(R.id.fl_header_mode);
		// The adapter starts with the current mWifiList object and the saved list mode. Later
		// refreshes replace the list through setWifilist.
		mWifiListAdapter = new SearchListViewAdapter(this, mWifiList,mPreferencesUtil.getWifiListMode());
		lv_wifi.setAdapter(mWifiListAdapter);
		lv_wifi.setOnItemClickListener(this);

		// Pull-to-refresh resumes the scanner and shows the header spinner. handleWifiScanResults
		// ends the refresh when results arrive.
		lv_wifi.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(SearchWifiView.this, "pull_down_refresh");
				resumeScan();
				mHandler.sendEmptyMessage(START_SCAN);
			}
		});

		btn_header_refresh.setOnClickListener(this);
		btn_switch.setOnClickListener(this);
		btn_header_mode.setOnClickListener(this);
		tv_state2 = (TextView) this.findViewById(R.id.tv_state2);
		iv_state_superdog = (ImageView) this.findViewById(R.id.iv_state_superdog);
		iv_no_wifi = (ImageView) this.findViewById(R.id.have_no_wifi);
	}

	/**
	 * Rebuilds the list from the latest scan results. It converts them to access points, marks
	 * matches against the application's system whitelist, merges the user records, then sorts.
	 * clear() empties the old list object before mWifiList is pointed at the new one, so any
	 * holder of the old reference sees an empty list.
	 */
	private List<AccessPoint> getAPList() {
		mWifiList.clear();
		List<ScanResult> result = mWifiManager.getScanResults();
		mWifiList = this.mAccessPointService.getAccessPoints(result);
		SuperDogApplication superDogApplication = (SuperDogApplication) getApplication();
		List<SysWhiteListModel> sysWhiteListModels = superDogApplication
				.getSysWhiteListModels();
		mWifiList = mAccessPointService.matchingSysWhiteList(mWifiList,
				sysWhiteListModels);
		mWifiList = mAccessPointService.matchingUserUpdateWifiList(mWifiList,
				userUpdateWifiService.getUserUpdateWifiInfoModels());
		mWifiList = mAccessPointService.sortAccessPoints(mWifiList);
		return mWifiList;
	}

	/**
	 * Stores the tapped access point in mAccessPoint, which every later dialog and connection step
	 * reads, then picks the dialog by its dialog type. A type outside 0 to 7 shows nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
		// 列表第一行为下拉刷新头
		int position = row - 1;
		// Example: tapping the first network, row 1, selects index 0.
		mAccessPoint = mWifiList.get(position);

		switch (mAccessPoint.getDialogType()) {
		case 0:
			showWifiConnectionedDialog();
			break;
		case 1:
			showPswSavaUserWhiteDialog();
			break;
		case 2:
			showPswSavaUserOtherDialog();
			break;
		case 3:
			showPswNotSavaNeedPswWhiteDialog();
			break;
		case 4:
			showPswNotSavaNeedPswOtherDialog();
			break;
		case 5:
			showPswNotSavaNoPswSysWhite();
			break;
		case 6:
			showPswNotSavaNoPswUserWhite();
			break;
		case 7:
			showPswNotSavaNoPswOther();
			break;
		default:
			break;
		}
	}

	/**
	 * One handler for every button on the screen and in its dialogs, keyed by view id. Most
	 * branches cancel mDialog first because every dialog reuses that single field.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			mDialog.cancel();
			break;
		case R.id.dialog_quick_link:
			MobclickAgent.onEvent(this, "quick_link");
			mDialog.cancel();
			// Operators bind as (non-empty password) || system config || security SECURITY_UNKNOWN
			// || SECURITY_NONE. Any of these connects without asking. Otherwise the password dialog is
			// shown.
			if (mAccessPoint.getPassword() != null
					&& !mAccessPoint.getPassword().equals("") || mAccessPoint.isSysConf()
					|| mAccessPoint.getSecurity() == AccessPoint.SECURITY_UNKNOWN||mAccessPoint.getSecurity() == AccessPoint.SECURITY_NONE) {
				connect();
				} else {
				showConnectDialog();
			}
			break;

		case R.id.dialog_addblack:
			MobclickAgent.onEvent(this, "add_black");
			
			// Blacklisting sets wifiType 2 on a new or existing record. A new record also gets an
			// empty password and remark, site type 0, security level 0 and auto-connection 1.
			UserUpdateWifiInfoModel userUpdateWifiInfoModel = userUpdateWifiService
					.getExistWifiInfoModels(mAccessPoint.getBSSID());
			boolean isExist = true;
			if (userUpdateWifiInfoModel == null) {
				userUpdateWifiInfoModel = new UserUpdateWifiInfoModel();
				userUpdateWifiInfoModel.setSsid(mAccessPoint.getSSID());
				userUpdateWifiInfoModel.setBSsid(mAccessPoint.getBSSID());
				userUpdateWifiInfoModel.setPassword("");
				userUpdateWifiInfoModel.setWifiType(2);
				userUpdateWifiInfoModel.setWifiSiteType(0);
				userUpdateWifiInfoModel.setRemarkName("");
				userUpdateWifiInfoModel.setSecurityLevel(0);
				userUpdateWifiInfoModel.setAutoConnection(1);
				isExist = false;
			} else {
				userUpdateWifiInfoModel.setWifiType(2);
			}
			// 添加或更新进用户自定义列表
			userUpdateWifiService.addOrUpdateWifiInfo(userUpdateWifiInfoModel,
					isExist);

			// 如果是系统配置，则删除
			if (mAccessPoint.isSysConf()) {
				deleteNetwork(mAccessPoint.getConfID());
			}
			mDialog.cancel();
			// Re-reading the mode before rebuilding keeps the adapter's display mode in step with
			// the saved preference.
			mWifiListAdapter.setProfessionalModel(mPreferencesUtil.getWifiListMode());
			mWifiListAdapter.setWifilist(getAPList());
			Toast.makeText(this, "成功拉入黑名单", Toast.LENGTH_SHORT).show();
			break;
		case R.id.dialog_look_info:
			MobclickAgent.onEvent(this, "safe_scan");
			mDialog.cancel();
			// Whitelisted access points go through operator verification. Others get the quick
			// rating after a 500 ms progress display.
			if (mAccessPoint.isSysWhiteList()) {
				mHandler.sendEmptyMessage(OPERATOR_CHECK);
			} else {
				this.simpleSafeScan();
			}
			break;
		case R.id.dialog_cancel:
			mDialog.cancel();
			break;
		case R.id.btn_link:
			hideSoftKey();
			mDialog.cancel();
			// An empty trimmed password shows a hint and stops. The password dialog is already
			// cancelled at this point, so nothing is connected.
			if (et_pwd.getText().toString().trim().equals("")) {
				Toast.makeText(this, getString(R.string.connect_input_pwd),
						Toast.LENGTH_SHORT).show();
			} else {
				connect();
			}
			break;
		case R.id.dialog_details:
			MobclickAgent.onEvent(this, "network_details");
			mDialog.cancel();
			showDetailsDialog();
			break;
		case R.id.dialog_btn_sure:
			mDialog.cancel();

			break;
		// Closing the report clears mReportFlag. The details dialog uses the same button id, so
		// closing it clears the flag too.
		case R.id.dialog_btn_ok:
			mDialog.cancel();
			mReportFlag = false;
			break;
		case R.id.dialog_deep_scan:
			MobclickAgent.onEvent(this, "network_test");
			mDialog.cancel();
			networkTest();
			break;
		case R.id.dialog_start_intent:
			MobclickAgent.onEvent(this, "start_internet");
			openUrl("http://hao.uc.cn");
			mDialog.cancel();
			break;
		case R.id.dialog_cancle_connect:
			MobclickAgent.onEvent(this, "disconnect");
			// Disconnecting removes the saved configuration by the access point's config id and
			// deletes its user record.
			deleteNetwork(mAccessPoint.getConfID());
			userUpdateWifiService.deleteItem(mAccessPoint.getBSSID());
			mDialog.cancel();
			break;
		case R.id.dialog_wifi_info:
			MobclickAgent.onEvent(this, "network_details");
			mDialog.cancel();
			showDetailsDialog();
			break;
		case R.id.dialog_btn_safe_link:
			MobclickAgent.onEvent(this, "continue_connect");
			mDialog.cancel();
			// Same decision as quick connect, except that an access point of unknown security gets
			// the password dialog instead of connecting directly.
			if (mAccessPoint.getPassword() != null
					&& !mAccessPoint.getPassword().equals("") || mAccessPoint.isSysConf()) {
				connect();
			} else if (mAccessPoint.getSecurity() == AccessPoint.SECURITY_NONE) {
				connect();
			} else {
				showConnectDialog();
			}
			break;
		case R.id.dialog_btn_continue_check:
			MobclickAgent.onEvent(this, "continue_scan");
			mDialog.cancel();
			// A secured whitelisted access point stops at the warning dialog. An open one is
			// connected with mIsOperator set, so a successful connection starts networkTest.
			if (mAccessPoint.getSecurity() != AccessPoint.SECURITY_NONE) {
				this.showOperatorFalseDialog();
			} else {
				mIsOperator = true;
				connect();
			}
			break;
		case R.id.dialog_btn_open_internet:
			MobclickAgent.onEvent(this, "open_browser");
			openUrl("http://hao.uc.cn");
			mDialog.cancel();
			break;
		case R.id.dialog_btn_continue_link:
			mDialog.cancel();
			showConnectDialog();
			break;
		case R.id.btn_header_mode:
			// The toggle only flips the stored preference; WIFI_LIST_MODE then updates the header
			// icon and rebuilds the list in the new mode.
			if (mPreferencesUtil.getWifiListMode()) {
				MobclickAgent.onEvent(this, "mode_change","simple");
				mPreferencesUtil.setWifiListMode(false);
				Toast.makeText(this, "列表切换到简易模式", Toast.LENGTH_SHORT).show();
			} else {
				MobclickAgent.onEvent(this, "mode_change","professional");
				mPreferencesUtil.setWifiListMode(true);
				Toast.makeText(this, "列表切换到专业模式", Toast.LENGTH_SHORT).show();
			}
			mHandler.sendEmptyMessage(WIFI_LIST_MODE);
			break;
		case R.id.btn_header_refresh:
			MobclickAgent.onEvent(this, "refresh");
			// The refresh button does the same as pull-to-refresh: it resumes the scanner and
			// shows the spinner.
			resumeScan();
			mHandler.sendEmptyMessage(START_SCAN);
			break;
		// One press switches one way only, even where isWifiEnabled() reports true right after
		// enabling is requested.
		case R.id.btn_state_switch:
			if (!mWifiManager.isWifiEnabled()
					&& mWifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
				MobclickAgent.onEvent(this, "switch","on");
				mWifiManager.setWifiEnabled(true);
				btn_switch.setBackgroundResource(R.drawable.wifi_state_on);
			} else if (mWifiManager.isWifiEnabled()
					&& mWifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLING) {

				MobclickAgent.onEvent(this, "switch","off");
				mWifiManager.setWifiEnabled(false);
				btn_switch.setBackgroundResource(R.drawable.wifi_state_off);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a connectivity probe. It clears mReportFlag so the next end event is reported, and
	 * registers a fresh receiver before sending the request, so the receiver is in place before
	 * the end broadcast can arrive. mProgressCheck stays up until handleNetworkTestEvent or a back
	 * press closes it.
	 */
	private void networkTest() {
		mReportFlag = false;
		mNetTestReceiver = new NetTestReceiver();
		this.registerNetStateBroadcastReceiver();
		NetworkConnectionTest.sendNetTestReq(this);
		mProgressCheck.setMessage("努力检测中,请稍候...");
		mProgressCheck.show();
	}

	/**
	 * Listens for the probe's start and end actions; handleNetworkTestEvent acts only on the end
	 * action.
	 */
	public void registerNetStateBroadcastReceiver() {
		IntentFilter myIntentFilter1 = new IntentFilter();
		myIntentFilter1.addAction(NetworkConnectionTest.NETWORK_TEST_START);
		myIntentFilter1.addAction(NetworkConnectionTest.NETWORK_TEST_END);
		registerReceiver(mNetTestReceiver, myIntentFilter1);
	}

	/**
	 * Forwards probe broadcasts to the activity. networkTest creates a new instance for each
	 * probe.
	 */
	class NetTestReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleNetworkTestEvent(context, intent);
		}

	}

	/**
	 * Shows the checking dialog. After 500 ms, CANCEL_SIMPLE_CHECK closes it and shows the rating,
	 * which depends only on the security type.
	 */
	private void simpleSafeScan() {
		mProgressCheck.setMessage("正在进行安全扫描...");
		mProgressCheck.show();
		mHandler.sendEmptyMessageDelayed(CANCEL_SIMPLE_CHECK, 500);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked masks the password; unchecked switches et_pwd, the field of the latest password
		// dialog, to a visible-password input type.
		if (isChecked) {
			et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}

	/**
	 * Classifies mAccessPoint through connectHotSpot, then acts on at most one of the two flags it
	 * sets. When both are false (null, ad-hoc, or already the current network), nothing happens.
	 * Each path that starts an attempt opens the progress dialog and, if the network is accepted,
	 * starts the 40-second timeout.
	 */
	public void connect() {
		connectHotSpot(mAccessPoint);
		if (isNewNetwork) {
			// showDialog(PROGRESS_DIALOG) builds the progress dialog through onCreateDialog/getProgressBar,
			// which also sets mProgressDialog. The broadcast handlers only react to connection
			// events while mProgressDialog is non-null.
			showDialog(PROGRESS_DIALOG);
			// The number of open networks to keep is read from secure settings, defaulting to 10
			// when the setting is missing, and passed to Wifi.connectToNewNetwork.
			mNumOpenNetworksKept = Settings.Secure.getInt(
					SearchWifiView.this.getContentResolver(),
					Settings.Secure.WIFI_NUM_OPEN_NETWORKS_KEPT, 10);
			// The password source, in order: none for an open network, then the access point's
			// stored non-empty password, then the trimmed text typed in et_pwd, or "" if no
			// password dialog is bound.
			boolean connResult;
			// 已保存密码则用保存的密码连接，否则用输入的密码
			if (mIsOpenNetwork) {
				connResult = Wifi.connectToNewNetwork(this, mWifiManager,
						mAccessPoint, null, mNumOpenNetworksKept);
			} else if (mAccessPoint.getPassword() != null
					&& !mAccessPoint.getPassword().equals("")) {
				connResult = Wifi.connectToNewNetwork(this, mWifiManager,
						mAccessPoint, mAccessPoint.getPassword(),
						mNumOpenNetworksKept);
			} else {
				connResult = Wifi.connectToNewNetwork(this, mWifiManager,
						mAccessPoint, et_pwd == null ? "" : et_pwd.getText()
								.toString().trim(), mNumOpenNetworksKept);
			}
			// A rejected new network closes the progress dialog at once and starts no timeout.
			// removeDialog, rather than dismiss, makes the next showDialog(PROGRESS_DIALOG) build a fresh
			// dialog.
			if (!connResult) {
				Toast.makeText(this, getString(R.string.connect_pwd_error),
						Toast.LENGTH_SHORT).show();
				removeDialog(PROGRESS_DIALOG);
				mProgressDialog = null;
				et_pwd = null;
			} else {
				// 线程连接超时
				threadTimeOut();
			}
		}
		if (isConfiguredNetwork) {
			showDialog(PROGRESS_DIALOG);
			// Starting at false means that a missing saved configuration closes the progress
			// dialog instead of attempting a connection.
			boolean connResult = false;
			if (config != null) {
				connResult = Wifi.connectToConfiguredNetwork(this, mWifiManager,
						config, false);
			}
			// The timeout starts only when the configured network was accepted; a rejected one
			// closes the progress dialog at once.
			if (connResult) {
				threadTimeOut();
			} else {
				removeDialog(PROGRESS_DIALOG);
				mProgressDialog = null;
			}
		}
	}

	/**
	 * 设置一个线程超时执行机制
	 */
	public void threadTimeOut() {
		// Schedules CONNECT_TIMEOUT 40000 ms (40 s) ahead unless a timer and task are both already
		// set, so repeated calls do not stack timeouts. The timer runs on a daemon thread and only
		// posts to mHandler, which handles the timeout on the main thread.
		if (timer == null || task == null) {
			timer = new Timer(true);
			task = new TimerTask() {
				public void run() {
					mHandler.sendEmptyMessage(CONNECT_TIMEOUT);
				}
			};
			timer.schedule(task, 40000);
		}
	}

	/**
	 * Cancels and nulls both fields so that the next threadTimeOut schedules a fresh timer. With
	 * nothing pending, it does nothing.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

	/**
	 * The flags are reset first, so a null or ad-hoc access point leaves nothing to connect.
	 */
	public void connectHotSpot(AccessPoint mAccessPoint) {
		// 判断为新AP、已配置AP、当前连接AP
		isNewNetwork = false;
		isConfiguredNetwork = false;
		// The parameter shadows the mAccessPoint field; connect passes that field, so both name
		// the same access point.
		if (mAccessPoint == null) {
			Toast.makeText(this, getString(R.string.connect_select_ap),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 连接Adhoc无效，直接取消
		if (isAdHoc(mAccessPoint)) {
			Toast.makeText(this, getString(R.string.connect_no_ap),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The security type read from the scan result selects the saved configuration; if none is
		// found, the network counts as new.
		mScanResultSecurity = Wifi.ConfigSec
				.getScanResultSecurity(mAccessPoint);
		// 扫描结果SSID加密方式
		config = Wifi.getWifiConfiguration(mWifiManager, mAccessPoint,
				mScanResultSecurity);

		if (config == null) {
			isNewNetwork = true;
		} else {
			// A saved configuration counts as current when its status is CURRENT, or when the
			// connection info has the same SSID and BSSID. A current network sets neither flag, so
			// connect does nothing for it.
			boolean isCurrentNetwork_ConfigurationStatus = false;
			/*
			 * static final int CURRENT = 0; static final int DISABLED = 1;
			 * static final int ENABLED = 2;
			 */
			if (config.status == WifiConfiguration.Status.CURRENT) {
				isCurrentNetwork_ConfigurationStatus = true;
			}

			WifiInfo info = mWifiManager.getConnectionInfo();
			boolean isCurrentNetwork_WifiInfo = ((info != null)
					&& TextUtils.equals(info.getSSID(), mAccessPoint.getSSID()) && TextUtils
						.equals(info.getBSSID(), mAccessPoint.getBSSID()));

			if (isCurrentNetwork_ConfigurationStatus
					|| isCurrentNetwork_WifiInfo) {

			} else {
				isConfiguredNetwork = true;
			}
		}

		// 配置方式
		mIsOpenNetwork = Wifi.ConfigSec.isOpenNetwork(mScanResultSecurity);

	}

	/**
	 * Ad-hoc networks are recognised by "IBSS" anywhere in the capabilities string, e.g. "[IBSS]".
	 */
	private boolean isAdHoc(AccessPoint mAccessPoint) {
		String s = mAccessPoint.getCapabilities();
		if (s.indexOf("IBSS") != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * onCreateDialog builds this for PROGRESS_DIALOG and stores it in mProgressDialog, which marks
	 * an attempt as running. setCancelable(false) stops back and outside touches from dismissing
	 * it, so the listener handles back itself: it closes the dialog, nulls the attempt fields and
	 * posts USER_BACK, which undoes the attempt. Returning false leaves the key event unconsumed.
	 */
	private ProgressDialog getProgressBar() {
		// 连接等待进度条
		ProgressDialog progressBar = new ProgressDialog(this);
		progressBar.setTitle(null);
		progressBar.setCancelable(false);
		progressBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (mProgressDialog != null) {
						// 按下back键，退回到初始界面，需要关闭进度条！
						removeDialog(PROGRESS_DIALOG);
					}
					mProgressDialog = null;
					et_pwd = null;
					mHandler.sendEmptyMessage(USER_BACK);
				}
				return false;
			}
		});

		NetworkInfo mWifi = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The first message depends on whether Wi-Fi is already connected or connecting when the
		// dialog is built.
		if (mWifi.isConnectedOrConnecting()) {
			progressBar.setMessage(getString(R.string.connect_change_ap));
		} else {
			progressBar.setMessage(getString(R.string.connect_new_ap));
		}

		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog = progressBar;
		return progressBar;
	}

	/**
	 * Builds mProgressCheck once. A back press cancels it and, if a probe receiver is registered,
	 * unregisters it and clears mIsOperator, so that probe's result is not reported.
	 */
	private void initCheckProgress() {
		// 检测等待进度条
		ProgressDialog progressBar = new ProgressDialog(this);
		progressBar.setTitle(null);
		progressBar.setCancelable(false);
		progressBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (mProgressCheck != null) {
						mProgressCheck.cancel();
						if (mNetTestReceiver != null) {
							unregisterReceiver(mNetTestReceiver);
							mNetTestReceiver = null;
							mIsOperator = false;
						}
					}
				}
				return false;
			}
		});
		progressBar.setMessage(getString(R.string.checking));

		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressCheck = progressBar;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Dialog id 0 is the connection progress dialog used by showDialog and removeDialog.
		// It shares its value with the message code START_SCAN, but the two are separate
		// namespaces.
		case PROGRESS_DIALOG:
			dialog = getProgressBar();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Removes the configuration with this id, then saves the configuration list so the removal is
	 * kept.
	 */
	private void deleteNetwork(int configId) {
		mWifiManager.removeNetwork(configId);
		mWifiManager.saveConfiguration();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops a pending CONNECT_TIMEOUT from running after the activity is
		// gone. Both receivers are unregistered, the probe one only if still registered.
		cancelTimer();
		unregisterReceiver(mReceiver);
		if (mNetTestReceiver != null) {
			unregisterReceiver(mNetTestReceiver);
			mNetTestReceiver = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause and onResume report the activity's session to the analytics agent in pairs.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posting WIFI_LIST_MODE on every resume reapplies the saved list mode to the header icon
		// and adapter and rebuilds the list.
		mHandler.sendEmptyMessage(WIFI_LIST_MODE);
		MobclickAgent.onResume(this);
	}

	/**
	 * Dispatches the five registered actions. The final else catches what is left, which among
	 * these actions is the supplicant state change. A missing Wi-Fi state extra defaults to
	 * WIFI_STATE_UNKNOWN, which falls into handleWifiStateChanged's default case.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				handleWifiStateChanged(intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_UNKNOWN));
			} else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
				handleWifiScanResults(context, intent);
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				handleWifiConnected(context, intent);
			} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				handleWifiConnectionStateChanged(context, intent);
			} else {
				handleSupplicantStateChanged(
						(SupplicantState) intent
								.getParcelableExtra(WifiManager.EXTRA_NEW_STATE),
						intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR),
						intent.getIntExtra(
								WifiManager.EXTRA_SUPPLICANT_ERROR, 0));
			}
		}
	};

	/**
	 * Runs queued work on the main thread: timer callbacks, delayed dialog steps and failure
	 * handling all pass through here. CONNECT_TIMEOUT closes the progress dialog itself, while
	 * CONNECT_FAIL and USER_BACK expect the sender to have closed it. All three clear mIsOperator,
	 * cancel the timer and call connectFail before showing a toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// START_SCAN only swaps the refresh button for the spinner; each caller resumes the
			// scanner before posting it.
			case START_SCAN:
				btn_header_refresh.setVisibility(View.INVISIBLE);
				pb_header.setVisibility(View.VISIBLE);
				break;
			case WIFI_LIST_MODE:
				if (mPreferencesUtil.getWifiListMode()) {
					iv_header_mode.setBackgroundResource(R.drawable.list_mode_professional);
					mWifiListAdapter.setProfessionalModel(true);
					mWifiListAdapter.setWifilist(getAPList());
				} else {
					iv_header_mode.setBackgroundResource(R.drawable.list_mode_simple);
					mWifiListAdapter.setProfessionalModel(false);
					mWifiListAdapter.setWifilist(getAPList());
				}
				break;
			case CONNECT_TIMEOUT:
				mIsOperator = false;
				cancelTimer();
				removeDialog(PROGRESS_DIALOG);
				mProgressDialog = null;
				et_pwd = null;
				connectFail();
				Toast.makeText(SearchWifiView.this,getString(R.string.connect_timeout),Toast.LENGTH_SHORT).show();
				break;
			case CONNECT_FAIL:
				mIsOperator = false;
				cancelTimer();
				connectFail();
				Toast.makeText(SearchWifiView.this,getString(R.string.connect_fail),Toast.LENGTH_SHORT).show();
				break;
			case USER_BACK:
				mIsOperator = false;
				cancelTimer();
				connectFail();
				Toast.makeText(
						SearchWifiView.this,
						getString(R.string.connect_cancel_info1)
								+ mAccessPoint.getSSID()
								+ getString(R.string.connect_cancel_info2),
						Toast.LENGTH_SHORT).show();
				break;
			// Ends simpleSafeScan's brief progress display and shows its rating.
			case CANCEL_SIMPLE_CHECK:
				mProgressCheck.cancel();
				showSafeScanDialog();
				break;
			case OPERATOR_CHECK:
				showOperatorsAPDialog();
				break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each scan method returns true only once initData has created mScanner. startScan forces an
	 * immediate scan; resumeScan and stopScan resume and pause the scanner.
	 */
	public boolean startScan() {
		boolean bRet = false;
		if (mScanner != null) {
			mScanner.forceScan();
			bRet = true;
		}
		return bRet;
	}

	public boolean resumeScan() {
		boolean bRet = false;
		if (mScanner != null) {
			mScanner.resume();
			bRet = true;
		}
		return bRet;

	}

	public boolean stopScan() {
		boolean bRet = false;
		if (mScanner != null) {
			mScanner.pause();
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Shown when Wi-Fi is off: the list and the empty placeholder are hidden behind the sleep
	 * animation. stopAnim reverses this.
	 */
	private void startAnim() {
		animSleep.start();
		lv_wifi.setVisibility(View.GONE);
		img.setVisibility(View.VISIBLE);
		iv_no_wifi.setVisibility(View.GONE);
	}

	private void stopAnim() {
		animSleep.stop();
		img.setVisibility(View.GONE);
		lv_wifi.setVisibility(View.VISIBLE);
		iv_no_wifi.setVisibility(View.GONE);
	}

	/**
	 * Hands the URL to whichever app handles ACTION_VIEW. If none is installed, startActivity
	 * throws ActivityNotFoundException.
	 */
	private void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Whitelisted access points show their translation name; any other shows its remark name when
	 * non-empty, and its SSID otherwise. dialog_title must already be bound from the current
	 * dialog.
	 */
	private void setWifiName() {
		if (mAccessPoint.isSysWhiteList()) {
			dialog_title.setText(mAccessPoint.getTranslationName());
		} else if (mAccessPoint.getSecurity() == AccessPoint.SECURITY_UNKNOWN
				|| mAccessPoint.getSecurity() == AccessPoint.SECURITY_NONE
				|| mAccessPoint.getSecurity() == AccessPoint.SECURITY_WEP) {
			if (mAccessPoint.getRemarkName() != null
					&& !mAccessPoint.getRemarkName().equals("")) {
				dialog_title.setText(mAccessPoint.getRemarkName());
			} else {
				dialog_title.setText(mAccessPoint.getSSID());
			}
		} else if (mAccessPoint.getRemarkName() != null
				&& !mAccessPoint.getRemarkName().equals("")) {
			dialog_title.setText(mAccessPoint.getRemarkName());
		} else {
			dialog_title.setText(mAccessPoint.getSSID());
		}
	}
	/**
	 * Uses et_pwd's window token, so it must run before et_pwd is set to null; onClick calls it
	 * while the password dialog is still bound.
	 */
	private void hideSoftKey() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
	}
}
