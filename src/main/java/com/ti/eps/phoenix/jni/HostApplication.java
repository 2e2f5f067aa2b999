package com.ti.eps.phoenix.jni;

import java.awt.Point;

/**
 * This is the interface that any Java client needs to implement 
 * in order to receive callbacks from the native renderer,
 * in addition to using the GrContext class to perform drawing.
 */
public interface HostApplication
{
    /**
     * Set the tool palette
     *
     * @param ToolPaletteType -- The type of the tool palette
     * @param toolPalette -- The new tool palette
     *
     * @see ToolPalette
     */
    public void setToolPalette(int ToolPaletteType, ToolPalette toolPalette);

    /**
     * Invalidate the given rectangle
     * @param x,y The bounding box (top-left) coordinates
     * @param w,h The width and height
     *
     * @return none
     */
    public void invalRect(int x, int y, int w, int h, int flags);

    /**
     * Change the status.
     *
     * @param statusCode -- The status Code
     *
     * @return none
     */
    public void statusChanged(int statusCode);

    /**
     * Update the doc info
     *
     * @param pDoc -- CDoc object
     *
     * @return none
     */
    public void docChanged(int pDoc);

    /**
     * Add a card report to listeners
     *
     * @param pDoc -- Doc object
     * @param pCard -- Card object
     * @param numOfItems -- number of items
     *
     * @return none
     */
    public void cardAdded(int pDoc, int pCard, int numOfItems );

    /**
     * Delete cards
     *
     * @param pDoc -- Doc object
     * @param pCard -- Card Object
     * @param numOfItems -- number of items
     *
     * @return none
     */
    public void cardDeleted(int pDoc, int pCard, int numOfItems );

    /**
     * Add a problem to listeners
     *
     * @param problemId -- problemId number
     *
     * @return none
     */
    public void problemAdded(int pDoc, int problemId);

    /**
     * Delete problemsids
     *
     * @param problemId -- problemId number
     *
     * @return none
     */
    public void problemDeleted(int pDoc, int problemId);

    /**
     * Notify listeners to select certain number of cards
     *
     * @param pDoc -- Doc object
     * @param inView -- entry in view
     * @param numSel -- number of cards to select
     *
     * @return none
     */
    public void selectCard(int pDoc, int inView, int numSel);

    /**
     * Get the current content pointer position
     *
     * @param pointer -- The pointer variation.
     *
     * @return the x and y position of the pointer
     */
    public java.awt.Point getPointerPosition(int pointer);

    /**
     * Set the cursor around the content pane.
     *
     * @param pCard - card that we are setting the cursor on.
     * @param nMode - mode.
     *
     * @return none
     */
    public void setCursor(int pCard, int nMode);

	/**
	 * The native renderer calls these methods, and native code finds a Java method by its name and
	 * parameter types. Renaming one or changing its signature breaks the callback without any
	 * compile error.
	 */
	public int getDocHandleForDC();

	/**
	 * Timer calls pass and return plain ints. The interface gives the return values no meaning, so
	 * the native caller and the implementation must agree on them.
	 */
	public int createAppTimer(int time, int i1, int i2);

	public int startAppTimer(int time);

	public int stopAppTimer(int time);
	
	public int resetAppTimer(int time, int i1, int i2);

	public int deleteAppTimer(int time);

	public void setToolTip(int ionId, String s1, int i1, int i2, int ix);

	/**
	 * The menu ids and their states cross from native code as two separate int arrays.
	 */
	public void updateMenu(int docHandle, int[] invalidMenuIds, int[] menuStates);

	public int interruptAppTest(int timeout);
}
