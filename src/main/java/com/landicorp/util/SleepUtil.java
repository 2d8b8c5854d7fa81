/*
 * Sleeps for the given milliseconds. An interruption ends the sleep early, and its stack trace is
 * printed and the exception swallowed.
 */
package com.landicorp.util;

public class SleepUtil {
	public static void sleep(int millis)
	{
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
