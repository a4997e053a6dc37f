/*
 * Stand-in for React Native's ReactActivity. React Native's runtime needs a native JavaScript
 * engine built for phones, which does not load on the JVM, so this plays only the host's part:
 * it asks the application's ReactNativeHost for its packages, keeps each package's native
 * modules under getName() as the bridge does, tells their context when it is the current
 * activity, and shows a plain root view for the component.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Map;

public class ReactActivity extends Activity {
	private final Map<String, NativeModule> nativeModules = new HashMap<String, NativeModule>();
	private ReactApplicationContext reactContext;

	protected String getMainComponentName() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReactNativeHost host = ((ReactApplication) getApplication()).getReactNativeHost();
		reactContext = new ReactApplicationContext(getApplicationContext());
		for (ReactPackage reactPackage : host.getPackages()) {
			for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
				nativeModules.put(module.getName(), module);
			}
		}
		TextView rootView = new TextView(this);
		rootView.setText(getMainComponentName());
		setContentView(rootView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		reactContext.onHostResume(this);
	}

	/** The module that JavaScript reaches as NativeModules[name]. */
	public NativeModule getNativeModule(String name) {
		return nativeModules.get(name);
	}
}
