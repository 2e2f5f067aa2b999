/*
 * Paints a cyclic diagonal gradient across the whole panel, from DARK at the top-left corner to
 * LIGHT at the bottom-right. LIGHT and DARK are public, static and mutable, so reassigning them
 * changes every panel at its next paint.
 */
package com.ti.eps.phoenix.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Class provides a JPanel to render a gradient on its background.
 * This panel is opaque
 */
public class GradientBackgroundPanel extends JPanel {
	
	private static final long serialVersionUID = 236290883567444957L;
	public static Color LIGHT = new Color(128,128,128);
	public static Color DARK = new Color(128,128,128);
	
	public GradientBackgroundPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	public GradientBackgroundPanel(LayoutManager layout) {
		super(layout);
	}

	public GradientBackgroundPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}
	
	public GradientBackgroundPanel() {
		super();
	}
	
	/**
	 * The fill covers the full bounds and so takes the place of the background painting
	 * super.paintComponent would do.
	 */
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		int w = getWidth();
		int h = getHeight();
		GradientPaint gp = new GradientPaint(0,0,DARK,w,h,LIGHT,true);
		//paint gradient
	    g2.setPaint(gp);
	    g2.fillRect(0,0,w,h);
	}

}
