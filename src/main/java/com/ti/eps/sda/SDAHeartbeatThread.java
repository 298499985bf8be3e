package com.ti.eps.sda;

import com.ti.eps.sda.exception.SDAException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * Revalidates a held license every period. Once revalidation has failed more
 * times in a row than allowed, the listeners are told and the thread ends.
 */
public final class SDAHeartbeatThread extends Thread
{
   private static final Logger LOG = Logger.getLogger( SDAHeartbeatThread.class.getName() );

   private final SDALicenseMgr mgr;
   private final int period;
   private final int allowed;
   private final List<SDAValidationListener> listeners = new CopyOnWriteArrayList<SDAValidationListener>();
   private volatile boolean running = true;

   public SDAHeartbeatThread( SDALicenseMgr mgr, int period, int allowed )
   {
      super( "SDA heartbeat" );
      setDaemon( true );
      this.mgr     = mgr;
      this.period  = period;
      this.allowed = allowed;
   }

   public void addValidationListener( SDAValidationListener listener )
   {
      // Callers may load a manager without a listener.
      if ( null != listener )
      {
         listeners.add( listener );
      }
   }

   /**
    * Ends the thread after its current sleep; interrupt() ends the sleep.
    */
   public void shutdown()
   {
      running = false;
   }

   @Override
   public void run()
   {
      int failures = 0;
      SDAException last = null;
      while ( running )
      {
         try
         {
            sleep( period );
         }
         catch ( InterruptedException ie )
         {
            continue;
         }
         if ( !running )
         {
            break;
         }
         try
         {
            mgr.revalidateLicense();
            failures = 0;
         }
         catch ( SDAException sdae )
         {
            last = sdae;
            failures++;
            LOG.warning( "License revalidation failed " + failures + " time(s): " + sdae.getMessage() );
         }
         if ( failures > allowed )
         {
            for ( SDAValidationListener listener : listeners )
            {
               listener.validationFailed( last );
            }
            running = false;
         }
      }
   }
}
