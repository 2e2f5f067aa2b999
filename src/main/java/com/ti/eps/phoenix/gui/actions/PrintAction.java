/*
 * Prints the current document through a fresh PrintDelegator for this Gui.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.print.PrintDelegator;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.JMenuItem;

public class PrintAction extends BaseAbstractAction {
	
	private static final long serialVersionUID = -6679371168571752241L;

	public PrintAction(Gui gui, String text) {
		super(gui, text);
	}
	
	public void actionPerformed( ActionEvent e ) {
		boolean showPrinterDialog = false;		
		
		// Only menu-item events ask for the printer dialog; any other event source prints without
		// it.
		if (e.getSource() instanceof JMenuItem) {
			showPrinterDialog = true;
		}
		try {	
			PrintDelegator printDelegator = new PrintDelegator(mGui);
			printDelegator.printDocument(showPrinterDialog);
		} 
		catch (PrinterException e1 ) {
			// A PrinterException is only written to standard error, and the user sees no message.
			e1.printStackTrace();
		} 
	}
}
