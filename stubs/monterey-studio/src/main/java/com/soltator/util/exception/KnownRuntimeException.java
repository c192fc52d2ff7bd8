/*
 * Replacement for the platform maker's utility library: a failure whose message is meant for the
 * user, without a stack trace.
 */
package com.soltator.util.exception;

public class KnownRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public KnownRuntimeException(String message) {
		super(message);
	}
}
