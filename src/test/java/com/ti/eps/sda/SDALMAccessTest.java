/*
 * Drives the static SDALMAccess facade against TestData's copy of the shipped data folder;
 * TestData also shuts the manager down after each test. The tests cover loading with and without a
 * locale, one loaded manager at a time, shutdown, log handler setup, what every query returns
 * without a license, refusals with code c11, and the reminder flag saved to the user preference
 * file.
 */
package com.ti.eps.sda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ti.eps.sda.exception.SDAException;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Test;

/**
 * Loading, querying and shutting down the manager through SDALMAccess on a copy
 * of the shipped data folder.
 */
public class SDALMAccessTest extends TestData
{
   @Test
   public void loadsVendorManagerNamedByAdminPrefs() throws SDAException
   {
      // The cast selects the listener overload; with the shipped admin preferences the version
      // string is Vendor 1.
      SDALMAccess.loadLicenseMgr( "feat", "1.0", (SDAValidationListener) null, root );
      assertEquals( "Vendor 1", SDALMAccess.getVersionString() );
      assertEquals( "feat", SDALMAccess.getFeature() );
      assertEquals( "1.0", SDALMAccess.getVersion() );
   }

   @Test
   public void loadsWithLocaleArray() throws SDAException
   {
      // The locale is given as a language and country array.
      SDALMAccess.loadLicenseMgr( "feat", "2.0", (SDAValidationListener) null, new String[] { "fr", "CA" }, root );
      assertEquals( "2.0", SDALMAccess.getVersion() );
   }

   @Test
   public void secondLoadWithoutShutdownIsRefused() throws SDAException
   {
      SDALMAccess.loadLicenseMgr( "feat", "1.0", (SDAValidationListener) null, root );
      try
      {
         // A second load before shutdown throws IllegalStateException and leaves the first manager
         // in place, so the feature is still feat.
         SDALMAccess.loadLicenseMgr( "other", "1.0", (SDAValidationListener) null, root );
         fail();
      }
      catch ( IllegalStateException ise )
      {
         assertEquals( "feat", SDALMAccess.getFeature() );
      }
   }

   @Test
   public void shutdownAllowsNewLoadAndNeedsALoad() throws SDAException
   {
      SDALMAccess.loadLicenseMgr( "feat", "1.0", (SDAValidationListener) null, root );
      SDALMAccess.shutdown();
      try
      {
         // Shutdown with nothing loaded also throws IllegalStateException, which TestData's
         // after-test shutdown catches.
         SDALMAccess.shutdown();
         fail();
      }
      catch ( IllegalStateException ise )
      {
         // nothing loaded
      }
      SDALMAccess.loadLicenseMgr( "again", "1.0", (SDAValidationListener) null, root );
      assertEquals( "again", SDALMAccess.getFeature() );
   }

   @Test
   public void loadInstallsLogHandlersOnce() throws SDAException
   {
      SDALMAccess.loadLicenseMgr( "feat", "1.0", (SDAValidationListener) null, root );
      SDALMAccess.shutdown();
      // Loading again after a shutdown must not add handlers: the package logger keeps level
      // WARNING with exactly one file and one console handler.
      SDALMAccess.loadLicenseMgr( "feat", "1.0", (SDAValidationListener) null, root );
      Logger log = Logger.getLogger( "com.ti.eps.sda" );
      assertEquals( Level.WARNING, log.getLevel() );
      List<Handler> handlers = Arrays.asList( log.getHandlers() );
      assertEquals( 1, handlers.stream().filter( h -> h instanceof FileHandler ).count() );
      assertEquals( 1, handlers.stream().filter( h -> h instanceof ConsoleHandler ).count() );
   }

   @Test
   public void queriesWithoutLicense() throws SDAException
   {
      SDALMAccess.loadLicenseMgr( "feat", "1.0", (SDAValidationListener) null, root );
      // With no license requested, every kind flag is false; the handle is -1, device strings are
      // empty, the expiry date is null and the counts are zero.
      assertFalse( SDALMAccess.hasSingleLicense() || SDALMAccess.hasCompanionLicense()
                   || SDALMAccess.hasConcurrentLicense() || SDALMAccess.hasTrialLicense()
                   || SDALMAccess.hasSubscriptionLicense() || SDALMAccess.hasVolumeLicense() );
      assertFalse( SDALMAccess.isValidLicense() );
      assertFalse( SDALMAccess.isExpirationPending() );
      assertEquals( -1, SDALMAccess.getLicenseHandle() );
      assertEquals( "", SDALMAccess.getDeviceNumber() );
      assertEquals( "", SDALMAccess.getDeviceVersion() );
      assertNull( SDALMAccess.getLicenseExpirationDate() );
      assertEquals( 0, SDALMAccess.getLicenseExpirationDays() );
      assertEquals( 0L, SDALMAccess.getTrialPeriod() );
      assertEquals( 0, SDALMAccess.getTrialRemainingDays() );
   }

   @Test
   public void localLicenseIsRefused() throws SDAException
   {
      SDALMAccess.loadLicenseMgr( "feat", "1.0", (SDAValidationListener) null, root );
      // With this data, local and trial loads are both refused with the message c11.
      assertRefused( "c11", SDALMAccess::loadLocalLicense );
   }

   @Test
   public void trialLicenseIsRefused() throws SDAException
   {
      SDALMAccess.loadLicenseMgr( "feat", "1.0", (SDAValidationListener) null, root );
      assertRefused( "c11", SDALMAccess::loadTrialLicense );
   }

   @Test
   public void releaseWithoutLicenseIsQuietButRevalidateIsRefused() throws SDAException
   {
      SDALMAccess.loadLicenseMgr( "feat", "1.0", (SDAValidationListener) null, root );
      // Releasing with no license returns quietly, while revalidating throws
      // IllegalStateException.
      SDALMAccess.releaseLicense();
      try
      {
         SDALMAccess.revalidateLicense();
         fail();
      }
      catch ( IllegalStateException ise )
      {
         // no license loaded
      }
   }

   @Test
   public void reminderFlagIsSavedOnShutdown() throws Exception
   {
      // No load reads the user file first; setting the flag reads it and keeps its other keys.
      SDALMAccess.loadLicenseMgr( "feat", "1.0", (SDAValidationListener) null, root );
      SDALMAccess.setExpirationReminderIssued();
      SDALMAccess.shutdown();
      // The flag is saved as subscription.warned.already in the user file under the root, and
      // check.to.migrate still reads true after the save.
      File user = new File( root, "res/user-license-prefs.properties" );
      assertEquals( "true", TestData.read( user ).getProperty( "subscription.warned.already" ) );
      assertEquals( "true", TestData.read( user ).getProperty( "check.to.migrate" ) );

      // A fresh load then reset writes false over the saved true.
      SDALMAccess.loadLicenseMgr( "feat", "1.0", (SDAValidationListener) null, root );
      SDALMAccess.resetExpirationReminderIssued();
      SDALMAccess.shutdown();
      assertEquals( "false", TestData.read( user ).getProperty( "subscription.warned.already" ) );
   }

   /**
    * Like Runnable but allowed to throw SDAException, so method references such as
    * SDALMAccess::loadLocalLicense fit.
    */
   interface Load
   {
      void run() throws SDAException;
   }

   /**
    * Fails unless load throws an SDAException whose message equals code; other exception kinds
    * propagate.
    */
   static void assertRefused( String code, Load load )
   {
      try
      {
         load.run();
         fail();
      }
      catch ( SDAException sdae )
      {
         assertEquals( code, sdae.getMessage() );
      }
   }
}
