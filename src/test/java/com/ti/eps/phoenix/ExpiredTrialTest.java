package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 3: once the trial is over the phone wizard opens, and Cancel exits. */
public class ExpiredTrialTest {

    @Test
    public void expiredTrialGoesToThePhoneWizardAndCancelExits() throws Exception {
        freshHome();
        licenceAcceptedEarlier();
        trialStartedDaysAgo(40);
        start();
        assertEquals(Integer.valueOf(0), cancelExpiredPhoneWizard());
    }
}
