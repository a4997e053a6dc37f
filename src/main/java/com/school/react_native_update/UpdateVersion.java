/*
 * Native module that React Native exposes to JavaScript as "RNApp". It reports the installed
 * version code in two ways: through a synchronous method and as the constant appVersion. It also
 * starts DownloadApkService for a given APK URL. compareVersionCode has no @ReactMethod
 * annotation, so JavaScript cannot call it. It parses server JSON through UpdateInfoManage and
 * shows an UpdateDialog when the server's version is newer than the installed one.
 */
package com.school.react_native_update;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class UpdateVersion extends ReactContextBaseJavaModule{
	public static final String REACT_CLASS = "RNApp";
	private Context mContext;
	public UpdateVersion(ReactApplicationContext reactContext) {
		super(reactContext);
		mContext = reactContext;
	}
	/*
	 * 响应请求，如果本地版本小于服务器版本，则弹出更新弹窗
	 */
	public void compareVersionCode(String data){
		UpdateInfo updateInfo = UpdateInfoManage.parserUpdateInfo(data);
		// For example, if the server reports version 12 and the installed build is 10, the dialog
		// is shown. A null parse result or an equal or lower version shows nothing.
		if(updateInfo!=null && updateInfo.getAndroidver()>UpdateDialog.getLocalVersionCode(mContext)){
			// A dialog needs an Activity, which is why the module's current activity is passed
			// instead of the application context.
			UpdateDialog updateDialog = new UpdateDialog(getCurrentActivity(),updateInfo.getAndroidver(),
					updateInfo.getAndroidinstallurl(), updateInfo.getAndroiddesc(), 
					updateInfo.isAndroidmustupdate(), updateInfo.getAndroidlastmustupdatever());
            updateDialog.show();
      }
    }

	/*
	 * 暴露给JS的模块名称
	 * @see com.facebook.react.bridge.BaseJavaModule#getName()
	 */
	@Override
	public String getName() {
		return REACT_CLASS;
	}
	/*
	 * JS模块调用的方法
	 */
	@ReactMethod
	public void android_downloadApk(String apkUrl){
		Toast.makeText(mContext,"最新版本apk正在下载,请稍后...",Toast.LENGTH_SHORT).show();
		
		Intent intent = new Intent(mContext,DownloadApkService.class);
		intent.putExtra("url", apkUrl);
		// The service always receives the same file name, whatever the URL.
		intent.putExtra("appName","garvario.apk");
		mContext.startService(intent);
	}
	
	@ReactMethod(isBlockingSynchronousMethod = true)
	public String getAppVersion(){
		// Because the method is blocking and synchronous, JavaScript gets the return value
		// directly instead of through a promise. Concatenating with "" turns the int code into a
		// String.
		return ""+UpdateDialog.getLocalVersionCode(mContext);
	}
	
	@Nullable
	@Override
	public Map<String, Object> getConstants() {
		HashMap<String, Object> constants = new HashMap<String, Object>();
		// The value is read once, when React Native collects the module's constants, and is
		// exposed to JavaScript as a number.
		constants.put("appVersion", UpdateDialog.getLocalVersionCode(mContext));
		return constants;
	}
}
