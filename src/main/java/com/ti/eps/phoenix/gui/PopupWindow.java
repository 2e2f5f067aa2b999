package com.ti.eps.phoenix.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

/**
 * A class to handle pop-up information windows like tool tips.
 * The pop-up is shown at a location relative to a panel and is
 * hidden again after its dispose time has elapsed.
 */
public class PopupWindow implements ActionListener {
	private static final Logger LOG = Logger.getLogger("PopupWindow");
    /**
     * All state is static, so there is one pop-up window for the whole application. It is created
     * lazily on the first non-empty show.
     */
    static private PopupWindow INSTANCE;
	static private JWindow win;
	static private JLabel label;
	static private Timer disposeTimer;
	
	private PopupWindow () {
		// singleton (private C-tor)
	}
	
	private static void init () {
		INSTANCE = new PopupWindow ();
		win = new JWindow ();
		win.setFocusable (false);
		JPanel pan = new JPanel ();
		pan.setBorder (new LineBorder (Color.black));
		pan.setBackground (new Color(255, 255, 224));
		win.getContentPane().add(pan, BorderLayout.CENTER);
		pan.setLayout (new FlowLayout ());
		label = new JLabel ();
		label.setAlignmentY (JComponent.BOTTOM_ALIGNMENT);
		pan.add (label);	
	}
	
	/**
	 * Method implementation of the interface for the dispose timer.
	 * Hides the pop-up after the time period expired
	 */
	public void actionPerformed(ActionEvent e) {
		// Only events from the current timer hide the window.
		if (e.getSource() == disposeTimer) {
			if (win != null)
				win.setVisible (false);
		}
	}
	/**
	 * Singleton Public API for adding a pop up to a component at
	 * a relative location under it. It handles internally the creation
	 * and hiding after the specified timeout.
	 * 
	 * @param panel		The component to which to add the pop up
	 * @param text		The text to show
	 * @param xOffset	The xOffset in pixel for the pop up location 
	 * @param yOffset	The yOffset in pixel for the pop up location
	 * @param time		The ms after which to hide the pop up
	 */
	public static void showPopup (JPanel panel, String text, int xOffset, int yOffset, int time) {
		// Null or empty text hides any visible pop-up instead of showing an empty one.
		if ((text == null) || ("".equals(text))) {
			hidePopup();
		} else {
			if (win == null) {
				init ();
			}
			label.setText (text);
			int width = label.getPreferredSize().width;
			LOG.finest("Preferred width:" + width);
			// Adds 6 px of width and 8 px of height around the label for the line border and the
			// flow layout gaps.
			Dimension d = new Dimension(label.getPreferredSize().width + 6, label.getPreferredSize().height + 8);
			win.setSize (d);
			// The panel must be showing on screen, because getLocationOnScreen throws otherwise.
			win.setLocation (panel.getLocationOnScreen().x + xOffset, panel.getLocationOnScreen().y + yOffset);
			// Stops the previous timer so an earlier timeout cannot hide the new text.
			if (disposeTimer != null) {
				if (disposeTimer.isRunning()) {
					disposeTimer.stop();
				}
			}
			// A time of zero or less starts no timer, so the pop-up stays until hidePopup or the
			// next call.
			if (time > 0) {
				disposeTimer = new Timer (time, INSTANCE);
				disposeTimer.start();
			}
			// A window that is already visible is hidden first, so every call goes through a fresh
			// show.
			if (win.isVisible()) {
				win.setVisible (false);
			}
			win.setVisible (true);
		}
	}
	
	/**
	 * Hide the popup and stop the dispose timer
	 */
	public static void hidePopup () {
		if (disposeTimer != null) {
			disposeTimer.stop();
		}
		if (win != null) {
			win.setVisible (false);
		}
	}

}
