package com.ti.eps.sda.license;

/**
 * License implementation for a companion license, tied to a device.
 * 
 */
public final class SDACompanionLicense extends SDALicense {
	/**
	 * Constructs a companion license object.
	 */
	public SDACompanionLicense() {
		companion = true;
	}

	@Override
	public void setDeviceNumber(String deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	@Override
	public String getDeviceNumber() {
		return deviceNumber;
	}

	@Override
	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}

	@Override
	public String getDeviceVersion() {
		return deviceVersion;
	}
}
