/*
 * STAND-IN for the activation library's settings: reads the activation URLs
 * and the target URI from activation.properties beside this file.
 */
package com.ti.eps.activation.utils;

import java.util.ResourceBundle;

public final class ActivationMessageUtils {

	private static final String BUNDLE_NAME = "com.ti.eps.activation.utils.activation";

	private ActivationMessageUtils() {
	}

	public static String lookupMessage(String key) {
		return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
	}
}
