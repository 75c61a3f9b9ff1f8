/*
 * Main screen built as an ActivityGroup: a bottom GridView of tabs picks which child activity the
 * local activity manager starts, and that child's window is placed inside the container layout. On
 * creation it sizes dialogs and the popup menu from the screen constants, builds the tabs and
 * opens tab 0 after a short delay, starts a background version check, and then creates the popup
 * menu. The result of the check returns to the main thread through mHandler messages 23 and 24,
 * which open the update dialog; its download button starts a separate update service. Back and
 * Menu toggle the popup menu or raise an exit dialog that can also turn Wi‑Fi off. The exit and
 * update dialogs share mDialog, which is cancelled together with any running check on destroy.
 */
package com.cyvavia.superdog;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvavia.superdog.adaptera.GridViewAdapter;
import com.cyvavia.superdog.constants.SearchConstant;
import com.cyvavia.superdog.constants.TabConstant;
import com.cyvavia.superdog.dialog.DialogFactory;
import com.cyvavia.superdog.model.AppVersionInfoModel;
import com.cyvavia.superdog.service.AppServiceImpl;
import com.cyvavia.superdog.service.AppVersionUpdateService;
import com.cyvavia.superdog.utils.UpdateTool;
import com.cyvavia.superdog.views.AboutView;
import com.cyvavia.superdog.views.FeedBackView;

import org.apache.http.HttpStatus;

public class SuperDogTabActivity extends ActivityGroup {

	private GridViewAdapter mBottomGridViewAdapter;
	private GridView mBottomGridView;
	private int mCurTab;
	private LinearLayout container;
	private WifiManager mWifiManager;
	private DialogFactory mDialog;
	private Button btn_exit, btn_cancel;
	private CheckBox exit_checkBox;
	/**
	 * Screen width minus DIALOG_X_OFFSET, so a 480 px wide screen gives 450 px wide dialogs.
	 */
	private int dialog_width = 0;
	private static final int DIALOG_CONSTANT = 0;
	private final int DIALOG_X_OFFSET = 30;
	private static final int AUTO_DOWNLOAD = 1;
	private static final int CLICK_DOWNLOAD = 2;
	private static final int INIT_EVENT = 256;
	private Button btn_menu_about;
	private Button btn_menu_feedback;
	private Button btn_menu_exit;
	private PopupWindow mPopupWindow;
	private AppVersionInfoModel appVersionInfoModel;
	public static ProgressDialog pBar;
	private AppVersionUpdateTask appVersionUpdateTask;
	/**
	 * Screen height relative to 800, used to scale the popup menu height: a 1280 px tall screen
	 * gives 1.6 and a 152 px menu.
	 */
	private float y_ratio = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout);
		dialog_width = SearchConstant.SCREEN_WIDTH - DIALOG_X_OFFSET;
		// The 800.0f literal forces float division, so a 480 px height gives 0.6 rather than 0.
		y_ratio = SearchConstant.SCREEN_HEIGHT / 800.0f;
		init();
		checkAppUpdate();
		// mPopupWindow exists only after this call; onKeyDown, onPause and the show/dismiss
		// helpers use it directly.
		initMenu();
	}

	private void init() {
		container = (LinearLayout) this.findViewById(R.id.container);
		mBottomGridView = (GridView) this.findViewById(R.id.bottom_tab);
		mBottomGridViewAdapter = new GridViewAdapter(SuperDogTabActivity.this,
				TabConstant.mImageViewArray);
		mBottomGridView.setAdapter(mBottomGridViewAdapter);
		mBottomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switchActivity(position);
			}
		});
		// This local handler shadows the mHandler field. It opens tab 0 from a message handled 250
		// ms later, because switchActivity calls getChildAt on the grid, which has child views
		// only after it has laid them out.
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INIT_EVENT:
					switchActivity(0);
					break;
				default:
					break;
				}
			}
		};
		// -1 means no tab is selected, so the first switchActivity skips clearing an old highlight
		// and its pos != mCurTab check passes for position 0.
		mCurTab = -1;
		mHandler.sendEmptyMessageDelayed(INIT_EVENT, 250);
	}

	private void switchActivity(int pos) {
		// Out-of-range positions and taps on the current tab are ignored, so reselecting a tab
		// changes nothing.
		if (pos >= 0 && pos < TabConstant.mTabClassArray.length
				&& mCurTab != pos) {
			if (mCurTab != -1) {
				mBottomGridView.getChildAt(mCurTab).setBackgroundDrawable(null);
			}
			mBottomGridView.getChildAt(pos).setBackgroundResource(
					R.drawable.tab_item_d);
			mCurTab = pos;

			container.removeAllViews();
			Intent intent = new Intent(this, TabConstant.mTabClassArray[pos]);
			// The id is fixed per position, e.g. "1 subactivity" for the second tab, so returning
			// to a tab gives the local activity manager the same id and intent as before.
			String Id = pos + " subactivity";
			Window subActivity = getLocalActivityManager().startActivity(Id,
					intent);
			// The child's decor view is what gets shown; it is stretched to fill the container
			// that was emptied above.
			View view = subActivity.getDecorView();
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			container.addView(view);
		}
	}

	/**
	 * Each call builds a new dialog and stores it in the shared mDialog, replacing whatever dialog
	 * was referenced there before.
	 */
	private void showExitDialog() {
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mDialog = new DialogFactory(SuperDogTabActivity.this, R.style.dialog);
		View view = LayoutInflater.from(SuperDogTabActivity.this).inflate(
				R.layout.dialog_exit, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(dialog_width,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mDialog.setContentView(view, param);
		exit_checkBox = (CheckBox) view.findViewById(R.id.exit_checkBox);
		btn_exit = (Button) view.findViewById(R.id.btn_exit);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		btn_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wi‑Fi is switched off only when the box is ticked and Wi‑Fi is enabled and not
				// already disabling; in every case the dialog then closes and the activity
				// finishes.
				if (exit_checkBox.isChecked()) {
					if (mWifiManager.isWifiEnabled()
							&& mWifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLING) {
						mWifiManager.setWifiEnabled(false);
					}
				}
				mDialog.cancel();
				finish();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.show();
	}

	/** Back closes the popup menu or asks to exit; menu toggles the popup menu. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPopupWindow.isShowing()) {
				dismissPopupWindow();
			} else {
				showExitDialog();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mPopupWindow.isShowing()) {
				dismissPopupWindow();
			} else {
				showPopupWindow();
			}
		}
		// Every key, Back and Menu included, is reported as not handled.
		return false;
	}

	// 异步检查版本更新
	private void checkAppUpdate() {
		// The AUTO_DOWNLOAD argument is passed through doInBackground into the model's update
		// type, which onPostExecute then checks.
		appVersionUpdateTask = new AppVersionUpdateTask();
		appVersionUpdateTask.execute(AUTO_DOWNLOAD);
	}

	private class AppVersionUpdateTask extends
			AsyncTask<Integer, Object, AppVersionInfoModel> {
		@Override
		protected AppVersionInfoModel doInBackground(Integer... params) {
			// Runs on a worker thread and also sets the appVersionInfoModel field, which the
			// update dialog later reads for the version and description.
			appVersionInfoModel = new AppServiceImpl(SuperDogTabActivity.this)
					.getOnlineAppVersion("Android");
			appVersionInfoModel.setUpdateType(params[0]);
			return appVersionInfoModel;
		}

		@Override
		protected void onPostExecute(AppVersionInfoModel result) {
			// Only results tagged AUTO_DOWNLOAD are handled; a new version needs an HTTP 200
			// response and a server version code that UpdateTool.isNew accepts against the
			// installed one.
			if (result.getUpdateType() == AUTO_DOWNLOAD) {
				boolean hasNewVersion = result.getRequestCode() == HttpStatus.SC_OK
						&& UpdateTool.isNew(result.getVersionCode(),
								UpdateTool.getVerCode(SuperDogTabActivity.this));
				// 23: forced update, 24: optional update
				if (hasNewVersion && result.isForce_update()) {
					// The dialog is opened through mHandler instead of directly, so it appears on
					// a later pass of the main message loop.
					mHandler.sendEmptyMessage(23);
				} else if (hasNewVersion && !result.isForce_update()) {
					mHandler.sendEmptyMessage(24);
				}
			}
		}
	}

	// 更新对话框
	private void doNewVersionUpdateDialog(final int updateType) {
		// Reads appVersionInfoModel, so this is reached only after the background check has set
		// that field.
		mDialog = new DialogFactory(SuperDogTabActivity.this, R.style.dialog);
		View view = LayoutInflater.from(SuperDogTabActivity.this).inflate(
				R.layout.dialog_app_update, null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(dialog_width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);
		TextView tv_dialog_title = (TextView) view
				.findViewById(R.id.tv_dialog_title);
		tv_dialog_title.setText("发现新版本");
		TextView dialog_versioncode = (TextView) view
				.findViewById(R.id.old_versioncode);
		dialog_versioncode.setText(appVersionInfoModel.getVersion());
		TextView version_description = (TextView) view
				.findViewById(R.id.version_description);
		version_description.setText(appVersionInfoModel.getDescription());
		Button btn_download = (Button) view.findViewById(R.id.btn_download);
		btn_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download service starts only when external storage is mounted; otherwise a
				// toast reports that there is no memory card. Either way the dialog closes.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					startDownloadService();
				} else {
					Toast.makeText(SuperDogTabActivity.this, "没有内存卡,无法完成下载",
							Toast.LENGTH_SHORT).show();
				}

				mDialog.cancel();
			}
		});
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				// Cancelling the AUTO_DOWNLOAD variant also finishes the activity; the
				// CLICK_DOWNLOAD variant only closes the dialog.
				if (updateType == AUTO_DOWNLOAD) {
					finish();
				}
			}
		});

		mDialog.show();
	}

	/**
	 * Message 23 opens the variant whose cancel button finishes the activity. Message 24 first
	 * removes any managed dialog with id DIALOG_CONSTANT, then opens the variant whose cancel only
	 * closes the dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 23:
				doNewVersionUpdateDialog(AUTO_DOWNLOAD);
				break;
			case 24:
				removeDialog(DIALOG_CONSTANT);
				doNewVersionUpdateDialog(CLICK_DOWNLOAD);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Cleanup runs before super.onDestroy, while the dialog and the task are still reachable.
		cancelAsyncTask();
		super.onDestroy();
	}

	private void cancelAsyncTask() {
		if (mDialog != null) {
			// Only the dialog most recently stored in mDialog is cancelled.
			mDialog.cancel();
		}
		if ((appVersionUpdateTask != null)
				&& (appVersionUpdateTask.getStatus() != AppVersionUpdateTask.Status.FINISHED)) {
			// A cancelled AsyncTask skips onPostExecute, so no update message is posted after this
			// point.
			appVersionUpdateTask.cancel(true);
		}
	}

	private void startDownloadService() {
		Intent updateServiceIntent = new Intent(SuperDogTabActivity.this,
				AppVersionUpdateService.class);
		startService(updateServiceIntent);
	}

	private void initMenu() {
		View popView = this.getLayoutInflater().inflate(R.layout.pop_menu, null);
		btn_menu_about = (Button) popView.findViewById(R.id.btn_menu_about);
		btn_menu_feedback = (Button) popView
				.findViewById(R.id.btn_menu_feedback);
		btn_menu_exit = (Button) popView.findViewById(R.id.btn_menu_exit);

		btn_menu_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
				Intent intent = new Intent(SuperDogTabActivity.this,
						AboutView.class);
				startActivity(intent);
			}
		});

		btn_menu_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
				Intent intent = new Intent(SuperDogTabActivity.this,
						FeedBackView.class);
				startActivity(intent);
			}
		});

		btn_menu_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
				showExitDialog();
			}
		});
		// Width fills the parent; the height is 95 times y_ratio, truncated to an int.
		mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,
				(int) (95 * y_ratio));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		// Setting a background drawable along with outside-touchable lets a touch outside the
		// popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity itself also closes an open popup.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		return super.onTouchEvent(event);
	}

	public void dismissPopupWindow() {
		mPopupWindow.dismiss();
	}

	public void showPopupWindow() {
		// Shown at the bottom of the menu_parent view with no offset.
		mPopupWindow.showAtLocation((View) findViewById(R.id.menu_parent),
				Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onPause() {
		// Closes the popup whenever the activity pauses, so it is not still open when the user
		// comes back.
		mPopupWindow.dismiss();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
