/*
 * Button that opens its attached popup menu on mouse press and paints a small downward triangle
 * near its right edge. The menu is kept in a field and can be replaced, but it must not be null
 * when an enabled button is pressed, because the press handler uses it directly.
 */
package com.ti.eps.phoenix.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class PopupButton extends JButton {
	private static final long serialVersionUID = -8459321192469956321L;
	private JPopupMenu mPopupMenu = null;
	
	public PopupButton(JPopupMenu jpm) {
		super();
		init (jpm);
	}
	
	public PopupButton (JPopupMenu jpm, Icon icon) {
		super (icon);
		init(jpm);
	}
	
	public void setPopupMenu (JPopupMenu jpm) {
		mPopupMenu = jpm;
	}
	
	public JPopupMenu getPopupMenu () {
		return mPopupMenu;
	}
	
	private void init (JPopupMenu jpm) {
		setButtonProperties();
		mPopupMenu = jpm;
		addMouseListener (new MouseAdapter () {
			public void mousePressed(MouseEvent me) {
				if (PopupButton.this.isEnabled()) {
					// Only the first enabled menu item is armed, so it shows as highlighted when
					// the menu opens; disabled items and components that are not menu items are
					// skipped.
					for (int i = 0; i < PopupButton.this.mPopupMenu.getComponentCount(); i++) {
						Component c = PopupButton.this.mPopupMenu.getComponent(i);
						if ((c instanceof JMenuItem) && c.isEnabled()) {
							((JMenuItem)c).setArmed(true);
							break;
						}
					}
					// The menu is placed in the parent's coordinates, just below the button's bottom
					// edge. A disabled button shows no menu.
					PopupButton.this.mPopupMenu.show (me.getComponent().getParent(), me.getComponent().getLocation().x,
							me.getComponent().getLocation().y + me.getComponent().getHeight());
				}
			}
		});
	}
	
	/**
	 * Paint a custom drawn arrow on the button
	 * 
	 * @param g the graphics context to paint on
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;
		g2d.setPaint(Color.BLACK);
		g2d.setStroke(new BasicStroke(2));
		Rectangle rect = this.getBounds();
		// The triangle comes from the button's own size. For 36 by 24, ymid is 11 and the points
		// are (21,13), (31,13) and (26,18).
		int ymid=rect.height/2-1;
		// Create a triangle pointing down
		int xPoints[] = {rect.width-15, rect.width-5, rect.width-10};
		int yPoints[] = {rect.height-ymid, rect.height-ymid, rect.height-ymid+5};
		g2d.fillPolygon(xPoints, yPoints, 3);
	}
	
	/**
	 * Limits run from 24 by 16 up to 48 by 32, and the preferred size is 36 by 24, for layouts
	 * that honour them.
	 */
	private void setButtonProperties() {
		setHorizontalAlignment(SwingConstants.LEFT);
		setMaximumSize(new Dimension(48, 32));
		setMinimumSize(new Dimension(24, 16));
		setPreferredSize(new Dimension(36, 24));
		setFont (new Font("Tahoma", 0, 9));
		setMargin (new Insets(0,0,0,0));
	}

}
