/*
 * STAND-IN for a license handle of the vendor's native licensing client (see
 * com.sfnt.rms.LSAPIHelper).
 */
package com.sfnt.rms.structs;

public class Handle32 {

	public final Int32Buffer handle = new Int32Buffer();

	@Override
	public String toString() {
		return Integer.toString(handle.get());
	}
}
