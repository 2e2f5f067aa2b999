package com.ti.eps.phoenix.jni;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.utils.MessageUtils;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * A utility class containing methods for creating JDialogs.
 */
public class DialogManager {
	
    /**
     * Implemented in native code; nothing in this class calls it.
     */
    public static native void DM_Init();
    
	/**
	 * Displays a JOptionPane dialog to let the user either save changes, discard
	 * changes or Cancel.
	 * 
	 * @return One of the JOptionPane constants:
	 * YES_OPTION
	 * NO_OPTION
	 * CANCEL_OPTION
	 * CLOSED_OPTION
	 */
	public static int saveConfirmDialog() {
		int result=-1;
		
		try {
			result = JOptionPane.showConfirmDialog(
					null, 
					MessageUtils.lookupMessage("windowClosing.promptToSave"), 
					MessageUtils.lookupMessage("documentSaveDialog.title"), 
					JOptionPane.YES_NO_CANCEL_OPTION);				
		} catch (Throwable t) {
			t.printStackTrace();
			// Any Throwable from the lookup or the dialog is reported as a closed window, so
			// callers never get the initial -1.
			result = JOptionPane.CLOSED_OPTION;
		}
		return result;
	}
	
	
	/**
	 * Displays JOptionPane dialog to confirm whether the user
	 * wants to delete the currently selected problem.
	 * 
	 * @return One of the JOptionPane constants:
	 * OK_OPTION
	 * CANCEL_OPTION
	 * CLOSED_OPTION
	 */
	public static int deleteProblemConfirmDialog() {
		int result=-1;
		
		try {
			result = JOptionPane.showConfirmDialog(
					null, 
					MessageUtils.lookupMessage("problemDelete.promptToDelete"), 
					MessageUtils.lookupMessage("problemDelete.title"), 
					JOptionPane.OK_CANCEL_OPTION);				
		} catch (Throwable t) {
			t.printStackTrace();
			// As with the save prompt, a failure reads as CLOSED_OPTION, which callers must treat
			// like a cancel rather than a delete.
			result = JOptionPane.CLOSED_OPTION;
		}
		return result;
	}
	
	/**
	 * show paste conflict dialog
	 * @return One of the JOptionPane constants
	 */
	public static int pasteConflictConfirmDialog() {
		int result = -1;
		
		try {
			result = JOptionPane.showConfirmDialog(
					null, 
					MessageUtils.lookupMessage("There is a conflict with the existing variables in symbol table. Do you want to replace?"), 
					MessageUtils.lookupMessage("Paste Conflict"), 
					JOptionPane.YES_NO_CANCEL_OPTION);				
		} catch (Throwable t) {
			t.printStackTrace();
			result = JOptionPane.CLOSED_OPTION;
		}
		return result;
	}
	/**
	 * Shows a message dialog with up to three custom buttons.
	 * 
	 * @param title
	 * @param msg
	 * @param btnTxt1
	 * @param btnId1
	 * @param btnTxt2
	 * @param btnId2
	 * @param btnTxt3
	 * @param btnId3
	 * @return the id of the chosen button
	 */
	public static int show3BtnMsg(String title, String msg,
			String btnTxt1,int btnId1,String btnTxt2,int btnId2,String btnTxt3,int btnId3)
	{
		JFrame frame = null;
		// frame stays null when the current document has no GUI; JOptionPane then falls back to
		// its default frame.
		final Gui gui = Application.getINSTANCE().guiFromDocHandle(Application
				.getINSTANCE().getCurrentDocHandle());
		if (gui != null) {
			frame = gui.getMainFrame();
		}
		int result;
		try {
			Object[] options;
			int buttonTypes;
			Object defaultOption;

			// A button counts as absent when its text is null or empty or its id is -1. If the
			// third is present, all three are shown even when the second is blank.
			if (btnTxt3 == null
					|| "".equals(btnTxt3) || btnId3 == -1) {
				if (btnTxt2 == null
						|| "".equals(btnTxt2) || btnId2 == -1) {
					options = new Object[1];
					options[0] = btnTxt1;
					// With a non-null options array JOptionPane shows exactly those buttons, so
					// this option type does not change which buttons appear.
					buttonTypes = JOptionPane.YES_NO_OPTION;
					defaultOption = options[0];
				} else {
					options = new Object[2];
					options[0] = btnTxt1;
					options[1] = btnTxt2;
					buttonTypes = JOptionPane.YES_NO_OPTION;
					// The last button shown is the default, so Enter picks the second button here
					// and the third in the three-button case.
					defaultOption = options[1];
				}
			} else {
				options = new Object[3];
				options[0] = btnTxt1;
				options[1] = btnTxt2;
				options[2] = btnTxt3;
				buttonTypes = JOptionPane.YES_NO_CANCEL_OPTION;
				defaultOption = options[2];
			}

			// Returns the index of the chosen option (0, 1 or 2) or CLOSED_OPTION. The indexes
			// equal YES_OPTION, NO_OPTION and CANCEL_OPTION, which the switch below relies on.
			result = JOptionPane.showOptionDialog(frame, msg,

			title, buttonTypes, JOptionPane.INFORMATION_MESSAGE, null, options,
					defaultOption);
		} catch (Throwable t) {
			t.printStackTrace();
			/** Try to emulate cancel */
			result = JOptionPane.CANCEL_OPTION;
		}
		/**
		 * JOptionPane can return:
		 * 
		 * YES_OPTION NO_OPTION CANCEL_OPTION CLOSED_OPTION
		 * 
		 * CLOSED_OPTION is -1.
		 * 
		 * Return the custom button values. Anything other than the first
		 * two buttons is treated as the third button.
		 */
		switch (result) {
		case JOptionPane.YES_OPTION:
			result = btnId1;
			break;
		case JOptionPane.NO_OPTION:
			result = btnId2;
			break;
		case JOptionPane.CANCEL_OPTION:
		// Closing the window also lands here, so a one- or two-button dialog returns btnId3, which
		// is -1 if that is how the third button was marked absent.
		default:
			result = btnId3;
			break;
		}
		/** Give focus back to the card viewer */
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// gui is null when no document GUI was found; then there is nothing to refocus.
				if (gui != null) {
					gui.getCardViewer().requestFocus();
				}
			}
		});
		return result;	
	}


	/**
	 * Shows an input dialog with a single value spinner control.
	 * 
	 * @param title Title for the dialog
	 * @param msg Message to display in the dialog 
	 * @param label Label adjacent to the input control
	 * @param initialVal Initial value
	 * @param startRange Starting range of input value
	 * @param endRange End range of input value
	 * @return the entered values, or null if the dialog was cancelled
	 */
	public static DialogObject showSpinnerDialog(String title, String msg, String label, int initialVal, int startRange, int endRange)
	{
		JFrame frame = null;
		final Gui gui = Application.getINSTANCE().guiFromDocHandle(Application
				.getINSTANCE().getCurrentDocHandle());
		if (gui != null) {
			frame = gui.getMainFrame();
		}
		
		InputDialog inputDialog = new InputDialog(frame, title, msg);
		inputDialog.setName("GenericInputDialog");
		inputDialog.addSpinner(label, initialVal, startRange, endRange);
		// Blocks until the modal dialog closes; null means Cancel or the window was closed.
		DialogObject dialogObj = inputDialog.showDialog();

		return dialogObj;
	}
	
	
	/**
	 * Shows an input dialog with two value spinner controls.
	 * 
	 * @param title
	 * @param msg
	 * @param label1
	 * @param initialVal1
	 * @param startRange1
	 * @param endRange1
	 * @param label2
	 * @param initialVal2
	 * @param startRange2
	 * @param endRange2
	 * @return the entered values, or null if the dialog was cancelled
	 */
	public static DialogObject show2SpinnerDialog(String title, String msg, String label1, int initialVal1, int startRange1, int endRange1, String label2, int initialVal2, int startRange2, int endRange2)
	{
		JFrame frame = null;
		final Gui gui = Application.getINSTANCE().guiFromDocHandle(Application
				.getINSTANCE().getCurrentDocHandle());
		if (gui != null) {
			frame = gui.getMainFrame();
		}
		
		InputDialog inputDialog = new InputDialog(frame, title, msg);
		inputDialog.setName("Generic2SpinnerDialog");
		inputDialog.addSpinner(label1, initialVal1, startRange1, endRange1);
		inputDialog.addSpinner(label2, initialVal2, startRange2, endRange2);
		// Values come back in the order the spinners were added: label1 first, label2 second.
		DialogObject dialogObj = inputDialog.showDialog();

		return dialogObj;
	}
	
	/**
	 * 
	 * @param obj
	 * @return the values held by the dialog object
	 */
	public static int[] getArrayValues(DialogObject obj)
	{
		// obj must not be null; the spinner dialogs return null on cancel, so check before
		// calling.
		return obj.getValues();
	}
	
	
	 /** 
* Simple modal input dialog holding one or more number spinners.
*/
	private static class InputDialog extends JDialog {

		private static final long serialVersionUID = 7641599806895934138L;
		private DialogObject mDialogObject;
		private Vector<JSpinner> mSpinners;
		private Box mSpinnerBox;

		public InputDialog(JFrame owner, String title, String message) {
			super(owner);
			// mSpinners is assigned after init; this only works because init reads it inside the
			// OK listener, which runs later.
			init(title, message);
			mSpinners = new Vector<JSpinner>();
		}

		private void init(String title, String message) {
			Box box = Box.createHorizontalBox();

			JButton okButton = new JButton(MessageUtils
					.lookupMessage("inputDialog.okButton"));
			okButton.setName("inputDialog.okButton");
			
			
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					 
					int [] values = new int[mSpinners.size()];
					int j = 0;
					for (JSpinner spinner : mSpinners)
					{
						// The cast holds because every model is built from int arguments and so
						// holds Integer values.
						values[j++] = (Integer) spinner.getValue();
					}
					
					// Set only on OK. Cancel and closing the window leave it null, which
					// showDialog returns.
					mDialogObject = new DialogObject(values);
					dispose();
				}
			});

			JButton cancelButton = new JButton(MessageUtils
					.lookupMessage("inputDialog.cancelButton"));
			cancelButton.setName("inputDialog.cancelButton");
			cancelButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					dispose();
				}

			});

			box.add(Box.createHorizontalGlue());
			box.add(okButton);
			box.add(cancelButton);

			// Modal, so setVisible in showDialog blocks until one of the buttons calls dispose.
			setModal(true);
			setTitle(title);
			setResizable(false);
			
			setLayout(new BorderLayout());
			
			mSpinnerBox = Box.createVerticalBox();
			mSpinnerBox.setName("inputDialog.inputBox");
			
			// Without a message the box gets an empty border instead of a title.
			if (null != message)
			{
				mSpinnerBox.setBorder(BorderFactory
					.createTitledBorder(message));
			}
			else
			{
				mSpinnerBox.setBorder(BorderFactory.createEmptyBorder());
			}
			
			add(mSpinnerBox);
			add(box, BorderLayout.SOUTH);
			
		}

		
		public void addSpinner(String labelName, int initialVal, int startRange, int endRange)
		{
			Box box = Box.createHorizontalBox();
			
			// SpinnerNumberModel throws IllegalArgumentException unless startRange <= initialVal
			// <= endRange. Step size is 1.
			SpinnerModel model = new SpinnerNumberModel(initialVal, startRange, endRange, 1);
			JSpinner spinner = new JSpinner(model);

			box.add(Box.createHorizontalStrut(10));
			box.add(new JLabel(labelName));
			box.add(Box.createHorizontalStrut(10));
			box.add(spinner);
			box.add(Box.createHorizontalStrut(10));

			
			// Since we may have multiple spinners, we need a vector to hold them
			// in order to get them back when the user clicks OK.
			mSpinners.add(spinner);
			mSpinnerBox.add(box);
			mSpinnerBox.add(Box.createVerticalStrut(20));
		}

		public DialogObject showDialog() {
			pack();
			// Centers on the screen, not on the owner. A 300x200 dialog on a 1920x1080 screen goes
			// to (810, 440).
			setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2
					- this.getSize().width / 2,
					Toolkit.getDefaultToolkit().getScreenSize().height / 2
							- this.getSize().height / 2);
			setVisible(true);
			// Read after the blocking setVisible returns, so it reflects how the dialog was
			// closed.
			return mDialogObject;
		}

	}
}
