/*
 * STAND-IN for a text buffer passed to the vendor's native licensing client
 * (see com.sfnt.rms.LSAPIHelper).
 */
package com.sfnt.rms.structs;

import java.util.concurrent.atomic.AtomicReference;

public class NativeStringBuffer {

	/** Capacity in characters. */
	public final int size = 256;

	public final AtomicReference<String> buffer = new AtomicReference<String>("");

	public int size() {
		return size;
	}
}
