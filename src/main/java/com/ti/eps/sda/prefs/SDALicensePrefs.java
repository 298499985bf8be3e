package com.ti.eps.sda.prefs;

import com.ti.eps.sda.exception.SDAPreferencesException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Base file class from which all properties-based configurations
 * are derived. This object can accept a specific path/file combination
 * or it can accept the path and rely on the specific filenames to be
 * utilized.
 * 
 */
public abstract class SDALicensePrefs {
	
	/**
	 * These names are appended to a directory by the two-argument constructor.
	 */
	protected static final String USER_NAME = "user-license-prefs.properties";
	
	protected static final String ADMIN_NAME = "admin-license-prefs.properties";
	
	/**
	 * This is only the initial capacity; longer paths grow the buffer.
	 */
	private static final int BUF_SIZE = 200;

	private static final Logger LOG = Logger.getLogger(SDALicensePrefs.class.getName());

	/**
	 * Compared ignoring case, so "TRUE" and "True" also count.
	 */
	private static final String TRUE = "true";
	
	protected String filepath;
	
	protected Properties properties;
	
	/**
	 * Constructs an SDALicensePrefs using the provided path
	 * with the default filename for the preferences file.
	 * 
	 * @param path
	 * @throws SDAPreferencesException
	 */
	protected SDALicensePrefs(String path) throws SDAPreferencesException {
		filepath = null;
		properties = null;
		// A null or empty path throws an unchecked IllegalArgumentException, not
		// SDAPreferencesException. The file is not read here; loading waits for the first getter.
		if (path == null || path.length() == 0) {
			throw new IllegalArgumentException();
		}
		filepath = path;
	}

	/**
	 * Constructs an SDALicensePrefs using the provided path and
	 * filename.
	 * 
	 * @param path
	 * @param name
	 * @throws SDAPreferencesException
	 */
	protected SDALicensePrefs(String path, String name) throws SDAPreferencesException {
		filepath = null;
		properties = null;
		if (path == null || path.length() == 0 || 
				name == null || name.length() == 0) {
			throw new IllegalArgumentException();
		}
		// For example, "/share" and USER_NAME give "/share/user-license-prefs.properties" with a
		// '/' separator.
		StringBuffer buffer = new StringBuffer(BUF_SIZE);
		buffer.append(path);
		buffer.append(File.separatorChar);
		buffer.append(name);
		filepath = buffer.toString();
	}

	/**
	 * Loads the preferences from the file system. By default,
	 * the default load method is executed.
	 * 
	 * @throws SDAPreferencesException
	 */
	protected void loadPreferences() throws SDAPreferencesException {
		// Every getter calls this lazily while properties is null. Subclasses may override it to
		// change how the file is read.
		loadPreferencesDefault();
	}

	/**
	 * Gets a boolean property. The default is false.
	 * 
	 * @param key
	 * @return
	 * @throws SDAPreferencesException
	 */
	protected final boolean getBoolean(String key) 
		throws SDAPreferencesException {
		return getBoolean(key, false);
	}

	/**
	 * Gets a boolean property. The default is user-defined.
	 * 
	 * @param key
	 * @param dflt
	 * @return
	 * @throws SDAPreferencesException
	 */
	protected final boolean getBoolean(String key, boolean dflt) 
		throws SDAPreferencesException {
		
		// The first read of any key loads the whole file. A missing or unreadable file surfaces
		// here as SDAPreferencesException "c01".
		if (properties == null) {
			loadPreferences();
		}
		String value = properties.getProperty(key);
		boolean result = dflt;
		if (value != null) {
			// Any present value other than "true" gives false, including an empty one. dflt is
			// used only when the key is absent.
			if (value.equalsIgnoreCase(TRUE)) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Gets an integer property. The default is zero (0).
	 * 
	 * @param key
	 * @return
	 * @throws SDAPreferencesException
	 */
	protected final int getInt(String key) throws SDAPreferencesException {
		return getInt(key, 0);
	}

	/**
	 * Gets an integer property. The default is user-defined.
	 * 
	 * @param key
	 * @param dflt
	 * @return
	 * @throws SDAPreferencesException
	 */
	protected final int getInt(String key, int dflt) throws SDAPreferencesException {
		if (properties == null) {
			loadPreferences();
		}
		int result = dflt;
		String value = properties.getProperty(key);
		// An empty value counts as absent and returns dflt. A non-numeric value is logged and
		// rethrown as "c01" with the parse error as cause.
		if (value != null && value.length() > 0) {
			try {
				result = Integer.parseInt(value);
			} catch (NumberFormatException nfe) {
				LOG.severe("Cannot read property: " + key);
				throw new SDAPreferencesException("c01", nfe);
			}
		}
		return result;
	}
	
	/**
	 * Gets a String property. The default is a blank String.
	 * 
	 * @param key
	 * @return
	 * @throws SDAPreferencesException
	 */	
	protected final String getString(String key) throws SDAPreferencesException {
		return getString(key, "");
	}

	/**
	 * Gets a String property. The default is user-defined.
	 * 
	 * @param key
	 * @param dflt
	 * @return
	 * @throws SDAPreferencesException
	 */
	protected final String getString(String key, String dflt) throws SDAPreferencesException {
		if (properties == null) {
			loadPreferences();
		}
		String result = dflt;
		if (properties != null) {
			String value = properties.getProperty(key);
			// An empty value counts as absent, so an empty entry in the file cannot override a
			// non-empty dflt.
			if (value != null && value.length() > 0) {
				result = value;
			}
		}
		return result;
	}

	/**
	 * Each call replaces properties with a new object. Both streams are closed in finally and
	 * close failures are ignored, so only open or read errors reach the caller.
	 */
	private void loadPreferencesDefault() throws SDAPreferencesException { 
		 BufferedInputStream bis = null;
		 FileInputStream fis = null;
		 try {
			LOG.fine("Preferences file path: " + filepath);	 
			fis = new FileInputStream(filepath);
			bis = new BufferedInputStream(fis);
			properties = new Properties();
			properties.load(bis);
		 } catch (FileNotFoundException fnfe) {
			LOG.severe("Cannot find preference file: " + filepath);
			throw new SDAPreferencesException("c01", fnfe);
		 } catch (IOException ioe) {
			LOG.severe("Cannot read preference file: " + filepath);
			throw new SDAPreferencesException("c01", ioe);
		 } finally {
		 	if (fis != null) {
		 		try {
		 			fis.close();
		 		} catch (IOException ioc) {
		 			// do nothing
		 		}
		 		fis = null;
		 	}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException ioe) {
					//do nothing
				}
				bis = null;
			}
		 } 
	}
}
