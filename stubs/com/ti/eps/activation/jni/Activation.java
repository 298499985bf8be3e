/*
 * STAND-IN for the native activation library. Its purchase check always
 * answers unpaid, so no older installation is migrated.
 */
package com.ti.eps.activation.jni;

import org.apache.soap.rpc.Call;

public final class Activation {

	private Activation() {
	}

	public static int initJNILogging(String file, int level) {
		return 0;
	}

	/** Purchase check: always unpaid. */
	public static boolean isPaidVersionForMigration(int productId) {
		return false;
	}

	/** No proxy is set: the call is left as it is. */
	public static void useProxy(Call call) {
	}
}
