/*
 * Offers a set of ClipboardObject values to the clipboard, keyed by the DataFlavor each object
 * reports. The constructor re-keys the given table's values by flavor and ignores its keys, so
 * when objects share a flavor only the last one read stays. getTransferData returns the object's
 * toString form for the string flavor and the object itself for any other stored flavor.
 */
package com.ti.eps.phoenix.gui;

import com.ti.eps.phoenix.jni.ClipboardObject;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class DataSelection implements Transferable, ClipboardOwner, Serializable {

	
	
	private static final long serialVersionUID = -1313305929116189354L;

	private Hashtable<DataFlavor, ClipboardObject> mContents=new Hashtable<DataFlavor, ClipboardObject>();
	
	
	
	public DataSelection (Hashtable table)
	{
		ClipboardObject object;
		DataFlavor type;
		// Every value must be a ClipboardObject or the cast fails, and a null flavor makes
		// Hashtable.put throw.
		Enumeration e = table.elements();
		while (e.hasMoreElements()) 
		{
			object = (ClipboardObject) e.nextElement();
			type = object.getFlavor();	
			mContents.put(type, object);
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		Object theData;
		if (mContents.containsKey(flavor))
		{
			ClipboardObject clipboardObject = mContents.get(flavor);
			if (flavor.equals(DataFlavor.stringFlavor))
			{
				theData=clipboardObject.toString();
			}
			else
			{
				theData=clipboardObject;
			}
			return theData;
		}
		else
		{
			throw new UnsupportedFlavorException(flavor);
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		int size=mContents.size();
		int i=0;
		DataFlavor[] flavors=new DataFlavor[size];
		// The array is sized to the number of distinct flavors and filled in Hashtable enumeration
		// order, which is unspecified, so its order expresses no preference.
		Enumeration e = mContents.elements();
		while (e.hasMoreElements())
		{
			ClipboardObject object = (ClipboardObject) e.nextElement();
			flavors[i++]=object.getFlavor();
		}
		return flavors;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return mContents.containsKey(flavor);
	}
	
		
	/* (non-Javadoc)
	 * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard, java.awt.datatransfer.Transferable)
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable transferable)
	{
	}
	
}
