package com.ti.eps.sda.exception;

/**
 * Thrown when the preference files cannot be read, written or used.
 * 
 */
public class SDAPreferencesException extends SDAException {

	private static final long serialVersionUID = 1L;

	public SDAPreferencesException() {
		super();
	}

	public SDAPreferencesException(String code) {
		super(code);
	}

	public SDAPreferencesException(String code, Throwable cause) {
		super(code, cause);
	}
}
