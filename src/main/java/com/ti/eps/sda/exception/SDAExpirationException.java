package com.ti.eps.sda.exception;

/**
 * Thrown when the license has expired.
 * 
 */
public class SDAExpirationException extends SDAException {

	private static final long serialVersionUID = 1L;

	public SDAExpirationException(String code) {
		super(code);
	}
}
