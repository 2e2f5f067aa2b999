package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

public class RearrangeWidgetAction extends BaseAbstractAction {

	private static final Logger LOG = Logger.getLogger(RearrangeWidgetAction.class.getSimpleName());
	private static final long serialVersionUID = 1L;

	public RearrangeWidgetAction(Gui gui, String text) {
		super(gui, text);
	}
	
	public void actionPerformed( ActionEvent e ) {
		
		mGui.setWaitCursor();
		
		LOG.finest("Sending CMD_SWAP");
		
		// The glass pane is added only when the native call returns 0. Any other code just
		// restores the cursor.
		int returnCode = 	ApplWrapper.DoCommand(mGui.getDocumentID(),
						  	CommandClass.CMD_SWAP_WIDGET, 0);
		
		// if the returncode is OK
		if (0 == returnCode) {
			
			LOG.finest("Adding glass pane");
			
			// add a glass pane to the card viewer
			mGui.addGlassPane();
		}
		
		// Cursor restore and focus happen whatever the return code was.
		mGui.setDefaultCursor();

		// request focus for card viewer
		mGui.getRightSplitPane().getCardViewer().requestFocusInWindow();
	}
	
	/**
	 * Cancels the rearranging and removes the glass pane on success.
	 */
	public void cancelAction() {
		mGui.setWaitCursor();
		
		LOG.finest("Sending CMD_CANCEL_SWAP");
		
		// Mirrors actionPerformed: only a 0 return removes the glass pane. Any other code leaves
		// it in place.
		int returnCode = 	ApplWrapper.DoCommand(	mGui.getDocumentID(),
												CommandClass.CMD_CANCEL_SWAP_WIDGET, 0);
		
		// if the returncode is OK
		if (0 == returnCode) {

			LOG.finest("Removing Glass Pane");
			// remove the glass pane from the card viewer
			mGui.removeGlassPane();
		}
		
		mGui.setDefaultCursor();
	}
}
