package com.ti.eps.phoenix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The user's properties (window geometry, locale, settings, print choices, last folder) kept in a
 * file of the user data folder, and the install folder's locale.properties. Every change is
 * written through to the file at once.
 */
public class UserPropertyManagement {

	private static final Logger LOG = Logger.getLogger("UserPropertyManagement");

	private static final String USER_PROPERTIES_FILENAME = "user.properties";

	private static final String LOCALE_PROPERTIES_FILENAME = "locale.properties";

	private static Properties userProperties = new Properties();

	private static Properties localeProperties = new Properties();

	/**
	 * Reads the user properties file again.
	 * @return true when the file existed and was read
	 */
	public static boolean loadUserProperties() {
		Properties loaded = new Properties();
		if (!load(loaded, userFile())) {
			return false;
		}
		userProperties = loaded;
		return true;
	}

	/**
	 * Reads the install folder's locale.properties.
	 * @return true when the file existed and was read
	 */
	public static boolean loadLocaleProperties() {
		return load(localeProperties, new File(getInstallPath() + LOCALE_PROPERTIES_FILENAME));
	}

	public static String getLocaleProperty(String key) {
		return localeProperties.getProperty(key);
	}

	public static String getUserProperty(String key) {
		return userProperties.getProperty(key);
	}

	public static String getString(String key, String defaultValue) {
		return userProperties.getProperty(key, defaultValue);
	}

	public static void setUserProperty(String key, String value) {
		userProperties.setProperty(key, value);
		File file = userFile();
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				userProperties.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LOG.severe("Cannot write " + file + ": " + e.getMessage());
		}
	}

	/**
	 * The folder two levels above the code source (lib/x.jar gives the folder holding lib),
	 * ending with a separator.
	 */
	public static String getInstallPath() {
		try {
			File f = new File(UserPropertyManagement.class.getProtectionDomain()
					.getCodeSource().getLocation().toURI().getPath());
			return f.getParentFile().getParent() + File.separatorChar;
		} catch (URISyntaxException e) {
			LOG.severe("URISyntaxException:" + e.getMessage());
			return "";
		}
	}

	/**
	 * The writable folder of this user, ending with a separator.
	 */
	public static String getUserDataPath() {
		return PlatformManagement.getApplicationPreferencesFolder();
	}

	private static File userFile() {
		return new File(getUserDataPath() + USER_PROPERTIES_FILENAME);
	}

	private static boolean load(Properties properties, File file) {
		if (!file.isFile()) {
			return false;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			LOG.severe("Cannot read " + file + ": " + e.getMessage());
			return false;
		}
	}
}
