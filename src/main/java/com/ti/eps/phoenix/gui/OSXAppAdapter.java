package com.ti.eps.phoenix.gui;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.ti.eps.phoenix.Application;

/**
 * This class performs the work to link the Mac OS X
 * native application menu items with the application.
 * 
 * This ApplicationAdapter class implements some of the
 * apple.eawt.ApplicationListener stuff for us.
 * It is only useful when running on OS X.
 */
public class OSXAppAdapter extends ApplicationAdapter {	
	/**
	 * Principal instance of the whole application
	 */
	private com.ti.eps.phoenix.Application mainApp;
	private com.apple.eawt.Application macApp;
	private Gui mGui;

	/**
	 * Constructor, just pass in a reference of the actual main App
	 * @param gui the gui used for the about dialog
	 * @param mainApp the main application instance
	 */
	public OSXAppAdapter( Gui gui, com.ti.eps.phoenix.Application mainApp )
	{
		// mainApp is required; gui is not checked here, but handleAbout calls it.
		if ( mainApp == null ) throw new IllegalArgumentException( "The app instance is not valid to register" );

		this.mainApp = mainApp;
		mGui = gui;
		// Creating the adapter does not register it; no events arrive until
		// registerMacOSXApplication is called.
		macApp = new com.apple.eawt.Application();
	}


	public void handleAbout(final ApplicationEvent ae)
	{
		ae.setHandled(true);
		mGui.doAboutDialog();
	}
	
	public void handlePreferences(final ApplicationEvent ae)
	{
		// Marks the event handled without doing anything else.
		ae.setHandled(true);
	}
	
	public void handleOpenFile(final ApplicationEvent ae)
	{
		// open the file in a new gui
		mainApp.launchNewGui(new String[] {ae.getFilename()});
		ae.setHandled(true);
	}

	public void handleQuit(final ApplicationEvent ae)
	{
		// Tell the main app to do whatever it does to shutdown...
		ae.setHandled(false);
		mainApp.closeAll();
	}
	
	public void registerMacOSXApplication()
	{
		macApp.addApplicationListener(this);
	}


	public void enablePrefs(boolean enabled)
	{
		macApp.setEnabledPreferencesMenu(enabled);
	}
	
}
