/*
 * Quits by calling Application.closeAll. Unlike most actions here, it is built through the
 * five-argument constructor with no icons and command 0.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.gui.Gui;

import java.awt.event.ActionEvent;

public class ExitAction extends BaseAbstractAction {

	private static final long serialVersionUID = 3351744285379198064L;

	// constructor
	public ExitAction(Gui gui, String resourceKey) {

		super(gui, resourceKey, null, null, 0);
	}

	// do command 
	public void actionPerformed(ActionEvent e) {

		// close application
		Application.getINSTANCE().closeAll();
	}
}
