package com.ti.eps.phoenix.utils;

import java.io.File;

/**
 * This class provides a way to validate/verify a given file path.
 */
public class FilePathValidator
{

    private File file;

    /**
     * matches() must cover the whole name, so the leading and trailing .* let one listed character
     * anywhere in the name make it fail.
     */
    private static String WIN_INVALID_FILENAME_CHARS_REGEXP = ".*[?\"/\\\\<>*|:]+.*";

    private static int MAX_WINDOWS_PATH_LENGTH               = 255;

    private static int MAX_WINDOWS_FILE_NAME_LENGTH               = 255;

    /**
     * Reserved device names. They are compared case-insensitively after the last extension is
     * removed, so "COM1.txt" matches "com1".
     */
    private static String[] WINDOWS_INVALID_NAMES =
    {"lpt1", "lpt2", "lpt3", "lpt4", "lpt5", "lpt6", "lpt7", "lpt8", "lpt9", "com1", "com2",
            "com3", "com4", "com5", "com6", "com7", "com8", "com9", "con", "prn", "aux", "nul",};

    private static String MAC_INVALID_FILENAME_CHARS_REGEXP = ".*[:]+.*";

    private static int MAX_MAC_PATH_LENGTH               = 1024;

    private static int MAX_MAC_FILE_NAME_LENGTH               = 255;

    /**
     * Constructs a file path validator
     *
     * @param file file to validate
     */
    public FilePathValidator(File file)
    {
        this.file = file;
    }

    /**
     * Validates the path and name of the file. Returns true if file and path are valid.
     * 
     * @return true if file has a valid path and name
     */
    public boolean isValid()
    {
        // A null file is never valid. Name characters and reserved names are checked first, then
        // the path length.
        if (this.file == null) return false;

        if (!isNameValid()) return false;

        if (!isPathLengthValid()) return false;

        return true;
    }

    /**
     * Returns true if the name of the file is valid for a name. This properly addresses reserved
     * file names.
     * 
     * @return true if the name portion of the file is valid
     */
    public boolean isNameValid()
    {
        if (containsIllegalCharacters()) return false;

        if (isIllegalName()) return false;

        return true;
    }

    /**
     * Returns true if the file's path length is valid for the OS that the program is running on.
     * 
     * @return true if the file path is valid on this platform
     */
    public boolean isPathLengthValid()
    {
        if (this.file == null) return false;

        String path = this.file.getPath();

        int maxLen = 0;

        if (PlatformManagement.isMac())
            maxLen = MAX_MAC_PATH_LENGTH;
        else
            maxLen = MAX_WINDOWS_PATH_LENGTH;

        // The limit is exclusive: on Windows a 255-character path is rejected and a 254-character
        // path is accepted.
        if (path.length() >= maxLen) return false;

        return true;
    }
    
    /**
     * Returns true if the file name length is valid for the OS that the program is running on.
     * 
     * @return true if the file's name length is valid on this platform
     */
    public boolean isFileNameLengthValid()
    {
        if (this.file == null) return false;

        String name = this.file.getName();

        int maxLen = 0;

        if (PlatformManagement.isMac())
            maxLen = MAX_MAC_FILE_NAME_LENGTH;
        else
            maxLen = MAX_WINDOWS_FILE_NAME_LENGTH;

        // Exclusive limit, as for the path: a 255-character name fails on either platform.
        if (name.length() >= maxLen) return false;

        return true;
    }    

    /**
     * Returns true if the file name contains illegal characters per OS standards.
     * 
     * @return true if the file name contains illegal characters for this platform
     */
    public boolean containsIllegalCharacters()
    {
        // A null file reports no illegal characters, so callers relying on this alone must check
        // for null themselves.
        if (this.file == null) return false;

        String name = this.file.getName();
        String invalidCharsRegExp;

        if (PlatformManagement.isMac())
            invalidCharsRegExp = MAC_INVALID_FILENAME_CHARS_REGEXP;
        else
            invalidCharsRegExp = WIN_INVALID_FILENAME_CHARS_REGEXP;

        if (name.matches(invalidCharsRegExp)) return true;

        return false;
    }

    /**
     * Returns true if the file name is considered a reserved/repeated word on this platform.
     * 
     * @return true if this file's name is a reserved word
     */
    public boolean isIllegalName()
    {
        if (this.file == null) return false;

        String name = this.file.getName();

        // No reserved names are checked on the Mac.
        if (PlatformManagement.isMac()) return false;

        // Windows only: strip the extension and compare against reserved device names

        int i = name.lastIndexOf('.');
        // i > 0 keeps a name that starts with a dot, such as ".com1", whole. Only the last
        // extension goes, so "com1.tar.gz" becomes "com1.tar" and does not match.
        if (i > 0 && i < name.length())
            name = name.substring(0, i);

        for (int j = 0; j < WINDOWS_INVALID_NAMES.length; j++)
            if (name.equalsIgnoreCase(WINDOWS_INVALID_NAMES[j])) return true;

        return false;
    }
}
