package com.ti.eps.sda.license;

/**
 * License implementation for a concurrent license.
 * 
 */
public final class SDAConcurrentLicense extends SDARemoteLicense {
	/**
	 * Constructs a concurrent license object.
	 */
	public SDAConcurrentLicense()  {
		// Only this flag differs from the base defaults; every other license-type flag stays
		// false.
		concurrent = true;
	}
}
