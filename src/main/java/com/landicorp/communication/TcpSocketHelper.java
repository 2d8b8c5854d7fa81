/*
 * Wraps blocking java.net TCP calls for client and server sockets, turning exceptions into null,
 * false or -1 results and logging each outcome under one tag. A client calls connect, then sendMsg
 * and readOnce or receiveMsg on the returned socket, then closeSocket. A server calls
 * createServerSocket, then serverSocketAccept to get a socket for the same send and receive
 * methods, then closeServerSocket. The helper keeps no socket of its own, so the caller owns every
 * socket it gets back.
 */
package com.landicorp.communication;

import com.landicorp.log.Logger2;
import com.landicorp.util.SleepUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class TcpSocketHelper {
	private final static String TCP_LOG_TAG = "landi_tag_andcomlib_Tcp";

	/**
	 * Returns null rather than throwing when the address can't be reached within timeoutMS, so
	 * callers must check the result before use.
	 */
	public Socket connect(String ip, int port, int timeoutMS) {
		Socket socket = new Socket();
		InetSocketAddress address = new InetSocketAddress(ip, port);

		try {
			socket.connect(address, timeoutMS);
		} catch (Exception e) {
			e.printStackTrace();
			socket = null;
		}
		Logger2.log(TCP_LOG_TAG, "connect ip:" + ip + " port:" + port
				+ (socket == null ? " error" : " success"));
		return socket;
	}

	/**
	 * A null socket counts as already closed and returns true without logging.
	 */
	public boolean closeSocket(Socket socket) {
		boolean ok = true;
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
				ok = false;
				e.printStackTrace();
			}
			Logger2.log( TCP_LOG_TAG, "close socket " + ok);
		}
		return ok;
	}

	/**
	 * Synchronized on the helper, so concurrent sends through one instance do not interleave their
	 * bytes on the stream.
	 */
	public synchronized boolean sendMsg(Socket socket, byte[] bytesSend) {
		boolean ok = true;
		try {
			socket.getOutputStream().write(bytesSend);
			socket.getOutputStream().flush();
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		Logger2.log( TCP_LOG_TAG, "sendMsg "+ ok);
		return ok;
	}

	/**
	 * Returns the count from a single read, which may be fewer bytes than data holds; -1 means end
	 * of stream or an IOException.
	 */
	public int readOnce(Socket socket, byte[] data) {
		int length;
		try {
			length = socket.getInputStream().read(data);
		} catch (IOException e) {
			e.printStackTrace();
			length = -1;
		}

		return length;
	}

	/**
	 * Blocking receive msg
	 *
	 * @param length
	 *            number of bytes to receive
	 * @param timeOutMillisSecond
	 *            timeOut ms time.
	 * @return number of bytes received, or -1 if nothing was received
	 */
	public int receiveMsg(Socket socket, byte[] data, int length,
			int timeOutMillisSecond) {
		int toTalLength = 0;
		byte[] tmp = new byte[length];

		try {
			// The timeout applies to each read, not to the whole loop; a read that times out
			// throws and ends the loop through the catch, and any bytes already copied are still
			// counted.
			socket.setSoTimeout(timeOutMillisSecond);
			while (toTalLength != length) {
				// Reads into the start of tmp and copies into data at the running total; e.g. with
				// length 10, a first read of 6 leaves a request for 4 bytes that land at data
				// offset 6.
				int r = socket.getInputStream().read(tmp, 0, length - toTalLength);
				if (r == -1) {
					toTalLength = (toTalLength == 0) ? -1 : toTalLength;
					break;
				}
				if (r != 0) {
					System.arraycopy(tmp, 0, data, toTalLength, r);
					toTalLength += r;
				}
				SleepUtil.sleep(10);
			}
		} catch (Exception e) {
			toTalLength = toTalLength == 0 ? -1 : toTalLength;
			e.printStackTrace();
		}
		Logger2.log(TCP_LOG_TAG, "receiveMsg end . length = "+ toTalLength);
		return toTalLength;
	}

	public ServerSocket createServerSocket(int port) {
		ServerSocket server = null;
		try {
			server = new ServerSocket(port);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger2.log(TCP_LOG_TAG, "createServerSocket " + server);
		return server;
	}

	/**
	 * @param timeOutMillisSecond
	 *            Timeout period for accept(); null is returned if no
	 *            connection arrives in time.
	 *
	 * */
	public Socket serverSocketAccept(ServerSocket server,
			int timeOutMillisSecond) {
		Socket socket = null;
		try {
			server.setSoTimeout(timeOutMillisSecond);
			socket = server.accept();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Logger2.log(TCP_LOG_TAG, "serverSocketAccept " + socket);
		return socket;
	}

	public boolean closeServerSocket(ServerSocket server) {
		boolean ok = true;
		try {
			server.close();
		} catch (IOException e) {
			ok = false;
			e.printStackTrace();
		}
		Logger2.log( TCP_LOG_TAG, "serverSocketClose "+ok);
		return ok;
	}
}
