/*
 * Static wrappers around android.util.Log, gated by one process-wide flag. When the flag is on,
 * each wrapper returns whatever Log returns; when it is off, it writes nothing and returns 1.
 * Callers pass their own tag. TAG is used only by setEnabled.
 */
package com.landicorp.bluetooth2;

import android.util.Log;

public class BluetoothLogger {
	//指定日志标签
    private static final String  TAG          = "BluetoothLog";
    /**
     * Starts true, so logging is on until setEnabled(false) is called.
     */
    private static boolean enabled =true;
    public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		// Runs before the flag changes and calls Log directly, so every change of the flag is
		// logged, even when turning it off.
		Log.d(TAG, "log enable="+enabled);
		BluetoothLogger.enabled = enabled;
	}
    
	//调用android.util.Log类中的各个log级别类型
    public static int verbose(String tag,String msg)
    {
    	if(enabled){
    		return Log.v(tag, msg);
    	}
    	return 1;
    }
    
    public static int debug(String tag,String msg)
    {
    	if(enabled){
    		return Log.d(tag, msg);
    	}
    	return 1;
    }
    
    public static int info(String tag,String msg)
    {
    	if(enabled){
    		return Log.i(tag, msg);
    	}
    	return 1;
    }
    
    public static int warn(String tag,String msg)
    {
    	if(enabled){
    		return Log.w(tag, msg);
    	}
    	return 1;
    }
    
    public static int error(String tag,String msg)
    {
    	if(enabled){
    		return Log.e(tag, msg);
    	}
    	return 1;
    }
    
    public static int error(String tag,String msg,Throwable tr)
    {
    	if(enabled){
    		return Log.e(tag, msg,tr);
    	}
    	return 1;
    }
}
