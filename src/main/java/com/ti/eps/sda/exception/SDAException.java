package com.ti.eps.sda.exception;

/**
 * Base exception of the SDA library. Its message is the error code given,
 * such as "c11".
 * 
 */
public class SDAException extends Exception {

	private static final long serialVersionUID = 1L;

	public SDAException() {
		super();
	}

	public SDAException(String code) {
		super(code);
	}

	public SDAException(String code, Throwable cause) {
		super(code, cause);
	}

	public SDAException(Throwable cause) {
		super(cause);
	}
}
