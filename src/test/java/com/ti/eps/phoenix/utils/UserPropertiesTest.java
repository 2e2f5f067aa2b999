/*
 * Writes changed settings to the user file in a fresh home, reloads that file and checks that the
 * values come back.
 */
package com.ti.eps.phoenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.phoenix.AppDriver;
import com.ti.eps.phoenix.gui.settings.Settings;

import org.junit.BeforeClass;
import org.junit.Test;

public class UserPropertiesTest {

    /**
     * A fresh home means the file that the test reads back holds only what this test wrote.
     */
    @BeforeClass
    public static void home() throws Exception {
        AppDriver.freshHome();
    }

    @Test
    public void settingsSurviveAReloadOfTheUserFile() {
        Settings settings = Settings.getFactoryDefaultSettings();
        settings.setAngle(3);
        settings.setBase(2);
        settings.persistSettingsToFile(settings);

        // The reload must report success before the system settings are read.
        assertTrue(UserPropertyManagement.loadUserProperties());
        Settings read = Settings.getSystemSettings();
        assertEquals(3, read.getAngle());
        assertEquals(2, read.getBase());
        // The display digits are left unchanged, so they must also come back equal to the defaults
        // that were written.
        assertEquals(settings.getDisplayDigits(), read.getDisplayDigits());
    }
}
