/*
 * Unchecked exception for the authentication code; each constructor only passes message, cause and
 * the suppression and stack-trace flags on to RuntimeException, so callers need not declare it.
 */
package com.calvevia.auth.exception;

public class AuthSdkException extends RuntimeException {

	private static final long serialVersionUID = -2001059902692526332L;

	public AuthSdkException() {
		super();
	}

	public AuthSdkException(final String message) {
		super(message);
	}

	public AuthSdkException(final Throwable cause) {
		super(cause);
	}

	public AuthSdkException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public AuthSdkException(final String message, final Throwable cause, final boolean enableSuppression, final boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
