/*
 * Opens Windows compiled help with the hh command. It looks for the file named for the default
 * locale's language and, if that is absent, switches to the English one.
 */
package com.ti.eps.phoenix.utils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/* HelpLauncher for Windows help files.  The operating system default
 * help reader is used to display the help content.
 */
class WindowsHelpLauncher extends HelpLauncher
{
	private static final String helpCmd;
	private static final String helpExt;
	private static final boolean explicitLocale = true;	
	
	static
	{
		helpCmd = "hh ";
		helpExt = ".chm";
	}
	
	public static File getHelpFile(File parentFolder, String helpName, Locale locale)
	{
		String localeSuffix = "";
		// Example: helpName "guide" with a French locale gives "guide_fr.chm" inside parentFolder.
		localeSuffix = "_" + locale.getLanguage();
		
		File helpFile = new File(parentFolder, helpName + localeSuffix + helpExt);
		return helpFile;
	}
		
	@Override
	public void launch(File parentFolder, String helpName)
	{
		File helpFile = null;
		if (explicitLocale)
		{
			helpFile = getHelpFile(parentFolder, helpName, Locale.getDefault());
			if (!helpFile.exists())
			{
				// The English file is used without checking that it exists.
				helpFile = getHelpFile(parentFolder, helpName, Locale.ENGLISH);				
			}
		}
		
		Runtime runtime = Runtime.getRuntime();

		try 
		{
			runtime.exec(command(helpCmd, helpFile));
		}
		catch (IOException e) 
		{
		}
	}
}
