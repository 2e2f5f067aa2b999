/*
 * Wraps one Image as a clipboard Transferable that offers only DataFlavor.imageFlavor.
 * getTransferData returns the stored image for that flavor and throws UnsupportedFlavorException
 * for any other, and isDataFlavorSupported reports the same single flavor.
 */
package com.ti.eps.phoenix.gui;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Class provides a data transfer mechanism to use an image object with the
 * clipboard.
 */
public class ImageSelection implements Transferable {

	private Image mImage = null;

	public ImageSelection(Image inImage) {
		mImage = inImage;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.imageFlavor};
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	public boolean isDataFlavorSupported(DataFlavor inFlavor) {
		return inFlavor.equals(DataFlavor.imageFlavor);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	public Object getTransferData(DataFlavor inFlavor)throws UnsupportedFlavorException, IOException
	{
		// Returns the same image reference on every call, including null when the selection was
		// built with null.
		if(inFlavor.equals(DataFlavor.imageFlavor))
		{
			return mImage;
		}
		
		throw new UnsupportedFlavorException(inFlavor);
	}

}
