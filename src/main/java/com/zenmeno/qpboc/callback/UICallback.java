package com.zenmeno.qpboc.callback;

/**
 * 
 * 功能描述：UI相关回调，基于这个回调派生的回调将在多个线程里被调用，所有基于这个回调接口实例都能发出一个UI界面来等待用户输入。
 */
public interface UICallback {
	
	/**
	 * 这个方法表示用户取消了UI输入操作。
	 */
	public void onCancel();
	/**
	 * 这个方法表示超时了，用户操作超时。
	 */
	public void onTimeout();
}
