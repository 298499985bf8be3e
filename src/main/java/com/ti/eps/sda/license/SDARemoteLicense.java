package com.ti.eps.sda.license;

/**
 * Base class for licenses held on a license server.
 * 
 */
public abstract class SDARemoteLicense extends SDALicense {
}
