/*
 * Extends UICallback's cancel and timeout outcomes with a yes/no result.
 */
package com.zenmeno.qpboc.callback;

/**
 * 
 * 功能描述：Y/N提示
 */
public interface BooleanCallback extends UICallback {
	public void onSuccess(boolean isConfirm);

}
