package com.ti.eps.phoenix.utils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Some basic message utilties to help with the message key and localization
 * issues.  This is not thread safe, assumes a single threaded model.
 *
 */
public final class MessageUtils
{

    private final static Logger log = Logger.getLogger("msgUtils");

    private static final String KEY_PATTERN_TOKEN = "%%";

    /**
     * Pattern for an embedded key reference of the form %%key%%; it matches one reference at a
     * time, so a message may hold several.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("%%.*?%%");

    /**
     * Loaded resource bundle from which we will lookup all messages.
     *
     */
    private static ResourceBundle RES;

    /**
     * Default message to return as a message placeholder when the message
     * is not available.
     *
     */
    public static final String DEFAULT_MSG = "###";

    public static final String DEFAULT_BUNDLE_NAME = "strings";

    /**
     * Utility method to load a localizable resource bundle.
     *
     * @param name the name of the resource bundle to load
     */
    public static final void loadBundle(String name)
    {
        // Replaces the bundle for all later lookups. Throws MissingResourceException if the bundle
        // cannot be found.
        RES = java.util.ResourceBundle.getBundle(name);
    }

    /**
     * Standardized way to lookup a message in the current resource bundle.  If there is an
     * error during the lookup attempt, a default message as defined in DEFAULT_MSG will be
     * returned.
     *
     * @param key message key
     * @return localized string message
     */
    public static final String lookupMessage(String key)
    {
        // The default "strings" bundle is loaded on the first lookup if none was loaded.
        if (RES == null) loadBundle(DEFAULT_BUNDLE_NAME);

        String ret = null;

        try {
            ret = RES.getString(key);

            // replace embedded %%key%% references with their looked-up messages
            Matcher m = KEY_PATTERN.matcher(ret);

            while (m.find())
            {
                // Strips the two-character tokens, e.g. "See %%help.title%%" gives the key
                // "help.title".
                String newKey = ret.substring(m.start() + KEY_PATTERN_TOKEN.length(), m.end() - KEY_PATTERN_TOKEN.length());
                // Nested keys are resolved recursively, and a missing nested key inserts "###".
                // The nested text is inserted as it is ($ and \ included). The matcher is rebuilt
                // because the string changed.
                ret = KEY_PATTERN.matcher(ret).replaceFirst(Matcher.quoteReplacement(lookupMessage(newKey)));

                m = KEY_PATTERN.matcher(ret);
            }

        } catch (MissingResourceException mre)
        {
            // A missing top-level key yields DEFAULT_MSG.
            ret = DEFAULT_MSG;
        }

        return ret;
    }

    /**
     * Easy utility method to take a localizable key and turn it into an
     * Mnenmonic character.
     *
     * @param key lookup key for message
     * @return 0 if mnemonic cannot be found, otherwise the requested mnemonic
     */
    public static int lookupMnemonic(String key)
    {
        String msg = lookupMessage(key);

        // The reference comparison matches the DEFAULT_MSG instance returned for a missing key.
        if (msg == null || msg == DEFAULT_MSG) return 0;

        // assumes first char is the mnemonic
        return msg.charAt(0);
    }

    /**
     * Formats specified message as defined by passed in key.
     *
     * @param key message key to the language bundle
     * @param arg object parameter for replacement in message
     * @return formatted message
     */
    public static String formatMessage(String key, Object arg)
    {
        // The text follows MessageFormat rules, so single quotes in bundle text act as escapes.
        return MessageFormat.format(lookupMessage(key), arg);
    }

    /**
     * Formats specified message as defined by passed in key.
     *
     * @param key message key to the language bundle
     * @param args object array of parameters for replacement in message
     * @return formatted message
     */
    public static String formatMessage(String key, Object[] args)
    {
        return MessageFormat.format(lookupMessage(key), args);
    }

    
    /**
     * Utility method to convert individual hex character
     * representation of a filename into a Java string.
     */
    public static String decodeHexFilenameString(String fname)
    {
        // Every 4 hex digits form one char: high byte then low byte, e.g. "0041" → 'A'. The length
        // must be a multiple of 4, or substring throws; non-hex digits throw
        // NumberFormatException.
        StringBuffer sbuf = new StringBuffer();
        for (int i=0; i<fname.length(); i+=4) {
            String ss = fname.substring(i, i+2);
            int si1 = Integer.parseInt(ss, 16);
            ss = fname.substring(i+2, i+4);
            int si2 = Integer.parseInt(ss, 16);
            sbuf.append((char)(256*si1+si2));
        }
        return sbuf.toString();
    }    

    /**
     * No instantiation for this utility class.
     *
     */
    private MessageUtils()
    {
    }

}
