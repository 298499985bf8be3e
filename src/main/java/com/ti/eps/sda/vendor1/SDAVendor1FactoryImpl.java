/*
 * Creates license managers for this vendor: the three shorter createLicenseMgr overloads pass null
 * for the missing client identifier or library path and delegate to the five-argument form, which
 * builds an SDAVendor1Impl and initializes it before returning it.
 */
package com.ti.eps.sda.vendor1;

import com.ti.eps.sda.SDAClientIdentifier;
import com.ti.eps.sda.SDAFactory;
import com.ti.eps.sda.SDALicenseMgr;
import com.ti.eps.sda.SDAValidationListener;
import com.ti.eps.sda.exception.SDAException;

public final class SDAVendor1FactoryImpl extends SDAFactory {

	public SDAVendor1FactoryImpl() {
	}
	
	@Override
	public SDALicenseMgr createLicenseMgr(final String feature,
			final String version, 
			final SDAValidationListener caller) throws SDAException {
		// With neither a client identifier nor a library path given, both reach the manager as
		// null.
		return createLicenseMgr(feature, version, caller, null, null);
	}

	@Override
	public SDALicenseMgr createLicenseMgr(final String feature,
			final String version, final SDAValidationListener caller,
			final String libPath) throws SDAException {
		return createLicenseMgr(feature, version, caller, null, libPath);
	}
	
	@Override
	public SDALicenseMgr createLicenseMgr(final String feature,
			final String version, final SDAValidationListener caller,
			final SDAClientIdentifier client) throws SDAException {
		return createLicenseMgr(feature, version, caller, client, null);
	}

	@Override
	public SDALicenseMgr createLicenseMgr(final String feature,
			final String version, final SDAValidationListener caller,
			final SDAClientIdentifier client, final String libPath) throws SDAException {
		SDALicenseMgr mgr = new SDAVendor1Impl(feature, version, caller, client, libPath);
		// The manager is initialized before it is returned; if initialize throws SDAException, the
		// exception propagates and no manager is returned.
		mgr.initialize();

		return mgr;
	}
}
