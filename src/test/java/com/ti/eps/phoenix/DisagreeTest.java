/*
 * Runs a first launch up to the licence page, refuses it, and expects the trapped exit status 0.
 */
package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Job 1: refusing the licence on the first launch exits. */
public class DisagreeTest {

    @Test
    public void disagreeExits() throws Exception {
        freshHome();
        start();
        clickButton("Start the 30-day trial");
        clickButton("Next >");
        clickButton("I Disagree");
        // waitFor keeps polling while exitStatus is still null.
        assertEquals(Integer.valueOf(0), waitFor("exit", new Callable<Integer>() {
            public Integer call() {
                return exitStatus;
            }
        }));
    }
}
