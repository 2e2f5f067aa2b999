/*
 * Starts another Gui through Application.launchNewGui, passing null where document opening passes
 * a one-element array holding the file path.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.gui.Gui;

import java.awt.event.ActionEvent;

public class NewAction extends BaseAbstractAction {

	private static final long serialVersionUID = 2813560380958451973L;

	// constructor
	public NewAction(Gui gui, String resourceKey) {
		super(gui, resourceKey);
	}

	// do command 
	public void actionPerformed(ActionEvent e) {

		// launch system interface
		Application.getINSTANCE().launchNewGui(null);
	}
}
