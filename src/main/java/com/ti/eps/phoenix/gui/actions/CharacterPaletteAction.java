/*
 * Opens the character palette through an engine command on the current document, then gives focus
 * back to the card viewer and repaints it.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

/**
 * Bring up the character palette dialog.
 */
public class CharacterPaletteAction extends BaseAbstractAction {


	private static final long serialVersionUID = -6747371119827065483L;

	/**
     * Default constructor
     */
    public CharacterPaletteAction(Gui gui, String resourceKey) {
        super(gui, resourceKey);
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        
        // Goes straight to ApplWrapper with -1 as the value, bypassing the inherited DoCommand and
        // its card stack refresh.
        ApplWrapper.DoCommand(mGui.getDocumentID(), CommandClass.CMD_OPEN_CTRLCAT, -1);
        mGui.getCardViewer().requestFocus();
        mGui.getCardViewer().repaint();
        
    }
}
