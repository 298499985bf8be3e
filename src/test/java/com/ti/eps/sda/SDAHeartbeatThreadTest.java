/*
 * Tests the heartbeat against a stub manager whose revalidation reads one script character per
 * call, failing with code c03 on 'F' and succeeding otherwise, also past the script's end. One
 * test checks that listeners are told only once consecutive failures exceed the allowed count and
 * that the thread then ends; the other checks that shutdown plus interrupt ends a sleeping
 * heartbeat before any revalidation.
 */
package com.ti.eps.sda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.sda.exception.SDAException;
import com.ti.eps.sda.license.SDALicense;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * The heartbeat against a manager whose revalidations follow a script.
 */
public class SDAHeartbeatThreadTest
{
   /**
    * Revalidation fails where the script has 'F' and succeeds elsewhere.
    */
   static final class ScriptedMgr extends SDALicenseMgr
   {
      /**
       * Atomic because the heartbeat thread increments it while the test thread reads it.
       */
      final AtomicInteger calls = new AtomicInteger();
      private final String script;

      ScriptedMgr( String script )
      {
         super( "feat", "1.0", null );
         this.script = script;
      }

      @Override
      public boolean revalidateLicense() throws SDAException
      {
         // Taken before the increment, so the first call reads script position 0.
         int i = calls.getAndIncrement();
         if ( i < script.length() && script.charAt( i ) == 'F' )
         {
            throw new SDAException( "c03" );
         }
         return true;
      }

      @Override
      public SDALicense loadLicense()
      {
         return null;
      }

      @Override
      public SDALicense loadLocalLicense()
      {
         return null;
      }

      @Override
      public SDALicense loadTrialLicense()
      {
         return null;
      }

      @Override
      public void releaseLicense()
      {
      }

      @Override
      public boolean isValidLicense()
      {
         return false;
      }

      @Override
      public String getVersionString()
      {
         return "";
      }

      @Override
      public int getTrialRemainingDays()
      {
         return 0;
      }
   }

   @Test
   public void listenersAreToldOnceFailuresInARowPassTheAllowed() throws Exception
   {
      // Traced with allowed 2: calls 1 and 2 fail (failures 1, 2), call 3 succeeds and resets to
      // 0, and calls 4 to 6 fail (1, 2, 3). Since 3 > 2, the listener fires after call 6 and the
      // loop ends, so six calls are seen both when told and after the join.
      ScriptedMgr mgr = new ScriptedMgr( "FFSFFF" );
      CountDownLatch told = new CountDownLatch( 1 );
      AtomicInteger callsWhenTold = new AtomicInteger();
      AtomicReference<SDAException> error = new AtomicReference<SDAException>();
      // A 5 ms period keeps the six cycles short.
      SDAHeartbeatThread hbt = new SDAHeartbeatThread( mgr, 5, 2 );
      hbt.addValidationListener( e -> {
         // Read inside the listener, so that matching the final count shows no revalidation ran
         // after the listener was told.
         callsWhenTold.set( mgr.calls.get() );
         error.set( e );
         told.countDown();
      } );
      hbt.start();

      assertTrue( told.await( 10, TimeUnit.SECONDS ) );
      hbt.join( 10000 );
      assertFalse( hbt.isAlive() );
      assertEquals( 6, callsWhenTold.get() );
      assertEquals( 6, mgr.calls.get() );
      assertEquals( "c03", error.get().getMessage() );
   }

   @Test
   public void shutdownEndsTheHeartbeat() throws Exception
   {
      ScriptedMgr mgr = new ScriptedMgr( "" );
      // A 60-second period leaves the thread in its first sleep. Shutdown comes before interrupt,
      // so the woken loop sees running false and exits without revalidating; in the other order it
      // could sleep again.
      SDAHeartbeatThread hbt = new SDAHeartbeatThread( mgr, 60000, 0 );
      hbt.start();
      hbt.shutdown();
      hbt.interrupt();
      hbt.join( 10000 );
      assertFalse( hbt.isAlive() );
      assertEquals( 0, mgr.calls.get() );
   }
}
