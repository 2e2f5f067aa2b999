package com.ti.eps.phoenix.utils;

import java.io.File;
import java.util.Arrays;

/**
 * A simple class to launch OS specific help.
 * 
 */

public abstract class HelpLauncher
{

    /**
     * Create and return a OS specific HelpLauncher instance.
     * 
     * @return helpLauncher for this OS, or null if an OS specific implementation is
     * not found
     */
    public static HelpLauncher getOSHelpLauncher()
    {
        // Matched by case-insensitive substring, e.g. "Mac OS X" or "Windows 10".
        String vers = System.getProperty("os.name").toLowerCase();

        if (vers.indexOf("mac os x") != -1)
            return new com.ti.eps.phoenix.utils.MacOSXHelpLauncher();
        else
            if (vers.indexOf("windows") != -1) return new com.ti.eps.phoenix.utils.WindowsHelpLauncher();

        // Any other system gets null, so callers must check the result before launching.
        return null;
    }

    /**
     * Launch the platform specific Help instance with a given file as the basis for the help content
     * and the given helpName as the name of the help.
     * 
     * @param parentFolder help file location
     * @param helpName name of help to show
     */
    public abstract void launch(File parentFolder, String helpName);

    /**
     * The command's words, then the file's path as one more argument, so a path with spaces stays
     * whole.
     */
    protected static String[] command(String words, File file)
    {
        String[] split = words.split(" ");
        String[] cmd = Arrays.copyOf(split, split.length + 1);
        cmd[split.length] = file.getAbsolutePath();
        return cmd;
    }

}
