package com.ti.eps.phoenix.utils;

import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.IconsIds;

import java.awt.MediaTracker;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

public class ResUtils {
	private static final Logger LOG = Logger.getLogger("ResUtils");

	/**
	 * Maps a module ID to its icon subdirectory under /icons/.
	 */
	public static HashMap<Integer, String> mModuleIDMap = new HashMap<Integer, String>();

	/**
	 * Cache keyed by the resolved resource URL.
	 */
	private static HashMap<URL, ImageIcon> imageIconHashMap = new HashMap<URL, ImageIcon>();

	// Module IDs are four-character codes mapped to their icon subdirectory
	static
	{
		mModuleIDMap.put(IconsIds.TI_RM_ID_WGT_GEOG, "geog");
		mModuleIDMap.put(IconsIds.TI_RM_ID_WGT_SCPD, "scpd");
		mModuleIDMap.put(IconsIds.TI_RM_ID_WGT_DCOL, "dcol");
		mModuleIDMap.put(IconsIds.TI_RM_ID_WGT_NTPD, "ntpd");
		mModuleIDMap.put(0x63746c67, "ctlg"); //'ctlg'
		mModuleIDMap.put(IconsIds.TI_RM_ID_WGT_TBLT, "tblt");
		mModuleIDMap.put(0x72326432, "r2d2"); //'r2d2'
		mModuleIDMap.put(IconsIds.TI_RM_ID_WGT_SYST, "syst");
	}

	/**
	 * This method is used to get the icon that is specified from the moduleID
	 * and iconID parameters
	 * 
	 * @param moduleID
	 *            - The ID of the module who's icon should be retrieved
	 * @param iconID
	 *            - The ID of the icon who's icon should be retrieved
	 * @return the icon
	 */
	public static ImageIcon getIcon(int moduleID, int iconID) {
		ImageIcon imageIcon;
		// An unknown module gives null iconNames, so indexing it, or an out-of-range iconID,
		// throws RuntimeException and falls back to the generic blob.gif.
		String[] iconNames = IconsIds.MODULE_ICON_MAP.get(moduleID);
		try {
			imageIcon = createImageIcon(mModuleIDMap.get(moduleID), iconNames[iconID]);
		} catch (RuntimeException e) {
			// invalid resid specified - use generic
			imageIcon = createImageIcon("", "blob.gif");
		}
		// createImageIcon returns null when the resource is not found.
		if (null == imageIcon) {
			// Can't find the icon - use generic
			imageIcon = createImageIcon("", "blob.gif");
		}
		return imageIcon;
	}

	/**
	 * Used to get the string name of the tool item
	 * 
	 * @param moduleId
	 *            The Module ID of the tool item
	 * @param strId
	 *            The ID of the string of the tool item
	 * @return The name of the tool item
	 */
	public static String getToolItemName(int moduleId, int strId) {
		return ApplWrapper.GetString(moduleId, strId);
	}

	/**
	 * Creates an ImageIcon if the path is valid.
	 * 
	 * @param moduleName
	 *            - The name of the subdirectory given a module name.
	 * @param path
	 *            - The path of the image.
	 * @return the image icon to be used in the program
	 */
	private static ImageIcon createImageIcon(String moduleName, String path) {
		ImageIcon myImageIcon = null;
		final URL imgURL = ResUtils.class.getResource("/icons/" + moduleName
				+ "/" + path);
		if (imgURL != null) {
			// Attempt to use cached icon
			if ((myImageIcon = imageIconHashMap.get(imgURL)) != null) {
				if (LOG.isLoggable(Level.FINEST)) {
					LOG.finest("Returning icon from cache..." + imgURL);
				}
				return myImageIcon;
			}

			// Create icon first time
			myImageIcon = new ImageIcon(imgURL, path);
			myImageIcon.getImage();
			int myStatus = myImageIcon.getImageLoadStatus();
			while (myStatus == MediaTracker.LOADING) {
				LOG.warning("Status is MediaTracker.LOADING for:" + imgURL);
				// setImage waits for the image again and refreshes its status
				myImageIcon.setImage(myImageIcon.getImage());
				myStatus = myImageIcon.getImageLoadStatus();
			}
			// Only resolved URLs are cached, so a missing resource is looked up again on every
			// call.
			imageIconHashMap.put(imgURL, myImageIcon);
		} else {
			LOG.severe("Image file not found for:" + path);
		}
		return myImageIcon;
	}

}
