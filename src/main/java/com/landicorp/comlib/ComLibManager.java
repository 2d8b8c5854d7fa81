/*
 * Keeps one shared instance that owns three LogcatRecorder channels, one each for the "main",
 * "radio" and "events" buffer names, and starts or stops them by name. Service setup, teardown and
 * connection status go through ServiceConfig from static methods that do not touch the instance.
 * The debug flag is a static field shared by every caller.
 */
package com.landicorp.comlib;

import android.content.Context;

import com.landicorp.log.LogcatRecorder;
import com.landicorp.log.Logger2;
import com.landicorp.service.ServiceConfig;

public class ComLibManager {
	private static final String logTag = "acme_tag_andcomlib_andcomlib";
	private static final String version = "V1.1.09.20150330";
	private static boolean debugEnabled = false;
	private static ComLibManager instance = null;
	LogcatRecorder mainChannel;
	LogcatRecorder radioChannel;
	LogcatRecorder eventChannel;
	
	private ComLibManager(){
		Logger2.log(logTag, "AndComLib Version:" + version);
		mainChannel = new LogcatRecorder();
		radioChannel = new LogcatRecorder();
		eventChannel = new LogcatRecorder();
	}
	
	public static String getVersion(){
		return version;
	}
	
	/**
	 * Creates the instance on first call, which also logs the version; later calls return the same
	 * object. There is no locking here.
	 */
	public static ComLibManager getInstance(){
		
		if(instance == null){
			instance = new ComLibManager();
		}
		return instance;
	}
	
	public static boolean isDebug(){
		return debugEnabled;
	}
	public static void setDebug(boolean enable){
		debugEnabled = enable;
	}
	
	public static void init(Context context) {
		ServiceConfig.init(context);
	}
	
	public static void release(){
		ServiceConfig.unbindService();
	}
	
	public static boolean isRunning(){
		return ServiceConfig.isServerConnected();
	}
	
	public void start(){
		activate("main");
	}
	
	/**
	 * Any type other than "events" or "radio" falls through to the main channel, so start() and
	 * unknown names behave the same; a null type throws on equals.
	 */
	public void  activate(String type) {
		if(type.equals("events")){
			eventChannel.setBuffer("events");
			eventChannel.start2();
		} else if(type.equals("radio")){
			radioChannel.setBuffer("radio");
			radioChannel.start2();	
		} else {			
			mainChannel.setBuffer("main");
			mainChannel.start2();	
		}
	}
	
	/**
	 * Each channel is stopped only if its getBuffer() matches the name that activate sets on it.
	 */
	public void stopActive(){
		if(mainChannel.getBuffer().equals("main")){
			mainChannel.stop();
		}
		if(eventChannel.getBuffer().equals("events")){
			eventChannel.stop();
		}
		if(radioChannel.getBuffer().equals("radio")){
			radioChannel.stop();
		}
	}
	
	public String getMainInfo(){
		return mainChannel.getLogDir();
	}
	
	public void setMainInfo(String dir){
		mainChannel.setLogDir(dir);
	}
}
