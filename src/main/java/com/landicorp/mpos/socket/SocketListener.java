package com.landicorp.mpos.socket;

/**
 * Sockect 事件监听器
 * 
 * 
 */
public interface SocketListener {

	public enum SocketError {
		/**
		 * These constant names are used exactly as spelled by the callers.
		 */
		CONNECTED_FIAILED, SEND_FAILED, RECEIIVE_FAILED;
	}

	/**
	 * 客户端连接成功后
	 */
	public void onConnected();

	/**
	 * 数据发送完成
	 * 
	 * @param data
	 *            已发送的数据
	 */
	public void onSent(byte[] data);

	/**
	 * 数据接收完成
	 * 
	 * @param data
	 *            已接收到的数据
	 */
	public void onReceive(byte[] data);

	/**
	 * 客户端断开连接
	 */
	public void onDisconnected();

	/**
	 * 操作失败
	 * 
	 * @param error
	 */
	public void onError(SocketError error);
}
