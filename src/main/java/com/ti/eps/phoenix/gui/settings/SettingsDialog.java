/*
 * Hosts a set of SettingsPage objects in a modal dialog: a list of page names on the left switches
 * a CardLayout panel in the centre, with action buttons below. Pages are registered through
 * addSettingsPage, and the widgets are built lazily on the first showDialog, which is when each
 * page's getContents runs. Every showDialog reloads all pages from mSettings; OK passes mSettings
 * through each page's persistSettings in turn, while Cancel only hides, so unsaved edits are
 * dropped at the next show. Subclasses supply the label and behaviour of one extra button.
 */
package com.ti.eps.phoenix.gui.settings;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.utils.EscapeDialog;
import com.ti.eps.phoenix.utils.MessageUtils;
import com.ti.eps.phoenix.utils.PlatformManagement;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class SettingsDialog extends EscapeDialog {
	
	private JList mPageList;
	private boolean mBInitialized;
	private JPanel mPageViewingPanel;
	private DefaultListModel mListModel;
	/**
	 * Kept in the same order as mListModel, so a list index is also the index of its page here.
	 */
	protected Vector<SettingsPage> mSettingsList;
	protected Settings mSettings;
	
	public SettingsDialog(JFrame parentFrame, Settings settings) {
		super(parentFrame);		
		mSettings = settings;
		mSettingsList = new Vector<SettingsPage>();
		mListModel = new DefaultListModel();

	}
	
	/**
	 * Needs at least one registered page, since firstElement throws NoSuchElementException on an
	 * empty Vector.
	 */
	private void initGui()
	{
		mPageList = new JList(mListModel);
        mPageList.setName("SettingsList");
		mPageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mPageList.setBorder(BorderFactory.createEtchedBorder());

		mPageList.setPreferredSize( new Dimension (100, 200));
		mPageViewingPanel = new JPanel();
        // Pages become cards under their getName value, so names must be unique: CardLayout keys
        // cards by name, and the list shows the same strings.
        final CardLayout cardLayout = new CardLayout();
		mPageViewingPanel.setLayout(cardLayout);
		mPageViewingPanel.setPreferredSize(new Dimension (400, 225));
		
		// adding panels.
		add( mPageList, BorderLayout.WEST);
		add( mPageViewingPanel, BorderLayout.CENTER );
		
		mPageList.addListSelectionListener( new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				SettingsPage page = mSettingsList.get(mPageList.getSelectedIndex());
				setTitle(page.getTitle());
				// The pages were loaded when the dialog was shown, so switching keeps their edits.
				cardLayout.show(mPageViewingPanel, page.getName());
			}
		});
		
		Box box = Box.createHorizontalBox();
	
		// Special button, with a name based on what the implementing class specifies
		JButton specialButton = new JButton(getSpecialButtonName());
        specialButton.setName("SpecialPB");
		specialButton.addActionListener( new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				invokeSpecialButtonAction();
			}
		}); 
		
		
		// Reset to defaults button
		JButton resetToDefaultsButton = new JButton(MessageUtils.lookupMessage("settingsDialog.resetToDefaultsButton"));
        resetToDefaultsButton.setName("ResetToDefaultsPB");
		resetToDefaultsButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				int returnVal = JOptionPane.showConfirmDialog(getOwner(), 
						MessageUtils.lookupMessage("settingsDialog.confirmDialog.resetToDefaultsMessage"), 
						MessageUtils.lookupMessage("settingsDialog.confirmDialog.resetToDefaultsTitle"), JOptionPane.OK_CANCEL_OPTION);
				
				if ( returnVal != JOptionPane.OK_OPTION) {
					return;
				} else {
					// load the factory defaults into the pages and apply them as system settings
					Settings settings = Settings.getFactoryDefaultSettings();
					for( SettingsPage sp : mSettingsList ) { 
						sp.loadSettings(settings);						
					}
					// The pages only show the defaults until OK copies them into mSettings, but
					// the application's system settings take them at once, even if the dialog is
					// then cancelled.
					Application.getINSTANCE().setSystemSettings(Settings.getFactoryDefaultSettings());
				}
			}
		});
		
		
		// OK Button
		JButton okButton = new JButton(MessageUtils.lookupMessage("settingsDialog.okButton"));
        okButton.setName("OKPB");
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				onOK();
			}
		});
		
		// Cancel Button
		JButton cancelButton = new JButton(MessageUtils.lookupMessage("settingsDialog.cancelButton"));
        cancelButton.setName("CancelPB");
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});
		
		box.add(specialButton);
		box.add(resetToDefaultsButton);
		box.add(Box.createHorizontalGlue());
		// On Mac, Cancel comes before OK; the glue pushes both to the right edge, away from the
		// special and reset buttons.
		if(PlatformManagement.isMac()) {
			box.add(cancelButton);
			box.add(okButton);
		}
		else {
			box.add(okButton);
			box.add(cancelButton);
		}
		
		// adding panel
		add( box, BorderLayout.SOUTH );

		// other specific requirements
		setModal(true);
		setTitle(mSettingsList.firstElement().getTitle());
		
		for( SettingsPage sp : mSettingsList ){
			mPageViewingPanel.add(sp.getContents(), sp.getName());
		}
	}

	public void showDialog()
	{
		// initGui adds components to the dialog, so it must run only once; later calls go straight
		// to reloading the pages.
		if( !mBInitialized )
		{
			initGui();
			mBInitialized = true;
		}
		
        // load settings into UI panels
        for( SettingsPage sp : mSettingsList )
        	sp.loadSettings(mSettings);

        setVisible(false);
        pack();
        setResizable(false);
        setLocationRelativeTo(getOwner());
        // The dialog is modal, so this call blocks until the dialog is hidden again.
        setVisible(true); 
	}
	
	protected void onOK()
	{
        // Each page receives the Settings returned by the previous page, so a page must return the
        // object it was given or one that keeps all earlier values.
        for( SettingsPage sp : mSettingsList )
        	mSettings = sp.persistSettings(mSettings);

        setVisible(false);
	}
	
	protected void onCancel()
	{
        setVisible(false);
	}
	
	/**
	 * Call before the first showDialog: the list model and page vector grow together here, but
	 * initGui creates the cards only once.
	 */
	public void addSettingsPage(SettingsPage page){
		mListModel.addElement(page.getName());
		mSettingsList.add(page);
	}
	
	protected abstract String getSpecialButtonName();
	protected abstract void invokeSpecialButtonAction();

}
