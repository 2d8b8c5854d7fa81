/*
 * Extends UICallback's cancel and timeout outcomes with a byte-array result.
 */
package com.zenmeno.qpboc.callback;

/**
 * 
 * 功能描述：显示参数，供用户选择
 */
public interface ByteArrayCallback extends UICallback {
	public void onSuccess(byte[] result);

}
