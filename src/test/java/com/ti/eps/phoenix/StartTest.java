/*
 * Launches the program once, as a first launch in a fresh home, into the trial, and the three
 * tests then share the main window that launch opened. One test checks the title, the tree and the
 * painted card; the others drive the File and Help menus and close what they open. Every read of
 * Swing state is wrapped in onEdt so it runs on the event dispatch thread.
 */
package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.phoenix.gui.CardViewer;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1, 5 and 6: first launch into the trial, About, and File > New. */
public class StartTest {

    /**
     * Set once in firstLaunch and used by every test, so a test sees the main window in whatever
     * state earlier tests left it.
     */
    private static JFrame main;

    /**
     * Runs once before all tests, and freshHome comes first so that startTrial meets a first
     * launch.
     */
    @BeforeClass
    public static void firstLaunch() throws Exception {
        freshHome();
        startTrial();
        main = frame("frame1");
    }

    @Test
    public void trialOpensTheMainWindowWithProblemOneAndItsCard() throws Exception {
        assertEquals("Untitled1 - Phoenix CAS [Trial]", onEdt(new Callable<String>() {
            public String call() {
                return main.getTitle();
            }
        }));
        // The callable returns null until the root has exactly one child and that child has
        // exactly one child of its own, so a tree that is still being filled does not pass.
        TreeNode problem = waitFor("Problem 1 in the tree", new Callable<TreeNode>() {
            public TreeNode call() {
                TreeNode root = (TreeNode) find(main, JTree.class, null).getModel().getRoot();
                return root.getChildCount() == 1 && root.getChildAt(0).getChildCount() == 1 ? root.getChildAt(0) : null;
            }
        });
        assertEquals("Problem 1", problem.toString());
        // the stand-in draws the card: white face, dark border and label
        BufferedImage card = onEdt(new Callable<BufferedImage>() {
            public BufferedImage call() {
                CardViewer viewer = find(main, CardViewer.class, null);
                BufferedImage image = new BufferedImage(viewer.getWidth(), viewer.getHeight(), BufferedImage.TYPE_INT_RGB);
                viewer.paint(image.getGraphics());
                return image;
            }
        });
        // Masking with 0xFFFFFF drops the alpha byte that getRGB returns, so only the colour
        // counts: white at the centre and 0x404040 at the left edge, halfway down.
        assertEquals(0xFFFFFF, card.getRGB(card.getWidth() / 2, card.getHeight() / 2) & 0xFFFFFF);
        assertEquals(0x404040, card.getRGB(0, card.getHeight() / 2) & 0xFFFFFF);
        // logged at the default level, INFO
        assertTrue(logText().contains("Startup time"));
    }

    @Test
    public void newOpensASecondWindowCascaded() throws Exception {
        clickMenu(main, "File", "New");
        final JFrame second = frame("frame2");
        assertTrue(onEdt(new Callable<Boolean>() {
            public Boolean call() {
                // A cascaded window sits 20 pixels right of and 20 pixels below the main window,
                // and it is numbered Untitled2.
                return second.getTitle().startsWith("Untitled2 - ")
                        && second.getX() == main.getX() + 20 && second.getY() == main.getY() + 20;
            }
        }));
        // Closing the second window leaves only the shared main window for the other tests.
        clickMenu(second, "File", "Close");
    }

    @Test
    public void aboutShowsTheVersionAndTheTrialExpiry() throws Exception {
        clickMenu(main, "Help", "About");
        // The expected expiry is today plus 30 days, written as the full month name, a two-digit
        // day and a four-digit year.
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_MONTH, 30);
        final String date = new SimpleDateFormat("MMMM dd, yyyy").format(expiry.getTime());
        final JDialog about = waitFor("About", new Callable<JDialog>() {
            public JDialog call() {
                return showing(JDialog.class, "About.Screen");
            }
        });
        String texts = onEdt(new Callable<String>() {
            public String call() {
                StringBuilder text = new StringBuilder();
                // Each label's text goes on its own line, so on failure the assertion message
                // shows everything the dialog displayed.
                for (JLabel label : all(about, JLabel.class)) {
                    text.append(label.getText()).append('\n');
                }
                return text.toString();
            }
        });
        assertTrue(texts, texts.contains("Version 1.0.0"));
        assertTrue(texts, texts.contains("Trial expires on " + date));
        // Dismissing the dialog keeps it from staying open for later tests.
        clickButton("OK");
    }
}
