/*
 * Downloads an update package in the background under a progress notification, checks it, then
 * hands it to the package installer. onStartCommand builds the notification and starts a worker
 * thread running startDownload. The worker reports only through handler messages: 0 for progress,
 * 1 for done, 3 for cancel or failure. Tapping the notification sends a cancel broadcast, which
 * the receiver registered in onCreate turns into message 3. That message sets the shared cancelled
 * flag, which the download loop checks after each read.
 */
package com.cyvavia.superdog.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.cyvavia.superdog.R;
import com.cyvavia.superdog.SuperDogTabActivity;
import com.cyvavia.superdog.constants.BaseConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * 版本升级后台下载服务
 */
public class AppVersionUpdateService extends Service {
	/**
	 * Switch key in createNotification and the id used to post and cancel the progress
	 * notification; NOTIFY_OK_ID is only a switch key here.
	 */
	private static final int NOTIFY_DOW_ID = 0;
	private static final int NOTIFY_OK_ID = 1;
	/**
	 * Last whole percentage sent to the handler; sendMessage posts only when the rate goes above
	 * it.
	 */
	private int progress;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	/**
	 * readSize is the byte count of the last read, downSize the total written so far, and fileSize
	 * the server's content length, which is -1 when unknown.
	 */
	private int readSize, downSize, fileSize;
	private File downFile;
	private Context mContext = this;
	/**
	 * Set by handler case 3, by the success notification and by a failed signature check; the
	 * download loop reads it to stop early.
	 */
	private boolean cancelled;
	private DownloadApkBroadcastReceiver mReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mReceiver = new DownloadApkBroadcastReceiver();
		registerBroadcastReceiver();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cleared so a cancel from an earlier run does not stop this download.
		cancelled = false;
		// The notification must exist before the worker starts, because handler case 0 reads
		// mNotification.contentView.
		createNotification(NOTIFY_DOW_ID);
		// Network and file I/O run off the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				startDownload(BaseConstants.DOWN_UPDATE_URL);
				
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 注册一个广播接收器
	 */
	public void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Must match the action of the PendingIntent built in createNotification, or taps would
		// not reach the receiver.
		myIntentFilter.addAction("com.cyvavia.download.cancel");
		registerReceiver(mReceiver, myIntentFilter);

	}

	/**
	 * The download case builds an ongoing notification with the custom layout but does not post
	 * it; the first progress message posts it. The done case builds an auto-cancel notification,
	 * sets cancelled, and if the tab activity's progress dialog exists, dismisses it and ends the
	 * process.
	 */
	public void createNotification(int notifyId) {
		switch (notifyId) {
		case NOTIFY_DOW_ID:
			int id = R.drawable.notifi_icon;
			CharSequence tickerText = "开始下载...";
			long when = System.currentTimeMillis();
			mNotification = new Notification(id, tickerText, when);
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;
			RemoteViews contentView = new RemoteViews(
					mContext.getPackageName(),
					R.layout.download_notification_layout);
			contentView.setTextViewText(R.id.fileName, "超级掌门狗 (正在下载，点击取消)");
			mNotification.contentView = contentView;
			// FLAG_UPDATE_CURRENT reuses any pending broadcast with request code 0 and refreshes
			// its intent.
			PendingIntent contentIntent = PendingIntent.getBroadcast(mContext,
					0, new Intent("com.cyvavia.download.cancel"),
					PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.contentIntent = contentIntent;
			contentView.setOnClickPendingIntent(0, contentIntent);
			break;
		case NOTIFY_OK_ID:
			int okid = R.drawable.notifi_icon;
			CharSequence okTicker = "下载完成";
			long okWhen = System.currentTimeMillis();
			mNotification = new Notification(okid, okTicker, okWhen);
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			cancelled = true;
			if (SuperDogTabActivity.pBar != null) {
				SuperDogTabActivity.pBar.cancel();
				System.exit(0);
			}
			break;
		default:
			break;
		}
	}

	class DownloadApkBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.cyvavia.download.cancel")) {
				// The cancel goes through the handler, so it takes the same path as a failed
				// download.
				handler.sendEmptyMessage(3);
			}
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopService(new Intent(AppVersionUpdateService.this,
				AppVersionUpdateService.class));
		// The receiver was registered in onCreate and is released here.
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
	}
	
	private void sendMessage(int msgWhat) {
		// The cast to double avoids integer division, which would give 0 until the end. Example:
		// 2,621,440 of 10,485,760 bytes gives 25. With fileSize -1 the rate is negative, so no
		// progress is posted.
		int rate = (int)((double)downSize / fileSize * 100);
		// Posting only on a rise limits updates to one per percent.
		if (rate > progress) {
			//至少1%
			progress = rate;
			Message msg = new Message();
			msg.what = msgWhat;
			msg.arg1 = progress;
			handler.sendMessage(msg);
		}
	}

	private void startDownload(String file_url) {
		// Counters start at zero so a restarted download measures from the beginning.
		fileSize = 0;
		readSize = 0;
		downSize = 0;
		progress = 0;
		InputStream inStream = null;
		FileOutputStream outStream = null;
		try {
			URL url = new URL(file_url);
			URLConnection con = url.openConnection();
			con.connect();
			fileSize = con.getContentLength();
			inStream = con.getInputStream();
			if (inStream == null) {
				throw new RuntimeException("stream is null");
			}
			// 下载到应用私有目录，其他应用无法替换；安装程序可读
			downFile = getFileStreamPath(BaseConstants.APP_NAME);
			outStream = openFileOutput(BaseConstants.APP_NAME, Context.MODE_WORLD_READABLE);
			// 1 MiB buffer; each read fills up to that many bytes.
			byte buf[] = new byte[1024*1024];
			do {
				readSize = inStream.read(buf);
				// read returns -1 at end of stream, which ends the loop normally.
				if (readSize <= 0)
					// 下载完成
					break;
				// Checked after every read; a cancel deletes the partial file and leaves the loop.
				if (cancelled) {
					downFile.delete();
					break;
				}
				outStream.write(buf, 0, readSize);
				downSize += readSize;
				sendMessage(0);
			} while (true);
			// The package is kept only if hasAppSignature accepts it; otherwise it is deleted and
			// handled like a cancel.
			if (!cancelled && !hasAppSignature(downFile)) {
				downFile.delete();
				cancelled = true;
			}
			// The file still exists only if no cancel or failed check deleted it; installApk also
			// stops the service.
			if (downFile.exists()) {
				// 开始安装
				installApk();
			}
			// On success, message 1 swaps the progress notification for the done one.
			if (cancelled) {
				handler.sendEmptyMessage(3);
				downFile.delete();
			} else {
				handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		} finally {
			// The streams are closed in finally, on every path.
			try {
				if (outStream != null)
					outStream.close();
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true only when the archive parses, carries at least one signature, declares this
	 * app's package name, and its signature array equals the installed app's in length, order and
	 * content.
	 */
	private boolean hasAppSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the file with ACTION_VIEW and the package archive MIME type. FLAG_ACTIVITY_NEW_TASK is
	 * required because the activity is started from a Service, not an Activity.
	 */
	private void installApk() {

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(downFile),

		"application/vnd.android.package-archive");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		stopService(new Intent(AppVersionUpdateService.this,
				AppVersionUpdateService.class));
	}

	/**
	 * Created in the field initializer, so it handles messages on the thread that constructs the
	 * service.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Updates the rate text and progress bar of the custom view, then re-posts with the
			// same id to replace the shown notification.
			case 0:
				RemoteViews contentView1 = mNotification.contentView;
				contentView1.setTextViewText(R.id.rate, new StringBuilder(
						String.valueOf(msg.arg1)).append('%').toString());
				contentView1.setProgressBar(R.id.progress, 100, msg.arg1,
						false);
				mNotificationManager.notify(NOTIFY_DOW_ID, mNotification);
				break;
			case 1:
				mNotificationManager.cancel(NOTIFY_DOW_ID);
				createNotification(NOTIFY_OK_ID);
				break;
			// Removes the progress notification, sets cancelled so a running loop stops at its
			// next read, and stops the service; execution then falls into default.
			case 3:
				 mNotificationManager.cancel(NOTIFY_DOW_ID);
				 cancelled = true;
				 stopService(new Intent(AppVersionUpdateService.this,
				 AppVersionUpdateService.class));
			default:

				break;
			}

		}

	};
	

}
