/*
 * Sends CMD_UNDO with argument 0 through the inherited DoCommand helper, then gives keyboard focus
 * back to the card viewer.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

public class UndoAction extends BaseAbstractAction {

	private static final long serialVersionUID = -5645562483522734660L;

	public UndoAction(Gui gui, String text) {
	    super(gui, text);
	}
	
	public void actionPerformed( ActionEvent ae ) {
		
		DoCommand( CommandClass.CMD_UNDO, 0 );
		mGui.getCardViewer().requestFocus();
	}
}
