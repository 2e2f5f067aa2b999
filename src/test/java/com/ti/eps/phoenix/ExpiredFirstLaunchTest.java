package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 3 on a first launch: with the trial over, the options dialog offers only activation by phone. */
public class ExpiredFirstLaunchTest {

    @Test
    public void theTrialChoiceIsDisabledOnceTheTrialIsOver() throws Exception {
        freshHome();
        trialStartedDaysAgo(40);
        start();
        final javax.swing.AbstractButton trial = button("Start the 30-day trial");
        assertFalse(onEdt(() -> trial.isEnabled()));
        clickButton("Next >");
        cancelExpiredPhoneWizard();
    }
}
