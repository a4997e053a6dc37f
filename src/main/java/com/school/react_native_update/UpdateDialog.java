/*
 * Update dialog that becomes mandatory only when the server marks the update as required or the
 * installed version is below a threshold. In the mandatory case the cancel button is hidden and
 * the dialog stays open while the download runs. Otherwise the user can cancel, and confirm
 * dismisses the dialog after starting DownloadApkService. It also listens to an UpdateManager,
 * handling callbacks on its own Handler to show progress. When the download finishes it installs
 * the file.
 */
package com.school.react_native_update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class UpdateDialog extends Dialog implements UpdateListener {
	private Context context;
	private int versionCode;
	private String apkURL;
	private String apkDes;
	/**
	 * Server flag that forces the update whatever the installed version.
	 */
	private boolean androidmustupdate;
	/**
	 * Versions below this value must update.
	 */
	private int androidlastmustupdatever;
	private Button bt_confirm,bt_cancle;
	private TextView update_progress_tv;
	private ProgressBar update_progressbar;
	private UpdateManager updateManager;
	public UpdateDialog(Context context,int versionCode, String apkURL,String apkDes,boolean androidmustupdate,int androidlastmustupdatever) {
		super(context, R.style.AppTheme);
		this.context=context;
		this.versionCode=versionCode;
		this.apkURL=apkURL;
		this.apkDes=apkDes;
		this.androidmustupdate=androidmustupdate;
		this.androidlastmustupdatever=androidlastmustupdatever;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		initDialog();
		initView();
		updateManager = new UpdateManager(context, versionCode, apkURL);
		updateManager.addListener(this);
	}
	private void initView() {
		update_progress_tv=(TextView) findViewById(R.id.update_progress_tv);
		update_progress_tv.setText(apkDes);
		update_progressbar=(ProgressBar) findViewById(R.id.update_progressbar);
		bt_confirm=(Button) findViewById(R.id.confirm);
		bt_cancle=(Button) findViewById(R.id.cancle);
		// For example, installed version 5 with a threshold of 7 gives 7 > 5, so the update is
		// mandatory. A threshold of 5 is mandatory only if the flag is set.
		final boolean mustUpdate=androidmustupdate||androidlastmustupdatever>getLocalVersionCode(context);
		if(mustUpdate){
			bt_cancle.setVisibility(View.GONE);
		}
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, DownloadApkService.class);
				intent.putExtra("url",apkURL);
				intent.putExtra("appName","garvario.apk");
				context.startService(intent);
				// An optional update closes right away. A mandatory one stays open and shows a
				// toast.
				if(!mustUpdate){
					dismiss();
				}else{
					Toast.makeText(context,"最新版本正在下载中...",Toast.LENGTH_LONG).show();
				}
			}
		});
		bt_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	private void initDialog() {
		Window dialogWindow = getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(false);
		// Back and outside touches are ignored even for optional updates. Only the cancel button
		// closes it.
		setCancelable(false);
	}
	/**
	 * Listener callbacks may come from other threads and are posted to this Handler, which runs on
	 * the dialog's creating thread, before any view is changed.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch ( msg.what) {
			//下载相关.
			case UpdateManager.STATUS_STARTED:
				update_progress_tv.setText("准备下载");
				break;
			case UpdateManager.STATUS_RUNNING:
				update_progress_tv.setText("更新进度: "+msg.arg1+"%");
				update_progressbar.setProgress(msg.arg1);
				break;
			case UpdateManager.STATUS_FINISHED:
				cancel();
				// The listener is removed by cancel() before the installer starts.
				installAPK(context,updateManager.getUpdateFile());
				break;
			case UpdateManager.STATUS_FAILED:
				//下载失败,退出
				cancel();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onStatusChanged(int statusCode) {
		// The status code is used as the message what, with unused zero arguments.
		handler.obtainMessage(statusCode,0,0).sendToTarget();
	}
	@Override
	public void onPercentChanged(int percent) {
		// The percent is carried in arg1 under STATUS_RUNNING.
		handler.obtainMessage(UpdateManager.STATUS_RUNNING,percent,0).sendToTarget();
	}
	@Override
	public void cancel() {
		super.cancel();
		updateManager.removeListener(this);
	}
	/**
	 * 获取本地软件版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getLocalVersionCode(Context context) {
		// Stays 0 if the package lookup fails. With 0, any positive threshold makes the update
		// mandatory.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}
	// 安装apk
	public static void installAPK(Context context, File apkFile) {
		// Nothing happens when the file is null or absent.
		if ((apkFile == null) || (!apkFile.exists())) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
