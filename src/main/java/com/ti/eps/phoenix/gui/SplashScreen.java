package com.ti.eps.phoenix.gui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * SplashScreen
 * 
 * This class is responsible for showing the splash screen 
 * while the application is initializing. 
 * It includes a progress bar. 
 */
public class SplashScreen extends JDialog implements ActionListener {
	private static final Logger LOG = Logger.getLogger("SplashScreen");
	private static final long serialVersionUID = 373679675249915499L;
	/**
	 * Records up to 100 progress calls; after that, ind stays at 99 and each new call overwrites
	 * the last slot.
	 */
	private int[] values = new int[100];
	private long[] times = new long[100];
	private int ind;
	private JProgressBar progressBar;
	private long timeShownAt;
	private int minVisibleTime;
	private Timer disposeTimer;
	private static final String NO_STRING = "noString";

	/**
	 * 
	 * @param icon
	 *            The image to display as the splash screen
	 */
	public SplashScreen(Icon icon) {
		this(icon, 1000);
	}

	/**
	 * 
	 * @param icon
	 *            The image to display as the splash screen
	 * @param minVisibleTime
	 *            The minimum amount of time the splash screen should be displayed in
	 *            milliseconds (default = 1000)
	 */
	public SplashScreen(Icon icon, int minVisibleTime) {
		// use the system look and feel
		String laf = UIManager.getSystemLookAndFeelClassName();

		try {
			// Sets the look and feel for the whole application, not only for this dialog. A
			// failure is printed and startup continues.
			UIManager.setLookAndFeel(laf); 
		} catch (Throwable e) { 
			e.printStackTrace(); 
		}

		// set the amount of time to show the splash screen
		this.minVisibleTime = minVisibleTime;

		// don't show any window decoration
		setUndecorated(true);

		// show the cursor as always busy
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// define the image label for the Content Pane, make sure
		// it has no border
		JLabel imageLabel = new JLabel(icon);
		imageLabel.setBorder(BorderFactory.createEmptyBorder());

		//progress bar
		progressBar = new JProgressBar();
		progressBar.setBorderPainted(true);
		progressBar.setBorder(BorderFactory.createEmptyBorder());
		progressBar.setStringPainted(true);
		
		// set the progress bar animation as indeterminate as soon as
		// created, until a value is set
		progressBar.setIndeterminate(true);

		progressBar.setMaximum(100);

		// place the image label and the progress bar in the content pane
		getContentPane().add (imageLabel, BorderLayout.CENTER);
		getContentPane().add(progressBar, BorderLayout.SOUTH);		
	}

	/**
	 * Updates the amount of work completed by the application.
	 * 
	 * @param percent
	 *            Value between 0 and 100, where 100 is complete and 0 indicates
	 *            no work has been done.
	 */
	public void setProgressBarValue(int percent) {
		// NO_STRING is compared by identity below. Because literals are interned, passing the
		// literal "noString" to the two-argument version also leaves the text unchanged.
		setProgressBarValue(percent, NO_STRING);
	}

	/**
	 * Creates a text String to display the state of the application that is
	 * being started.
	 * 
	 * @param percent
	 *            Value between 0 and 100, where 100 is complete and 0 indicates
	 *            no work has been done.
	 * 
	 * @param str
	 *            A short text string describing the current application
	 *            operation.
	 */
	public void setProgressBarValue(int percent, String str) {
		values[ind] = percent;
		times[ind] = System.currentTimeMillis();
		if (ind + 1 < values.length)
			++ind;
		
		try {
			// The first value set ends the indeterminate animation.
			progressBar.setIndeterminate(false);
			progressBar.setValue(percent);
			if (str != NO_STRING)
				progressBar.setString(str);
		} catch (RuntimeException e) {
			LOG.severe(e.getMessage());
		}
		LOG.finest("Progress:" + percent + "% " + str);		
	}

	/**
	 * Allow the minimum amount of time the splash screen should be displayed as
	 * a progress bar to be mutable.
	 * 
	 * @param time
	 *            the amount of time the progress bar should be displayed in
	 *            milliseconds
	 */
	public void setMinVisibleTime(int time) {
		minVisibleTime = time;
	}

	/**
	 * The minimum amount of time the splash screen should be displayed as
	 * a progress bar.
	 * 
	 * @return the minimum time set by the user in milliseconds.
	 */
	public int getMinVisibleTime() {
		return minVisibleTime;
	}

	/**
	 * Takes care of showing the content pane, packing the frame and
	 * setting the location etc.
	 * 
	 * @param b
	 *            true if component should be visible, false if it should be hidden
	 */
	public void setVisible(boolean b){
		try {
			// Packs, centers and restarts the visible-time clock whenever the dialog is currently
			// hidden, even for a call with false.
			if (!this.isVisible()) {
				pack();
				Toolkit tk = Toolkit.getDefaultToolkit();
				Dimension scr = tk.getScreenSize();
				setLocation((scr.width - getWidth()) / 2, (scr.height - getHeight()) / 2);
				timeShownAt = System.currentTimeMillis();
			}
			super.setVisible(b);			
		} catch (Throwable t) {
			LOG.severe(t.getMessage());
		}
	}

	/**
	 * Removes this splash screen as long as the minimum amount of time
	 * has elapsed (to ensure that all of the text is read and visible).
	 * 
	 * @param input
	 *         true to dispose immediately
	 */
	public void dispose(boolean input){
		// This is an overload; the plain dispose() still closes the dialog at once.
		delayedDispose(input);
	}

	/**
	 * This method handles the timer for the length of time that a splash
	 * screen is visible.
	 */
	public void actionPerformed(ActionEvent e) {
		// wait for minVisibleTime
		// before making this window disappear
		int timeLeft = (int)((minVisibleTime + timeShownAt)-System.currentTimeMillis());
		if (timeLeft <= 0) {
			disposeTimer.stop();
			disposeTimer = null;
			// disposes the splash screen
			super.dispose(); 
		} else {
			// Uses super.setVisible so the dialog is not packed or re-centered, and the clock is
			// not reset.
			super.setVisible(true);
		}
	}

	/**
	 * This method makes sure that the splash screen dispose is
	 * delayed until the <code>minVisibleTime</code> has elapsed,
	 * unless an immediate dispose is requested.
	 */
	public void delayedDispose(boolean input){
		int timeLeft = (int)((minVisibleTime + timeShownAt)-System.currentTimeMillis());
		// A second call while the timer is running, or a call with true, disposes at once.
		if (timeLeft > 0 && disposeTimer == null && !input) {
			// when the timer goes off the splash will disappear
			disposeTimer = new Timer(500,this);
			disposeTimer.start();
		} else {
			// a running timer stops, so its next tick can't show the disposed splash screen again
			if (disposeTimer != null) {
				disposeTimer.stop();
				disposeTimer = null;
			}
			// disposes the splash screen
			super.dispose(); 
		}
	}

}
