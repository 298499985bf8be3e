package com.ti.eps.sda.migrate;

import com.sfnt.rms.LSAPIHelper;
import com.sfnt.rms.exception.LicenseEnforcementException;
import com.sfnt.rms.structs.Challenge;
import com.sfnt.rms.structs.Int32Buffer;
import com.sfnt.rms.structs.MachineId;
import com.sfnt.rms.structs.NativeStringBuffer;
import com.ti.eps.activation.ActivationUI;
import com.ti.eps.activation.jni.Activation;
import com.ti.eps.activation.utils.ActivationMessageUtils;
import com.ti.eps.sda.SDAClientIdentifier;
import com.ti.eps.sda.exception.SDAException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.StringDeserializer;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;
import org.apache.soap.util.xml.QName;

/**
 * Migrates an existing paid installation to this licensing engine by
 * requesting an authorization code, activating and installing the license.
 * 
 */
public final class SDAMigrator
{
    /**
     * Logger to use.
     */
    private static final Logger LOG = Logger.getLogger(SDAMigrator.class
        .getName());

    /**
     * DEV url label.
     */
    private static final String DEV_URL = "DEV";

    /**
     * PREPROD url label.
     */
    private static final String PREPROD_URL = "PREPROD";

    /**
     * PROD url label.
     */
    private static final String PROD_URL = "PROD";

    /**
     * TEST url label.
     */
    private static final String TEST_URL = "TEST";

    /**
     * Command to do activation (must match server side).
     */
    private static final String CMD_ACT = "activateSingle";

    /**
     * Command to do authorization (must match server side).
     */
    private static final String CMD_AUTH = "exchangeNalpeiron";

    /**
     * Command to do migration ping (must match server side).
     */
    private static final String CMD_PING = "ping";

    /**
     * OS name property name.
     */
    private static final String PROP_OSNAME = "os.name";

    /**
     * OS version property name.
     */
    private static final String PROP_OSVER = "os.version";

    /**
     * OS architecture property name.
     */
    private static final String PROP_OSARCH = "os.arch";

    /**
     * VLS get ethernet ID code.
     */
    private static final int VLS_GET_ETHERNET = 1;

    /**
     * No more fingerprint data to harvest.
     */
    private static final int VLS_ERROR_NO_MORE_FINGERPRINT_VALUE = 211;

    /**
     * Specific fingerprint data not found.
     */
    private static final int VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND = 212;

    /**
     * Client fingerprint selector.
     */
    private static final int TI_LOCK_SELECTOR_CLIENT = 20;

    /**
     * Number of fingerprints to pull.
     */
    private static final int TI_LOCK_SELECTOR_COUNT = 4;

    /**
     * Web success code.
     */
    private static final String WEB_SUCCESS = "P10";

    /**
     * Web duplicate code.
     */
    private static final String WEB_DUPLICATE = "P11";

    /**
     * Unknown host.
     */
    private static final String HOST_UNKNOWN = "UNKNOWN_HOST";

    /**
     * Number of web response strings to parse.
     */
    private static final int SPLIT_LIMIT = 3;

    /**
     * Mac address available flag.
     */
    private static boolean hasMacAdress = true;

    /**
     * Reference to progress window.
     */
    private static SDAProgress progress = null;

    /**
     * Reference to port, if set.
     */
    private static Object sysPort = null;

    /**
     * Reference to proxy, if set.
     */
    private static Object sysProxy = null;

    /**
     * Perform migration if required.
     * 
     * @param client
     *            Client information.
     * @throws SDAException
     * @return Flag indicating whether migrated or not.
     */
    public static boolean migrate(final SDAClientIdentifier client)
        throws SDAException
    {
        LOG.fine("=== Begin migrate");

        // Assume no migration
        boolean migrated = false;

        // Validate
        validateClient(client);

        // Display progress
        LOG.fine("    Create and display progress");
        // The progress window is kept in a static field and created before the try, so the finally
        // block below disposes it on every later exit, including each thrown SDAException.
        progress = new SDAProgress();
        progress.showProgress(client.getAppId(), client.getAppImage(), client.getAppIcon());
        try
        {
            // Initialize JNI interface
            progress.updateProgress("migrate.init");
            LOG.fine("    Call initJNILogging");
            // Any non-zero status aborts here, before the Lojack check or any contact with the
            // server.
            int status = Activation.initJNILogging("jni.log", 6);
            LOG.fine("    initJNILogging, status: " + status);
            if (status != 0)
            {
                LOG.fine("Cannot initialize JNI logging: " + status);
                throw new SDAException();
            }

            // Abort if the Lojack service is running
            if (isLojackRunning())
            {
                // isLojackRunning reports false when the probe cannot be started or is
                // interrupted, so only a zero exit code from the probe stops migration here.
                LOG.warning("Lojack service is running - aborting migration");
                throw new SDAException();
            }

            // Are they migrating?
            progress.updateProgress("migrate.verify.old");
            LOG.fine("\n\n\n    Call isPaidVersionForMigration");
            // A false result is not an error: the whole block is skipped and migrate returns false
            // after only showing and closing the progress window.
            final boolean result = Activation
                .isPaidVersionForMigration(client.getProductId());
            LOG.info("    isPaidVersionForMigration, result: " + result);
            if (result)
            {
                // See if we can connect to activation server
                progress.updateProgress("migrate.verify.connection");
                LOG.fine("    Call doInternetMigrationPing");
                // validateConnection returns "-99" on a fault, a SOAPException or a bad URL, so
                // only an exact "P10" from the ping lets migration continue.
                String resp = validateConnection();
                LOG.fine("    doInternetMigrationPing, resp: " + resp);
                if (!WEB_SUCCESS.equals(resp))
                {
                    LOG.fine("Cannot connect to activation server: " + resp);
                    throw new SDAException();
                }

                // Get host name
                progress.updateProgress("migrate.get.host");
                LOG.fine("    Call getHostName");
                final String hostName = getHostName();
                LOG.fine("    getHostName, hostName: " + hostName);

                // Get OS information
                progress.updateProgress("migrate.get.os");
                LOG.fine("    Call getOSInfo");
                final String osInfo = getOSInfo();
                LOG.fine("    getOSInfo, osInfo: " + osInfo);

                // Get locking code
                progress.updateProgress("migrate.get.lockcode");
                LOG.fine("    Call getLockingCodes");
                // This must run before the hasMacAddress check below, because getLockingCodes
                // clears that flag when no code is found or enumeration throws. With no codes the
                // string is just "0;".
                final String lockingCodes = getLockingCodes();
                LOG.fine("    getLockingCodes, lockingCodes: " + lockingCodes);

                if (!hasMacAddress())
                {
                    LOG.severe("No MAC address available for migration");
                    throw new SDAException();
                }

                // Get authorization
                progress.updateProgress("migrate.get.authcode");
                LOG.fine("\n\n\n    Call requestAuthCode");
                // The same locking codes, host name and OS string go to both the authorization and
                // the activation call.
                resp = requestAuthCode(client.getAppName(),
                    client.getAppVersion(), client.getProductId(), lockingCodes,
                    hostName, osInfo);
                LOG.fine("    requestAuthCode, resp: " + resp);
                // A failed call returns "-99", which splits into only two parts ("" and "99"), so
                // parseResponse throws before codes is read.
                String[] codes = new String[SPLIT_LIMIT];
                parseResponse(resp, codes);
                // This is read before the status check but used only after the check passes.
                final String authCode = codes[2];
                // P11 (duplicate) is accepted like P10, so a repeated request still goes on with
                // the code the server returns.
                if (!WEB_SUCCESS.equals(codes[0])
                    && !WEB_DUPLICATE.equals(codes[0]))
                {
                    LOG.fine("Cannot acquire authorization code: " + resp);
                    throw new SDAException();
                }

                // Activate
                progress.updateProgress("migrate.activate.license");
                LOG.fine("\n\n\n    Call activateLicense");
                resp = activateLicense(client.getAppName(),
                    client.getAppVersion(), client.getProductId(), lockingCodes,
                    hostName, osInfo, authCode);
                LOG.fine("    activateLicense, resp: " + resp);
                codes = new String[SPLIT_LIMIT];
                parseResponse(resp, codes);
                if (!WEB_SUCCESS.equals(codes[0])
                    && !WEB_DUPLICATE.equals(codes[0]))
                {
                    LOG.fine("Cannot activate migration license: " + resp);
                    throw new SDAException();
                }

                // Install
                LOG.fine("\n\n\n    Call installLicense");
                // The third part of the activation response is the license text. Because the split
                // limit is 3, any dashes inside it are kept.
                status = installLicense(codes[2]);
                LOG.fine("    installLicense, status: " + status);
                if (status != 0)
                {
                    LOG.fine("Cannot install license: " + status);
                    throw new SDAException();
                }

                // We're done
                migrated = true;
                progress.updateProgress("migrate.done");
            }
        }
        finally
        {
            // Close progress
            LOG.fine("    Close progress");
            progress.disposeProgress();
        }

        // This is true only when every step through installLicense succeeded, and false when the
        // installation is not a paid version.
        return migrated;
    }

    /**
     * Passes an activation request to the server and gets the response back
     * as a string.
     * 
     * @param appName
     *            The application name to activate within the database.
     * @param appVer
     *            The application version to activate within the database.
     * @param prodId
     *            The product ID to activate.
     * @param lockingCodes
     *            The 'numeric' fingerprints to activate.
     * @param hostName
     *            The host name of the activating system.
     * @param osInfo
     *            the client OS info (type, platform).
     * @param authCode
     *            The authorization code obtained from the server.
     * @return The activation response (P10-*).
     */
    private static String activateLicense(final String appName,
        final String appVer, final int prodId, final String lockingCodes,
        final String hostName, final String osInfo, final String authCode)
    {
        // This value is returned unchanged on a SOAP fault, a SOAPException or a bad URL. Callers
        // detect it because it does not split into three parts.
        String result = "-99";

        try
        {
            URL url = null;
            // Select the activation server
            final String server = System.getenv("ACTIVATION_URL");

            // ACTIVATION_URL picks the server case-insensitively: DEV, TEST, or PREPROD and "yes"
            // (both pre-production). Any other value, or none, uses app.activation.ActivationURL.
            // requestAuthCode and validateConnection repeat this selection and must stay in step
            // with it.
            if (server != null)
            {
                if (DEV_URL.equalsIgnoreCase(server))
                {
                    url = new URL(ActivationMessageUtils
                        .lookupMessage("app.activation.DevActivationURL"));
                    LOG.finest("activateLicense :  DevActivationURL "
                        + url.toString());
                }
                else if (TEST_URL.equalsIgnoreCase(server))
                {
                    url = new URL(ActivationMessageUtils
                        .lookupMessage("app.activation.TestActivationURL"));
                    LOG.finest("activateLicense :  TestActivationURL "
                        + url.toString());
                }
                else if (PREPROD_URL.equalsIgnoreCase(server)
                    || "yes".equalsIgnoreCase(server))
                {
                    url = new URL(ActivationMessageUtils
                        .lookupMessage("app.activation.PreProdActivationURL"));
                    LOG.finest("activateLicense :  PreProdActivationURL "
                        + url.toString());
                }
                else
                {
                    url = new URL(ActivationMessageUtils
                        .lookupMessage("app.activation.ActivationURL"));
                    LOG.finest("activateLicense :  ActivationURL "
                        + url.toString());
                }

            }
            else
            {
                url = new URL(ActivationMessageUtils
                    .lookupMessage("app.activation.ActivationURL"));
                LOG.finest("activateLicense :  ActivationURL " + url.toString());
            }

            // User ID is always passed as -1
            final String userId = "-1";

            // These names make up the request sent to the server method named by CMD_ACT, so
            // renaming one changes the request.
            final Vector<Parameter> params = new Vector<Parameter>();
            params.addElement(new Parameter("lockingCode", String.class,
                lockingCodes, null));
            params.addElement(new Parameter("authorizationCode", String.class,
                authCode, null));
            params.addElement(new Parameter("hostName", String.class, hostName,
                null));
            params
                .addElement(new Parameter("clientOS", String.class, osInfo, null));
            params.addElement(new Parameter("source", String.class, appName,
                null));
            params.addElement(new Parameter("productId", String.class, prodId,
                null));
            params.addElement(new Parameter("version", String.class, appVer,
                null));
            params
                .addElement(new Parameter("userId", String.class, userId, null));

            LOG.fine("Soap Parameters: ");
            LOG.fine("   lockingCode:       " + lockingCodes);
            LOG.fine("   authorizationCode: " + authCode);
            LOG.fine("   hostName:          " + hostName);
            LOG.fine("   clientOS:          " + osInfo);
            LOG.fine("   source:            " + appName);
            LOG.fine("   productId:         " + prodId);
            LOG.fine("   version:           " + appVer);
            LOG.fine("   userId:            " + userId);

            final Call call = new Call();

            final SOAPMappingRegistry smr = new SOAPMappingRegistry();
            final StringDeserializer sd = new StringDeserializer();
            // This maps the "return" element under SOAP encoding to a StringDeserializer, so the
            // reply value is read back as a String.
            smr.mapTypes("http://schemas.xmlsoap.org/soap/encoding/",
                new QName("", "return"), null, null, sd);
            call.setSOAPMappingRegistry(smr);

            call.setTargetObjectURI(ActivationMessageUtils
                .lookupMessage("app.activation.TargetObjectURL"));
            call.setMethodName(CMD_ACT);
            call.setParams(params);
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            Activation.useProxy(call);

            LOG.finest("Making a server call " + call);
            // The second argument is the SOAPAction value, sent empty.
            final Response resp = call.invoke(url, "");

            // Pause briefly after the server call
            try
            {
                // This adds one second after each server call. An interrupt ends the pause early
                // and is ignored.
                Thread.sleep(1000);
            }
            catch (final InterruptedException ie)
            {
                // ignore
            }

            LOG.finest("server response obtained");
            // On a fault only its code and string are logged, and the result stays "-99".
            if (!resp.generatedFault())
            {
                result = resp.getReturnValue().getValue().toString();
                LOG.fine("Server response ===> " + result);
            }
            else
            {
                final Fault fault = resp.getFault();
                LOG.warning("Generated fault: ");
                LOG.warning("Fault Code   = " + fault.getFaultCode());
                LOG.warning("Fault String = " + fault.getFaultString());
            }
        }
        catch (final SOAPException e)
        {
            LOG.log(Level.SEVERE, "Caught SOAPException", e);
        }
        catch (final MalformedURLException e)
        {
            LOG.log(Level.SEVERE, "Caught MalformedURLException", e);
        }

        return result;
    }

    /**
     * Returns the local host name. If this cannot be determined, we return
     * 'UNKNOWN_HOST'.
     * 
     * @return Client's host name.
     */
    private static String getHostName()
    {
        // Decide on host name
        String hostName = null;
        try
        {
            final InetAddress addr = InetAddress.getLocalHost();
            // Only UnknownHostException falls back to UNKNOWN_HOST; otherwise the value is
            // whatever InetAddress reports for the local host.
            hostName = addr.getHostName();
        }
        catch (final UnknownHostException e)
        {
            // Cannot get a host name
            hostName = HOST_UNKNOWN;
            LOG.warning("Cannot get host name for migration, using unknown instead");
        }
        return hostName;
    }

    /**
     * Generate locking codes for the license.
     * 
     * @param numOfLockCode
     *            The maximum number of lock codes to send back.
     * @return The locking codes.
     * @throws Exception
     *             Whenever there's a problem.
     */
    private static ArrayList<String> genLockingCode(final int numOfLockCode)
        throws Exception
    {
        // This bounds the number of indices probed, so the loop ends even if the library never
        // reports that fingerprints are exhausted.
        final int maxIndex = 400;
        int lockCodeFound = 0;

        LOG.fine("getLockingCode called with numOfLockCode " + numOfLockCode);
        LOG.fine("getLockingCode called wiht maxIndex " + maxIndex);

        final MachineId machineId = new MachineId(true);
        final Int32Buffer selector = new Int32Buffer();
        final Int32Buffer numberedIndex = new Int32Buffer();
        final int TISelector = TI_LOCK_SELECTOR_CLIENT;
        int status = 0;

        // Initialize machine ID
        status = LSAPIHelper.VLSinitMachineID(machineId);
        final ArrayList<String> codes = new ArrayList<String>();

        // A failed VLSinitMachineID gives an empty list, which getLockingCodes turns into "0;" and
        // a cleared MAC flag.
        if (status != 0)
        {
            LOG.severe("VLSinitMachineID, status: " + status);
            return codes;
        }
        else
        {
            try
            {
                // The loop stops at whichever comes first: 400 indices probed, numOfLockCode codes
                // collected, status 211, or a LicenseEnforcementException. In every case the codes
                // collected so far are returned.
                for (int index = 0; (index < maxIndex)
                    && (lockCodeFound < numOfLockCode); index++)
                {
                    LOG.fine("Obtaining code at idx: " + index
                        + " lockCodeFound : " + lockCodeFound);
                    status = LSAPIHelper.VLSgetNumberedMachineID(TISelector,
                        machineId, selector, VLS_GET_ETHERNET, index, 0);

                    LOG.fine(" Status VLSgetNumberedMachineID : " + status);

                    if (status != 0)
                    {
                        // Status 211 ends enumeration. Status 212 and any other non-zero status
                        // only skip this index.
                        if (status == VLS_ERROR_NO_MORE_FINGERPRINT_VALUE)
                        {
                            LOG
                                .severe("VLSgetNumberedMachineID:VLS_ERROR_NO_MORE_FINGERPRINT_VALUE, status: "
                                    + status);
                            return codes;
                        }
                        else if (status == VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND)
                        {
                            LOG
                                .severe("VLSgetNumberedMachineID:VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND, status: "
                                    + status);
                        }
                        else
                        {
                            LOG.severe("VLSgetNumberedMachineID, status: "
                                + status);
                        }
                    }
                    else
                    {
                        final NativeStringBuffer lockCodeEx = new NativeStringBuffer();
                        // A non-zero status from this call is only logged; whether the code is
                        // kept depends on the selector check below.
                        status = LSAPIHelper.VLSmachineIDToLockCodeEx(machineId,
                            selector.get(), lockCodeEx, lockCodeEx.size(), 0);
                        LOG.fine("Status  VLSmachineIDToLockCodeEx: " + status);
                        if (status != 0)
                        {
                            // API is not yet Supported
                            if (status == 19)
                            {
                                LOG.severe("API is not yet supported");
                            }
                            else
                            {
                                LOG.severe("VLSmachineIDToLockCodeEx, status: "
                                    + status);
                            }
                        }

                        // Only codes whose selector equals TI_LOCK_SELECTOR_CLIENT (20) are
                        // counted and returned. Others are logged and dropped without counting
                        // toward numOfLockCode.
                        if (selector.get() == TISelector)
                        {
                            LOG.fine("Lock CodeEx [" + index + "]: \t"
                                + lockCodeEx.buffer.get());
                            LOG.fine("\tSelector : " + selector.get());

                            // Increment the count of lockcode found
                            lockCodeFound++;

                            codes.add(lockCodeEx.buffer.get());
                        }
                        else
                        {
                            LOG
                                .fine("\tThe selector has changed : "
                                    + selector.get());
                            LOG.fine("\tTISelector : " + TISelector);
                            LOG.fine("\tIgnoring locking code : \t"
                                + lockCodeEx.buffer.get());
                        }
                    }
                }
            }
            catch (final LicenseEnforcementException e)
            {
                // Either branch ends enumeration and keeps the codes collected before the
                // exception.
                if (VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND == e.getErrorCode())
                {
                    LOG
                        .fine("VLS_ERROR_FINGERPRINT_VALUE_NOT_FOUND-No more fingerprints to enumerate");
                }
                else
                {
                    LOG.fine("Error Code-" + e.getErrorCode());
                    LOG.fine("Error Message-" + e.getErrorMessage());
                }
            }
        }
        return codes;
    }

    /**
     * Returns a string containing the count and the locking codes to send for
     * activation.
     * 
     * @return The locking codes sent to the activation server.
     */
    private static String getLockingCodes()
    {
        // Get locking codes
        final StringBuffer value = new StringBuffer(200);
        try
        {
            // The format is the count, then each code prefixed with the selector in hex, all
            // separated by semicolons. For example, two codes A and B give "2;0x14:A;0x14:B",
            // since 20 is 0x14.
            final ArrayList<String> lcodes = genLockingCode(TI_LOCK_SELECTOR_COUNT);
            final Iterator<String> iter = lcodes.iterator();
            value.append(lcodes.size() + ";");
            while (iter.hasNext())
            {
                value.append("0x" + Integer.toHexString(TI_LOCK_SELECTOR_CLIENT)
                    + ":");
                value.append(iter.next());
                if (iter.hasNext())
                {
                    value.append(";");
                }
            }
            // An empty list, or an exception below, clears the MAC flag that migrate checks before
            // asking for an authorization code.
            if (lcodes.size() == 0)
            {
                setMacAddressFlag(false);
            }
            LOG.fine("Locking Codes " + value);
        }
        catch (final Exception e)
        {
            LOG.log(Level.SEVERE, "Error retrieving locking code", e);
            setMacAddressFlag(false);
        }

        return value.toString();
    }

    /**
     * Sets a boolean value if machine address is available.
     * 
     * @param value
     *            Flag to set.
     */
    private static void setMacAddressFlag(final boolean value)
    {
        hasMacAdress = value;
    }

    /**
     * Returns the client OS information.
     * 
     * @return OS name, version and architecture.
     */
    private static String getOSInfo()
    {
        final String nameOS = System.getProperty(PROP_OSNAME);
        final String versionOS = System.getProperty(PROP_OSVER);
        final String architectureOS = System.getProperty(PROP_OSARCH);

        LOG.fine("OS name: " + nameOS);
        LOG.fine("OS version: " + versionOS);
        LOG.fine("OS architecture: " + architectureOS);

        final StringBuffer sb = new StringBuffer(100);
        // The parts are joined with no separator, so "Linux", "5.15" and "amd64" give
        // "Linux5.15amd64". A missing property appends "null".
        sb.append(nameOS);
        sb.append(versionOS);
        sb.append(architectureOS);

        return sb.toString();
    }

    /**
     * Checks to make sure we have a MAC address to utilize for migration.
     * 
     * @return Flag indicating whether MAC address available.
     */
    private static boolean hasMacAddress()
    {
        return hasMacAdress;
    }

    /**
     * Splits the response from a server activation request using a dash and
     * returns an array of the parts.
     * 
     * @param resp
     *            The response from the server.
     * @param codes
     *            Array of codes.
     * @throws SDAException
     *             Thrown if error splitting.
     */
    private static void parseResponse(final String resp, final String[] codes)
        throws SDAException
    {
        // Limit 3 keeps any further dashes in the last part, so "P10-x-a-b" gives "P10", "x" and
        // "a-b". Fewer than three parts throws, and codes must hold at least three entries.
        final String[] result = resp.split("-", SPLIT_LIMIT);
        if (result.length != SPLIT_LIMIT)
        {
            LOG.severe("Error parsing transaction response: " + resp);
            throw new SDAException();
        }
        codes[0] = result[0];
        codes[1] = result[1];
        codes[2] = result[2];
    }

    /**
     * Passes an authorization code request to the server and gets the
     * response back as a string.
     * 
     * @param appName
     *            The application name to activate within the database.
     * @param appVer
     *            The application version to activate within the database.
     * @param prodId
     *            The product ID to activate.
     * @param lockingCodes
     *            The 'numeric' fingerprints to activate.
     * @param hostName
     *            The host name of the activating system.
     * @param osInfo
     *            the client OS info (type, platform).
     * @return The authorization response (P10-*).
     */
    private static String requestAuthCode(final String appName,
        final String appVer, final int prodId, final String lockingCodes,
        final String hostName, final String osInfo)
    {
        // This value is returned unchanged on a SOAP fault, a SOAPException or a bad URL, and
        // parseResponse rejects it.
        String result = "-99";

        try
        {
            URL url = null;
            // Select the activation server
            final String server = System.getenv("ACTIVATION_URL");
            // The server is selected exactly as in activateLicense; keep the two in step.
            if (server != null)
            {
                if (DEV_URL.equalsIgnoreCase(server))
                {
                    url = new URL(ActivationMessageUtils
                        .lookupMessage("app.activation.DevActivationURL"));
                    LOG.finest("requestAuthCode :  DevActivationURL "
                        + url.toString());
                }
                else if (TEST_URL.equalsIgnoreCase(server))
                {
                    url = new URL(ActivationMessageUtils
                        .lookupMessage("app.activation.TestActivationURL"));
                    LOG.finest("requestAuthCode :  TestActivationURL "
                        + url.toString());
                }
                else if (PREPROD_URL.equalsIgnoreCase(server)
                    || "yes".equalsIgnoreCase(server))
                {
                    url = new URL(ActivationMessageUtils
                        .lookupMessage("app.activation.PreProdActivationURL"));
                    LOG.finest("requestAuthCode :  PreProdActivationURL "
                        + url.toString());
                }
                else
                {
                    url = new URL(ActivationMessageUtils
                        .lookupMessage("app.activation.ActivationURL"));
                    LOG.finest("requestAuthCode :  ActivationURL "
                        + url.toString());
                }
            }
            else
            {
                url = new URL(ActivationMessageUtils
                    .lookupMessage("app.activation.ActivationURL"));
                LOG.finest("requestAuthCode :  ActivationURL " + url.toString());
            }

            // User ID is always passed as -1
            final String userId = "-1";

            // There is no authorizationCode parameter here, since this request is what obtains it.
            final Vector<Parameter> params = new Vector<Parameter>();
            params.addElement(new Parameter("lockingCode",
                String.class, lockingCodes, null));
            params.addElement(new Parameter("hostName",
                String.class, hostName, null));
            params.addElement(new Parameter("clientOS",
                String.class, osInfo, null));
            params.addElement(new Parameter("source",
                String.class, appName, null));
            params.addElement(new Parameter("productId",
                String.class, prodId, null));
            params.addElement(new Parameter("version",
                String.class, appVer, null));
            params.addElement(new Parameter("userId",
                String.class, userId, null));

            LOG.fine("Soap Parameters: ");
            LOG.fine("   lockingCode: " + lockingCodes);
            LOG.fine("   hostName:    " + hostName);
            LOG.fine("   clientOS:    " + osInfo);
            LOG.fine("   source:      " + appName);
            LOG.fine("   productId:   " + prodId);
            LOG.fine("   version:     " + appVer);
            LOG.fine("   userId:      " + userId);

            final Call call = new Call();

            final SOAPMappingRegistry smr = new SOAPMappingRegistry();
            final StringDeserializer sd = new StringDeserializer();
            smr.mapTypes("http://schemas.xmlsoap.org/soap/encoding/",
                new QName("", "return"), null, null, sd);
            call.setSOAPMappingRegistry(smr);
            call.setTargetObjectURI(ActivationMessageUtils
                .lookupMessage("app.activation.TargetObjectURL"));

            call.setMethodName(CMD_AUTH);
            call.setParams(params);
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            call.setSOAPTransport(new SOAPHTTPConnection());
            Activation.useProxy(call);
            LOG.finest("Making a server call " + call);
            final Response resp = call.invoke(url, "");

            // Pause briefly after the server call
            try
            {
                Thread.sleep(1000);
            }
            catch (final InterruptedException ie)
            {
                // ignore
            }

            LOG.finest("server response obtained");
            if (!resp.generatedFault())
            {
                result = resp.getReturnValue().getValue().toString();
                LOG.fine("Server response ===> " + result);
            }
            else
            {
                final Fault fault = resp.getFault();
                LOG.warning("Generated fault: ");
                LOG.warning("Fault Code   = " + fault.getFaultCode());
                LOG.warning("Fault String = " + fault.getFaultString());
            }
        }
        catch (final SOAPException e)
        {
            LOG.log(Level.SEVERE, "Caught SOAPException", e);
        }
        catch (final MalformedURLException e)
        {
            LOG.log(Level.SEVERE, "Caught MalformedURLException", e);
        }

        return result;
    }

    /**
     * Passes a ping message to server. This is useful for checking whether your
     * client believes it has Internet access.
     * 
     * @return The ping response.
     */
    private static String validateConnection()
    {
        String result = "-99";

        try
        {
            URL url = null;
            // This stays null if the local host cannot be resolved, and the ping is then sent with
            // no parameters.
            Vector<Parameter> params = null;
            // Select the activation server
            final String server = System.getenv("ACTIVATION_URL");
            if (server != null)
            {
                if (DEV_URL.equalsIgnoreCase(server))
                {
                    url = new URL(ActivationMessageUtils
                        .lookupMessage("app.activation.DevActivationURL"));
                    LOG.finest("validateConnection :  DevActivationURL "
                        + url.toString());
                }
                else if (TEST_URL.equalsIgnoreCase(server))
                {
                    url = new URL(ActivationMessageUtils
                        .lookupMessage("app.activation.TestActivationURL"));
                    LOG.finest("validateConnection :  TestActivationURL "
                        + url.toString());
                }
                else if (PREPROD_URL.equalsIgnoreCase(server)
                    || "yes".equalsIgnoreCase(server))
                {
                    url = new URL(ActivationMessageUtils
                        .lookupMessage("app.activation.PreProdActivationURL"));
                    LOG.finest("validateConnection :  PreprodActivationURL "
                        + url.toString());
                }
                else
                {
                    url = new URL(ActivationMessageUtils
                        .lookupMessage("app.activation.ActivationURL"));
                    LOG
                        .finest("validateConnection :  ActivationURL "
                            + url.toString());
                }
            }
            else
            {
                url = new URL(ActivationMessageUtils
                    .lookupMessage("app.activation.ActivationURL"));
                LOG.finest("validateConnection :  ActivationURL "
                    + url.toString());
            }

            try
            {
                final InetAddress addr = InetAddress.getLocalHost();
                addr.getAddress(); // raw IP address in a byte array
                addr.getHostName(); // fully qualified domain name

                LOG.fine("\nThe information about OS");
                LOG.fine("Name of the OS: " + System.getProperty(PROP_OSNAME));
                LOG.fine("Version of the OS: " + System.getProperty(PROP_OSVER));

                params = new Vector<Parameter>();

                // When the local host resolves, this is the only parameter sent with the ping.
                params.addElement(new Parameter("checkProxyOnly", String.class,
                    "Yes", null));
            }
            catch (final UnknownHostException e)
            {
                // ignore
            }

            final Call call = new Call();

            final SOAPMappingRegistry smr = new SOAPMappingRegistry();
            final StringDeserializer sd = new StringDeserializer();
            smr.mapTypes("http://schemas.xmlsoap.org/soap/encoding/",
                new QName("", "return"), null, null, sd);
            call.setSOAPMappingRegistry(smr);
            call.setTargetObjectURI(ActivationMessageUtils
                .lookupMessage("app.activation.TargetObjectURL"));
            call.setMethodName(CMD_PING);
            call.setParams(params);
            call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
            Activation.useProxy(call);

            LOG.finest("Making a server call " + call);
            final Response resp = call.invoke(url, "");

            // Pause briefly after the server call
            try
            {
                Thread.sleep(1000);
            }
            catch (final InterruptedException ie)
            {
                // ignore
            }

            // On a fault the result stays "-99", which migrate treats as no connection because it
            // is not "P10".
            if (!resp.generatedFault())
            {
                result = resp.getReturnValue().getValue().toString();
                LOG.fine("Server response ===> " + result);
            }
            else
            {
                final Fault fault = resp.getFault();
                LOG.warning("Generated fault: ");
                LOG.warning("Fault Code   = " + fault.getFaultCode());
                LOG.warning("Fault String = " + fault.getFaultString());
            }
        }
        catch (final SOAPException e)
        {
            // SOAP and URL errors are printed rather than rethrown, and the method still returns
            // "-99".
            LOG.warning("Caught SOAPException (" + e.getFaultCode() + "): "
                + e.getMessage());
            e.printStackTrace();
        }
        catch (final MalformedURLException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Ensures client properly specified.
     * 
     * @param client
     *            Client passed to migrator.
     * @throws SDAException
     *             Thrown if client invalid.
     */
    private static void validateClient(final SDAClientIdentifier client)
        throws SDAException
    {
        // Make sure not null
        boolean valid = true;
        // Every field is checked before throwing, so each missing one gets logged. A product ID of
        // 0 counts as unset, and empty strings count like null.
        if (client == null)
        {
            LOG.severe("Client information not specified for migration");
            valid = false;
        }
        else
        {
            // Ensure all values set
            if ((client.getAppName() == null) || (client.getAppName().length() == 0))
            {
                LOG.severe("Client application name not specified for migration");
                valid = false;
            }
            if ((client.getAppVersion() == null)
                || (client.getAppVersion().length() == 0))
            {
                LOG
                    .severe("Client application version not specified for migration");
                valid = false;
            }
            if (client.getProductId() == 0)
            {
                LOG.severe("Client product ID not specified for migration");
                valid = false;
            }
        }

        // Throw if invalid
        if (!valid)
        {
            throw new SDAException();
        }
    }

    /**
     * Installs the license with the LServ API by passing the license info to
     * the API and saving this to the machine.
     * 
     * @param license
     *            The license string as returned by the activation call.
     * @return The status of the install. A non-zero value indicates a failure.
     */
    private static synchronized int installLicense(final String license)
    {
        // A non-zero result means failure: the status of the add, the library error code for a
        // LicenseEnforcementException, or ActivationUI.ACTIVATION_FAILED for any other exception.
        int result = 0;

        try
        {
            result = addLicense(license);
        }
        catch (final LicenseEnforcementException e)
        {
            LOG.log(Level.SEVERE, "Error installing license", e);
            result = e.getErrorCode();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
            LOG.log(Level.SEVERE, "Error installing license", e);
            result = ActivationUI.ACTIVATION_FAILED;
        }

        return result;
    }

    /**
     * Adds the feature license to the vls file.
     * 
     * @param license
     *            The server license.
     * @return The status of the add.
     * @throws Exception
     *             Thrown if error.
     */
    private static int addLicense(final String license) throws Exception
    {
        final int status = LSAPIHelper.VLSaddFeatureToFile(license, null, null,
            (Challenge) null);
        if (status == 0)
        {
            LOG.info("adding License was successful...");
        }
        else
        {
            LOG.fine("adding License : " + license);
        }
        return status;
    }

    /**
     * Determines whether Lojack is running. If so, migration shall be disabled.
     * 
     * @return Flag indicating whether Lojack is running.
     */
    private static boolean isLojackRunning()
    {
        boolean result = false;

        try
        {
            // This blocks until FindLojack.exe exits, and exit code 0 means the service is
            // running. If the program cannot be started or the wait is interrupted, false is
            // returned and migration goes on.
            final Process proc = Runtime.getRuntime().exec("FindLojack.exe");
            final int exitVal = proc.waitFor();
            if (exitVal == 0)
            {
                result = true;
            }
        }
        catch (final IOException ioe)
        {
            LOG.severe("Cannot determine whether Lojack service is running: "
                + ioe.getMessage());
        }
        catch (final InterruptedException ie)
        {
            LOG.severe("Cannot determine whether Lojack service is running: "
                + ie.getMessage());
        }

        return result;
    }

    /**
     * Migrator is a utility class that cannot be instantiated.
     */
    private SDAMigrator()
    {
        // Do nothing
    }
}
