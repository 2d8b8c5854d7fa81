package com.bravavik.newkabao;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program in its host and prints each screen that opens (run it alone, see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() {
        Host.preparePhone(34.26, 108.94);
        Activity screen = Host.launch();
        for (int i = 0; i < 5 && screen != null; i++) {
            Host.settle(() -> false, 1500);
            System.out.println("screen: " + screen.getClass().getName() + " | " + Host.texts(screen));
            Activity next = Host.follow(8000);
            if (next == null) {
                break;
            }
            screen = next;
        }
        assertNotNull(screen);
    }
}
