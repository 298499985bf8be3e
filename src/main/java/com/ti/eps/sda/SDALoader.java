package com.ti.eps.sda;

import com.ti.eps.sda.exception.SDAException;
import com.ti.eps.sda.exception.SDALoaderException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * <code>SDALoader</code> is a public class used to load an instance of the
 * {@link com.ti.eps.sda.SDALicenseMgr} type.  It creates the object in a 
 * vendor neutral fashion through the {@link com.ti.eps.sda.SDAFactory} 
 * interface, which defines the creation of the license manager instance.
 * The factory class is looked up from the license vendor configured in
 * {@link com.ti.eps.sda.prefs.SDAPrefRules}.
 * <p> 
 * This class has several static <code>loadLicenseMgr</code> helper methods
 * for initiating the creation of an SDALicenseMgr.
</p>
 * 
 * To load the license manager, the library requests three pieces of 
 * information from the caller:
 *<UL>
 * <LI> Feature String
 *<UL>
 *      <LI> indicates the specific feature that requires a license
 *</UL> 
 * <LI> Current Version
 *<UL>
 *      <LI> indicates the current product's major/minor revision that seeks 
 *      to allow use of the feature
 *</UL>
 * <LI> SDAValidationListener instance
 *<UL>
 *      <LI> provides a callback hook to inform the caller of detailed
 *      status information on the usability state of the supplied Feature and 
 *      Version parameters
 *</UL>
 *</UL>
 * Once this method has been called, it will return a reference to a new SDALicenseMgr 
 * object or throw an SDALoaderException if the appropriate license validator class 
 * couldn't be loaded. 
 * @see com.ti.eps.sda.SDALicenseMgr
 * @see com.ti.eps.sda.SDAFactory 
 * 
 */
public final class SDALoader
{
    /**
     * Named by class, so this logger sits under the "com.ti.eps.sda" logger and inherits the level
     * and handlers SDALogConfig installs there. At the default WARNING level its FINE messages are
     * dropped.
     */
    private static final Logger LOG = Logger.getLogger(SDALoader.class.getName());

    /**
     * No instances are made; everything here is reached through the static loadLicenseMgr
     * overloads.
     */
    private SDALoader()
    {
    }

    /**
     * Initiates the creation of an SDALicenseMgr object.
    For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */
    public static SDALicenseMgr loadLicenseMgr(String feature, String version,
    									SDAValidationListener caller)
        throws SDAException
    {
        // Every shorter overload forwards to the seven-argument Locale version and fills what it
        // lacks with null. The Locale cast picks that target: an uncast null in the fourth position
        // would match both the Locale and the String[] seven-argument versions and fail to compile.
        // Callers passing a literal null to the shorter overloads face the same ambiguity and must
        // cast it themselves.
        return loadLicenseMgr(feature, version, caller, (Locale) null,
                        null, null, null);
    }
    /**
     * Initiates the creation of an SDALicenseMgr object.
    For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @param clientId the derived client identifier for associated features
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */
    public static SDALicenseMgr loadLicenseMgr(String feature, String version,
    									SDAValidationListener caller,
    									SDAClientIdentifier clientId)
        throws SDAException
    {
        // No locale, root or library path. The client id is passed through unchanged; the
        // three-argument form itself passes null in this slot.
        return loadLicenseMgr(feature, version, caller, (Locale) null,
                        null, clientId, null);
    }
    /**
     * Initiates the creation of an SDALicenseMgr object.
    For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @param clientId the derived client identifier for associated features
     * @param libraryPath the filesystem path to the license library
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */
	public static SDALicenseMgr loadLicenseMgr(String feature, String version,
			SDAValidationListener caller, SDAClientIdentifier clientId,
			String libraryPath) throws SDAException
	{
		// Same as the client id form, plus a library path that reaches createLicenseMgr as given.
		return loadLicenseMgr(feature, version, caller, (Locale) null,
              null, clientId, libraryPath);
	}
    /**
     * Initiates the creation of an SDALicenseMgr object.
    For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @param root the directory path to defined license artifacts
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */
    public static SDALicenseMgr loadLicenseMgr(String feature, String version,
    									SDAValidationListener caller,
    									String root)
        throws SDAException
    {
        // Root alone. It becomes the shared data folder before the factory is created; locale,
        // client id and library path stay null.
        return loadLicenseMgr(feature, version, caller, (Locale) null, root,
                        null, null);
    }
	/**
	 * Initiates the creation of an SDALicenseMgr object.
	 For a detailed description of each input parameter, see the 
	 * {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
	 * String,SDAClientIdentifier,String) 
	 * main parameterized version} of this method. 
	 *  @param feature the user-entered feature name for license management
	 *  @param version the user-entered version for license management
	 *  @param caller the object that is requesting the feature license
	 *  @param root the directory path to defined license artifacts
	 *  @param libraryPath the filesystem path to the license library
	 *  @return a new SDALicenseMgr
	 *  @throws SDAException if a new SDALicenseMgr can't be created for 
	 *          any reason.
	 */
	public static SDALicenseMgr loadLicenseMgr(String feature, String version,
			SDAValidationListener caller, String root, String libraryPath)
        throws SDAException
    {
        // Root and library path, with no locale or client id.
        return loadLicenseMgr(feature, version, caller, (Locale) null, root,
                        null, libraryPath);
    }
    /**
     * Initiates the creation of an SDALicenseMgr object.
    For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @param root the directory path to defined license artifacts
     * @param clientId the derived client identifier for associated features
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */
    public static SDALicenseMgr loadLicenseMgr(String feature, String version,
    									SDAValidationListener caller,
    									String root,
    									SDAClientIdentifier clientId)
        throws SDAException
    {
        // Root and client id, with no locale or library path.
        return loadLicenseMgr(feature, version, caller, (Locale) null, root,
        				clientId, null);
    }
    /**
     * Initiates the creation of an SDALicenseMgr object.
    For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @param root the directory path to defined license artifacts
     * @param clientId the derived client identifier for associated features
     * @param libraryPath the filesystem path to the license library
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */
	public static SDALicenseMgr loadLicenseMgr(String feature, String version,
			SDAValidationListener caller, String root,
			SDAClientIdentifier clientId, String libraryPath)
	throws SDAException
{
	// Everything but the locale, which is passed as null.
	return loadLicenseMgr(feature, version, caller, (Locale) null, root,
					clientId, libraryPath);
}
    /**
     * Initiates the creation of an SDALicenseMgr object.
    For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @param locale the specific locale tokens
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */
    public static SDALicenseMgr loadLicenseMgr(String feature, String version,
    									SDAValidationListener caller,
    									Locale locale)
        throws SDAException
    {
        // A null Locale goes straight to SDAMessages.setLocale here. Unlike the String[] forms, no
        // default locale is substituted.
        return loadLicenseMgr(feature, version, caller, locale, null,
                        null, null);
    }
    /**
     * Initiates the creation of an SDALicenseMgr object.
    For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @param locale the specific locale tokens
     * @param clientId the derived client identifier for associated features
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */
    public static SDALicenseMgr loadLicenseMgr(String feature, String version,
    									SDAValidationListener caller,
    									Locale locale,
    									SDAClientIdentifier clientId)
        throws SDAException
    {
        // Locale and client id only.
        return loadLicenseMgr(feature, version, caller, locale, null,
                        clientId, null);
    }
	/**
	 * Initiates the creation of an SDALicenseMgr object.
	 For a detailed description of each input parameter, see the 
	 * {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
	 * String,SDAClientIdentifier,String) 
	 * main parameterized version} of this method. 
	 * @param feature the user-entered feature name for license management
	 * @param version the user-entered version for license management
	 * @param caller the object that is requesting the feature license
	 * @param locale the specific locale tokens
	 * @param clientId the derived client identifier for associated features
	 * @param libraryPath the filesystem path to the license library
	 * @return a new SDALicenseMgr
	 * @throws SDAException if a new SDALicenseMgr can't be created for 
	 *          any reason.
	 */
	public static SDALicenseMgr loadLicenseMgr(String feature, String version,
			SDAValidationListener caller, Locale locale,
			SDAClientIdentifier clientId, String libraryPath)
        throws SDAException
    {
        // Locale, client id and library path; root stays null.
        return loadLicenseMgr(feature, version, caller, locale,
        				null, clientId,
        				libraryPath);
    }
    /**
     * Initiates the creation of an SDALicenseMgr object.
    For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @param locale the specific locale tokens
     * @param root the directory path to defined license artifacts
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */
    public static SDALicenseMgr loadLicenseMgr(String feature, String version,
    									SDAValidationListener caller,
    									Locale locale, String root)
        throws SDAException
    {
        // Locale and root only.
        return loadLicenseMgr(feature, version, caller, locale, root,
                        null, null);
    }
	/**
	 * Initiates the creation of an SDALicenseMgr object.
	 For a detailed description of each input parameter, see the 
	 * {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
	 * String,SDAClientIdentifier,String) 
	 * main parameterized version} of this method. 
	 * @param feature the user-entered feature name for license management
	 * @param version the user-entered version for license management
	 * @param caller the object that is requesting the feature license
	 * @param locale the specific locale tokens
	 * @param root the directory path to defined license artifacts
	 * @param libraryPath the filesystem path to the license library
	 * @return a new SDALicenseMgr
	 * @throws SDAException if a new SDALicenseMgr can't be created for 
	 *             any reason.
	 */
	public static SDALicenseMgr loadLicenseMgr(String feature, String version,
			SDAValidationListener caller, Locale locale,
			String root, String libraryPath)
            throws SDAException
    {
        // Locale, root and library path; no client id.
        return loadLicenseMgr(feature, version, caller, locale, root,
                        null, libraryPath);
    }
    /**
     * Initiates the creation of an SDALicenseMgr object.
     For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @param locale the specific locale tokens
     * @param root the directory path to defined license artifacts
     * @param clientId the derived client identifier for associated features
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */

	public static SDALicenseMgr loadLicenseMgr(String feature, String version,
											SDAValidationListener caller,
											Locale locale,
											String root,
											SDAClientIdentifier clientId)
		throws SDAException
	{
		// Only the library path is left null.
		return loadLicenseMgr(	feature,
								version,
								caller,
								locale,
								root,
								clientId,
								null);
	}
    /**
     * Initiates the creation of an SDALicenseMgr object.
    For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @param locale the specific locale tokens
     * @param root the directory path to defined license artifacts
     * @param clientId the derived client identifier for associated features
     * @param libraryPath the filesystem path to the license library
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */
	public static SDALicenseMgr loadLicenseMgr(String feature, String version,
											SDAValidationListener caller,
											Locale locale,
											String root,
											SDAClientIdentifier clientId,
											String libraryPath) throws SDAException
	{
		// Order matters. The locale is set first, ahead of anything that could produce a message.
		// Logging is configured before the first log call below, and the shared data folder is set
		// before the factory is created.
		SDAMessages.setLocale(locale);
		// Runs on every load, not once; SDALogConfig decides whether handlers are actually
		// installed.
		SDALogConfig.initialize();
		// Root is null in many overloads and is handed on unchanged.
		SDAUtil.setSharedDataFolder(root);
		LOG.fine("\n\n--------------------------\nBegin SDA loading" +
						"\n--------------------------");
		// Preference rules are initialized through the no-argument createFactory. Root reaches the
		// library only through setSharedDataFolder above.
		SDAFactory fact = createFactory();
		// Feature, version and listener reach the vendor factory untouched; this class does not
		// check them. A new factory is built on every load, so nothing is cached between calls.
		SDALicenseMgr mgr = fact.createLicenseMgr(feature, version, caller, clientId, libraryPath);
		return mgr;
	}
    /**
     * Initiates the creation of an SDALicenseMgr object.
    For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @param locale the specific locale tokens
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */
    public static SDALicenseMgr loadLicenseMgr(String feature, String version,
    									SDAValidationListener caller,
    									String[] locale)
        throws SDAException
    {
        // createLocale never returns null: an empty or incomplete array gives the JVM default
        // locale, so the String[] forms never pass a null locale on. The array itself must not be
        // null, since its length is read.
        return loadLicenseMgr(feature, version, caller, createLocale(locale),
        				null, null, null);
    }
    /**
     * Initiates the creation of an SDALicenseMgr object.
    For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @param locale the specific locale tokens
     * @param clientId the derived client identifier for associated features
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */
    public static SDALicenseMgr loadLicenseMgr(String feature, String version,
    									SDAValidationListener caller,
    									String[] locale,
    									SDAClientIdentifier clientId)
        throws SDAException
    {
        // String[] locale and client id.
        return loadLicenseMgr(feature, version, caller, createLocale(locale),
        				null, clientId, null);
    }
	/**
	 * Initiates the creation of an SDALicenseMgr object.
	 For a detailed description of each input parameter, see the 
	 * {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
	 * String,SDAClientIdentifier,String) 
	 * main parameterized version} of this method. 
	 * @param feature the user-entered feature name for license management
	 * @param version the user-entered version for license management
	 * @param caller the object that is requesting the feature license
	 * @param locale the specific locale tokens
	 * @param clientId the derived client identifier for associated features
	 * @param libraryPath the filesystem path to the license library
	 * @return a new SDALicenseMgr
	 * @throws SDAException if a new SDALicenseMgr can't be created for 
	 *          any reason.
	 */
	public static SDALicenseMgr loadLicenseMgr(String feature, String version,
											SDAValidationListener caller,
											String[] locale,
											SDAClientIdentifier clientId,
											String libraryPath)
		throws SDAException
	{
		// String[] locale, client id and library path.
		return loadLicenseMgr(feature, version, caller, createLocale(locale),
				null, clientId, libraryPath);
	}
    /**
     * Initiates the creation of an SDALicenseMgr object.
    For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @param locale the specific locale tokens
     * @param root the directory path to defined license artifacts
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */
    public static SDALicenseMgr loadLicenseMgr(String feature, String version,
    									SDAValidationListener caller,
    									String[] locale,
    									String root)
        throws SDAException
    {
        // String[] locale and root.
        return loadLicenseMgr(feature, version, caller, createLocale(locale),
                        root, null, null);
    }
	/**
	 * Initiates the creation of an SDALicenseMgr object.
	 For a detailed description of each input parameter, see the 
	 * {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
	 * String,SDAClientIdentifier,String) 
	 * main parameterized version} of this method. 
	 * @param feature the user-entered feature name for license management
	 * @param version the user-entered version for license management
	 * @param caller the object that is requesting the feature license
	 * @param locale the specific locale tokens
	 * @param root the directory path to defined license artifacts
	 * @param libraryPath the filesystem path to the license library
	 * @return a new SDALicenseMgr
	 * @throws SDAException if a new SDALicenseMgr can't be created for 
	 *         any reason.
	 */
	public static SDALicenseMgr loadLicenseMgr(String feature, String version,
			SDAValidationListener caller, String[] locale,
			String root, String libraryPath)
        throws SDAException
    {
        // String[] locale, root and library path.
        return loadLicenseMgr(feature, version, caller, createLocale(locale),
                        root, null, libraryPath);
    }
    /**
     * Initiates the creation of an SDALicenseMgr object.
     For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @param locale the specific locale tokens
     * @param root the directory path to defined license artifacts
     * @param clientId the derived client identifier for associated features
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */

	public static SDALicenseMgr loadLicenseMgr(String feature, String version,
									SDAValidationListener caller,
									String[] locale,
									String root,
									SDAClientIdentifier clientId)
		throws SDAException
	{
		// String[] locale, root and client id; the library path is null.
		return loadLicenseMgr(	feature,
								version,
								caller,
								createLocale(locale),
								root,
								clientId,
								null);
	}
    /**
     * Initiates the creation of an SDALicenseMgr object.
    For a detailed description of each input parameter, see the 
    {@link #loadLicenseMgr(String,String,SDAValidationListener,Locale,
    String,SDAClientIdentifier,String) 
    main parameterized version} of this method. 
     * @param feature the user-entered feature name for license management
     * @param version the user-entered version for license management
     * @param caller the object that is requesting the feature license
     * @param locale the specific locale tokens
     * @param root the directory path to defined license artifacts
     * @param clientId the derived client identifier for associated features
     * @param libraryPath the filesystem path to the license library
     * @return a new SDALicenseMgr
     * @throws SDAException if a new SDALicenseMgr can't be created for 
     *         any reason.
     */
	public static SDALicenseMgr loadLicenseMgr(String feature, String version,
											SDAValidationListener caller,
											String[] locale,
											String root,
											SDAClientIdentifier clientId,
											String libraryPath)
		throws SDAException
	{
		// Full form with a String[] locale; only the locale conversion differs from the main
		// version.
		return loadLicenseMgr(feature, version, caller, createLocale(locale),
				root, clientId, libraryPath);
	}

    /**
     * Initializes the preference rules from their default source, then instantiates the vendor
     * factory they name. Both steps repeat on each call.
     */
    private static SDAFactory createFactory()
        throws SDAException
    {
        LOG.fine("=== SDALicenseMgr.createFactory()");
        // Must run before loadFactory, which reads the vendor class name from these rules.
        SDAPrefRules.initialize();
        return loadFactory();
    }
	/**
	 * Same as the no-argument form, but initializes the rules from root.
	 */
	private static SDAFactory createFactory(String root) throws SDAException
	{
		LOG.fine("=== SDALicenseMgr.createFactory()");
		SDAPrefRules.initialize(root);

		return loadFactory();
	}
	/**
	 * Instantiates the class whose fully qualified name SDAPrefRules.getLicenseVendor returns.
	 * That class needs a public no-argument constructor and must implement SDAFactory. Each
	 * reflective failure is logged as severe and rethrown as SDALoaderException with the original
	 * as cause.
	 */
	private static SDAFactory loadFactory() throws SDAException
	{
		LOG.fine("=== SDALicenseMgr.loadFactory()");
		SDAFactory fact = null;

		try
		{
			String name = SDAPrefRules.getLicenseVendor();
			// Class.forName also runs static initializers, so a failing initializer surfaces here
			// as ExceptionInInitializerError.
			Class<?> clss = Class.forName(name);
			Class<?>[] args = new Class[] {  };
			// getConstructor finds public constructors only. A class with just a non-public or
			// parameterized constructor fails with NoSuchMethodException.
			Constructor<?> con = clss.getConstructor(args);
			Object[] objs = new Object[] {  };
			// A constructor that throws arrives as InvocationTargetException. An abstract class or
			// an interface gives InstantiationException.
			fact = (SDAFactory) con.newInstance(objs);

			if (fact == null)
			{
				LOG.severe("Cannot load license manager: null");
				throw new SDALoaderException("C01");
			}
			return fact;

		}
		catch (ClassNotFoundException cnfe)
		{
			LOG.severe("Cannot load license manager: " + cnfe);
			// Only a missing class gets the "C01" code; the other failures are wrapped without
			// one.
			throw new SDALoaderException("C01", cnfe);
		}
		catch (ExceptionInInitializerError eie)
		{
			// ExceptionInInitializerError is a subclass of LinkageError, so this catch must stay
			// ahead of the LinkageError one below or the code no longer compiles.
			LOG.severe("Cannot load license manager: " + eie);
			throw new SDALoaderException(eie);
		}
		catch (IllegalAccessException iae)
		{
			LOG.severe("Cannot load license manager: " + iae);
			throw new SDALoaderException(iae);
		}
		catch (IllegalArgumentException iae)
		{
			LOG.severe("Cannot load license manager: " + iae);
			throw new SDALoaderException(iae);
		}
		catch (InstantiationException ie)
		{
			LOG.severe("Cannot load license manager: " + ie);
			throw new SDALoaderException(ie);
		}
		catch (InvocationTargetException ite)
		{
			LOG.severe("Cannot load license manager: " + ite);
			throw new SDALoaderException(ite);
		}
		catch (LinkageError le)
		{
			// Catches the remaining linkage problems, such as NoClassDefFoundError for a class the
			// vendor class depends on.
			LOG.severe("Cannot load license manager: " + le);
			throw new SDALoaderException(le);
		}
		catch (NoSuchMethodException nsme)
		{
			LOG.severe("Cannot load license manager: " + nsme);
			throw new SDALoaderException(nsme);
		}
	}   
    /**
     * Builds a Locale from up to three parts: language, country and variant. Worked: {"en"} gives
     * en and {"en","US"} gives en_US. {"EN","us"} also gives en_US, because Locale normalizes the
     * case. Elements beyond the third are ignored.
     */
    private static Locale createLocale(String[] values)
    {
        Locale locale = null;
        int length = values.length;

        // A null in any needed slot drops to the default rather than to a shorter locale: {"en",
        // null} gives the default, not en.
        if (length == 1 && values[0] != null)
        {
            locale = new Locale(values[0]);
        }
        else if (length == 2 && values[0] != null && values[1] != null)
        {
            locale = new Locale(values[0], values[1]);
        }
        else if (length >= 3 && values[0] != null && values[1] != null && values[2] != null)
        {
            locale = new Locale(values[0], values[1], values[2]);
        }
        else
        {
            // Also reached for an empty array, so the result is never null.
            locale = Locale.getDefault();
        }

        return locale;
    }
}
