package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2: a later launch within the trial shows the days left, then the main window. */
public class ReminderTest {

    @Test
    public void reminderShowsTheDaysLeftAndContinues() throws Exception {
        freshHome();
        licenceAcceptedEarlier();

        start();
        clickButton("Continue the trial (30 days left)");
        clickButton("Next >");
        assertTrue(frame("frame1").getTitle().endsWith("[Trial]"));
    }
}
