/*
 * Opens a settings dialog for the current document, with one general page, starting from the Gui's
 * document settings. OK passes the dialog's settings to the native layer under the document ID.
 * The extra button asks for confirmation first. It then persists every page and installs the Gui's
 * document settings as the application's system settings, keeping the current system locale.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.gui.settings.GeneralSettingsPage;
import com.ti.eps.phoenix.gui.settings.Settings;
import com.ti.eps.phoenix.gui.settings.SettingsDialog;
import com.ti.eps.phoenix.gui.settings.SettingsPage;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.utils.MessageUtils;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Class launches document's settings dialog
 */
public class DocumentSettingsAction extends BaseAbstractAction {

	private static final long serialVersionUID = -3509169469759627329L;

	
	public DocumentSettingsAction(Gui gui, String name) {
        super(gui, name);
    }
    
    @Override
    public void actionPerformed( ActionEvent ae ) {
        // A new dialog is built on each invocation, so nothing carries over between openings
        // except what the settings objects themselves hold.
        SettingsDialog dialog = new DocumentSettingsDialog(mGui);
        dialog.setName("DocumentSettingsDialog");
        dialog.addSettingsPage(new GeneralSettingsPage());
        dialog.showDialog(); 
    }
    
    private class DocumentSettingsDialog extends SettingsDialog {
        
		private static final long serialVersionUID = 6302152869266202787L;
		private Gui mGui;
        public DocumentSettingsDialog(Gui gui) {
            super(gui.getMainFrame(), gui.getDocumentSettings());
            mGui = gui;
        }
        
        @Override
        protected String getSpecialButtonName() {
            return MessageUtils.lookupMessage("settingsDialog.applyToSystemButton");
        }
        
        @Override
        protected void onOK() {
            super.onOK();
            // Runs after super.onOK returns, so the native side receives mSettings in whatever
            // state the base class leaves it.
            ApplWrapper.SetDocumentSettings(mGui.getDocumentID(),mSettings);
        }

        @Override
        protected void invokeSpecialButtonAction() {
            int returnVal = JOptionPane.showConfirmDialog(
                    mGui.getMainFrame(), 
                    MessageUtils.lookupMessage("settingsDialog.confirmDialog.applyToSystemMessage"), 
                    MessageUtils.lookupMessage("settingsDialog.confirmDialog.applyToSystemTitle"), 
                    JOptionPane.OK_CANCEL_OPTION);
            // Cancel or closing the prompt leaves both the document and the system settings
            // untouched.
            if (returnVal != JOptionPane.OK_OPTION) {
                return;
            }
            /* Run through settings pages and persist document settings */
            for (SettingsPage sp : mSettingsList) {
                sp.persistSettings(mSettings);
            }
            
            Settings docSettings = mGui.getDocumentSettings();
            // This changes the document settings object itself: its locale is replaced by the
            // current system locale, so applying to the system never changes the locale.
            docSettings.setLocale(Application.getINSTANCE().getSystemSettings().getLocale());
            Application.getINSTANCE().setSystemSettings(docSettings);
        }
    }
}
