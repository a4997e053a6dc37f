/*
 * Stand-in for React Native's ReactApplicationContext (no JavaScript engine runs on the JVM):
 * the context that native modules are made with. It wraps the hosting ReactActivity, so that
 * a module's dialogs have a window.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
	public ReactApplicationContext(Context context) {
		super(context);
	}
}
