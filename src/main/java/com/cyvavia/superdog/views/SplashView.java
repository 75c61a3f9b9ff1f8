/*
 * The launch screen stores the screen size in SearchConstant, then runs InitTask off the main
 * thread. InitTask copies the local white-list database, writes each entry from the server's list
 * into it, and gives the stored list to SuperDogApplication. Only after that does the splash open
 * SuperDogTabActivity and close itself.
 */
package com.cyvavia.superdog.views;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.cyvavia.superdog.R;
import com.cyvavia.superdog.SuperDogApplication;
import com.cyvavia.superdog.SuperDogTabActivity;
import com.cyvavia.superdog.constants.SearchConstant;
import com.cyvavia.superdog.model.SysWhiteListModel;
import com.cyvavia.superdog.service.SysWhiteListService;

/**
 * 启动页：记录屏幕尺寸，更新系统白名单后进入主界面
 */
public class SplashView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SearchConstant.SCREEN_WIDTH = dm.widthPixels;
		SearchConstant.SCREEN_HEIGHT = dm.heightPixels;
		new InitTask().execute();
	}

	private class InitTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			SysWhiteListService service = new SysWhiteListService(SplashView.this);
			service.copyLocalDatabase();
			// 服务器上比本地新的白名单写入数据库
			for (SysWhiteListModel model : service.getWhiteList()) {
				service.updateOrInsertItem(model);
			}
			((SuperDogApplication) getApplication()).setSysWhiteListModels(service
					.getSysWhiteListModels());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after doInBackground has returned, so the tab screen finds
			// the application's white list already set.
			startActivity(new Intent(SplashView.this, SuperDogTabActivity.class));
			finish();
		}
	}
}
