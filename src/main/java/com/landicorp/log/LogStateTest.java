/*
 * JUnit tests that toggle logging through a LogState instance and check the flag reads back, and
 * that a directory set through LogState comes back unchanged.
 */
package com.landicorp.log;

import junit.framework.TestCase;

public class LogStateTest extends TestCase {
    LogState state = new LogState();
    public LogStateTest() {
    }

    public void testEnabled() throws Exception {
        // These are static methods called through the instance; they change the process-wide
        // Logger2 flag for every later test.
        state.enableLogging();
        assertEquals(true, state.isLoggingEnabled());
    }

    public void testDisabled() throws Exception {
        state.disableLogging();
        assertEquals(false, state.isLoggingEnabled());
    }

    public void testLogDirSetGet() throws Exception {
        // "/" is returned as stored because LogState.setLogDir adds no separator.
        final String dirName = "/";
        state.setLogDir(dirName);
        assertEquals(dirName, state.getLogDir());
    }

    public void testLogDirSetGetAgain() throws Exception {
        final String dirName = "/";
        state.setLogDir(dirName);
        assertEquals(dirName, state.getLogDir());
    }


}
