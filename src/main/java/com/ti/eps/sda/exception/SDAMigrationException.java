package com.ti.eps.sda.exception;

import com.ti.eps.sda.license.SDALicense;

/**
 * Thrown when the migration of an older installation failed while a trial
 * license was found. The trial license travels with the exception.
 * 
 */
public class SDAMigrationException extends SDAException {

	private static final long serialVersionUID = 1L;

	private final transient SDALicense license;

	public SDAMigrationException(String code, SDALicense license) {
		super(code);
		this.license = license;
	}

	/**
	 * Gets the trial license that was loaded although migration failed.
	 * 
	 * @return
	 */
	public SDALicense getLicense() {
		return license;
	}
}
