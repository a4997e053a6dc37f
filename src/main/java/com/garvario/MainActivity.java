/*
 * Hosts the React Native root component registered under the name "garvario" and writes an
 * error-level log line tagged "app" every time the activity resumes.
 */
package com.garvario;

import android.util.Log;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    /**
     * React Native的组件的名字
     */
    @Override
    protected String getMainComponentName() {
        return "garvario";
    }
    

    @Override
    protected void onResume() {
    	super.onResume();
    	Log.e("app", "app又重新运行了!!");
    }
    
}
