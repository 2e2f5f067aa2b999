/*
 * Reminds the user that the application is not yet activated, shows how many trial days remain,
 * and offers phone activation or continuing the trial. The day count passed to the constructor
 * only fills in the label texts. The native trial query decides whether the trial option can be
 * used. The radio actions write the choice to userChoice; OK simply closes the dialog, while
 * Cancel ends the whole process. The dialog is built and shown from inside the constructor, and
 * getUserChoice then reports the result.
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
 * Purpose:  To inform the user if application usage dialog if application is not activated 
 */
public class ActivationReminderDialog extends EscapeDialog {
	public static int INTERNET_ACTIVATE = 0;
	public static int PORTAL_ACTIVATE = 1;
	public static int PHONE_ACTIVATE = 2;
	public static int TRIAL_ACTIVATE = 3;
	public static int USER_CANCEL = -1;

	private static final long serialVersionUID = 1L;

	/**
	 * Callers read userChoice. activationChosen tracks the same choice and is read only by onOK.
	 */
	private int userChoice;
	private int activationChosen;
	private int trialDaysLeft;

	private JFrame jframe;

	public ActivationReminderDialog(JFrame jframe, int numDaysLeft) {
		super(jframe, true);
		this.jframe = jframe;
		this.trialDaysLeft = numDaysLeft;
		this.userChoice = USER_CANCEL;

		init();
	}

	private void init() {
		// Defaults to phone activation, matching the preselected radio button, so pressing OK
		// without clicking anything reports PHONE_ACTIVATE. This overrides the USER_CANCEL set in
		// the constructor.
		userChoice = activationChosen = PHONE_ACTIVATE;

		setTitle(MessageUtils.lookupMessage("app.activationRemider.title"));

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

		// Puts the caller's day count into the message. For example, a numDaysLeft of 5 puts 5
		// into both this label and the trial button's text.
		JLabel introLabel = new JLabel(MessageUtils.formatMessage(
				"app.activationRemider.intro.text", trialDaysLeft));
		panel.add(introLabel);
		layout.putConstraint(SpringLayout.EAST, introLabel, -12,
				SpringLayout.EAST, panel);
		layout.putConstraint(SpringLayout.WEST, introLabel, 15,
				SpringLayout.EAST, sideImage);
		layout.putConstraint(SpringLayout.NORTH, introLabel, 5,
				SpringLayout.NORTH, panel);

		final Action phoneActivateAction = new AbstractAction(
				MessageUtils
						.lookupMessage("app.activationRemider.phoneActivateBtn.text")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt) {
				userChoice = activationChosen = PHONE_ACTIVATE;
			}
		};

		final Action trialAction = new AbstractAction(MessageUtils.formatMessage(
				"app.activationRemider.trialBtn.text", trialDaysLeft)) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt) {
				userChoice = activationChosen = TRIAL_ACTIVATE;
			}
		};

		JRadioButton phoneBtn = new JRadioButton(phoneActivateAction);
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

		// Uses the native count rather than trialDaysLeft. A zero here disables the trial button
		// and marks the shared usage data as expired, whatever number the label shows.
		int trialDays = Activation.getTrialLeft();
		if (trialDays == 0) {
			trialBtn.setEnabled(false);
			Application.getINSTANCE().getAppUsageData().setTrialExpired(true);
		}

		JButton okButton = new JButton(MessageUtils
				.lookupMessage("app.activationRemider.okButton.text"));
		// OK only disposes the dialog. userChoice keeps whatever value the radio actions or init
		// last set.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ActivationReminderDialog.this.dispose();
			}
		});
		panel.add(okButton);
		layout.putConstraint(SpringLayout.WEST, okButton, 205,
				SpringLayout.EAST, sideImage);
		layout.putConstraint(SpringLayout.SOUTH, okButton, -10,
				SpringLayout.SOUTH, sideImage);

		JButton cancelButton = new JButton(MessageUtils
				.lookupMessage("app.activationRemider.cancelButton.text"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// USER_CANCEL is stored, but onCancel then exits the JVM with status 0, so no
				// caller reads it through this path.
				userChoice = USER_CANCEL;
				onCancel();
			}
		});
		panel.add(cancelButton);
		layout.putConstraint(SpringLayout.WEST, cancelButton, 5,
				SpringLayout.EAST, okButton);
		layout.putConstraint(SpringLayout.SOUTH, cancelButton, -10,
				SpringLayout.SOUTH, sideImage);

		layout.putConstraint(SpringLayout.EAST, panel, 10, SpringLayout.EAST,
				cancelButton);
		layout.putConstraint(SpringLayout.SOUTH, panel, 5, SpringLayout.SOUTH,
				cancelButton);

		ButtonGroup group = new ButtonGroup();
		group.add(phoneBtn);
		group.add(trialBtn);
		phoneBtn.setSelected(true);

		// The window's own close control does nothing, so the dialog is left through OK or Cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
		setVisible(true);
	}

	private void onCancel() {
		dispose();
		System.exit(0);
	}

	/**
	 * Closes this dialog first. For phone activation, it then opens PhoneInfoDialog with an
	 * expired flag that is true when the native count is zero or below; for example, 0 or -1 days
	 * left both count as expired.
	 */
	private void onOK() {
		if (activationChosen == PHONE_ACTIVATE) {
			dispose();
			int trialLeft = Activation.getTrialLeft();

			boolean trialExpired = trialLeft <= 0;

			// Send trial expired flag to phone dialog
			PhoneInfoDialog dialog = new PhoneInfoDialog(jframe, trialExpired);
		} else
			dispose();
	}

	/**
	 * Returns PHONE_ACTIVATE or TRIAL_ACTIVATE, depending on which radio button was clicked last.
	 * The default is PHONE_ACTIVATE.
	 */
	public int getUserChoice() {
		return userChoice;
	}
}
