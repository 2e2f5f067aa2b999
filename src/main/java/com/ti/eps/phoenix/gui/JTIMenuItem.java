package com.ti.eps.phoenix.gui;

import com.ti.eps.phoenix.gui.actions.BaseAbstractAction;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class JTIMenuItem extends JMenuItem {

	private static final long serialVersionUID = 997461009864440713L;

	public JTIMenuItem(Action action) {
		super(action);
		// The component name comes from the action's OBJECT_NAME value, which must be a String or
		// absent.
		setName((String) action.getValue(BaseAbstractAction.OBJECT_NAME));
	}
}
