package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.os.ConditionVariable;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.util.LogTagUtil;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase {
	
	public final static int mode = 2;
	public final static String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
	private boolean downloading = false;
	private List<Byte> sendBuff;
	private byte[] mReceiveBuff2;
	private int tmpLen;
	private boolean receivingFlag = false;
	public static final int RESULT_OK = 0X00;
	public static final int MAX_RETRY_COUNT = 9;
	private boolean mConnected = false;
	private boolean mConnected3 = false;
	public static final int STATE_CONNECTED = 2;
	private boolean idle = true;
	private int downloadType;
	private ConditionVariable mDownLoadCondition;
	private DownloadCallback tmpCallBack,downLoadCallBack;
	private int downloadCurCount;
	private int downloadCount;
	private boolean hardcfgSendFlag;
	private DownloadState mDownloadState;
	private boolean mIs_Not_C3_DownLoad_file=false;
	private byte[] ENDFRAME;

	private enum FrameField {
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
	}
	private enum DownloadState {
		DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR
	}
	private enum OpenState {
		NOTSTART, START, FINISHED,
	}

	/**
	 * Runs a whole file download on the calling thread and blocks for up to tens of seconds. The
	 * steps are: an optional buffer clear, a handshake carrying the CRC and the size, a confirm,
	 * the data frames, and an end frame. Each failure resets the download flags and reports a
	 * negative code on a new thread. The caller therefore never gets a callback while it is still
	 * inside this method.
	 */
	private void startDownload(String filePath, DownloadCallback callBack) {
		tmpCallBack = callBack;
		// When not connected, the error goes to tmpCallBack, because downLoadCallBack has not been
		// replaced yet for this call.
		if (mConnected) {
			downLoadCallBack = tmpCallBack;
			downloading=true;
			mDownloadState=DownloadState.DOWNLOAD_START;
			idle = false;
			receivingFlag = false;
			tmpLen = 0;
			// Replies are checked by reading fixed indexes of mReceiveBuff2, so stale bytes from
			// an earlier exchange must be zeroed first.
			for (int clearCount = 0; clearCount < mReceiveBuff2.length; clearCount++) {
				mReceiveBuff2[clearCount] = 0;
			}

			byte[] download_file_stream_data = null;
			CommLog.d("BluetoothCommManager", LogTagUtil.log_tag()+"filePath="+filePath);
			FileInputStream is = null;
			try {
				is = new FileInputStream(filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				CommLog.d("BluetoothCommManager", LogTagUtil.log_tag()+"downLoad FileNotFoundException--1");
				sendBuff.clear();
				downloading=false;
				receivingFlag = false;
				tmpLen = 0;
				idle = true;
				mDownloadState=DownloadState.DOWNLOAD_END;
				new Thread() {
					public void run() {
						if (downLoadCallBack != null)
							downLoadCallBack
									.onDownloadError(-4);
					}
				}.start();
				return;
			}

			int size = 0;
			try {
				// The buffer below is sized from available(), so a short read is treated as an
				// error rather than sending a truncated image.
				size = is.available();
			} catch (IOException e) {
				e.printStackTrace();
				CommLog.d("BluetoothCommManager", LogTagUtil.log_tag()+"downLoad IOException--1");
				sendBuff.clear();
				downloading=false;
				receivingFlag = false;
				tmpLen = 0;
				idle = true;
				mDownloadState=DownloadState.DOWNLOAD_END;
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				new Thread() {
					public void run() {
						if (downLoadCallBack != null)
							downLoadCallBack
									.onDownloadError(-5);
					}
				}.start();
				return;
			}

			download_file_stream_data = new byte[size];

			try {
				int readSize=is.read(download_file_stream_data);
				if(readSize!=size){
					CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"file size!=readLen,size="+size+",readLen="+readSize);
					sendBuff.clear();
					downloading=false;
					receivingFlag = false;
					tmpLen = 0;
					idle = true;
					mDownloadState=DownloadState.DOWNLOAD_END;
					try {
						is.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					new Thread() {
						public void run() {
							if (downLoadCallBack != null)
								downLoadCallBack
										.onDownloadError(-5);
						}
					}.start();
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"is.read failed--IOException--");
				sendBuff.clear();
				downloading=false;
				receivingFlag = false;
				tmpLen = 0;
				idle = true;
				mDownloadState=DownloadState.DOWNLOAD_END;
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				new Thread() {
					public void run() {
						if (downLoadCallBack != null)
							downLoadCallBack
									.onDownloadError(-5);
					}
				}.start();
				return;
			}

			// The type check reads bytes 0 to 15, so shorter files are refused before that index
			// could overflow.
			if (size < 16) {
				CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"fileLen<16, no surport this file");
				sendBuff.clear();
				downloading=false;
				receivingFlag = false;
				tmpLen = 0;
				idle = true;
				mDownloadState=DownloadState.DOWNLOAD_END;
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				new Thread() {
					public void run() {
						if (downLoadCallBack != null)
							downLoadCallBack
									.onDownloadError(-1);
					}
				}.start();
				return;
			} else {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"is.close() failed--IOException--11--");
					sendBuff.clear();
					downloading=false;
					receivingFlag = false;
					tmpLen = 0;
					idle = true;
					mDownloadState=DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downLoadCallBack != null)
								downLoadCallBack
										.onDownloadError(-5);
						}
					}.start();
					return;
				}

				// Only the first 16 bytes are decoded. The file is accepted when they contain
				// "LANDI-UNS" anywhere within them.
				byte[] downloadFileTypeArray = new byte[16];
				for (int i = 0; i < 16; i++) {
					downloadFileTypeArray[i] = download_file_stream_data[i];
				}

				String tmpNlap = null;
				try {
					tmpNlap = new String(downloadFileTypeArray, new String(
							"UTF-8"));
					CommLog.d("BluetoothCommManager", LogTagUtil.log_tag()+"fileTypeString="+tmpNlap);
					if ((tmpNlap.contains("LANDI-UNS"))) {
						CommLog.d("BluetoothCommManager", LogTagUtil.log_tag()+"file is UNS file");
					} else {
						CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"no surport type");
                        sendBuff.clear();
                        downloading=false;
                        receivingFlag = false;
                        tmpLen = 0;
                        idle = true;
                        mDownloadState=DownloadState.DOWNLOAD_END;
                        new Thread() {
                            public void run() {
                                if (downLoadCallBack != null)
                                    downLoadCallBack
                                            .onDownloadError(-1);
                            }
                        }.start();
                        return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"UnsupportedEncodingException");
				}

				// This optional pre-step must succeed with the reply bytes 0x30 0x05 before the
				// handshake is sent. Its failures all report -16.
				if (mIs_Not_C3_DownLoad_file) {
					CommLog.log(
							"BluetoothCommManager",
							LogTagUtil.log_tag()+"clear device buffer");
					sendBuff.clear();
					sendBuff.add((byte) 0x30);
					sendBuff.add((byte) 0x43);
					tmpLen = 0;
					for (int clearCount = 0; clearCount < mReceiveBuff2.length; clearCount++) {
						mReceiveBuff2[clearCount] = 0;
					}
					receivingFlag = false;
					// Each exchange below is preceded by the same reset of tmpLen, the receive
					// buffer, receivingFlag and idle. That reset is what lets the reply be read
					// from index 0.
					idle = true;
					if (exchangeDataNoCallback(sendBuff, 10000L) < 0) {
						CommLog.d(
								"BluetoothCommManager",
								LogTagUtil.log_tag()+"downloadSendData failed");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
                        mIs_Not_C3_DownLoad_file=false;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-16);
							}
						}.start();
						return;
					}
                    // The reply handler elsewhere sets mDownloadState and opens the condition.
                    // block() returns either when it is opened or after 10 s. close() re-arms it
                    // so the next wait really blocks.
                    CommLog.d(
                            "BluetoothCommManager",LogTagUtil.log_tag()+"mDownLoadCondition block");
                    // 接收验证阶段, 等待
                    mDownLoadCondition
                            .block(10000L);

                    // 关闭阻塞放行
                    mDownLoadCondition.close();

                    CommLog.d(
                            "BluetoothCommManager",LogTagUtil.log_tag()+"mDownLoadCondition close");

                    CommLog.d(
                            "BluetoothCommManager",LogTagUtil.log_tag()+"mDownloadState="+mDownloadState);
                    // 接收部分验证
                    // 出现超时, 没接收到 并校验, 结束任务
                    if(mDownloadState!=DownloadState.DOWNLOAD_RECEIVE){
                        // 匹配 异常状态
                        switch (mDownloadState) {
                            case DOWNLOAD_TIMEOUT:
                                CommLog.e(
                                        "BluetoothCommManager",LogTagUtil.log_tag()+"DOWNLOAD_TIMEOUT");
                                sendBuff.clear();
                                downloading=false;
                                receivingFlag = false;
                                tmpLen = 0;
                                idle = true;
                                mDownloadState=DownloadState.DOWNLOAD_END;
                                mIs_Not_C3_DownLoad_file=false;
                                new Thread() {
                                    public void run() {
                                        if (downLoadCallBack != null)
                                            downLoadCallBack
                                                    .onDownloadError(-16);
                                    }
                                }.start();
                                return;
                            case DOWNLOAD_ERROR:
                                CommLog.e(
                                        "BluetoothCommManager",LogTagUtil.log_tag()+"DOWNLOAD_ERROR");
                                sendBuff.clear();
                                downloading=false;
                                receivingFlag = false;
                                tmpLen = 0;
                                idle = true;
                                mDownloadState=DownloadState.DOWNLOAD_END;
                                mIs_Not_C3_DownLoad_file=false;
                                new Thread() {
                                    public void run() {
                                        if (downLoadCallBack != null)
                                            downLoadCallBack
                                                    .onDownloadError(-16);
                                    }
                                }.start();
                                return;
                            default:
                                CommLog.e(
                                        "BluetoothCommManager",LogTagUtil.log_tag()+"default--DOWNLOAD_ERROR");
                                sendBuff.clear();
                                downloading=false;
                                receivingFlag = false;
                                tmpLen = 0;
                                idle = true;
                                mDownloadState=DownloadState.DOWNLOAD_END;
                                mIs_Not_C3_DownLoad_file=false;
                                new Thread() {
                                    public void run() {
                                        if (downLoadCallBack != null)
                                            downLoadCallBack
                                                    .onDownloadError(-16);
                                    }
                                }.start();
                                return;
                        }
					}
					if (mReceiveBuff2[0] != 0x30 || mReceiveBuff2[1] != 0x05) {
						CommLog.e(
								"BluetoothCommManager",LogTagUtil.log_tag()+"clear device buf failed");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
                        mIs_Not_C3_DownLoad_file=false;

						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-16);
							}
						}.start();
						return;
					}
					CommLog.d(
							"BluetoothCommManager", LogTagUtil.log_tag()+"clear device buf successful");
				}
				CrcCalculator crcCheck = new CrcCalculator();
				// The CRC covers the whole file, including the 16 type bytes. It is sent so the
				// device can tell whether it already holds this image.
				short crc = crcCheck.calculate(download_file_stream_data);

				byte crc_hi = (byte) ((crc >> 8) & 0xff);
				byte crc_low = (byte) (crc & 0xff);

				CommLog.d("BluetoothCommManager", LogTagUtil.log_tag()+"cac_uns_CRC16_hi=" + (crc_hi & 0xff)
						+ ",cac_uns_CRC16_low=" + (crc_low & 0xff) + ",cac_uns_CRC16="
						+ (crc & 0xffff));

				// Ceiling division into 4096-byte frames. For example, size 10000 gives
				// (10000+4095)/4096 = 3 frames.
				int totalFrameCount = (size + 4096 - 1)
						/ 4096;
				byte[] data = new byte[20];
				// Handshake layout: a lead byte, CRC high, CRC low, then the size as 4 big-endian
				// bytes. Only these 7 of the 20 bytes are sent. For example, size 10000 =
				// 0x00002710 gives data[3..6] = 0, 0, 0x27, 0x10.
				data[0] = 112;
				data[1] = crc_hi;
				data[2] = crc_low;
				data[3] = (byte) ((size >> 24) & 0xff);
				data[4] = (byte) ((size >> 16) & 0xff);
				data[5] = (byte) ((size >> 8) & 0xff);
				data[6] = (byte) (size & 0xff);

				CommLog.d("BluetoothCommManager", LogTagUtil.log_tag()+"size=" + size + ",data[3]=" + (data[3] & 0xff)
						+ ",data[4]=" + (data[4] & 0xff) + ",data[5]="
						+ (data[5] & 0xff) + ",data[6]=" + (data[6] & 0xff));

				sendBuff.clear();
				for (int i = 0; i < 7; i++) {
					sendBuff.add(data[i]);
				}

				tmpLen = 0;
				for (int clearCount = 0; clearCount < mReceiveBuff2.length; clearCount++) {
					mReceiveBuff2[clearCount] = 0;
				}
				receivingFlag = false;
				idle = true;
				if (exchangeDataNoCallback(sendBuff, 10000L) < 0) {
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+"downloadSendData failed");
					sendBuff.clear();
					downloading=false;
					receivingFlag = false;
					tmpLen = 0;
					idle = true;
					mDownloadState=DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downLoadCallBack != null)
								downLoadCallBack
										.onDownloadError(-3);
						}
					}.start();
					return;
				}
                CommLog.d(
                        "BluetoothCommManager",LogTagUtil.log_tag()+"mDownLoadCondition block");
				// 接收验证阶段, 等待
				mDownLoadCondition
						.block(10000L);

				// 关闭阻塞放行
				mDownLoadCondition.close();

				CommLog.d(
						"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownLoadCondition close");

				CommLog.d(
						"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownloadState="+mDownloadState);
				// 接收部分验证
				// 出现超时, 没接收到 并校验, 结束任务
				if(mDownloadState!=DownloadState.DOWNLOAD_RECEIVE){
					// 匹配 异常状态
					switch (mDownloadState) {
					case DOWNLOAD_TIMEOUT:
						CommLog.e(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_TIMEOUT");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-3);
							}
						}.start();
						return;
					case DOWNLOAD_ERROR:
						CommLog.e(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_ERROR");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-3);
							}
						}.start();
						return;
					default:
						CommLog.e(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "default--DOWNLOAD_ERROR");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-3);
							}
						}.start();
						return;
					}
				}

				// The device echoes the lead byte first. Its bytes 1 to 2 carry its CRC and bytes
				// 3 to 4 carry a frame number.
				if (mReceiveBuff2[0] != 0x70) {
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "hand shake failed,tmprcv!=0x70");
					sendBuff.clear();
					downloading=false;
					receivingFlag = false;
					tmpLen = 0;
					idle = true;
					mDownloadState=DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downLoadCallBack != null)
								downLoadCallBack
										.onDownloadError(-3);
						}
					}.start();
					return;
				}

				byte rcvCrcHi = mReceiveBuff2[1];
				byte rcvCrcLow = mReceiveBuff2[2];
				// The & 0xFF00 drops the sign extension of the high byte. For example, bytes 0x00
				// 0x02 give 2. A high byte of 0xFF with a low byte of 0xFF gives 0xFFFF, which is
				// mapped to 0 so that sending starts from frame 0.
				int rcv_frame_no = (mReceiveBuff2[3] * 256 & 0xFF00)
						+ (mReceiveBuff2[4] & 0x00ff);

				if (rcv_frame_no == 0xFFFF) {
					rcv_frame_no = 0;
				}
				CommLog.d(
						"BluetoothCommManager", LogTagUtil.log_tag() + "rcv_CRC16_hi = " + rcvCrcHi
								+ ",rcv_CRC16_low=" + rcvCrcLow
								+ ",rcvFrameno=" + rcv_frame_no);

				// When the device's CRC equals ours, frames below rcv_frame_no are skipped, so the
				// transfer resumes. A mismatch forces every frame to be sent.
				boolean psmartRefuseDownload = false;
				if (crc_hi != rcvCrcHi || crc_low != rcvCrcLow) {
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "receive crc!=send crc");
					psmartRefuseDownload = true;
				} else {
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "receive crc==send crc");
				}

				// Confirm exchange. The device must answer with the same two bytes 0x06 0x42, or
				// the download ends with -3.
				sendBuff.clear();
				sendBuff.add((byte) 0x06);
				sendBuff.add((byte) 0x42);

				tmpLen = 0;
				for (int clearCount = 0; clearCount < mReceiveBuff2.length; clearCount++) {
					mReceiveBuff2[clearCount] = 0;
				}
				receivingFlag = false;
				idle = true;

				if (exchangeDataNoCallback(sendBuff, 10000L) < 0) {
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "downloadSendData failed");
					sendBuff.clear();
					downloading=false;
					receivingFlag = false;
					tmpLen = 0;
					idle = true;
					mDownloadState=DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downLoadCallBack != null)
								downLoadCallBack
										.onDownloadError(-3);
						}
					}.start();
					return;
				}
				CommLog.d(
						"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownLoadCondition block");
				// 接收验证阶段, 等待
				mDownLoadCondition
						.block(10000L);

				// 关闭阻塞放行
				mDownLoadCondition.close();

				CommLog.d(
						"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownLoadCondition close");

				CommLog.d(
						"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownloadState="+mDownloadState);
				// 接收部分验证
				// 出现超时, 没接收到 并校验, 结束任务
				if(mDownloadState!=DownloadState.DOWNLOAD_RECEIVE){
					// 匹配 异常状态
					switch (mDownloadState) {
					case DOWNLOAD_TIMEOUT:
						CommLog.e(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_TIMEOUT");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-3);
							}
						}.start();
						return;
					case DOWNLOAD_ERROR:
						CommLog.e(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_ERROR");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-3);
							}
						}.start();
						return;
					default:
						CommLog.e(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "default--DOWNLOAD_ERROR");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-3);
							}
						}.start();
						return;
					}
				}

				if (mReceiveBuff2[0] == 0x06 && mReceiveBuff2[1] == 0x42) {
					try {
						// A short pause follows the confirm, before the first data segment is
						// written.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						CommLog.d(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "downLoad IOException");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-100);
							}
						}.start();
						return;
					}
				} else {
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "hand shake failed,downloadRcvData[0]!=0x06||downloadRcvData[1]!=B");
					sendBuff.clear();
					downloading=false;
					receivingFlag = false;
					tmpLen = 0;
					idle = true;
					mDownloadState=DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downLoadCallBack != null)
								downLoadCallBack
										.onDownloadError(-3);
						}
					}.start();
					return;
				}
				// Each segment on the wire is a 4-byte header followed by up to 1024 data bytes,
				// hence 1028.
				byte[] dataToDevice = new byte[1024];
				byte[] packageToDevice = new byte[1024 + 4];
				int h = 0;
				int sendLen = 0;

				// tmpSize is the count of bytes not yet copied. sendLen advances even for skipped
				// frames, so resumed frames still read from the right file offset.
				int tmpSize = size;
				int i;
				for (i = 0; i < totalFrameCount; i++) {
					CommLog.d(
							"BluetoothCommManager", LogTagUtil.log_tag() + "totalFrame=" + totalFrameCount + ",rcvFrameno="
									+ rcv_frame_no + ",i=" + i);

					// Each 4096-byte frame goes out as four 1024-byte segments that all carry the
					// same frame number.
					for (int segment = 0; segment < 4096; segment += 1024) {
						// The flag is polled before every segment, so a pending suspend request
						// stops the download between segments. It reports -14 when the suspend
						// succeeds and -15 when it fails, and then clears the flag.
						if(hardcfgSendFlag){
							if (this.suspendDownload() == RESULT_OK) {
								CommLog.d(
										"BluetoothCommManager",LogTagUtil.log_tag()+ "downLoadSuspend ok");
								Thread thread = new Thread() {
									public void run() {
										if (downLoadCallBack != null)
											downLoadCallBack
													.onDownloadError(-14);
									}
								};
								thread.start();
							} else {
								CommLog.e(
										"BluetoothCommManager",LogTagUtil.log_tag()+ "downLoadSuspend failed");
								Thread thread = new Thread() {
									public void run() {
										if (downLoadCallBack != null)
											downLoadCallBack
													.onDownloadError(-15);
									}
								};
								thread.start();
							}
							sendBuff.clear();
							downloading=false;
							receivingFlag = false;
							tmpLen = 0;
							idle = true;
							mDownloadState=DownloadState.DOWNLOAD_END;
							hardcfgSendFlag=false;
							return;
						}

						int realsize = 0;
						// Only the file's last segment can be shorter than 1024. For example, size
						// 10000 leaves 784 bytes for the last segment of frame 2.
						if (tmpSize > 1024)
							realsize = 1024;
						else
							realsize = tmpSize;

						CommLog.d(
								"BluetoothCommManager", LogTagUtil.log_tag() + "h=" + h + ",sendLen=" + sendLen + ",sendLeft="
										+ tmpSize);

						for (int k = 0; k < realsize; k++) {
							dataToDevice[k] = download_file_stream_data[k
									+ sendLen];
						}
						sendLen += realsize;
						tmpSize = size - sendLen;

						// A segment is sent only when its frame is not yet held by the device, or
						// when all frames are being sent because the CRC differed.
						if (psmartRefuseDownload || i >= rcv_frame_no) {
							// Frame number in big-endian order, in header bytes 0 and 1.
							packageToDevice[0] = (byte) (i / 256);
							packageToDevice[1] = (byte) (i % 256);
							// 0x80 flags the last segment of a frame
							if ((segment == 4096 - 1024)
									|| (realsize < 1024)) {
								packageToDevice[2] = (byte) 0x80;
							} else {
								packageToDevice[2] = (byte) 0x00;
							}

							packageToDevice[3] = (byte) 0x00;
							CommLog.d(
									"BluetoothCommManager", LogTagUtil.log_tag() + "sendData[2]=" + packageToDevice[2]
											+ ",sendData[3]=" + packageToDevice[3] + ",realsize="
											+ realsize);
							System.arraycopy(dataToDevice, 0, packageToDevice,
									4, realsize);

							sendBuff.clear();

							for (int j = 0; j < realsize + 4; j++) {
								sendBuff.add(packageToDevice[j]);
							}

							// For data segments, receivingFlag is set and idle is cleared before
							// the exchange. The reply path then reports DOWNLOAD_SEND_OK instead
							// of DOWNLOAD_RECEIVE, and that is the state checked after the wait.
							receivingFlag = true;
							idle = false;

							// The send itself is given 1 s, but the wait for the segment's reply
							// below is still 10 s.
							if (exchangeDataNoCallback(sendBuff, 1000L) < 0) {
								CommLog.d(
										"BluetoothCommManager",LogTagUtil.log_tag()+ "downloadSendData failed");
								sendBuff.clear();
								downloading=false;
								receivingFlag = false;
								tmpLen = 0;
								idle = true;
								mDownloadState=DownloadState.DOWNLOAD_END;
								new Thread() {
									public void run() {
										if (downLoadCallBack != null)
											downLoadCallBack
													.onDownloadError(-100);
									}
								}.start();
								return;
							}
                            CommLog.d(
                                    "BluetoothCommManager",LogTagUtil.log_tag()+ "mDownLoadCondition block");
							// 接收验证阶段, 等待
							mDownLoadCondition
									.block(10000L);

							// 关闭阻塞放行
							mDownLoadCondition.close();

							CommLog.d(
									"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownLoadCondition close");

							CommLog.d(
									"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownloadState="+mDownloadState);
							// 接收部分验证
							// 出现超时, 没接收到 并校验, 结束任务
							if(mDownloadState!=DownloadState.DOWNLOAD_SEND_OK){
								// 匹配 异常状态
								switch (mDownloadState) {
								// A data-segment timeout reports -12. Every other segment failure
								// reports -100.
								case DOWNLOAD_TIMEOUT:
									CommLog.e(
											"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_TIMEOUT");
									sendBuff.clear();
									downloading=false;
									receivingFlag = false;
									tmpLen = 0;
									idle = true;
									mDownloadState=DownloadState.DOWNLOAD_END;
									new Thread() {
										public void run() {
											if (downLoadCallBack != null)
												downLoadCallBack
														.onDownloadError(-12);
										}
									}.start();
									return;
								case  DOWNLOAD_ERROR:
									CommLog.e(
											"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_ERROR");
									sendBuff.clear();
									downloading=false;
									receivingFlag = false;
									tmpLen = 0;
									idle = true;
									mDownloadState=DownloadState.DOWNLOAD_END;
									new Thread() {
										public void run() {
											if (downLoadCallBack != null)
												downLoadCallBack
														.onDownloadError(-100);
										}
									}.start();
									return;
								default:
									CommLog.e(
											"BluetoothCommManager",LogTagUtil.log_tag()+ "default--DOWNLOAD_ERROR");
									sendBuff.clear();
									downloading=false;
									receivingFlag = false;
									tmpLen = 0;
									idle = true;
									mDownloadState=DownloadState.DOWNLOAD_END;
									new Thread() {
										public void run() {
											if (downLoadCallBack != null)
												downLoadCallBack
														.onDownloadError(-100);
										}
									}.start();
									return;
								}
							}
							try {
								// A 30 ms gap follows each acknowledged segment before the next
								// one is sent.
								Thread.sleep(30);
							} catch (InterruptedException e) {
								e.printStackTrace();
								CommLog.d(
										"BluetoothCommManager", LogTagUtil.log_tag()+"downLoad IOException");
								sendBuff.clear();
								downloading=false;
								receivingFlag = false;
								tmpLen = 0;
								idle = true;
								mDownloadState=DownloadState.DOWNLOAD_END;
								new Thread() {
									public void run() {
										if (downLoadCallBack != null)
											downLoadCallBack
													.onDownloadError(-100);
									}
								}.start();
								return;
							}
						}
					}

					// Progress is reported only for frames actually sent. It is 1-based, so the
					// last frame reports totalFrameCount of totalFrameCount.
					if (psmartRefuseDownload || i >= rcv_frame_no) {
						downloadCurCount = i;
						downloadCount = totalFrameCount;
						Thread thread1 = new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack.onDownloadProgress(downloadCurCount + 1,
											downloadCount);
							}
						};
						thread1.start();
					}
				}

				// After the full loop, i always equals totalFrameCount, because every early exit
				// returns.
				if (i == totalFrameCount) {
					sendBuff.clear();
					for (int k = 0; k < ENDFRAME.length; k++)
						sendBuff.add(ENDFRAME[k]);

					tmpLen = 0;
					for (int clearCount = 0; clearCount < mReceiveBuff2.length; clearCount++) {
						mReceiveBuff2[clearCount] = 0;
					}
					receivingFlag = false;
					idle = true;

					// The wait for the final reply grows with file size. For example, size 100000
					// gives 6000 + 4000 = 10000 ms, and the condition wait is 5 ms longer than the
					// send timeout.
					long waitTimes = 6000L + (long) (0.04 * size);
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+"size="+size+",timeout="+waitTimes);

					if (exchangeDataNoCallback(sendBuff, waitTimes) < 0) {
						CommLog.d(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "downloadSendData failed");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-100);
							}
						}.start();
						return;
					}
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownLoadCondition block");
					// 接收验证阶段, 等待
					mDownLoadCondition
							.block(waitTimes+ 5L);

					// 关闭阻塞放行
					mDownLoadCondition.close();

					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownLoadCondition close");

					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownloadState="+mDownloadState);
					// 接收部分验证
					// 出现超时, 没接收到 并校验, 结束任务
					if(mDownloadState!=DownloadState.DOWNLOAD_RECEIVE){
						// 匹配 异常状态
						switch (mDownloadState) {
						case DOWNLOAD_TIMEOUT:
							CommLog.e(
									"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_TIMEOUT");
							sendBuff.clear();
							downloading=false;
							receivingFlag = false;
							tmpLen = 0;
							idle = true;
							mDownloadState=DownloadState.DOWNLOAD_END;
							new Thread() {
								public void run() {
									if (downLoadCallBack != null)
										downLoadCallBack
												.onDownloadError(-100);
								}
							}.start();
							return;
						case  DOWNLOAD_ERROR:
							CommLog.e(
									"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_ERROR");
							sendBuff.clear();
							downloading=false;
							receivingFlag = false;
							tmpLen = 0;
							idle = true;
							mDownloadState=DownloadState.DOWNLOAD_END;
							new Thread() {
								public void run() {
									if (downLoadCallBack != null)
										downLoadCallBack
												.onDownloadError(-100);
								}
							}.start();
							return;
						default:
							CommLog.e(
									"BluetoothCommManager",LogTagUtil.log_tag()+ "default--DOWNLOAD_ERROR");
							sendBuff.clear();
							downloading=false;
							receivingFlag = false;
							tmpLen = 0;
							idle = true;
							mDownloadState=DownloadState.DOWNLOAD_END;
							new Thread() {
								public void run() {
									if (downLoadCallBack != null)
										downLoadCallBack
												.onDownloadError(-100);
								}
							}.start();
							return;
						}
					}

					// The bytes 0x60 0x05 are the only reply treated as success. Only this path
					// calls onDownloadComplete and closeResource().
					if (mReceiveBuff2[0] == 0x60 && mReceiveBuff2[1] == 0x05) {
						CommLog.d(
								"BluetoothCommManager", LogTagUtil.log_tag()+"Download successful");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						Thread thread = new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack.onDownloadComplete();
							}
						};
						thread.start();
						this.closeResource();
						return;
					} else {
						CommLog.d(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "download failed,downloadRcvData[0]!=0x60||downloadRcvData[1]!=0x05");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-100);
							}
						}.start();
						return;
					}
				} else {
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "Download failed--" + i + " files downloaded");
					sendBuff.clear();
					downloading=false;
					receivingFlag = false;
					tmpLen = 0;
					idle = true;
					mDownloadState=DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downLoadCallBack != null)
								downLoadCallBack
										.onDownloadError(-100);
						}
					}.start();
					return;
				}
			}
		} else {
			CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"Device is not open");
			sendBuff.clear();
			downloading=false;
			receivingFlag = false;
			tmpLen = 0;
			idle = true;
			mDownloadState=DownloadState.DOWNLOAD_END;
			new Thread() {
				public void run() {
					if (tmpCallBack != null)
						tmpCallBack.onDownloadError(-6);
				}
			}.start();
		}
	}

	/**
	 * Reads the file whole and hands the bytes to downloadFileBytes. Error handling is left to
	 * readFileBytes' result. A file ending in NLP or nlp sets downloadType to 1, and any other
	 * file sets it to 0.
	 */
	private void downloadFileData(String filePath,
			DownloadCallback downloadCallback) {
		CommLog.d("BluetoothCommManager", LogTagUtil.log_tag() + "filePath=" + filePath);
		byte[] response = null;
		downloadType = 0;
		// Both callback fields are set here, so every error below reaches this call's callback.
		tmpCallBack = downloadCallback;
		downLoadCallBack = downloadCallback;
		

		if (filePath.endsWith("NLP") || filePath.endsWith("nlp")) {
			CommLog.d("BluetoothCommManager", LogTagUtil.log_tag() + "newLand download--0");
			downloadType = 1;
		}
		response = readFileBytes(filePath);
		// A one-byte result is an error code from readFileBytes, not file content. 0x01 maps to -4
		// and 0x02 maps to -5.
		final int type_or_error_code = response.length;
		if (type_or_error_code == 1) {
			CommLog.d("BluetoothCommManager", LogTagUtil.log_tag() + "downLoad FileNotFoundException");
			switch (response[0]) {
			case 0x01:
				new Thread() {
					public void run() {
						if (downLoadCallBack != null)
							downLoadCallBack
									.onDownloadError(-4);
					}
				}.start();
				break;
			case 0x02:
				new Thread() {
					public void run() {
						if (downLoadCallBack != null)
							downLoadCallBack
									.onDownloadError(-5);
					}
				}.start();
				break;
			}
		} else if (type_or_error_code < 16) {
			CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"fileLen<16, no surport this file");
			new Thread() {
				public void run() {
					if (downLoadCallBack != null)
						downLoadCallBack
								.onDownloadError(-1);
				}
			}.start();
		} else {
			downloadFileBytes(response, downloadCallback);
		}
	}

}
