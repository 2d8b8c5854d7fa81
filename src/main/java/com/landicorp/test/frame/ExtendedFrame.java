/*
 * Adds nothing to BaseFrame; it carries the same five public fields.
 */
package com.landicorp.test.frame;

public class ExtendedFrame extends BaseFrame {
}
