/*
 * Plain save: a document with no file yet goes through the chooser first. Otherwise the existing
 * file is rewritten in place after a read-only check.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;

import java.awt.event.ActionEvent;

public class SaveDocumentAction extends SaveAction {

	private static final long serialVersionUID = -5734560515750556059L;

	public SaveDocumentAction(Gui gui,  String text) {
		super(gui, text);
	}
	
	public void actionPerformed( ActionEvent e ) {

		// The native write uses the path that showFileSaveDialog stored, and only when it returns
		// true.
		if ( null == mGui.getDocumentFile()) {
		    if (showFileSaveDialog()) {
		        ApplWrapper.SaveDocument( mGui.getDocumentID(), mGui.getDocumentFile().getAbsolutePath() );
		    }
		}
		else {
            // readOnly shows the warning itself; returning here skips the write.
            if (readOnly(mGui.getDocumentFile())) {
                return;
            }
            ApplWrapper.SaveDocument( mGui.getDocumentID(), mGui.getDocumentFile().getAbsolutePath());
		}
	}
}
