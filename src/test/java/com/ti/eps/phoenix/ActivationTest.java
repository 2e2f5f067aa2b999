/*
 * Drives a fresh trial through Help > Activate...: the phone dialog's table, then the manual page
 * with its nine fields, where short serial and licence entries bring error labels. Escape then
 * closes the wizard, and the test checks that the main window is still a trial with Activate...
 * enabled. dialog and labels read the showing dialog and its texts, and every Swing access runs on
 * the event thread.
 */
package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.phoenix.jni.Activation;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

/** Job 4: Help > Activate, phone numbers, manual activation refused by the licence component. */
public class ActivationTest {

    /**
     * Polls until a showing JDialog whose title starts with the text exists, and returns all its
     * components in tree order, so element 0 is the dialog itself.
     */
    private static List<Component> dialog(final String title) throws Exception {
        return waitFor(title, () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().startsWith(title)) {
                    return all(w, Component.class);
                }
            }
            return null;
        });
    }

    /**
     * Joins the text of every label under the first component, which dialog() makes the dialog
     * window, one label per line.
     */
    private static String labels(List<Component> all) {
        StringBuilder s = new StringBuilder();
        for (JLabel label : all(all.get(0), JLabel.class)) {
            s.append(label.getText()).append('\n');
        }
        return s.toString();
    }

    @Test
    public void manualActivationChecksItsFieldsAndTheCopyStaysATrial() throws Exception {
        freshHome();
        startTrial();
        final JFrame main = frame("frame1");
        clickMenu(main, "Help", "Activate...");
        List<Component> phone = dialog("Activate by Phone");
        // The phone page lists 7 rows in its table.
        assertEquals(7, all(phone.get(0), JTable.class).get(0).getRowCount());
        clickButton("Next >");

        final List<Component> manual = dialog("Activation");
        final List<JTextField> fields = all(manual.get(0), JTextField.class);
        assertEquals(9, fields.size());
        // The eighth field shows the installation ID with dashes, and stripping them must give
        // what Activation reports.
        assertEquals(Activation.getInstallationID(), onEdt(() -> fields.get(7).getText().replace("-", "")));
        clickButton("Next >");
        waitFor("serial error", () -> labels(manual).contains("Please enter the whole serial number."));

        // Index 7 is the installation ID field and is skipped; index 4 is then cut to four digits,
        // so only the licence length check fails.
        final String[] entry = {"ABCD", "EFGH", "IJKL", "MNOP1", "12345", "67890", "12345", "", "4711"};
        onEdt(() -> {
            for (int i = 0; i < entry.length; i++) {
                if (i != 7) {
                    fields.get(i).setText(entry[i]);
                }
            }
            fields.get(4).setText("1234");
            return null;
        });
        clickButton("Next >");
        waitFor("licence number error", () -> labels(manual).contains("Please enter the whole licence number."));
        onEdt(() -> {
            // Restoring five digits makes both entries complete, so the next Next > reaches the
            // licence check.
            fields.get(4).setText("12345");
            return null;
        });
        clickButton("Next >");
        // the licence component refuses every serial number
        waitFor("refused", () -> labels(manual).contains("Please enter the whole serial number."));
        // Escape after a refused entry acts as Cancel: no licence text is looked for
        onEdt(() -> {
            fields.get(0).dispatchEvent(new KeyEvent(fields.get(0), KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        waitFor("wizard closed", () -> !manual.get(0).isShowing());
        // No dialog may be left showing, and the main frame must still be open with a title ending
        // in [Trial].
        assertTrue(onEdt(() -> showing(JDialog.class, null) == null && main.isDisplayable()
                && main.getTitle().endsWith("[Trial]")));
        assertTrue(onEdt(() -> menuItemEnabled(main)));
    }

    /**
     * Searches only the direct items of each menu, not submenus, and gives false when no
     * Activate... item exists.
     */
    private static boolean menuItemEnabled(JFrame main) throws Exception {
        for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
            for (Component c : main.getJMenuBar().getMenu(i).getMenuComponents()) {
                if (c instanceof javax.swing.JMenuItem && "Activate...".equals(((javax.swing.JMenuItem) c).getText())) {
                    return c.isEnabled();
                }
            }
        }
        return false;
    }
}
