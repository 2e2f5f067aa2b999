package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertTrue;

import com.ti.eps.phoenix.utils.AppUsageData;
import com.ti.eps.phoenix.utils.UserPropertyManagement;

import java.io.File;
import java.util.ResourceBundle;

import org.junit.Test;

/** Job 2: a later launch within the trial shows the days left, then the main window. */
public class ReminderTest {

    @Test
    public void reminderShowsTheDaysLeftAndContinues() throws Exception {
        freshHome();
        // what the first launch left behind: the licence accepted for this install
        AppUsageData usage = new AppUsageData(ResourceBundle.getBundle("versions"));
        usage.setLicenseAccepted(true);
        usage.setLicenseDate(new File(UserPropertyManagement.getInstallPath() + "locale.properties").lastModified());

        start();
        clickButton("Continue the trial (30 days left)");
        clickButton("Next >");
        assertTrue(frame("frame1").getTitle().endsWith("[Trial]"));
    }
}
