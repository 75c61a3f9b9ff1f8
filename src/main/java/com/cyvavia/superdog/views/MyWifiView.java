/*
 * Shows the user's saved Wi-Fi networks in one list that switches between a white list and a black
 * list. The white list is rebuilt from the device's saved network configurations merged with
 * records the app stores, and the black list comes from app records. Both lists are filtered by
 * matchingSysWhiteList. onResume loads the data, builds the adapter and always starts on the white
 * list. Tapping an item stores it in accessPoint and opens a dialog, and that dialog's buttons
 * come back to onClick to edit a remark, remove a saved network or take an entry off the black
 * list, after which the list is refreshed.
 */
package com.cyvavia.superdog.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvavia.superdog.R;
import com.cyvavia.superdog.SuperDogApplication;
import com.cyvavia.superdog.adaptera.MyWifiListViewAdapter;
import com.cyvavia.superdog.constants.SearchConstant;
import com.cyvavia.superdog.dialog.DialogFactory;
import com.cyvavia.superdog.model.AccessPoint;
import com.cyvavia.superdog.model.SysWhiteListModel;
import com.cyvavia.superdog.model.UserUpdateWifiInfoModel;
import com.cyvavia.superdog.service.AccessPointService;
import com.cyvavia.superdog.service.UserUpdateWifiService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for both list buttons and for every dialog row or button, and
 * onClick tells them apart by view id.
 */
public class MyWifiView extends Activity implements View.OnClickListener {

	private AccessPointService accessPointService;
	private UserUpdateWifiService userUpdateWifiService;
	/**
	 * Assigned in getData, so it is only usable after the first onResume.
	 */
	private WifiManager mWifiManager;

	private ListView myWifiListView;
	private RelativeLayout wifiListNullRelativeLayout;
	private Button whiteListBtn, blackListBtn;
	private LinearLayout buttonLayout;
	private MyWifiListViewAdapter adapter; // 白名单适配器
	private ImageView iv_title, listNullIcon;
	/**
	 * Holds only the most recently built dialog, because each show method replaces it and every
	 * cancel call acts on it.
	 */
	private Dialog mDialog;
	private LinearLayout ll_remove_white_list, ll_remove_black_list,
			ll_modify_remark, ll_cancel;
	/**
	 * Rebound by each dialog builder, so it always points into the dialog that is currently
	 * showing.
	 */
	private TextView wifi_name_tv;
	private EditText remark_editText;
	private Spinner wifi_site_spinner;
	private Button setting_wifi_remark_btn, dialog_cancel_btn;

	private List<WifiConfiguration> sysConfigurations;
	private List<AccessPoint> whiteInfoModels; // 白名单数据源
	private List<AccessPoint> blackInfoModels; // 黑名单数据源
	private List<SysWhiteListModel> sysWhiteListModels; // 系统白名单
	/**
	 * The item last tapped in the list, written by ListViewOnItemClick and read by the dialog
	 * handlers in onClick.
	 */
	private AccessPoint accessPoint;

	/**
	 * Taken off the screen width once in initView, so a 720-pixel SCREEN_WIDTH gives dialogs 690
	 * pixels.
	 */
	private final int DIALOG_X_OFFSET = 30;
	private int dialog_width = 0;
	/**
	 * Set as a side effect of getUserUpdateWifiInfoModel and passed to addOrUpdateWifiInfo as its
	 * update flag.
	 */
	private boolean isExist = false;

	/**
	 * Only creates the services and binds views here, because loading data and building the
	 * adapter happen in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywifiview);
		accessPointService = new AccessPointService(this);
		userUpdateWifiService = new UserUpdateWifiService(this);
		initView();
	}

	/**
	 * Order matters: the stored white records are first reduced to those with a saved system
	 * configuration, and only then filtered against the system white list.
	 */
	private void getData() {
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		whiteInfoModels = userUpdateWifiService.getUserWhiteWifiInfoModels();
		blackInfoModels = userUpdateWifiService.getUserBlackWifiInfoModels();
		SuperDogApplication superDogApplication = (SuperDogApplication) getApplication();
		sysWhiteListModels = superDogApplication.getSysWhiteListModels();
		sysConfigurations = accessPointService.getConfiguredNetworks();
		whiteInfoModels = getWhiteList(whiteInfoModels, sysConfigurations);
		whiteInfoModels = accessPointService.matchingSysWhiteList(
				whiteInfoModels, sysWhiteListModels);
	}

	/**
	 * 获取有效的白名单
	 * 
	 * @param models
	 *            应用内白名单数据源
	 * @param sysConfigurations
	 *            系统已保存的网络配置
	 * @return 有效白名单列表
	 */
	private List<AccessPoint> getWhiteList(List<AccessPoint> models,
			List<WifiConfiguration> sysConfigurations) {
		// Builds one entry per saved system configuration, in configuration order, so app records
		// without a matching configuration are dropped. Each configuration takes the first app
		// record whose SSID in quotes equals its SSID. If none matches, an entry is built from the
		// configuration itself. Example with models [A, B] and a configuration whose SSID is "C"
		// in quotes: j=0 misses (num=1), j=1 misses (num=2, which equals the size), so a new entry
		// for C is added.
		List<AccessPoint> myModel = new ArrayList<AccessPoint>();
		for (int i = 0; i < sysConfigurations.size(); i++) {
			// Counts mismatches for this configuration, and it reaches models.size() only when the
			// last model has also missed.
			int num = 0;
			if (models.size() != 0) {
				for (int j = 0; j < models.size(); j++) {
					// Text SSIDs in WifiConfiguration are wrapped in double quotes, so the app's
					// bare SSID is quoted before comparing.
					if (sysConfigurations.get(i).SSID.equals("\""
							+ models.get(j).getSSID() + "\"")) {
						myModel.add(models.get(j));
						break;
					}
					num++;
					if (num == models.size()) {
						AccessPoint model = new AccessPoint();
						model.setBSSID(sysConfigurations.get(i).BSSID);
						// Drops the first and last characters to remove the quotes, so a quoted
						// Home becomes Home.
						model.setSSID(sysConfigurations.get(i).SSID.substring(1,
								sysConfigurations.get(i).SSID.length() - 1));
						// Entries that come only from the system are flagged sysConf and get
						// wifiType 0, site type 3 and the configuration's networkId.
						model.setSysConf(true);
						model.setWifiType(0);
						model.setWifiSiteType(3);
						model.setConfID(sysConfigurations.get(i).networkId);
						myModel.add(model);
					}
				}
			} else {
				// With no app records there is nothing to match, so every configuration becomes an
				// entry with the same defaults as above.
				AccessPoint model = new AccessPoint();
				model.setBSSID(sysConfigurations.get(i).BSSID);
				model.setSSID(sysConfigurations.get(i).SSID.substring(1,
						sysConfigurations.get(i).SSID.length() - 1));
				model.setSysConf(true);
				model.setWifiSiteType(3);
				model.setWifiType(0);
				model.setConfID(sysConfigurations.get(i).networkId);
				myModel.add(model);
			}
		}
		return myModel;
	}

	private void initView() {
		// Computed once, and every dialog builder uses it as the content width.
		dialog_width = SearchConstant.SCREEN_WIDTH - DIALOG_X_OFFSET;
		iv_title = (ImageView) findViewById(R.id.iv_title);
		iv_title.setBackgroundResource(R.drawable.title_mywifi);

		myWifiListView = (ListView) findViewById(R.id.wifiTypeListView);
		whiteListBtn = (Button) findViewById(R.id.whiteBtn);
		blackListBtn = (Button) findViewById(R.id.blackBtn);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		buttonLayout.setBackgroundResource(R.drawable.my_wifi_white);
		whiteListBtn.setBackgroundResource(R.drawable.white_press);
		blackListBtn.setBackgroundResource(R.drawable.black_off);

		whiteListBtn.setOnClickListener(this);
		blackListBtn.setOnClickListener(this);

		wifiListNullRelativeLayout = (RelativeLayout) findViewById(R.id.whiteListNull);
		listNullIcon = (ImageView) findViewById(R.id.listNullIcon);
	}

	/**
	 * 初始化listView
	 */
	private void initAdapter() {
		// Runs on every resume, so a new adapter and listener replace the old ones, both over the
		// freshly loaded white list.
		if (whiteInfoModels.size() == 0) {
			hideListView(true);
		} else {
			showListView();
		}
		adapter = new MyWifiListViewAdapter(this, whiteInfoModels); // 设置适配器
		myWifiListView.setAdapter(adapter);
		myWifiListView.setOnItemClickListener(new ListViewOnItemClick(
				whiteInfoModels, true));
	}

	/**
	 * Used for ordinary white entries: it has rows to modify the remark, remove the network and
	 * cancel.
	 */
	private void showWhiteDialog() {
		mDialog = new DialogFactory(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_my_write,
				null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);

		ll_modify_remark = (LinearLayout) view
				.findViewById(R.id.dialog_modify_remark);
		ll_modify_remark.setOnClickListener(this);
		ll_remove_white_list = (LinearLayout) view
				.findViewById(R.id.dialog_remove_white);
		ll_remove_white_list.setOnClickListener(this);
		ll_cancel = (LinearLayout) view.findViewById(R.id.dialog_cancel);
		ll_cancel.setOnClickListener(this);
		wifi_name_tv = (TextView) view.findViewById(R.id.wifi_name_tv);
		mDialog.show();
	}

	/**
	 * Used for system white list entries, and it has no remark row, so only remove and cancel are
	 * offered.
	 */
	private void showWhiteNoNoteDialog() {
		mDialog = new DialogFactory(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_my_no_note_, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);

		ll_remove_white_list = (LinearLayout) view
				.findViewById(R.id.dialog_remove_white);
		ll_remove_white_list.setOnClickListener(this);
		ll_cancel = (LinearLayout) view.findViewById(R.id.dialog_cancel);
		ll_cancel.setOnClickListener(this);
		wifi_name_tv = (TextView) view.findViewById(R.id.wifi_name_tv);
		mDialog.show();
	}

	/**
	 * Offers only remove-from-black-list and cancel.
	 */
	private void showBlackDialog() {
		mDialog = new DialogFactory(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_my_black,
				null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);

		ll_remove_black_list = (LinearLayout) view
				.findViewById(R.id.dialog_remove_black);
		ll_remove_black_list.setOnClickListener(this);
		ll_cancel = (LinearLayout) view.findViewById(R.id.dialog_cancel);
		ll_cancel.setOnClickListener(this);
		wifi_name_tv = (TextView) view.findViewById(R.id.wifi_name_tv);
		mDialog.show();
	}

	/**
	 * Reads accessPoint to prefill the fields, so it relies on an item having been tapped first.
	 */
	private void showModifyRemarkDialog() {
		mDialog = new DialogFactory(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_wifi_note, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);
		wifi_site_spinner = (Spinner) view.findViewById(R.id.wifi_site_spinner);
		remark_editText = (EditText) view.findViewById(R.id.wifi_remark);
		setting_wifi_remark_btn = (Button) view
				.findViewById(R.id.setting_wifi_remark);
		dialog_cancel_btn = (Button) view.findViewById(R.id.dialog_cancel);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.spinner_item,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		wifi_site_spinner.setAdapter(adapter);
		wifi_site_spinner.setEnabled(true);
		setting_wifi_remark_btn.setOnClickListener(this);
		dialog_cancel_btn.setOnClickListener(this);
		mDialog.show();
		remark_editText.setText(accessPoint.getRemarkName()); // 弹出的对话框先设置成以前的备注名称
		// Site type 3, which system-only entries get, is shown as spinner position 0; other types
		// are used directly as the position, so type 2 selects position 2.
		if (accessPoint.getWifiSiteType() == 3) {
			wifi_site_spinner.setSelection(0); // 显示普通
		} else {
			wifi_site_spinner.setSelection(accessPoint.getWifiSiteType());
		}
	}

	/**
	 * listView显示
	 */
	private void showListView() {
		// Shows the list and hides the empty-state layout; hideListView does the reverse.
		myWifiListView.setVisibility(View.VISIBLE);
		wifiListNullRelativeLayout.setVisibility(View.GONE);
	}

	/**
	 * listView隐藏
	 */
	private void hideListView(boolean isWhite) {
		// The flag only picks which empty-state icon is shown.
		myWifiListView.setVisibility(View.GONE);
		wifiListNullRelativeLayout.setVisibility(View.VISIBLE);
		if (isWhite) {
			listNullIcon.setBackgroundResource(R.drawable.white_list_null);
		} else {
			listNullIcon.setBackgroundResource(R.drawable.black_list_null);
		}
	}

	/**
	 * listView点击事件监听器
	 */
	private class ListViewOnItemClick implements AdapterView.OnItemClickListener {

		/**
		 * Holds the list object that was current when the listener was made. The refresh methods
		 * reassign the list fields, so they also install a new listener to keep positions matching
		 * the adapter's data.
		 */
		private List<AccessPoint> wifiList;
		private boolean isWhite;

		public ListViewOnItemClick(List<AccessPoint> wifiList, boolean isWhite) {
			super();
			this.wifiList = wifiList;
			this.isWhite = isWhite;
		}

		/**
		 * The dialog is shown before the name is set, because the show methods are what bind
		 * wifi_name_tv.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			accessPoint = wifiList.get(position);
			if (isWhite) {
				// 系统白名单
				if (accessPoint.isSysWhiteList()) {
					// System white list entries get the dialog without the remark row.
					showWhiteNoNoteDialog();
				} else {
					showWhiteDialog();
				}
			} else {
				showBlackDialog();
			}
			// 系统白名单提示
			if (accessPoint.isSysWhiteList()) {
				// The label is the translation name for system white list entries, otherwise a
				// non-empty remark, otherwise the SSID.
				wifi_name_tv.setText(accessPoint.getTranslationName());
			} else {
				// A remark that is null or an empty string falls back to the SSID.
				if (accessPoint.getRemarkName() != null
						&& !accessPoint.getRemarkName().equals("")) {
					wifi_name_tv.setText(accessPoint.getRemarkName());
				} else {
					wifi_name_tv.setText(accessPoint.getSSID());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Shared by the remark and remove-black cases, each of which assigns it before use.
		UserUpdateWifiInfoModel wifiObject;
		switch (v.getId()) {
		case R.id.whiteBtn:
			// 白名单
			if (whiteInfoModels.size() == 0) {
				hideListView(true);
			} else {
				showListView();
			}
			// 重新设置listView，以便白名单和黑名单的点击事件互换
			adapter.setWifiInfoModels(whiteInfoModels);
			// Switches tabs using the whiteInfoModels already in memory, with no reload.
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
			myWifiListView.setOnItemClickListener(new ListViewOnItemClick(
					whiteInfoModels, true));
			buttonLayout.setBackgroundResource(R.drawable.my_wifi_white);
			whiteListBtn.setBackgroundResource(R.drawable.white_press);
			blackListBtn.setBackgroundResource(R.drawable.black_off);
			break;

		case R.id.blackBtn:
			// 黑名单
			blackInfoModels = accessPointService.matchingSysWhiteList(
					blackInfoModels, sysWhiteListModels); // 过滤取得有效的黑名单数据
			// The black list is filtered again on every press of its button before the empty
			// check.
			if (blackInfoModels.size() == 0) {
				hideListView(false);
			} else {
				showListView();
			}
			// 重新设置listView，以便白名单和黑名单的点击事件互换
			adapter.setWifiInfoModels(blackInfoModels);
			adapter.notifyDataSetInvalidated();
			adapter.notifyDataSetChanged();
			myWifiListView.setOnItemClickListener(new ListViewOnItemClick(
					blackInfoModels, false));
			buttonLayout.setBackgroundResource(R.drawable.my_wifi_black);
			whiteListBtn.setBackgroundResource(R.drawable.white_off);
			blackListBtn.setBackgroundResource(R.drawable.black_press);
			break;

		case R.id.dialog_modify_remark:
			// 修改备注
			MobclickAgent.onEvent(this, "set_name");
			// The action dialog is cancelled first, because showModifyRemarkDialog overwrites
			// mDialog.
			mDialog.cancel();
			showModifyRemarkDialog();
			break;

		// Remarks are stored under the BSSID, so an entry without one only gets a toast.
		case R.id.setting_wifi_remark:
			MobclickAgent.onEvent(this, "set_name_ok");
			// Fetches any existing record for this BSSID, so the remark is updated in place rather
			// than added twice.
			if (accessPoint.getBSSID() == null) {
				Toast.makeText(this, "对不起，该热点获取不到MAC地址，不支持中文备注功能!",
						Toast.LENGTH_SHORT).show();
			} else {
				wifiObject = userUpdateWifiService.getExistWifiInfoModels(accessPoint
						.getBSSID());
				if (wifiObject == null) {
					wifiObject = new UserUpdateWifiInfoModel();
					wifiObject.setSsid(accessPoint.getSSID());
					wifiObject.setBSsid(accessPoint.getBSSID());
					wifiObject.setPassword("");
					// A new record is stored as wifiType 1 with an empty password and
					// auto-connection 1, and added with the update flag false.
					wifiObject.setWifiType(1);
					// The spinner position is stored as the site type, matching the mapping in
					// showModifyRemarkDialog.
					wifiObject.setWifiSiteType(wifi_site_spinner
							.getSelectedItemPosition());
					// Whatever the edit box holds is saved, including an empty string.
					wifiObject.setRemarkName(remark_editText.getEditableText()
							.toString());
					wifiObject.setAutoConnection(1);
					userUpdateWifiService.addOrUpdateWifiInfo(wifiObject, false);
				} else {
					// An existing record keeps its other fields; only the type, site type and
					// remark change, and it is saved with the update flag true.
					wifiObject.setWifiType(1);
					wifiObject.setWifiSiteType(wifi_site_spinner
							.getSelectedItemPosition());
					wifiObject.setRemarkName(remark_editText.getEditableText()
							.toString());
					userUpdateWifiService.addOrUpdateWifiInfo(wifiObject, true);
				}
			}
			// Runs on both paths, so the list is refreshed even after the no-BSSID toast.
			updateWhiteList();
			mDialog.cancel();
			break;

		// Shared by the cancel row of the action dialogs and the cancel button of the remark
		// dialog, since both use the id dialog_cancel.
		case R.id.dialog_cancel:
			// 取消
			mDialog.cancel();
			break;

		case R.id.dialog_remove_white:
			// 取消自动连接
			MobclickAgent.onEvent(this, "cancel_auto_connect");
			// Scans every saved configuration, so all configurations that match are removed, not
			// just the first.
			List<WifiConfiguration> temp = mWifiManager
					.getConfiguredNetworks();
			for (WifiConfiguration wifi : temp) {
				// BSSIDs are compared when both sides have one; otherwise the configuration's
				// unquoted SSID is compared with the entry's SSID.
				if ((accessPoint.getBSSID() != null) && (wifi.BSSID != null)) {
					if (wifi.BSSID.equals(accessPoint.getBSSID())) {
						mWifiManager.removeNetwork(wifi.networkId);
						mWifiManager.saveConfiguration();
					}
				} else {
					if (wifi.SSID.substring(1, wifi.SSID.length() - 1).equals(
							accessPoint.getSSID())) {
						mWifiManager.removeNetwork(wifi.networkId);
						mWifiManager.saveConfiguration();
					}
				}
			}
			// Reads the configurations again, so removed networks no longer give entries in the
			// rebuilt white list.
			updateWhiteList();
			// The app's own record can only be deleted when a BSSID is known, since it is keyed by
			// BSSID.
			if (accessPoint.getBSSID() != null) {
				userUpdateWifiService.deleteItem(accessPoint.getBSSID());
			}
			mDialog.cancel();
			Toast.makeText(this, getString(R.string.remove_hot),
					Toast.LENGTH_SHORT).show();
			break;

		// The record is set back to wifiType 0 and saved, and then the black list view is reloaded
		// so the entry drops out.
		case R.id.dialog_remove_black:
			// 移除黑名单
			MobclickAgent.onEvent(this, "remove_black");
			// Must run before the save call, because it sets isExist, which that call reads.
			wifiObject = getUserUpdateWifiInfoModel();
			userUpdateWifiService.addOrUpdateWifiInfo(wifiObject, isExist);
			updateBlackList();
			mDialog.cancel();
			Toast.makeText(this, "成功移出黑名单", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	/**
	 * Reloads all data and resets the buttons to the white tab, so returning to this screen always
	 * shows the white list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getData();
		initAdapter();
		whiteListBtn.setBackgroundResource(R.drawable.white_press);
		blackListBtn.setBackgroundResource(R.drawable.black_off);
		buttonLayout.setBackgroundResource(R.drawable.my_wifi_white);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 刷新白名单数据
	 */
	private void updateWhiteList() {
		// 设置白名单
		whiteInfoModels = userUpdateWifiService.getUserWhiteWifiInfoModels();
		// Repeats the white-list steps of getData but reuses the sysWhiteListModels loaded there.
		sysConfigurations = accessPointService.getConfiguredNetworks();
		whiteInfoModels = getWhiteList(whiteInfoModels, sysConfigurations);
		whiteInfoModels = accessPointService.matchingSysWhiteList(
				whiteInfoModels, sysWhiteListModels);
		if (whiteInfoModels.size() == 0) {
			hideListView(true);
		} else {
			showListView();
		}
		myWifiListView.setOnItemClickListener(new ListViewOnItemClick(
				whiteInfoModels, true));
		adapter.setWifiInfoModels(whiteInfoModels);
		adapter.notifyDataSetInvalidated();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 刷新黑名单数据
	 */
	private void updateBlackList() {
		// Reloads the black records from the app store and filters them against the system white
		// list loaded in getData.
		blackInfoModels = userUpdateWifiService.getUserBlackWifiInfoModels();
		blackInfoModels = accessPointService.matchingSysWhiteList(
				blackInfoModels, sysWhiteListModels); // 过滤出有效的黑名单
		if (blackInfoModels.size() == 0) {
			hideListView(false);
		} else {
			showListView();
		}
		myWifiListView.setOnItemClickListener(new ListViewOnItemClick(
				blackInfoModels, false));
		adapter.setWifiInfoModels(blackInfoModels);
		adapter.notifyDataSetInvalidated();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取移出黑名单所需的对象
	 */
	private UserUpdateWifiInfoModel getUserUpdateWifiInfoModel() {
		// Looks up the record by BSSID. If none exists, a new record with default fields is built
		// and isExist becomes false. If one exists, only its wifiType is set to 0 and isExist
		// becomes true.
		UserUpdateWifiInfoModel wifiObject = userUpdateWifiService.getExistWifiInfoModels(accessPoint
				.getBSSID());
		if (wifiObject == null) {
			wifiObject = new UserUpdateWifiInfoModel();
			wifiObject.setSsid(accessPoint.getSSID());
			wifiObject.setBSsid(accessPoint.getBSSID());
			wifiObject.setPassword("");
			wifiObject.setWifiType(0);
			wifiObject.setWifiSiteType(0);
			wifiObject.setRemarkName("");
			wifiObject.setSecurityLevel(0);
			wifiObject.setAutoConnection(1);
			isExist = false;
		} else {
			isExist = true;
			wifiObject.setWifiType(0);
		}
		return wifiObject;
	}
}
