package com.ti.eps.sda;

import com.ti.eps.sda.exception.SDAException;
import com.ti.eps.sda.license.SDALicense;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.util.Date;
import java.util.logging.Logger;

/**
 * SDALicenseMgr is the base license manager. It is used to validate 
 * the licensed features of an application.
 * 
 */
public abstract class SDALicenseMgr 
{
   private static final Logger LOG = Logger.getLogger( SDALicenseMgr.class.getName() );
   
   /**
    * Subclasses assign license and may read these fields directly. The license stays null until a
    * subclass loads one. Until then the query methods return false, "", null or 0 rather than
    * throwing.
    */
   protected SDAClientIdentifier client   = null;
   protected String              feature  = null;
   protected SDAHeartbeatThread  hbt      = null;
   protected SDALicense          license  = null;
   protected String              version  = null;

   /**
    * Construct an SDALicenseMgr.
    * 
    */
   public SDALicenseMgr( String feat, String vers, SDAValidationListener query ) 
   {
      // This constructor has no client identifier, so client is null.
      this( feat, vers, query, null );
   }
   
   /**
    * Construct an SDALicenseMgr.
    * 
    */
   public SDALicenseMgr( String feat, String vers, SDAValidationListener query, SDAClientIdentifier client ) 
   {
      super();
      this.feature = feat;
      this.version = vers;
      this.client  = client;
      
      // Construct the heartbeat thread and register the listener
      int period  = SDAProperties.getHeartbeatPeriod();
      int allowed = SDAProperties.getHeartbeatFailures();
      // The heartbeat thread gets this manager before any subclass constructor has run.
      this.hbt = new SDAHeartbeatThread( this, period, allowed );
      hbt.addValidationListener( query );
   }
   
   /**
    * Initialize the SDALicenseMgr.
    * 
    * @return       0 if no problems.
    */
   public int initialize() throws SDAException 
   {
      // The base version does nothing and reports success. Subclasses that need setup override it.
      return 0;
   }

   /**
    * Get a license for the feature.
    * 
    * @return SDALicense object.
    */
   public abstract SDALicense loadLicense() throws SDAException;

   /**
    * Get a license for the feature from a local source.
    * 
    * @return SDALicense object.
    */
   public abstract SDALicense loadLocalLicense() throws SDAException;

   /**
    * Load a trial license. 
    * 
    * @return SDALicense object.
    */
   public abstract SDALicense loadTrialLicense() throws SDAException;

   /**
    * Release the license for the feature.
    */
   public abstract void releaseLicense() throws SDAException;
   
   /**
    * Revalidate the license.
    * 
    * @return   true if license validation successful.
    */
   public abstract boolean revalidateLicense() throws SDAException;
   
   /**
    * Indicates if the feature is licensed in concurrent mode.
    * 
    * @return   true if a concurrent license is loaded.
    */
   public final boolean hasConcurrentLicense()
   {
      boolean result = false;
      if ( null != license )
      {
         result = license.isConcurrent();
      }
      return result;
   }
   
   /**
    * Indicates if the feature is licensed in companion mode.
    * 
    * @return   true if a companion license is loaded.
    */
   public final boolean hasCompanionLicense()
   {
      boolean result = false;
      if ( null != license )
      {
         result = license.isCompanion();
      }
      return result;
   }
   
   /**
    * Indicates if the feature is licensed in single mode.
    * 
    * @return   true if a single license is loaded.
    */
   public final boolean hasSingleLicense()
   {
      boolean result = false;
      if ( null != license )
      {
         result = license.isSingle();
      }
      return result;
   }
   
   /**
    * Indicates if the feature is licensed in subscription mode.
    * 
    * @return   true if a subscription license is loaded.
    */
   public final boolean hasSubscriptionLicense()
   {
      boolean result = false;
      if ( null != license )
      {
         result = license.isSubscription();
      }
      return result;
   }
   
   /**
    * Indicates if the feature is licensed in trial mode.
    * 
    * @return   true if a trial license is loaded.
    */
   public final boolean hasTrialLicense()
   {
      boolean result = false;
      if ( null != license )
      {
         result = license.isTrial();
      }
      return result;
   }
   
   /**
    * Indicates if the feature is licensed in volume mode.
    * 
    * @return   true if a volume license is loaded.
    */
   public final boolean hasVolumeLicense()
   {
      boolean result = false;
      if ( null != license )
      {
         result = license.isVolume();
      }
      return result;
   }
   
   /**
    * Indicates if the feature is licensed and the license is valid.
    * 
    * @return   true if license has been issued and is valid.
    */
   public abstract boolean isValidLicense();
   
   /**
    * Indicates if the license for the feature is nearing expiration.
    * 
    * @return   true if license is nearing expiration.
    */
   public final boolean isExpirationPending()
   {
      boolean result = false;
      if ( null != license )
      {
         try
         {
            // The warning day count is read only when the preference allows warnings. A preference
            // failure yields false instead of an exception.
            if ( SDAPrefRules.isAllowSubscriptionWarning() )
            {
               int days = SDAPrefRules.getSubscriptionWarningDays();
               result = license.isExpiring( days );
            }
         }
         catch ( SDAException sdae )
         {
            // ignore any exceptions
         }
      }
      return result;
   }
   
   /**
    * Get the license handle.
    * 
    * @return -1 if handle does not exist else return the handle.
    */
   public int getLicenseHandle()
   {
      // The base value -1 means no handle. Subclasses that own a handle override this.
      return -1;
   }
   
   /**
    * Get the version string representing the license server version.
    * 
    * @return a string containing the license server version.
    */
   public abstract String getVersionString();

   /**
    * Get the license device number for companion mode license.
    * 
    * @return the device number.
    */
   public final String getDeviceNumber()
   {
      // This returns an empty string, never null, when no license is loaded or the license is not
      // companion mode.
      String num = "";
      if ( null != license )
      {
         if ( license.isCompanion() )
         {
            num = license.getDeviceNumber();
         }
      }
      return num;
   }

   /**
    * Get the license device bundle version for companion mode license.
    * 
    * @return the device version.
    */
   public final String getDeviceVersion()
   {
      String version = "";
      if ( null != license )
      {
         if ( license.isCompanion() )
         {
            version = license.getDeviceVersion();
         }
      }
      return version;
   }

   /**
    * Get the name of the feature being licensed by this SDALicenseMgr.
    * 
    * @return the string containing the name feature.
    */
   public final String getFeature()
   {
      return this.feature;
   }

   /**
    * Get the expiration date for the license.
    * 
    * @return   the date when the license expires, or null if no license is loaded.
    */
   public final Date getLicenseExpirationDate()
   {
      Date date = null;
      if ( null != license )
      {
         date = license.getExpirationDate();
      }
      return date;
   } 
  
   /**
    * Get the number of days before the license will expire.
    * 
    * @return   the number of days remaining before the license expires, or
    * zero if no license is loaded.
    */
   public final int getLicenseExpirationDays()
   {
      // Zero for no license cannot be told apart from a loaded license that reports zero days.
      int days = 0;
      if ( null != license )
      {
         days = license.getExpirationDays();
      }
      return days;
   }
   
   /***
    * Get the length of a trial period.
    *
    * @return  the length of the trial period.
    */
   public final long getTrialPeriod()
   {
      // This is zero when no license is loaded.
      long days = 0;
      if ( null != license )
      {
         days = license.getTrialPeriod();
      }
      return days;
   }
   
   /**
    * Get the number of days remaining for the trial license.
    * 
    * @return   the number of days remaining for the trial license.
    */
   public abstract int getTrialRemainingDays();

   /**
    * Get the version for the feature.
    * 
    * @return a string containing the feature version.
    */
   public final String getVersion()
   {
      return this.version;
   }

   /**
    * Remove the record indicating that a subscription expiration
    * notice has been issued.
    */
   public final void resetSubscriptionWarnedAlready()
   {
      // Preference write failures are swallowed, so the flag may not have been stored when this
      // returns.
      try
      {
         SDAPrefRules.setSubscriptionWarnedAlready( false );
      }
      catch ( SDAException sdae )
      {
         // ignore all exceptions on reset
      }
   }

   /**
    * Set the record indicating that a subscription expiration
    * notice has been issued.
    */
   public final void setSubscriptionWarnedAlready()
   {
      try
      {
         SDAPrefRules.setSubscriptionWarnedAlready( true );
      }
      catch ( SDAException sdae )
      {
         // ignore all exceptions on set
      }
   }

   /**
    * Shut down SDALicenseMgr, saving changed preferences.
    */
   public void shutdown() throws SDAException 
   {
      // Preferences are saved only when SDAPrefRules reports changes. A save failure propagates as
      // SDAException.
      if ( SDAPrefRules.isDirty() )
      {
         SDAPrefRules.save();
      }
   }
}
