/*
 * Static wrappers over android.util.Log for the info, verbose, debug, warn and error levels that
 * write only while Config.LOG_DEBUG is true.
 */
package com.bravavik.newkabao.utlis;

import android.util.Log;

import com.bravavik.newkabao.domain.Config;

public class Logger {

    public static void i(String tag,String msg){
        // The flag is checked on each call, so every level obeys the same switch.
        if(Config.LOG_DEBUG)
            Log.i(tag,msg);
    }
    public static void v(String tag,String msg){
        if(Config.LOG_DEBUG)
            Log.v(tag,msg);
    }
    public static void d(String tag,String msg){
        if(Config.LOG_DEBUG)
            Log.d(tag,msg);
    }
    public static void w(String tag,String msg){
        if(Config.LOG_DEBUG)
            Log.w(tag,msg);
    }
    public static void e(String tag,String msg){
        if(Config.LOG_DEBUG)
            Log.e(tag,msg);
    }
}
