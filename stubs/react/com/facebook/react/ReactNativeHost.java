/*
 * Stand-in for React Native's ReactNativeHost (no JavaScript engine runs on the JVM):
 * it only lists the packages whose native modules JavaScript can call.
 */
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
	protected ReactNativeHost(Application application) {
	}

	protected abstract List<ReactPackage> getPackages();
}
