/*
 * Shows a modal confirmation after activation, with a side image, a message and a single Finish
 * button. The constructor builds the dialog and shows it, so it returns only after Finish hides
 * the dialog. The window's close button is disabled, so Finish is the only exit the code provides.
 */
package com.ti.eps.activation;

import com.ti.eps.phoenix.utils.GuiUtils;
import com.ti.eps.phoenix.utils.MessageUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class SuccessfulActivation extends JDialog
{

    private static final long serialVersionUID = 1L;

    public SuccessfulActivation(JFrame jframe)
    {
        super(jframe, true);
        init();
    }

    private void init()
    {
    	setTitle(MessageUtils.lookupMessage("app.successfulActivation.title"));

    	// Create layout with spring layout manager
        SpringLayout layout = new SpringLayout();
        JPanel panel = new JPanel(layout);
        getContentPane().add(panel);

        // add phoenix image on the left side
        JLabel sideImage = new JLabel(GuiUtils.createImageIcon("phxCASSideImage.png"));
        panel.add(sideImage);
        layout.putConstraint(SpringLayout.WEST, sideImage, 0, SpringLayout.WEST, panel);
        layout.putConstraint(SpringLayout.NORTH, sideImage, 0, SpringLayout.NORTH, panel);

        // add text label
        JLabel introLabel = null;
        introLabel = new JLabel(MessageUtils.lookupMessage("app.successfulActivation.intro.text"));
        panel.add(introLabel);
        // The intro label is placed 179 px from the panel's west edge instead of being anchored to
        // the side image.
        layout.putConstraint(SpringLayout.WEST, introLabel, 179, SpringLayout.WEST, panel);
        layout.putConstraint(SpringLayout.NORTH, introLabel, 5, SpringLayout.NORTH, panel);
        
        
        // add finish button
        JButton finishButton = new JButton(MessageUtils.lookupMessage("app.successfulActivation.finishButton.text"));
        finishButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                onFinish();
            }
        });
        panel.add(finishButton);
        layout.putConstraint(SpringLayout.WEST, finishButton, 200, SpringLayout.EAST, sideImage);
        layout.putConstraint(SpringLayout.SOUTH, finishButton, -10, SpringLayout.SOUTH, sideImage);

        // adjust size
        layout.putConstraint(SpringLayout.EAST, panel, 10, SpringLayout.EAST, finishButton);
        layout.putConstraint(SpringLayout.SOUTH, panel, 5, SpringLayout.SOUTH, finishButton);
       

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); 
        pack();
        // Called after pack(), so the dialog already has its final size when it is placed.
        GuiUtils.adjustLocation(this,null);
        setVisible(true);
    }

    /**
     * Finish hides the dialog without disposing it, which ends the modal wait and lets the
     * constructor return.
     */
    private void onFinish()
    {
        setVisible(false);
    }

}
