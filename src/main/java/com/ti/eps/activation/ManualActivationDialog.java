/*
 * Builds a modal Swing dialog where the user types a serial number in four groups, a license
 * number in three groups and an activation ID, next to a read-only installation ID taken from the
 * native Activation layer. Next runs verify() and then verifyVersion(); if both pass, it only
 * hides the dialog and records USER_NEXT. The caller then reads getUserChoice() and may call
 * activate(), which installs the license and writes every field into the application's usage data.
 * versionType is filled during Next and read again by activate() and getVersionType(), so Next
 * must succeed before activate() gives a meaningful user type.
 */
package com.ti.eps.activation;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.jni.Activation;
import com.ti.eps.phoenix.utils.AppUsageData;
import com.ti.eps.phoenix.utils.EscapeDialog;
import com.ti.eps.phoenix.utils.GuiUtils;
import com.ti.eps.phoenix.utils.MessageUtils;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * This dialog pops up when the user wants to manually enter the serial numbers
 * and the activation ID.
 *
 */
public class ManualActivationDialog extends EscapeDialog
{
    public static int INTERNET_ACTIVATE=0;
    
    public static int PORTAL_ACTIVATE=1;
    
    public static int PHONE_ACTIVATE=2;
    
    public static int TRIAL_ACTIVATE=3;
    
    private static final long serialVersionUID = 1L;

    /**
     * Holds USER_CANCEL, USER_BACK or USER_NEXT. It starts as USER_CANCEL in both constructors, so
     * any way of leaving the dialog other than a successful Next or Back reads as a cancel.
     */
    private int userChoice;

    private JFrame jframe;

    private JTextField serialNum1, serialNum2, serialNum3, serialNum4;

    private JTextField licNum1, licNum2, licNum3;

    private JTextField installID, activationID;

    private JLabel errorLabel;

    /**
     * Set only by verifyVersion() from the joined serial number, and 0 until Next has been pressed
     * at least once.
     */
    private int versionType;

    public static int USER_CANCEL = -1;

    public static int USER_BACK = 1;

    public static int USER_NEXT = 2;

    /**
     * When true, the activation ID field is disabled, verify() stops checking it, and activate()
     * treats the license as already installed.
     */
    public boolean activated = false;

    /**
     * Modal dialog for a product that is not yet activated, so an activation ID is required.
     */
    public ManualActivationDialog(JFrame jframe)
    {
        super(jframe, true);
        this.jframe = jframe;
        userChoice = USER_CANCEL;
        activated = false;
        init();
    }

    /**
     * Use with activated set to true to re-enter serial and license numbers without entering an
     * activation ID again.
     */
    public ManualActivationDialog(JFrame jframe, boolean activated)
    {
        super(jframe, true);
        this.jframe = jframe;
        userChoice = USER_CANCEL;
        this.activated = activated;
        init();
    }

    /**
     * Every label is right-aligned 100 px past the side image's east edge, and every field starts
     * 5 px after its label, so all rows line up in one column. Buttons are anchored to the bottom
     * of the side image, and the panel's east and south edges are tied to the Cancel button so
     * pack() can size the window.
     */
    private void init()
    {
        setTitle(MessageUtils.lookupMessage("app.manualActivation.title"));

        // Create layout with spring layout manager
        SpringLayout layout = new SpringLayout();
        JPanel panel = new JPanel(layout);
        getContentPane().add(panel);

        // add phoenix image on the left side
        JLabel sideImage = new JLabel(GuiUtils
                .createImageIcon("phxCASSideImage.png"));
        panel.add(sideImage);
        layout.putConstraint(SpringLayout.WEST, sideImage, 0, SpringLayout.WEST, panel);
        layout.putConstraint(SpringLayout.NORTH, sideImage, 0, SpringLayout.NORTH, panel);

        // add separator
        JSeparator sep = new JSeparator();
        sep.setSize(400, 2);
        sep.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        panel.add(sep);
        layout.putConstraint(SpringLayout.WEST, sep, 5, SpringLayout.WEST, panel);
        layout.putConstraint(SpringLayout.NORTH, sep, 1, SpringLayout.SOUTH, sideImage);
        layout.putConstraint(SpringLayout.EAST, sep, 5, SpringLayout.EAST, panel);

        // add the label
        JLabel introLabel = new JLabel(MessageUtils.formatMessage(
                "app.manualActivation.intro.text", ""));
        panel.add(introLabel);
        layout.putConstraint(SpringLayout.WEST, introLabel, 15, SpringLayout.EAST, sideImage);
        layout.putConstraint(SpringLayout.NORTH, introLabel, 5, SpringLayout.NORTH, panel);

        // add serial number text fields
        JLabel serialNumLabel = new JLabel(MessageUtils
                .lookupMessage("app.manualActivation.serialNumber.text"));
        serialNumLabel.setAlignmentY(4.0f);
        serialNum1 = new JTextField(5);
        serialNumLabel.setLabelFor(serialNum1);
        serialNum2 = new JTextField(5);
        serialNum3 = new JTextField(5);
        serialNum4 = new JTextField(6);

        // Each field accepts 4 alphanumeric characters, the last one 5
        serialNum1.setDocument(new AlphaNumDocument(4));
        serialNum2.setDocument(new AlphaNumDocument(4));
        serialNum3.setDocument(new AlphaNumDocument(4));
        // The last serial group is one character longer, so verify() checks lengths 4, 4, 4 and 5,
        // and the joined serial number is 17 characters long.
        serialNum4.setDocument(new AlphaNumDocument(5));
        panel.add(serialNumLabel);
        layout.putConstraint(SpringLayout.EAST, serialNumLabel, 100, SpringLayout.EAST, sideImage);
        layout.putConstraint(SpringLayout.NORTH, serialNumLabel, 15, SpringLayout.SOUTH, introLabel);
        panel.add(serialNum1);
        layout.putConstraint(SpringLayout.WEST, serialNum1, 5, SpringLayout.EAST, serialNumLabel);
        layout.putConstraint(SpringLayout.NORTH, serialNum1, 15, SpringLayout.SOUTH, introLabel);
        panel.add(serialNum2);
        layout.putConstraint(SpringLayout.WEST, serialNum2, 5, SpringLayout.EAST, serialNum1);
        layout.putConstraint(SpringLayout.NORTH, serialNum2, 15, SpringLayout.SOUTH, introLabel);
        panel.add(serialNum3);
        layout.putConstraint(SpringLayout.WEST, serialNum3, 5, SpringLayout.EAST, serialNum2);
        layout.putConstraint(SpringLayout.NORTH, serialNum3, 15, SpringLayout.SOUTH, introLabel);
        panel.add(serialNum4);
        layout.putConstraint(SpringLayout.WEST, serialNum4, 5, SpringLayout.EAST, serialNum3);
        layout.putConstraint(SpringLayout.NORTH, serialNum4, 15, SpringLayout.SOUTH, introLabel);        

        // add license number text field
        JLabel licNumLabel = new JLabel(MessageUtils
                .lookupMessage("app.manualActivation.licenseNumber.text"));
        licNumLabel.setAlignmentY(4.0f);
        licNum1 = new JTextField(6);
        licNumLabel.setLabelFor(licNum1);
        licNum2 = new JTextField(6);
        licNum3 = new JTextField(6);

        // Each field can only accept 5 digits
        licNum1.setDocument(new IntegerDocument(5));
        licNum2.setDocument(new IntegerDocument(5));
        licNum3.setDocument(new IntegerDocument(5));

        panel.add(licNumLabel);
        layout.putConstraint(SpringLayout.EAST, licNumLabel, 100, SpringLayout.EAST, sideImage);
        layout.putConstraint(SpringLayout.NORTH, licNumLabel, 10, SpringLayout.SOUTH, serialNum1);
        panel.add(licNum1);
        layout.putConstraint(SpringLayout.WEST, licNum1, 5, SpringLayout.EAST, licNumLabel);
        layout.putConstraint(SpringLayout.NORTH, licNum1, 10, SpringLayout.SOUTH, serialNum1);
        panel.add(licNum2);
        layout.putConstraint(SpringLayout.WEST, licNum2, 10, SpringLayout.EAST, licNum1);
        layout.putConstraint(SpringLayout.NORTH, licNum2, 10, SpringLayout.SOUTH, serialNum1);
        panel.add(licNum3);
        layout.putConstraint(SpringLayout.WEST, licNum3, 10, SpringLayout.EAST, licNum2);
        layout.putConstraint(SpringLayout.NORTH, licNum3, 10, SpringLayout.SOUTH, serialNum1);        

        // add installation ID text field
        JLabel installIDLabel = new JLabel(MessageUtils
                .lookupMessage("app.manualActivation.installationID.text"));
        installIDLabel.setAlignmentY(4.0f);
        panel.add(installIDLabel);
        layout.putConstraint(SpringLayout.EAST, installIDLabel, 100, SpringLayout.EAST, sideImage);
        layout.putConstraint(SpringLayout.NORTH, installIDLabel, 10, SpringLayout.SOUTH, licNum1);
        installID = new JTextField(23);
        installIDLabel.setLabelFor(installID);
        installID.setEditable(false);
        // The installation ID comes from native code and is shown read-only. activate() stores it
        // exactly as displayed, including any dashes added below.
        String tmp = Activation.getInstallationID();
        // add the dashes if the string is of length 12
        if (tmp.length() == 12)
        {
            // For example, "123456789012" becomes "1234-5678-9012". An ID of any other length is
            // shown unchanged.
            tmp = tmp.substring(0, 4) + "-" + tmp.substring(4, 8) + "-"
                    + tmp.substring(8);
        }
        installID.setText(tmp);
        panel.add(installID);
        layout.putConstraint(SpringLayout.WEST, installID, 5, SpringLayout.EAST, installIDLabel);
        layout.putConstraint(SpringLayout.NORTH, installID, 10, SpringLayout.SOUTH, licNum1);

        // add activation ID text field
        JLabel activationIDLabel = new JLabel(MessageUtils
                .lookupMessage("app.manualActivation.activationID.text"));
        activationIDLabel.setAlignmentY(4.0f);
        panel.add(activationIDLabel);
        layout.putConstraint(SpringLayout.EAST, activationIDLabel, 100, SpringLayout.EAST, sideImage);
        layout.putConstraint(SpringLayout.NORTH, activationIDLabel, 10, SpringLayout.SOUTH, installID);
        activationID = new JTextField(23);
        activationIDLabel.setLabelFor(activationID);
        // The activation ID is passed unchanged to Activation.installLicense() in activate().
        activationID.setDocument(new IntegerDocument(22));
        panel.add(activationID);
        layout.putConstraint(SpringLayout.WEST, activationID, 5, SpringLayout.EAST, activationIDLabel);
        layout.putConstraint(SpringLayout.NORTH, activationID, 10, SpringLayout.SOUTH, installID);        

        // add error label
        errorLabel = new JLabel("");
        errorLabel.setForeground(Color.RED);
        panel.add(errorLabel);
        layout.putConstraint(SpringLayout.WEST, errorLabel, 15, SpringLayout.EAST, sideImage);
        // Every validation error is shown here, 25 px below the activation ID row. The Next and
        // Back handlers clear it before acting.
        layout.putConstraint(SpringLayout.NORTH, errorLabel, 25, SpringLayout.SOUTH, activationIDLabel);

        // add back button
        JButton backButton = new JButton(MessageUtils
                .lookupMessage("app.manualActivation.backButton.text"));
        backButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                userChoice = USER_BACK;
                errorLabel.setText("");
                // Back only hides the dialog. Nothing is validated and no data is stored.
                onBack();
            }
        });
        panel.add(backButton);
        layout.putConstraint(SpringLayout.WEST, backButton, 150, SpringLayout.EAST, sideImage);
        layout.putConstraint(SpringLayout.SOUTH, backButton, -10, SpringLayout.SOUTH, sideImage);
        
        // add next button
        JButton nextButton = new JButton(MessageUtils
                .lookupMessage("app.manualActivation.nextButton.text"));
        nextButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A refused entry leaves Cancel as the choice, so Escape then acts as Cancel.
                userChoice = USER_CANCEL;
                errorLabel.setText("");
                onNext();
            }
        });
        panel.add(nextButton);
        layout.putConstraint(SpringLayout.WEST, nextButton, 5, SpringLayout.EAST, backButton);
        layout.putConstraint(SpringLayout.SOUTH, nextButton, -10, SpringLayout.SOUTH, sideImage);

        // add cancel button
        JButton cancelButton = new JButton(MessageUtils
                .lookupMessage("app.manualActivation.cancelButton.text"));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                userChoice = USER_CANCEL;
                // Cancel disposes the dialog without storing anything, and the choice stays
                // USER_CANCEL.
                onCancel();
            }
        });
        panel.add(cancelButton);
        layout.putConstraint(SpringLayout.WEST, cancelButton, 5, SpringLayout.EAST, nextButton);
        layout.putConstraint(SpringLayout.SOUTH, cancelButton, -10, SpringLayout.SOUTH, sideImage);

        // configure big picture
        layout.putConstraint(SpringLayout.EAST, panel, 10, SpringLayout.EAST, cancelButton);
        layout.putConstraint(SpringLayout.SOUTH, panel, 5, SpringLayout.SOUTH, cancelButton);
        
        
        // if already activated, disable activation ID edit field
        if (activated)
        {
            // The field is disabled only after it has been built and laid out, so it still takes
            // part in the layout.
            activationID.setEnabled(false);
        }
        pack();
        // The window's close button does nothing, so closing goes only through the buttons or
        // whatever EscapeDialog handles.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    /**
     * Fills every serial and license field with fixed values and clears the activation ID.
     */
    private void testData()
    {
        serialNum1.setText("V2Z3");
        serialNum2.setText("6O22");
        serialNum3.setText("CZ6R");
        serialNum4.setText("FOP2F");
        licNum1.setText("33600");
        licNum2.setText("00103");
        licNum3.setText("15874");
        activationID.setText("");
    }

    private void onBack()
    {
        setVisible(false);
    }

    /**
     * Asks native code for the edition matching the serial number and keeps it in versionType.
     * Only SINGLE_USER and SCHOOL_USER pass; anything else beeps, shows the serial number error
     * and returns focus to the first serial field.
     */
    private boolean verifyVersion(String serialNum)
    {
        versionType = Activation.getVersionType(serialNum);

        if (versionType != LicenseDialog.SINGLE_USER
                && versionType != LicenseDialog.SCHOOL_USER)
        {
            Toolkit.getDefaultToolkit().beep();
            errorLabel.setText(MessageUtils
                    .lookupMessage("app.manualActivation.error.serialNumber"));
            serialNum1.setCaretPosition(serialNum1.getText().length());
            serialNum1.requestFocusInWindow();
            return false;
        }
        return true;
    }

    /**
     * Only a result of 0, from installLicense or forced by the activated flag, counts as success.
     * On success it joins the field groups without separators (a 17-character serial and 15
     * license digits) and stores them with the installation ID, activation ID and versionType in
     * AppUsageData. It then sets the paid flag both there and natively, marks the license
     * accepted, and disposes the dialog. On failure the dialog is not disposed, so the caller can
     * show it again for a corrected ID.
     */
    public boolean activate()
    {
        int res = -1;
        if (activated)
        {
            res = 0;
        }
        else
        {
            res = Activation.installLicense(activationID.getText());
        }
        if (res == 0)
        {
            AppUsageData aud = Application.getINSTANCE().getAppUsageData();
            String serialNum = serialNum1.getText() + serialNum2.getText()
                    + serialNum3.getText() + serialNum4.getText();
            aud.setSerialNumber(serialNum);
            aud.setuserType(versionType);
            aud.setLicenseNumber(licNum1.getText() + licNum2.getText() + licNum3.getText());
            aud.setInstallationID(installID.getText());
            aud.setActivationID(activationID.getText());
            aud.setPaidVersion(true);
            Activation.setPaidVersionFlag(true);
            aud.setLicenseAccepted(true);
            errorLabel.setText("");
            dispose();
            return true;
        }
        else
        {
            errorLabel
                    .setText(MessageUtils
                            .lookupMessage("app.manualActivation.error.activationID"));
            activationID.setCaretPosition(activationID.getText().length());
            Toolkit.getDefaultToolkit().beep();
            activationID.requestFocusInWindow();
            return false;
        }
    }

    /**
     * verify() runs first, and because the || short-circuits, verifyVersion and its native lookup
     * run only once all field lengths are valid. On success the choice becomes USER_NEXT and the
     * dialog is hidden rather than disposed, leaving the instance for activate().
     */
    private void onNext()
    {
        String serialNum = serialNum1.getText() + serialNum2.getText()
                + serialNum3.getText() + serialNum4.getText();
        // When verify() fails, it has already set the error text. When verifyVersion() fails, it
        // sets its own.
        if (verify() == false || verifyVersion(serialNum) == false)
        {
            return;
        }
        userChoice = USER_NEXT;
        setVisible(false);
    }

    private void onCancel()
    {
        dispose();
    }

    /**
     * Checks three groups in order (serial, then license, then activation ID) and stops at the
     * first group that fails, with that group's message. Inside a group, && stops at the first bad
     * field, so only that field turns red and takes focus. The result variable matters only for
     * the activation ID check, because both earlier groups return early on failure.
     */
    private boolean verify()
    {
        boolean result = false;
        if (verifyField(serialNum1, 4) && verifyField(serialNum2, 4)
                && verifyField(serialNum3, 4) && verifyField(serialNum4, 5))
        {
            result = true;
        }
        else
        {
            errorLabel
                    .setText(MessageUtils
                            .lookupMessage("app.manualActivation.error.serialNumber"));
            return false;
        }

        if (verifyField(licNum1, 5) && verifyField(licNum2, 5)
                && verifyField(licNum3, 5))
        {
            result = true;
        }
        else
        {
            errorLabel
                    .setText(MessageUtils
                            .lookupMessage("app.manualActivation.error.licenseNumber"));
            return false;
        }

        // After activation the ID field is disabled and may be empty, so the check stops here.
        if(activated)
        {
            return true;
        }
        
        // activationID is blank
        String tmp = activationID.getText();
        if (tmp.trim().length() == 0 || tmp.trim().equals(""))
        {
            result = false;
            errorLabel
                    .setText(MessageUtils
                            .lookupMessage("app.manualActivation.error.activationID"));
        }

        return result;
    }

    /**
     * Requires the trimmed text to have exactly len characters. For example, "AB1 " with len 4
     * trims to 3 characters and fails: the dialog beeps, the text turns red, and the caret moves
     * to the end with focus. A passing field is set back to black, which clears red left by an
     * earlier attempt.
     */
    private boolean verifyField(JTextField jtf, int len)
    {
        if (jtf.getText().trim().length() != len)
        {
            Toolkit.getDefaultToolkit().beep();
            jtf.setCaretPosition(jtf.getText().length());
            jtf.setForeground(Color.RED);
            jtf.requestFocusInWindow();
            return false;
        }
        jtf.setForeground(Color.BLACK);
        return true;
    }

    public int getVersionType()
    {
        return versionType;
    }

    /**
     * USER_CANCEL is -1, USER_BACK is 1 and USER_NEXT is 2. A caller should call activate() only
     * after USER_NEXT.
     */
    public int getUserChoice()
    {
        return userChoice;
    }
}
