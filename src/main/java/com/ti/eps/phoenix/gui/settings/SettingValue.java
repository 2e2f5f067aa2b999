/*
 * Holds the display strings for each group of choices on the settings pages, one constant per
 * group. The strings are looked up from the message resources once, when the enum is first
 * initialized, and the arrays keep the strings found at that moment. Array order is meaningful:
 * GeneralSettingsPage shows the entries in this order and stores the position plus one as the
 * setting code, so reordering or inserting entries changes what already stored codes mean.
 */
package com.ti.eps.phoenix.gui.settings;

import com.ti.eps.phoenix.utils.MessageUtils;

public enum SettingValue {

    EXPONENTIAL_FORMAT (new String [] {
    		MessageUtils.lookupMessage("general.expFormat.normal"),
    		MessageUtils.lookupMessage("general.expFormat.scientific"), 
    		MessageUtils.lookupMessage("general.expFormat.engineering")} ),
    
    /**
     * Twenty-six entries: thirteen float keys (float, then float1 to float12) followed by thirteen
     * fix keys (fix0 to fix12), so code 1 is the first float entry and code 14 the fix0 entry.
     */
    DISPLAY_DIGITS (new String [] {
    		MessageUtils.lookupMessage("general.displayDigits.float"),
    		MessageUtils.lookupMessage("general.displayDigits.float1"),
    		MessageUtils.lookupMessage("general.displayDigits.float2"),
    		MessageUtils.lookupMessage("general.displayDigits.float3"),
    		MessageUtils.lookupMessage("general.displayDigits.float4"),
    		MessageUtils.lookupMessage("general.displayDigits.float5"),
    		MessageUtils.lookupMessage("general.displayDigits.float6"),
    		MessageUtils.lookupMessage("general.displayDigits.float7"),
    		MessageUtils.lookupMessage("general.displayDigits.float8"),
    		MessageUtils.lookupMessage("general.displayDigits.float9"),
    		MessageUtils.lookupMessage("general.displayDigits.float10"),
    		MessageUtils.lookupMessage("general.displayDigits.float11"),
    		MessageUtils.lookupMessage("general.displayDigits.float12"),
    		MessageUtils.lookupMessage("general.displayDigits.fix0"),
    		MessageUtils.lookupMessage("general.displayDigits.fix1"),
    		MessageUtils.lookupMessage("general.displayDigits.fix2"),
    		MessageUtils.lookupMessage("general.displayDigits.fix3"),
    		MessageUtils.lookupMessage("general.displayDigits.fix4"),
    		MessageUtils.lookupMessage("general.displayDigits.fix5"),
    		MessageUtils.lookupMessage("general.displayDigits.fix6"),
    		MessageUtils.lookupMessage("general.displayDigits.fix7"),
    		MessageUtils.lookupMessage("general.displayDigits.fix8"),
    		MessageUtils.lookupMessage("general.displayDigits.fix9"),
    		MessageUtils.lookupMessage("general.displayDigits.fix10"),
    		MessageUtils.lookupMessage("general.displayDigits.fix11"),
    		MessageUtils.lookupMessage("general.displayDigits.fix12")} ),
    
    ANGLE_FORMAT ( new String [] { 
    		MessageUtils.lookupMessage("general.angleFormat.radian"), 
    		MessageUtils.lookupMessage("general.angleFormat.degree"), 
    		MessageUtils.lookupMessage("general.angleFormat.gradian")} ),
    
    EXACT_OR_APPROX ( new String [] { 
    		MessageUtils.lookupMessage("general.exactOrApprox.automatic"), 
    		MessageUtils.lookupMessage("general.exactOrApprox.exact"), 
    		MessageUtils.lookupMessage("general.exactOrApprox.approximate")} ),    		

    COMPLEX_FORMAT ( new String [] { 
    		MessageUtils.lookupMessage("general.complexFormat.real"), 
    		MessageUtils.lookupMessage("general.complexFormat.rectangular"), 
    		MessageUtils.lookupMessage("general.complexFormat.polar")} ),    		

    UNIT_SYSTEM ( new String [] { 
    		MessageUtils.lookupMessage("general.unitSystem.si"), 
    		MessageUtils.lookupMessage("general.unitSystem.englishUS")} ),    		

    VECTOR_FORMAT ( new String [] { 
    		MessageUtils.lookupMessage("general.vectorFormat.rectangular"), 
    		MessageUtils.lookupMessage("general.vectorFormat.cylindrical"), 
    		MessageUtils.lookupMessage("general.vectorFormat.spherical")} ),    		

    BASE ( new String [] { 
    		MessageUtils.lookupMessage("general.base.decimal"), 
    		MessageUtils.lookupMessage("general.base.hex"), 
    		MessageUtils.lookupMessage("general.base.binary")} ),    		

    /**
     * Six language entries looked up under locale keys rather than general keys; none of the
     * general page's eight combo boxes uses this group.
     */
    LOCALE ( new String [] { 
    		MessageUtils.lookupMessage("locale.en"), 
    		MessageUtils.lookupMessage("locale.de"), 
    		MessageUtils.lookupMessage("locale.da"), 
    		MessageUtils.lookupMessage("locale.no"), 
    		MessageUtils.lookupMessage("locale.fr"), 
    		MessageUtils.lookupMessage("locale.it") } );

    private final String[] mName;
	
	// constructor
    SettingValue(String[] name) {
        // Cloning keeps the stored array separate from the one built in the constant's
        // initializer.
        mName = name.clone();
    }
    
    /**
     * Returns the stored array in declared order; GeneralSettingsPage hands it to a JComboBox as
     * its item list.
     */
    public String[] getValues() {
    	return mName;
    }
    
}
