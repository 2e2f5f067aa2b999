/*
 * Drives the running program through its keypad window: it makes document handle 1 current, opens
 * View > Keypad, waits for the keypad's SVG canvas to be ready, then fires synthetic mouse clicks
 * at fixed points and reads back the saved text of that document to check that the keys arrived.
 */
package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertTrue;

import com.ti.eps.phoenix.gui.Gui;

import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import org.apache.batik.swing.JSVGCanvas;
import org.junit.Test;

/** Job 17: clicks on the keypad's keys reach the current card. */
public class KeypadTest {

    /**
     * Sends a press and then a release with button 1 at (x, y) straight to the canvas, so no real
     * pointer or window focus is needed.
     */
    private static void clickKey(final JSVGCanvas canvas, final int x, final int y) throws Exception {
        onEdt(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
    }

    @Test
    public void keysReachTheCard() throws Exception {
        freshHome();
        startTrial();
        JFrame main = frame("frame1");
        // the card viewer's focus makes its document the keypad's target
        final Gui gui = onEdt(() -> {
            Application.getINSTANCE().setCurrentDocHandle(1);
            return Application.getINSTANCE().guiFromDocHandle(1);
        });
        clickMenu(main, "View", "Keypad");
        // Batik's update manager stays null until the canvas has loaded its document, so this
        // waits for both the canvas and its manager.
        final JSVGCanvas canvas = waitFor("keypad", () -> {
            JSVGCanvas c = showing(JSVGCanvas.class, null);
            return c != null && c.getUpdateManager() != null ? c : null;
        });
        long end = System.currentTimeMillis() + 20000;
        // 7, +, 7 then CATALOG (the keys' places in keypad.svg)
        String text = "";
        // Repeats the three clicks every 300 ms until the saved text shows the line or 20 s pass;
        // the assertion after it then reports whatever text was saved.
        while (!text.contains("text 7+7\n") && System.currentTimeMillis() < end) {
            clickKey(canvas, 37, 225);
            clickKey(canvas, 298, 225);
            clickKey(canvas, 37, 225);
            Thread.sleep(300);
            text = saved(gui);
        }
        assertTrue(text, text.contains("7+7"));
        clickKey(canvas, 168, 21);
        assertTrue(waitForSaved(gui, "last catalog\n").contains("last catalog\n"));
    }
}
