/*
 * Lets the user pick a language and saves it as the "locale" user property, as a 1-based number.
 * The dialog is built once on first use and then reused, and each showing first selects the stored
 * value. Quit now stores the choice and closes this window, or asks whether to close them all when
 * several windows are open. Quit later only stores the choice, and cancel hides the dialog without
 * storing anything.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.utils.EscapeDialog;
import com.ti.eps.phoenix.utils.MessageUtils;
import com.ti.eps.phoenix.utils.PlatformManagement;
import com.ti.eps.phoenix.utils.UserPropertyManagement;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Action for changing the Locale.
 *
 */
public class ChangeLocaleAction extends BaseAbstractAction 
{
	
	private static final long serialVersionUID = 1939404153889792641L;
	/**
	 * Entries follow PHOENIX_LANGUAGES, so combo index 0 matches stored value 1; the static array
	 * is set up when the class loads, before this instance field.
	 */
	private JComboBox mLocaleChooser = new JComboBox(PHOENIX_LANGUAGES);
	private EscapeDialog mDialog;
	/**
	 * False until init has built the dialog, so the dialog is built only once.
	 */
	private boolean mBInitialized;
	
    private final static String[] PHOENIX_LANGUAGES =  
    { 
    	MessageUtils.lookupMessage("locale.en"),
    	MessageUtils.lookupMessage("locale.da"),
    	MessageUtils.lookupMessage("locale.de"),
    	MessageUtils.lookupMessage("locale.fr"),
    	MessageUtils.lookupMessage("locale.it"),
    	MessageUtils.lookupMessage("locale.no")
    };

	public ChangeLocaleAction(Gui gui, String text) 
	{
		super(gui, text);
		mLocaleChooser.setName("LocaleCB");
	}

	/* (non-Javadoc)
	 * @see com.ti.eps.phoenix.gui.actions.BaseAbstractAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		if(!mBInitialized)
		{
			init();
		}
		showDialog();
	}
	
	private void init()
	{
		mDialog = new EscapeDialog(mGui.getMainFrame());
		mDialog.setTitle(MessageUtils.lookupMessage("changeLocaleDialog.title" ));
		mDialog.setName("LocaleDialog");
		mDialog.setResizable(false);
		
		String dummyText ="   ";
		String description = MessageUtils.lookupMessage("changeLocaleDialog.desc" );
		JLabel descLabel = new JLabel(dummyText + description + dummyText);
		
		JPanel centerPanel = new JPanel();
		JLabel localeLabel = new JLabel(MessageUtils.lookupMessage("changeLocaleDialog.localeLabel"));
		centerPanel.add(localeLabel);
		centerPanel.add(mLocaleChooser);
		
		Box box = Box.createHorizontalBox();
		JButton quitNowButton = new JButton(MessageUtils.lookupMessage("changeLocaleDialog.quitAppNow" ));
		quitNowButton.setName("QuitNowPB");
		quitNowButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					// The dialog is disposed and the choice stored before any window closes, so
					// the new locale stays saved even if the user then cancels.
					mDialog.dispose();
					storeLocaleChange(mLocaleChooser.getSelectedIndex());
					int windowCount = Application.getINSTANCE().getActiveWindowCount();
					// With one window, this window closes itself; with more, the user chooses: yes
					// closes all, no leaves them open, and cancel returns with the choice already
					// stored.
					if(windowCount >1)
					{
						int val = JOptionPane.showConfirmDialog(mGui.getMainFrame(), 
						MessageUtils.lookupMessage("changeLocaleDialog.quitAllMessage" ),
						MessageUtils.lookupMessage("changeLocaleDialog.quitAllTitle" ), 
						JOptionPane.YES_NO_CANCEL_OPTION);
						
						if(val == JOptionPane.YES_OPTION){
							Application.getINSTANCE().closeAll();
						}
						else if (val == JOptionPane.NO_OPTION ){
							//do nothing
						}
						else if (val == JOptionPane.CANCEL_OPTION ){
							return;
						}
					}else{
						mGui.processWindowClosingEvent();
					}
				}
		});
		
		JButton quitAppLaterButton = new JButton(MessageUtils.lookupMessage("changeLocaleDialog.quitAppLater" ));
		quitAppLaterButton.setName("QuitLaterPB");
		quitAppLaterButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e) 
					{
						// Saves the choice without closing any window, and hides the dialog for
						// reuse.
						storeLocaleChange(mLocaleChooser.getSelectedIndex());
						mDialog.setVisible(false);
					}
			});
		
		JButton cancelButton = new JButton(MessageUtils.lookupMessage("changeLocaleDialog.cancel" ));
		cancelButton.setName("CancelPB");
		cancelButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Hides the dialog without storing, so the stored locale stays as it was.
					mDialog.setVisible(false);
				}
			}
		);
		
		//Mac Order is Cancel, Glue, Quit Now, Quit Later
		//Win Order is Glue, Quit Now, Quit Later, Cancel
		if(PlatformManagement.isMac())
		{
			box.add(cancelButton);
		}
		
		box.add(Box.createHorizontalGlue());
		box.add(quitNowButton);
		box.add(quitAppLaterButton);
		
		box.add(Box.createHorizontalStrut(5));
				
		if(!PlatformManagement.isMac())
		{
			box.add(cancelButton);
		}
		box.add(Box.createHorizontalStrut(5));
		
		
		
		mDialog.setLayout(new GridLayout(3, 1));
		
		mDialog.add(descLabel);
		mDialog.add(centerPanel);
		mDialog.add(box);
		mDialog.pack();
		
		// Positioning happens once at build time, not on each showing.
		mDialog.setLocationRelativeTo(mDialog.getParent());
		
		mBInitialized = true;
	}
	
	private void showDialog()
	{
		setLocale();
		
		mDialog.setVisible(true);
	}
	
	private void setLocale()
	{
		// Reloading first lets the chooser show the last stored value, including one saved by quit
		// later.
		UserPropertyManagement.loadUserProperties();
		
		int localeIndex;
		try
		{
			// A missing or non-numeric value throws NumberFormatException and falls back to 1, the
			// first entry; stored values 1 to 6 map to indexes 0 to 5.
			localeIndex = Integer.parseInt(UserPropertyManagement.getUserProperty("locale"));
		}
		catch (NumberFormatException e)
		{
			localeIndex = 1;
		}
				
		mLocaleChooser.setSelectedIndex(localeIndex-1);
	}
	
	public void storeLocaleChange(int selectedIndex)
	{
		// Stored 1-based, the inverse of setLocale: index 2 is written as "3".
		UserPropertyManagement.setUserProperty("locale", Integer.toString(selectedIndex+1));
	}
}
