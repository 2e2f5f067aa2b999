/*
 * Save As: runs the inherited chooser and, only when it approves a target, writes the document
 * natively to the new path. It then releases the lock on the previous file and locks the new one.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;

import java.awt.event.ActionEvent;

public class SaveAsAction extends SaveAction {

	private static final long serialVersionUID = 1621941685105618614L;

	public SaveAsAction(Gui gui, String text) {
	    super(gui, text);
	}
	
	public void actionPerformed( ActionEvent e ) {

	    
	    // A false result leaves the document file, the locks and the disk unchanged.
	    if (showFileSaveDialog()) {
		    // create the new file
	        ApplWrapper.SaveDocument( mGui.getDocumentID(), mGui.getDocumentFile().getAbsolutePath());
	        
	        // unlock the old file
	        mGui.unlockFile();
	        
            // lock the new file
	        mGui.lockFile(mGui.getDocumentFile());
	    }
	}
}
