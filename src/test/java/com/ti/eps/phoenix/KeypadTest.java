package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertTrue;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.apache.batik.swing.JSVGCanvas;
import org.junit.Test;

/** Job 17: clicks on the keypad's keys reach the current card. */
public class KeypadTest {

    private static void clickKey(final JSVGCanvas canvas, final int x, final int y) throws Exception {
        onEdt(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
    }

    private static String card(final Gui gui, File f) throws Exception {
        onEdt(() -> ApplWrapper.SaveDocument(gui.getDocumentID(), f.getAbsolutePath()));
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void keysReachTheCard() throws Exception {
        File home = freshHome();
        startTrial();
        JFrame main = frame("frame1");
        // the card viewer's focus makes its document the keypad's target
        final Gui gui = onEdt(() -> {
            Application.getINSTANCE().setCurrentDocHandle(1);
            return Application.getINSTANCE().guiFromDocHandle(1);
        });
        clickMenu(main, "View", "Keypad");
        final JSVGCanvas canvas = waitFor("keypad", () -> {
            for (Window w : Window.getWindows()) {
                JSVGCanvas c = w.isShowing() ? find(w, JSVGCanvas.class, null) : null;
                if (c != null && c.getUpdateManager() != null) {
                    return c;
                }
            }
            return null;
        });
        File f = new File(home, "card.phx");
        long end = System.currentTimeMillis() + 20000;
        // 7, +, 7 then CATALOG (the keys' places in keypad.svg)
        String text = "";
        while (!text.contains("text 7+7\n") && System.currentTimeMillis() < end) {
            clickKey(canvas, 37, 225);
            clickKey(canvas, 298, 225);
            clickKey(canvas, 37, 225);
            Thread.sleep(300);
            text = card(gui, f);
        }
        assertTrue(text, text.contains("7+7"));
        clickKey(canvas, 168, 21);
        Thread.sleep(500);
        assertTrue(card(gui, f).contains("last catalog\n"));
    }
}
