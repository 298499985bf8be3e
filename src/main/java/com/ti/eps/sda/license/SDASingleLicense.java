package com.ti.eps.sda.license;

/**
 * License implementation for a single-seat license.
 * 
 */
public final class SDASingleLicense extends SDALicense {
	/**
	 * Constructs a single-seat license object.
	 */
	public SDASingleLicense() {
		singleSeat = true;
	}
}
