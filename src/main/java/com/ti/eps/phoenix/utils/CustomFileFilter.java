package com.ti.eps.phoenix.utils;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/***
 * File chooser filter on filename extensions.
 */

public class CustomFileFilter extends FileFilter
{
    private ArrayList<String> extensions = new ArrayList<String>();
    private String description = null;

    /**
     * Returns true if the file is a directory or has one of the filter's extensions
     *
     * @param file The file to check
     * @return True if valid or false if not
     */
    public boolean accept(File file)
    {
        if (file.isDirectory())
        {
          return true;
        }
        String fileext = getExtension(file);
        return fileext != null && extensions.contains(fileext);
    }

    /**
     * Add a file type extension to the filter
     *
     * @param extension The extension to add, without a dot (for example "txt")
     */
    public void addExtension(String extension)
    {
        extensions.add(extension.toLowerCase());
    }

    public void setDescription(String desc)
    {
      description = desc;
    }

    public String getDescription()
    {
      return description;
    }

    /**
     * Returns the file's extension in lower case, without the dot, or null when it has none.
     */
    public static String getExtension(File file)
    {
        String name = file.getName();
        int i = name.lastIndexOf('.');
        if (i > 0 && i < name.length() - 1)
        {
            return name.substring(i + 1).toLowerCase();
        }
        return null;
    }
}
