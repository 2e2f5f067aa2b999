/*
 * Cuts a card or card content depending on the last focused component, then repaints the card
 * viewer.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JTree;

public class CutAction extends BaseAbstractAction {


	private static final long serialVersionUID = -593149417919683422L;

    public CutAction(Gui gui, String text){
        super(gui,text);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // A tree means a card cut and a panel a plain cut, while anything else sends nothing; the
        // repaint below runs in every case.
        if (mGui.getLastFocusedComponent() instanceof JTree){
            DoCommand(CommandClass.CMD_CUT_CARD, 0);
          }else if (mGui.getLastFocusedComponent() instanceof JPanel){
          	DoCommand(CommandClass.CMD_CUT, 0);
          }
        mGui.getCardViewer().repaint();
    }

}
