/*
 * Toggles the GUI's device-size mode when the action fires, then resizes the card area and
 * repaints the card viewer, showing the wait cursor until the work finishes.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;

import java.awt.event.ActionEvent;

public class ViewDeviceSizeAction extends BaseAbstractAction {

    private static final long serialVersionUID = -4726053254316867624L;

	public ViewDeviceSizeAction(Gui gui, String text ) {
        super(gui, text);
    }

    public void actionPerformed(ActionEvent ae) {
        mGui.setWaitCursor();
        mGui.setDeviceSizeMode(!mGui.isDeviceSizeMode());
        mGui.getRightSplitPane().resizeCardSize();
        mGui.getCardViewer().repaint();
        mGui.setDefaultCursor();
    }

}
