package com.ti.eps.sda.prefs;

import com.ti.eps.sda.SDAUtil;
import com.ti.eps.sda.exception.SDAPreferencesException;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * Represents the end-user license preferences based on values
 * chosen by the user. Administrator versions of this file
 * should have this file locked from the end-user.
 * 
 */
public final class SDAUserLicensePrefs extends SDALicensePrefs {

	//values
	static final String ALLOW_SUB_WARNING_YES 	= "Y";
	static final String ALLOW_SUB_WARNING_NO 	= "N";
	/**
	 * An empty string means the user has made no choice, and SDAPrefRules then uses the admin
	 * setting.
	 */
	private static final String DEF_ALLOW_SUB_WARNING 	= "";
	private static final boolean DEF_CHECK_TO_MIGRATE 	= true;
	private static final boolean DEF_FIRST_TRIAL 		= false;
	private static final String DEF_LICENSE_SERVER_NAME = "";
	private static final boolean DEF_SUB_WARNED_ALREADY = false;
	/**
	 * Matches the admin default of 30, so with neither file set the warning period is 30 days.
	 */
	private static final int DEF_SUB_WARNING_DAYS 		= 30;
	
	// file properties	
	private static final String FILE_COMMENT 			= " User License Properties";

	// keys
	private static final String KEY_ALLOW_SUB_WARNING 	= "allow.subscription.warning";
	private static final String KEY_CHECK_TO_MIGRATE 	= "check.to.migrate";
	private static final String KEY_FIRST_TRIAL 		= "first.trial";
	private static final String KEY_LICENSE_SERVER_NAME = "license.server";
	private static final String KEY_SUB_WARNED_ALREADY 	= "subscription.warned.already";
	private static final String KEY_SUB_WARNING_DAYS 	= "subscription.warning.days";
	
	private static final Logger LOG = Logger.getLogger(SDAUserLicensePrefs.class.getName());

	/**
	 * Every setter sets this. save() clears it in its finally block, so it is also cleared after a
	 * failed save.
	 */
	private boolean dirty;
	
	/**
	 * Constructs an SDAUserLicensePrefs object using the
	 * default location of the user preferences file.
	 * 
	 * @throws SDAPreferencesException
	 */
	protected SDAUserLicensePrefs() throws SDAPreferencesException {
		// The one-argument base constructor uses this value as the whole file path, with no file
		// name appended.
		super(SDAUtil.getUserPrefsFile());
		dirty = false;
	}
	
	/**
	 * Constructs an SDAUserLicensePrefs object using the file
	 * provided.
	 * 
	 * @param prefsFile
	 * @throws SDAPreferencesException
	 */
	protected SDAUserLicensePrefs(String prefsFile) throws SDAPreferencesException {
		// prefsFile is treated as a directory and USER_NAME is appended.
		super(prefsFile, USER_NAME);
		dirty = false;
	}

	/**
	 * Sets the subscription warning flag.
	 * 
	 * @param allow
	 */
	void setAllowSubscriptionWarning(boolean allow) throws SDAPreferencesException {
		// Setters load the file first, as the getters do, so that save() keeps its other keys. The
		// new value replaces the in-memory value only.
		if (properties == null) {
			loadPreferences();
		}
		dirty = true;
		properties.setProperty(KEY_ALLOW_SUB_WARNING, (allow ? ALLOW_SUB_WARNING_YES : ALLOW_SUB_WARNING_NO));
	}

	/**
	 * Determines whether or not the user can override the subscription-
	 * expiration warning.
	 * 
	 * @return	"Y" or "N", or an empty string when the user made no choice
	 * @throws SDAPreferencesException
	 */
	String getAllowSubscriptionWarning() throws SDAPreferencesException {
		// Only "Y" or "N", in any case, passes through. Any other value, such as "yes", becomes an
		// empty string and so means no user choice.
		String result = getString(KEY_ALLOW_SUB_WARNING, DEF_ALLOW_SUB_WARNING);
		if (result != null && !result.equalsIgnoreCase(ALLOW_SUB_WARNING_YES) && !result.equalsIgnoreCase(ALLOW_SUB_WARNING_NO)) {
			result = DEF_ALLOW_SUB_WARNING;
		}
		return result;
	}

	/**
	 * Sets the license migration-check flag. This is a transactional
	 * related flag which notifies the SDA library to check for any
	 * older activations.
	 * 
	 * @param toMigrate	true if the software should utilize any older
	 * 					activation migrations, otherwise false is 
	 * 					provided
	 */
	void setCheckToMigrate(boolean toMigrate) throws SDAPreferencesException {
		if (properties == null) {
			loadPreferences();
		}
		dirty = true;
		// Stored as "true" or "false" so that getBoolean reads it back unchanged.
		properties.setProperty(KEY_CHECK_TO_MIGRATE, Boolean.toString(toMigrate));
	}


	/**
	 * Determines if a licenses migration check will be performed.
	 * 
	 * @return	true if the licenses should be checked; otherwise none
	 * @throws SDAPreferencesException
	 */
	boolean isCheckToMigrate() throws SDAPreferencesException {
		return getBoolean(KEY_CHECK_TO_MIGRATE, DEF_CHECK_TO_MIGRATE);
	}
	
	/**
	 * Determines whether or not the first trial was previously
	 * invoked.
	 * 
	 * @return
	 * @throws SDAPreferencesException
	 */
	boolean isFirstTrial() throws SDAPreferencesException {
		return getBoolean(KEY_FIRST_TRIAL, DEF_FIRST_TRIAL);
	}

	/**
	 * Sets the first trial flag.
	 * 
	 * @param first
	 */
	void setFirstTrial(boolean first) throws SDAPreferencesException {
		if (properties == null) {
			loadPreferences();
		}
		dirty = true;
		properties.setProperty(KEY_FIRST_TRIAL, Boolean.toString(first));
	}

	String getLicenseServer() throws SDAPreferencesException {
		return getString(KEY_LICENSE_SERVER_NAME, DEF_LICENSE_SERVER_NAME);
	}
	
	void setLicenseServer(String server) throws SDAPreferencesException {
		if (properties == null) {
			loadPreferences();
		}
		dirty = true;
		// A null server makes Properties.setProperty throw NullPointerException.
		properties.setProperty(KEY_LICENSE_SERVER_NAME, server);
	}

	/**
	 * Sets the subscription check for this run trough the
	 * installation.
	 * 
	 * @param warned
	 */
	void setSubscriptionWarnedAlready(boolean warned) throws SDAPreferencesException {
		if (properties == null) {
			loadPreferences();
		}
		dirty = true;
		properties.setProperty(KEY_SUB_WARNED_ALREADY, Boolean.toString(warned));
	}

	/**
	 * Determines whether or not the subscription has already been
	 * checked.
	 * 
	 * @return
	 * @throws SDAPreferencesException
	 */
	boolean isSubscriptionWarnedAlready() throws SDAPreferencesException {
		return getBoolean(KEY_SUB_WARNED_ALREADY, DEF_SUB_WARNED_ALREADY);
	}

	/**
	 * Sets the warning days for the subscription.
	 * 
	 * @param days
	 */
	void setSubscriptionWarningDays(int days) throws SDAPreferencesException {
		if (properties == null) {
			loadPreferences();
		}
		dirty = true;
		// Any int is stored, including zero or a negative number; SDAPrefRules still takes the
		// larger of this and the admin value.
		properties.setProperty(KEY_SUB_WARNING_DAYS, Integer.toString(days));
	}

	/**
	 * Gets the subscription warning days specified by the user.
	 * 
	 * @return
	 * @throws SDAPreferencesException
	 */
	int getSubscriptionWarningDays() throws SDAPreferencesException {
		return getInt(KEY_SUB_WARNING_DAYS, DEF_SUB_WARNING_DAYS);
	}
	
	boolean isDirty() {
		return dirty;
	}
	
	/**
	 * Saves the properties of this object onto the file system.
	 * 
	 * @throws SDAPreferencesException
	 */
	void save() throws SDAPreferencesException {
		 BufferedOutputStream bos = null;
		 FileOutputStream fos = null;
		 try {
			// This overwrites the whole file with every key in properties, including loaded keys
			// that no setter manages. FILE_COMMENT is written as a header comment.
			fos = new FileOutputStream(this.filepath);
			bos = new BufferedOutputStream(fos);
			properties.store(bos, FILE_COMMENT);
		 } catch (ClassCastException cce) {
			LOG.severe("Error saving user properties due to invalid property type");
			throw new SDAPreferencesException("c01", cce);		
		 } catch (FileNotFoundException fnfe) {
			LOG.severe("Error saving user properties due to invalid output file");
			throw new SDAPreferencesException("c01", fnfe);
		 } catch (IOException ioe) {
			LOG.severe("Error saving user properties due to write failure");
			throw new SDAPreferencesException("c01", ioe);
		 } catch (NullPointerException npe) {
			 LOG.severe("Error saving user properties due to invalid output stream");
			 throw new SDAPreferencesException("c01", npe);		 
		 } catch (SecurityException se) {
			 LOG.severe("Error saving user properties due to invalid access permission");
			 throw new SDAPreferencesException("c01", se);
		} finally {
		 	if (fos != null) {
		 		try {
		 			fos.close();
		 		} catch (IOException ioc) {
		 			// do nothing
		 		}
		 	}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException ioe) {
					//do nothing
				}
			}
			dirty = false;
		 } 

	}
	
}
