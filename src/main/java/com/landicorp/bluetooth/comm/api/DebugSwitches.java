/*
 * Process-wide debug and trace flags kept in static fields; both start false and stay so until a
 * setter changes them, and every caller shares the same values.
 */
package com.landicorp.bluetooth.comm.api;

/*
* 说明：调试发码用开关器类
*/

public final class DebugSwitches {
	private static boolean debugMode =  false;
	private static boolean traceMode = false;

	public static boolean getDebugMode() {
		return debugMode;
	}
	
	public static void setDebugMode(boolean debugMode) {
		DebugSwitches.debugMode = debugMode;
	}

	public static boolean getTraceMode() {
		return traceMode;
	}

	public static void setTraceMode(boolean traceMode) {
		DebugSwitches.traceMode = traceMode;
	}

}
