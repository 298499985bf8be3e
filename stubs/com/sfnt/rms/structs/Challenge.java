/*
 * STAND-IN for the challenge of the vendor's native licensing client (see
 * com.sfnt.rms.LSAPIHelper).
 */
package com.sfnt.rms.structs;

public class Challenge {
}
