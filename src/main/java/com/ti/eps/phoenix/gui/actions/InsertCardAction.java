/*
 * Adds a new card to the current document by sending CMD_NEW_CARD with argument 0 to the native
 * layer. A wait cursor is shown around the call and the card viewer is repainted afterwards.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

public class InsertCardAction extends BaseAbstractAction {

	private static final long serialVersionUID = -8765160097936141436L;

	public InsertCardAction(Gui gui, String text) {
		super(gui, text);

	}

	// insert card
    public void actionPerformed(ActionEvent e) {
		
		mGui.setWaitCursor();
		
		// insert new card
		ApplWrapper.DoCommand(mGui.getDocumentID(), CommandClass.CMD_NEW_CARD, 0);

        mGui.setDefaultCursor();		
		mGui.getCardViewer().repaint();		
    }
}
