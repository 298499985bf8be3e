package com.ti.eps.sda.prefs;

import com.ti.eps.sda.exception.SDAPreferencesException;

import java.util.logging.Logger;

/**
 * Represents the manager for the preferences files created during 
 * installation.
 *  
 */
public final class SDAPrefRules {

	private static final Logger LOG = Logger.getLogger(SDAPrefRules.class.getName());

	/**
	 * Both holders stay null until initialize. Every accessor except isDirty and getLogDirectory
	 * checks them and throws "c01" while they are null.
	 */
	private static SDAAdminLicensePrefs ap = null;
	
	private static SDAUserLicensePrefs up = null;
	
	private SDAPrefRules() {
		//do nothing
	}
	
	/**
	 * Initializes the preference rules.
	 * 
	 * @throws SDAPreferencesException
	 */
	public static void initialize() throws SDAPreferencesException {
		// The no-argument form can be called repeatedly and creates only the missing objects,
		// using the default file locations. No file is read until a getter runs.
		if (ap == null) {
			LOG.fine("create admin prefs");
			ap = new SDAAdminLicensePrefs();
		}
		if (up == null) {
			LOG.fine("create user prefs");
			up = new SDAUserLicensePrefs();
		}
	}

	/**
	 * Initializes the preference rules given the installation
	 * share location to identify the preference files.
	 * 
	 * @param installShare
	 * @throws SDAPreferencesException
	 */
	public static void initialize(String installShare) throws SDAPreferencesException {
		// The installShare form may run only once, and only before any other initialize call.
		// Otherwise it throws without replacing the existing objects.
		if (ap != null || up != null) {
			throw new SDAPreferencesException();	
		}

		LOG.fine("create admin prefs");
		// installShare is a directory; each prefs class appends its own file name. A null or empty
		// value throws IllegalArgumentException.
		ap = new SDAAdminLicensePrefs(installShare);
		
		LOG.fine("create user prefs");
		up = new SDAUserLicensePrefs(installShare);
	}

	/**
	 * Gets the location for the activation log.
	 * 
	 * @return	the location specified in the administrator
	 * 			configuration file
	 * @throws SDAPreferencesException
	 */
	public static String getActivationLogLocation() throws SDAPreferencesException {
		checkAdmin();
		return ap.getActivationLogLocation();
	}

	/**
	 * Determines whether or not the activation libraries are
	 * allowed to automatically upgrade themselves. This feature
	 * is only available if it is explicitly allowed by the 
	 * administrator.
	 * 
	 * @return	true if the auto-upgrade feature is allowed; 
	 * 			false if otherwise
	 * @throws SDAPreferencesException
	 */
	public static boolean isAllowAutoUpgrade() throws SDAPreferencesException {
		checkAdmin();
		return ap.isAllowAutoUpgrade();
	}

	/**
	 * Determines whether or not the user(s) are allowed to configure
	 * the server name listing used by the activation libraries.
	 * 
	 * @return	true if user privilege to configure is allowed; 
	 * 			false if otherwise
	 * @throws SDAPreferencesException
	 */
	public static boolean isAllowServerConfig() throws SDAPreferencesException {
		// Both objects must exist even though only the admin value is read.
		checkAdmin();
		checkUser();
		return ap.isAllowServerConfig();
	}

	/**
	 * Determines whether or not a new subscription license alert is
	 * to displayed. A valid user choice overrides the administrator
	 * setting.
	 * 
	 * @return	true if the alert is to be displayed; false if otherwise
	 * @throws SDAPreferencesException
	 */
	public static boolean isAllowSubscriptionWarning() throws SDAPreferencesException {
		checkAdmin();
		checkUser();
		// The user's "Y" or "N" overrides the admin setting, and an empty user value falls back to
		// it. For example, admin true with user "N" gives false.
		boolean b = ap.isAllowSubscriptionWarning();
		String s = up.getAllowSubscriptionWarning();
		if (s != null && s.length() > 0) {
			b = s.equalsIgnoreCase(SDAUserLicensePrefs.ALLOW_SUB_WARNING_YES);
		}
		return b;
	}

	/**
	 * Sets the license migration-check flag. This is a transactional
	 * related flag which notifies the SDA library to check for any
	 * older activations.
	 * 
	 * @param toMigrate	true if the software should utilize any older
	 * 					activation migrations, otherwise false is 
	 * 					provided
	 * @throws SDAPreferencesException
	 */
	public static void setCheckToMigrate(boolean toMigrate) throws SDAPreferencesException {
		checkUser();
		// Setters change only the in-memory values; save() writes them to the file.
		up.setCheckToMigrate(toMigrate);
	}


	/**
	 * Determines if a license migration check will be performed.
	 * 
	 * @return	true if the licenses should be checked; otherwise none
	 * @throws SDAPreferencesException
	 */
	public static boolean isCheckToMigrate() throws SDAPreferencesException {
		checkUser();
		return up.isCheckToMigrate();
	}

	/**
	 * Initiates the product first trial license if no serial number has
	 * ever been selected within the SDA installer.
	 * 
	 * @return
	 * @throws SDAPreferencesException
	 */
	public static boolean isFirstTrial() throws SDAPreferencesException {
		checkUser();
		return up.isFirstTrial();
	}
	
	/**
	 * Sets the first trial flag.
	 * 
	 * @param first
	 * @throws SDAPreferencesException
	 */
	public static void setFirstTrial(boolean first) throws SDAPreferencesException {
		checkUser();
		up.setFirstTrial(first);
	}

	/**
	 * Gets the list of the license servers for the installation. The list will appear
	 * in the following order:
	 * 
	 * 0. administrator configuration settings 1
	 * 1. administrator configuration settings 2
	 * 2. administrator configuration settings 3
	 * 3. user configuration
	 * 
	 * @return	an array of strings representing the license servers
	 * @throws SDAPreferencesException
	 */
	public static String [] getLicenseServers() throws SDAPreferencesException {
		checkAdmin();
		checkUser();
		// The order is fixed: three admin entries, then the user entry. Unset entries are empty
		// strings, and the array length is 4.
		String [] names = {
			ap.getLicenseServer1(),
			ap.getLicenseServer2(),
			ap.getLicenseServer3(),
			up.getLicenseServer()
		};
		return names;
	}
	
	/**
	 * Sets the license server from the user.
	 * 
	 * @param server
	 * @throws SDAPreferencesException
	 */
	public static void setLicenseServer(String server) throws SDAPreferencesException {
		checkUser();
		up.setLicenseServer(server);
	}

	/**
	 * Gets the SDA vendor library package name configured by the
	 * administrator.
	 * 
	 * @return	the SDA vendor library package name.
	 * @throws SDAPreferencesException
	 */
	public static String getLicenseVendor() throws SDAPreferencesException {
		checkAdmin();
		return ap.getLicenseVendor();
	}
	
	/**
	 * Determines whether or not the subscription has been
	 * initially checked during this installation run.
	 * 
	 * @return
	 * @throws SDAPreferencesException
	 */
	public static boolean isSubscriptionWarnedAlready() 
		throws SDAPreferencesException {
		
		checkUser();
		return up.isSubscriptionWarnedAlready();
	}
	
	/**
	 * Sets whether or not the subscription has been
	 * initially checked during this installation run.
	 * 
	 * @param updated
	 * @throws SDAPreferencesException
	 */
	public static void setSubscriptionWarnedAlready(boolean updated) 
		throws SDAPreferencesException {
		
		checkUser();
		up.setSubscriptionWarnedAlready(updated);
	}
	
	/**
	 * Sets the subscription warning choice by the user.
	 * 
	 * @param show
	 * @throws SDAPreferencesException
	 */
	public static void setAllowSubscriptionWarning(boolean show)
		throws SDAPreferencesException {
		
		checkUser();
		up.setAllowSubscriptionWarning(show);
	}
	
	/**
	 * Sets the initial user-selected day count for the subscription
	 * warning choice.
	 * 
	 * @param days
	 * @throws SDAPreferencesException
	 */
	public static void setSubscriptionWarningDays(int days) 
		throws SDAPreferencesException {
		
		checkUser();
		up.setSubscriptionWarningDays(days);
	}
	
	/**
	 * Gets the subscription-expiration warning day count. This
	 * number is the larger of the administrator's choice versus
	 * the user's choice.
	 *       
	 * @return
	 * @throws SDAPreferencesException
	 */
	public static int getSubscriptionWarningDays() throws SDAPreferencesException {
		checkAdmin();
		checkUser();
		// For example, admin 10 with no user value gives max(10, 30) = 30 because the user default
		// is 30. Admin 30 with user 45 gives 45.
		return Math.max(ap.getSubscriptionWarningDays(), up.getSubscriptionWarningDays());
	}

	/**
	 * Determines if the user-based preferences have been modified.
	 * 
	 * @return true if it has been modified; otherwise, false is
	 * 		   provided
	 */
	public static boolean isDirty() {
		// Returns false before initialization instead of throwing.
		boolean result = false;
		if (up != null) {
			result = up.isDirty();
		}
		return result;
	}
	/**
	 * Saves the properties of this object onto the file system.
	 * 
	 * @throws SDAPreferencesException
	 */
	public static void save() throws SDAPreferencesException {
		// Only the user file is written; the admin file is never saved here.
		checkUser();
		up.save();
	}

	/**
	 * Determines whether or not the administration preferences
	 * have been initialized.
	 * 
	 * @throws SDAPreferencesException
	 */
	private static void checkAdmin() throws SDAPreferencesException {
		if (ap == null) {
			LOG.severe("Error loading admin preferences");
			throw new SDAPreferencesException("c01");
		}
	}
	
	/**
	 * Determines whether or not the user preferences
	 * have been initialized.
	 * 
	 * @throws SDAPreferencesException
	 */
	private static void checkUser() throws SDAPreferencesException {
		if (up == null) {
			LOG.severe("Error loading user preferences");
			throw new SDAPreferencesException("c01");
		}
	}

	public static String getLogDirectory(String dflt) throws SDAPreferencesException {
		// Returns dflt when the admin file has no log.directory value or an empty one.
		return ap.getLogDirectory(dflt);
	}

}
