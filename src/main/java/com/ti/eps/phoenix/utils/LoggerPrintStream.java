/*
 * Sends printed text into java.util.logging. The superclass gets an OutputStream that drops every
 * byte. The overridden println and write methods turn each call into one record on the named
 * logger at the given level.
 */
package com.ti.eps.phoenix.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerPrintStream extends PrintStream
{

    private Logger log;

    private Level level;

    public LoggerPrintStream(String logger, Level level)
    {
        // Bytes that reach this wrapped stream are discarded.
        super(new OutputStream()
        {
            public void write(int b) throws IOException
            {
            }
        });

        this.log = Logger.getLogger(logger);
        this.level = level;
    }

    public void println(String x)
    {
        if (x == null) x = "null";
        byte[] b = x.getBytes();
        this.write(b, 0, b.length);
    }

    public void println(Object x)
    {
        if (x == null) x = "null";
        byte[] b = x.toString().getBytes();
        write(b, 0, b.length);
    }

    public void write(int b)
    {
        byte[] bi = new byte[1];
        bi[0] = (byte) b;
        write(bi, 0, 1);
    }

    /**
     * Trailing LF (10) and CR (13) bytes are trimmed, so "done\r\n" (len 6) logs as "done" (len
     * 4). An all-newline buffer still logs an empty message. Bytes decode with the default
     * charset.
     */
    public void write(byte[] b, int off, int len)
    {
        // remove trailing newlines from byte array
        for (; len > 0 && (b[off + len - 1] == 10 || b[off + len - 1] == 13); len--)
            ;

        // create String log entry from byte array
        String msg = new String(b, off, len);

        // push out to log
        log.log(level, msg);
    }
}
