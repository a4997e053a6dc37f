/*
 * Stand-in for React Native's ReactApplication (no JavaScript engine runs on the JVM):
 * the application that hands ReactActivity its ReactNativeHost.
 */
package com.facebook.react;

public interface ReactApplication {
	ReactNativeHost getReactNativeHost();
}
