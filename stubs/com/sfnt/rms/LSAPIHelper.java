/*
 * STAND-IN for the vendor's native licensing client, which no registry serves.
 * It stands for a license server that has no license for anything: every
 * request is refused with 18 and no handle is ever acquired. Set-up calls
 * succeed. No key, date or setting makes it grant a license.
 */
package com.sfnt.rms;

import com.sfnt.rms.exception.LicenseEnforcementException;
import com.sfnt.rms.structs.Challenge;
import com.sfnt.rms.structs.FeatureInfo;
import com.sfnt.rms.structs.Handle32;
import com.sfnt.rms.structs.Int32Buffer;
import com.sfnt.rms.structs.MachineId;
import com.sfnt.rms.structs.NativeStringBuffer;

import java.util.Properties;

/**
 * Ignores its arguments and returns fixed codes, except that the last contact server set is kept
 * in a static field and handed back by VLSgetContactServer, cut to size characters, or as an empty
 * string before any is set. Fingerprint enumeration ends at once with 211, and no output buffer
 * but that name is ever filled.
 */
public final class LSAPIHelper {

	/** No license for that feature and version; also the answer to every call on a license. */
	private static final int NO_LICENSE = 18;

	/** No more machine fingerprints. */
	private static final int NO_MORE_FINGERPRINTS = 211;

	private static String contactServer = null;

	private LSAPIHelper() {
	}

	public static int init(Properties config) throws LicenseEnforcementException {
		return 0;
	}

	public static int VLSsetFileName(int type, String file, String spec, String reserved)
			throws LicenseEnforcementException {
		return 0;
	}

	public static int VLSerrorHandle(int flag) throws LicenseEnforcementException {
		return 0;
	}

	public static int VLS_INITIALIZE() throws LicenseEnforcementException {
		return 0;
	}

	public static int VLSdisableLocalRenewal() throws LicenseEnforcementException {
		return 0;
	}

	public static int VLSsetTimeoutInterval(int seconds) throws LicenseEnforcementException {
		return 0;
	}

	public static int VLS_CLEANUP() throws LicenseEnforcementException {
		return 0;
	}

	public static int VLSsetContactServer(String server) throws LicenseEnforcementException {
		contactServer = server;
		return 0;
	}

	public static int VLSgetContactServer(NativeStringBuffer name, int size)
			throws LicenseEnforcementException {
		String s = (contactServer == null) ? "" : contactServer;
		name.buffer.set(s.length() > size ? s.substring(0, size) : s);
		return 0;
	}

	public static int VLS_REQUEST(String feature, String version, Handle32 handle)
			throws LicenseEnforcementException {
		return NO_LICENSE;
	}

	public static int VLSgetHandleStatus(Handle32 handle) throws LicenseEnforcementException {
		return NO_LICENSE;
	}

	public static int VLSdisableAutoTimer(Handle32 handle, int state) throws LicenseEnforcementException {
		return NO_LICENSE;
	}

	public static int VLS_UPDATE(Handle32 handle) throws LicenseEnforcementException {
		return NO_LICENSE;
	}

	public static int VLSgetRenewalStatus() throws LicenseEnforcementException {
		return NO_LICENSE;
	}

	public static int VLS_RELEASE(Handle32 handle) throws LicenseEnforcementException {
		return NO_LICENSE;
	}

	public static int VLSgetTrialPeriodLeft(String feature, String version, Int32Buffer left,
			String reserved) throws LicenseEnforcementException {
		return NO_LICENSE;
	}

	public static int VLSgetFeatureInfo(String feature, String version, int index, String server,
			FeatureInfo info) throws LicenseEnforcementException {
		return NO_LICENSE;
	}

	public static int VLSaddFeatureToFile(String license, String file, String reserved,
			Challenge challenge) throws LicenseEnforcementException {
		return NO_LICENSE;
	}

	public static int VLSinitMachineID(MachineId id) throws LicenseEnforcementException {
		return 0;
	}

	public static int VLSgetNumberedMachineID(int selector, MachineId id, Int32Buffer selectorOut,
			int kind, int index, int reserved) throws LicenseEnforcementException {
		return NO_MORE_FINGERPRINTS;
	}

	public static int VLSmachineIDToLockCodeEx(MachineId id, int selector, NativeStringBuffer code,
			int size, int reserved) throws LicenseEnforcementException {
		return NO_LICENSE;
	}
}
