/*
 * Deletes the current card through the engine under a wait cursor, then repaints the card viewer.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

public class DeleteCardAction extends BaseAbstractAction {


	private static final long serialVersionUID = -2796085015028874211L;

    public DeleteCardAction(Gui gui, String text) {
        super(gui, text);
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        mGui.setWaitCursor();
        // The wait cursor covers only the engine call.
        ApplWrapper.DoCommand(mGui.getDocumentID(), CommandClass.CMD_DELETE_CARD, 0);
        mGui.setDefaultCursor();
        // Only the card viewer is repainted; unlike the base action, the card stack image is not
        // refreshed here.
        mGui.getCardViewer().repaint();
    }
}
