/*
 * Opens the catalog through the engine, then gives focus back to the card viewer and repaints it.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

/**
 * Action for Catalog
 */
public class CatalogAction extends BaseAbstractAction {


	private static final long serialVersionUID = -6933295993596471817L;

	/**
     * Default constructor
     */
    public CatalogAction(Gui gui, String resourceKey) {
        super(gui, resourceKey);
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        
        // Calls the engine directly rather than through the inherited DoCommand, with -1 as the
        // value, so no wait cursor is shown and the card stack image is not refreshed.
        ApplWrapper.DoCommand(mGui.getDocumentID(), CommandClass.CMD_OPEN_CATALOG, -1);
        mGui.getCardViewer().requestFocus();
        mGui.getCardViewer().repaint();
        
    }	

}
