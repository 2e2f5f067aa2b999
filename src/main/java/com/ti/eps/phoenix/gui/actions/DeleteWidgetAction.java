/*
 * Deletes a widget using the command given at construction, then cancels the widget selection.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

/**
 * Action for calling the engine's delete widget function.  Child class of 
 * <code>BaseAbstractAction</code>
 * @see com.ti.eps.phoenix.gui.actions.BaseAbstractAction
 */
public class DeleteWidgetAction extends BaseAbstractAction 
{

	private static final long serialVersionUID = -1630867447145187680L;

	public DeleteWidgetAction(Gui gui, String text, int command)
	{
		super(gui, text, command);
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{

        // The base action sends the command with parameter 0, repaints, and refreshes the card
        // stack image unless the command is CMD_DELETE; the selection is cancelled only after
        // that.
        super.actionPerformed(e);
        ApplWrapper.DoCommand(mGui.getDocumentID(), CommandClass.CMD_CANCEL_SELECT_WIDGET, 0);

		
	}
}
