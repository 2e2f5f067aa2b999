/*
 * Formats logging records as one text line each: milliseconds elapsed since this class was loaded,
 * a short level tag, the logger name and the formatted message, ending in CRLF. The stack trace of
 * any attached throwable follows that line. format builds the text in one reused buffer and passes
 * that same buffer to processThrowable for the trace.
 */
package com.ti.eps.phoenix.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class AppLogFormatter extends Formatter {
    /**
     * Set once when the class loads, so every formatter instance measures times from the same
     * origin.
     */
    private static final long INIT_MILLIS = System.currentTimeMillis();
    /**
     * Pads to eight digits, e.g. 1234 ms prints as "00001234"; longer values simply grow wider.
     * Each formatter has its own, since a NumberFormat is not safe to share between threads.
     */
    private final NumberFormat MILLIS_FMT = new DecimalFormat("00000000");
    private StringBuffer buf = new StringBuffer();
    /**
     * A level missing from this table, such as a custom level, makes the lookup return null, and
     * the tag prints as "<null>".
     */
    private static final Map LEVEL_STRINGS = new HashMap();

    static
    {
        LEVEL_STRINGS.put(Level.SEVERE, "E");
        LEVEL_STRINGS.put(Level.WARNING, "W");
        LEVEL_STRINGS.put(Level.INFO, "I");
        LEVEL_STRINGS.put(Level.CONFIG, "C");
        LEVEL_STRINGS.put(Level.FINE, "D");
        LEVEL_STRINGS.put(Level.FINER, "DD");
        LEVEL_STRINGS.put(Level.FINEST, "DDD");
    }

    public AppLogFormatter() {
        super();
    }

    public String format(LogRecord rec) {
        // Clears the previous record's text before building this one. toString below returns a new
        // String, so reusing the buffer leaves earlier results unchanged.
        buf.setLength(0);
        long timeDiff=rec.getMillis()-INIT_MILLIS;
        buf.append(MILLIS_FMT.format(timeDiff));
        buf.append(" <");
        buf.append(LEVEL_STRINGS.get(rec.getLevel()));
        buf.append("> <");
        buf.append(rec.getLoggerName());
        buf.append("> ");        
        buf.append(formatMessage(rec));
        buf.append("\r\n");
        // The trace comes after the CRLF, so it starts on its own line under the message.
        processThrowable(buf, rec.getThrown());
        return buf.toString();
    }

    private void processThrowable(StringBuffer buf, Throwable t) {
        if (t != null) {
            StringWriter sout = new StringWriter();
            PrintWriter pout = new PrintWriter(sout);
            t.printStackTrace(pout);
            pout.close();
            buf.append(sout.getBuffer());
        }
    }
}
