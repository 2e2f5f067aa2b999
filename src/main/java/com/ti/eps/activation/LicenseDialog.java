/*
 * Shows a license agreement, read from an RTF file chosen by user type and system language, and
 * records whether the user agreed to it. The constructor runs init, which builds the layout,
 * resolves the file path, loads the text into a read-only editor and then shows the dialog.
 * Because the dialog is modal, setVisible returns only after Agree or Disagree disposes it. If the
 * resolved file is missing, the dialog is never shown, agree stays false and the application's
 * missing-files error is raised. Callers read the outcome with isAgree after the constructor
 * returns.
 */
package com.ti.eps.activation;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.utils.GuiUtils;
import com.ti.eps.phoenix.utils.MessageUtils;
import com.ti.eps.phoenix.utils.UserPropertyManagement;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SpringLayout;
import javax.swing.text.BadLocationException;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Purpose: The purpose of this class is to display to the user the various
 *          licensing terms and agreements.  
 */
public class LicenseDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger("LicenseDialog");
	
	/**
	 * User-type codes passed to the constructor. getLicenseFilename matches them to choose the
	 * license file's prefix.
	 */
	public static int SINGLE_USER = 1;
	public static int SCHOOL_USER = 2;

	private JEditorPane editor = null;
	private RTFEditorKit rtf = null;
	private int userType;
	private boolean agree;
	private JFrame jframe;
	

	public LicenseDialog(JFrame jframe, int userType) {
		super(jframe, true);
		this.jframe = jframe;
		this.userType = userType;
		// Defaults to false, so every path except Agree leaves the user as not agreeing, including
		// a missing file.
		agree = false;
		init();
	}

    /**
     * Initialize the GUI for the LicenseDialog
     */	
	private void init() 
	{
		setTitle(MessageUtils.lookupMessage("app.licenseDialog.title"));
		setResizable(true);

		SpringLayout layout = new SpringLayout();
		JPanel panel = new JPanel(layout);
		getContentPane().add(panel);
		
		JLabel sideImage = new JLabel(GuiUtils.createImageIcon("phxCASSideImage.png"));
		panel.add(sideImage);
		layout.putConstraint(SpringLayout.WEST, sideImage,  0, SpringLayout.WEST, panel);
		layout.putConstraint(SpringLayout.NORTH, sideImage, 0, SpringLayout.NORTH, panel);

		JSeparator separator = new JSeparator();
		separator.setSize(400, 2);
		separator.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		panel.add(separator);
		layout.putConstraint(SpringLayout.WEST, separator,  5, SpringLayout.WEST, panel);
		layout.putConstraint(SpringLayout.NORTH, separator, 1, SpringLayout.SOUTH, sideImage);
		layout.putConstraint(SpringLayout.EAST, separator,  5, SpringLayout.EAST, panel);
		
		JLabel introLabel = new JLabel(MessageUtils.formatMessage("app.licenseDialog.intro.text", ""));
		panel.add(introLabel);
		layout.putConstraint(SpringLayout.WEST, introLabel, 15, SpringLayout.EAST, sideImage);
		layout.putConstraint(SpringLayout.NORTH, introLabel, 5, SpringLayout.NORTH, panel);

		rtf = new RTFEditorKit();
		// The fixed preferred viewport of 295 by 222 pixels sets the scroll pane's size in the
		// layout, so long text scrolls instead of enlarging the dialog.
		editor = new JEditorPane()
		{
			private static final long serialVersionUID = 1L;
			
			@Override 
			public Dimension getPreferredScrollableViewportSize()
			{
				return new Dimension(295, 222);
			}
		};
		editor.setEditorKit(rtf);
		editor.setBackground(Color.white);
		editor.setEditable(false);

		JScrollPane scrollPane = new JScrollPane();
		// The vertical scrollbar is always shown, so the viewport width does not change when the
		// text overflows.
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.getViewport().add(editor);
		panel.add(scrollPane);
		layout.putConstraint(SpringLayout.WEST, scrollPane, 15, SpringLayout.EAST, sideImage);
		layout.putConstraint(SpringLayout.NORTH, scrollPane, 10, SpringLayout.SOUTH, introLabel);	

		JButton disagreeButton = new JButton(MessageUtils.lookupMessage("app.licenseDialog.disagreeButton.text"));
		disagreeButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				onDisagree();
			}
		});
		panel.add(disagreeButton);
		layout.putConstraint(SpringLayout.EAST, disagreeButton, -15,  SpringLayout.EAST, panel);
		layout.putConstraint(SpringLayout.SOUTH, disagreeButton, -10, SpringLayout.SOUTH, sideImage);
		
		JButton agreeButton = new JButton (MessageUtils.lookupMessage("app.licenseDialog.agreeButton.text"));
		agreeButton.addActionListener (new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				onAgree();
			}
		});
		panel.add(agreeButton);
		// Agree is placed 10 pixels to the left of Disagree, which is pinned 15 pixels from the
		// panel's right edge, so the pair stays right-aligned.
		layout.putConstraint(SpringLayout.EAST, agreeButton, -10,  SpringLayout.WEST, disagreeButton);
		layout.putConstraint(SpringLayout.SOUTH, agreeButton, -10, SpringLayout.SOUTH, sideImage);
		
		// The panel's extents follow the scroll pane and the Disagree button, which gives pack its
		// preferred size.
		layout.putConstraint(SpringLayout.EAST, panel,  10, SpringLayout.EAST, scrollPane);
		layout.putConstraint(SpringLayout.SOUTH, panel, 5, SpringLayout.SOUTH,  disagreeButton);
		
		// Check for missing files
		String filename = getLicenseFilename(userType);
		// The resolved path may be the English fallback, which getLicenseFilename does not check,
		// so the file's existence is tested here before loading.
		if(!(new File(filename).exists())) 
		{
			// File does not exist, shutdown application gracefully
			onDisagree();
			agree = false;
			
			LOG.severe("License files are missing, shutting down...");
			Application.getINSTANCE().displayMissingFilesError();
			// onDisagree has already disposed the dialog and cleared agree. Returning here skips
			// loading and setVisible, so the dialog never appears.
			return;
		}
		
		// Set cursor to WAIT_CURSOR while RTF document is partially loaded
		if (jframe instanceof JFrame)
			jframe.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// The owner shows a wait cursor for the whole load. The instanceof test is false for a
		// null owner, so the cursor calls are skipped in that case.
		loadDocument(filename);
		
		// Set cursor to DEFAULT_CURSOR
		if (jframe instanceof JFrame)
			jframe.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		// Ignoring the close control forces the user to press Agree or Disagree.
		setDefaultCloseOperation (JDialog.DO_NOTHING_ON_CLOSE);
		pack();
		GuiUtils.adjustLocation(this, jframe);
		// The dialog is modal, so this call blocks until onAgree or onDisagree disposes it, and
		// only then does the constructor return.
		setVisible(true);
	}
	
	/**
	 * Callback that occurs when the agree button is pressed
	 */
	private void onAgree () {
		agree = true;
		dispose();
	}
	
	/**
	 * Callback that occurs when the disagree button is pressed
	 */
	private void onDisagree() {
		agree = false;
		dispose();
	}

	/**
	 *  Returns filename of adequate license file based off system locale
	 * @param userType  identifies the type of user
	 * @return  the file path of the license file to use
	 */
	private String getLicenseFilename(int userType) 
	{
		// Builds install path + "license" + separator + prefix + language + ".rtf". For example,
		// SCHOOL_USER with a French default locale tries the school prefix plus "_fr.rtf", and if
		// that is absent, the same prefix plus "_en.rtf". An unrecognised userType leaves the
		// prefix empty, giving only the language code, such as "fr.rtf".
		Locale locale = Locale.getDefault();
		String filename = "";
		String tempFilename = "";
		String ext = ".rtf";
		
		String path = UserPropertyManagement.getInstallPath() + "license" + File.separatorChar;
		if (userType == SCHOOL_USER)
			filename = MessageUtils.lookupMessage("app.license.schoolUser.filename") + "_";
		else if (userType == SINGLE_USER)
			filename = MessageUtils.lookupMessage("app.license.singleUser.filename") + "_";
		
		tempFilename = path + filename + locale.getLanguage() + ext;
		if (!new File(tempFilename).exists())
		{
			LOG.info("License files ("+ tempFilename +") are missing, defaulting to English...");
			
			// The English path is returned without checking that it exists; init performs that
			// check.
			filename = path + filename + "en" + ext;
			LOG.info("Defaulting to English " + filename);
		}
		else
		{
			filename = tempFilename;
		}
			
		return filename;
	}

	/**
	 * Load a rtf document and write into the editor
	 * @param pathFilename  the path/filename of the file to load
	 */
	public void loadDocument(String pathFilename) 
	{
		try {	
			// Reads the RTF into the editor's document starting at offset 0. Resetting the caret
			// scrolls the view back to the top of the text.
			FileInputStream fi = new FileInputStream(pathFilename);
			
			rtf.read(fi, editor.getDocument(), 0);
			editor.setCaretPosition(0);
			
		} catch (FileNotFoundException e) {
			// Load failures are only printed, so the dialog still opens with whatever text was
			// read.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Return true if user agree to license or not
	 * @return true if user agreed to the license, false if the user did not
	 */
	public boolean isAgree() {
		// Returns false unless Agree was pressed. The value is only meaningful after the
		// constructor has returned.
		return agree;
	}
}
