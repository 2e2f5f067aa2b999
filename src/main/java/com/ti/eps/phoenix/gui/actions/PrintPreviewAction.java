/*
 * Declares a print-preview action built from a Gui and a resource key through BaseAbstractAction's
 * two-argument constructor.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;

import java.awt.event.ActionEvent;

public class PrintPreviewAction extends BaseAbstractAction {
	
	private static final long serialVersionUID = -8012426856825863045L;

	public PrintPreviewAction(Gui gui, String resourceKey) {
		super(gui, resourceKey);
	}
	
	public void actionPerformed( ActionEvent e ) {
	}
}
