package com.ti.eps.phoenix.jni;

/**
 * This class actually represents a vector object (1d) of numbers.  So a single number is 'array length 1'
 */
public class DialogObject {
	private int [] mValues = new int[0];
	
	public DialogObject(int [] values)
	{
		// The array is kept and returned as given, not copied.
		mValues = values;
	}
	
	public int [] getValues()
	{
		return mValues;
	}
	
}
