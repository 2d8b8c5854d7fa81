/*
 * Runs a socket on its own HandlerThread and reports results on the main thread. The public
 * methods post CONNECT, SEND, RECEIVE or CLOSE messages to a SocketWorker. The worker performs the
 * blocking IO in queue order and posts listener callbacks through mainHandler. Subclasses supply
 * the socket through openSocket. send, startReceiving and close use the worker that connect()
 * creates. The worker, handlerThread, connected and listener fields are shared between caller
 * threads and the IO thread.
 */
package com.landicorp.mpos.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.landicorp.mpos.socket.SocketListener.SocketError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Socket 抽象类 使用独立线程 进行 IO 操作 回调使用UI线程
 *  
 */
public abstract class AbstractSocketClient {
	private static final String TAG = "AbstracSocket";

	private SocketListener listener;
	private SocketWorker worker; // 工作线程
	private HandlerThread handlerThread; // 独立线程,操作I/O
	/**
	 * Set on the IO thread once a connect succeeds, and cleared on a failed connect or on close.
	 * close() checks it before queuing a close.
	 */
	private boolean connected = false; // 当前是否已连接成功
	/**
	 * Every listener callback is posted here, so it runs on the main looper and never on the IO
	 * thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper()); // UI
																		// handler

	public void setListener(SocketListener listener) {
		this.listener = listener;
	}

	/**
	 * 建立Socket连接,会创建新的线程
	 */
	public synchronized void connect() {
		// A live connection gets a close request before its looper quits. The looper quits
		// safely, so that already queued close message still runs.
		if (connected) { // 如果目前已经连接,则关闭之前的线程
			worker.requestClose();
		}
		if (handlerThread != null) {
			handlerThread.getLooper().quitSafely();
			worker = null;
			handlerThread = null;
		}
		// Each connect gets a new thread and worker, so messages queued for an older worker never
		// reach the new socket.
		handlerThread = new HandlerThread("SocketOperator"); // 创建线程
		handlerThread.start();
		worker = new SocketWorker(handlerThread.getLooper());
		worker.requestConnect();
	}

	/**
	 * 发送数据
	 * 
	 * @param data
	 */
	public synchronized void send(byte[] data) {
		// The send is queued behind the connect message, so data sent right after connect() is
		// written once the socket is open.
		worker.requestSend(data);
	}

	/**
	 * 开始独立线程接收一帧返回数据 异步操作。
	 */
	public synchronized void startReceiving() {
		// Each call reads exactly one frame; call it again for the next one.
		worker.requestReceive();
	}

	/**
	 * 关闭连接 异步操作
	 */
	public synchronized void close() {
		if (connected)
			worker.requestClose();
	}

	/**
	 * Bound to the IO thread's looper. socket, input and output are touched only from
	 * handleMessage on that thread.
	 */
	private class SocketWorker extends Handler {
		private final int MSG_CONNECT = 1;
		private final int MSG_SEND = 2;
		private final int MSG_RECEIVE = 3;
		private final int MSG_CLOSE = 4;

		private Socket socket;
		private InputStream input;
		private OutputStream output;

		public SocketWorker(Looper looper) {
			super(looper);
		}

		public void requestConnect() {
			Message msg = Message.obtain();
			msg.what = MSG_CONNECT;
			sendMessage(msg);
		}

		public void requestSend(byte[] data) {
			Message msg = Message.obtain();
			msg.what = MSG_SEND;
			msg.obj = data;
			sendMessage(msg);
		}

		public void requestReceive() {
			Message msg = Message.obtain();
			msg.what = MSG_RECEIVE;
			sendMessage(msg);
		}

		public void requestClose() {
			Message msg = Message.obtain();
			msg.what = MSG_CLOSE;
			sendMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CONNECT:
				try {
					// openSocket may block up to the subclass timeout; it runs here so the calling
					// thread is not held.
					socket = openSocket();
					input = socket.getInputStream();
					output = socket.getOutputStream();
					connected = true;
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (listener != null) {
								listener.onConnected();
							}
						}
					});
				} catch (IOException e) {
					connected = false;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onError(SocketError.CONNECTED_FIAILED);
							}
						}
					});
				} catch (Exception e) {
					// Exceptions other than IOException, such as a failed SSL key store load in a
					// subclass, are reported the same way.
					connected = false;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onError(SocketError.CONNECTED_FIAILED);
							}
						}
					});
				}
				break;

			case MSG_SEND:
				try {
					final byte[] data = (byte[]) msg.obj;
					output.write(data);
					output.flush();
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (listener != null) {
								listener.onSent(data);
							}
						}
					});
				} catch (Exception e) {
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (listener != null) {
								listener.onError(SocketError.SEND_FAILED);
							}
						}
					});
				}
				break;

			case MSG_RECEIVE:
				try {
					// A frame is a 2-byte big-endian length followed by that many body bytes.
					byte[] lenght = new byte[2];
					// A single read() may return fewer bytes than requested, so reading repeats
					// until all bytes have arrived.
					readFully(input, lenght, lenght.length); // 接收长度

					int len = 0;
					// For bytes 0x01 0x2C, len = 1*256 + 44 = 300. Masking with 0xFF keeps a byte
					// above 127 from turning negative.
					len += (lenght[0] & 0xFF) * 256;
					len += (lenght[1] & 0xFF);

					// 读数据主体
					byte[] data = new byte[len];
					if (len != 0) // 报文响应长度为0时，就不要读数据了。
						readFully(input, data, len);

					// 拼装成完整的包
					final byte[] frame = new byte[data.length + lenght.length];
					System.arraycopy(lenght, 0, frame, 0, lenght.length);
					System.arraycopy(data, 0, frame, lenght.length, data.length);

					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onReceive(frame);
							}
						}
					});

				} catch (Exception e) {
					// A read timeout, end of stream or null stream reports RECEIIVE_FAILED, and
					// any partially read bytes are dropped.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onError(SocketError.RECEIIVE_FAILED);
							}
						}
					});
				}
				break;

			case MSG_CLOSE:
				try {
					input.close();
					output.close();
					socket.close();
					// quit() discards messages still queued behind this close, so later requests
					// to this worker never run.
					getLooper().quit();
					SocketListener current = null;
					synchronized (AbstractSocketClient.this) {
						// A newer connect() owns the shared state, so only the current worker
						// clears it.
						if (worker == this) {
							connected = false;
							worker = null;
							handlerThread = null;
							// 清空前保留监听器，用于断开回调
							current = listener;
							listener = null;
						}
					}
					final SocketListener closedListener = current;
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (closedListener != null) {
								closedListener.onDisconnected();
							}
						}
					});
				} catch (IOException e) {
					// If a close throws, the looper is not quit and no onDisconnected is posted;
					// only connected is cleared.
					connected = false;
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Loops until len bytes are in buf. A read returning -1 means the peer closed before the
		 * frame was complete.
		 */
		private void readFully(InputStream in, byte[] buf, int len) throws IOException {
			int off = 0;
			while (off < len) {
				int n = in.read(buf, off, len - off);
				if (n < 0)
					throw new IOException("stream closed");
				off += n;
			}
		}
	}

	/**
	 * 创建socket通道
	 * 
	 * @return
	 * @throws Exception
	 */
	public abstract Socket openSocket() throws Exception;
}
