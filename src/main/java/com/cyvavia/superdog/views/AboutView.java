/*
 * Shows the app's about screen: a version line built from UpdateTool.getVerName, a fixed
 * update-date line, a back button that finishes the activity, a logo that logs an "egg" analytics
 * event and opens a dialog, and a button that opens the SMS composer with a share text. onCreate
 * wires every listener, and the dialog width it computes is read later by showDogDialog. onPause
 * and onResume report each visit to MobclickAgent.
 */
package com.cyvavia.superdog.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavia.superdog.R;
import com.cyvavia.superdog.constants.SearchConstant;
import com.cyvavia.superdog.dialog.DialogFactory;
import com.cyvavia.superdog.utils.UpdateTool;
import com.umeng.analytics.MobclickAgent;

public class AboutView extends Activity {
	private Button btn_header_back;
	private ImageView iv_title;
	private TextView tv_version, tv_update_time;
	private ImageView iv_info_logo;
	private Button btnTell;
	private int dialog_width = 0;
	private Dialog mDialog;
	private final int DIALOG_X_OFFSET = 30;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutview);
		// Computed once in onCreate and kept for showDogDialog; for example a SCREEN_WIDTH of 480
		// gives a 450-pixel-wide dialog.
		dialog_width = SearchConstant.SCREEN_WIDTH - DIALOG_X_OFFSET;

		iv_info_logo = (ImageView) findViewById(R.id.iv_info_logo);
		iv_info_logo.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(AboutView.this, "egg");
				showDogDialog();
			}
			
		});
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_update_time = (TextView)findViewById(R.id.tv_update_time);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		btn_header_back = (Button) findViewById(R.id.btn_header_back);
		btn_header_back.setVisibility(View.VISIBLE);
		btnTell = (Button)findViewById(R.id.setting_tell);
		
		iv_title.setBackgroundResource(R.drawable.title_about);
		tv_version.setText("版  本  号：" + UpdateTool.getVerName(this) + " Beta");
		tv_update_time.setText("更新日期：2012.07.16");
		
		btn_header_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutView.this.finish();
			}
		});
		
		//短信发送
		btnTell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(AboutView.this, "tell_friend");
				// Intent.setType below clears the smsto: data, so the intent is matched by the
				// MMS/SMS MIME type alone; the share text travels in the sms_body extra.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("smsto:"));
				intent.putExtra("sms_body", getResources().getString(
						R.string.setting_tell));
				intent.setType("vnd.android-dir/mms-sms");
				startActivity(intent);
			}
		});

	}

	private void showDogDialog() {
		// A new dialog is built on every logo tap and replaces the previous mDialog reference; the
		// inflated layout gets dialog_width and wraps its height.
		mDialog = new DialogFactory(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_dog_file,
				null);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.setContentView(view, param);
		mDialog.show();
	}

	
	/**
	 * Paired with onResume so MobclickAgent can time each visit to this screen.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
