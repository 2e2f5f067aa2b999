package com.ti.eps.phoenix.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/***
 * Custom filter to filter on filename extensions.
 */

public class CustomFilenameFilter implements FilenameFilter 
{
    private ArrayList<String> extensions = null;
    private String description = null;

    /**
     * Constructor
     */
    public CustomFilenameFilter()
    {
        extensions = new ArrayList<String>();
    }

    /**
     * Constructor with extension and description
     * @param extension Extention to filter upon
     * @param description Description of the filter
     */
    public CustomFilenameFilter(String extension, String description) 
    {
        // This constructor leaves the list unset; addExtension creates it on first use, and
        // until then accept takes directories only.
        if (extension!=null) addExtension(extension);
        if (description!=null) setDescription(description);
    }
    
    /**
     * Returns true if the file is a directory or has one of the filter's extensions
     *
     * @param filedir The directory containing the file
     * @param name The name of the file
     * @return True if valid or false if not
     */
    public boolean accept(File filedir, String name) 
    {
        File file = new File(filedir, name);
        // Directories are always accepted so they stay visible for navigation.
        if (file.isDirectory())
        {
          return true;
        }
        // Stored extensions are lowercase, so matching relies on getExtension returning the same
        // case.
        String fileext = CustomFileFilter.getExtension(file);
        if (fileext != null && extensions != null && extensions.contains(fileext)) 
        {
          return true;
        }
        return false;        
    }

    /**
     * Add a file type extension to the filter
     *
     * @param extension The extension to add (for example "txt")
     */
    public void addExtension(String extension)
    {
        if (extensions == null)
        {
          extensions = new ArrayList<String>();
        }
        // The extension is given without a dot and stored lowercased, e.g. "TXT" becomes "txt".
        // Duplicates are kept.
        extensions.add(extension.toLowerCase());
    }

    /**
     * Set the description of the filter
     *
     * @param desc The description of the filter
     */
    public void setDescription(String desc)
    {
      // The description is only stored and returned; accept never uses it.
      description = desc;
    }

    /**
     * Get the description of the filter
     *
     * @return The description of the filter
     */
    public String getDescription() 
    {
      return description;
    }

}
