/*
 * Sends CMD_REDO with argument 0 through the inherited DoCommand helper, then returns keyboard
 * focus to the card viewer.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

public class RedoAction extends BaseAbstractAction {

	private static final long serialVersionUID = -1754625337205682405L;

	public RedoAction(Gui gui, String text) {
    super(gui, text);
  }

	public void actionPerformed( ActionEvent ae ) {
		
		DoCommand( CommandClass.CMD_REDO, 0 );
		mGui.getCardViewer().requestFocus();
	}
}
