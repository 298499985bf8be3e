package com.ti.eps.sda.vendor1;

import com.sfnt.rms.LSAPIHelper;
import com.sfnt.rms.exception.LicenseEnforcementException;
import com.sfnt.rms.structs.FeatureInfo;
import com.sfnt.rms.structs.Handle32;
import com.sfnt.rms.structs.Int32Buffer;
import com.sfnt.rms.structs.NativeStringBuffer;
import com.ti.eps.sda.SDAClientIdentifier;
import com.ti.eps.sda.SDALicenseMgr;
import com.ti.eps.sda.SDAProperties;
import com.ti.eps.sda.SDAUtil;
import com.ti.eps.sda.SDAValidationListener;
import com.ti.eps.sda.exception.SDAException;
import com.ti.eps.sda.exception.SDAExpirationException;
import com.ti.eps.sda.exception.SDALoaderException;
import com.ti.eps.sda.exception.SDAMigrationException;
import com.ti.eps.sda.exception.SDAPreferencesException;
import com.ti.eps.sda.license.SDACompanionLicense;
import com.ti.eps.sda.license.SDAConcurrentLicense;
import com.ti.eps.sda.license.SDALicense;
import com.ti.eps.sda.license.SDASingleLicense;
import com.ti.eps.sda.license.SDATrialLicense;
import com.ti.eps.sda.migrate.SDAMigrator;
import com.ti.eps.sda.prefs.SDAPrefRules;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * This class implements the vendor specific portions of the standard SDA
 * license management system. It uses classes from the vendor's license system
 * to attempt to acquire a license and return it to the user of SDA.
 */
public final class SDAVendor1Impl extends SDALicenseMgr {
	/**
	 * Matched case-insensitively against the configured server entries; such an entry is passed to
	 * the library as a null server so that it searches for one.
	 */
	private static final String BROADCAST = "broadcast";

	/** This is the object used for logging in this class. */
	private static final Logger LOG = Logger.getLogger(SDAVendor1Impl.class
			.getName());

	/**
	 * Stays a fresh, unacquired handle until a load succeeds. isHandleValid on it decides whether
	 * a load is refused and whether a revalidation is allowed.
	 */
	private Handle32 handle = new Handle32();
	/**
	 * Set only at the end of a fully successful initialize and cleared in shutdown. Every load and
	 * revalidation refuses to run while it is false.
	 */
	private boolean initialized = false;
	private String libPath = null;
	private String server = null;

	/**
	 * Initializes a <code>SDAVendor1Impl</code> object with the given feature
	 * name, version, and listener.
	 * 
	 * @param feature
	 *            name of the feature to acquire license for
	 * @param version
	 *            feature version needed
	 * @param caller
	 *            validation listener
	 */
	public SDAVendor1Impl(String feature, String version,
			SDAValidationListener caller) {
		this(feature, version, caller, null, null);
	}

	/**
	 * Initializes a <code>SDAVendor1Impl</code> object with the given feature
	 * name, version, listener, and alternate client library path.
	 * 
	 * @param feature
	 *            name of the feature to acquire license for
	 * @param version
	 *            feature version needed
	 * @param caller
	 *            validation listener
	 * @param libPath
	 *            the path to the client library
	 */
	public SDAVendor1Impl(String feature, String version,
			SDAValidationListener caller, String libPath) {
		this(feature, version, caller, null, libPath);
	}

	/**
	 * Initializes a <code>SDAVendor1Impl</code> object with the given feature name,
	 * version, listener, and SDA client identifier.
	 * 
	 * @param feature
	 *            name of the feature to acquire license for
	 * @param version
	 *            feature version needed
	 * @param caller
	 *            validation listener
	 * @param client
	 *            identifier for the SDA client acquiring the license
	 */
	public SDAVendor1Impl(String feature, String version,
			SDAValidationListener caller, SDAClientIdentifier client) {
		this(feature, version, caller, client, null);
	}

	/**
	 * Initializes a <code>SDAVendor1Impl</code> object with the given feature name,
	 * version, listener, SDA client identifier, and client library path.
	 * 
	 * @param feature
	 *            name of the feature to acquire license for
	 * @param version
	 *            feature version needed
	 * @param caller
	 *            validation listener
	 * @param client
	 *            identifier for the SDA client acquiring the license
	 * @param libPath
	 *            the path to the client library
	 */
	public SDAVendor1Impl(String feature, String version,
			SDAValidationListener caller, SDAClientIdentifier client,
			String libPath) {
		super(feature, version, caller, client);
		handle = new Handle32();
		this.libPath = libPath;
	}

	/***************************************************************************
	 * Returns remaining number of days for trial if the applicable license is a
	 * trial license.
	 * 
	 * @return number of days remaining in trial, 0 if license is not a trial or
	 *         cannot be verified
	 */
	@Override
	public int getTrialRemainingDays() {
		// Stays 0 when no license is loaded, when it is not a trial, and when the query fails.
		int days = 0;

		// get value only for trial license
		if (license != null && license.isTrial()) {
			try {
				Int32Buffer trialperiod = new Int32Buffer();
				int status = LSAPIHelper.VLSgetTrialPeriodLeft(feature, version,
						trialperiod, null);

				// success?
				if (status == 0) {
					int seconds = trialperiod.get();
					// Integer division truncates toward zero: 172,799 seconds gives 1 day, and
					// anything under 86,400 seconds gives 0.
					days = seconds / 60 / 60 / 24;
				} else {
					LOG.severe("Error getting remaining trial: " + status);
				}
			} catch (LicenseEnforcementException lee) {
				// The exception's own code may be 0, with the real code only in its message.
				int status = getCaffeErrorCode(lee);
				LOG.severe("Error retrieving remaining trial period: " + status);
				LOG.severe(lee.getErrorMessage());
			}
		}
		return days;
	}

	/***************************************************************************
	 * This method is called to initialize a <code>SDAVendor1Impl</code> object.
	 * 
	 * @return 0 if initialization succeeded
	 */
	@Override
	public int initialize() throws SDAException {
		// check if already initialized just in case
		if (initialized) {
			return 0;
		}
		// A second call after success returns at once without repeating any library setup.
		LOG.finest("Initialize license manager");

		// initialize variables
		super.initialize();

		// get the license file
		String licenseFile = SDAUtil.getLicenseFile();

		try {
			// load configuration, set file, error handler, and initialize
			loadVendorConfig();

			// Every step below reports failure the same way, with "c01". Because initialized is
			// still false, a later call repeats all of them from the start.
			int status = LSAPIHelper.VLSsetFileName(0, licenseFile, null, null);
			if (status != 0) {
				LOG.severe("Error setting local license file: " + status);
				throw new SDALoaderException("c01");
			}

			// With the error handler disabled, failures come back only as status codes or
			// LicenseEnforcementException.
			status = LSAPIHelper.VLSerrorHandle(0);
			if (status != 0) {
				LOG.severe("Error disabling error handler: " + status);
				throw new SDALoaderException("c01");
			}

			status = LSAPIHelper.VLS_INITIALIZE();
			if (status != 0) {
				LOG.severe("Error initalizing vendor system: " + status);
				throw new SDALoaderException("c01");
			}

			// Disabling local renewal and setting the timeout both come after VLS_INITIALIZE, the
			// order this sequence relies on.
			status = LSAPIHelper.VLSdisableLocalRenewal();
			if (status != 0) {
				LOG.severe("Error disabling local renewal: " + status);
				throw new SDALoaderException("c01");
			}

			status = LSAPIHelper.VLSsetTimeoutInterval(SDAProperties
					.getServerTimeout());
			if (status != 0) {
				LOG.severe("Error setting server timeout: " + status);
				throw new SDALoaderException("c01");
			}
		} catch (IOException ioe) {
			LOG.severe("Loading vendor configuration failed due to: "
					+ ioe.getMessage());
			throw new SDALoaderException("c01");
		} catch (LicenseEnforcementException lee) {
			LOG.severe("Initialization failed due to status code: "
					+ lee.getErrorCode());
			LOG.severe(lee.getErrorMessage());
			throw new SDALoaderException("c01");
		}
		// Reached only when every step returned 0.
		initialized = true;
		return 0;
	}

	/***************************************************************************
	 * This method validates the license information and returns a license.
	 * 
	 * @return instance of a class that extends {@link SDALicense}
	 */
	@Override
	public SDALicense loadLicense() throws SDAException {
		// Search order: a local license first, then each configured server for a concurrent one,
		// then a migration attempt, and a local trial only as the last resort. A non-trial local
		// license returns at once. A local trial is held in localHandle while the servers are
		// tried.
		Handle32 concHandle = new Handle32();
		boolean foundTrial = false;
		// Each failed step overwrites this, so the last failure decides the thrown code. The one
		// exception is "c14", which sticks once it is seen. It stays null only if nothing failed.
		String lastError = null;
		Handle32 localHandle = new Handle32();
		long trialPeriod = 0;
		long expDate = 0;

		// initialized?
		if (!initialized) {
			LOG
					.severe("Attempted to load license before initalizaing license manager");
			throw new IllegalStateException(
					"Attempted to load license before initalizaing license manager");
		}

		// valid handle?
		if (isHandleValid(handle)) {
			LOG
					.severe("Attempted to load license that has been already acquired");
			throw new IllegalStateException(
					"Attempted to load license that has been already acquired");
		}

		LOG.fine("Attempt to acquire license for feature (" + feature
				+ ") and version (" + version + ")");

		// query local for existing trial
		try {
			// "no-net" keeps this request to local licenses only.
			LOG.fine("Set local server");
			// don't need to contact remote licenses
			int status = LSAPIHelper.VLSsetContactServer("no-net");

			if (status != 0) {
				LOG.severe("Error setting local server: " + status);
				lastError = "c01";
			} else {
				LOG.fine("Try retrieving local license");
				status = LSAPIHelper.VLS_REQUEST(feature, version, localHandle);

				// error?
				if (status != 0) {
					// expired?
					if (status == -939519987) {
						LOG.warning("Found expired local license");
						lastError = "c02";
					} else if (status == 6) {
						LOG.severe("Found local license locked to different node");
						lastError = "c15";
					} else if (status == 26) {
						LOG.severe("Detected time tampering");
						lastError = "c24";
					} else {
						LOG.severe("Error retrieving local license: " + status);
						lastError = "c11";
					}
				} else {
					// disable auto release of local license
					status = LSAPIHelper.VLSdisableAutoTimer(localHandle, 0);
					if (status != 0) {
						LOG.severe("Error disabling auto renewal: " + status);
						lastError = "c01";
					} else {
						// check for trial or companion
						FeatureInfo featureInfo = new FeatureInfo();
						// Each FeatureInfo carries its own size and is set before every query.
						featureInfo.structSz.set(featureInfo.size());
						status = LSAPIHelper.VLSgetFeatureInfo(feature,
								version, 0, null, featureInfo);
						if (status != 0) {
							LOG.severe("Error retrieving license info: "
									+ status);
							lastError = "c01";
						} else {
							// Only lic_type 1 is treated as a trial. Any other value goes down the
							// companion or single path.
							foundTrial = featureInfo.lic_type.get() == 1;
							LOG.fine("Acquired local "
									+ (foundTrial ? "trial" : "normal")
									+ " license");
							trialPeriod = featureInfo.trial_days_count.get();
							LOG.fine("Acquired trial period " + trialPeriod
									+ " days");

							// retrieve expiration date
							expDate = featureInfo.death_day.get();
							LOG.fine("Acquired expiration date " + expDate);

							// companion or single?
							if (!foundTrial) {
								// retrieve device number and version
								String[] info = SDAUtil.getDeviceInfo();

								// A companion license needs exactly two non-null device entries.
								// Any other shape, including null, yields a single license.
								if (info != null && info.length == 2
										&& info[0] != null && info[1] != null) {
									handle = localHandle;
									license = new SDACompanionLicense();
									license.setDeviceNumber(info[0]);
									license.setDeviceVersion(info[1]);
									if (expDate != -1L) {
										license
												.setExpirationDate(getDateFromSeconds(expDate));
									}
									LOG.fine("Returning companion");
								} else {
									handle = localHandle;
									license = new SDASingleLicense();
									if (expDate != -1L) {
										license
												.setExpirationDate(getDateFromSeconds(expDate));
									}
									LOG.fine("Returning single");
								}

								// no need for migration check since not trial
								disableMigrationCheck();
								return license;
							}
						}
					}
				}
			}
		} catch (LicenseEnforcementException lee) {
			int status = getCaffeErrorCode(lee);
			// expired?
			if (status == -939519987) {
				LOG.warning("Found expired local license");
				lastError = "c02";

				try {
					FeatureInfo featureInfo = new FeatureInfo();
					featureInfo.structSz.set(featureInfo.size());
					status = LSAPIHelper.VLSgetFeatureInfo(feature, version, 0,
							null, featureInfo);
					if (status == 0) {
						boolean trial = featureInfo.lic_type.get() == 1;
						LOG.fine("Expired " + (trial ? "trial" : "normal")
								+ " license");

						if (trial) {
							lastError = "c18";
						}
					} else {
						LOG.severe("Error retrieving license info: " + status);
					}
				} catch (LicenseEnforcementException lee2) {
					LOG.severe("Error retrieving license info");
					LOG.severe(lee2.getErrorMessage());
				}
			} else if (status == 37) { // trial expired
				LOG.fine("Exhausted trial license");
				lastError = "c18";
			} else if (status == 6) {
				LOG.severe("Found local license locked to different node");
				lastError = "c15";
			} else if (status == 26) {
				LOG.severe("Detected time tampering");
				lastError = "c24";
			} else {
				LOG.severe("Error retrieving local license: " + status);
				LOG.severe(lee.getErrorMessage());
				lastError = "c11";
			}
		}

		// no valid local non-trial license, query servers for concurrent
		// availability
		String[] servers = SDAPrefRules.getLicenseServers();
		// Names longer than this limit are cut before being handed to the library.
		int maxLen = SDAProperties.getVendor1ServerNameLimit();
		for (String serv : servers) {
			boolean broadcast = false;
			// Null and empty entries are skipped without touching lastError.
			if (serv != null && serv.length() > 0) {
				// broadcast search?
				if (serv.equalsIgnoreCase(BROADCAST)) {
					LOG.fine("Perform broadcast search for server");
					serv = null;
					broadcast = true;
				} else if (serv.length() > maxLen) { // truncate name
					LOG.warning("Server name " + serv + " truncated to "
							+ maxLen + " characters)");
					// With a limit of 8, "licenseserver1" becomes "licenses". The shortened name
					// is used for contacting and logging.
					serv = serv.substring(0, maxLen);
				}

				try {
					int status = LSAPIHelper.VLSsetContactServer(serv);
					if (status != 0) {
						LOG.severe("Error setting server: " + status);
						lastError = "c01";
					} else {
						LOG
								.fine("Try retrieving concurrent license from "
										+ (broadcast ? BROADCAST : serv));
						status = LSAPIHelper.VLS_REQUEST(feature, version,
								concHandle);

						// error?
						if (status != 0) {
							// "c14" is kept once seen, so a later server that is merely
							// unreachable cannot hide the fact that one server had no licenses
							// free.
							if (lastError != null && lastError.equals("c14")) {
								// keep the "no licenses available" error once
								// it has been seen
							} else if (status == -939519987) {
								LOG.warning("Found expired concurrent license");
								lastError = "c02";
							} else if (status == 5 || status == 14
									|| status == 3 || status == -939519992) {
								LOG.severe("Error connecting to server " + serv
										+ ": " + status);
								lastError = "c03";
							} else if (status == -939519998
									|| status == -939519994) {
								LOG.severe("No licenses available on server "
										+ serv + ": " + status);
								lastError = "c14";
							} else if (status == 6) {
								LOG
										.severe("Found concurrent license locked to different node");
								lastError = "c15";
							} else if (status == 18) { // no feature match
								LOG.severe("No license found for feature/version");
								lastError = "c17";
							} else {
								LOG
										.severe("Error retrieving concurrent license: "
												+ status);
								lastError = "c01";
							}
						} else {
							LOG
									.fine("Acquired concurrent license: "
											+ status);
							// disable auto release of concurrent license
							status = LSAPIHelper.VLSdisableAutoTimer(
									concHandle, 0);
							if (status != 0) {
								LOG.severe("Error disabling auto renewal: "
										+ status);
								lastError = "c01";
							} else {
								// After a broadcast search, serv is null, so the server actually
								// reached is read back and stored in preferences. Later runs then
								// contact it directly.
								if (broadcast) {
									NativeStringBuffer name = new NativeStringBuffer();
									name.buffer.set("");
									status = LSAPIHelper.VLSgetContactServer(
											name, name.size);
									serv = name.buffer.get();
									LOG.fine("Found server " + serv);
									// store server name for future attempts
									SDAPrefRules.setLicenseServer(serv);
								}

								// local trial should be released
								if (foundTrial) {
									// A concurrent license replaces a local trial found earlier.
									// The trial handle is released here, and a failure is only
									// logged.
									try {
										LOG.fine("Release unneeded trial license");
										LSAPIHelper.VLS_RELEASE(localHandle);
									} catch (LicenseEnforcementException lee) {
										LOG
												.severe("Error releasing trial license: "
														+ getCaffeErrorCode(lee));
										LOG.severe(lee.getErrorMessage());
									}
								}

								// retrieve expiration date
								FeatureInfo featureInfo = new FeatureInfo();
								featureInfo.structSz.set(featureInfo.size());
								status = LSAPIHelper.VLSgetFeatureInfo(feature,
										version, 0, null, featureInfo);
								if (status == 0) {
									// If this query fails, expDate keeps whatever the local query
									// set. The concurrent license is still returned.
									expDate = featureInfo.death_day.get();
									LOG.fine("Acquired expiration date "
											+ expDate);
								} else {
									LOG.severe("Error retrieving license info: "
											+ status);
									lastError = "c01";
								}

								// start heartbeat thread
								LOG.fine("Start heartbeat");
								// The heartbeat runs only for a concurrent license. releaseLicense
								// stops it.
								hbt.start();
								// Recorded only for a concurrent license. Revalidation logs use
								// it, and "local" is shown when it is null.
								server = serv;
								handle = concHandle;
								license = new SDAConcurrentLicense();
								if (expDate != -1L) {
									license
											.setExpirationDate(getDateFromSeconds(expDate));
								}

								// no need for migration check since not trial
								disableMigrationCheck();
								LOG.fine("Returning concurrent");
								return license;
							}
						}
					}
				} catch (LicenseEnforcementException lee) {
					int status = getCaffeErrorCode(lee);
					if (lastError != null && lastError.equals("c14")) {
						// keep the "no licenses available" error once it has
						// been seen
					} else if (status == -939519987) {
						LOG.warning("Found expired concurrent license");
						LOG.severe(lee.getErrorMessage());
						lastError = "c02";
					} else if (status == 5 || status == 14 || status == 3
							|| status == -939519992) {
						LOG.severe("Error connecting to server " + serv + ": "
								+ status);
						LOG.severe(lee.getErrorMessage());
						lastError = "c03";
					} else if (status == -939519998 || status == -939519994) {
						LOG.severe("No licenses available on server " + serv
								+ ": " + status);
						LOG.severe(lee.getErrorMessage());
						lastError = "c14";
					} else if (status == 6) {
						LOG
								.warning("Found concurrent license locked to different node");
						lastError = "c15";
					} else if (status == 18) { // no feature match
						LOG.severe("No license found for feature/version");
						lastError = "c17";
					} else {
						LOG.severe("Error retrieving concurrent license: "
								+ status);
						LOG.severe(lee.getErrorMessage());
						lastError = "c01";
					}
				}
			}
		}

		// Stays true unless the migration step throws. It then selects "c22" or "c23" below.
		boolean migrated = true;

		// cannot find concurrent, determine if migration is needed
		if (isMigrationRequired()) {
			try {
				// return value indicates whether migration occurred
				if (!SDAMigrator.migrate(client)) {
					// migrate returning false clears the flag, so a later load does not try again.
					// After a true return, the local store is queried again for a migrated
					// license.
					disableMigrationCheck();
				} else {
					LOG.fine("Set local server");
					// don't need to contact remote licenses
					int status = LSAPIHelper.VLSsetContactServer("no-net");

					if (status != 0) {
						LOG.severe("Error setting local server: " + status);
						lastError = "c01";
					} else {
						LOG.fine("Try retrieving local license");
						status = LSAPIHelper.VLS_REQUEST(feature, version,
								localHandle);

						// error?
						if (status != 0) {
							// expired?
							if (status == -939519987) {
								LOG.warning("Found expired local license");
								lastError = "c02";
							} else if (status == 6) {
								LOG
										.severe("Found local license locked to different node");
								lastError = "c15";
							} else if (status == 26) {
								LOG.severe("Detected time tampering");
								lastError = "c24";
							} else {
								LOG.severe("Error retrieving local license: "
										+ status);
								lastError = "c11";
							}
						} else {
							// disable auto release of local license
							status = LSAPIHelper.VLSdisableAutoTimer(
									localHandle, 0);
							if (status != 0) {
								LOG.severe("Error disabling auto renewal: "
										+ status);
								lastError = "c01";
							} else {
								// check for trial
								FeatureInfo featureInfo = new FeatureInfo();
								featureInfo.structSz.set(featureInfo.size());
								status = LSAPIHelper.VLSgetFeatureInfo(feature,
										version, 0, null, featureInfo);
								if (status != 0) {
									LOG.severe("Error retrieving license info: "
											+ status);
									lastError = "c01";
								} else {
									// A migrated trial is not returned here. It falls through to
									// the trial handling below, replacing any trial found earlier
									// since localHandle is reused.
									foundTrial = featureInfo.lic_type.get() == 1;
									LOG.fine("Acquired local "
											+ (foundTrial ? "trial" : "normal")
											+ " license");
									trialPeriod = featureInfo.trial_days_count
											.get();
									LOG.fine("Acquired trial period "
											+ trialPeriod + " days");

									// retrieve expiration date
									expDate = featureInfo.death_day.get();
									LOG.fine("Acquired expiration date "
											+ expDate);

									// migrated single license?
									if (!foundTrial) {
										handle = localHandle;
										license = new SDASingleLicense();
										if (expDate != -1L) {
											license
													.setExpirationDate(getDateFromSeconds(expDate));
										}
										LOG.fine("Returning migrated single");

										// no need for migration check since not
										// trial
										disableMigrationCheck();
										return license;
									}
								}
							}
						}
					}
				}
			} catch (LicenseEnforcementException lee) {
				int status = getCaffeErrorCode(lee);
				LOG.severe("Cannot retrieve migrated license: " + status);
				// Both failure kinds only mark the migration failed. Any trial already found is
				// still built below, and an exception follows.
				migrated = false;
			} catch (SDAException sdae) {
				migrated = false;
			}
		}

		// Reached only without a local non-trial, concurrent or migrated non-trial license. The
		// held local trial becomes the result.
		if (foundTrial) {
			handle = localHandle;
			license = new SDATrialLicense();
			license.setTrialPeriod(trialPeriod);
			if (expDate != -1L) {
				license.setExpirationDate(getDateFromSeconds(expDate));
			}

			// migration error?
			if (!migrated) {
				// The trial license travels with the exception, so the caller can still use it
				// although migration failed.
				lastError = "c22";
				throw new SDAMigrationException(lastError, license);
			}
			LOG.fine("Returning trial");
			return license;
		}

		// migration failed?
		if (!migrated) {
			// A failed migration overrides whatever server error was recorded.
			lastError = "c23";
		}

		// unknown error?
		if (lastError == null) {
			LOG.severe("Error acquiring any license");
			// "c16" covers a search in which no step recorded an error, such as an empty server
			// list with no local license.
			lastError = "c16";
		}

		// no valid license, exception
		throw new SDAException(lastError);
	}
	
	  /****************************************************************
	   * This method validates the license information and returns a
	   * a license.  Use this method when you are only interested in obtaining
	   * node-locked license and ignoring any trial license,
	   * 
	   *@return instance of a class that extends SDALicense
	   */
	@Override
	public SDALicense loadLocalLicense() throws SDAException {
		// Like the local part of loadLicense, but with no servers, no migration and no trial
		// result. A valid local trial is not returned: it ends in "c16", since no error was
		// recorded for it.
		boolean foundTrial = false;
		String lastError = null;
		Handle32 localHandle = new Handle32();
		long trialPeriod = 0;
		long expDate = 0;

		// initialized?
		if (!initialized) {
			LOG
					.severe("Attempted to load license before initalizaing license manager");
			throw new IllegalStateException(
					"Attempted to load license before initalizaing license manager");
		}

		// valid handle?
		if (isHandleValid(handle)) {
			LOG
					.severe("Attempted to load license that has been already acquired");
			throw new IllegalStateException(
					"Attempted to load license that has been already acquired");
		}

		LOG.fine("Attempt to acquire license for feature (" + feature
				+ ") and version (" + version + ")");

		// query local license
		try {
			LOG.fine("Set local server");
			// don't need to contact remote licenses
			int status = LSAPIHelper.VLSsetContactServer("no-net");

			if (status != 0) {
				LOG.severe("Error setting local server: " + status);
				lastError = "c01";
			} else {
				LOG.fine("Try retrieving local license");
				status = LSAPIHelper.VLS_REQUEST(feature, version, localHandle);

				// error?
				if (status != 0) {
					// expired?
					if (status == -939519987) {
						LOG.warning("Found expired local license");
						lastError = "c02";
					} else if (status == 6) {
						LOG.severe("Found local license locked to different node");
						lastError = "c15";
					} else if (status == 26) {
						LOG.severe("Detected time tampering");
						lastError = "c24";
					} else {
						LOG.severe("Error retrieving local license: " + status);
						lastError = "c11";
					}
				} else {
					// disable auto release of local license
					status = LSAPIHelper.VLSdisableAutoTimer(localHandle, 0);
					if (status != 0) {
						LOG.severe("Error disabling auto renewal: " + status);
						lastError = "c01";
					} else {
						// check for trial or companion
						FeatureInfo featureInfo = new FeatureInfo();
						featureInfo.structSz.set(featureInfo.size());
						status = LSAPIHelper.VLSgetFeatureInfo(feature,
								version, 0, null, featureInfo);
						if (status != 0) {
							LOG.severe("Error retrieving license info: "
									+ status);
							lastError = "c01";
						} else {
							foundTrial = featureInfo.lic_type.get() == 1;
							LOG.fine("Acquired local "
									+ (foundTrial ? "trial" : "normal")
									+ " license");
							trialPeriod = featureInfo.trial_days_count.get();
							LOG.fine("Acquired trial period " + trialPeriod
									+ " days");

							// retrieve expiration date
							expDate = featureInfo.death_day.get();
							LOG.fine("Acquired expiration date " + expDate);

							// companion or single?
							if (!foundTrial) {
								// retrieve device number and version
								String[] info = SDAUtil.getDeviceInfo();

								if (info != null && info.length == 2
										&& info[0] != null && info[1] != null) {
									handle = localHandle;
									license = new SDACompanionLicense();
									license.setDeviceNumber(info[0]);
									license.setDeviceVersion(info[1]);
									if (expDate != -1L) {
										license
												.setExpirationDate(getDateFromSeconds(expDate));
									}
									LOG.fine("Returning companion");
								} else {
									handle = localHandle;
									license = new SDASingleLicense();
									if (expDate != -1L) {
										license
												.setExpirationDate(getDateFromSeconds(expDate));
									}
									LOG.fine("Returning single");
								}

								// no need for migration check since not trial
								disableMigrationCheck();
								return license;
							}
						}
					}
				}
			}
		} catch (LicenseEnforcementException lee) {
			int status = getCaffeErrorCode(lee);
			// expired?
			if (status == -939519987) {
				LOG.warning("Found expired local license");
				lastError = "c02";

				try {
					FeatureInfo featureInfo = new FeatureInfo();
					featureInfo.structSz.set(featureInfo.size());
					status = LSAPIHelper.VLSgetFeatureInfo(feature, version, 0,
							null, featureInfo);
					if (status == 0) {
						boolean trial = featureInfo.lic_type.get() == 1;
						LOG.fine("Expired " + (trial ? "trial" : "normal")
								+ " license");

						if (trial) {
							lastError = "c18";
						}
					} else {
						LOG.severe("Error retrieving license info: " + status);
					}
				} catch (LicenseEnforcementException lee2) {
					LOG.severe("Error retrieving license info");
					LOG.severe(lee2.getErrorMessage());
				}
			} else if (status == 37) { // trial expired
				LOG.fine("Exhausted trial license");
				lastError = "c18";
			} else if (status == 6) {
				LOG.severe("Found local license locked to different node");
				lastError = "c15";
			} else if (status == 26) {
				LOG.severe("Detected time tampering");
				lastError = "c24";
			} else {
				LOG.severe("Error retrieving local license: " + status);
				LOG.severe(lee.getErrorMessage());
				lastError = "c11";
			}
		}

		// unknown error?
		if (lastError == null) {
			// Also reached when the only local license found was a trial.
			LOG.severe("Error acquiring any license");
			lastError = "c16";
		}

		// no valid license, exception
		throw new SDAException(lastError);
	}

	  /****************************************************************
	   * This method validates the license information and returns a
	   * a license.  Use this method when you are only interested in obtaining
	   * trial license and ignoring any node-locked license,
	   * 
	   *@return instance of a class that extends SDALicense
	   */
	@Override
	public SDALicense loadTrialLicense() throws SDAException {
		// Mirror of loadLocalLicense: only a local trial is returned. A valid local non-trial
		// license ends in "c16".
		boolean foundTrial = false;
		String lastError = null;
		Handle32 localHandle = new Handle32();
		long trialPeriod = 0;
		long expDate = 0;

		// initialized?
		if (!initialized) {
			LOG
					.severe("Attempted to load license before initalizaing license manager");
			throw new IllegalStateException(
					"Attempted to load license before initalizaing license manager");
		}

		// valid handle?
		if (isHandleValid(handle)) {
			LOG
					.severe("Attempted to load license that has been already acquired");
			throw new IllegalStateException(
					"Attempted to load license that has been already acquired");
		}

		LOG.fine("Attempt to acquire license for feature (" + feature
				+ ") and version (" + version + ")");

		// query local for existing trial
		try {
			LOG.fine("Set local server");
			// don't need to contact remote licenses
			int status = LSAPIHelper.VLSsetContactServer("no-net");

			if (status != 0) {
				LOG.severe("Error setting local server: " + status);
				lastError = "c01";
			} else {
				LOG.fine("Try retrieving local license");
				status = LSAPIHelper.VLS_REQUEST(feature, version, localHandle);

				// error?
				if (status != 0) {
					// expired?
					if (status == -939519987) {
						LOG.warning("Found expired local license");
						lastError = "c02";
					} else if (status == 6) {
						LOG.severe("Found local license locked to different node");
						lastError = "c15";
					} else if (status == 26) {
						LOG.severe("Detected time tampering");
						lastError = "c24";
					} else {
						LOG.severe("Error retrieving local license: " + status);
						lastError = "c11";
					}
				} else {
					// disable auto release of local license
					status = LSAPIHelper.VLSdisableAutoTimer(localHandle, 0);
					if (status != 0) {
						LOG.severe("Error disabling auto renewal: " + status);
						lastError = "c01";
					} else {
						// check for trial
						FeatureInfo featureInfo = new FeatureInfo();
						featureInfo.structSz.set(featureInfo.size());
						status = LSAPIHelper.VLSgetFeatureInfo(feature,
								version, 0, null, featureInfo);
						if (status != 0) {
							LOG.severe("Error retrieving license info: "
									+ status);
							lastError = "c01";
						} else {
							foundTrial = featureInfo.lic_type.get() == 1;
							LOG.fine("Acquired local "
									+ (foundTrial ? "trial" : "normal")
									+ " license");
							trialPeriod = featureInfo.trial_days_count.get();
							LOG.fine("Acquired trial period " + trialPeriod
									+ " days");

							// retrieve expiration date
							expDate = featureInfo.death_day.get();
							LOG.fine("Acquired expiration date " + expDate);

							// We are only interested in trial
							if (foundTrial) {
								handle = localHandle;
								license = new SDATrialLicense();
								license.setTrialPeriod(trialPeriod);
								if (expDate != -1L) {
									license
											.setExpirationDate(getDateFromSeconds(expDate));
								}
								LOG.fine("Returning trial");
								return license;
							}
						}
					}
				}
			}
		} catch (LicenseEnforcementException lee) {
			int status = getCaffeErrorCode(lee);
			// expired?
			if (status == -939519987) {
				LOG.warning("Found expired local license");
				lastError = "c02";

				try {
					FeatureInfo featureInfo = new FeatureInfo();
					featureInfo.structSz.set(featureInfo.size());
					status = LSAPIHelper.VLSgetFeatureInfo(feature, version, 0,
							null, featureInfo);
					if (status == 0) {
						boolean trial = featureInfo.lic_type.get() == 1;
						LOG.fine("Expired " + (trial ? "trial" : "normal")
								+ " license");

						if (trial) {
							lastError = "c18";
						}
					} else {
						LOG.severe("Error retrieving license info: " + status);
					}
				} catch (LicenseEnforcementException lee2) {
					LOG.severe("Error retrieving license info");
					LOG.severe(lee2.getErrorMessage());
				}
			} else if (status == 37) { // trial expired
				LOG.fine("Exhausted trial license");
				lastError = "c18";
			} else if (status == 6) {
				LOG.severe("Found local license locked to different node");
				lastError = "c15";
			} else if (status == 26) {
				LOG.severe("Detected time tampering");
				lastError = "c24";
			} else {
				LOG.severe("Error retrieving local license: " + status);
				LOG.severe(lee.getErrorMessage());
				lastError = "c11";
			}
		}

		// unknown error?
		if (lastError == null) {
			// Also reached when the only local license found was not a trial.
			LOG.severe("Error acquiring any license");
			lastError = "c16";
		}

		// no valid license, exception
		throw new SDAException(lastError);
	}

	/***************************************************************************
	 * This method is utilized to release any of the currently acquired licenses.
	 * 
	 */
	@Override
	public void releaseLicense() throws SDAException {
		LOG.finest("Try releasing license");

		// stop heartbeat
		if (hbt != null && hbt.isAlive()) {
			// tell thread to shut down
			hbt.shutdown();

			// interrupt thread sleeping
			hbt.interrupt();
		}

		if (license != null) {
			// Cleared before the release call, so even a failed release leaves no license object.
			// handle itself is not reset here.
			license = null;

			try {
				LOG
						.finest("call LSAPIHelper.VLS_RELEASE for license handle: "
								+ handle);
				// Without a loaded license nothing is released and no exception is thrown.
				int status = LSAPIHelper.VLS_RELEASE(handle);
				LOG.finest("LSAPIHelper.VLS_RELEASE, status: " + status);

				if (status != 0) {
					LOG.severe("Error releasing license: " + status);
					// A nonzero status throws SDALoaderException, while a thrown library error
					// becomes a plain SDAException. Both use "c01".
					throw new SDALoaderException("c01");
				}
				LOG.finest("Released license");
			} catch (LicenseEnforcementException lee) {
				LOG.severe("Error releasing current license: "
						+ lee.getErrorCode());
				LOG.severe(lee.getErrorMessage());
				throw new SDAException("c01");
			}
		}
	}

	/***************************************************************************
	 * This method is utilized to revalidate the current license by renewing it
	 * from its server, or locally if no server is in use.
	 * 
	 * @return boolean value of true if revalidation was successful
	 * @throw SDAException
	 */
	@Override
	public boolean revalidateLicense() throws SDAException {
		LOG.finest("Try revalidating license");
		boolean result = false;

		// initialized?
		if (!initialized) {
			LOG
					.severe("Attempted to revalidate license before initalizaing license manager");
			throw new IllegalStateException(
					"Attempted to revalidate license before initalizaing license manager");
		}

		// valid handle?
		if (!isHandleValid(handle)) {
			LOG
					.severe("Attempted to revalidate license that has not been loaded");
			throw new IllegalStateException(
					"Attempted to revalidate license that has not been loaded");
		}

		LOG.finest("Try renewing license from "
				+ (server != null ? server : "local"));
		// Renewal has two checks: VLS_UPDATE must return 0, and the renewal status must then be 21
		// or 22. The expired status becomes SDAExpirationException. Any other failure becomes
		// SDAException "c03".
		try {
			// trying to renew the current license
			int status = LSAPIHelper.VLS_UPDATE(handle);

			// if the status is anything but 0
			if (status != 0) {
				// expired?
				if (status == -939519987) {
					LOG.warning("Found expired license");
					throw new SDAExpirationException("c02");
				} else {
					LOG.severe("Error renewing license from "
							+ (server != null ? server : "local") + ": "
							+ status);
					throw new SDAException("c03");
				}
			}

			LOG.finest("call LSAPIHelper.VLSgetRenewalStatus");
			status = LSAPIHelper.VLSgetRenewalStatus();
			LOG.finest("LSAPIHelper.VLSgetRenewalStatus, status: " + status);

			if (status == 21 || status == 22) {
				// accepted renewal status
			} else {
				if (status == -939519987) {
					LOG.warning("License has expired");
					throw new SDAExpirationException("c02");
				} else {
					LOG.severe("Error renewing license from "
							+ (server != null ? server : "local") + ": "
							+ status);
					throw new SDAException("c03");
				}
			}
		} catch (LicenseEnforcementException lee) {
			int status = getCaffeErrorCode(lee);

			// expired?
			if (status == -939519987) {
				LOG.warning("Found expired license");
				throw new SDAExpirationException("c02");
			} else {
				LOG.severe("Error renewing license from "
						+ (server != null ? server : "local") + ": " + status);
				LOG.severe(lee.getErrorMessage());
				throw new SDAException("c03");
			}
		}

		// renewed
		result = true;
		LOG.finest("revalidation result: " + result);
		return result;
	}

	/***************************************************************************
	 * Used to get a short statement on which version of the license manager
	 * system a certain application is using
	 * 
	 * @return string of the version string
	 */
	@Override
	public String getVersionString() {
		return "Vendor 1";
	}

	/***************************************************************************
	 * Tells whether a license has currently been loaded or not.
	 * 
	 * @return boolean of current loaded status
	 */
	@Override
	public boolean isValidLicense() {
		return isHandleValid(handle);
	}

	/***************************************************************************
	 * Cleans up the vendor license manager and shuts down the base manager.
	 */
	@Override
	public void shutdown() throws SDAException {
		LOG.finest("Try shutting down license manager");

		// initialized?
		if (!initialized) {
			// Calling shutdown before initialize, or twice in a row, does nothing.
			return;
		}

		try {
			// shut down license manager
			LSAPIHelper.VLS_CLEANUP();
			LOG.finest("License manager has been shutdown");
		} catch (LicenseEnforcementException lee) {
			LOG.severe("Error cleaning up license manager: "
					+ lee.getErrorCode());
			LOG.severe(lee.getErrorMessage());
			throw new SDAException("c01");
		} finally {
			// Runs even when cleanup fails, so the base manager is shut down and a later
			// initialize starts over.
			super.shutdown();
			initialized = false;
		}
	}

	/**
	 * Get handle for general linked logging systems to distinguish when
	 * usage/errors occur
	 * 
	 * @return the current valid handle, or -1
	 */
	@Override
	public int getLicenseHandle() {
		if (isHandleValid(handle)) {
			LOG.fine("handle.handle.get() *****  " + handle.handle.get());
			return handle.handle.get();
		}
		// -1 whenever no license handle is currently valid.
		return -1;
	}

	/***************************************************************************
	 * Loads the vendor specific configuration properties.
	 */
	private void loadVendorConfig() throws IOException,
			LicenseEnforcementException {
		// retrieve configuration from classpath
		InputStream is = getClass().getResourceAsStream(
				SDAProperties.getVendor1ConfigPath());
		// The configuration comes from the classpath at the path given by SDAProperties.
		Properties props = new Properties();
		props.load(is);

		// override library path?
		if (libPath != null && libPath.length() > 0) {
			// A non-null, non-empty libPath from the constructor replaces the library name read
			// from the file.
			props.setProperty("rms.client.library.name", libPath);
		}

		// set configuration
		LSAPIHelper.init(props);
	}

	/***************************************************************************
	 * this function validates an already opened handle
	 * 
	 * @return true if the license handle is valid
	 */
	private boolean isHandleValid(Handle32 handle) {
		LOG.finest("Try validating license handle");
		boolean valid = false;

		try {
			LOG
					.finest("call LSAPIHelper.VLSgetHandleStatus for license handle: "
							+ handle);
			int status = LSAPIHelper.VLSgetHandleStatus(handle);
			LOG.finest("LSAPIHelper.VLSgetHandleStatus, status: " + status);

			// Only status 41 counts as valid, whether returned or reported as the exception's
			// error code. Every other outcome is false.
			if (status == 41) {
				valid = true;
			}
		} catch (LicenseEnforcementException lee) {
			if (lee.getErrorCode() == 41) {
				valid = true;
			}
		}
		LOG.finest("isHandleValid valid: " + valid);
		return valid;
	}

	/***************************************************************************
	 * This method is a helper utility to disable a future migration check.
	 */
	private void disableMigrationCheck() {
		try {
			// check to be disabled?
			if (SDAPrefRules.isCheckToMigrate()) {
				// disable future check
				SDAPrefRules.setCheckToMigrate(false);
			}
		} catch (SDAPreferencesException pe) {
			LOG.severe("Error disabling flag for migration check: "
					+ pe.getMessage());
		}
	}

	/***************************************************************************
	 * This method determines if a migration attempt must still be tried.
	 * 
	 * @return true if the migration check flag is set or cannot be read
	 */
	private boolean isMigrationRequired() {
		// Defaults to true, so a preference that cannot be read leads to a migration attempt
		// instead of skipping it.
		boolean result = true;

		try {
			result = SDAPrefRules.isCheckToMigrate();
		} catch (SDAPreferencesException pe) {
			LOG.severe("Error retrieving check to migrate flag: "
					+ pe.getMessage());
		}
		LOG.finest("isMigrationRequired: " + result);
		return result;
	}

	/**
	 * Return internal Caffe error code
	 */
	private static int getCaffeErrorCode(LicenseEnforcementException lee) {
		// initialize to java error
		int code = lee.getErrorCode();

		// Try internal error
		if (code == 0) {
			// Used only when the exception's code is 0. The code is read from between the first
			// "[" and the first "]" of the message. Any parse failure, including a missing
			// bracket, returns the original 0.
			try {
				String s = lee.getErrorMessage();
				int p1 = s.indexOf("[");
				int p2 = s.indexOf("]");
				String n = s.substring(p1 + 1, p2);

				if (n.startsWith("0x")) {
					n = n.substring(2);
					long c = Long.parseLong(n, 16);
					// The cast keeps the low 32 bits, so hex values from 0x80000000 up come out
					// negative: "[0xFFFFFFFF]" gives -1. A decimal such as "[26]" is parsed as is.
					code = (int) (c - 0x100000000L);
				} else {
					code = Integer.parseInt(n);
				}
			} catch (Exception e) {
				// return original error
			}
		}

		return code;
	}

	/***************************************************************************
	 * Converts seconds into a date.
	 * 
	 * @return <code>Date</code> converted from seconds
	 */
	private static Date getDateFromSeconds(long seconds) {
		// Seconds since the epoch to milliseconds: 86,400 becomes 86,400,000, one day after the
		// epoch. Callers never pass the -1 "no date" value.
		long t = seconds * 1000;
		Date d = new Date(t);
		return d;
	}
}
