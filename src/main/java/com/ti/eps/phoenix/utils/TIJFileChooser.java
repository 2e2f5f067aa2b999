/*
 * Gives a file chooser, built with one custom filter, two changes from the standard one. Pressing
 * Enter on the cancel button cancels instead of approving. Open dialogs approve as usual; any
 * other dialog type checks the chosen path before approving. The chosen file is stored in selFile
 * by approveSelection, and the error dialog and open-file check read it from there, so they are
 * only called after it is set.
 */
package com.ti.eps.phoenix.utils;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.gui.Gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Improve on the standard {@link JFileChooser} implementation by fixing
 * a problem with how the "cancel" button functions. By default, pressing
 * the ENTER key in the file chooser when the cancel button has the focus
 * causes the dialog to validate the current selection and then closes it.
 */
class TIJFileChooser extends JFileChooser
{
    private static final long serialVersionUID = 1L;
    /**
     * Set only in approveSelection, for non-open dialogs; until then it is null.
     */
    private File selFile;
    /**
     * The cancel button is found by comparing labels, so this must equal the label the
     * look-and-feel gives it; the constructor replaces the default from UIManager.
     */
    private String cancelButtonText = "Cancel";
    
    public TIJFileChooser(CustomFileFilter cff)
    {
        super();
        addChoosableFileFilter(cff);
        // The whole rebinding is best-effort: if the lookup or key mapping throws, including when
        // no button matches and null comes back, the catch keeps the chooser with its default
        // keys.
        try
        {
            // Must be read before findCancelButton runs, since that search compares against this
            // value.
            cancelButtonText = UIManager.getString("FileChooser.cancelButtonText");
            final JButton cancel = findCancelButton(this);
            // Undo the default behavior of the "Enter" key when the "Cancel" 
            // button has focus. Force it to be just like clicking the Cancel 
            // button.
            cancel.getActionMap().put("force-cancel", new AbstractAction()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    cancelSelection();
                }
            });
            // The WHEN_FOCUSED map applies only while the cancel button itself has focus, so Enter
            // elsewhere in the chooser is unaffected.
            cancel.getInputMap(JComponent.WHEN_FOCUSED).put(                                                                                                
                    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "force-cancel");
        }
        catch (Throwable th)
        {
            // Ignore. Don't want this to interfere with normal operation.
        }
    }
    
    /**
     * Depth-first search in child order, returning the first JButton whose text matches; buttons
     * are not searched inside, non-JComponent children are skipped, and null means no match.
     */
    private JButton findCancelButton(JComponent comp)
    {
        if(null == comp)
            return null;

        if(comp instanceof JButton)
        {
            JButton btn = (JButton) comp;
            String btnText = btn.getText();
            if(btnText != null && btnText.equals(cancelButtonText))
            {
                return (JButton) comp;
            }
        }
        else
        {
            Component [] children = comp.getComponents();
            JButton button = null;
            for (int i=0;i<children.length;i++)
            {		
                if(children[i] instanceof JComponent)
                {
                    button = findCancelButton((JComponent)children[i]);
                    if (button != null)
                    {
                        return button;
                    }
                }
            }
        }
                    
        return null;
    }

    @Override
    public void approveSelection()
    {
        // Open dialogs skip every check below.
        if(getDialogType() == JFileChooser.OPEN_DIALOG)
        {
            super.approveSelection();
            return;
        }
        
        selFile = getSelectedFile();
        // Pre-check the filename
        FilePathValidator vdt = new FilePathValidator(selFile);
        if (vdt.containsIllegalCharacters())
        {
            showFilePathErrorDialog("documentSaveDialog.invalidCharactersInFileName.text");
        }
        else if (!vdt.isFileNameLengthValid())
        {
            showFilePathErrorDialog("documentSaveDialog.fileNameTooLong.text");
        }
        else if (!vdt.isPathLengthValid())
        {
            showFilePathErrorDialog("documentSaveDialog.fileNameTooLong.text");
        }
        else if (vdt.isIllegalName())
        {
            showFilePathErrorDialog("documentSaveDialog.invalidFileName.text");
        }
        else if (isFileOpenForEdit())
        {
            showFilePathErrorDialog("documentSaveDialog.fileAlreadyOpen.text");
        }
        else
        {
            super.approveSelection();
        }
    }
    
    private void showFilePathErrorDialog(String reason)
    {
        // reason is a message key, filled in with the chosen file's name; the title comes from its
        // own key.
        JOptionPane.showMessageDialog(TIJFileChooser.this, 
            MessageUtils.formatMessage(reason, selFile.getName()), 
            MessageUtils.lookupMessage("documentSaveDialog.title"),
            JOptionPane.WARNING_MESSAGE);        
    }
    
    private boolean isFileOpenForEdit()
    {
        Application app = Application.getINSTANCE();
        Gui gui = app.getGuiForFile(selFile);
        return gui != null;
    }
}
