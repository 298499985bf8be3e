/*
 * Checks which refusal code loadLicense throws as the migration preference and the client
 * identifier vary. Each test loads the manager, then sets the migration and license-server
 * preferences, and only then calls loadLicense through assertRefused, which passes only on an
 * SDAException carrying the expected message.
 */
package com.ti.eps.sda.vendor1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ti.eps.sda.SDAClientIdentifier;
import com.ti.eps.sda.SDALMAccess;
import com.ti.eps.sda.SDAValidationListener;
import com.ti.eps.sda.TestData;
import com.ti.eps.sda.exception.SDAException;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * loadLicense through SDALMAccess, on a copy of the shipped data folder, against
 * the licensing client stand-in that refuses every license. Each test sets the
 * user preferences it needs.
 */
public class SDAVendor1ImplTest extends TestData
{
   @Test
   public void refusalCodeFollowsTheBranch() throws Exception
   {
      load( null, false, "" );
      assertRefused( "c11" );
      SDAPrefRules.setCheckToMigrate( true );
      // The manager stays loaded with a null client, so turning migration on is the only change,
      // and it moves the code from c11 to c23.
      assertRefused( "c23" );
   }

   @Test
   public void invalidClientFailsMigration() throws Exception
   {
      // With an empty first argument, migration still ends in c23 and leaves the migration
      // preference on.
      load( new SDAClientIdentifier( "", "1.0", 7, "App", null, null ), true, "" );
      assertRefused( "c23" );
      assertTrue( SDAPrefRules.isCheckToMigrate() );
   }

   @Test
   public void unpaidInstallationIsNotMigrated() throws Exception
   {
      load( new SDAClientIdentifier( "App", "1.0", 7, "Migrating App", null, null ), true, "" );
      assertRefused( "c11" );
      // get() throws if no frame has this title, so migration must have created one.
      // Frame.getFrames also lists frames after they are disposed, which lets isDisplayable show
      // the window was closed.
      Frame window = Arrays.stream( Frame.getFrames() ).filter( f -> "Migrating App".equals( f.getTitle() ) )
                           .findFirst().get();
      assertFalse( window.isDisplayable() );

      SDALMAccess.shutdown();
      File user = new File( root, "res/user-license-prefs.properties" );
      // The unpaid answer must end up in the user preferences file on disk, with migration turned
      // off.
      assertEquals( "false", TestData.read( user ).getProperty( "check.to.migrate" ) );
   }

   private static void load( SDAClientIdentifier client, boolean migrate, String server ) throws SDAException
   {
      SDALMAccess.loadLicenseMgr( "feat", "1.0", (SDAValidationListener) null, root, client );
      SDAPrefRules.isCheckToMigrate(); // reads the user preferences before they are set
      SDAPrefRules.setCheckToMigrate( migrate );
      SDAPrefRules.setLicenseServer( server );
   }

   static void assertRefused( String code )
   {
      try
      {
         SDALMAccess.loadLicense();
         // fail() throws an AssertionError, which the catch below does not take, so a granted
         // license fails the test.
         fail();
      }
      catch ( SDAException sdae )
      {
         assertEquals( code, sdae.getMessage() );
      }
   }
}
