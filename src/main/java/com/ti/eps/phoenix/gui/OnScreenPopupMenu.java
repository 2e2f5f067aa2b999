/*
 * Keeps a popup menu inside the usable area of the first screen device. The static usable
 * rectangle is computed at class load and again on every show, which moves the requested
 * invoker-relative position before handing it to the normal popup show.
 */
package com.ti.eps.phoenix.gui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JPopupMenu;

public class OnScreenPopupMenu extends JPopupMenu {
	private static final long serialVersionUID = 115342620588613514L;
	static Rectangle s_screen = new Rectangle();
	
	static 
	{
		calculateScreenSize();
	}
	
	/**
	 * Only the first configuration of the first screen device is used, so other monitors are
	 * ignored; the screen insets are subtracted from its bounds.
	 */
	static void calculateScreenSize()
	{
		Rectangle virtualBounds = new Rectangle();
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] gs = ge.getScreenDevices();
		GraphicsDevice gd = gs[0];
		GraphicsConfiguration[] gc = gd.getConfigurations();
		virtualBounds = virtualBounds.union(gc[0].getBounds());
		
		Insets i = Toolkit.getDefaultToolkit().getScreenInsets(gc[0]);

		s_screen =
			new Rectangle(
				virtualBounds.x + i.left,
				virtualBounds.y + i.top,
				virtualBounds.width - i.left - i.right,
				virtualBounds.height - i.top - i.bottom);
		
	}
	
	public OnScreenPopupMenu () {
		super();
	}
	
	public OnScreenPopupMenu (String label) {
		super(label);
	}
	
	public void show(Component invoker, int x, int y) {
		pack();
		Rectangle b =
			new Rectangle(x, y, (int)getPreferredSize().getWidth(), (int)getPreferredSize().getHeight());

		int new_x = x;
		int new_y = y;
		Point invokerOrigin = invoker.getLocationOnScreen();
		
		// refresh the usable screen area
		calculateScreenSize();
		// Positions are relative to the invoker, so its screen origin is added. For example, with
		// a right edge of 1024, an origin x of 900, x 50 and width 120, the sum 1070 overflows and
		// x becomes 4.
		if (new_x + b.getWidth() + invokerOrigin.getX() > s_screen.x + s_screen.width)
			new_x = (int)(s_screen.x + s_screen.width - b.getWidth() - invokerOrigin.getX());
		new_x = (new_x + invokerOrigin.getX() < s_screen.x) ? (int)(s_screen.x-invokerOrigin.getX()) : new_x;
		
		// Overflowing the bottom moves the menu above the point by its height instead of clamping
		// it.
		if (new_y + b.getHeight() + invokerOrigin.getY() > s_screen.y + s_screen.height)
			new_y = (int)(new_y - b.getHeight());
		new_y = (new_y + invokerOrigin.getY() < s_screen.y) ? (int)(s_screen.y-invokerOrigin.getY()) : new_y;
			
		super.show(invoker, new_x, new_y);
		
	}
}
