/*
 * Exposes a single process-wide license manager through static methods. One of the loadLicenseMgr
 * overloads must run first. Each overload fills the missing arguments with null and funnels into
 * one of two seven-argument versions, one taking a Locale and one a String[], which create the
 * manager through SDALoader. Every other method checks that a manager is held, throws
 * IllegalStateException if not, and otherwise delegates to it. shutdown releases the manager so
 * that a new one can be loaded.
 */
package com.ti.eps.sda;

import com.ti.eps.sda.exception.SDAException;

import java.util.Date;
import java.util.Locale;
import java.util.logging.Logger;

public final class SDALMAccess
{
   private static final Logger LOG = Logger.getLogger(SDALMAccess.class.getName());
   /**
    * The one shared manager; null before a load succeeds and again after shutdown succeeds.
    */
   private static SDALicenseMgr lm = null;
   
   /**
    * Private because the class is used only through its static methods.
    */
   private SDALMAccess()
   {
   }
   
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb )
      throws SDAException
   {
      // The cast picks the Locale overload. A bare null would be ambiguous between the Locale and
      // String[] overloads and would not compile.
      loadLicenseMgr( feat, vers, cb, (Locale)null, null, null, null );
   }
   
   /**
    * Like the other shorter overloads, casts null to Locale so the call resolves to the Locale
    * form of the seven-argument method.
    */
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb,
                                      SDAClientIdentifier client )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, (Locale)null, null, client, null );
   }
   
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb,
                                      SDAClientIdentifier client, String path )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, (Locale)null, null, client, path );
   }
  
   /**
    * A bare null as the fourth argument would fit the String, Locale, String[] and
    * SDAClientIdentifier overloads alike, so callers must cast it to pick one.
    */
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb, String root )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, (Locale)null, root, null, null );
   }
   
   /**
    * Both trailing Strings mean different things: the first is the root and the second the path,
    * matching the order in the seven-argument method.
    */
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb, String root, String path )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, (Locale)null, root, null, path );
   }
   
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb,
                                      String root, SDAClientIdentifier client )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, (Locale)null, root, client, null );
   }
   
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb,
                                      String root, SDAClientIdentifier client, String path )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, (Locale)null, root, client, path );
   }
   
   
   /**
    * The locale may be null here; it is passed through to SDALoader unchanged.
    */
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb, Locale locale )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, locale, null, null, null );
   }
   
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb, Locale locale,
                                      SDAClientIdentifier client )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, locale, null, client, null );
   }
   
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb, Locale locale,
                                      SDAClientIdentifier client, String path )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, locale, null, client, path );
   }
  
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb, Locale locale, String root )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, locale, root, null, null );
   }
   
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb, Locale locale, String root, String path )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, locale, root, null, path );
   }
   
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb,
                                      Locale locale, String root, SDAClientIdentifier client )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, locale, root, client, null );
   }
   
   /**
    * Seven-argument Locale form: the only place, besides its String[] twin, where the manager is
    * created and stored.
    */
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb,
                                      Locale locale, String root, SDAClientIdentifier client, String path )
      throws SDAException
   {
      // Loading twice without shutdown in between is rejected with IllegalStateException, which
      // the throws clause does not list because it is unchecked.
      if (null != lm)
      {
         LOG.severe("License manager has already been loaded");
         throw new IllegalStateException( "License manager has already been loaded" );
      }
      else
      {
         // If SDALoader throws, lm stays null and a later load may be tried again.
         lm = SDALoader.loadLicenseMgr( feat, vers, cb, locale, root, client, path );
      }
   }
   
   
   /**
    * The String[] overloads need no cast because the array type already rules out the Locale
    * forms.
    */
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb, String[] locale )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, locale, null, null, null );
   }
   
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb, String[] locale,
                                      SDAClientIdentifier client )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, locale, null, client, null );
   }
   
   
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb, String[] locale,
                                      SDAClientIdentifier client, String path )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, locale, null, client, path );
   }
   
  
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb, String[] locale, String root )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, locale, root, null, null );
   }
   
   
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb, String[] locale, String root, String path )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, locale, root, null, path );
   }
   
   
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb, String[] locale, String root, SDAClientIdentifier client )
      throws SDAException
   {
      loadLicenseMgr( feat, vers, cb, locale, root, client, null );
   }
   
   
   /**
    * Mirrors the Locale form above, with the same one-load rule, but hands SDALoader a String
    * array.
    */
   public static void loadLicenseMgr( String feat, String vers, SDAValidationListener cb,
                                      String[] locale, String root, SDAClientIdentifier client, String path )
      throws SDAException
   {
      if (null != lm)
      {
         LOG.severe("License manager has already been loaded");
         throw new IllegalStateException( "License manager has already been loaded" );
      }
      else
      {
         lm = SDALoader.loadLicenseMgr( feat, vers, cb, locale, root, client, path );
      }
   }
   
   /**
    * The int returned by the manager's initialize is discarded; the base SDALicenseMgr version
    * always returns 0.
    */
   public static void initialize()
      throws SDAException
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been loaded");
         throw new IllegalStateException( "License manager has not been loaded" );
      }
      lm.initialize();
   }
   
   public static void loadLicense()
      throws SDAException
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been loaded");
         throw new IllegalStateException( "License manager has not been loaded" );
      }
      // The license returned by the manager is discarded; callers use the has and get methods
      // afterwards to inspect it.
      lm.loadLicense();
   }
   
   public static void loadLocalLicense()
      throws SDAException
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been loaded");
         throw new IllegalStateException( "License manager has not been loaded" );
      }
      lm.loadLocalLicense();
   }
   
   public static void loadTrialLicense()
      throws SDAException
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been loaded");
         throw new IllegalStateException( "License manager has not been loaded" );
      }
      lm.loadTrialLicense();
   }
   
   /**
    * This and the following guards use the message "not been initialized", but they test only that
    * a manager was loaded, not that initialize ran.
    */
   public static void releaseLicense()
      throws SDAException
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      lm.releaseLicense();
   }
   
   public static boolean revalidateLicense()
      throws SDAException
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.revalidateLicense();
   }
   
   /**
    * The has, is and get methods below delegate to final SDALicenseMgr methods that return false,
    * "", null or 0 while no license is loaded. Before loadLicense they therefore answer with those
    * values rather than throwing, as long as a manager exists.
    */
   public static boolean hasCompanionLicense()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.hasCompanionLicense();
   }
   
   /**
    * Delegates to a method whose base version returns -1; only a manager subclass can supply a
    * real handle.
    */
   public static int getLicenseHandle()
      throws SDAException
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.getLicenseHandle();
   }
   
   
   public static boolean hasConcurrentLicense()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.hasConcurrentLicense();
   }
   
   public static boolean hasSingleLicense()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.hasSingleLicense();
   }
   
   public static boolean hasSubscriptionLicense()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.hasSubscriptionLicense();
   }
   
   public static boolean hasTrialLicense()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.hasTrialLicense();
   }
   
   public static boolean hasVolumeLicense()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.hasVolumeLicense();
   }
   
   /**
    * False when no license is loaded, when subscription warnings are turned off in the preference
    * rules, or when reading those rules fails.
    */
   public static boolean isExpirationPending()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.isExpirationPending();
   }
   
   public static boolean isValidLicense()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.isValidLicense();
   }
   
   /**
    * Abstract in SDALicenseMgr, so the result depends entirely on the loaded manager's class.
    */
   public static String getVersionString()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.getVersionString();
   }
   
   public static String getDeviceNumber()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.getDeviceNumber();
   }
   
   public static String getDeviceVersion()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.getDeviceVersion();
   }
   
   public static String getFeature()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.getFeature();
   }
   
   /**
    * Null until a license has been loaded into the manager.
    */
   public static Date getLicenseExpirationDate()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.getLicenseExpirationDate();
   }
   
   public static int getLicenseExpirationDays()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.getLicenseExpirationDays();
   }
   
   public static long getTrialPeriod()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.getTrialPeriod();
   }
   
   public static int getTrialRemainingDays()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.getTrialRemainingDays();
   }
   
   public static String getVersion()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      return lm.getVersion();
   }
   
   /**
    * Maps to resetSubscriptionWarnedAlready, which clears the warned flag in the preference rules
    * and ignores any SDAException.
    */
   public static void resetExpirationReminderIssued()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      lm.resetSubscriptionWarnedAlready();
   }
   
   /**
    * Sets the same warned flag to true; failures are ignored, so callers receive no signal if the
    * record was not saved.
    */
   public static void setExpirationReminderIssued()
   {
      if (null == lm)
      {
         LOG.severe("License manager has not been initialized");
         throw new IllegalStateException( "License manager has not been initialized" );
      }
      lm.setSubscriptionWarnedAlready();
   }
   
   /**
    * Unlike the other guards, this one uses its own message and keeps the else branch; the outcome
    * is the same IllegalStateException.
    */
   public static void shutdown()
      throws SDAException
   {
      if (null == lm)
      {
         LOG.severe("Attempted to shut down before initalizaing license manager");
         throw new IllegalStateException( "Attempted to shut down before initalizaing license manager" );
      }
      else
      {
         // The base shutdown saves the preference rules only when they are marked dirty.
         lm.shutdown();
         // Cleared only after shutdown returns normally; if it throws, lm stays set and a new load
         // is still refused.
         lm = null;
      }   
   }
}
