/*
 * Collects user feedback text and submits it with device details. onCreate binds the widgets,
 * hides the keyboard, then attaches listeners. A confirm tap fills the shared feedBackModel and
 * starts FeedBackContentTask. The task's onPreExecute shows the spinner through showDialog,
 * onCreateDialog and getwaitingbar, and doInBackground sends the model through
 * FeedBackServiceImpl. onPostExecute turns the result code into a message for myHandler, which
 * removes the spinner, shows a toast, and closes the screen only on success.
 */
package com.cyvavia.superdog.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.apache.http.HttpStatus;

import com.cyvavia.superdog.R;
import com.cyvavia.superdog.model.FeedBackModel;
import com.cyvavia.superdog.service.FeedBackService;
import com.cyvavia.superdog.service.FeedBackServiceImpl;
import com.cyvavia.superdog.utils.PhoneInfomation;
import com.umeng.analytics.MobclickAgent;

/**
 * Feedback form. The text is capped at upperContentLimit characters and sent in the background
 * while a spinner shows.
 */
public class FeedBackView extends Activity {

	/**
	 * Assigned anew in FeedBackContentTask.doInBackground for every send.
	 */
	private FeedBackService feedBackService;// 反馈业务层接口

	private final int PROGRESS_DIALOG = 0;// 进度条常量

	/**
	 * One model is reused for every send; each confirm tap overwrites all of its fields before the
	 * task starts.
	 */
	private FeedBackModel feedBackModel = new FeedBackModel();// 反馈数据模型

	private EditText m_EditText = null;// 反馈意见

	private Button m_confirmButton = null;// 确认发送按钮

	private ImageView iv_title = null; // 标题

	private Button btn_header_back = null;

	private int upperContentLimit = 100;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		// Order matters: the widgets must be bound before hideSoftKey reads m_EditText's window
		// token and before listeners are attached to them.
		initWidget();// 初始化控件
		hideSoftKey();// 隐藏软键盘
		initViewListener();
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		m_EditText = (EditText) findViewById(R.id.entry);
		m_confirmButton = (Button) findViewById(R.id.confirmButton);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		btn_header_back = (Button) findViewById(R.id.btn_header_back);

		btn_header_back.setVisibility(View.VISIBLE);
		iv_title.setBackgroundResource(R.drawable.title_feedback);
	}

	/**
	 * 给控件添加监听
	 */
	private void initViewListener() {
		m_EditText.addTextChangedListener(new TextWatcher() {// 反馈意见输入框监听

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Replaces the hidden state set in hideSoftKey, so once typing starts the
						// window resizes around the keyboard.
						getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

						Editable editable = m_EditText.getText();
						int len = editable.length();

						// Text over the limit is cut to its first upperContentLimit characters;
						// e.g. pasting up to 105 characters keeps 100 and moves a cursor at 105
						// back to 100. The setText call re-enters this listener, but the length
						// then equals the limit, so this branch does not run again.
						if (len > upperContentLimit) {

							int selEndIndex = Selection.getSelectionEnd(editable);

							String str = editable.toString();
							// 截取新字符串
							String newStr = str.substring(0,
									upperContentLimit);
							m_EditText.setText(newStr);
							editable = m_EditText.getText();

							// 新字符串的长度
							int newLen = editable.length();
							// 旧光标位置超过字符串长度
							if (selEndIndex > newLen) {
								selEndIndex = editable.length();
							}
							// 设置新光标所在的位置
							Selection.setSelection(editable, selEndIndex);

							Toast.makeText(
									FeedBackView.this,
									getResources().getString(
											R.string.max_word_count),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}

				});

		m_EditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 按下删除键时替换为不做过滤的输入过滤器
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					m_EditText
							.setFilters(new InputFilter[] { new InputFilter() {

								@Override
								public CharSequence filter(CharSequence source,
										int start, int end, Spanned dest,
										int dstart, int dend) {
									return null;
								}

							} });
				}
				return false;
			}

		});

		m_confirmButton.setOnClickListener(new View.OnClickListener() {// 发送按钮监听
					public void onClick(View v) {
						// Only an exactly empty string is refused; text made only of spaces is
						// sent.
						if (m_EditText.getText().toString().equals(""))// 判断反馈内容是否为空
						{
							Toast.makeText(
									FeedBackView.this,
									getResources().getString(
											R.string.feedback_no_content),
									Toast.LENGTH_SHORT).show();
						} else {
							// Device id, OS, versions, model and screen size come from
							// PhoneInfomation and are read on the UI thread just before the send.
							feedBackModel.setUuid(PhoneInfomation
									.getDeviceId(FeedBackView.this)); // 保存UUID
							feedBackModel.setOperatorSys("Android");// 保存操作平台
							feedBackModel.setOperatorSysVersion(PhoneInfomation
									.getSysVersion());// 保存操作版本号
							feedBackModel.setAppVersion(PhoneInfomation
									.getAppVersion(FeedBackView.this));// 保存应用版本号
							feedBackModel.setContent(m_EditText.getText().toString());// 反馈内容
							feedBackModel.setMobileModel(PhoneInfomation
									.getMobileModel());// 保存机型号
							feedBackModel.setScreenSize(PhoneInfomation
									.getScreen(FeedBackView.this));// 保存屏幕分辨率
							// 提交反馈数据
							new FeedBackContentTask().execute();
						}
					}
				});
		
		btn_header_back.setOnClickListener(new OnClickListener() {// 返回按钮监听

			public void onClick(View v) {
				FeedBackView.this.finish();
			}
		});

	}

	/**
	 * 回调显示进度条
	 * 
	 * @param id
	 * @return Dialog
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {// 回调函数，显示进度条
		Dialog dialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			dialog = getwaitingbar();
			break;
		}
		// Removing the dialog on dismiss discards it, so the next showDialog(PROGRESS_DIALOG)
		// calls onCreateDialog again and builds a fresh spinner.
		dialog.setOnDismissListener(new OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				FeedBackView.this.removeDialog(id);
			}
		});
		return dialog;
	}

	/**
	 * 得到进度条
	 * 
	 * @return ProgressDialog ProgressDialog
	 */
	ProgressDialog getwaitingbar() {
		ProgressDialog progressBar = new ProgressDialog(this);
		progressBar.setTitle(null);
		progressBar.setCancelable(true);
		progressBar.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back removes the spinner, but the send task keeps running and its result still
				// reaches myHandler; returning false lets the normal cancel handling run too.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					FeedBackView.this.removeDialog(PROGRESS_DIALOG);
				}
				return false;
			}
		});
		progressBar.setMessage(getResources().getString(
				R.string.feedback_progressbar));
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return progressBar;
	}

	/**
	 * 异步任务提交反馈内容
	 */
	class FeedBackContentTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			int resultType;

			// Runs off the UI thread; the service returns an HTTP status code, which onPostExecute
			// maps.
			feedBackService = new FeedBackServiceImpl(FeedBackView.this);

			resultType = feedBackService.sendFeedBackContent(feedBackModel);

			return resultType;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only SC_OK counts as success; 500, 404 and any other code are all forwarded as
			// SC_NOT_FOUND, which myHandler treats as failure.
			switch (result) {
			case HttpStatus.SC_OK:

				myHandler.sendEmptyMessage(HttpStatus.SC_OK);
				break;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:

				myHandler.sendEmptyMessage(HttpStatus.SC_NOT_FOUND);
				break;
			case HttpStatus.SC_NOT_FOUND:
				myHandler.sendEmptyMessage(HttpStatus.SC_NOT_FOUND);
				break;
			default:
				myHandler.sendEmptyMessage(HttpStatus.SC_NOT_FOUND);
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; showDialog calls onCreateDialog with
			// PROGRESS_DIALOG.
			showDialog(PROGRESS_DIALOG);

		}
	}

	/**
	 * 处理异步通信
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On failure the screen stays open with the text intact, so the user can tap confirm
			// again.
			if (msg.what == HttpStatus.SC_OK)// 发送反馈信息成功
			{
				removeDialog(PROGRESS_DIALOG);
				Toast.makeText(
						FeedBackView.this,
						getResources().getString(R.string.feedback_success),
						Toast.LENGTH_SHORT).show();
				FeedBackView.this.finish();
			} else if (msg.what == HttpStatus.SC_NOT_FOUND)// 未发送反馈信息
			{
				removeDialog(PROGRESS_DIALOG);
				Toast.makeText(FeedBackView.this,
						getResources().getString(R.string.feedback_fail),
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	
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

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftKey() {
		// Hides any keyboard already shown for the field; onTextChanged later changes the soft
		// input mode to resize.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(m_EditText.getWindowToken(), 0);
		// Before the window is shown there is no token, so the window starts with it hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

}
