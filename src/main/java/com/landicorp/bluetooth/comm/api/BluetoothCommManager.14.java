package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.os.ConditionVariable;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.util.LogHelper;
import java.util.List;

@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase {

	public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
	public static final int PAIRING_VARIANT_PIN = 0;
	public static final int PAIRING_VARIANT_PASSKEY_CONFIRMATION = 2;
	public static final int STATE_CONNECTED = 2;

	private int downloadType;

	private byte[] receiveBuffer2;

	private List<Byte> downloadBuffer;

	private ConditionVariable downloadCondition;

	private DownloadCallback downloadCallback;
	private DownloadCallback pendingCallback;

	private boolean awaitingResponse;

	private int downloadOffset;

	private int downloadRetry;

	private boolean downloading;

	private boolean downloadIdle = true;

	private enum TaskState {
		NOTSTART, START, FINISHED
	}

	private enum DownloadEvent {
		DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR
	}

	private DownloadEvent downloadEvent;

	private enum FrameField {
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
	};

	private boolean downloadFlag;
	private boolean connected3 = false;

	private int baseFrame;
	private int currentFrame;
	private int downloadReceived;

	/**
	 * Reads the file, checks it and hands it to downloadBytes; errors go to the callback on a new
	 * thread with -4 or -5 for read markers, -1 for files under 16 bytes and -18 when
	 * buildDownloadFile finds no match.
	 */
	private void startDownload(String filePath, DownloadCallback callback, String hardcfg) {

		BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "filePath=" + filePath + ",hardcfg=" + hardcfg);

		downloadType = 0;
		pendingCallback = callback;
		downloadCallback = callback;
		// A name ending in NLP or nlp, in either case, sets downloadType to 1; every other name
		// leaves it 0.
		if (filePath.endsWith("NLP") || filePath.endsWith("nlp")) {
			BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "newLand download--0");
			downloadType = 1;
		}
		byte[] data = readFileBytes(filePath);

		int Len = data.length;
		// a single byte is an error marker from reading the file
		if (Len == 1) {
			BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "downLoad FileNotFoundException");
			switch (data[0]) {
			case (byte) 0x01:

				new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback
									.onDownloadError(-4);
						}
					}
				}.start();
				break;
			case (byte) 0x02:

				new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback
									.onDownloadError(-5);
						}
					}
				}.start();
				break;
			}
		} else if (Len < 16) {
			BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo()
					+ "fileLen<16, no surport this file");

			new Thread() {
				@Override
				public void run() {
					if (downloadCallback != null) {
						downloadCallback.onDownloadError(-1);
					}
				}
			}.start();

		} else {
			data = buildDownloadFile(data, hardcfg);
			// A single byte 0x01 back from buildDownloadFile means no matching file was found.
			if (data.length == 1 && data[0] == 0x01) {
				BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "NOT_FIND_MATCH_FILE");

				new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback
									.onDownloadError(-18);
						}
					}
				}.start();

			} else {
				downloadBytes(data, callback);
			}
		}
	}

	/**
	 * Runs the handshake and frame transfer: a 'P' plus type letter request, a 0x50 reply carrying
	 * CRC and resume frame, a 7-byte header answered by 0x06, then the data in 4096-byte frames.
	 * Returns 0 when all frames were passed, -1 on any failure.
	 */
	private int sendFileData(byte[] fileData, int fileType, int dataLen) {
		BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "begin,type=" + fileType);
		// Each wait below relies on another thread setting downloadEvent and opening
		// downloadCondition; the event must be reset before every send so a stale value is not
		// read.
		downloadEvent = DownloadEvent.DOWNLOAD_START;
		downloadIdle = false;
		awaitingResponse = false;
		downloadOffset = 0;
		// Cleared so a reply byte left from an earlier exchange cannot pass the 0x50 check.
		for (int i = 0; i < receiveBuffer2.length; i++)
			receiveBuffer2[i] = 0x00;
		downloadBuffer.clear();
		downloadBuffer.add((byte) 'P');
		// Type codes 0x03 and any code not listed are rejected with -1 before anything is sent.
		if (fileType == 0x00) {
			downloadBuffer.add((byte) 'C');
		} else if (fileType == 0x01) {
			downloadBuffer.add((byte) 'U');
		} else if (fileType == 0x02) {
			downloadBuffer.add((byte) 'P');
		} else if (fileType == 0x04) {
			downloadBuffer.add((byte) 'D');
		} else if (fileType == 0x05) {
			downloadBuffer.add((byte) 'G');
		} else if (fileType == 0x06) {
			downloadBuffer.add((byte) 'H');
		} else if (fileType == 0x07) {
			downloadBuffer.add((byte) 'O');
		} else if (fileType == 0x08) {
			downloadBuffer.add((byte) 'Q');
		} else if (fileType == 0x09) {
			downloadBuffer.add((byte) 'I');
		} else if (fileType == 0x32) {
			downloadBuffer.add((byte) 'N');
		} else {
			BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "no surport type");

			downloadBuffer.clear();
			downloading = false;
			awaitingResponse = false;
			downloadOffset = 0;
			downloadIdle = true;

			downloadEvent = DownloadEvent.DOWNLOAD_END;

			new Thread() {
				@Override
				public void run() {
					if (downloadCallback != null) {
						downloadCallback.onDownloadError(-1);
					}
				}
			}.start();

			return -1;
		}

		// downloadIdle is set back to true before the request is sent.
		downloadIdle = true;
		int retValue;
		int ret = exchangeDataNoCallback(downloadBuffer, 5000);
		if (ret < 0) {

			BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "downloadSendData failed");
			downloadBuffer.clear();
			downloading = false;
			awaitingResponse = false;
			downloadOffset = 0;
			downloadIdle = true;

			downloadEvent = DownloadEvent.DOWNLOAD_END;

			new Thread() {
				@Override
				public void run() {
					if (downloadCallback != null) {
						downloadCallback
								.onDownloadError(-3);
					}
				}
			}.start();

			retValue = -1;
		} else {
			BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "mDownLoadCondition block");
			// Waits at most 10 seconds; if nothing opens the condition, downloadEvent is read as
			// it stands and an unexpected value falls to the default branch.
			downloadCondition.block(10000);
			// Closed right after waking so the next block waits for a new signal instead of
			// passing through at once.
			downloadCondition.close();
			BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "mDownLoadCondition close");
			BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "mDownloadState=" + downloadEvent);
			switch (downloadEvent) {
			case DOWNLOAD_RECEIVE: {
				if (receiveBuffer2[0] == (byte) 0x50) {
					// the device answers with the CRC of the file it holds and the frame to resume from
					byte rcv_CRC16_hi = receiveBuffer2[1];
					byte rcv_CRC16_low = receiveBuffer2[2];
					// Frame number is big-endian from bytes 3 and 4, masked so sign extension of
					// the bytes cannot leak in; 0x01 0x02 gives 258.
					int rcvFrameno = receiveBuffer2[3] * 256 & 0x0000FF00
							| receiveBuffer2[4] & 0x000000FF;
					// 65535 (0xFFFF) is treated as "no frame held" and restarts from frame 0.
					if (rcvFrameno == 65535) {
						rcvFrameno = 0;
					}
					BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "rcv_CRC16_hi = "
							+ rcv_CRC16_hi + ",rcv_CRC16_low=" + rcv_CRC16_low
							+ ",rcvFrameno=" + rcvFrameno);
					downloadBuffer.clear();
					byte head[] = new byte[20];
					head[0] = 0x06;
					Crc16Calculator crc16Calculator = new Crc16Calculator();
					byte[] temp = fileData;
					// The CRC covers the whole fileData array, not only the first dataLen bytes.
					short data_CRC16 = crc16Calculator.calculate(temp);
					byte data_CRC16_low = (byte) (data_CRC16 & 0xff);
					byte data_CRC16_hi = (byte) ((data_CRC16 >> 8) & 0xff);

					BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "data_CRC16 = "
							+ (data_CRC16 & 0xffff) + ",data_CRC16_hi="
							+ (data_CRC16_hi & 0xff) + ",data_CRC16_low="
							+ (data_CRC16_low & 0xff));

					// an unchanged file may resume at the frame the device reported
					boolean modfiyMark = true;
					// When the file CRC matches the one the device reported, modfiyMark becomes
					// false and frames before rcvFrameno are skipped; any mismatch resends every
					// frame.
					if (data_CRC16_hi == rcv_CRC16_hi
							&& data_CRC16_low == rcv_CRC16_low) {
						modfiyMark = false;
					}
					head[1] = data_CRC16_hi;
					head[2] = data_CRC16_low;
					int MAX_FRAME_SIZE = 4096;
					// Ceiling division of dataLen by 4096; for example 10000 bytes gives 3 frames,
					// the last carrying 1808 bytes.
					int totalFrame = (dataLen + MAX_FRAME_SIZE - 1)
							/ MAX_FRAME_SIZE;
					BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "size = " + dataLen
							+ ",totalframe=" + totalFrame + ",rcvFrameno="
							+ rcvFrameno);
					// The length goes out big-endian in four bytes after the 0x06 marker and the
					// two CRC bytes, so only the first 7 of the 20 head bytes are sent.
					head[3] = (byte) ((dataLen >> 24) & 0xff);
					head[4] = (byte) ((dataLen >> 16) & 0xff);
					head[5] = (byte) ((dataLen >> 8) & 0xff);
					head[6] = (byte) ((dataLen) & 0xff);

					for (int i = 0; i < 7; i++) {
						downloadBuffer.add(head[i]);
					}

					downloadIdle = true;
					if (exchangeDataNoCallback(downloadBuffer, 5000) < 0) {

						downloadBuffer.clear();
						downloading = false;
						awaitingResponse = false;
						downloadOffset = 0;
						downloadIdle = true;

						downloadEvent = DownloadEvent.DOWNLOAD_END;

						new Thread() {
							@Override
							public void run() {
								if (downloadCallback != null) {
									downloadCallback
											.onDownloadError(-3);
								}
							}
						}.start();

						return -1;
					} else {
						BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo()
								+ "mDownLoadCondition block");
						downloadCondition.block(10000);
						downloadCondition.close();
						BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo()
								+ "mDownLoadCondition close");
						BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "mDownloadState="
								+ downloadEvent);
						switch (downloadEvent) {
						case DOWNLOAD_RECEIVE: {

							if (receiveBuffer2[0] == (byte) 0x06) {
							} else {
								BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo()
										+ "hand shake failed,tmprcv!=0x06");
								downloadBuffer.clear();
								downloading = false;
								awaitingResponse = false;
								downloadOffset = 0;
								downloadIdle = true;

								downloadEvent = DownloadEvent.DOWNLOAD_END;

								new Thread() {
									@Override
									public void run() {
										if (downloadCallback != null) {
											downloadCallback
													.onDownloadError(-3);
										}
									}
								}.start();

								return -1;
							}
							break;
						}
						case DOWNLOAD_TIMEOUT: {
							BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "DOWNLOAD_TIMEOUT");
							downloadBuffer.clear();
							downloading = false;
							awaitingResponse = false;
							downloadOffset = 0;
							downloadIdle = true;

							downloadEvent = DownloadEvent.DOWNLOAD_END;

							new Thread() {
								@Override
								public void run() {
									if (downloadCallback != null) {
										downloadCallback
												.onDownloadError(-3);
									}
								}
							}.start();

							return -1;
						}
						case DOWNLOAD_ERROR: {
							BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "DOWNLOAD_ERROR");
							downloadBuffer.clear();
							downloading = false;
							awaitingResponse = false;
							downloadOffset = 0;
							downloadIdle = true;

							downloadEvent = DownloadEvent.DOWNLOAD_END;

							new Thread() {
								@Override
								public void run() {
									if (downloadCallback != null) {
										downloadCallback
												.onDownloadError(-3);
									}
								}
							}.start();

							return -1;
						}
						default: {
							BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo()
									+ "default--DOWNLOAD_ERROR");
							downloadBuffer.clear();
							downloading = false;
							awaitingResponse = false;
							downloadOffset = 0;
							downloadIdle = true;

							downloadEvent = DownloadEvent.DOWNLOAD_END;

							new Thread() {
								@Override
								public void run() {
									if (downloadCallback != null) {
										downloadCallback
												.onDownloadError(-3);
									}
								}
							}.start();

							return -1;
						}
						}

						try {
							// A short pause after the 0x06 reply and before the first data block.
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
							BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo()
									+ "downLoad IOException");
							downloadBuffer.clear();
							downloading = false;
							awaitingResponse = false;
							downloadOffset = 0;
							downloadIdle = true;

							downloadEvent = DownloadEvent.DOWNLOAD_END;

							new Thread() {
								@Override
								public void run() {
									if (downloadCallback != null) {
										downloadCallback
												.onDownloadError(-100);
									}
								}
							}.start();

							return -1;
						}
						byte[] buff = new byte[1024];
						byte[] buff1 = new byte[1024 + 4];
						int i = 0;
						int sendLen = 0;
						// fileData must hold at least dataLen bytes, since blocks are copied from
						// it by offset sendLen.
						int sendLeft = dataLen;
						while (i < totalFrame) {
							BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "totalFrame="
									+ totalFrame + ",rcvFrameno=" + rcvFrameno
									+ ",i=" + i);

							// each frame goes out in blocks of 1024 bytes
							for (int j = 0; j < MAX_FRAME_SIZE; j = j + 1024) {

								// Set before each block is sent.
								awaitingResponse = true;

								int len = 1024;
								if (sendLeft > 1024) {
									len = 1024;
								} else {
									len = sendLeft;
								}

								int h = 0;
								BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "h=" + h
										+ ",sendLen=" + sendLen
										+ ",sendLeft=" + sendLeft);
								for (h = 0; h < len; h++) {
									buff[h] = fileData[h + sendLen];
								}
								sendLen += h;
								sendLeft = dataLen - sendLen;
								// blocks of frames the device already holds are passed over unsent
								if ((modfiyMark || i >= rcvFrameno) && h > 0) {

									// header
									buff1[0] = (byte) (i / 256);
									buff1[1] = (byte) (i % 256);
									// The flag is set on the fourth block of a frame, on a short
									// block or when no data is left, marking where the device may
									// close the current frame.
									if (j == 3072 || h < 1024 || sendLeft < 1) {// 最后一帧长度包含单帧长度
										buff1[2] = 0x01;
									} else {
										buff1[2] = 0x00;
									}
									buff1[3] = 0;
									System.arraycopy(buff, 0, buff1, 4, h);
									downloadBuffer.clear();
									for (int l = 0; l < h + 4; l++) {
										downloadBuffer.add(buff1[l]);
									}

									// Cleared before each data block so the receiving side treats
									// the reply as part of the transfer.
									downloadIdle = false;
									if (exchangeDataNoCallback(
											downloadBuffer, 1000) < 0) {
										BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo()
												+ "downloadSendData failed");
										downloadBuffer.clear();
										downloading = false;
										awaitingResponse = false;
										downloadOffset = 0;
										downloadIdle = true;

										downloadEvent = DownloadEvent.DOWNLOAD_END;

										new Thread() {
											@Override
											public void run() {
												if (downloadCallback != null) {
													downloadCallback
															.onDownloadError(-100);
												}
											}
										}.start();

										return -1;
									} else {
										BtLog.d("BluetoothCommManager",
												""
														+ LogHelper.getTraceInfo()
														+ "mDownLoadCondition block");
										// Each block waits up to 10 seconds for its
										// acknowledgement before the next one is sent.
										downloadCondition.block(10000);
										downloadCondition.close();
										BtLog.d("BluetoothCommManager",
												""
														+ LogHelper.getTraceInfo()
														+ "mDownLoadCondition close");
										BtLog.d(
												"BluetoothCommManager",
												""
														+ LogHelper.getTraceInfo()
														+ "mDownloadState="
														+ downloadEvent);
										// Only DOWNLOAD_SEND_OK continues; the failure paths here
										// return -1 without calling onDownloadError, unlike the
										// other failure paths.
										switch (downloadEvent) {
										case DOWNLOAD_SEND_OK: {
											break;
										}
										case DOWNLOAD_TIMEOUT: {
											BtLog.e("BluetoothCommManager",
													"" + LogHelper.getTraceInfo()
															+ "DOWNLOAD_TIMEOUT");
											downloadBuffer.clear();
											downloading = false;
											awaitingResponse = false;
											downloadOffset = 0;
											downloadIdle = true;

											downloadEvent = DownloadEvent.DOWNLOAD_END;
											return -1;
										}
										case DOWNLOAD_ERROR: {
											BtLog.e("BluetoothCommManager",
													"" + LogHelper.getTraceInfo()
															+ "DOWNLOAD_ERROR");
											downloadBuffer.clear();
											downloading = false;
											awaitingResponse = false;
											downloadOffset = 0;
											downloadIdle = true;

											downloadEvent = DownloadEvent.DOWNLOAD_END;
											return -1;
										}
										default: {
											BtLog.e("BluetoothCommManager",
													"" + LogHelper.getTraceInfo()
															+ "default--DOWNLOAD_ERROR");
											downloadBuffer.clear();
											downloading = false;
											awaitingResponse = false;
											downloadOffset = 0;
											downloadIdle = true;

											downloadEvent = DownloadEvent.DOWNLOAD_END;
											return -1;
										}
										}
									}

								}
							}

							// Progress is reported only for frames that were actually sent, so a
							// resumed transfer starts reporting at rcvFrameno.
							if (modfiyMark || i >= rcvFrameno) {

								// With downloadFlag set the count is offset by baseFrame and the
								// second argument is downloadRetry; otherwise it is frame i + 1
								// out of totalFrame.
								if (downloadFlag) {
									// Values go through fields because the anonymous Thread reads
									// them later; a following frame may overwrite them before the
									// thread runs.
									currentFrame = i;
									downloadReceived = baseFrame;

									new Thread() {
										@Override
										public void run() {
											if (downloadCallback != null) {
												downloadCallback
														.onDownloadProgress(
																currentFrame
																		+ 1
																		+ downloadReceived,
																downloadRetry);
											}
										}
									}.start();
								} else {
									currentFrame = i;
									downloadReceived = totalFrame;

									new Thread() {
										@Override
										public void run() {
											if (downloadCallback != null) {
												downloadCallback
														.onDownloadProgress(
																currentFrame + 1,
																downloadReceived);
											}
										}
									}.start();
								}

							}

							i++;
						}
						// The while loop only ends with i equal to totalFrame, as every failure
						// returns early, so this always yields 0.
						if (i == totalFrame) {
							retValue = 0;
						} else {
							retValue = -1;
						}
					}

				} else {
					BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo()
							+ "hand shake failed,tmprcv!=0x50");
					downloadBuffer.clear();
					downloading = false;
					awaitingResponse = false;
					downloadOffset = 0;
					downloadIdle = true;

					downloadEvent = DownloadEvent.DOWNLOAD_END;

					new Thread() {
						@Override
						public void run() {
							if (downloadCallback != null) {
								downloadCallback
										.onDownloadError(-3);
							}
						}
					}.start();

					return -1;
				}
				break;
			}
			case DOWNLOAD_TIMEOUT: {
				BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "DOWNLOAD_TIMEOUT");
				downloadBuffer.clear();
				downloading = false;
				awaitingResponse = false;
				downloadOffset = 0;
				downloadIdle = true;

				downloadEvent = DownloadEvent.DOWNLOAD_END;

				new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback
									.onDownloadError(-3);
						}
					}
				}.start();

				return -1;
			}
			case DOWNLOAD_ERROR: {
				BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "DOWNLOAD_ERROR");
				downloadBuffer.clear();
				downloading = false;
				awaitingResponse = false;
				downloadOffset = 0;
				downloadIdle = true;

				downloadEvent = DownloadEvent.DOWNLOAD_END;

				new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback
									.onDownloadError(-3);
						}
					}
				}.start();

				return -1;
			}
			default: {
				BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "default--DOWNLOAD_ERROR");
				downloadBuffer.clear();
				downloading = false;
				awaitingResponse = false;
				downloadOffset = 0;
				downloadIdle = true;

				downloadEvent = DownloadEvent.DOWNLOAD_END;

				new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback
									.onDownloadError(-3);
						}
					}
				}.start();

				return -1;
			}
			}

		}
		return retValue;
	}
}
