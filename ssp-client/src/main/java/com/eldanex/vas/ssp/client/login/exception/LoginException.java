package com.eldanex.vas.ssp.client.login.exception;

/**
 * Login to the SSP core failed: refused, or the request could not be made.
 */
public class LoginException extends RuntimeException {
	private static final long serialVersionUID = -2815412047372735216L;

	public LoginException(String message) {
		super(message);
	}

	public LoginException(Throwable cause) {
		super(cause);
	}
}
