package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;

@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase {

	// 超时参数
	public static final int DEFAULT_MAX_RETRY = 8;
	public static final int DEFAULT_RETRY_LIMIT = 50;
	public static final int ERROR_CANCELING = -3;
	public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
	private static Context appContext;
	public static final int RESULT_OK = 0;
	public static final int RET_ERROR = 2;
	public static final int ERROR_FRAME_TYPE = -3;
	public static final int DOWNLOAD_ERROR_DISCONNECT = -11;
	public static final int RESULT_SUCCESS = 0;
	private static boolean connectReceiverRegistered = false;
	private static Handler messageHandler = null;
	private ConnectThread connectThread;
	private ConnectedThread readThread;
	private Lock connectLock = null;
	private boolean connected = false;
	private boolean connectFailed = false;
	private boolean setupSuccess = false;
	private ConditionVariable connectCondition = null;
	private ConditionVariable bondCondition = null;
	private int ackRetryCount2 = 0;
	private int shutdownRetryCount = 0;
	private long ackTimeout = 1000L;
	private CommunicationCallBack callback = null;
	private HandlerThread connectBroadcastThread = null;
	private boolean aborted = false;
	private boolean dataReady = false;
	private CtrlThread ctrlThread = null;
	private UnpackDataThread unpackThread = null;
	private Handler frameHandler = null;
	private int retryCount = 0;
	private int ackRetryCount = 0;
	private ConditionVariable sendCondition = null;
	private CommData lastSentData = null;
	private int receiveBufferSize = 75536; // 接收到的帧号
	private int lastRecvFrameNumber = 75536;
	private String macAddress = null;
	private boolean connectionClosed = false;
	private int bondAttempts = 0;
	private Timer ackTimer = null;
	private Timer downloadTimer = null;
	private long sendStartTime = 0L;
	private int commMode = -1;// 工作模式
	private boolean cancelRequested = false;
	// 帧的解析状态
	private FrameField frameState = FrameField.STX;
	private ArrayList<Byte> receiveBuffer = new ArrayList<Byte>();
	private ArrayList<Byte> frameBuffer = new ArrayList<Byte>();
	// 每一帧的帧解析器
	private FrameParser frameParser = null;
	private byte frameChecksum = 0;// 帧校验
	private Object bufferLock = new Object();
	private Object stateLock = new Object();
	private int lastBondState = -1;
	private ConditionVariable downloadCondition;
	private byte[] receiveBuffer2;
	private int downloadOffset;
	private boolean downloading;
	private boolean awaitingResponse;
	private DownloadCallback downloadCallback;
	private DownloadEvent downloadEvent;

	private enum OpenState {
		NOTSTART, START, FINISHED
	};

	private enum DownloadEvent {
		DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR
	};

	// 规定帧内各个字段
	private enum FrameField {
		STX /* 帧头开始位 */, FRAMETYPE /* 帧类型 */, FRAMENUMBER_HI,
		                FRAMENUMBER_LO/* 帧编号 */, FRAMELENGTH_HI,
		                FRAMELENGTH_LO/* 帧长度 */,
		                FRAMEDATA /* 帧数据长度不定 */, FRAMELRC /* 校验 */, FRAMEETX /* 帧尾 */
	};

	private class ScanTimeoutTask extends TimerTask {
		public void run() {
			BtLog.e("BluetoothCommManager", "ScanTimeoutTask--run()");
			BluetoothCommManager.this.stopDeviceSearch();
		}
	}

	/**
	 * Fires when no ACK arrived within ackTimeout. It posts arg1 = 5 to the control thread instead
	 * of acting directly, so the retry logic stays on that one thread. The lock is held only while
	 * posting, and nothing is posted once messageHandler has been cleared on disconnect.
	 */
	private class WaitAckTimeoutTask extends TimerTask {
		public void run() {
			connectLock.lock();
			if (messageHandler != null) {
				BtLog.d("BluetoothCommManager",
				        "WaitAckTimeoutTask-send ack timeout error handle event");
				Message msg = messageHandler.obtainMessage();
				msg.arg1 = 5;
				msg.obj = null;
				msg.sendToTarget();
			}
			connectLock.unlock();
		}
	}

	/**
	 * Runs a Looper and installs the shared messageHandler, so every protocol event (received
	 * frame, timeout, disconnect, format error) is handled one at a time on this single thread.
	 */
	private class CtrlThread extends Thread {
		public void run() {
			Looper.prepare();
			messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					BtLog.e("BluetoothCommManager",
					        "CtrlThread handleMessage result:" + msg.arg1);
					connectLock.lock();
					BtLog.e("BluetoothCommManager", "CtrlThread  lock 1");
					if (msg.arg1 == 0) {
						final CommData recvCommData = (CommData) msg.obj;
						if (recvCommData == null) {
							BtLog.e("BluetoothCommManager",
							        "recvCommData==null");
						}
						BtLog.e("BluetoothCommManager",
						        "Device state:" + getDeviceIndex());

						switch (getDeviceIndex()) {
						case 0:
							connectLock.unlock();
							break;
						case 1:
							connectLock.unlock();
							break;
						case 2:
							connectLock.unlock();
							break;
						// 发送数据状态
						case 3:
							if (commMode == 1
							        && recvCommData.getFrameType() == 68) {
								BtLog.d("BluetoothCommManager",
								        "in state_sending--MODE_DUPLEX--receive data");
								receiveBufferSize = recvCommData.getFrameNumber();
								BtLog.d("BluetoothCommManager",
								        "recvData framNum=" + receiveBufferSize);
								final byte[] data = new byte[recvCommData
								        .getData().size()];
								for (int i = 0; i < recvCommData.getData().size(); i++) {
									data[i] = (Byte) recvCommData.getData().get(i);
								}
								// 回复ACK
								CommData sendData = new CommData((byte) 65, null);
								int bufNum = FrameUtil.getSendFrameNumber();
								FrameUtil.setSendFrameNumber((short) (receiveBufferSize + 1));
								exchangeData2(sendData);
								FrameUtil.setSendFrameNumber((short) bufNum);

								// This is duplicate detection: the peer resent a frame we already
								// delivered, probably because our ACK was lost. The ACK above is
								// still sent, but the data is not passed up a second time.
								// lastRecvFrameNumber starts at 75536, which no 16-bit frame
								// number can equal, so the first frame after start is always
								// accepted.
								if (receiveBufferSize == lastRecvFrameNumber) {
									BtLog.d("BluetoothCommManager",
									        "in state_sending--MODE_DUPLEX-received same fram,but we have received it last time,abandon it now");
								} else {
									lastRecvFrameNumber = receiveBufferSize;
									// 回调——》返回数据
									new Thread() {
										public void run() {
											if (callback != null)
												callback.onReceive(data);
										}
									}.start();

								}
							} else if (recvCommData.getFrameType() == 65) {
								// 校验接收方回复的ACK的帧号是否正确
								BtLog.d("BluetoothCommManager",
								        "received ACK:FrameNum="
								                + recvCommData.getFrameNumber()
								                + ",last send data framNUM="
								                + (FrameUtil.getSendFrameNumber()
								                        - 8));

								boolean flag;
								// The send counter holds the next number to send, and the frame
								// awaiting an ACK was numbered 8 lower. The ACK must carry that
								// number plus 1. Example: counter 20 gives last sent 12, so the
								// expected ACK is 13.
								if (FrameUtil.getSendFrameNumber() >= 0
								        && FrameUtil.getSendFrameNumber() <= 7) {
									// 帧号回绕
									int lastFrameNumber = 65536
									        + FrameUtil.getSendFrameNumber() - 8;
									flag = (recvCommData.getFrameNumber() == 0
									        && lastFrameNumber == 65535)
									        || recvCommData
									                .getFrameNumber() == lastFrameNumber + 1;
								} else
									flag = recvCommData
									        .getFrameNumber() == (FrameUtil
									                        .getSendFrameNumber()
									                - 8 + 1);

								// A matching ACK clears all retry counters, moves the state to
								// receiving (4), stops the ACK timer and releases the sender
								// waiting on sendCondition.
								if (flag) {// 接收ACK正确-可以继续发送
									retryCount = 0;
									ackRetryCount = 0;
									connectFailed = false;
									setDeviceIndex(4);
									BtLog.d("BluetoothCommManager",
									        "time of from send to received ack ="
									                + (System.currentTimeMillis()
									                        - sendStartTime));
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									// 停止等待，等待中可以继续接下一包发送
									BtLog.d("BluetoothCommManager",
									        "send open 2");
									sendCondition.open();
									connectionClosed = false;
									retryCount = 0;
									bondAttempts = 0;

									// During a download the waiting download loop is woken through
									// downloadCondition instead of calling onSendOK. It is woken
									// only if that loop is currently waiting for a response.
									if (downloading) {
										downloadEvent = DownloadEvent.DOWNLOAD_SEND_OK;
										if (awaitingResponse) {
											downloadCondition.open();
											BtLog.d("BluetoothCommManager",
											        "mDownLoadCondition open--0");
										}
									} else {
										// 回调onSendOK
										new Thread() {
											public void run() {
												if (callback != null)
													callback.onSendOK();
											}
										}.start();
									}

								} else {// 接收ACK错误，重发
									// A wrong ACK is tolerated three times: the frame is resent
									// while ackRetryCount is 0, 1 or 2. On the fourth wrong ACK
									// the sender is released and an error is reported.
									if (ackRetryCount >= 3) {
										ackRetryCount = 0;
										resetWaitState();
										BtLog.d("BluetoothCommManager",
										        "STATE_SEND - Recv wrong ACK SendData Times too many!- stopResolve");
										BtLog.d("BluetoothCommManager",
										        "send open 9");
										sendCondition.open();
										if (ackTimer != null) {
											ackTimer.cancel();
											ackTimer = null;
										}

										if (downloading) {
											downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
											downloadCondition.open();
											BtLog.d("BluetoothCommManager",
											        "mDownLoadCondition open--1");
											// 回调onError->重发次数太多
											new Thread() {
												public void run() {
													if (downloadCallback != null)
														downloadCallback
														        .onDownloadError(-8);
												}
											}.start();

										} else {
											if (cancelRequested)
												cancelRequested = false;
											new Thread() {
												public void run() {
													if (callback != null)
														callback.onError(8,
														        "Sending StateUnknown Error, call closeResource and open device again.");
												}
											}.start();
										}
									}

									else {
										// 重发一次
										BtLog.e("BluetoothCommManager",
										        "received wrong ACK, resend data");
										// The resend pattern steps the counter back 8 so that
										// lastSentData goes out with its original number. The ACK
										// timer is re-armed before sending, and the counter is put
										// back afterwards so the next new frame keeps its number.
										int iii = FrameUtil
										        .getSendFrameNumber();// 记住当前要求发送的帧号
										FrameUtil.setSendFrameNumber((short) (iii
										        - 8));// 应该交给发送线程去发送的数据的帧号
										BtLog.e("BluetoothCommManager",
										        "resend data framNumber="
										                + FrameUtil
										                        .getSendFrameNumber());
										// resend
										if (ackTimer != null) {
											ackTimer.cancel();
											ackTimer = null;
										}
										// The ACK timer is armed before the frame is written, so a
										// reply that arrives very fast still finds a timer to
										// cancel.
										ackTimer = new Timer();
										ackTimer.schedule(
										        new WaitAckTimeoutTask(),
										        ackTimeout);

										exchangeData2(lastSentData);
										// 复位帧号
										FrameUtil
										        .setSendFrameNumber((short) iii);
										ackRetryCount++;
									}
								}
							} else if (recvCommData.getFrameType() == 78) {// 收到NAK表示接收方接收错误
								// NAK follows the same retry budget as a wrong ACK: three resends,
								// then the send is abandoned and the download or the user is told.
								if (retryCount >= 3) {
									retryCount = 0;

									resetWaitState();
									BtLog.d("BluetoothCommManager",
									        "STATE_SEND - Recv NAK SendData Times too many!- stopResolve");
									BtLog.d("BluetoothCommManager",
									        "send open 3");
									sendCondition.open();
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									// The download timer is stopped here as well, so no later
									// download timeout arrives after this error has been reported.
									if (downloadTimer != null) {
										downloadTimer.cancel();
										downloadTimer = null;
									}

									if (downloading) {
										downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
										downloadCondition.open();
										BtLog.d("BluetoothCommManager",
										        "mDownLoadCondition open--2");
										// 回调onError->重发次数太多
										new Thread() {
											public void run() {
												if (downloadCallback != null)
													downloadCallback
													        .onDownloadError(-8);
											}
										}.start();

									} else {
										if (cancelRequested)
											cancelRequested = false;
										new Thread() {
											public void run() {
												if (callback != null)
													callback.onError(8,
													        "Sending StateUnknown Error, call closeResource and open device again.");
											}
										}.start();

									}

								} else {
									BtLog.e("BluetoothCommManager",
									        "received NAK, resend data");
									int iii = FrameUtil.getSendFrameNumber();// 记住当前要求发送的帧号
									FrameUtil.setSendFrameNumber((short) (iii
									        - 8));// 应该交给发送线程去发送的数据的帧号
									BtLog.e("BluetoothCommManager",
									        "resend data framNumber="
									                + FrameUtil
									                        .getSendFrameNumber());
									// resend
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									ackTimer = new Timer();
									ackTimer.schedule(new WaitAckTimeoutTask(),
									        ackTimeout);
									exchangeData2(lastSentData);
									// 复位帧号
									FrameUtil.setSendFrameNumber((short) iii);
									retryCount++;
								}
							} else if (recvCommData.getFrameType() == 68
							        || recvCommData.getFrameType() == 77) {
								BtLog.d("BluetoothCommManager",
								        "received data or message in sending state");
								// While still waiting for our ACK, a data frame with the number we
								// last accepted is a retransmission. It is ACKed again so the peer
								// stops resending. New data and message frames are ignored in this
								// state.
								if (recvCommData.getFrameType() == 68
								        && lastRecvFrameNumber == recvCommData
								                .getFrameNumber()) {
									// 回复ACK
									CommData sendData = new CommData((byte) 65,
									        null);
									int bufNum = FrameUtil.getSendFrameNumber();

									FrameUtil.setSendFrameNumber(
									        (short) (receiveBufferSize + 1));
									exchangeData2(sendData);
									FrameUtil.setSendFrameNumber(
									        (short) (bufNum));

								}

							} else if (recvCommData.getFrameType() == 80) {
								// 发送状态下收到参数帧，丢弃
								BtLog.d("BluetoothCommManager",
								        "receive paramater fram in sending state,abandon");
							} else {
								BtLog.d("BluetoothCommManager",
								        "unknoe commond,abandon...");
							}

							connectLock.unlock();
							break;
						// 接收数据状态
						case 4:
							// In receiving state the incoming frame number becomes
							// receiveBufferSize. It is the number echoed (plus 1) in the ACK and
							// compared for duplicates.
							if (recvCommData == null) {
								BtLog.d("BluetoothCommManager",
								        "recvCommData==null in ctrl thread");
							}
							if (recvCommData.getData() == null) {
								BtLog.d("BluetoothCommManager",
								        "recvCommData.getData()==null in ctrl thread");
							}

							BtLog.d("BluetoothCommManager",
							        "SUCCESS STATE_RECVING");
							// 表示收到帧数据回复ACK
							receiveBufferSize = recvCommData.getFrameNumber();
							BtLog.d("BluetoothCommManager",
							        "SUCCESS STATE_RECVING,FrameNum= "
							                + receiveBufferSize);

							// ACK, NAK and parameter frames are not expected while receiving. If
							// the connected state had just been left, the code drops back to
							// connected (2).
							if (recvCommData.getFrameType() == 65
							        || recvCommData.getFrameType() == 78
							        || recvCommData.getFrameType() == 80) {

								BtLog.d("BluetoothCommManager",
								        "COMMAND/NAK/PARAMATER ABANDON");

								if (dataReady) {
									BtLog.d("BluetoothCommManager",
									        "lastStateIsConnected=true,set it false--1");
									dataReady = false;
									setDeviceIndex(2);
								}
								connectLock.unlock();

							} else if (recvCommData.getFrameType() == 68) {
								if (dataReady) {
									BtLog.d("BluetoothCommManager",
									        "lastStateIsConnected=true,set it false--2");
									dataReady = false;
								}
								final byte[] data = new byte[recvCommData
								        .getData().size()];
								for (int i = 0; i < recvCommData.getData().size(); i++) {
									data[i] = (Byte) recvCommData.getData().get(i);
									// 升级时暂存数据
									if (downloading) {
										receiveBuffer2[i] = (Byte) recvCommData
										        .getData().get(i);
									}
								}
								// 回复ACK
								CommData sendData = new CommData((byte) 65, null);

								int bufNum = FrameUtil.getSendFrameNumber();
								FrameUtil.setSendFrameNumber((short) (receiveBufferSize + 1));
								exchangeData2(sendData);
								FrameUtil.setSendFrameNumber((short) bufNum);

								// A repeated frame number means this frame was already delivered.
								// Only the ACK is resent and nothing is passed up.
								if (receiveBufferSize == lastRecvFrameNumber) {
									BtLog.d("BluetoothCommManager",
									        "received same fram,but we have received it last time,abandon it now");
									resetWaitState();

									connectLock.unlock();
								} else {
									lastRecvFrameNumber = receiveBufferSize;
									// A new frame ends the wait: the state is reset and the
									// download timer is cancelled before the lock is released and
									// the frame is handed on.
									resetWaitState();
									if (downloadTimer != null) {
										downloadTimer.cancel();
										downloadTimer = null;
									}
									connectLock.unlock();

									BtLog.d("BluetoothCommManager",
									        "downloadFlag=" + downloading
									                + ",commMode=" + commMode);

									if (downloading) {
										// The download loop reads downloadOffset bytes from
										// receiveBuffer2 after it is woken with DOWNLOAD_RECEIVE.
										downloadOffset = data.length;
										downloadEvent = DownloadEvent.DOWNLOAD_RECEIVE;
										downloadCondition.open();
										BtLog.d("BluetoothCommManager",
										        "mDownLoadCondition open--3");
									} else {
										// In master/slave mode (0) data is delivered only while a
										// request is outstanding (cancelRequested), and the flag
										// is cleared once delivered. Duplex mode (1) always
										// delivers.
										if (commMode == 0) {
											BtLog.d("BluetoothCommManager",
											        "CtrlThead:commMode=MODE_MASTERSLAVE,isExchanging="
											                + cancelRequested);
											if (cancelRequested) {
												cancelRequested = false;
												new Thread() {
													public void run() {
														if (callback != null)
															callback.onReceive(
															        data);
													}
												}.start();
											}
										} else if (commMode == 1) {
											BtLog.d("BluetoothCommManager",
											        "CtrlThead:commMode=MODE_DUPLEX");
											// 双向通信，直接将数据传递回上层
											new Thread() {
												public void run() {
													if (callback != null)
														callback.onReceive(
														        data);
												}
											}.start();
										}
									}
								}

							} else if (recvCommData.getFrameType() == 77) {
								if (dataReady) {
									BtLog.d("BluetoothCommManager",
									        "lastStateIsConnected=true,set it false--3");
									dataReady = false;
								}
								final byte[] data = new byte[recvCommData
								        .getData().size()];
								for (int i = 0; i < recvCommData.getData().size(); i++) {
									data[i] = (Byte) recvCommData.getData().get(i);
								}

								// A message frame during a download aborts the download with -9.
								// Outside a download it is forwarded as progress, under the same
								// mode rules as data.
								if (downloading) {
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									if (downloadTimer != null) {
										downloadTimer.cancel();
										downloadTimer = null;
									}
									resetWaitState();
									connectLock.unlock();
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--333");
									// 回调onError->升级过程中收到Message
									new Thread() {
										public void run() {
											if (downloadCallback != null)
												downloadCallback
												        .onDownloadError(-9);
										}
									}.start();

								} else {

									connectLock.unlock();

									if (commMode == 0) {
										if (cancelRequested) {
											new Thread() {
												public void run() {
													if (callback != null)
														callback.onProgress(
														        data);
												}
											}.start();
										}
									} else if (commMode == 1) {
										// 回调onProgress
										new Thread() {
											public void run() {
												if (callback != null)
													callback.onProgress(data);
											}
										}.start();

									}
								}

							} else {
								// Any other frame type while receiving is treated as a protocol
								// error. All timers stop and the caller is told to send the
								// command again.
								if (dataReady) {
									BtLog.d("BluetoothCommManager",
									        "lastStateIsConnected=true,set it false--4");
									dataReady = false;
								}
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								if (downloadTimer != null) {
									downloadTimer.cancel();
									downloadTimer = null;
								}
								resetWaitState();
								connectLock.unlock();
								if (downloading) {
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--4");
									// 回调onError->升级过程中收到未知数据
									new Thread() {
										public void run() {
											if (downloadCallback != null)
												downloadCallback
												        .onDownloadError(-9);
										}
									}.start();

								} else {
									if (cancelRequested)
										cancelRequested = false;
									// 回调onError
									new Thread() {
										public void run() {
											if (callback != null)
												callback.onError(11,
												        "Recving StateExchage state error,prompt send command again.");
										}
									}.start();
								}
							}
							break;
						// 取消
						case 5:
							// The cancel reply closes the exchange. It is reported as an error
							// (code 12, or -10 for a download) so that whoever waits for a result
							// returns.
							if (recvCommData.getFrameType() == 67) {
								// 收到取消回复
								BtLog.e("BluetoothCommManager", "cancel success!");
								resetWaitState();
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}

								connectLock.unlock();

								if (downloading) {
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--5");
									// 回调onError->取消成功
									new Thread() {
										public void run() {
											if (downloadCallback != null)
												downloadCallback
												        .onDownloadError(-10);
										}
									}.start();

								} else {
									// 回调onError
									new Thread() {
										public void run() {
											if (callback != null)
												callback.onError(12,
												        "Cancel success.");
										}
									}.start();
								}
							} else {
								BtLog.e("BluetoothCommManager", "cancell failed!");
								ackRetryCount2++;

								// A reply other than the cancel acknowledgement is tolerated
								// twice, and the cancel frame is resent with a 1000 ms ACK timer.
								// ackRetryCount2 is never reset in this handler, so the count
								// carries over between cancels.
								if (ackRetryCount2 > 2) {
									resetWaitState();
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}

									connectLock.unlock();

									if (downloading) {
										downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
										downloadCondition.open();
										BtLog.d("BluetoothCommManager",
										        "mDownLoadCondition open--6");
										// 回调onError->取消失败
										new Thread() {
											public void run() {
												if (downloadCallback != null)
													downloadCallback
													        .onDownloadError(-10);
											}
										}.start();

									} else {
										// 回调onError
										new Thread() {
											public void run() {
												if (callback != null)
													callback.onError(13,
													        "Cancel failed.");
											}
										}.start();
									}
								} else {
									// The timeout is reset to 1000 ms for cancel and shutdown
									// retries, whatever value was used for data.
									ackTimeout = 1000;
									CommData sendData = new CommData((byte) 67,
									        null);
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									ackTimer = new Timer();
									ackTimer.schedule(new WaitAckTimeoutTask(),
									        ackTimeout);
									exchangeData2(sendData);

									connectLock.unlock();

								}
							}
							break;
						// 关机
						case 6:
							// Shutdown ends by opening bondCondition, whether the shutdown reply
							// arrived or retries ran out after 3 failures, so the waiting caller
							// always returns.
							if (recvCommData.getFrameType() == 83) {
								BtLog.e("BluetoothCommManager",
								        "shutdown success!");
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								connectLock.unlock();
								bondCondition.open();
							} else {
								BtLog.e("BluetoothCommManager", "shutdown failed!");
								shutdownRetryCount++;
								if (shutdownRetryCount > 2) {
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									connectLock.unlock();
									bondCondition.open();
								} else {
									ackTimeout = 1000;
									CommData sendData = new CommData((byte) 83,
									        null);
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									ackTimer = new Timer();
									ackTimer.schedule(new WaitAckTimeoutTask(),
									        ackTimeout);
									exchangeData2(sendData);

									connectLock.unlock();
								}
							}
							// A shutdown during a download always ends the download with
							// DOWNLOAD_ERROR, even on success.
							if (downloading) {
								downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
								downloadCondition.open();
								BtLog.d("BluetoothCommManager",
								        "mDownLoadCondition open--7");
							}
							break;

						default:
							break;
						}
					} else if (msg.arg1 == 20) {
						BtLog.e("BluetoothCommManager",
						        "ctrl thread--disconnect,deviceState="
						                + getDeviceIndex());
						// stateLock keeps the teardown below from overlapping with the reconnect
						// done in the timeout path, which takes the same lock.
						synchronized (stateLock) {
							switch (getDeviceIndex()) {
							case 0:
								lastBondState = 0;
								connectLock.unlock();
								break;
							case 1:
								// A disconnect while connecting (1) marks the setup as failed and
								// wakes the waiter on connectCondition.
								setupSuccess = false;
								connectLock.unlock();
								connectCondition.open();
								lastBondState = 1;
								break;
							case 2:
								// If the device was already closed, there is nothing left to tear
								// down; only the lock is released.
								if (connected == false) {
									// 关闭设备动作已经完成，底层不需要再次处理
									BtLog.e("BluetoothCommManager",
									        "already closed device");
									connectLock.unlock();
								} else {
									// 关闭socket
									if (connectThread != null) {
										connectThread.cancel3();
										connectThread = null;
									}
									if (readThread != null) {
										readThread.cancel2();
										readThread = null;
									}
									// Clearing messageHandler stops timer tasks from posting into
									// this thread, and quitting the Looper ends the thread after
									// this message. Teardown therefore has to come before any
									// reconnect can install a new control thread.
									messageHandler = null;
									ctrlThread = null;

									if (frameHandler != null) {
										frameHandler.removeMessages(0);
										frameHandler.getLooper().quit();
										frameHandler = null;
										unpackThread = null;
									}

									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									this.getLooper().quit();
									lastBondState = 2;
									connectLock.unlock();
								}
								break;
							case 3:
								if (connected == false) {
									// 关闭设备动作已经完成，底层不需要再次处理
									BtLog.e("BluetoothCommManager",
									        "already closed device");
									connectLock.unlock();
								} else {
									// 关闭socket
									if (connectThread != null) {
										connectThread.cancel3();
										connectThread = null;
									}
									if (readThread != null) {
										readThread.cancel2();
										readThread = null;
									}
									messageHandler = null;
									ctrlThread = null;

									if (frameHandler != null) {
										frameHandler.removeMessages(0);
										frameHandler.getLooper().quit();
										frameHandler = null;
										unpackThread = null;
									}

									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									BtLog.d("BluetoothCommManager",
									        "send open 7");
									// A sender blocked on sendCondition is released so that it is
									// not left waiting on a dead connection.
									sendCondition.open();
									this.getLooper().quit();
									connectLock.unlock();
									lastBondState = 3;
								}
								break;
							case 4:
								if (connected == false) {
									// 关闭设备动作已经完成，底层不需要再次处理
									BtLog.e("BluetoothCommManager",
									        "already closed device");
									connectLock.unlock();
								} else {
									// 关闭socket
									if (connectThread != null) {
										connectThread.cancel3();
										connectThread = null;
									}
									if (readThread != null) {
										readThread.cancel2();
										readThread = null;
									}
									messageHandler = null;
									ctrlThread = null;

									if (frameHandler != null) {
										frameHandler.removeMessages(0);
										frameHandler.getLooper().quit();
										frameHandler = null;
										unpackThread = null;
									}

									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									this.getLooper().quit();
									connectLock.unlock();
									lastBondState = 4;
								}
								break;
							case 5:
								if (connected == false) {
									// 关闭设备动作已经完成，底层不需要再次处理
									BtLog.e("BluetoothCommManager",
									        "already closed device");
									connectLock.unlock();
								} else {
									// 关闭socket
									if (connectThread != null) {
										connectThread.cancel3();
										connectThread = null;
									}
									if (readThread != null) {
										readThread.cancel2();
										readThread = null;
									}
									messageHandler = null;
									ctrlThread = null;

									if (frameHandler != null) {
										frameHandler.removeMessages(0);
										frameHandler.getLooper().quit();
										frameHandler = null;
										unpackThread = null;
									}

									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									this.getLooper().quit();
									connectLock.unlock();
									lastBondState = 5;
								}
								break;
							case 6:
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								connectLock.unlock();
								bondCondition.open();
								lastBondState = 6;
								break;
							default:
								break;
							}
							// 主从模式下，请求或者发送状态时断开则重连
							if (commMode == 0) {
								BtLog.d("BluetoothCommManager",
								        "MODE_MASTERSLAVE--mDeviceState_temp ="
								                + lastBondState);
								if (lastBondState == 3
								        || lastBondState == 4)// 请求或者发送状态时断开，则重连
								{
									// The state is copied before the reconnect because
									// closeResourceForReconnect and openForReconnect can change
									// the device state.
									final int mDeviceState_temp_temp = lastBondState;
									closeResourceForReconnect();
									int ret = openForReconnect(macAddress);
									// A negative result from openForReconnect means the reconnect
									// failed. All timers stop and error -11 or code 20 is
									// reported.
									if (ret < 0) {
										// 关闭所有timer
										if (ackTimer != null) {
											ackTimer.cancel();
											ackTimer = null;
										}

										if (downloadTimer != null) {
											downloadTimer.cancel();
											downloadTimer = null;
										}
										if (downloading) {
											downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
											downloadCondition.open();
											BtLog.d("BluetoothCommManager",
											        "MODE_MASTERSLAVE--mDownLoadCondition open--8");
											// 回调onError->重连失败
											new Thread() {
												public void run() {
													if (downloadCallback != null)
														downloadCallback
														        .onDownloadError(-11);
												}
											}.start();

										} else {
											if (commMode == 0) {
												if (cancelRequested)
													cancelRequested = false;
												new Thread() {
													public void run() {
														BtLog.e("BluetoothCommManager",
														        "MODE_MASTERSLAVE--openDeviceForReconnect failed--");
														if (callback != null)
															callback.onError(20,
															        "Bluetooth channel disconnected");
													}
												}.start();
											} else if (commMode == 1)
												new Thread() {
													public void run() {
														BtLog.e("BluetoothCommManager",
														        "MODE_DUPLEX--openDeviceForReconnect failed--");
														if (callback != null)
															callback.onError(20,
															        "Bluetooth channel disconnected");
													}
												}.start();

										}
									} else {
										BtLog.d("BluetoothCommManager",
										        "MODE_MASTERSLAVE--reconnect successful--not send data again--");
										BtLog.d("BluetoothCommManager",
										        "MODE_MASTERSLAVE--reconnect successful-set DeviceState to before reconnect,DeviceState="
										                + mDeviceState_temp_temp);

										// After a successful reconnect the previous state is
										// restored. If it was sending, lastSentData is resent with
										// its original number, and connectionClosed is set so that
										// a later timeout does not start another reconnect.
										setDeviceIndex(mDeviceState_temp_temp);
										if (mDeviceState_temp_temp == 3) {
											if (lastSentData == null) {
												BtLog.e("BluetoothCommManager",
												        "MODE_MASTERSLAVE--reconnect successful--commdata==null--1");
											} else {
												try {
													// This call only probes for a null frame; the
													// NullPointerException catch below turns that case
													// into a log line.
													lastSentData.getFrameNumber();
													setDeviceIndex(3);
													BtLog.e("BluetoothCommManager",
													        "MODE_MASTERSLAVE--reconnect successful--timeout, resend data");
													int iii = FrameUtil
													        .getSendFrameNumber();// 记住当前要求发送的帧号
													FrameUtil
													        .setSendFrameNumber(
													                (short) (iii
													                        - 8));// 应该交给发送线程去发送的数据的帧号
													BtLog.e("BluetoothCommManager",
													        "MODE_MASTERSLAVE--reconnect successful--resend data framNumber="
													                + FrameUtil
													                        .getSendFrameNumber());
													// resend
													if (ackTimer != null) {
														ackTimer.cancel();
														ackTimer = null;
													}
													ackTimer = new Timer();
													ackTimer.schedule(
													        new WaitAckTimeoutTask(),
													        ackTimeout);
													exchangeData2(lastSentData);
													// 复位帧号
													FrameUtil.setSendFrameNumber(
													        (short) iii);
													connectionClosed = true;
												} catch (NullPointerException e) {
													BtLog.e("BluetoothCommManager",
													        "MODE_MASTERSLAVE--reconnect successful--commdata==null--2");
												}
											}
										}

									}
								} else {
									if (commMode == 0) {

										if (cancelRequested)
											cancelRequested = false;
										new Thread() {
											public void run() {
												BtLog.e("BluetoothCommManager",
												        "--ctrlThread--MODE_MASTERSLAVE--disconnect--");
												if (callback != null)
													callback.onError(20,
													        "Bluetooth channel disconnected");
											}
										}.start();

									} else if (commMode == 1)
										new Thread() {
											public void run() {
												BtLog.e("BluetoothCommManager",
												        "--ctrlThread--disconnect--MODE_DUPLEX--commMode=MODE_DUPLEX");
												if (callback != null)
													callback.onError(20,
													        "Bluetooth channel disconnected");
											}
										}.start();
									closeResource();
								}
							} else {
								// Duplex mode reconnects only when the drop happened while sending
								// (3). A drop while receiving is reported as a disconnect.
								if (commMode == 1) {
									BtLog.d("BluetoothCommManager",
									        "MODE_DUPLEX--mDeviceState_temp="
									                + lastBondState);

									if (lastBondState == 3) {
										final int mDeviceState_temp_temp = lastBondState;

										closeResourceForReconnect();
										int ret = openForReconnect(macAddress);
										if (ret < 0) {
											// 关闭所有timer
											if (ackTimer != null) {
												ackTimer.cancel();
												ackTimer = null;
											}

											if (downloadTimer != null) {
												downloadTimer.cancel();
												downloadTimer = null;
											}
											if (downloading) {
												downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
												downloadCondition.open();
												BtLog.d("BluetoothCommManager",
												        "MODE_DUPLEX--mDownLoadCondition open--8");
												// 回调onError->重连失败
												new Thread() {
													public void run() {
														if (downloadCallback != null)
															downloadCallback
															        .onDownloadError(-11);
													}
												}.start();

											} else {
												if (commMode == 0) {
													if (cancelRequested)
														cancelRequested = false;
													new Thread() {
														public void run() {
															BtLog.e("BluetoothCommManager",
															        "MODE_MASTERSLAVE--openDeviceForReconnect failed--");
															if (callback != null)
																callback.onError(20,
																        "Bluetooth channel disconnected");
														}
													}.start();
												} else if (commMode == 1)
													new Thread() {
														public void run() {
															BtLog.e("BluetoothCommManager",
															        "MODE_DUPLEX--openDeviceForReconnect failed--");
															if (callback != null)
																callback.onError(20,
																        "Bluetooth channel disconnected");
														}
													}.start();

											}
										} else {
											BtLog.d("BluetoothCommManager",
											        "MODE_DUPLEX--reconnect successful--not send data again--");
											BtLog.d("BluetoothCommManager",
											        "MODE_DUPLEX--reconnect successful-set DeviceState to before reconnect,DeviceState="
											                + mDeviceState_temp_temp);

											setDeviceIndex(
											        mDeviceState_temp_temp);
											if (mDeviceState_temp_temp == 3) {
												if (lastSentData == null) {
													BtLog.e("BluetoothCommManager",
													        "MODE_DUPLEX--reconnect successful--commdata==null--1");
												} else {
													try {
														lastSentData.getFrameNumber();
														setDeviceIndex(3);
														BtLog.e("BluetoothCommManager",
														        "MODE_DUPLEX--reconnect successful--timeout, resend data");
														int iii = FrameUtil
														        .getSendFrameNumber();// 记住当前要求发送的帧号
														FrameUtil
														        .setSendFrameNumber(
														                (short) (iii
														                        - 8));// 应该交给发送线程去发送的数据的帧号
														BtLog.e("BluetoothCommManager",
														        "MODE_DUPLEX--reconnect successful--resend data framNumber="
														                + FrameUtil
														                        .getSendFrameNumber());
														// resend
														if (ackTimer != null) {
															ackTimer.cancel();
															ackTimer = null;
														}
														ackTimer = new Timer();
														ackTimer.schedule(
														        new WaitAckTimeoutTask(),
														        ackTimeout);
														exchangeData2(
														        lastSentData);
														// 复位帧号
														FrameUtil
														        .setSendFrameNumber(
														                (short) iii);
														connectionClosed = true;
													} catch (NullPointerException e) {
														BtLog.e("BluetoothCommManager",
														        "MODE_DUPLEX--reconnect successful--commdata==null--2");
													}
												}
											}

										}
									} else {
										if (commMode == 0) {

											if (cancelRequested)
												cancelRequested = false;
											new Thread() {
												public void run() {
													BtLog.e("BluetoothCommManager",
													        "--ctrlThread--MODE_MASTERSLAVE--disconnect--");
													if (callback != null)
														callback.onError(20,
														        "Bluetooth channel disconnected");
												}
											}.start();

										} else if (commMode == 1)
											new Thread() {
												public void run() {
													BtLog.e("BluetoothCommManager",
													        "--ctrlThread--MODE_DUPLEX--disconnect--");
													if (callback != null)
														callback.onError(20,
														        "Bluetooth channel disconnected");
												}
											}.start();
										closeResource();
									}
								}
							}
						}
					} else {

						final CommErrorCode ce = new CommErrorCode(8,
						        "Unknown Error, call closeResource and open device again.");
						ce.setErrorCode(msg.arg1);
						ce.setMessageByCode(msg.arg1);

						int sendFF = 0;
						// A format error discards the partial frame and restarts parsing at STX.
						// The frame number parsed so far is kept so that a NAK can refer to it.
						if (msg.arg1 == 7) {// 帧格式错误，复位帧解析
							BtLog.e("BluetoothCommManager",
							        "ctrlThead--FRAMEFORMAT ERROR,code="
							                + msg.arg1);
							// connectLock is released while bufferLock is taken and then locked
							// again. This keeps the lock order at bufferLock without connectLock,
							// which the receive side presumably also follows.
							connectLock.unlock();
							synchronized (bufferLock) {
								frameState = FrameField.STX;
								receiveBuffer.clear();
								frameBuffer.clear();
								sendFF = frameParser.getFrameNumber();
								BtLog.e("BluetoothCommManager",
								        "ctrlThead--FRAMEFORMAT ERROR,frameNum ="
								                + sendFF);
								frameParser = new FrameParser();
								frameChecksum = 0;
							}
							connectLock.lock();
						}
						BtLog.d("BluetoothCommManager",
						        "DeviceState=" + getDeviceIndex());
						switch (getDeviceIndex()) {
						case 0:
							connectLock.unlock();
							break;
						case 1:
							connectLock.unlock();
							break;
						case 2:
							if (msg.arg1 == 7) {
								BtLog.d("BluetoothCommManager",
								        "STATE_CONNECTED--lrcError=" + aborted);
								// A NAK is sent only when aborted is set, and it carries the
								// broken frame number plus 1, just as an ACK does.
								if (aborted) {
									BtLog.d("BluetoothCommManager",
									        "STATE_CONNECTED--LRC ERROR,send NAK");
									CommData sendData = new CommData((byte) 78,
									        null);
									int bufNum = FrameUtil.getSendFrameNumber();
									FrameUtil.setSendFrameNumber(
									        (short) (sendFF + 1));
									exchangeData2(sendData);
									FrameUtil.setSendFrameNumber(
									        (short) (bufNum));
									aborted = false;
								}

								connectLock.unlock();
							} else {
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								connectLock.unlock();
								if (downloading) {
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--9");
								}
							}

							break;
						// 发送数据的时候的异常
						case 3:
							// A data wait timeout while sending reports onTimeout only in
							// master/slave mode with a request outstanding. The resend logic below
							// still runs.
							if (msg.arg1 == 14) {// 等待数据超时
								BtLog.d("BluetoothCommManager",
								        "wait data timeout--state=STATE_SENDING");
								if (!downloading) {
									if (commMode == 0) {
										if (cancelRequested) {
											cancelRequested = false;
											new Thread() {
												public void run() {
													if (callback != null)
														callback.onTimeout();
												}
											}.start();
										}

									}
								}
							}
							// A timeout in sending state first resends up to three times. After
							// that the link is torn down and reopened once (connectionClosed marks
							// that this was done). After the reconnect, one more timeout resends
							// once more (bondAttempts), and a further one gives up and
							// disconnects.
							if (retryCount < 3
							        && !connectionClosed) {
								// 重发一次
								BtLog.e("BluetoothCommManager",
								        "timeout, resend data");
								int iii = FrameUtil.getSendFrameNumber();// 记住当前要求发送的帧号
								FrameUtil.setSendFrameNumber((short) (iii
								        - 8));// 应该交给发送线程去发送的数据的帧号
								BtLog.e("BluetoothCommManager",
								        "resend data framNumber="
								                + FrameUtil
								                        .getSendFrameNumber());
								// resend
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								ackTimer = new Timer();
								ackTimer.schedule(new WaitAckTimeoutTask(),
								        ackTimeout);
								exchangeData2(lastSentData);
								// 复位帧号
								FrameUtil.setSendFrameNumber((short) iii);
								retryCount++;
							} else if (!connectionClosed) {
								// 超时-重试次数达到最大值--disconnect
								retryCount = 0;

								resetWaitState();
								BtLog.d("BluetoothCommManager",
								        "STATE_SEND - Recv timeout SendData Times too many!- stopResolve");
								BtLog.d("BluetoothCommManager",
								        "send open 7");
								sendCondition.open();

								// The lock is released for the reconnect because
								// closeResourceForReconnect and openForReconnect may need it or
								// may block for a long time.
								connectLock.unlock();

								// 超时-重试次数达到最大值--disconnect--尝试重连
								int ret = -1;
								synchronized (stateLock) {
									closeResourceForReconnect();
									ret = openForReconnect(macAddress);// 重连
								}
								if (ret < 0) {// 重连失败
									connectLock.lock();

									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									if (downloadTimer != null) {
										downloadTimer.cancel();
										downloadTimer = null;
									}

									if (downloading) {
										downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
										downloadCondition.open();
										BtLog.d("BluetoothCommManager",
										        "mDownLoadCondition open--10");
										// 回调onError->重连失败
										new Thread() {
											public void run() {
												if (downloadCallback != null)
													downloadCallback
													        .onDownloadError(-11);
											}
										}.start();

									} else {
										if (cancelRequested)
											cancelRequested = false;
										// 回调onError
										new Thread() {
											public void run() {
												if (callback != null)
													callback.onError(20,
													        "Bluetooth channel disconnected");
											}
										}.start();
									}

								} else {// 重连成功-重发数据
									connectLock.lock();
									// The frame is resent only if the reconnect really left the
									// link connected.
									if (connected) {
										setDeviceIndex(3);

										BtLog.e("BluetoothCommManager",
										        "reconnect successful--timeout, resend data");
										int iii = FrameUtil
										        .getSendFrameNumber();// 记住当前要求发送的帧号
										FrameUtil.setSendFrameNumber(
										        (short) (iii - 8));// 应该交给发送线程去发送的数据的帧号

										BtLog.e("BluetoothCommManager",
										        "reconnect successful--resend data framNumber="
										                + FrameUtil
										                        .getSendFrameNumber());
										// resend
										if (ackTimer != null) {
											ackTimer.cancel();
											ackTimer = null;
										}
										ackTimer = new Timer();
										ackTimer.schedule(
										        new WaitAckTimeoutTask(),
										        ackTimeout);
										exchangeData2(lastSentData);
										// 复位帧号
										FrameUtil.setSendFrameNumber(
										        (short) iii);
										BtLog.d("BluetoothCommManager",
										        "set reconnected=true--1");
										connectionClosed = true;
									}
								}

							} else if (bondAttempts >= 1) {
								bondAttempts = 0;
								resetWaitState();
								BtLog.d("BluetoothCommManager",
								        "STATE_SEND-reconnect--send reach max 2");
								sendCondition.open();
								setDeviceIndex(0);
								connectionClosed = false;
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}

								if (downloadTimer != null) {
									downloadTimer.cancel();
									downloadTimer = null;
								}
								if (connectBroadcastThread != null) {
									connectBroadcastThread.quit();
									connectBroadcastThread = null;
								} else {
									BtLog.d("BluetoothCommManager",
									        "broadcastThreadConnect=null");
								}
								BtLog.d("BluetoothCommManager",
								        "ctrlThread()--ConnectStateReceiverRegistered="
								                + connectReceiverRegistered);
								if (connectReceiverRegistered) {
									try {
										appContext
										        .unregisterReceiver(
										                disconnectReceiver);
										connectReceiverRegistered = false;
									} catch (IllegalArgumentException e) {
										BtLog.d("BluetoothCommManager",
										        "Receiver not registered--14--");
									} catch (Exception e1) {
										BtLog.d("BluetoothCommManager",
										        "--unknown Exception catched--60--");
									}
								}
								BtLog.e("BluetoothCommManager",
								        "reconnect--send reach max 2, set STATE_DISCONNECT");
								if (downloading) {
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--11");
									// 回调onError->连接断开
									new Thread() {
										public void run() {
											if (downloadCallback != null)
												downloadCallback
												        .onDownloadError(-11);
										}
									}.start();

								} else {
									if (cancelRequested)
										cancelRequested = false;
									// 回调onError
									new Thread() {
										public void run() {
											if (callback != null) {
												callback.onError(20,
												        "Bluetooth channel disconnected");
											}
										}
									}.start();
								}
								// closeResource runs without the lock, which is taken again
								// afterwards so that the unlock after the switch stays balanced.
								connectLock.unlock();
								closeResource();
								connectLock.lock();

							} else {
								BtLog.e("BluetoothCommManager",
								        "reconnect successful--timeout, resend data");
								int iii = FrameUtil
								        .getSendFrameNumber();// 记住当前要求发送的帧号
								FrameUtil.setSendFrameNumber(
								        (short) (iii - 8));// 应该交给发送线程去发送的数据的帧号
								BtLog.e("BluetoothCommManager",
								        "reconnect successful--resend data framNumber="
								                + FrameUtil
								                        .getSendFrameNumber());
								// resend
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								ackTimer = new Timer();
								ackTimer.schedule(
								        new WaitAckTimeoutTask(),
								        ackTimeout);
								exchangeData2(lastSentData);
								// 复位帧号
								FrameUtil.setSendFrameNumber(
								        (short) iii);
								bondAttempts++;
							}
							connectLock.unlock();
							break;
						// 接收数据的时候的异常
						case 4:
							// A format error while receiving only NAKs the frame. The receive wait
							// continues, and the peer is expected to resend.
							if (msg.arg1 == 7) {
								BtLog.d("BluetoothCommManager",
								        "STATE_RECVING--lrcError=" + aborted);
								if (aborted) {
									BtLog.d("BluetoothCommManager",
									        "STATE_RECVING--LRC ERROR,send NAK");
									CommData sendData = new CommData((byte) 78,
									        null);
									int bufNum = FrameUtil.getSendFrameNumber();
									FrameUtil.setSendFrameNumber(
									        (short) (sendFF + 1));
									exchangeData2(sendData);
									FrameUtil.setSendFrameNumber(
									        (short) (bufNum));
									aborted = false;
								}
								connectLock.unlock();
								break;
							}
							resetWaitState();
							if (ackTimer != null) {
								ackTimer.cancel();
								ackTimer = null;
							}
							if (downloadTimer != null) {
								downloadTimer.cancel();
								downloadTimer = null;
							}
							connectLock.unlock();

							// A data timeout while receiving becomes onTimeout in master/slave
							// mode, or DOWNLOAD_TIMEOUT for a download. Any other error code is
							// passed on to the user through CommErrorCode.
							if (msg.arg1 == 14) {// 等待数据超时
								BtLog.d("BluetoothCommManager",
								        "wait data timeout--state=STATE_RECVING");
								if (!downloading) {
									BtLog.d("BluetoothCommManager",
									        "ctrlThead:timeout,commMode="
									                + commMode
									                + ",isExchanging="
									                + cancelRequested);

									if (commMode == 0) {
										if (cancelRequested) {
											cancelRequested = false;
											new Thread() {
												public void run() {
													if (callback != null)
														callback.onTimeout();
												}
											}.start();
										}

									}
								} else {// 升级过程中单向通信通信超时
									downloadEvent = DownloadEvent.DOWNLOAD_TIMEOUT;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--12");
								}
							} else {
								if (downloading) {
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--13");
									new Thread() {
										public void run() {
											if (downloadCallback != null)
												downloadCallback
												        .onDownloadError(-100);
										}
									}.start();

								} else {
									if (cancelRequested)
										cancelRequested = false;
									// 回调onError
									new Thread() {
										public void run() {
											if (callback != null)
												callback.onError(
												        ce.getErrorCode(),
												        ce.getErrorMessage());
										}
									}.start();
								}

							}

							break;
						// Any error while cancelling counts as a failed cancel and shares
						// ackRetryCount2 with the frame path. The cancel frame is resent at most
						// twice.
						case 5:
							BtLog.e("BluetoothCommManager", "cancel failed!");
							ackRetryCount2++;

							if (ackRetryCount2 > 2) {
								resetWaitState();
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								if (downloadTimer != null) {
									downloadTimer.cancel();
									downloadTimer = null;
								}
								connectLock.unlock();
								if (downloading) {
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--14");
									// 回调onError->取消失败
									new Thread() {
										public void run() {
											if (downloadCallback != null)
												downloadCallback
												        .onDownloadError(-10);
										}
									}.start();

								} else {
									if (cancelRequested)
										cancelRequested = false;
									// 回调onError
									new Thread() {
										public void run() {
											if (callback != null)
												callback.onError(13,
												        "Cancel failed.");
										}
									}.start();
								}
							} else {
								ackTimeout = 1000;
								CommData sendData = new CommData((byte) 67, null);
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								ackTimer = new Timer();
								ackTimer.schedule(new WaitAckTimeoutTask(),
								        ackTimeout);
								exchangeData2(sendData);

								connectLock.unlock();

							}
							break;
						case 6:
							BtLog.e("BluetoothCommManager", "shutdown failed!");
							shutdownRetryCount++;
							// Shutdown errors are retried twice. After that bondCondition is
							// opened so that the caller stops waiting even without a reply.
							if (shutdownRetryCount > 2) {
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								if (downloadTimer != null) {
									downloadTimer.cancel();
									downloadTimer = null;
								}
								connectLock.unlock();
								bondCondition.open();
								if (downloading) {
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--15");
								} else {
									if (cancelRequested)
										cancelRequested = false;
								}

							} else {
								ackTimeout = 1000;
								CommData sendData = new CommData((byte) 83, null);
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								ackTimer = new Timer();
								ackTimer.schedule(new WaitAckTimeoutTask(),
								        ackTimeout);
								exchangeData2(sendData);

								connectLock.unlock();
							}

							break;
						default:
							break;
						}
					}
				}
			};
			Looper.loop();
		}
	}
}
