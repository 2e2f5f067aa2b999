/*
 * Toggles presentation mode, then lays out the GUI again in a fixed order: the split-pane divider
 * first, then the card size, then a repaint of the card viewer, all under the wait cursor.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;

import java.awt.event.ActionEvent;

public class ViewPresentationModeAction extends BaseAbstractAction {

    private static final long serialVersionUID = 6380813252942077218L;

	public ViewPresentationModeAction(Gui gui, String text ) {
        super(gui, text);
    }

    public void actionPerformed(ActionEvent e) {
        mGui.setWaitCursor();
        mGui.setPresentationMode(!mGui.isPresentationMode());
        mGui.adjustDividerLocation();
        mGui.getRightSplitPane().resizeCardSize();
        mGui.getCardViewer().repaint();
        mGui.setDefaultCursor();
    }

}
