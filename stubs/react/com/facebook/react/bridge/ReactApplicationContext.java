/*
 * Stand-in for React Native's ReactApplicationContext (no JavaScript engine runs on the JVM):
 * the context that native modules are made with. As in React Native, it wraps the application,
 * and the hosting ReactActivity, once resumed, is its current activity.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ReactApplicationContext extends ContextWrapper {
	private Activity currentActivity;

	public ReactApplicationContext(Context context) {
		super(context);
	}

	public void onHostResume(Activity activity) {
		currentActivity = activity;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}
}
