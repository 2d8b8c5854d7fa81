/*
 * Two process-wide static flags, both false by default. They have plain setters and getters and no
 * synchronization.
 */
package com.landicorp.bluetooth2;

/**
 * 开关状态
 *
 */
public final class Switches {
	
    private static boolean enabled = false;  
    private static boolean tracing = false;
	public static boolean isEnabled() {
		return enabled;
	}
	
	public static void setEnabled(boolean enabled) {
		Switches.enabled = enabled;
	}
	
	public static boolean isTracing() {
		return tracing;
	}
	
	public static void setTracing(boolean tracing) {
		Switches.tracing = tracing;
	}
}
