/*
 * Replacement for the platform maker's utility library: rethrows a failure unchecked.
 */
package com.soltator.util.exception;

public class ExceptionUtils {

	public static void throwRuntime(String message, Throwable cause) {
		throw new RuntimeException(message, cause);
	}
}
