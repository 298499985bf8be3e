package com.ti.eps.sda;

import com.ti.eps.sda.exception.SDAException;

/**
 * Implemented by the caller of the library to be told when a held license
 * can no longer be revalidated.
 */
public interface SDAValidationListener
{
   /**
    * Called by the heartbeat once revalidation has failed more times in a row
    * than allowed.
    * 
    * @param sdae the last revalidation failure
    */
   void validationFailed( SDAException sdae );
}
