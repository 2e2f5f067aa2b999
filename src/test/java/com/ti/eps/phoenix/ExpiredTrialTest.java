package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertEquals;

import com.ti.eps.phoenix.utils.PlatformManagement;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

import org.junit.Test;

/** Job 3: once the trial is over the phone wizard opens, and Cancel exits. */
public class ExpiredTrialTest {

    @Test
    public void expiredTrialGoesToThePhoneWizardAndCancelExits() throws Exception {
        freshHome();
        licenceAcceptedEarlier();
        // the licence stand-in's stored trial start, 40 days back
        File logs = new File(PlatformManagement.getAppLogFolderPath());
        logs.mkdirs();
        try (PrintWriter out = new PrintWriter(new File(logs, "phoenix-trial-start.txt"))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() - 40L * 86400000L));
        }
        start();
        waitFor("expired title", () -> {
            javax.swing.JDialog phone = showing(javax.swing.JDialog.class, null);
            return phone != null && phone.getTitle().equals("Activate by Phone (trial expired)");
        });
        clickButton("Cancel");
        assertEquals(Integer.valueOf(0), waitFor("exit", () -> exitStatus));
    }
}
