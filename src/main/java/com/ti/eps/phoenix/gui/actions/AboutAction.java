/*
 * Shows the about dialog with the main frame as its owner; nothing is sent to the engine.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.AboutDialog;
import com.ti.eps.phoenix.gui.Gui;

import java.awt.event.ActionEvent;

/**
 * Show about dialog
 */
public class AboutAction extends BaseAbstractAction 
{
   private static final long serialVersionUID = 5883841955575728966L;

    public AboutAction(Gui gui, String resourceKey) 
	{
		super(gui, resourceKey);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{

		// A new dialog is built on every call, so no state carries over between showings.
		AboutDialog ad = new AboutDialog(mGui.getMainFrame());
		ad.setVisible(true);

	}
}
