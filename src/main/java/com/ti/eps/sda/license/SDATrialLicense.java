package com.ti.eps.sda.license;

/**
 * License implementation for a trial license.
 * 
 */
public final class SDATrialLicense extends SDALicense {
	/**
	 * Constructs a trial license object.
	 */
	public SDATrialLicense() {
		trial = true;
	}

	@Override
	public void setTrialPeriod(long period) {
		this.trialPeriod = period;
	}

	@Override
	public long getTrialPeriod() {
		return trialPeriod;
	}
}
