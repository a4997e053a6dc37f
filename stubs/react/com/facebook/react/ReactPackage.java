/*
 * Stand-in for React Native's ReactPackage (no JavaScript engine runs on the JVM):
 * a package creates the native modules that it gives JavaScript.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ReactPackage {
	List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
