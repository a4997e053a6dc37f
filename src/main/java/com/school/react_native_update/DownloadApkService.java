/*
 * Downloads an APK from a URL given in the start intent to a fixed file on external storage, shows
 * its progress in an ongoing notification, and then opens the package installer. onStartCommand
 * checks the extras, registers a receiver for the retry broadcast, stores the name and URL, and
 * starts a download through a new DownloadBinder. The worker thread never touches the UI. It posts
 * progress, finish and failure messages to mHandler, which updates the notification and installs
 * or offers a retry. The worker thread and the handler share the progress, canceled, lastRate,
 * saveFileName and mNotification fields.
 */
package com.school.react_native_update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadApkService extends Service {//权限 android.permission.WRITE_EXTERNAL_STORAGE
	private final String TAG=this.getClass().getSimpleName();
	private final String ACTION_START_DOWNLOAD = "start_download";
	private final static int NOTIFY_ID = 0;
	private String saveFileName="";
	private String apkname;
	private String apkUrl;
	/**
	 * Set false by startDownload and set true by DownloadBinder.cancel or when the stream ends.
	 * The worker checks it after each written chunk.
	 */
	private boolean canceled;
	private NotificationManager mNotificationManager;// 通知栏
	private Notification mNotification;
	/**
	 * Percentage from 0 to 100 written by the worker thread and read through
	 * DownloadBinder.getProgress.
	 */
	private int progress;
	/**
	 * Becomes true only in msgProgress, when a rate of 100 reaches the handler.
	 */
	private boolean serviceIsDestroy = false;
	private DownLoadApkReceiver receiver;
	private Context mContext=this;
	/**
	 * The inner thread that runs mdownApkRunnable. DownloadBinder.start uses it to avoid starting
	 * a second download while one is alive.
	 */
	private Thread downLoadThread;
	private static final int MSG_CANCEL = 0x01;
	private static final int MSG_FINISHED = 0x02;
	private static final int MSG_PROGRESS = 0x04;
	private static final int MSG_FAILED=0x05;
	private DownloadBinder binder;
	@Override
	public IBinder onBind(Intent intent) {
		// Null until onStartCommand has run with valid extras, because the binder is created
		// there.
		return binder;
	}
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both extras are required. Without them the service shows a toast and starts nothing.
		if(intent==null||!intent.hasExtra("appName")||!intent.hasExtra("url")){
			Toast.makeText(getApplicationContext(),"参数错误，请重新操作!", Toast.LENGTH_SHORT).show();
			return super.onStartCommand(intent, flags, startId);
		}
		// A repeated start command first unregisters the old receiver, so only one stays
		// registered.
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
		receiver = new DownLoadApkReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_START_DOWNLOAD);
		registerReceiver(receiver, filter);
		apkname = intent.getStringExtra("appName");
		apkUrl = intent.getStringExtra("url");
		// A new binder is made for each start command, but start() still skips the download if the
		// previous worker thread is alive.
		binder =new DownloadBinder();
		binder.start();
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 参数错误时未注册接收器
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}
	public class DownloadBinder extends Binder {
	    public void start() {
	    	// Progress is reset and the notification rebuilt only when no download is running.
	    	if(downLoadThread==null||!downLoadThread.isAlive()){
	    		progress = 0;
				setUpNotification();
				// This outer thread only calls startDownload, which starts downLoadThread and
				// returns, so it ends almost at once.
				new Thread() {
					public void run() {
						startDownload();
					}
				}.start();
	    	}
	    }
	    public void cancel() {
	    	canceled = true;
	    }
	    public int getProgress() {
	      return progress;
	    }
	    public boolean isCanceled() {
	      return canceled;
	    }
	    public boolean serviceIsDestroy() {
	      return serviceIsDestroy;
	    }
	    public void cancelNotification() {
			// The cancel goes through mHandler so the notification is removed on the handler's
			// thread.
			mHandler.sendEmptyMessage(MSG_CANCEL);
	    }
	}
	public interface ICallbackResult {
	    void cancel();
  	}
	/**
	 * downlaod action receiver
	 */
	public class DownLoadApkReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// This broadcast comes from the PendingIntent that msgFailed attaches to the failure
			// notification. It rebuilds the notification and starts another download.
			if (ACTION_START_DOWNLOAD.equals(action)) {
				setUpNotification();
				new Thread() {
					public void run() {
						startDownload();
					}
				}.start();
			}
		}
	}
	private void startDownload() {
		canceled = false;
		downloadApk();
	}
	/**
	 * set up notification
	 */
	private void setUpNotification() {
		int icon = R.drawable.logo;
		CharSequence tickerText = " 正在下载 ，请稍后... ";
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		// An ongoing event cannot be swiped away while the download runs.
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.notification_download_layout);
		contentView.setTextViewText(R.id.name, apkname + " " + tickerText);
		mNotification.contentView = contentView;
		// NOTIFY_ID is reused, so each later notify with it replaces this notification.
		mNotificationManager.notify(NOTIFY_ID, mNotification);
	}
	/**
	 * downlaod apk with thread
	 */
	private void downloadApk() {
		Log.i(TAG, "--> downloadApk()");
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}


	/**
	 * Last percentage posted to the handler. It limits progress messages to one per whole-percent
	 * step.
	 */
	private int lastRate = 0;
	/**
	 * Created without a Looper, so it runs on the thread that builds the service, which is the
	 * main thread. All notification changes and installApk run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CANCEL:
				mNotificationManager.cancel(NOTIFY_ID);
				break;
			case MSG_FINISHED:
				// finish download
				mNotificationManager.cancel(NOTIFY_ID);
				installApk();
				break;
			case MSG_FAILED:
				msgFailed();
				break;
			case MSG_PROGRESS:
				// progress change
				int rate = msg.arg1;
				msgProgress(rate);
				break;
			default:
				break;
			}
		}
	};

	public void msgFailed() {
		// cancelAll removes every notification this app has posted, including the progress one.
		// The existing notification is then posted again with a tap action that sends
		// ACTION_START_DOWNLOAD back to the receiver.
		mNotificationManager.cancelAll();
		Intent clickIntent = new Intent();
		clickIntent.setAction(ACTION_START_DOWNLOAD);
		// The current time in seconds, truncated to int, serves as both the PendingIntent request
		// code and the notification id. Each failure therefore gets its own entry.
		int time=(int) (System.currentTimeMillis()/1000);
		PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(),
				time, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		mNotificationManager.notify(time, mNotification);
	}

	public void msgProgress(int rate) {
		// For example, a rate of 42 sets the text to "42%" and the bar to 42 of 100.
		if (rate < 100) {
			RemoteViews contentview = mNotification.contentView;
			contentview.setTextViewText(R.id.tv_progress, rate + "%");
			contentview.setProgressBar(R.id.progressbar, 100, rate, false);
		} else {
			// 下载完毕后变换通知形式
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			serviceIsDestroy = true;
			// stopSelf leads to onDestroy, which unregisters the receiver.
			stopSelf();// 停掉服务自身
		}
		mNotificationManager.notify(NOTIFY_ID, mNotification);
	}
	
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			URL url;
			InputStream is = null;
			FileOutputStream output = null;
			try {
				// Fixed file name in the external storage root. Any old copy is deleted so the new
				// file starts empty.
				saveFileName = Environment.getExternalStorageDirectory() + File.separator + "garvario.apk";
				File apkFile = new File(saveFileName);
				if (apkFile.exists()){
				    apkFile.delete();
				}
				url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// A connect or read that takes longer than 30 seconds throws an IOException, which
				// is reported as a failure.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.connect();
				// This is -1 when the server sends no length.
				int length = conn.getContentLength();
				is = conn.getInputStream();

				output = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buffer = new byte[1024];
				while (true) {
					// read returns -1 at the end of the stream.
					int numread = is.read(buffer);
					count += numread;
					// 计算进度条位置
					progress = (int) (((double) count / length) * 100);
					// 更新进度,if 防止刷新太过于频繁
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_PROGRESS;
					msg.arg1 = progress;
					// With lastRate at 50, a further 50 is not posted and 51 is.
					if (progress >= lastRate + 1) {
						mHandler.sendMessage(msg);
						lastRate = progress;
					}
					// At the end of the stream the finish message is posted, and canceled becomes
					// true so the loop state reads as done.
					if (numread <= 0) {
						// 下载完成
						mHandler.sendEmptyMessage(MSG_FINISHED);
						canceled = true;
						break;
					}
					output.write(buffer, 0, numread);
					// 下载完成之前取消下载
					if (canceled) {
						break;
					}
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
				// Connection errors, timeouts and read errors all post MSG_FAILED, which shows the
				// retry notification.
				mHandler.sendEmptyMessage(MSG_FAILED);
			} finally {
				try {
					// The output is closed before the input, and errors from either close are
					// ignored.
					if (output != null) {
						output.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
				}
			}
		}
	};
	/**
	 * install app
	 */
	private void installApk() {
		Log.i(TAG, "--> installApk()");
		// saveFileName was set by the worker thread before MSG_FINISHED was posted.
		File apkfile = new File(saveFileName);
		if (apkfile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}
}
