/*
 * One-byte frame type codes given as ASCII letters. Frame treats TYPE_A and TYPE_N as frames that
 * never carry a payload.
 */
package com.landicorp.bluetooth2;

public class FrameCode {
	public static final byte TYPE_A = 'A'; // 应答
	public static final byte TYPE_N = 'N'; // 否定应答
	public static final byte TYPE_D = 'D'; // 数据
	public static final byte TYPE_P = 'P'; // 后续分包
	public static final byte TYPE_C = 'C'; // 控制
	public static final byte TYPE_S = 'S'; // 状态
	public static final byte TYPE_M = 'M'; // 最后分包
	
}
