/*
 * STAND-IN for the machine fingerprint of the vendor's native licensing
 * client (see com.sfnt.rms.LSAPIHelper).
 */
package com.sfnt.rms.structs;

public class MachineId {

	public MachineId(boolean allocate) {
	}
}
