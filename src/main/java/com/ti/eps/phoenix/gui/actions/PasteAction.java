package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JTree;

public class PasteAction extends BaseAbstractAction {

	private static final long serialVersionUID = -5948120997556699304L;
	
	public PasteAction(Gui gui, String text) {
		super(gui, text);
	}
	
	public void actionPerformed( ActionEvent ae ) {
		
		// The last focused component picks the command: a tree sends CMD_PASTE_CARD and a panel
		// sends CMD_PASTE. Any other component sends nothing but still repaints.
		if ( mGui.getLastFocusedComponent() instanceof JTree ) {
			DoCommand(CommandClass.CMD_PASTE_CARD,0);
		}
		else if ( mGui.getLastFocusedComponent() instanceof JPanel ) {
			DoCommand(CommandClass.CMD_PASTE,0);
		}
		mGui.getCardViewer().repaint();
	}
}
