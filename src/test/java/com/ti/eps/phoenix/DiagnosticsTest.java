package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.DocProperty;
import com.ti.eps.phoenix.utils.OutputWatcher;
import com.ti.eps.phoenix.utils.VMInfoDialog;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.JRootPane;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 24 and 25: the hidden diagnostic keys, and the log file at the level -DfileLogLevel sets. */
public class DiagnosticsTest {

    @BeforeClass
    public static void startProgram() throws Exception {
        freshHome();
        // Set before the program is started, as a -D option would be.
        System.setProperty("fileLogLevel", "WARNING");
        startTrial();
        frame("frame1");
    }

    /** Presses menu key + Shift + Alt + the key in the window. */
    @SuppressWarnings("deprecation")
    private static void hiddenKey(final Gui gui, final int code) throws Exception {
        onEdt(() -> {
            JRootPane root = gui.getMainFrame().getRootPane();
            // Sent to the root pane so that its key bindings see it; the mask is the platform's
            // menu shortcut key plus Shift and Alt.
            root.dispatchEvent(new KeyEvent(root, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_MASK | InputEvent.ALT_MASK,
                    code, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }

    @Test
    public void hiddenKeysShowTheLogAndTheVmInfoAndInsertInBulk() throws Exception {
        final Gui gui = newWindow();
        hiddenKey(gui, KeyEvent.VK_SPACE);
        final OutputWatcher watcher = waitFor("log watcher", () -> showing(OutputWatcher.class, null));
        // with Message Source on, a record shows where it was logged, not the watcher itself
        onEdt(() -> {
            // Message Source is turned on before the record is logged, so the source line is shown
            // for it.
            find(watcher, javax.swing.JCheckBox.class, "Message Source").doClick();
            return null;
        });
        // Logged from this test class, so the watcher's source line must name DiagnosticsTest.
        java.util.logging.Logger.getLogger("DiagnosticsTest").warning("logged here");
        assertTrue(onEdt(() -> find(watcher, javax.swing.JTextPane.class, null).getText())
                .contains("logged here\n\tfrom com.ti.eps.phoenix.DiagnosticsTest."));
        hiddenKey(gui, KeyEvent.VK_I);
        VMInfoDialog info = waitFor("VM info", () -> showing(VMInfoDialog.class, null));
        // The VM info text must include the processor count entry; OK then closes the dialog.
        assertTrue(onEdt(() -> find(info, JEditorPane.class, null).getText()).contains("availableProcessors"));
        clickButton("OK");

        hiddenKey(gui, KeyEvent.VK_C);
        // C brings the document to 50 cards, P then to 30 problems, and W to 59 problems, the last
        // one saved as the card line checked below.
        assertEquals(50, (int) onEdt(() -> DocProperty.getProperty(gui.getDocumentID(), DocProperty.DOC_CARD_COUNT)));
        hiddenKey(gui, KeyEvent.VK_P);
        assertEquals(30, (int) onEdt(() -> DocProperty.getProperty(gui.getDocumentID(), DocProperty.DOC_NUMBER_PROBLEMS_IN_DOCUMENT)));
        hiddenKey(gui, KeyEvent.VK_W);
        assertEquals(59, (int) onEdt(() -> DocProperty.getProperty(gui.getDocumentID(), DocProperty.DOC_NUMBER_PROBLEMS_IN_DOCUMENT)));
        assertTrue(saved(gui).contains("card 59 7 0 1 2 3\n"));
    }

    @Test
    public void theLogFileInTheDocumentsFolderTakesOnlyTheLevelAskedFor() throws Exception {
        // Text written to standard error must appear in the log files.
        System.err.println("standard error reaches the log");
        assertTrue(logText().contains("standard error reaches the log"));
        // No Startup time line may appear at the WARNING level.
        assertFalse(logText().contains("Startup time"));
    }
}
