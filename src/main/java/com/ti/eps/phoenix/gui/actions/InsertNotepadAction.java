package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class InsertNotepadAction extends BaseAbstractAction {

	private static final long serialVersionUID = 6457580376362682395L;

	public InsertNotepadAction() {
	}

	public InsertNotepadAction(	Gui gui, String resourceKey) {
		
		// The default first code is CMD_ADD_WIDGET, matching the other insert actions. The three-
		// and five-argument constructors let a caller choose another.
		this(gui, resourceKey, CommandClass.CMD_ADD_WIDGET);
	}

	public InsertNotepadAction(	Gui gui, String resourceKey, int command) {
		
		super(gui, resourceKey, command);
	}

	public InsertNotepadAction(Gui gui, String resourceKey, Icon smallIcon, Icon medIcon) {
		
		this(gui, resourceKey, smallIcon, medIcon, CommandClass.CMD_ADD_WIDGET);
	}

	public InsertNotepadAction(	Gui gui, String resourceKey, Icon smallIcon, Icon medIcon, int command) {
		
		super(gui, resourceKey, smallIcon, medIcon, command);
	}

	public void actionPerformed(ActionEvent e) {
		
		mGui.setWaitCursor();

		// Unlike the other insert actions, the first code comes from getCommand(), so the
		// constructor used decides it. The second code is always 2203.
		ApplWrapper.DoCommand(	mGui.getDocumentID(), getCommand(), 2203 );

		// call paint method of card viewer
		mGui.getCardViewer().repaint();

		// update card image in card stack viewer
		mGui.getCardStackViewer().updateCardImage();

		// requesting for focus
		mGui.getCardViewer().requestFocusInWindow();
		mGui.setDefaultCursor();
	}
}
