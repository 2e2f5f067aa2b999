package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.phoenix.utils.UserPropertyManagement;

import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.Test;

/** Job 22 (and 9 on the way out): the start uses the locale chosen earlier; Change Locale keeps a new one, and Quit Now quits. */
public class LocaleTest {

    @Test
    public void theChosenLocaleIsUsedAtTheNextStart() throws Exception {
        freshHome();
        UserPropertyManagement.setUserProperty("locale", "3");
        startTrial();
        final JFrame main = frame("frame1");
        assertEquals("de", Locale.getDefault().getLanguage());

        clickMenu(main, "File", "Change Locale...");
        final JComboBox<?> chooser = waitFor("locale chooser", () -> showing(JComboBox.class, "LocaleCB"));
        assertEquals(2, (int) onEdt(() -> chooser.getSelectedIndex()));
        onEdt(() -> {
            chooser.setSelectedIndex(3);
            return null;
        });
        final java.awt.Rectangle place = onEdt(() -> main.getBounds());
        clickButton("Quit Now");
        waitFor("exit", () -> exitStatus != null);
        assertEquals("4", UserPropertyManagement.getUserProperty("locale"));
        // job 9: closing the last window keeps its place and size, and the usage data, for the next start
        assertEquals(place.x + " " + place.y + " " + place.width + " " + place.height,
                UserPropertyManagement.getUserProperty("locX") + " " + UserPropertyManagement.getUserProperty("locY") + " "
                        + UserPropertyManagement.getUserProperty("width") + " " + UserPropertyManagement.getUserProperty("height"));
        assertTrue(new java.io.File(UserPropertyManagement.getUserDataPath() + "appData").exists());
    }
}
