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
     * @param docHandle -- The document the tool palette belongs to
     * @param toolPalette -- The new tool palette
     *
     * @see ToolPalette
     */
    public void setToolPalette(int docHandle, ToolPalette toolPalette);

    /**
     * Invalidate the given rectangle
     * @param docHandle The document whose card is invalidated
     * @param x,y The bounding box (top-left) coordinates
     * @param w,h The width and height
     *
     * @return none
     */
    public void invalRect(int docHandle, int x, int y, int w, int h);

    /**
     * Change the status.
     *
     * @param docHandle -- The document whose status changed
     *
     * @return none
     */
    public void statusChanged(int docHandle);

    /**
     * Update the doc info
     *
     * @param docHandle -- The document that changed
     *
     * @return none
     */
    public void docChanged(int docHandle);

    /**
     * Add a card report to listeners
     *
     * @param docHandle -- The document
     * @param problemNumber -- The problem the card was added to
     * @param cardNumber -- The card's number within that problem
     *
     * @return none
     */
    public void cardAdded(int docHandle, int problemNumber, int cardNumber );

    /**
     * Delete cards
     *
     * @param docHandle -- The document
     * @param problemNumber -- The problem the card was deleted from
     * @param cardNumber -- The card's number within that problem
     *
     * @return none
     */
    public void cardDeleted(int docHandle, int problemNumber, int cardNumber );

    /**
     * Add a problem to listeners
     *
     * @param docHandle -- The document
     * @param problemNumber -- problem number
     *
     * @return none
     */
    public void problemAdded(int docHandle, int problemNumber);

    /**
     * Delete problemsids
     *
     * @param docHandle -- The document
     * @param problemNumber -- problem number
     *
     * @return none
     */
    public void problemDeleted(int docHandle, int problemNumber);

    /**
     * Notify listeners to select the given card
     *
     * @param docHandle -- The document
     * @param problemNumber -- The problem of the card to select
     * @param cardNumber -- The card's number within that problem
     *
     * @return none
     */
    public void selectCard(int docHandle, int problemNumber, int cardNumber);

    /**
     * Get the current content pointer position
     *
     * @param docHandle -- The document whose card viewer the position is relative to
     *
     * @return the x and y position of the pointer
     */
    public java.awt.Point getPointerPosition(int docHandle);

    /**
     * Set the cursor around the content pane.
     *
     * @param docHandle - document whose card we are setting the cursor on.
     * @param cursorId - the cursor to show.
     *
     * @return none
     */
    public void setCursor(int docHandle, int cursorId);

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
	public int createAppTimer(int handler, int time, int data);

	public int startAppTimer(int timerId);

	public int stopAppTimer(int timerId);
	
	public int resetAppTimer(int timerId, int handler, int time);

	public int deleteAppTimer(int timerId);

	public void setToolTip(int docHandle, String msg, int x, int y, int time);

	/**
	 * The menu ids and their states cross from native code as two separate int arrays.
	 */
	public void updateMenu(int docHandle, int[] invalidMenuIds, int[] menuStates);

	public int interruptAppTest(int docHandle);
}
