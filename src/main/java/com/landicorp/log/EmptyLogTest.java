/*
 * Holds one empty JUnit test that passes whenever it runs.
 */
package com.landicorp.log;

import junit.framework.TestCase;

public class EmptyLogTest extends TestCase {
    public void testPlaceholder() throws Exception {
    }
}
