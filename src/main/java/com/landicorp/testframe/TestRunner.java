package com.landicorp.testframe;

/**
 * Runner of a test screen; keeps the LogView the screen's tests print to.
 */
public class TestRunner {
    final LogView logView;

    public TestRunner(LogView logView) {
        this.logView = logView;
    }
}
