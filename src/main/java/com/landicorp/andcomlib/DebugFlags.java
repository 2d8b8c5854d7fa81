package com.landicorp.andcomlib;

/**
 * 调试配置类
 */
public final class DebugFlags {

	/**
	 * 调试模式开关
	 */
	public static final boolean DEBUG = false;
}
