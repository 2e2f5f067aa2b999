/*
 * Opens a help page on macOS. launch starts a background thread that resolves the help file
 * through the Cocoa NSBundle class, reached by reflection, then runs the open command on that
 * path. getHelpFile returns null when the lookup fails.
 */
package com.ti.eps.phoenix.utils;

import java.io.File;
import java.lang.reflect.Method;

class MacOSXHelpLauncher extends HelpLauncher
{

    /**
     * The command's words; the help file path follows them as one more argument.
     */
    private static final String helpCmd = "open -b com.apple.HelpViewer ";

    private static final String helpExt = "html";

    public static File getHelpFile(String parentFolder, String helpName, String helpExt)
    {
        try
        {
            // Any failure is caught and printed, and the method returns null. That includes a
            // missing class or a null path, whose toString throws.
            Class NSBundleClass = ClassLoader.getSystemClassLoader().loadClass(
                    "com.apple.cocoa.foundation.NSBundle");

            Method mainBundleMethod = NSBundleClass.getDeclaredMethod("mainBundle");
            Method pathForResourceMethod = NSBundleClass.getDeclaredMethod("pathForResource",
                    new Class[] {String.class, String.class, String.class});

            Object mainBundle = mainBundleMethod.invoke(NSBundleClass);
            Object helpPath = pathForResourceMethod.invoke(mainBundle, helpName, helpExt,
                    parentFolder);

            return new File(helpPath.toString());
        }
        catch (Exception exp)
        {
            System.out.println(exp);
        }

        return null;
    }

    public void launch(final File parentFolder, final String helpName)
    {
        // The lookup and process start run on a separate thread, off the caller's thread.
        Thread helpLauncher = new Thread()
        {
            public void run()
            {
                // Only the folder's last name component is passed as the bundle subdirectory.
                File helpFile = MacOSXHelpLauncher.getHelpFile(parentFolder.getName(), helpName,
                        helpExt);

                try
                {
                    Runtime runtime = Runtime.getRuntime();
                    // helpCmd splits into "open", "-b" and "com.apple.HelpViewer", since split
                    // drops the trailing empty string, and the path is added as a fourth argument.
                    // A null helpFile makes command throw, which is caught and printed.
                    runtime.exec(command(helpCmd, helpFile));
                }
                catch (Exception exp)
                {
                    System.out.println("error launching help: " + exp);
                }
            }
        };

        helpLauncher.start();
    }
}
