package com.ti.eps.phoenix.gui;

import com.ti.eps.phoenix.jni.DocProperty;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * This class represents the status box on the right hand side of the toolbar.  It displays the page book
 * number and the current card number.
 */
public class StatusBox extends JPanel{

	private static final long serialVersionUID = 1261792088000052026L;
	private int mPbNumber;
	private int mCardNumber;
	
	/**
	 * This method updates the current status text.  It calls to the phoenix engine to get
	 * the information and repaints the box.
	 * @param inDocHandle document ID
	 */
	public void UpdateStatus( int inDocHandle)
	{
		// The current card's problem and its number within that problem fill the two numbers, and
		// the box is repainted so the new values show at once.
		mPbNumber = DocProperty.getProperty(inDocHandle, DocProperty.DOC_CURRENT_CARD_PROBLEM);
		mCardNumber = DocProperty.getProperty(inDocHandle, DocProperty.DOC_CURRENT_CARDNUM_WITHIN_PROBLEM);
		repaint();
	}	
    /**
     * This method paints the status text into the box.
     * @param g the <code>Graphics</code> object to paint with
     */
    @Override
    public void paintComponent(Graphics g){
    	// Drawn as "<page book> ) <card>"; before the first UpdateStatus both fields are 0, so the
    	// box shows "0 ) 0".
    	String sResult = String.valueOf(mPbNumber) + " ) " + String.valueOf(mCardNumber);
    	
        // The background is painted first so the previous text does not show through the new text.
        super.paintComponent(g);
        g.drawString(sResult, 40, 20);
     }
}
