/*
 * Brings the shared keypad window into view and restores it if minimized, placing it beside the
 * application frame only on the first invocation.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.gui.Keypad;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

public class ViewKeypadAction extends BaseAbstractAction {

	private static final long serialVersionUID = 5883841955575728966L;

	/**
	 * Static, so the first-run placement happens once for all instances of this action.
	 */
	private static boolean firstTime = true;
	
	public ViewKeypadAction(Gui gui, String resourceKey ) {
		super( gui, resourceKey );
	}
	
	public void actionPerformed(ActionEvent e) {
		mGui.setWaitCursor();

        if (firstTime)  {
            Point p = mGui.getLocation();
            Dimension d = mGui.getAppFrame().getSize();
            // Example: a GUI location of (100, 50) and a frame width of 800 place the keypad at
            // (900, 50), its left edge on the frame's right edge.
            Keypad.getInstance().setLocation((p.x + d.width), p.y);
            firstTime = false;
        }

        Keypad.getInstance().setVisible(true);
        Keypad.getInstance().deiconify();

       	mGui.setDefaultCursor();
	}
}
