/*
 * STAND-IN for the error of the vendor's native licensing client (see
 * com.sfnt.rms.LSAPIHelper).
 */
package com.sfnt.rms.exception;

public class LicenseEnforcementException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public LicenseEnforcementException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
