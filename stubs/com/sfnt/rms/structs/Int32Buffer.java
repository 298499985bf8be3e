/*
 * STAND-IN for a 32-bit value passed to the vendor's native licensing client
 * (see com.sfnt.rms.LSAPIHelper).
 */
package com.sfnt.rms.structs;

public class Int32Buffer {

	private int value;

	public int get() {
		return value;
	}

	public void set(int value) {
		this.value = value;
	}
}
