/*
 * Extends UICallback's cancel and timeout outcomes with an integer message ID.
 */
package com.zenmeno.qpboc.callback;

/**
 * 
 * 功能描述：显示参数，供用户选择
 */
public interface IntegerCallback extends UICallback {
	public void onSuccess(int messageID);

}
