/*
 * Handles one socket connection on its own thread. It reads every line the client sends until the
 * stream ends, takes the last trimmed line as the request, and hex-decodes it when a system
 * property asks for that. It then asks the application, on the Swing event thread, to open either
 * a blank document or the named file. Nothing is written back to the client, and the socket is
 * closed at the end.
 */
package com.ti.eps.phoenix.utils;

import com.ti.eps.phoenix.Application;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Reads a command (a filename or "-n") from a client socket and opens a new GUI accordingly
 */
class ClientThread extends Thread {
    private Socket socket = null;
    private static final Logger LOG = Logger.getLogger(ClientThread.class.getName());
    
    /**
     * Constructor
     * @param socket Socket to read the command from
     */
    public ClientThread(Socket socket) {
        super("ClientThread");
        this.socket = socket;
    }

    /**
     * Execute the processing of the command/s
     */
    public void run() {

        try {
            LOG.finest("Running client thread...");
            PrintWriter out = new PrintWriter(socket.getOutputStream(), 
                                              true);
            BufferedReader in = new BufferedReader(
                                        new InputStreamReader(
                                        socket.getInputStream()));

            String inputLine;
            String filename = "";
            // The last line received is taken as the filename
            while ((inputLine = in.readLine()) != null)
            {
                filename = inputLine.trim();
                LOG.finest("Rx:"+filename);
            }
            // Decoding is turned on only by the JVM system property encodedFilenames set to
            // exactly "true".
            String encode = System.getProperty("encodedFilenames");
            if(encode != null && encode.equals("true"))
            {
                if(LOG.isLoggable(Level.FINEST))
                    LOG.finest("Decode filename:"+filename);
                filename = MessageUtils.decodeHexFilenameString(filename);
            }
            // "-n" is matched in any letter case.
            if(filename.equalsIgnoreCase("-n"))
            {
                // launchNewGui runs later on the event dispatch thread, as Swing requires. This
                // thread goes on to close the socket without waiting for it.
                SwingUtilities.invokeLater(new Runnable() { 
                    public void run() { 
                        LOG.finest("Launching a new blank document");
                        Application.getINSTANCE().launchNewGui(null); 
                    } 
                }); 
                }
            else if(filename.toLowerCase().endsWith(MessageUtils.lookupMessage("documentOpenDialog.fileFilter.ext")))
            {
                // Copied into a final local because the anonymous Runnable can capture only final
                // locals, and filename is reassigned above.
                final String param = filename;
                SwingUtilities.invokeLater(new Runnable() { 
                    public void run() { 
                        if(LOG.isLoggable(Level.FINEST))
                            LOG.finest("Launch new GUI with document:"+param);
                        Application.getINSTANCE().launchNewGui(new String[]{param}); 
                    } 
                }); 
            }

            out.close();
            in.close();
            socket.close();

        } catch (IOException e) {
            // An IOException at any step skips the closes above and is only logged.
            LOG.severe("IOException is reading socket:"+e.getMessage());
        }

    }
}
