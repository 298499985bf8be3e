package com.ti.eps.sda.prefs;

import com.ti.eps.sda.SDAUtil;
import com.ti.eps.sda.exception.SDAPreferencesException;

/**
 * Represents the administrative license preferences providing
 * configuration settings for both the vendor providers and SDA
 * transaction management. This preferences file should be locked
 * for the end-user, therefore, this class has no public accessor.
 * 
 */
public final class SDAAdminLicensePrefs extends SDALicensePrefs {

	// values
	private static final String DEF_ACTIVATION_LOG_LOC = "";
	/**
	 * These defaults apply when a key is missing. For string and int keys, an empty value also
	 * counts as missing.
	 */
	private static final boolean DEF_ALLOW_AUTO_UPGRADE = true;
	private static final boolean DEF_ALLOW_SERVER_CONFIG = true;
	private static final boolean DEF_ALLOW_SUB_WARNING = true;
	private static final String DEF_LICENSE_SERVER_NAME1 = "";
	private static final String DEF_LICENSE_SERVER_NAME2 = "";
	private static final String DEF_LICENSE_SERVER_NAME3 = "";
	/**
	 * This is an index into vendors, not a class name.
	 */
	private static final int DEF_LICENSE_VENDOR = 0;
	/**
	 * SDAPrefRules uses the larger of this value and the user's value.
	 */
	private static final int DEF_SUB_WARNING_DAYS = 30;

	// keys
	private static final String KEY_ACTIVATION_LOG_LOC = "activation.log.location";
	private static final String KEY_ALLOW_AUTO_UPGRADE = "allow.auto.upgrade";
	private static final String KEY_ALLOW_SERVER_CONFIG = "allow.server.config";
	private static final String KEY_ALLOW_SUB_WARNING = "allow.subscription.warning";
	private static final String KEY_LICENSE_SERVER_NAME1 = "license.server.1";
	private static final String KEY_LICENSE_SERVER_NAME2 = "license.server.2";
	private static final String KEY_LICENSE_SERVER_NAME3 = "license.server.3";
	private static final String KEY_LICENSE_VENDOR = "license.vendor";
	private static final String KEY_SUB_WARNING_DAYS = "subscription.warning.days";
	private static final String KEY_LOG_DIRECTORY= "log.directory";

	// vendors
	private String [] vendors = {"com.ti.eps.sda.vendor1.SDAVendor1FactoryImpl"};
	/**
	 * This must match the length of vendors. getLicenseVendor bounds the index by this count, so
	 * adding a class name without raising it makes the new index rejected.
	 */
	private int VENDOR_COUNT = 1;
	
	/**
	 * Constructs an SDAAdminLicensePrefs object using the
	 * default location of the administrative preferences file.
	 * 
	 * @throws SDAPreferencesException
	 */
	protected SDAAdminLicensePrefs() throws SDAPreferencesException {
		// The one-argument base constructor uses this value as the whole file path and appends no
		// file name.
		super(SDAUtil.getAdminPrefsFile());
	}
	
	/**
	 * Constructs an SDAAdminLicensePrefs object using the file
	 * provided.
	 * 
	 * @param prefsFile
	 * @throws SDAPreferencesException
	 */
	SDAAdminLicensePrefs(String prefsFile) throws SDAPreferencesException {
		// prefsFile is treated as a directory and ADMIN_NAME is appended. For example, "/share"
		// becomes "/share/admin-license-prefs.properties" with a '/' separator.
		super(prefsFile, ADMIN_NAME);
	}

	/**
	 * Gets the location for the activation log.
	 * 
	 * @return
	 * @throws SDAPreferencesException
	 */
	String getActivationLogLocation() throws SDAPreferencesException {
		return getString(KEY_ACTIVATION_LOG_LOC, DEF_ACTIVATION_LOG_LOC);
	}

	/**
	 * Determines whether or not the auto-upgrade feature for
	 * the activation API is enabled.
	 * 
	 * @return
	 * @throws SDAPreferencesException
	 */
	boolean isAllowAutoUpgrade() throws SDAPreferencesException {
		// Only "true", in any case, enables this. Any other present value, including an empty one,
		// disables it, and the default applies only when the key is absent.
		return getBoolean(KEY_ALLOW_AUTO_UPGRADE, DEF_ALLOW_AUTO_UPGRADE);
	}

	/**
	 * Determines whether or not users are allowed to modify the
	 * server-based license (within the SDA implementation) by
	 * providing a different configuration from the software's being
	 * utilized.
	 * 
	 * @return
	 * @throws SDAPreferencesException
	 */
	boolean isAllowServerConfig() throws SDAPreferencesException {
		return getBoolean(KEY_ALLOW_SERVER_CONFIG, DEF_ALLOW_SERVER_CONFIG);
	}

	/**
	 * Determines whether or not the user can override the subscription-
	 * expiration warning.
	 * 
	 * @return
	 * @throws SDAPreferencesException
	 */
	boolean isAllowSubscriptionWarning() throws SDAPreferencesException {
		return getBoolean(KEY_ALLOW_SUB_WARNING, DEF_ALLOW_SUB_WARNING);
	}

	/**
	 * Gets the 1st license server specification.
	 * 
	 * @return
	 * @throws SDAPreferencesException
	 */
	String getLicenseServer1() throws SDAPreferencesException {
		return getString(KEY_LICENSE_SERVER_NAME1, DEF_LICENSE_SERVER_NAME1);
	}

	/**
	 * Gets the 2nd license server specification.
	 * 
	 * @return
	 * @throws SDAPreferencesException
	 */
	String getLicenseServer2() throws SDAPreferencesException {
		return getString(KEY_LICENSE_SERVER_NAME2, DEF_LICENSE_SERVER_NAME2);
	}

	/**
	 * Gets the 3rd license server specification. 
	 * 
	 * @return
	 * @throws SDAPreferencesException
	 */
	String getLicenseServer3() throws SDAPreferencesException {
		return getString(KEY_LICENSE_SERVER_NAME3, DEF_LICENSE_SERVER_NAME3);
	}

	/**
	 * Gets the desired vendor library to be used by the 
	 * activation API to determine the method for activation. 
	 * 
	 * @return
	 * @throws SDAPreferencesException
	 */
	String getLicenseVendor() throws SDAPreferencesException {
		// A missing or empty value selects the first vendor. A non-numeric value throws from
		// getInt.
		int index = getInt(KEY_LICENSE_VENDOR, DEF_LICENSE_VENDOR);
		// An out-of-range index is rejected rather than replaced by the default.
		if (index < 0 || VENDOR_COUNT <= index) {
			throw new SDAPreferencesException("c04");
		} 
		return vendors[index];
	}

	/**
	 * Gets the subscription-expiration warning period.
	 * 
	 * @return
	 * @throws SDAPreferencesException
	 */
	int getSubscriptionWarningDays() throws SDAPreferencesException {
		return getInt(KEY_SUB_WARNING_DAYS, DEF_SUB_WARNING_DAYS);
	}
	
	/**
	 * The caller's dflt is returned when the key is absent or empty.
	 */
	String getLogDirectory(String dflt) throws SDAPreferencesException {
		
		return getString(KEY_LOG_DIRECTORY, dflt);
	}


}
