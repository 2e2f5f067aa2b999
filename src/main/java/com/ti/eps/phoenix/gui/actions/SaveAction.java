/*
 * Base for the save actions: it supplies the chooser flow that picks a target file and the
 * read-only check, while subclasses do the actual native write. The chosen file's folder is stored
 * under lastSaveDir, which the open action also reads as its starting folder. Callers must check
 * showFileSaveDialog's return value before relying on getDocumentFile.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.utils.CustomFileFilter;
import com.ti.eps.phoenix.utils.MessageUtils;
import com.ti.eps.phoenix.utils.PlatformManagement;
import com.ti.eps.phoenix.utils.TIFileChooser;
import com.ti.eps.phoenix.utils.UserPropertyManagement;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SaveAction extends BaseAbstractAction {

	private static final long serialVersionUID = -1645943509145567681L;

	public SaveAction(Gui gui, String text) {
        super(gui, text);
    }
    
    /**
     * Shows the save chooser and, on approval, sets this window's document file. Nothing is
     * written to disk here. Returns false on cancel or any other chooser result, on a read-only
     * target or when overwrite is refused.
     */
    public boolean showFileSaveDialog() {
        Application app = Application.getINSTANCE();
        JFrame frame = mGui.getMainFrame();
        
        String parentDir = UserPropertyManagement.getUserProperty("lastSaveDir");
        // A missing or empty stored folder falls back to the application directory.
        if (parentDir == null || parentDir.equals("")) {
            parentDir = app.getApplicationDir().getPath();
        }
        TIFileChooser chooser = new TIFileChooser(parentDir,
                TIFileChooser.SAVE_DIALOG, PlatformManagement.ksMacPlatform);
        chooser.setMultiSelectionEnabled(false);
        chooser.setDialogTitle(MessageUtils.lookupMessage("documentSaveDialog.title"));

        String extension = MessageUtils.lookupMessage("documentSaveDialog.fileFilter.ext");
        String description = MessageUtils.lookupMessage("documentSaveDialog.fileFilter.desc");
        
        chooser.addFilter(extension, description);
        // Suggests the document title as the file name.
        chooser.setSelectedFile(new File(mGui.getDocumentTitle()));
        
        int returnVal = chooser.showDialog(frame);
        if (returnVal == TIFileChooser.APPROVE_OPTION) {
            // save dialog approved - do the save
            File saveTo = chooser.getSelectedFile(); 
            String ext = CustomFileFilter.getExtension(saveTo);
            // The extension is appended after a dot whenever the exact resource extension is
            // absent. For example, "lesson" becomes "lesson." plus the extension, and "lesson.txt"
            // keeps its ".txt" with the extension added after it. The comparison is
            // case-sensitive, so an upper-case variant is extended too.
            if (ext == null || !ext.equals(extension)) {
                File newFile = new File(saveTo.toString().concat(".").concat(extension));
                saveTo = newFile;
            }
            // Existence is tested after the extension is added, so the overwrite prompt names the
            // final file.
            if (saveTo.exists()) {
                // readOnly has already shown its own warning, so this path simply stops without a
                // second message.
                if (readOnly(saveTo)) {
                    return false;
                }
                int ret = JOptionPane.showConfirmDialog(
                        frame, 
                        MessageUtils.formatMessage("documentSaveDialog.overwriteOption.text", saveTo.getName()), 
                        MessageUtils.lookupMessage("documentSaveDialog.title"), 
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                // Only an explicit Yes replaces the file; No or closing the prompt stops the save.
                if (ret != JOptionPane.YES_OPTION) 
                    return false;
            }
            
            // The only place the Gui's document file changes. Every false return leaves it as it
            // was.
            mGui.setDocumentFile(saveTo);
            
            // Called after setDocumentFile, so a title derived from the file sees the new one.
            mGui.updateTitle();
            
            // save default dir
            UserPropertyManagement.setUserProperty("lastSaveDir", saveTo.getParent());
        }
        else {
            // Covers cancel and any other non-approve chooser result. No state is touched.
            return false;
        }
        
        return true;
    }
    
    // warns and returns true if the file is not writable
    public boolean readOnly(File saveTo) {
        // A null file returns false with no warning.
        if (saveTo != null) {
            // File.canWrite is also false for a path that does not exist, so a missing file is
            // reported as read-only here.
            if (!saveTo.canWrite()) {
                JFrame frame = mGui.getMainFrame();
                JOptionPane.showMessageDialog(
                    frame, 
                    MessageUtils.formatMessage("documentSaveDialog.fileReadOnly.text", saveTo.getName()), 
                    MessageUtils.lookupMessage("documentSaveDialog.title"), 
                    JOptionPane.WARNING_MESSAGE);
                return true;
            }
        }
        return false;
    }
    
}
