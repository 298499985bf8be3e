/*
 * STAND-IN for the activation library's user interface, of which the
 * migration uses only the failure status.
 */
package com.ti.eps.activation;

public final class ActivationUI {

	/** Status of an activation that failed. */
	public static final int ACTIVATION_FAILED = -1;

	private ActivationUI() {
	}
}
