/*
 * Stand-in for React Native's NativeModule (no JavaScript engine runs on the JVM):
 * a module that JavaScript reaches by its name.
 */
package com.facebook.react.bridge;

public interface NativeModule {
	String getName();
}
