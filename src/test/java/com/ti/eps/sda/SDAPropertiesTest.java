/*
 * Checks settings read through SDAProperties: numbers, resource paths, a log file pattern, a
 * logging Level, a boolean and a purchase link pattern.
 */
package com.ti.eps.sda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.logging.Level;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings from the shipped bundle, under the test locale's bundle sda_xx.
 */
public class SDAPropertiesTest
{
   @BeforeClass
   public static void testLocale()
   {
      // Set before any SDAProperties call in this class so every lookup resolves for this locale.
      Locale.setDefault( new Locale( "xx" ) );
   }

   @Test
   public void bundleValuesAndDefaults()
   {
      // Expected values for the xx locale, with defaults where that bundle gives none.
      assertEquals( 25, SDAProperties.getServerTimeout() );
      assertEquals( "/com/ti/eps/sda/res/rmscaffe.properties", SDAProperties.getVendor1ConfigPath() );
      assertEquals( "sda-%u.log", SDAProperties.getLoggerPattern() );
      assertEquals( 3, SDAProperties.getHeartbeatFailures() );
      assertEquals( Level.WARNING, SDAProperties.getLoggerLevel() );
      assertTrue( SDAProperties.getLoggerAppend() );
      assertEquals( "http://store.example/go/buy/{0}", SDAProperties.getPurchaseLink() );
   }
}
