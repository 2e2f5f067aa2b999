package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.utils.MessageUtils;
import com.ti.eps.phoenix.utils.PlatformManagement;
import com.ti.eps.phoenix.utils.TIFileChooser;
import com.ti.eps.phoenix.utils.UserPropertyManagement;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class OpenDocumentAction extends BaseAbstractAction {
    
	private static final long serialVersionUID = -2650792287245510569L;

	public OpenDocumentAction(Gui gui, String text) {
        super(gui, text);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        showFileOpenDialog();
    }

    private void showFileOpenDialog() {
        Application app = Application.getINSTANCE();
        JFrame frame = mGui.getMainFrame();
        
        // get default dir for file chooser
        String parentDir = UserPropertyManagement.getUserProperty("lastSaveDir");
        
        // check if return string is null or empty
        if (parentDir == null || parentDir.equals("")) {
            // Falls back to the application directory when no folder is stored or the stored value
            // is empty.
            parentDir = app.getApplicationDir().getPath();
        }
        // create file chooser
        TIFileChooser chooser = new TIFileChooser(   
        		parentDir, TIFileChooser.OPEN_DIALOG, 
        		PlatformManagement.isMac());
        
        // enable single file selection
        chooser.setMultiSelectionEnabled(false);
        
        // set the title
        chooser.setDialogTitle(MessageUtils.lookupMessage("documentOpenDialog.title"));

        // get valid extension and description
        String extension = MessageUtils.lookupMessage("documentOpenDialog.fileFilter.ext");
        String description = MessageUtils.lookupMessage("documentOpenDialog.fileFilter.desc");
        // add filter
        chooser.addFilter(extension, description);
        // Only the document filter is offered. The name check below still covers names typed into
        // the chooser.
        chooser.setAcceptAllFileFilterUsed(false);

        // The chooser is shown again only when the chosen file does not exist or the result is
        // neither APPROVE_OPTION nor CANCEL_OPTION. Every other path reaches the return at the
        // bottom.
        while ( true ) {
            // open file chooser to select open location...
        	int returnVal = chooser.showDialog(frame);
        	
        	if ( returnVal == TIFileChooser.APPROVE_OPTION ) {
        		
        		File loadFrom = chooser.getSelectedFile();
        		
        		// The suffix match ignores case and does not require a dot. For example, with
        		// extension "abc", "FILEABC" is accepted.
        		if (!loadFrom.getName().toLowerCase().endsWith(extension.toLowerCase())) {
        			String errMsg = MessageUtils.formatMessage(
        					"documentOpenDialog.error.fileSelection", loadFrom.getName());
        			// After this error the loop falls through to the return, so the chooser is not
        			// shown again.
        			JOptionPane.showMessageDialog(frame, errMsg, 
        			        MessageUtils.lookupMessage("documentOpenDialog.title"), 
        			        JOptionPane.ERROR_MESSAGE);
        		}
        		else {
        			if (!loadFrom.exists()) {
        			    // A missing file reopens the chooser with no message.
        			    continue;
        			}
        			
        			// launch system interface
        			app.launchNewGui( new String[] { loadFrom.getAbsolutePath()});
        			
        			// save default dir
        			String s = loadFrom.getParent();
        			// Only a successful open updates the stored folder. SaveAction reads the same
        			// key.
        			UserPropertyManagement.setUserProperty("lastSaveDir", s);
        		}
        	}  
        	// ask again unless cancelled
        	else if (returnVal != TIFileChooser.CANCEL_OPTION) {
        	    continue;
        	}
        	// Reached after a cancel, after an open, and after a rejected name.
        	return;
        }
    }
}
