/*
 * Stand-in for React Native's ReactContextBaseJavaModule (no JavaScript engine runs on the JVM):
 * a native module made with a ReactApplicationContext, whose constants JavaScript reads.
 */
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {
	private final ReactApplicationContext reactContext;

	public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
		this.reactContext = reactContext;
	}

	public Map<String, Object> getConstants() {
		return null;
	}

	protected final Activity getCurrentActivity() {
		return reactContext.getCurrentActivity();
	}
}
