package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.EventClass;

import java.awt.event.ActionEvent;

public class VariableLinkingAction extends BaseAbstractAction {

	private static final long serialVersionUID = 5655465917290600915L;

	public VariableLinkingAction(Gui gui, String resourceKey) {
		
		super(gui, resourceKey);
	}
	
	public void actionPerformed( ActionEvent e ) {
	    // Sends EV_VAR_LINK through ProcessEvent instead of a DoCommand code. The viewer then
	    // regains focus and repaints.
	    ApplWrapper.ProcessEvent( mGui.getDocumentID(), new EventClass(EventClass.EV_VAR_LINK) );
	    mGui.getCardViewer().requestFocus();	    
	    mGui.getCardViewer().repaint();
	}
}
