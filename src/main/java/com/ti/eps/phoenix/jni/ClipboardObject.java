/*
 * Serializable holder for clipboard bytes, a caller-declared size and a DataFlavor. Instances are
 * stored in the clipboard table and rebuilt from String data when text is read back.
 */
package com.ti.eps.phoenix.jni;

import java.awt.datatransfer.DataFlavor;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.logging.Logger;

public class ClipboardObject implements  Serializable {
	private static final long serialVersionUID = -5700061155785307847L;
	private byte[]		  mData     = null;
	private int         mSize     = 0;
	private DataFlavor  mFlavor   = null;
	
	private static final Logger log = Logger.getLogger("ClipboardObject");
	

	
	public ClipboardObject(String inData) throws UnsupportedEncodingException {
		  
		// Encodes the text as UTF-8 twice, once for the bytes and once for the length, so mSize is
		// the byte count and not the character count; for example, "é" gives 2. The flavor stays
		// null.
		this(inData.getBytes("UTF8"), inData.getBytes("UTF8").length, null);
	}
	 
	public ClipboardObject(byte[] inData, int inSize, DataFlavor inFlavor) {
		  
		setData(inData);
		setSize(inSize);
		setFlavor(inFlavor);
		 
	}
	  
	  public void setSize(int inSize) {
		  
		  mSize = inSize;
	  }
	  
	  public void setData(byte[] inData) {
		  
		  // clone copies the array, so later changes to the caller's array do not reach the stored
		  // data, and a null array throws here. getData, by contrast, returns the stored array
		  // itself.
		  mData = inData.clone();
		  
	  }
	  
	  public int getSize() {
		  
		  return mSize;
	  }
	  
	  public void setFlavor(DataFlavor inFlavor) {
		  
		  mFlavor = inFlavor;
		  
	  }
	
	  public DataFlavor getFlavor() {
		  
		  return mFlavor;
		  
	  }
	  
	  /**
	   * Can differ from getSize, which only holds what the caller declared.
	   */
	  public int getLength() {
		  
		  return mData.length;
		  
	  }
	  
	  public byte[] getData() {
		  
		  return mData;
		  
	  }
	  
	  @Override
	  public String toString() {
		  
		  String toString = null;
		  
		  try {
			
			  // Decodes the whole array, whatever mSize says.
			  toString = new String(mData, "UTF8");
		  } catch (UnsupportedEncodingException e) {
			
			  log.info(e.getMessage());
		  }
		  
		  return toString;
	  }
}
