/*
 * Shows a launch image with a fade animation and, 1.5 seconds after the animation ends, asks the
 * server whether a forced update is needed. The GET request goes through RequestUtils. Its success
 * callback copies the result, code and message into fields and hands the result to upDateNewApk.
 * That method either shows a MandatoryUpdateDialog and hides the image, or opens MainActivity and
 * finishes. A network failure only shows a toast, which leaves the user on the welcome screen.
 */
package com.garvario;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.school.react_native_update.MandatoryUpdateDialog;
import com.school.react_native_update.UpdateDialog;
import com.garvario.http.RequestCallBack;
import com.garvario.http.RequestUtils;
import com.garvario.http.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends Activity{

	private final int DELAY_TIME = 1500;
	private Handler handler = new Handler();
	private ImageView welcome;
	private String result = "";
	private String message="";
	private int code ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		welcome = (ImageView) findViewById(R.id.welcome);
	    handler.sendMessageDelayed(handler.obtainMessage(DELAY_TIME),DELAY_TIME);
	    Animation animation = AnimationUtils.loadAnimation(this,R.anim.launching_alpha);
	    welcome.startAnimation(animation);
	    animation.setAnimationListener(new AnimationListener() {		
			@Override
			public void onAnimationStart(Animation animation) {
			}		
			@Override
			public void onAnimationRepeat(Animation animation) {
			}		
			@Override
			public void onAnimationEnd(Animation animation) {
				// The check therefore starts after the animation's own duration plus DELAY_TIME
				// (1500 ms).
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mandatoryUpgrade();//启动页动画完毕，开始检测是否需要更新,并正式加载页面
					}
				}, DELAY_TIME);
			}
		});

	}
/**
 * 请求网络，检测是否需要强制更新
 */
	public void mandatoryUpgrade() {
		// This is a new instance on each call, so its code starts at 0 and its message at "". It
		// is final so the anonymous callback can read its getters.
		final RequestUtils utils = new RequestUtils(WelcomeActivity.this);
		try {
			Map<String, String> mapParam = new HashMap<String, String>();
			mapParam.put("islogined","");
			utils.getPostRequest(Request.Method.GET, Urls.upGrade, mapParam,
					new RequestCallBack() {
				@Override
				public void callBackSuccese() {
					// RequestUtils calls callBackSuccese even when the server's code is non-zero,
					// so upDateNewApk has to branch on code itself.
					result = utils.getResult();
					code = utils.getCode();
					message = utils.getMessage();
					upDateNewApk(result);
				}

				@Override
				public void callBackFail() {
					Toast.makeText(WelcomeActivity.this,"网络连接失败,请检查网络",Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e) {			
		}
	}
	
	public void upDateNewApk(String data) {
		// If the reply could not be parsed, code stays 0 and result is "". That case falls into
		// the empty-data branch below and shows the server-error toast.
		if(code==0){
			if (data==null || "".equals(data)){
				Toast.makeText(WelcomeActivity.this,"服务器异常,请联系管理员",Toast.LENGTH_SHORT).show();
			}else{
				int AppVersionCode=0;
				try {
					JSONObject jsonObject = new JSONObject(data);		
					String apkUrl = jsonObject.getString("androidinstallurl");
					// getInt and getString throw JSONException if a key is missing or has the
					// wrong type, which ends in the catch below.
					int lastVersion = jsonObject.getInt("androidlastmustupdatever");	
					String apkDesStr = jsonObject.getString("androiddesc");
					AppVersionCode = UpdateDialog.getLocalVersionCode(WelcomeActivity.this);
					// For example, if the server requires 12 and the installed build is 10, the
					// dialog is shown. If both are 12, the app goes on to MainActivity.
					if(lastVersion>AppVersionCode){
						MandatoryUpdateDialog updateDialog = new MandatoryUpdateDialog(WelcomeActivity.this,lastVersion,apkUrl, apkDesStr);
						updateDialog.show();
						// The activity is not finished here, so this path never reaches
						// MainActivity. The dialog takes over.
						welcome.setVisibility(View.GONE);
					}else{
						Intent intent = new Intent(this,MainActivity.class);
						Bundle bundle = new Bundle();
						intent.putExtras(bundle);
						startActivity(intent);
						// Finishing removes the welcome screen from the back stack, so Back from
						// MainActivity does not return to it.
						WelcomeActivity.this.finish();
					}
					
				} catch (JSONException e1) {
					Toast.makeText(WelcomeActivity.this,"服务器异常,请联系管理员",Toast.LENGTH_SHORT).show();
				}

						      
			}
		}else{
			// The server's message for a non-zero code is shown as is, and the user stays on this
			// screen.
			Toast.makeText(WelcomeActivity.this,message, Toast.LENGTH_SHORT).show();
		}
		
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
