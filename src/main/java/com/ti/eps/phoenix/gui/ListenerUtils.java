package com.ti.eps.phoenix.gui;

import java.awt.event.MouseListener;

import javax.swing.JComponent;

/** This class has utility functions to help manipulating listeners
 */
public class ListenerUtils {

	/** Given a source component and a target component this method will copy mouse listeners
	 * 	from source to target. This used so a popup menu can be launched from different components
	 */
	public static void copyMouseListeners(JComponent compFrom, JComponent compTo) {
		// The same listener objects are added in their original order, not copies. Copying twice
		// registers each one twice on the target.
		MouseListener[] mouseListeners = compFrom.getMouseListeners();
		for (int idx = 0; idx < mouseListeners.length; idx++) {
			compTo.addMouseListener(mouseListeners[idx]);
		}
	}
}
