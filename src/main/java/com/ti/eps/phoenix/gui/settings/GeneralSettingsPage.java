/*
 * Builds the general settings page: eight labelled combo boxes whose entries come from
 * SettingValue, laid out two per row. loadSettings and persistSettings translate between the
 * 1-based codes held in Settings and the 0-based combo indices, so each code is the position of
 * its entry in the matching SettingValue array plus one. getContents must run before either of
 * them, because it is what creates the combo boxes; SettingsDialog keeps this order by building
 * its pages on the first show.
 */
package com.ti.eps.phoenix.gui.settings;

import com.ti.eps.phoenix.utils.MessageUtils;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GeneralSettingsPage implements SettingsPage {

	/**
	 * Null until getContents runs; each call of getContents replaces these fields with new combo
	 * boxes.
	 */
	private JComboBox mDisplayDigits;
	private JComboBox mAngle;
	private JComboBox mExpFormat;
	private JComboBox mComplexFormat;
	private JComboBox mExactOrApproximate;
	private JComboBox mUnitSystem;
	private JComboBox mVectorFormat;
	private JComboBox mBase;
	
	private JPanel mContentPanel;
	
	
	public String getName() {
		return MessageUtils.lookupMessage("settingsDialog.generalPage.name");
	}

	public String getTitle() {
		return MessageUtils.lookupMessage("settingsDialog.generalPage.title");
	}

	public Component getContents() {
		mContentPanel = new JPanel();
		mContentPanel.setBorder(BorderFactory.createTitledBorder(
				MessageUtils.lookupMessage("settingsDialog.generalPage.border")));
		mContentPanel.setName("ContentPanel"); 
		// Eight rows of two cells match the eight addLabelComboPair calls below; each label takes
		// the left cell and its combo box the right cell.
		mContentPanel.setLayout(new GridLayout(8, 2));

		// display Digits
		addLabelComboPair(MessageUtils.lookupMessage("settingsDialog.generalPage.displayDigits"),
				mDisplayDigits = new JComboBox<String>(SettingValue.DISPLAY_DIGITS.getValues()));
        mDisplayDigits.setName("Digits");
		
		// Angle
        addLabelComboPair(MessageUtils.lookupMessage("settingsDialog.generalPage.angle"),
        		mAngle = new JComboBox<String>(SettingValue.ANGLE_FORMAT.getValues()));
        mAngle.setName("Angle");
		
		// exp format
        addLabelComboPair(MessageUtils.lookupMessage("settingsDialog.generalPage.exponentialFormat"),
        		mExpFormat = new JComboBox<String>(SettingValue.EXPONENTIAL_FORMAT.getValues()));
        mExpFormat.setName("Exponential");
		
		
		// Complex format
        addLabelComboPair(MessageUtils.lookupMessage("settingsDialog.generalPage.complexFormat"),
        		mComplexFormat = new JComboBox<String>(SettingValue.COMPLEX_FORMAT.getValues()));
        mComplexFormat.setName("Complex");

		
		// Exact or approximate
        addLabelComboPair(MessageUtils.lookupMessage("settingsDialog.generalPage.exactOrApproximate"),
        		mExactOrApproximate = new JComboBox<String>(SettingValue.EXACT_OR_APPROX.getValues()));
        mExactOrApproximate.setName("ExactOrApprox");

		
		// Unit system
        addLabelComboPair(MessageUtils.lookupMessage("settingsDialog.generalPage.unitSystem"),
        		mUnitSystem = new JComboBox<String>(SettingValue.UNIT_SYSTEM.getValues()));
        mUnitSystem.setName("UnitSystem");

		
		// Vector format
        addLabelComboPair(MessageUtils.lookupMessage("settingsDialog.generalPage.vectorFormat"),
        		mVectorFormat = new JComboBox<String>(SettingValue.VECTOR_FORMAT.getValues()));
        mVectorFormat.setName("Vector");

		
		// base
        addLabelComboPair(MessageUtils.lookupMessage("settingsDialog.generalPage.base"),
        		mBase = new JComboBox<String>(SettingValue.BASE.getValues()));
        mBase.setName("Base");

		return mContentPanel;	
	}

	
	/**
	 * Adds the label before the combo, which GridLayout fills row by row, so swapping the two
	 * lines would put every label in the right column.
	 */
	private void addLabelComboPair(String label, JComboBox comboBox)
	{
		mContentPanel.add(new JLabel(label));        
        mContentPanel.add(comboBox);
	}

	public void loadSettings(Settings settings) {
		// Example: a stored displayDigits of 14 selects index 13, the fix0 entry of
		// DISPLAY_DIGITS. A stored 0 gives index -1, which JComboBox treats as no selection; a
		// code above the list length makes setSelectedIndex throw IllegalArgumentException.
		mDisplayDigits.setSelectedIndex(settings.getDisplayDigits() - 1);
		mAngle.setSelectedIndex(settings.getAngle() - 1);
		mExpFormat.setSelectedIndex(settings.getExponentialFormat() -1);
		mComplexFormat.setSelectedIndex(settings.getComplexFormat() - 1);
		mExactOrApproximate.setSelectedIndex(settings.getExactOrApproximate() - 1);
		mUnitSystem.setSelectedIndex(settings.getUnitSystem() - 1);
		mVectorFormat.setSelectedIndex(settings.getVectorFormat() - 1);
		mBase.setSelectedIndex(settings.getBase() - 1);
	}

	public Settings persistSettings(Settings settings) {
		// The reverse of loadSettings: index 0 is saved as 1, and with nothing selected
		// getSelectedIndex returns -1, which is saved as 0.
		settings.setDisplayDigits(mDisplayDigits.getSelectedIndex() + 1);
		settings.setAngle(mAngle.getSelectedIndex() + 1);
		settings.setExponentialFormat(mExpFormat.getSelectedIndex() + 1);
		settings.setComplexFormat(mComplexFormat.getSelectedIndex() + 1);
		settings.setExactOrApproximate(mExactOrApproximate.getSelectedIndex() + 1);
		settings.setUnitSystem(mUnitSystem.getSelectedIndex() + 1);
		settings.setVectorFormat(mVectorFormat.getSelectedIndex() + 1);
		settings.setBase(mBase.getSelectedIndex() + 1);
		return settings;
	}

}
