/*
 * Extends UICallback's cancel and timeout outcomes with a string result.
 */
package com.zenmeno.qpboc.callback;

/**
 * 
 * 功能描述：显示参数，供用户选择
 */
public interface StringCallback extends UICallback {
	public void onSuccess(String result);

}
