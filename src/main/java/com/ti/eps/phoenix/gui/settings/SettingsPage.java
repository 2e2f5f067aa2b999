package com.ti.eps.phoenix.gui.settings;

import java.awt.Component;

/**
 * One page of SettingsDialog. getName keys the card layout and must be unique, and getContents is
 * called before any load or persist.
 */
public interface SettingsPage {
	
	/**
	 * @return title of page, shown as the dialog title 
	 */
	public String getTitle();
	
	/**
	 * @return component associated with this page 
	 */
	public Component getContents();
	
	/**
	 * @return unique identifier for this page, shown in the left list and used as card in CardLayout
	 */
	public String getName();
	
	/**
	 * Persist the values of all UI components to the settings
	 * @return the updated settings
	 */
	public Settings persistSettings(Settings settings);

	/**
	 * Load current settings into UI
	 * @param settings
	 */
	public void loadSettings(Settings settings);
	

}
