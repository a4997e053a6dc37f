/*
 * Gives React Native one native module, an UpdateVersion made with the given context, and creates
 * a new one on every call.
 */
package com.school.react_native_update;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/**
 * 向React Native注册RNApp模块
 */
public class UpdateVersionPackage implements ReactPackage {
	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
		return Arrays.<NativeModule>asList(new UpdateVersion(reactContext));
	}
}
