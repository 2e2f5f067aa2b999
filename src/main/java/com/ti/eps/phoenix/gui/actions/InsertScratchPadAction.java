package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

public class InsertScratchPadAction extends BaseAbstractAction {

	private static final long serialVersionUID = -8767658001057474892L;

	public InsertScratchPadAction(Gui gui, String text) {
		super(gui, text);
	}

	public void actionPerformed(ActionEvent e) {

		mGui.setWaitCursor();
		
		// The second code is 2200, the value of CMD_ADD_WIDGET itself. Among the insert actions, this
		// one differs only in its second code.
		ApplWrapper.DoCommand(	mGui.getDocumentID(), CommandClass.CMD_ADD_WIDGET, 2200 );

		// call paint method of card viewer
		mGui.getCardViewer().repaint();

		// update card image in card stack viewer
		mGui.getCardStackViewer().updateCardImage();

		// requesting for focus
		mGui.getCardViewer().requestFocusInWindow();
		mGui.setDefaultCursor();
	}
}
