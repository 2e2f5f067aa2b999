package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

public class InsertDataCollectionAction extends BaseAbstractAction {

	private static final long serialVersionUID = -4067772072620868522L;

	public InsertDataCollectionAction(Gui gui, String text) {
		super(gui, text);
	}

	public void actionPerformed(ActionEvent e) {

		mGui.setWaitCursor();

		// Same sequence as the other insert actions, with 2204 as the second code. The repaint and
		// card-image update refresh both viewers before focus moves.
		ApplWrapper.DoCommand(	mGui.getDocumentID(), CommandClass.CMD_ADD_WIDGET, 2204 );

		// call paint method of card viewer
		mGui.getCardViewer().repaint();

		// update card image in card stack viewer
		mGui.getCardStackViewer().updateCardImage();

		// requesting for focus
		mGui.getCardViewer().requestFocusInWindow();
		mGui.setDefaultCursor();
	}
}
