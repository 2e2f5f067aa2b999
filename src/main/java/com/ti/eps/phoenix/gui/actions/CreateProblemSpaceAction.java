/*
 * Creates a new problem in the current document, showing a wait cursor during the engine call.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

public class CreateProblemSpaceAction extends BaseAbstractAction {

 

	private static final long serialVersionUID = 9211464909751024680L;

	public CreateProblemSpaceAction(Gui gui, String text) {
        super(gui, text);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
  		mGui.setWaitCursor();
        ApplWrapper.DoCommand(mGui.getDocumentID(), CommandClass.CMD_NEW_PROBLEM, 0);
  		// Focus moves to the card stack view before the cursor resets, so keyboard input goes
  		// there next.
  		mGui.getCardStackViewer().getCardStackView().requestFocusInWindow();
  		mGui.setDefaultCursor();
    }
}
