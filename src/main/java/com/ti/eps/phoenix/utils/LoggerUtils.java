package com.ti.eps.phoenix.utils;

import java.io.File;
import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

/**
 * Utility class to encapsulate all logging specific methods.
 * 
 */
public class LoggerUtils
{

    public final static Level DEFAULT_LOG_LEVEL = Level.INFO;

    public final static String CONSOLE_LOG_LEVEL_PROP = "consoleLogLevel";

    public final static String FILE_LOG_LEVEL_PROP = "fileLogLevel";

    
    public final static String JNI_FILE_LOG_LEVEL_PROP = "jniFileLogLevel";

    /**
     * A limit of 0 means no size limit. With one file and no append, a single log is rewritten
     * each run.
     */
    private static final int LOG_LIMIT = 0; // no rotation of logs

    private static final int LOG_COUNT = 1; // only one log file

    private static final boolean LOG_APPEND = false;

    /**
     * Set up the output logging mechanism for the application at
     * the specified threshold and with the specified logging "Level".
     * 
     * @param logfilename filename to log entries to
     * @throws IOException if the logging output file cannot be open for output
     */
    public static void setupLogging(String logfilename) throws IOException
    {
        Level fileLogLevel;
        Level consoleLogLevel;

        try
        {
            // Level.parse throws when the property is unset or unknown; either way the file level
            // falls back to INFO.
            fileLogLevel = Level.parse(System.getProperty(FILE_LOG_LEVEL_PROP));
        }
        catch (Exception e)
        {
            fileLogLevel = DEFAULT_LOG_LEVEL;
        }

        try
        {
            consoleLogLevel = Level.parse(System.getProperty(CONSOLE_LOG_LEVEL_PROP));
        }
        catch (Exception e)
        {
            // An unset or invalid console level means no console handler is installed.
            consoleLogLevel = Level.OFF;
        }

        setupLogging(logfilename, fileLogLevel, consoleLogLevel);

    }

    public static void setupLogging(String logfilename, Level logLevel, Level consoleLevel)
        throws IOException
    {

        // The root logger is configured, so every logger without its own handlers inherits this
        // setup.
        Logger parent = Logger.getLogger("");

        // set the parent logger to the global log level first
        parent.setLevel(logLevel);

        //
        // remove all currently associated handlers from the parent
        Handler[] handlers = parent.getHandlers();

        // Existing handlers, such as the default console handler, are removed so records are not
        // written twice.
        for (int i = 0; i < handlers.length; i++)
        {
            parent.removeHandler(handlers[i]);
        }

        //
        // set up what gets logged to the output file
        if (!Boolean.getBoolean("phoenix.nolog"))
        {
            // remove the old logfile if it exists
            File logfile = new File(logfilename);

            // Skipped when the system property phoenix.nolog is "true". Otherwise any previous log
            // is deleted before the handler opens it.
            if (logfile.exists()) logfile.delete();

            FileHandler handler = new FileHandler(logfilename, LOG_LIMIT, LOG_COUNT, LOG_APPEND);

            handler.setFormatter(new AppLogFormatter());
            // and add in the handler (should be the only one)
            parent.addHandler(handler);
        }

        //
        // set up what gets logged to the console
        //
        if (consoleLevel != null && !Level.OFF.equals(consoleLevel))
        {
            // The root level still filters first, e.g. root INFO with console FINE shows only INFO
            // and above.
            StreamHandler consoleHandler = new ConsoleHandler();
            consoleHandler.setLevel(consoleLevel);
            consoleHandler.setFormatter(new AppLogFormatter());
            parent.addHandler(consoleHandler);
        }

        //
        // set up special methods of STDOUT and STDERR
        System.setOut(new LoggerPrintStream("STDOUT", Level.INFO));
        // This comes after the ConsoleHandler is created, so that handler keeps the original
        // stderr. Redirecting first would feed console output back into the logger.
        System.setErr(new LoggerPrintStream("STDERR", Level.WARNING));

        //
        // set up a default log level for all of the Sun Loggers, which happen
        // to be very chatty in the "FINEST" and "FINER" levels - setting
        // to INFO should take care of it
        //

        Logger awtLogger = Logger.getLogger("java.awt");
        // These loggers stay at INFO even when the root level is finer.
        if (awtLogger != null) awtLogger.setLevel(Level.INFO);

        awtLogger = Logger.getLogger("sun.awt");
        if (awtLogger != null) awtLogger.setLevel(Level.INFO);

        awtLogger = Logger.getLogger("javax.swing");
        if (awtLogger != null) awtLogger.setLevel(Level.INFO);
    }

}
