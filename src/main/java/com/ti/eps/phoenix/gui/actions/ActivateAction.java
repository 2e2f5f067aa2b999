/*
 * Starts the activation wizard through the Application singleton, passing the application frame as
 * parent and false as the second argument; the engine command path of the base class is not used.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.gui.Gui;

import java.awt.event.ActionEvent;

/**
 * Action for starting the activation wizard
 *
 */
public class ActivateAction extends BaseAbstractAction 
{


	private static final long serialVersionUID = 1L;

	public ActivateAction(Gui gui, String resourceKey) 
	{
		super(gui, resourceKey);
	}

	/* (non-Javadoc)
	 * @see com.ti.eps.phoenix.gui.actions.BaseAbstractAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
	   Application.getINSTANCE().startPhoneWizard(mGui.getAppFrame(), false);	
	}
}
