package com.landicorp.mpos.socket;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 普通Socket
 * 
 *  使用方法：
 *   
 *  1. PlainSocketClient plainSocketClient = new PlainSocketClient(host, port, timeout);
 *  2. 实现SocketListener接口，并在onReceive中处理接收到的数据
 * 
 */

public class PlainSocketClient extends AbstractSocketClient {

	/**
	 * This field shadows the listener in the parent class. Callbacks go through setListener(), not
	 * through this field.
	 */
	private SocketListener listener;
	private String host;
	private int port;
	private int timeout;

	/**
	 * 普通socket
	 * 
	 * @param host
	 *            服务器地址
	 * @param port
	 *            服务器端口
	 */
	public PlainSocketClient(String host, int port, int timeout) {
		this.host = host;
		this.port = port;
		this.timeout = timeout;
	}

	@Override
	public Socket openSocket() throws Exception {

		// The connection is made with timeout as both the connect and the read timeout.
		Socket skt = new Socket();
		skt.connect(new InetSocketAddress(host, port), timeout);
		skt.setSoTimeout(timeout);
		return skt;
	}

}
