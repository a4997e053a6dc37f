/*
 * Stand-in for React Native's ReactMethod (no JavaScript engine runs on the JVM):
 * marks the methods of a native module that JavaScript may call.
 */
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
	/** Whether JavaScript waits for the method and gets what it returns. */
	boolean isBlockingSynchronousMethod() default false;
}
