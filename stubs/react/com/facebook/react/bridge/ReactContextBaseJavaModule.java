/*
 * Stand-in for React Native's ReactContextBaseJavaModule (no JavaScript engine runs on the JVM):
 * a native module made with a ReactApplicationContext, whose constants JavaScript reads.
 */
package com.facebook.react.bridge;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {
	public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
	}

	public Map<String, Object> getConstants() {
		return null;
	}
}
