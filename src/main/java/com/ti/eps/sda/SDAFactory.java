package com.ti.eps.sda;

import com.ti.eps.sda.exception.SDAException;

/**
 * SDAFactory is the factory class from which SDALicenseMgr objects may be created.
 * 
 */
public abstract class SDAFactory 
{
   /**
    * Construct an SDALicenseManager object configured for the specified parameters.
    * 
    * @param feat   the feature associated with the license
    * @param vers   the application version
    * @param query  the query (validation) handler to notify when license events occur
    * @return       the SDAManager object.
    */
   public abstract SDALicenseMgr createLicenseMgr( String feat, 
                                                   String vers, 
                                                   SDAValidationListener query ) throws SDAException;
   
   /**
    * Construct an SDALicenseManager object configured for the specified parameters.
    * 
    * @param feat   the feature associated with the license
    * @param vers   the application version
    * @param query  the query (validation) handler to notify when license events occur
    * @param client the client identifier object 
    * @return       the SDAManager object.
    */
   public abstract SDALicenseMgr createLicenseMgr( String feat, 
                                                   String vers, 
                                                   SDAValidationListener query,
                                                   SDAClientIdentifier client ) throws SDAException;
   
   /**
    * Construct an SDALicenseManager object configured for the specified parameters.
    * 
    * @param feat   the feature associated with the license
    * @param vers   the application version
    * @param query  the query (validation) handler to notify when license events occur
    * @param client the client identifier object
    * @param path   the path to use for finding libraries
    * @return       the SDAManager object.
    */
   public abstract SDALicenseMgr createLicenseMgr( String feat, 
                                                   String vers, 
                                                   SDAValidationListener query,
                                                   SDAClientIdentifier client, 
                                                   String path ) throws SDAException;

   /**
    * Construct an SDALicenseManager object configured for the specified parameters.
    * 
    * @param feat   the feature associated with the license
    * @param vers   the application version
    * @param query  the query (validation) handler to notify when license events occur
    * @param root   the root directory to use
    * @return       the SDAManager object.
    */

   public abstract SDALicenseMgr createLicenseMgr( String feat, 
                                                   String vers, 
                                                   SDAValidationListener query, 
                                                   String root ) throws SDAException;
}
