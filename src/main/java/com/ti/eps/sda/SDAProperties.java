/*
 * Supplies configuration values (file paths, a server timeout, heartbeat timings and logging
 * settings) read from the resource bundle com.ti.eps.sda.res.sda, each with a compiled-in default.
 * Every getter first loads the bundle into the shared static field if it is still null, then reads
 * its key through getString, getInt or getBoolean. These helpers return the default when the key
 * is absent, blank or unparsable. SDALogConfig.initialize reads the five logger values here to
 * build its FileHandler and ConsoleHandler.
 */
package com.ti.eps.sda;

import java.io.File;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

public final class SDAProperties
{
    /**
     * Base name passed to ResourceBundle.getBundle, which looks for a matching class or a
     * properties file such as com/ti/eps/sda/res/sda.properties on the classpath.
     */
    private static final String BUNDLE_NAME = "com.ti.eps.sda.res.sda";

    /**
     * Bundle keys; each is read with the DEF_ constant of the same suffix as its fallback.
     */
    private static final String KEY_PATH_ADMINPREFS = "admin.prefs.path";
    private static final String KEY_PATH_DEVICEID = "device.id.path";
    private static final String KEY_PATH_INSTALLPROPS = "installer.props.path";
    private static final String KEY_PATH_LICENSE = "license.file.path";
    private static final String KEY_PATH_USERPREFS = "user.prefs.path";
    private static final String KEY_PURCHASE_LINK = "purchase.link.template";
    private static final String KEY_SERVER_TIMEOUT = "server.timeout.seconds";
    private static final String KEY_VENDOR1_CONFIG = "vendor1.config.path";
    private static final String KEY_VENDOR1_SERVNAME = "vendor1.server.limit";

    private static final String KEY_HEARTBEAT_FAILS = "heartbeat.allowed.failures";
	private static final String KEY_HEARTBEAT_LIFE = "heartbeat.life.milliseconds";
	private static final String KEY_HEARTBEAT_PERIOD = "heartbeat.period.milliseconds";
	private static final String KEY_LOGGER_APPEND = "logger.file.append";
	private static final String KEY_LOGGER_COUNT = "logger.file.count";
	private static final String KEY_LOGGER_LEVEL = "logger.file.level";
	private static final String KEY_LOGGER_LIMIT = "logger.file.limit";
	private static final String KEY_LOGGER_PATTERN = "logger.file.pattern";

    /**
     * Relative defaults are joined with File.separator so they use the host platform's separator,
     * for example res\admin-license-prefs.properties on Windows.
     */
    private static final String DEF_PATH_ADMINPREFS = 
			"res" + File.separator + "admin-license-prefs.properties";
    private static final String DEF_PATH_DEVICEID = 
			"device" + File.separator + "device.id";
    private static final String DEF_PATH_INSTALLPROPS = 
			"res" + File.separator + "installer.properties";
    private static final String DEF_PATH_LICENSE = 
			"license" + File.separator + "lservrc";
    private static final String DEF_PATH_USERPREFS = 
			"res" + File.separator + "user-license-prefs.properties";
    private static final String DEF_PURCHASE_LINK = 
			"http://store.example/go/buy/{0}";
    private static final int DEF_SERVER_TIMEOUT = 10;
    private static final String DEF_VENDOR1_CONFIG = 
			"/com/ti/eps/sda/res/rmscaffe.properties";
    private static final int DEF_VENDOR1_SERVNAME = 63;

    private static final int DEF_HEARTBEAT_FAILS = 3;
    /**
     * 15*60*1000 = 900000 ms, fifteen minutes, against a default period of 4*60*1000 = 240000 ms.
     */
    private static final int DEF_HEARTBEAT_LIFE = 15*60*1000;
    private static final int DEF_HEARTBEAT_PERIOD = 4*60*1000;	// 4 min
    private static final boolean DEF_LOGGER_APPEND = true;
    private static final int DEF_LOGGER_COUNT = 3;
    /**
     * Also the fallback in getLoggerLevel when the configured level name cannot be parsed.
     */
    private static final Level DEF_LOGGER_LEVEL = Level.WARNING;

    /**
     * Passed to FileHandler by SDALogConfig: each log file holds up to 50000 bytes and 3 files
     * rotate. FileHandler replaces %u in the pattern with a unique number when a file name is
     * already in use.
     */
    private static final int DEF_LOGGER_LIMIT = 50000;
    private static final String DEF_LOGGER_PATTERN = "sda-%u.log";

    /**
     * Null until the first getter call, then kept for every later lookup.
     */
    private static ResourceBundle bundle = null;

    private SDAProperties()
    {
    }

    public static String getAdminPrefsFile()
    {
        if (bundle == null)
        {
            loadProperties();
        }

        return getString(KEY_PATH_ADMINPREFS, DEF_PATH_ADMINPREFS);
    }

    public static String getDeviceIdFile()
    {
        if (bundle == null)
        {
            loadProperties();
        }

        return getString(KEY_PATH_DEVICEID, DEF_PATH_DEVICEID);
    }

    public static String getInstallPropsFile()
    {
        if (bundle == null)
        {
            loadProperties();
        }

        return getString(KEY_PATH_INSTALLPROPS, DEF_PATH_INSTALLPROPS);
    }

    public static String getLicenseFile()
    {
        if (bundle == null)
        {
            loadProperties();
        }

        return getString(KEY_PATH_LICENSE, DEF_PATH_LICENSE);
    }

    public static String getUserPrefsFile()
    {
        if (bundle == null)
        {
            loadProperties();
        }

        return getString(KEY_PATH_USERPREFS, DEF_PATH_USERPREFS);
    }

    public static String getPurchaseLink()
    {
        if (bundle == null)
        {
            loadProperties();
        }

        return getString(KEY_PURCHASE_LINK, DEF_PURCHASE_LINK);
    }

    public static int getServerTimeout()
    {
        if (bundle == null)
        {
            loadProperties();
        }

        return getInt(KEY_SERVER_TIMEOUT, DEF_SERVER_TIMEOUT);
    }

    public static String getVendor1ConfigPath()
    {
        if (bundle == null)
        {
            loadProperties();
        }

        return getString(KEY_VENDOR1_CONFIG, DEF_VENDOR1_CONFIG);
    }

    public static int getVendor1ServerNameLimit()
    {
        if (bundle == null)
        {
            loadProperties();
        }

        return getInt(KEY_VENDOR1_SERVNAME, DEF_VENDOR1_SERVNAME);
    }

	/**
	 * The heartbeat and logger getters are package-private, so only classes in com.ti.eps.sda can
	 * call them.
	 */
	static int getHeartbeatFailures()
	{
		if (bundle == null)
		{
			loadProperties();
		}

		return getInt(KEY_HEARTBEAT_FAILS, DEF_HEARTBEAT_FAILS);
	}

	static int getHeartbeatLife()
	{
		if (bundle == null)
		{
			loadProperties();
		}

		return getInt(KEY_HEARTBEAT_LIFE, DEF_HEARTBEAT_LIFE);
	}

	static int getHeartbeatPeriod()
	{
		if (bundle == null)
		{
			loadProperties();
		}

		return getInt(KEY_HEARTBEAT_PERIOD, DEF_HEARTBEAT_PERIOD);
	}

	static boolean getLoggerAppend()
	{
		if (bundle == null)
		{
			loadProperties();
		}

		return getBoolean(KEY_LOGGER_APPEND, DEF_LOGGER_APPEND);
	}

	static int getLoggerCount()
	{
		if (bundle == null)
		{
			loadProperties();
		}

		return getInt(KEY_LOGGER_COUNT, DEF_LOGGER_COUNT);
	}

	static Level getLoggerLevel()
	{
		if (bundle == null)
		{
			loadProperties();
		}

		Level l = null;
		// The default is passed by name ("WARNING") so that a missing or blank key parses to the
		// same level.
		String s = getString(KEY_LOGGER_LEVEL, DEF_LOGGER_LEVEL.getName());

		try
		{
			// Level.parse accepts names such as "FINE" and integer values such as "500". A value
			// like "verbose" throws IllegalArgumentException and falls back to WARNING.
			l = Level.parse(s);
		}
		catch (IllegalArgumentException iae)
		{
			l = DEF_LOGGER_LEVEL;
		}

		return l;
	}

	static int getLoggerLimit()
	{
		if (bundle == null)
		{
			loadProperties();
		}

		return getInt(KEY_LOGGER_LIMIT, DEF_LOGGER_LIMIT);
	}

	static String getLoggerPattern()
	{
		if (bundle == null)
		{
			loadProperties();
		}

		return getString(KEY_LOGGER_PATTERN, DEF_LOGGER_PATTERN);
	}

	private static boolean getBoolean(String key, boolean def)
	{
		boolean value = def;
		String s = null;

		// A key absent from the bundle raises MissingResourceException, which is caught so the
		// default stands.
		try
		{
			s = bundle.getString(key);

			if (s != null && s.trim().length() > 0)
			{
				// parseBoolean yields true only for "true" in any case. Any other non-blank value,
				// even "yes", gives false rather than the default; a blank one keeps the default.
				value = Boolean.parseBoolean(s.trim());
			}
		}
		catch (ClassCastException cce)
		{
		}
		catch (MissingResourceException mre)
		{
		}
		catch (NumberFormatException nfe)
		{
		}

		return value;
	}

	private static int getInt(String key, int def)
	{
		int value = def;
		String s = null;

		try
		{
			s = bundle.getString(key);

			// A blank value reaches parseInt as "" and throws NumberFormatException, so the
			// default is kept. " 42 " yields 42, and negative numbers pass through unchanged.
			if (s != null)
			{
				value = Integer.parseInt(s.trim());
			}
		}
		catch (ClassCastException cce)
		{
		}
		catch (MissingResourceException mre)
		{
		}
		catch (NumberFormatException nfe)
		{
		}

		return value;
	}

	private static String getString(String key, String def)
	{
		String value = def;
		String s = null;

		try
		{
			s = bundle.getString(key);

			// Values are trimmed. A whitespace-only value keeps the default, so "  " never
			// replaces a path.
			if (s != null)
			{
				String sv = s.trim();

				if (sv.length() > 0)
				{
					value = sv;
				}
			}
		}
		catch (ClassCastException cce)
		{
		}
		catch (MissingResourceException mre)
		{
		}

		return value;
	}

    private static void loadProperties()
    {
        // getBundle uses the default locale. If no bundle is found it throws
        // MissingResourceException, which is not caught here and so escapes from whichever getter
        // triggered the load.
        bundle = ResourceBundle.getBundle(BUNDLE_NAME);
    }
}
