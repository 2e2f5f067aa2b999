/*
 * Offers one file-chooser interface over two implementations, picked once by the constructor's
 * isMac flag: an AWT FileDialog with a CustomFilenameFilter, or a TIJFileChooser with a
 * CustomFileFilter. Setters record the title, the filter and the accept-all choice, and showDialog
 * applies them each time it opens the dialog. The approved file is stored and returned by
 * getSelectedFile. On the Swing path, a save dialog also uses it to pre-fill the chooser.
 */
package com.ti.eps.phoenix.utils;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

public class TIFileChooser {

	public static int OPEN_DIALOG = 0;

	public static int SAVE_DIALOG = 1;

	/**
	 * These values equal the JFileChooser approve and cancel codes, so the Swing branch can return
	 * its chooser's result directly.
	 */
	public static int APPROVE_OPTION = 0;

	public static int CANCEL_OPTION = 1;

	private static final String NAV_PACKAGES = "apple.awt.use-file-dialog-packages";

	private boolean isMac;

	private String parentDir;

	private int dialogType;

	private String title;

	private boolean acceptAllFilter;

	private CustomFileFilter customFileFilter;

	private CustomFilenameFilter customFilenameFilter;

	private File selectedFile;

	private TIJFileChooser chooser;

	public TIFileChooser(String parentDir, int dialogType, boolean isMac) {
		this.parentDir = parentDir;
		this.dialogType = dialogType;
		this.isMac = isMac;
		// Only the filter for the chosen platform is created, so the other filter field stays null
		// and every later method has to branch on isMac the same way.
		if (isMac) {
			customFilenameFilter = new CustomFilenameFilter();
		} else {
			customFileFilter = new CustomFileFilter();
			chooser = new TIJFileChooser(customFileFilter);
		}
	}

	public void setMultiSelectionEnabled(boolean enabled) {
	}

	public void setDialogTitle(String title) {
		this.title = title;
	}

	public void setAcceptAllFileFilterUsed(boolean accept) {
		acceptAllFilter = accept;
	}

	public void addFilter(String extension, String description) {
		if (isMac) {
			customFilenameFilter.addExtension(extension);
			customFilenameFilter.setDescription(description);
		} else {
			customFileFilter.addExtension(extension);
			customFileFilter.setDescription(description);
		}
	}

	public int showDialog(Frame frame) {
		int returnVal = CANCEL_OPTION;
		String filename = null;
		String directory = null;
		if (isMac) {
			int mode = FileDialog.LOAD;
			String name;
			if (dialogType == SAVE_DIALOG) {
				mode = FileDialog.SAVE;
				name = "SaveDialog"; //$NON-NLS-1$
			} else
				name = "Open Dialog";
			FileDialog fd = new FileDialog(frame, title, mode);
			fd.setName(name);
			fd.setDirectory(parentDir);
			fd.setFilenameFilter(customFilenameFilter);
			System.setProperty(NAV_PACKAGES, "false");
			// FileDialog is modal, so this call returns only after the user closes it; a null file
			// name means the dialog was cancelled.
			fd.setVisible(true);
			filename = fd.getFile();
			if (filename != null) {
				directory = fd.getDirectory();
				selectedFile = new File(directory + File.separator + filename);
				returnVal = APPROVE_OPTION;
			}
		} else {
			chooser.setCurrentDirectory(new File(parentDir));
			chooser.setMultiSelectionEnabled(false);
			chooser.setDialogTitle(title);
			chooser.setFileFilter(customFileFilter);
			chooser.setAcceptAllFileFilterUsed(acceptAllFilter);
			if (dialogType == OPEN_DIALOG) {
				chooser.setName("OpenDialog"); //$NON-NLS-1$
				// The Swing result is passed through unchanged and may also be
				// JFileChooser.ERROR_OPTION.
				returnVal = chooser.showOpenDialog(frame);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					selectedFile = chooser.getSelectedFile();
				}
			} else {
				chooser.setName("SaveDialog"); //$NON-NLS-1$
				// Pre-fills the save dialog with the last approved or caller-set file, so repeated
				// saves start from the previous name.
				chooser.setSelectedFile(getSelectedFile());
				returnVal = chooser.showSaveDialog(frame);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					selectedFile = chooser.getSelectedFile();
				}
			}
		}
		return returnVal;
	}

	public File getSelectedFile() {
		return this.selectedFile;
	}

	public void setSelectedFile(File selectedFile) {
		this.selectedFile = selectedFile;
	}

}
