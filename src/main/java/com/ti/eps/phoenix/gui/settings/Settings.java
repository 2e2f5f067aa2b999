/*
 * Carries nine integer setting codes and moves them between three places: factory defaults parsed
 * from message resources, user properties read through UserPropertyManagement, and the settings
 * pages that edit them. getSystemSettings starts from the factory defaults and overwrites each
 * field with the user property of the same name when one exists, and persistSettingsToFile writes
 * the same nine property keys back. The codes are plain ints with no range check here; the pages
 * treat each as a 1-based position in the matching SettingValue array.
 */
package com.ti.eps.phoenix.gui.settings;

import com.ti.eps.phoenix.utils.MessageUtils;
import com.ti.eps.phoenix.utils.UserPropertyManagement;

public class Settings {
    /**
     * Each field is 0 until set; both loaders below fill all nine before returning an object.
     */
    private int displayDigits;
    private int angle;
    private int exponentialFormat;
    private int complexFormat;
    private int exactOrApproximate;
    private int unitSystem;
    private int vectorFormat;
    private int base;
    private int locale;
    /**
     * Six language codes handed out by getSupportedLocales.
     */
    private static final String[] PHOENIX_LOCALES={"en","da","de","fr","it","no"};

    public static Settings getFactoryDefaultSettings() {
    	// Parses the resources on every call and returns a new object, so changing the result does
    	// not affect later calls.
    	return getDefaultSettingsFromFile();
    }
    
    public static Settings getSystemSettings()
    {
    	return getSystemSettingsFromFile();
    }
    public static String[] getSupportedLocales(){
        return PHOENIX_LOCALES;
    }
    
    public int getAngle() {
        return angle;
    }
    public void setAngle(int angle) {
        this.angle = angle;
    }
    public int getBase() {
        return base;
    }
    public void setBase(int base) {
        this.base = base;
    }
    public int getComplexFormat() {
        return complexFormat;
    }
    public void setComplexFormat(int complexFormat) {
        this.complexFormat = complexFormat;
    }
    public int getDisplayDigits() {
        return displayDigits;
    }
    public void setDisplayDigits(int displayDigits) {
        this.displayDigits = displayDigits;
    }
    public int getExactOrApproximate() {
        return exactOrApproximate;
    }
    public void setExactOrApproximate(int exactOrApproximate) {
        this.exactOrApproximate = exactOrApproximate;
    }
    public int getExponentialFormat() {
        return exponentialFormat;
    }
    public void setExponentialFormat(int exponentialFormat) {
        this.exponentialFormat = exponentialFormat;
    }
    public int getLocale() {
        return locale;
    }
    public void setLocale(int locale) {
        this.locale = locale;
    }
    public int getUnitSystem() {
        return unitSystem;
    }
    public void setUnitSystem(int unitSystem) {
        this.unitSystem = unitSystem;
    }
    public int getVectorFormat() {
        return vectorFormat;
    }
    public void setVectorFormat(int vectorFormat) {
        this.vectorFormat = vectorFormat;
    }

    /**
     * Reads the factory default settings from the message resources.
     * 
     */
    private static Settings getDefaultSettingsFromFile() {
        // Integer.parseInt throws NumberFormatException for a non-numeric resource value, and
        // nothing here catches it, so it reaches the caller of getFactoryDefaultSettings or
        // getSystemSettings.
        Settings settings = new Settings();
        settings.setDisplayDigits( Integer.parseInt(MessageUtils.lookupMessage("general.displayDigits.default")));
        settings.setAngle( Integer.parseInt(MessageUtils.lookupMessage("general.angleFormat.default")));
        settings.setExponentialFormat( Integer.parseInt(MessageUtils.lookupMessage("general.expFormat.default")));
        settings.setComplexFormat( Integer.parseInt(MessageUtils.lookupMessage("general.complexFormat.default")));
        settings.setExactOrApproximate( Integer.parseInt(MessageUtils.lookupMessage("general.exactOrApprox.default")));
        settings.setUnitSystem( Integer.parseInt(MessageUtils.lookupMessage("general.unitSystem.default")));
        settings.setVectorFormat( Integer.parseInt(MessageUtils.lookupMessage("general.vectorFormat.default")));
        settings.setBase( Integer.parseInt(MessageUtils.lookupMessage("general.base.default")));
        settings.setLocale( Integer.parseInt(MessageUtils.lookupMessage("locale.default")));
        return settings;
    }

	/**
	 * Writes each field of the argument as its decimal string under a property key named after
	 * that field, the same keys getSystemSettingsFromFile reads.
	 */
	public void persistSettingsToFile(Settings settings) {
		UserPropertyManagement.setUserProperty("displayDigits", String.valueOf(settings.getDisplayDigits()));
		UserPropertyManagement.setUserProperty("angle", String.valueOf(settings.getAngle()));
		UserPropertyManagement.setUserProperty("exponentialFormat", String.valueOf(settings.getExponentialFormat()));
		UserPropertyManagement.setUserProperty("complexFormat", String.valueOf(settings.getComplexFormat()));
		UserPropertyManagement.setUserProperty("exactOrApproximate", String.valueOf(settings.getExactOrApproximate()));
		UserPropertyManagement.setUserProperty("unitSystem", String.valueOf(settings.getUnitSystem()));
		UserPropertyManagement.setUserProperty("vectorFormat", String.valueOf(settings.getVectorFormat()));
		UserPropertyManagement.setUserProperty("base", String.valueOf(settings.getBase()));
		UserPropertyManagement.setUserProperty("locale", String.valueOf(settings.getLocale()));
	}

    /**
     * Reads the user's stored settings, using the factory defaults for missing values.
     * Returns null if a stored value is not a number.
     * 
     */
    private static Settings getSystemSettingsFromFile() {
    	// The defaults are loaded outside the try block, so a bad factory value propagates its
    	// NumberFormatException instead of producing null.
    	Settings settings = getDefaultSettingsFromFile();

    	try {
    		// Each default argument is the factory value turned back into text, so an absent key
    		// keeps it: with no stored displayDigits and a factory value of 1, getString yields
    		// "1" and parseInt gives 1 again.
    		settings.setDisplayDigits(Integer.parseInt(
    			UserPropertyManagement.getString("displayDigits", Integer.toString(settings.getDisplayDigits()))));
    		settings.setAngle(Integer.parseInt(
    				UserPropertyManagement.getString("angle", Integer.toString(settings.getAngle()))));
    		settings.setExponentialFormat(Integer.parseInt(
    				UserPropertyManagement.getString("exponentialFormat", Integer.toString(settings.getExponentialFormat()))));
    		settings.setComplexFormat(Integer.parseInt(
    				UserPropertyManagement.getString("complexFormat", Integer.toString(settings.getComplexFormat()))));
    		settings.setExactOrApproximate(Integer.parseInt(
    				UserPropertyManagement.getString("exactOrApproximate", Integer.toString(settings.getExactOrApproximate()))));
    		settings.setUnitSystem(Integer.parseInt(
    				UserPropertyManagement.getString("unitSystem", Integer.toString(settings.getUnitSystem()))));
    		settings.setVectorFormat(Integer.parseInt(
    				UserPropertyManagement.getString("vectorFormat", Integer.toString(settings.getVectorFormat()))));
    		settings.setBase(Integer.parseInt(
    				UserPropertyManagement.getString("base", Integer.toString(settings.getBase()))));
    		settings.setLocale(Integer.parseInt(
    				UserPropertyManagement.getString("locale", Integer.toString(settings.getLocale()))));	
    	}
    	catch(NumberFormatException nfe)
    	{
    		// Fields already overwritten before the failing key are discarded with the object, so
    		// callers never get partly loaded settings.
    		return null;
    	}
    	return settings;
    }
}
