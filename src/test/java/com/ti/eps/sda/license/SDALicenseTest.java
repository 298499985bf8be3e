/*
 * Tests the license classes. Each subclass sets its own type flag, trial and companion licenses
 * keep their period and device fields, and a license counts as a subscription once it has an
 * expiration date, which drives the expired, expiring and days-left answers.
 */
package com.ti.eps.sda.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

/**
 * License types and the expiry rules.
 */
public class SDALicenseTest
{
   /**
    * Milliseconds in one day.
    */
   private static final long DAY = 24L * 60 * 60 * 1000;

   @Test
   public void typeFlags()
   {
      assertTrue( new SDASingleLicense().isSingle() );
      assertTrue( new SDAConcurrentLicense().isConcurrent() );
      assertFalse( new SDAConcurrentLicense().isSingle() );

      SDALicense trial = new SDATrialLicense();
      trial.setTrialPeriod( 30L );
      assertTrue( trial.isTrial() );
      assertEquals( 30L, trial.getTrialPeriod() );

      SDALicense companion = new SDACompanionLicense();
      companion.setDeviceNumber( "D-1" );
      companion.setDeviceVersion( "2.1" );
      assertTrue( companion.isCompanion() );
      assertEquals( "D-1", companion.getDeviceNumber() );
      assertEquals( "2.1", companion.getDeviceVersion() );
   }

   @Test
   public void expiryOfASubscription()
   {
      SDALicense license = new SDASingleLicense();
      // With no date set, a license is neither a subscription nor expired and has 0 days left.
      assertFalse( license.isSubscription() );
      assertFalse( license.isExpired() );
      assertEquals( 0, license.getExpirationDays() );

      // 10.5 days ahead gives 10 days left, so it is expiring within 30 days but not within 5; the
      // extra half day keeps the count at 10 while time passes.
      license.setExpirationDate( new Date( System.currentTimeMillis() + 10 * DAY + DAY / 2 ) );
      assertTrue( license.isSubscription() );
      assertFalse( license.isExpired() );
      assertEquals( 10, license.getExpirationDays() );
      assertTrue( license.isExpiring( 30 ) );
      assertFalse( license.isExpiring( 5 ) );

      // A date one day past makes it expired but not expiring, with 0 days left rather than a
      // negative count.
      license.setExpirationDate( new Date( System.currentTimeMillis() - DAY ) );
      assertTrue( license.isExpired() );
      assertFalse( license.isExpiring( 30 ) );
      assertEquals( 0, license.getExpirationDays() );
   }
}
