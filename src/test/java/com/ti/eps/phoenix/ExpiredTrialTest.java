package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertEquals;

import com.ti.eps.phoenix.utils.AppUsageData;
import com.ti.eps.phoenix.utils.PlatformManagement;
import com.ti.eps.phoenix.utils.UserPropertyManagement;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import org.junit.Test;

/** Job 3: once the trial is over the phone wizard opens, and Cancel exits. */
public class ExpiredTrialTest {

    @Test
    public void expiredTrialGoesToThePhoneWizardAndCancelExits() throws Exception {
        freshHome();
        AppUsageData usage = new AppUsageData(ResourceBundle.getBundle("versions"));
        usage.setLicenseAccepted(true);
        usage.setLicenseDate(new File(UserPropertyManagement.getInstallPath() + "locale.properties").lastModified());
        // the licence stand-in's stored trial start, 40 days back
        File logs = new File(PlatformManagement.getAppLogFolderPath());
        logs.mkdirs();
        try (PrintWriter out = new PrintWriter(new File(logs, "phoenix-trial-start.txt"))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() - 40L * 86400000L));
        }
        start();
        waitFor("expired title", () -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof javax.swing.JDialog && w.isShowing()
                        && ((javax.swing.JDialog) w).getTitle().equals("Activate by Phone (trial expired)")) {
                    return true;
                }
            }
            return null;
        });
        clickButton("Cancel");
        assertEquals(Integer.valueOf(0), waitFor("exit", () -> exitStatus));
    }
}
