package com.ti.eps.sda.exception;

/**
 * Thrown when a license manager cannot be loaded or set up.
 * 
 */
public class SDALoaderException extends SDAException {

	private static final long serialVersionUID = 1L;

	public SDALoaderException(String code) {
		super(code);
	}

	public SDALoaderException(String code, Throwable cause) {
		super(code, cause);
	}

	public SDALoaderException(Throwable cause) {
		super(cause);
	}
}
