package com.ti.eps.phoenix;

import java.awt.AWTEvent;
import java.awt.EventQueue;

/**
 * The Phoenix event queue, which extends the standard Java {@link EventQueue}.
 *
 */
class PhxEventQueue extends EventQueue {

	/**
	 * @see java.awt.EventQueue#dispatchEvent(java.awt.AWTEvent)
	 */
	@Override
	protected void dispatchEvent(AWTEvent event) {
		// Delegates unchanged, so events dispatch exactly as in the standard queue.
		super.dispatchEvent(event);
	}
}
