/*
 * Closes the window by calling processWindowClosingEvent on the Gui, the same call the locale
 * dialog makes when only one window is open.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;

import java.awt.event.ActionEvent;

public class CloseAction extends BaseAbstractAction
{


	private static final long serialVersionUID = 3351744285379198064L;

	public CloseAction(Gui gui, String resourceKey)
	{
		super(gui, resourceKey);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		mGui.processWindowClosingEvent();

	}
}
