/*
 * Shows a dialog that asks the user to choose phone activation or a trial, and records the choice
 * in userChoice for the caller. The constructor builds and shows the whole dialog through init, so
 * the dialog appears before the constructor returns. The caller then reads the result with
 * getUserChoice. The radio-button actions update userChoice as the user clicks, Next overwrites it
 * from the phone button's state, and Cancel resets it to USER_CANCEL. When the native trial count
 * is zero, the trial option is disabled and the shared usage data is marked as expired.
 */
package com.ti.eps.activation;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.jni.Activation;
import com.ti.eps.phoenix.utils.EscapeDialog;
import com.ti.eps.phoenix.utils.GuiUtils;
import com.ti.eps.phoenix.utils.MessageUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SpringLayout;

/**
 * Purpose: Allows the user to choose between the different methods of performing the activation
 */
public class ActivateOptionsDialog extends EscapeDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * These are the codes stored in userChoice. Only PHONE_ACTIVATE, TRIAL_ACTIVATE and
	 * USER_CANCEL are ever assigned in this dialog.
	 */
	public static int INTERNET_ACTIVATE = 0;
	public static int PORTAL_ACTIVATE = 1;
	public static int PHONE_ACTIVATE = 2;
	public static int TRIAL_ACTIVATE = 3;
	public static int USER_CANCEL = -1;

	private JRadioButton phoneBtn;
	private int userChoice;
	private JFrame jframe;

	public ActivateOptionsDialog(JFrame jframe) {
		super(jframe, true);
		this.jframe = jframe;
		// Starts as USER_CANCEL, so a caller that reads the choice before Next has run sees a
		// cancel.
		this.userChoice = USER_CANCEL;
		init();
	}
	
	/**
	 * Initialize the GUI for the activation options dialog
	 */
	private void init() {
		setTitle(MessageUtils.lookupMessage("app.activationOptions.title"));

		SpringLayout layout = new SpringLayout();
		JPanel panel = new JPanel(layout);
		getContentPane().add(panel);

		JLabel sideImage = new JLabel(GuiUtils
				.createImageIcon("phxCASSideImage.png"));
		panel.add(sideImage);
		layout.putConstraint(SpringLayout.WEST, sideImage, 0,
				SpringLayout.WEST, panel);
		layout.putConstraint(SpringLayout.NORTH, sideImage, 0,
				SpringLayout.NORTH, panel);

		JSeparator separator = new JSeparator();
		separator.setSize(400, 2);
		separator.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		panel.add(separator);
		layout.putConstraint(SpringLayout.WEST, separator, 5,
				SpringLayout.WEST, panel);
		layout.putConstraint(SpringLayout.NORTH, separator, 1,
				SpringLayout.SOUTH, sideImage);
		layout.putConstraint(SpringLayout.EAST, separator, 5,
				SpringLayout.EAST, panel);

		JLabel introLabel = new JLabel(MessageUtils.lookupMessage(
				"app.activationOptions.intro.text"));
		panel.add(introLabel);
		layout.putConstraint(SpringLayout.EAST, introLabel, -12,
				SpringLayout.EAST, panel);
		layout.putConstraint(SpringLayout.WEST, introLabel, 15,
				SpringLayout.EAST, sideImage);
		layout.putConstraint(SpringLayout.NORTH, introLabel, 5,
				SpringLayout.NORTH, panel);

		// Clicking a radio button stores its code at once. Next recomputes the code from the
		// selection anyway.
		final Action phoneActivateAction = new AbstractAction(
				MessageUtils.lookupMessage("app.activationOptions.phoneActivateBtn.text")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt) {
				userChoice = PHONE_ACTIVATE;
			}
		};

		final Action trialAction = new AbstractAction(MessageUtils
				.lookupMessage("app.activationOptions.trialBtn.text")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt) {
				userChoice = TRIAL_ACTIVATE;
			}

		};

		phoneBtn = new JRadioButton(phoneActivateAction);
		JRadioButton trialBtn = new JRadioButton(trialAction);
		panel.add(phoneBtn);
		layout.putConstraint(SpringLayout.WEST, phoneBtn, 15,
				SpringLayout.EAST, sideImage);
		layout.putConstraint(SpringLayout.NORTH, phoneBtn, 0,
				SpringLayout.SOUTH, introLabel);
		panel.add(trialBtn);
		layout.putConstraint(SpringLayout.WEST, trialBtn, 15,
				SpringLayout.EAST, sideImage);
		layout.putConstraint(SpringLayout.NORTH, trialBtn, 0,
				SpringLayout.SOUTH, phoneBtn);

		// Zero days left means the trial is used up. The trial button is greyed out and the expiry
		// is recorded in the application-wide usage data, just by opening this dialog.
		int trialDays = Activation.getTrialLeft();
		if (trialDays==0)
		{
			trialBtn.setEnabled(false);
			Application.getINSTANCE().getAppUsageData().setTrialExpired(true);
		}

		JButton nextButton = new JButton(MessageUtils
				.lookupMessage("app.activationOptions.nextButton.text"));
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// onNext must run before dispose, so that userChoice reflects the selected radio
				// button when the caller reads it.
				onNext();
				ActivateOptionsDialog.this.dispose();
			}
		});
		panel.add(nextButton);
		// Next sits 200 pixels to the right of the side image. Like Cancel, it sits 10 pixels
		// above the image's bottom, so both buttons line up along the image.
		layout.putConstraint(SpringLayout.WEST, nextButton, 200,
				SpringLayout.EAST, sideImage);
		layout.putConstraint(SpringLayout.SOUTH, nextButton, -10,
				SpringLayout.SOUTH, sideImage);

		JButton cancelButton = new JButton(MessageUtils
				.lookupMessage("app.activationOptions.cancelButton.text"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				userChoice = USER_CANCEL;
				onCancel();
			}
		});
		panel.add(cancelButton);
		layout.putConstraint(SpringLayout.WEST, cancelButton, 5,
				SpringLayout.EAST, nextButton);
		layout.putConstraint(SpringLayout.SOUTH, cancelButton, -10,
				SpringLayout.SOUTH, sideImage);

		// Tying the panel's east and south edges to Cancel gives pack a preferred size: 10 pixels
		// to the right of Cancel and 5 below it.
		layout.putConstraint(SpringLayout.EAST, panel, 10, SpringLayout.EAST,
				cancelButton);
		layout.putConstraint(SpringLayout.SOUTH, panel, 5, SpringLayout.SOUTH,
				cancelButton);

		// Grouping makes the two radio buttons mutually exclusive. Preselecting phone means one
		// button is always selected, so Next yields PHONE_ACTIVATE even when the trial button is
		// disabled.
		ButtonGroup group = new ButtonGroup();
		group.add(phoneBtn);
		group.add(trialBtn);
		phoneBtn.setSelected(true);

		// The window's own close control does nothing, so pressing it leaves userChoice untouched.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
		setVisible(true);
	}

	private void onCancel() {
		dispose();
	}

	/**
	 * Maps the radio state to a code: phone selected gives PHONE_ACTIVATE, and anything else gives
	 * TRIAL_ACTIVATE.
	 */
	public void onNext() {
		if (phoneBtn.isSelected()) {
			userChoice = PHONE_ACTIVATE;
		}
		else
			userChoice = TRIAL_ACTIVATE;
	}
	

	/**
	 * Returns the next GUI dialog to invoke based on what the last user choice was.  the user choice
	 * should be one of the constants provided within this class.
	 */
	public int getUserChoice() {
		// Returns USER_CANCEL after Cancel; otherwise returns the last code set by Next or by a
		// radio click.
		return userChoice;
	}
}
