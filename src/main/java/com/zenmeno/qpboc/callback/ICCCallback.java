package com.zenmeno.qpboc.callback;

public interface ICCCallback {
	/**
	 * 操作成功
	 * 
	 * @param id
	 *            交互应答设备连接id
	 * @param result
	 *            交互应答APDU响应数据
	 */
	public void onSuccess(int id, byte[] result);

	/**
	 * 操作出错
	 * 
	 * @param error
	 *            错误码
	 */
	public void onError(int error);

	/**
	 * 操作超时
	 */
	public void onTimeout();
}
