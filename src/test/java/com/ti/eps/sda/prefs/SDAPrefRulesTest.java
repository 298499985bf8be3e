/*
 * Tests SDAPrefRules, initialized once per class from a temporary folder holding an admin and a
 * user preference file. It checks how the two combine: admin servers by index followed by the
 * user's server, the user's warning choice over the admin's, the larger warning day count, and
 * saving the user file when changed. The tests share this static state, so a value set in one can
 * be seen in another.
 */
package com.ti.eps.sda.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.sda.TestData;
import com.ti.eps.sda.exception.SDAPreferencesException;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The preference rules over an admin and a user file in one folder.
 */
public class SDAPrefRulesTest
{
   @ClassRule
   public static TemporaryFolder tmp = new TemporaryFolder();

   private static File user;

   @BeforeClass
   public static void initialize() throws Exception
   {
      File dir = tmp.getRoot();
      // Admin servers 1 and 3 only, leaving index 2 unset; warning allowed with 40 days.
      Files.write( new File( dir, "admin-license-prefs.properties" ).toPath(),
                   ( "license.server.1=a1\nlicense.server.3=a3\n"
                     + "allow.subscription.warning=true\nsubscription.warning.days=40\n" ).getBytes() );
      user = new File( dir, "user-license-prefs.properties" );
      // The user's server is u and the warning is N, which the rules read as false.
      Files.write( user.toPath(), "license.server=u\nallow.subscription.warning=N\n".getBytes() );
      SDAPrefRules.initialize( dir.getPath() );
   }

   /**
    * A second initialize throws SDAPreferencesException.
    */
   @Test(expected = SDAPreferencesException.class)
   public void initializesOnlyOnce() throws Exception
   {
      SDAPrefRules.initialize( tmp.getRoot().getPath() );
   }

   @Test
   public void serversAreAdminThenUser() throws Exception
   {
      // The missing index 2 comes back as an empty string and the user's server comes last;
      // setting the server replaces only that last entry.
      assertArrayEquals( new String[] { "a1", "", "a3", "u" }, SDAPrefRules.getLicenseServers() );
      SDAPrefRules.setLicenseServer( "v" );
      assertEquals( "v", SDAPrefRules.getLicenseServers()[3] );
   }

   @Test
   public void userChoiceOverridesAdminWarning() throws Exception
   {
      // The admin allows the warning but the user's N wins; setting true wins in turn.
      assertFalse( SDAPrefRules.isAllowSubscriptionWarning() );
      SDAPrefRules.setAllowSubscriptionWarning( true );
      assertTrue( SDAPrefRules.isAllowSubscriptionWarning() );
   }

   @Test
   public void warningDaysAreTheLargerCount() throws Exception
   {
      // Admin 40 against user 10 gives 40; user 50 gives 50.
      SDAPrefRules.setSubscriptionWarningDays( 10 );
      assertEquals( 40, SDAPrefRules.getSubscriptionWarningDays() );
      SDAPrefRules.setSubscriptionWarningDays( 50 );
      assertEquals( 50, SDAPrefRules.getSubscriptionWarningDays() );
   }

   @Test
   public void changedUserPrefsAreSaved() throws Exception
   {
      // Neither file holds these keys, so they read true and false by default.
      assertTrue( SDAPrefRules.isCheckToMigrate() );
      assertFalse( SDAPrefRules.isFirstTrial() );
      SDAPrefRules.setCheckToMigrate( false );
      SDAPrefRules.setFirstTrial( true );
      assertTrue( SDAPrefRules.isDirty() );
      // Save writes the user file and clears the dirty flag.
      SDAPrefRules.save();
      assertFalse( SDAPrefRules.isDirty() );

      Properties saved = TestData.read( user );
      assertEquals( "false", saved.getProperty( "check.to.migrate" ) );
      assertEquals( "true", saved.getProperty( "first.trial" ) );
      // Compared with the current value because serversAreAdminThenUser may already have set it to
      // v.
      assertEquals( SDAPrefRules.getLicenseServers()[3], saved.getProperty( "license.server" ) );
   }
}
