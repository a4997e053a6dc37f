/*
 * Keeps the target file for a downloaded update APK and a list of UpdateListener objects. The
 * status and percent notifications are passed on to that list. Positive status codes mark stages
 * of a running update, and negative ones mark a stop or a failure. The list is copy-on-write, so
 * the notify loops go over a snapshot and stay unaffected if listeners are added or removed during
 * a callback.
 */
package com.school.react_native_update;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App升级辅助类
 */
public class UpdateManager {
	public final static int STATUS_STARTED = 115;
	public final static int STATUS_RUNNING = 116;
	public final static int STATUS_FINISHED = 117;
	
	public final static int STATUS_STOPED = -111;
	public final static int STATUS_FAILED = -110;
	
	/** 更新文件 **/
	private File updateFile;
	
	/** 监听器队列 **/
	private List<UpdateListener> listeners = new CopyOnWriteArrayList<UpdateListener>();
	
	public File getUpdateFile(){
		return updateFile;
	}

	public UpdateManager(Context ctx,int appVersion,String apkURL){
		// The file name includes the version; for example, appVersion 12 gives
		// "ExampleSchool_12.apk".
		updateFile = FileUtil.createSDCardFile(ctx, "ExampleSchool", 
				"ExampleSchool_"+appVersion+".apk");
	}
	
	public void addListener(UpdateListener listener){
		// Skipping duplicates means each listener gets each event only once.
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
	}
	
	public void removeListener(UpdateListener listener){
		listeners.remove(listener);
	}
	
	public void notifyStatus(int status){
		for(UpdateListener listener : listeners){
			listener.onStatusChanged(status);
		}
	}
	
	
	protected void notifyPercent(int percent){
		for(UpdateListener listener : listeners){
			listener.onPercentChanged(percent);
		}
	}
}
