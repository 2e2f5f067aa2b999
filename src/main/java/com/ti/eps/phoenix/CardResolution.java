package com.ti.eps.phoenix;

/**
 * Provides a set of values for different card resolutions 
 *
 */
public class CardResolution {
	/** PhxOne card resolution width */
	public static final int PHXONE_CARD_WIDTH  = 320;
	
	/** PhxOne card resolution height */
	public static final int PHXONE_CARD_HEIGHT = 240;	
}
