/*
 * Wraps the native licensing functions of the phoenix library in static Java methods. The static
 * initializer loads the library when the class is first used, and if the library cannot be found
 * it ends the process with status -1. Four wrappers pass values straight through.
 * getExpirationDate, getTrialLeft and isPaidVersion also check the native result and ask the
 * Application singleton to show an error dialog. isPaidVersion also caches its outcome in a shared
 * flag that isPaidVersionFlag reads.
 */
package com.ti.eps.phoenix.jni;

import com.ti.eps.phoenix.Application;

import java.util.logging.Logger;

/**
 * 
 * com.ti.eps.phoenix.jni Activation.java  .
 * @ingroup Main
 * <br>
 * <br>
 * class that fetches the functions from the native code at runtime.
 *
 */
public class Activation {

    private static final Logger LOG = Logger.getLogger("Activation");

	
	/**
	 * Holds the result of the last isPaidVersion call and is false until that call runs.
	 * setPaidVersionFlag can also overwrite it directly.
	 */
	private static boolean paidVersionFlag = false;

	/* Value returned by the native code when the copy protection check fails */
	private static int COPY_PROTECTION_FAILURE = -500;

	/*******************************************************
	 * 
	 * NATIVE FUNCTION SETUP
	 * 
	 *******************************************************/
    private native static int initN(String logFilepathname, int level);

	private native static String getInstallationIDN();

	private native static String getExpirationDateN();

	private native static int installLicenseN(String activationID);

	private native static int getTrialLeftN();

	private native static int isPaidVersionN();

	private native static int getVersionTypeN(String serialNumber);

	/* load the native library, exit if it is missing */
	static {
        try {
		    // System.loadLibrary maps the bare name to the platform's file naming, for example
		    // phoenix.dll on Windows.
		    System.loadLibrary("phoenix");
        } catch(UnsatisfiedLinkError ule) {
            LOG.severe("Failed to load the native library phoenix.dll");
            // The dialog is shown before System.exit, so the user sees why the process ends.
            Application.getINSTANCE().displayMissingFilesError();
            System.exit(-1);
        }
	}

	/*******************************************************
	 * 
	 * JAVA INTERFACE FUNCTIONS
	 * 
	 *******************************************************/
    public static int init(String logFilepathname, int level) {
		return initN(logFilepathname, level);
	}

	public static String getInstallationID() {
		return getInstallationIDN();
	}

	public static String getExpirationDate() {
		String expDate = getExpirationDateN();
		// The native code reports failure with the text "Error" instead of a date, matched here
		// ignoring case. The string is still returned after the dialog. A null result passes
		// through with no dialog, because equalsIgnoreCase(null) is false.
		if("Error".equalsIgnoreCase(expDate)) {
			Application.getINSTANCE().displayUnSupportedConfigError();
		}
		return expDate;
	}

	public static int installLicense(String activationID) {
		return installLicenseN(activationID);
	}

	public static int getTrialLeft() {
		int trialLeft = getTrialLeftN();
		// The -500 sentinel is still returned after the dialog, so callers must not read it as a
		// real trial value.
		if( trialLeft == COPY_PROTECTION_FAILURE ) {
		    Application.getINSTANCE().displayMissingFilesError();
		}
		return trialLeft;
	}

	public static int isPaidVersion() {
		int res = 0;
		res = isPaidVersionN();
	    if( res == COPY_PROTECTION_FAILURE ) {
	        Application.getINSTANCE().displayMissingFilesError();
	    }
		// Only an exact 1 sets the flag. For example, 1 gives true, while 0 or the -500 sentinel
		// give false.
		paidVersionFlag = ( res == 1 );
		return res;
	}

	public static int getVersionType(String serialNumber) {
		return getVersionTypeN(serialNumber);
	}

	public static boolean isPaidVersionFlag() {
		return paidVersionFlag;
	}

	public static void setPaidVersionFlag(boolean paidVersionFlag) {
		Activation.paidVersionFlag = paidVersionFlag;
	}
}
