/*
 * Copies a card or card content, chosen by which component last had focus.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JTree;

public class CopyAction extends BaseAbstractAction {
    
	private static final long serialVersionUID = -4331065222763393926L;
	
    public CopyAction(Gui gui, String text) {
        super(gui, text);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
       // A tree selects the card copy and a panel the plain copy; any other component does
       // nothing, and no repaint follows.
       if (mGui.getLastFocusedComponent() instanceof JTree){
         DoCommand(CommandClass.CMD_COPY_CARD, 0);
       }else if (mGui.getLastFocusedComponent() instanceof JPanel){
       	DoCommand(CommandClass.CMD_COPY, 0);
       }
    }

}
