/*
 * Looks up a text from a message bundle and loads an icon the way the program's windows do.
 */
package com.ti.eps.phoenix.utils;

import static org.junit.Assert.assertEquals;

import java.awt.MediaTracker;

import org.junit.Test;

/** The program's own texts and icons, as its windows look them up. */
public class ResourcesTest {

    @Test
    public void aMessageTakesEachEmbeddedMessageAsItIs() {
        MessageUtils.loadBundle("nested");
        // The dollar sign and the backslash must come through exactly as written.
        assertEquals("costs $5 in C:\\temp", MessageUtils.lookupMessage("both"));
    }

    @Test(timeout = 20000)
    public void anIconWhoseLoadWasInterruptedIsLoadedAgain() {
        // Setting the interrupt flag first makes the icon load start on an interrupted thread, and
        // the timeout ends the test if that load never finishes.
        Thread.currentThread().interrupt();
        assertEquals(MediaTracker.COMPLETE, ResUtils.getIcon(0x73637064, 0).getImageLoadStatus());
    }
}
