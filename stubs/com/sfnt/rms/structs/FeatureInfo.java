/*
 * STAND-IN for the feature information of the vendor's native licensing
 * client (see com.sfnt.rms.LSAPIHelper).
 */
package com.sfnt.rms.structs;

public class FeatureInfo {

	public final Int32Buffer structSz = new Int32Buffer();
	public final Int32Buffer lic_type = new Int32Buffer();
	public final Int32Buffer trial_days_count = new Int32Buffer();
	public final Int32Buffer death_day = new Int32Buffer();

	/** Size in bytes of the four 32-bit fields. */
	public int size() {
		return 4 * 4;
	}
}
