package com.ti.eps.phoenix.gui;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/**
 * Glass pane installed over the whole frame, menu bar included, while widgets are rearranged. It
 * traps every mouse event. With redispatch on, presses, drags, releases and moves over the card
 * viewer are handed on to it; a press anywhere else ends the swap mode.
 */
public class GlassPane extends JComponent implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 1L;
	private Gui mGui;
	private Container mContentPane;
	private boolean mNeedToRedispatch;

	/**
	 * @param gui the window the pane belongs to
	 * @param menuBar the menu bar it covers
	 * @param contentPane the content pane it covers, holding the card viewer
	 */
	public GlassPane(Gui gui, JMenuBar menuBar, Container contentPane) {
		mGui = gui;
		mContentPane = contentPane;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void setNeedToRedispatch(boolean needToRedispatch) {
		mNeedToRedispatch = needToRedispatch;
	}

	/**
	 * Hands the event on to the card viewer when it falls on it.
	 * @return true when the card viewer received it
	 */
	private boolean redispatch(MouseEvent e) {
		CardViewer viewer = mGui.getCardViewer();
		if (!mNeedToRedispatch || viewer == null) {
			return false;
		}
		Point p = SwingUtilities.convertPoint(this, e.getPoint(), mContentPane);
		if (SwingUtilities.getDeepestComponentAt(mContentPane, p.x, p.y) != viewer) {
			return false;
		}
		Point vp = SwingUtilities.convertPoint(this, e.getPoint(), viewer);
		viewer.dispatchEvent(new MouseEvent(viewer, e.getID(), e.getWhen(), e.getModifiers(),
				vp.x, vp.y, e.getClickCount(), e.isPopupTrigger(), e.getButton()));
		return true;
	}

	public void mousePressed(MouseEvent e) {
		if (!redispatch(e)) {
			mGui.cancelSwapWidgetMode();
		}
	}

	public void mouseReleased(MouseEvent e) {
		redispatch(e);
	}

	public void mouseDragged(MouseEvent e) {
		redispatch(e);
	}

	public void mouseMoved(MouseEvent e) {
		redispatch(e);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
