/*
 * Shows a modal dialog listing country names with their telephone numbers, read from message
 * resources and sorted by the default locale's collator. The constructor builds the dialog and
 * shows it; because it is modal, the constructor returns only after Next or Cancel disposes it.
 * getUserChoice() then tells the two apart. The title and intro text change when the trial has
 * expired.
 */
package com.ti.eps.activation;

import com.ti.eps.phoenix.utils.EscapeDialog;
import com.ti.eps.phoenix.utils.GuiUtils;
import com.ti.eps.phoenix.utils.MessageUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.table.DefaultTableModel;

public class PhoneInfoDialog extends EscapeDialog
{

    private static final long serialVersionUID = 1L;

    public static int USER_CANCEL = -1;

    public static int USER_NEXT = 1;

    private int userChoice;

    /**
     * Selects which title and intro message init() formats. It must be set before init() runs,
     * which the constructor does.
     */
    private boolean trialExpired=false;

    private JFrame jframe;

    /**
     * Returns only after the user has closed the dialog, because init() ends by showing it
     * modally.
     */
    public PhoneInfoDialog(JFrame jframe,boolean expired)
    {
        super(jframe, true);
        this.jframe = jframe;
        this.trialExpired=expired;
        userChoice = USER_CANCEL;
        init();
    }

    private void init()
    {
        if (trialExpired)
            setTitle(MessageUtils.formatMessage("app.phoneInfo.title",MessageUtils.lookupMessage("app.phoneInfo.expired")));
        else
            setTitle(MessageUtils.formatMessage("app.phoneInfo.title",""));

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

        // add label
        JLabel introLabel=null;
        if (trialExpired)
        {
            introLabel = new JLabel(MessageUtils.formatMessage(
                    "app.phoneInfo.intro.text", MessageUtils.lookupMessage("app.phoneInfo.trialExpired")));
        }
        else
        {
            introLabel = new JLabel(MessageUtils.formatMessage(
                    "app.phoneInfo.intro.text", ""));
        }

        panel.add(introLabel);
        layout.putConstraint(SpringLayout.EAST, introLabel, -12, SpringLayout.EAST, panel);
        layout.putConstraint(SpringLayout.WEST, introLabel, 15, SpringLayout.EAST, sideImage);
        layout.putConstraint(SpringLayout.NORTH, introLabel, 5, SpringLayout.NORTH, panel);

        // add table
        int rows = Integer.parseInt(MessageUtils
                .lookupMessage("app.phoneInfo.countryCount"));
        
        
        // The table starts with no rows and two columns, and its cells cannot be edited. Its
        // viewport asks for 290×160 px, which just fits the two 145-px columns.
        JTable jtable = new JTable(0,2){

            private static final long serialVersionUID = 1L;
            
            @Override
            public boolean isCellEditable(int rowIndex, int vColIndex) {
                return false;
            }
            @Override
            public Dimension getPreferredScrollableViewportSize() {
              return new Dimension(290, 160);
            }            
        };
        
        JScrollPane scrollPane = new JScrollPane(jtable);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        DefaultTableModel dtm =  (DefaultTableModel) jtable.getModel();
        // It keeps the 145-pixel column widths instead of stretching columns to the viewport.
        jtable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jtable.getColumnModel().getColumn(0)
                .setPreferredWidth(145);
        jtable.getColumnModel().getColumn(0).setHeaderValue(
                MessageUtils.lookupMessage("app.phoneInfo.tableHeader.country"));
        jtable.getColumnModel().getColumn(1)
                .setPreferredWidth(145);
        jtable.getColumnModel().getColumn(1).setHeaderValue(
                MessageUtils.lookupMessage("app.phoneInfo.tableHeader.telephone"));

        String countryName = "";
        String telNum = "";
        String[] countries = new String[rows];
        // Telephone numbers are keyed by the localized name, so the sort can reorder names and the
        // numbers follow. If two indexes share a name, the later number replaces the earlier one
        // and both rows show it.
        HashMap<String, String> countryTelMap = new HashMap<String, String>();

        // save all country names and their corresponding
        // telephone
        // number
        for (int i = 0; i < rows; i++)
        {
            countryName = MessageUtils
                    .lookupMessage("app.phoneInfo.country." + i + ".name");
            countries[i] = countryName;
            telNum = MessageUtils.lookupMessage("app.phoneInfo.country." + i
                    + ".telNum");
            countryTelMap.put(countryName, telNum);
        }

        // sort based on locale
        Collator localeCollator = Collator.getInstance(Locale.getDefault());
        sortStrings(localeCollator, countries);

        // populate jtable content
        for (int i = 0; i < rows; i++)
        {
            dtm.addRow(new Object[] { countries[i],
                    countryTelMap.get(countries[i]) });
        }
        
        panel.add(scrollPane);
        layout.putConstraint(SpringLayout.EAST, scrollPane, -12, SpringLayout.EAST, panel);
        // The table's bottom edge is fixed 190 px below the intro label, and its right edge is 12
        // px inside the panel. Its top follows from its preferred height.
        layout.putConstraint(SpringLayout.SOUTH, scrollPane, 190, SpringLayout.SOUTH, introLabel);

        // add next button
        JButton nextButton = new JButton(MessageUtils
                .lookupMessage("app.phoneInfo.nextButton.text"));
        nextButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                userChoice = USER_NEXT;
                onNext();
            }
        });
        panel.add(nextButton);
        layout.putConstraint(SpringLayout.WEST, nextButton, 200, SpringLayout.EAST, sideImage);
        layout.putConstraint(SpringLayout.SOUTH, nextButton, -10, SpringLayout.SOUTH, sideImage);
        
        // add cancel button
        JButton cancelButton = new JButton(MessageUtils
                .lookupMessage("app.phoneInfo.cancelButton.text"));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                userChoice = USER_CANCEL;
                onCancel();
            }
        });
        panel.add(cancelButton);
        layout.putConstraint(SpringLayout.WEST, cancelButton, 5, SpringLayout.EAST, nextButton);
        layout.putConstraint(SpringLayout.SOUTH, cancelButton, -10, SpringLayout.SOUTH, sideImage);

        // configure big picture
        layout.putConstraint(SpringLayout.EAST, panel, 10, SpringLayout.EAST, cancelButton);
        layout.putConstraint(SpringLayout.SOUTH, panel, 5, SpringLayout.SOUTH, cancelButton);
        

        // Close is set and pack() runs before setVisible(true). The modal show blocks, so nothing
        // after it would run until the dialog closes.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); 
        pack();
        setVisible(true);
    }
    
    // Sort strings in place using the given collator
    private void sortStrings(Collator collator, String[] words)
    {
        for(int i=0; i< words.length; i++)
        {
            for(int j=(i+1); j<words.length; j++)
            {
                if(collator.compare(words[i], words[j])>0)
                {
                    String tmp=words[i];
                    words[i]=words[j];
                    words[j]=tmp;
                }
            }
        }
    }

    /**
     * Next and Cancel both dispose the dialog. Only userChoice, set in the button handlers, tells
     * them apart.
     */
    private void onNext()
    {
        dispose();
    }

    private void onCancel()
    {
        dispose();
    }
    
    /**
     * USER_NEXT (1) or USER_CANCEL (-1). The default USER_CANCEL stays in place for any close that
     * does not go through Next.
     */
    public int getUserChoice()
    {
        return userChoice;
    }
}
