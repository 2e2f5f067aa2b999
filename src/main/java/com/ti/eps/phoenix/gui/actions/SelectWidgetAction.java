/*
 * Sends CMD_SELECT_WIDGET with argument 0 through the inherited DoCommand helper, then gives
 * keyboard focus back to the card viewer.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

public class SelectWidgetAction extends BaseAbstractAction {
	
	private static final long serialVersionUID = 1L;
	
	public SelectWidgetAction(Gui gui, String text) {
		super(gui, text);
	}
	
	public void actionPerformed( ActionEvent ae ) {
		
		DoCommand( CommandClass.CMD_SELECT_WIDGET, 0 );
		mGui.getCardViewer().requestFocus();
	}
}
