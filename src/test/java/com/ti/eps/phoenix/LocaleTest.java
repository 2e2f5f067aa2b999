package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertEquals;

import com.ti.eps.phoenix.utils.UserPropertyManagement;

import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.Test;

/** Job 22: the start uses the locale chosen earlier; Change Locale keeps a new one, and Quit Now quits. */
public class LocaleTest {

    @Test
    public void theChosenLocaleIsUsedAtTheNextStart() throws Exception {
        freshHome();
        UserPropertyManagement.setUserProperty("locale", "3");
        startTrial();
        JFrame main = frame("frame1");
        assertEquals("de", Locale.getDefault().getLanguage());

        clickMenu(main, "File", "Change Locale...");
        final JComboBox<?> chooser = waitFor("locale chooser", () -> showing(JComboBox.class, "LocaleCB"));
        assertEquals(2, (int) onEdt(() -> chooser.getSelectedIndex()));
        onEdt(() -> {
            chooser.setSelectedIndex(3);
            return null;
        });
        clickButton("Quit Now");
        waitFor("exit", () -> exitStatus != null);
        assertEquals("4", UserPropertyManagement.getUserProperty("locale"));
    }
}
