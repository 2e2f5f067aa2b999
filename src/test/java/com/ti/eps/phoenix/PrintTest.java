/*
 * Checks printing from a window with three cards: through the print dialog, through the toolbar
 * button, by problem range and by preview. The program is started once for the class, and each
 * test opens its own window. Each print is counted by waiting for the PDF that CUPS writes,
 * reading its page count and deleting the file, so a print has to be read before the next one is
 * made.
 */
package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.gui.actions.PrintAction;
import com.ti.eps.phoenix.utils.MessageUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 20: print and preview. Printing goes to CUPS's PDF printer, which .ci/run sets up as the
 * default printer; it writes each job to ~/PDF of the user running the tests.
 */
public class PrintTest {

    private static final File PDF = new File(System.getenv("HOME"), "PDF");

    /**
     * Runs once for all tests, so they share one running program and the files it keeps.
     */
    @BeforeClass
    public static void startProgram() throws Exception {
        freshHome();
        startTrial();
        frame("frame1");
    }

    /** A window whose document holds problem 1 with one card and problem 2 with two. */
    private static Gui threeCards() throws Exception {
        Gui gui = newWindow();
        // Adds problem 2 and then a second card for it, which gives the three cards that the tests
        // count as three pages.
        menu(gui, "Insert", "Problem");
        menu(gui, "Insert", "Card");
        return gui;
    }

    private static JDialog printDialog(Gui gui) throws Exception {
        clickMenu(gui.getMainFrame(), "File", "Print...");
        return waitFor("print dialog", () -> showing(JDialog.class, "PrintDialog"));
    }

    private static void select(JDialog dialog, String name) throws Exception {
        final AbstractButton button = find(dialog, AbstractButton.class, name);
        onEdt(() -> {
            button.doClick();
            return null;
        });
    }

    /** Waits for the next job that CUPS writes as a PDF, deletes it and returns its page count. */
    private static int printedPages() throws Exception {
        // Polls every 200 ms for up to 60 s. A file counts only once its trimmed text ends with
        // %%EOF, since CUPS may still be writing it.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            File[] files = PDF.listFiles((dir, name) -> name.endsWith(".pdf"));
            if (files != null && files.length > 0) {
                // ISO-8859-1 maps each byte to one char, so the regex can scan binary PDF content
                // without decoding errors.
                String pdf = new String(Files.readAllBytes(files[0].toPath()), "ISO-8859-1");
                if (pdf.trim().endsWith("%%EOF")) {
                    // Deleting the file makes the next call wait for the next job; the first
                    // /Count match is taken as the page count.
                    files[0].delete();
                    Matcher count = Pattern.compile("/Count (\\d+)").matcher(pdf);
                    assertTrue(count.find());
                    return Integer.parseInt(count.group(1));
                }
            }
            Thread.sleep(200);
        }
        throw new AssertionError("nothing printed to " + PDF);
    }

    /**
     * Removes leftover jobs so that the first printedPages call cannot pick up an older PDF.
     */
    private static void clearPrinted() {
        File[] files = PDF.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    @Test
    public void printsOnePagePerCardOnTheChosenPaperKeptForTheNextTime() throws Exception {
        clearPrinted();
        final Gui gui = threeCards();
        JDialog dialog = printDialog(gui);
        // The dialog preselects the system's default print service, which is the CUPS PDF printer.
        assertEquals(PrintServiceLookup.lookupDefaultPrintService().getName(),
                onEdt(() -> find(dialog, JComboBox.class, "PrintServiceNameCB").getSelectedItem()));
        select(dialog, "LetterRB");
        select(dialog, "LandscapeRB");
        clickButton("Print");
        assertEquals(3, printedPages());

        // Reopening the dialog shows that the Letter and Landscape choices were kept from the last
        // print.
        final JDialog again = printDialog(gui);
        assertTrue(onEdt(() -> find(again, AbstractButton.class, "LetterRB").isSelected()
                && find(again, AbstractButton.class, "LandscapeRB").isSelected()));
        clickButton("Cancel");

        // the toolbar button prints everything without the dialog
        JButton toolbarPrint = onEdt(() -> {
            // The toolbar button is found by its action class; if none matches, null is returned
            // and the click fails.
            for (JButton b : all(gui.getMainFrame(), JButton.class)) {
                if (b.getAction() instanceof PrintAction) {
                    return b;
                }
            }
            return null;
        });
        click(toolbarPrint);
        assertEquals(3, printedPages());
    }

    /** Types the range, presses the button (Print or Preview) and returns the error shown (closing it). */
    private static String rangeError(JDialog dialog, String button, final String from, final String to) throws Exception {
        // The fields' text is set directly; the pressed button then validates the range and shows
        // a message.
        onEdt(() -> {
            find(dialog, JFormattedTextField.class, "StartTF").setText(from);
            find(dialog, JFormattedTextField.class, "EndTF").setText(to);
            return null;
        });
        click(find(dialog, AbstractButton.class, button));
        JOptionPane error = waitFor("range error", () -> showing(JOptionPane.class, null));
        String message = onEdt(() -> String.valueOf(error.getMessage()));
        // Closing the message leaves the print dialog open for the next range.
        answer("OK");
        return message;
    }

    @Test
    public void aProblemRangeMustBeNumbersInOrderWithinTheDocument() throws Exception {
        Gui gui = threeCards();
        JDialog dialog = printDialog(gui);
        select(dialog, "PrintProblemsRB");
        // Choosing problem printing fills the end field with the problem count, here 2.
        assertEquals("2", onEdt(() -> find(dialog, JFormattedTextField.class, "EndTF").getText()));
        assertEquals(MessageUtils.lookupMessage("printProblemErrorDialog.endValueCannotBeGreaterThanStartValue"),
                rangeError(dialog, "PrintPB", "2", "1"));
        assertEquals(MessageUtils.lookupMessage("printProblemErrorDialog.valueGreaterThanProblemCountError"),
                rangeError(dialog, "PrintPB", "1", "3"));
        assertEquals(MessageUtils.lookupMessage("printProblemErrorDialog.parseError"),
                rangeError(dialog, "PrintPB", "one", "2"));
        // Preview stops on the same error, with the dialog still open
        assertEquals(MessageUtils.lookupMessage("printProblemErrorDialog.endValueCannotBeGreaterThanStartValue"),
                rangeError(dialog, "PrintPreviewPB", "2", "1"));
        assertTrue(onEdt(() -> dialog.isShowing() && gui.getMainFrame().isShowing()));
        clickButton("Cancel");
    }

    @Test
    public void previewStepsThroughTheCardsAndClosesBackToTheDialog() throws Exception {
        Gui gui = threeCards();
        printDialog(gui);
        clickButton("Preview...");
        // The preview frame's name is the main frame's name from its sixth character on, e.g.
        // "frame1" gives "PrintPreviewFrame1".
        final JFrame preview = waitFor("preview", () -> showing(JFrame.class, "PrintPreviewFrame" + gui.getMainFrame().getName().substring(5)));
        final List<JButton> buttons = onEdt(() -> all(preview, JButton.class));
        // it opens at the current card, the last one: First and Previous only
        assertEquals("true true false false", onEdt(() -> enabled(buttons)));
        // The first button (First) moves to card 1, so only Next and Last stay enabled; then the
        // third button (Next) moves to the middle card, where all four are enabled.
        click(buttons.get(0));
        assertEquals("false false true true", onEdt(() -> enabled(buttons)));
        click(buttons.get(2));
        assertEquals("true true true true", onEdt(() -> enabled(buttons)));
        clickButton("Close");
        // After Close, the preview is gone and both the dialog and the main window still show.
        waitFor("print dialog again", () -> showing(JDialog.class, "PrintDialog") != null && gui.getMainFrame().isShowing() && !preview.isShowing());
        clickButton("Cancel");
    }

    /**
     * Joins the enabled flags of the first four buttons in order, e.g. "true true false false".
     */
    private static String enabled(List<JButton> buttons) {
        return buttons.get(0).isEnabled() + " " + buttons.get(1).isEnabled() + " " + buttons.get(2).isEnabled() + " "
                + buttons.get(3).isEnabled();
    }
}
