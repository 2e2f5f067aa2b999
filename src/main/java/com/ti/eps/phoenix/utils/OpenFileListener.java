package com.ti.eps.phoenix.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Logger;

public class OpenFileListener extends Thread {
	private volatile boolean listening = true;
	private ServerSocket serverSocket = null;
	private int port = -1;
	private int timeout = 3000;

	private final static Logger LOG = Logger.getLogger("OpenFileListener");

	/**
	 * Constructor for OpenFileListener
	 * 
	 * @param portNumber
	 *            - The port number that this server will listen
	 */
	public OpenFileListener(int portNumber) {
		port = portNumber;
	}

	// Create a ServerSocket at specified port.
	// Listen and serve requests.
	public void run() {
		try {
			// Backlog 0 lets ServerSocket pick its default queue length, and binding to localhost
			// accepts connections from this machine only.
			serverSocket = new ServerSocket(port, 0,
					InetAddress.getByName("localhost"));
			// accept() waits at most timeout ms (3000), so the loop rechecks listening and a stop
			// request takes effect within about three seconds.
			serverSocket.setSoTimeout(timeout);
			LOG.info("Started server socket on port:" + port);

			while (listening) {
				try {
					Socket sock = serverSocket.accept();
					LOG.finest("Creating client socket thread...");
					// Each connection is served on its own thread so the accept loop keeps
					// running.
					new ClientThread(sock).start();
				} catch (SocketTimeoutException ste) {
				}
			}
			serverSocket.close();
		} catch (IOException e) {
			LOG.severe("Could not listen on port:" + port);
		}
	}

	/**
	 * Allows you to set the flag listening from the external process
	 * 
	 * @param flag
	 *            - The value of listening flag
	 */
	public void setKeepListening(boolean flag) {
		listening = flag;
		LOG.info("Listening flag set:" + flag);
	}

}
