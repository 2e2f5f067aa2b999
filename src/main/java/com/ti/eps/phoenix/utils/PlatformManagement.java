package com.ti.eps.phoenix.utils;

import com.apple.eio.FileManager;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.filechooser.FileSystemView;

public class PlatformManagement {
	// Mac OS folder type codes

	// user settings
	private static final int ksMacFolderCodeUserPreferences = getIntFromMacOsType("pref");
	private static final int ksMacFolderCodeDocuments = getIntFromMacOsType("docs");
	private static final int ksMacFolderCodeApplicationSupport = getIntFromMacOsType("asup");

	private static final String ksHomeFolderPath = System
			.getProperty("user.home");

	/**
	 * Computed once at class load.
	 */
	public static final boolean ksMacPlatform = isMac();

	// Mac OS folder domains
	public static final short kSystemDomain = -32766; /* Read-only system hierarchy. */
	public static final short kLocalDomain = -32765; /* All users of a single machine have access to these resources. */
	public static final short kNetworkDomain = -32764; /* All users configured to use a common network server has access to these resources. */
	public static final short kUserDomain = -32763; /* Read/write. Resources that are private to the user. */
	public static final short kClassicDomain = -32762; /* Domain referring to the currently configured Classic System Folder. */
	
	public static final int ABSOLUTE_PATHLENGTH_ON_WINDOWS = 255;
	public static final int FILELENGTH_ON_MAC = 255;
	public static final int ABSOLUTE_PATHLENGTH_ON_MAC = 1024;

	/**
	 * A missing os.name throws inside the try, and the result stays false.
	 */
	public static boolean isMac() {
		String os = null;
		boolean isMac = false;
		try {
			os = System.getProperty("os.name");
			if (os.startsWith("Mac OS"))
				isMac = true;
		} catch (Exception ex) {
			// If it can't get os.name, the default is false
		}
		return isMac;
	}

	public static void main(String[] args) {
		System.out.println(ksMacPlatform ? "It's a MAC" : "It's a PC");
		return;
	}

	/**
	 * Finds the paths of the preference directories on different (windows, mac)
	 * platforms
	 * 
	 * @return a string containing the path of the preference directory
	 */
	public static String getPreferencesFolder() {
		String prefsFolder = null;
		if (ksMacPlatform) {
			try {
				// If the lookup fails, the path under the user's home folder is used instead.
				prefsFolder = com.apple.eio.FileManager.findFolder(
						kUserDomain, ksMacFolderCodeUserPreferences, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				prefsFolder = ksHomeFolderPath + "/Library/Preferences";
			}
		} else {
			// Off the Mac, the user.appdata.path system property wins; otherwise the path is built
			// from user.home.
			prefsFolder = System.getProperty("user.appdata.path");
			if (null == prefsFolder) {
				prefsFolder = ksHomeFolderPath + "\\Application Data";
			}
		}
		return prefsFolder;
	}

	/**
	 * The result ends with a separator, so callers append names directly.
	 */
	public static String getApplicationPreferencesFolder() {
		return getPreferencesFolder() + File.separatorChar
				+ "Texas Instruments" + File.separatorChar
				+ MessageUtils.lookupMessage("documentSaveDialog.startupDir")
				+ File.separatorChar;
	}

	public static String getDocumentsFolder() {

		String docFolder = "";
		if (ksMacPlatform) {
			try {
				docFolder = com.apple.eio.FileManager.findFolder(
						kUserDomain, ksMacFolderCodeDocuments, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				docFolder = ksHomeFolderPath + "/Documents";
			}
		} else {
			File myDocuments = FileSystemView.getFileSystemView()
					.getDefaultDirectory();
			docFolder = myDocuments.getAbsolutePath();
		}
		return docFolder;
	}

	public static String getApplicationDocumentsFolder() {
		return getDocumentsFolder()
				+ File.separatorChar
				+ MessageUtils.lookupMessage("documentSaveDialog.startupDir")
				+ File.separatorChar;
	}

	public static String getAppSupportFolder() {

		String appSupportFolder = "";
		if (ksMacPlatform) {
			try {
				appSupportFolder = com.apple.eio.FileManager.findFolder(
						kUserDomain, ksMacFolderCodeApplicationSupport,
						true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				appSupportFolder = ksHomeFolderPath
						+ "/Library/Application Support";
			}
		} else {
			// Off the Mac, the application-support folder is the preferences folder.
			appSupportFolder = getPreferencesFolder();
		}
		return appSupportFolder;
	}

	public static String getAppLogFolderPath() {
		// getApplicationDocumentsFolder already ends with a separator, e.g.
		// ".../startupDir/logs/".
		return getApplicationDocumentsFolder() + "logs" + File.separatorChar;
	}

	public static String getApplicationSupportFolder() {
		return getAppSupportFolder()
				+ File.separatorChar
				+ MessageUtils.lookupMessage("documentSaveDialog.startupDir")
				+ File.separatorChar;
	}

	/**
	 * This method is used to get the int value from the typeStr String
	 * 
	 * @param typeStr
	 *            - The String value
	 * @return the int value of typeStr
	 */
	public static int getIntFromMacOsType(String typeStr) {
		if (typeStr != null && typeStr.length() == 4) {
			int type = 0;
			byte[] bytes = typeStr.getBytes();
			for (int i = 0; i < 4; i++) {
				int t = bytes[i];
				t = t & 0xff;
				t <<= (3 - i) * 8;
				type = type | t;
			}
			return type;
		} else {
			return 0;
		}
	}
	
	/**
	 * Null gives false. On a Mac the absolute path must be at most 1024 characters and the name at
	 * most 255; elsewhere only the absolute path is checked, against 255.
	 */
	public static boolean isFileLengthValid(File file)
	{
		if (null == file)
			return false;
		
		String absolutePath = file.getAbsolutePath();
		String fileName = file.getName();
		
		if (isMac() && (absolutePath.length() <= ABSOLUTE_PATHLENGTH_ON_MAC) && (fileName.length() <= FILELENGTH_ON_MAC))
			return true;
		
		if (!isMac() && (absolutePath.length() <= ABSOLUTE_PATHLENGTH_ON_WINDOWS))
			return true;
		
		return false;
	}
}
