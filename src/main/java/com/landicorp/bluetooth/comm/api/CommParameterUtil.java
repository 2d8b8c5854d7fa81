/*
 * Declares only private string constants and no methods, so no other class can read them.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 通信参数类的实用方法类
 * 
 */
public class CommParameterUtil {
	private static final String paramTag = "CommParameterUtil";
	private static final String intType = "int";
	private static final String shortType = "short";
	private static final String floatType = "float";
}
