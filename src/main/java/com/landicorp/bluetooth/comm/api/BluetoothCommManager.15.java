package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.os.ConditionVariable;
import android.os.Message;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.util.LogHelper;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;

@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase {

	public static final int MAX_RETRY_COUNT = 9;
	public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
	public static final int RESULT_OK = 0;
	public static final int ERROR_ACK_TIMEOUT = -11;
	public static final int ERROR_READ_TIMEOUT = -12;

	private Lock connectLock = null;
	private boolean connected = false;
	private boolean connectFailed = false;
	private long ackTimeout = 1000;
	private long commandTimeoutMs = 5000;

	private CommunicationCallBack callback=null;
	private ConditionVariable sendCondition = null;
	private CommData lastSentData = null;
	private Timer ackTimer = null;
	
	private Timer downloadTimer = null;
	private long sendStartTime = 0;
	private boolean cancelRequested = false;
	private boolean connected3 = false;
	private boolean downloadIdle = true;

	private DownloadEvent downloadEvent;
	private boolean awaitingResponse;
	private int downloadOffset;
	private List<Byte> downloadBuffer;
	private byte[] receiveBuffer2;
	private ConditionVariable downloadCondition;
	private boolean downloading;
	
	private enum DownloadEvent{
		DOWNLOAD_START,
		DOWNLOAD_END,
		DOWNLOAD_SEND_OK,
		DOWNLOAD_RECEIVE,
		DOWNLOAD_TIMEOUT,
		DOWNLOAD_ERROR
	}
	
	/**
	 * This posts arg1 5 to errorHandler when no ack has arrived within ackTimeout. It is cancelled
	 * only when a new send replaces ackTimer.
	 */
	private class WaitAckTimeoutTask extends TimerTask{

		@Override
		public void run() {
			connectLock.lock();
			if (errorHandler != null) {
				BtLog.d("BluetoothCommManager", "WaitAckTimeoutTask-send ack timeout error handle event");
				Message message = errorHandler.obtainMessage();
				message.arg1 = 5;
				message.obj = null;
				message.sendToTarget();
			}
			connectLock.unlock();
		}
		
	}
	
	/**
	 * This posts arg1 14 once the command timeout expires. It takes stateLock before connectLock,
	 * so any code that nests these two locks must use the same order.
	 */
	private class DownloadTimeoutTask extends TimerTask {
		@Override
		public void run() {
			synchronized (stateLock) {
				connectLock.lock();
				if (errorHandler != null) {
					Message message = errorHandler.obtainMessage();
					message.arg1 = 14;
					message.obj = null;
					message.sendToTarget();
				}
				connectLock.unlock();
			}
		}
	}
	
	// Sends the suspend command (FF FF FF FF 'S') and expects 0x06 'S' back.
	private int suspendDownload()
	{
		int iRet = 0;
		BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "download suspend");
		byte[] cmd = new byte[20];
		cmd[0] = (byte) 0xFF;
		cmd[1] = (byte) 0xFF;
		cmd[2] = (byte) 0xFF;
		cmd[3] = (byte) 0xFF;
		cmd[4] = 'S';
		downloadBuffer.clear();
		for (int i = 0; i < 5; i++) {
			downloadBuffer.add(Byte.valueOf(cmd[i]));
		}
		downloadOffset = 0;
		// The receive buffer is zeroed so that bytes left from an earlier reply cannot pass the
		// 0x06 'S' check.
		for (int i = 0; i < receiveBuffer2.length; i++) {
			receiveBuffer2[i] = 0;
		}
		// The state is set to idle before sending, so the send below schedules the download
		// timeout.
		awaitingResponse = false;
		downloadIdle = true;
		int result = exchangeDataNoCallback(downloadBuffer, 10000L);
		if (result < 0) {
			BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "downloadSendData failed");
			downloadBuffer.clear();
			downloading = false;
			awaitingResponse = false;
			downloadOffset = 0;
			downloadIdle = true;
			downloadEvent = DownloadEvent.DOWNLOAD_END;
			iRet = -1;
		} else {
			BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "mDownLoadCondition block");
			// The wait is bounded to 10 s. After that, downloadEvent is read as left by whichever
			// path opened the condition. If no path changed it, it usually falls into the error
			// branches.
			downloadCondition.block(10000L);
			downloadCondition.close();
			BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "mDownLoadCondition close");
			BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "mDownloadState=" + downloadEvent);
			switch (downloadEvent) {
			case DOWNLOAD_RECEIVE:
				if (receiveBuffer2[0] != 6 || receiveBuffer2[1] != 'S') {
					BtLog.e("BluetoothCommManager", LogHelper.getPrefix() + "downloadRcvData[0]!=0x06||downloadRcvData[1]!='S'");
					iRet = -1;
				}
				break;
			case DOWNLOAD_TIMEOUT:
				BtLog.e("BluetoothCommManager", LogHelper.getPrefix() + "DOWNLOAD_TIMEOUT");
				downloadBuffer.clear();
				downloading = false;
				awaitingResponse = false;
				downloadOffset = 0;
				downloadIdle = true;
				downloadEvent = DownloadEvent.DOWNLOAD_END;
				iRet = -1;
				break;
			case DOWNLOAD_ERROR:
				BtLog.e("BluetoothCommManager", LogHelper.getPrefix() + "DOWNLOAD_ERROR");
				downloadBuffer.clear();
				downloading = false;
				awaitingResponse = false;
				downloadOffset = 0;
				downloadIdle = true;
				downloadEvent = DownloadEvent.DOWNLOAD_END;
				iRet = -1;
				break;
			default:
				BtLog.e("BluetoothCommManager", LogHelper.getPrefix() + "default--DOWNLOAD_ERROR");
				downloadBuffer.clear();
				downloading = false;
				awaitingResponse = false;
				downloadOffset = 0;
				downloadIdle = true;
				downloadEvent = DownloadEvent.DOWNLOAD_END;
				iRet = -1;
				break;
			}
		}
		return iRet;
	}
	
	// Returns the file content, or a one-byte array {1} (file not found) or {2} (read error).
	private byte[] readFileBytes(String filePath)
	{
		BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "filePath=" + filePath);
		byte[] fileData = null;
		FileInputStream is = null;
		try
		{
			is = new FileInputStream(filePath);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "downLoad FileNotFoundException--1");
			fileData = new byte[1];
			fileData[0] = 1;
			return fileData;
		}
		int size = 0;
		try
		{
			// available() is taken as the whole file size, and a single read() must return exactly
			// that many bytes or the method gives {2}.
			size = is.available();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "downLoad IOException--1");
			try {
				is.close();
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
			fileData = new byte[1];
			fileData[0] = 2;
			return fileData;
		}
		fileData = new byte[size];
		int readLen;
		try
		{
			readLen = is.read(fileData);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			BtLog.e("BluetoothCommManager", LogHelper.getPrefix() + "is.read failed--IOException--");
			try {
				is.close();
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
			fileData = new byte[1];
			fileData[0] = 2;
			return fileData;
		}
		if (readLen != size) {
			BtLog.e("BluetoothCommManager", LogHelper.getPrefix() + "file size!=readLen,size=" + size + ",readLen=" + readLen);
			try {
				is.close();
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
			fileData = new byte[1];
			fileData[0] = 2;
			return fileData;
		}
		try
		{
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			BtLog.e("BluetoothCommManager", LogHelper.getPrefix() + "is.close() failed--IOException--");
			fileData = new byte[1];
			fileData[0] = 2;
			return fileData;
		}
		return fileData;
	}
	
	// Keeps only the sub-files whose name matches the config: the 128-byte header is kept, the matching
	// 32-byte sub-file entries get new offsets, and the CRC16 at bytes 16-17 is recomputed.
	// Returns {1} when the config is illegal or nothing matches.
	private byte[] buildDownloadFile(byte[] fileData, String config)
	{
		String strcfg = null;
		byte[] result = new byte[1];

		BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "config=" + config);
		int readLen = fileData.length;
		int fileNum2 = (0xFF & fileData[19]) << 8 | 0xFF & fileData[18]; 
		BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "readLen=" + readLen + ",fileNum2=" + fileNum2);
		// Both work arrays are sized to the input, because the output keeps a subset of the
		// entries and their data and so is never longer than the input.
		byte[] newFileData = new byte[readLen];
		byte[] subFilesData = new byte[readLen];
		int fileNum =0;
		int newFileLen=0;
		int subfileHead=0;
		System.arraycopy(fileData, 0, newFileData, 0, 128);
		int subFileLen=0;
		int subFileNum=0;
		int nameLengh=0;
		if (config.contains("H1S1")) {
			strcfg = "H1S1";
			nameLengh = strcfg.length();
		}else if (config.contains("H2S2")) {
			strcfg = "H2S2";
			nameLengh = strcfg.length();
		}else if (config.contains("H3S3")) {
			// The config must be at least 7 chars, so substring(5) yields at least two chars. For
			// example "H3S3_AB" gives "AB", which is then padded to "AB " to fill the 3-byte name.
			if (config.length() < 7) {
				BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "the parameter config is illegal--config.length()<7");
				result[0] = 1;
				return result;
			}
			nameLengh = 3;
			strcfg = config.substring(5);
			if (strcfg.length() < 3) {
				strcfg += " ";
			}
		}else{
			BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "the parameter config is illegal");
			result[0] = 1;
			return result;
		}
		BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "strcfg=" + strcfg);
		newFileLen = 128;
		byte[] fileNameBytes = new byte[nameLengh];
		for( fileNum=0; fileNum<fileNum2; fileNum++){
			subfileHead = fileNum*32+128;
			BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "subFileHead=" + subfileHead);
			int addr = (0xFF & fileData[(subfileHead + 3)]) << 24 | (0xFF & fileData[(subfileHead + 2)]) << 16 | (0xFF & fileData[(subfileHead + 1)]) << 8 | 0xFF & fileData[subfileHead];
			BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "addr=" + addr);
			int singleFileLen = (0xFF & fileData[(subfileHead + 7)]) << 24 | (0xFF & fileData[(subfileHead + 6)]) << 16 | (0xFF & fileData[(subfileHead + 5)]) << 8 | 0xFF & fileData[(subfileHead + 4)];
			BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "singleFileLen=" + singleFileLen);
			
			// compareTo checks for exact equality, not contains(). So a config that only contains
			// "H1S1" or "H2S2" reads its name at addr + 48, not addr + 5.
			if(config.compareTo("H1S1")==0||config.compareTo("H2S2")==0)
				System.arraycopy(fileData, addr + 5, fileNameBytes, 0, nameLengh);
			else
				System.arraycopy(fileData, addr + 48, fileNameBytes, 0, nameLengh);
			try {
				String strFileName = new String(fileNameBytes, new String("UTF-8"));
				BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "strFileName=" + strFileName + ".");
				// A 3-byte name can only equal strcfg when strcfg has exactly 3 chars, so a longer
				// H3S3 suffix matches nothing.
				if (strFileName.compareTo(strcfg) == 0) {
					System.arraycopy(fileData, subfileHead, newFileData, newFileLen, 32);
					// the entry's offset becomes its position inside the collected sub-file data
					for (int k = 0; k < 4; k++) {
						// The first pass stores offsets relative to the start of the collected
						// data. For example, with lengths 100 and 60, the offsets are 0 and 100.
						newFileData[newFileLen] = ((byte) (subFileLen >> k * 8 & 0xFF));
						newFileLen++;
					}
					// The 4 offset bytes were already advanced past, so this skips the remaining
					// 28 bytes of the 32-byte entry.
					newFileLen += 28;
					System.arraycopy(fileData, addr, subFilesData, subFileLen, singleFileLen);
					subFileLen += singleFileLen;
					subFileNum++;
				}
			} catch (UnsupportedEncodingException e) {
				BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "get hardconfig UnsupportedEncodingException");
				e.printStackTrace();
			}
		}
		// If no entry matches, the method returns the same {1} as for an illegal config.
		if (subFileNum < 1) {
			BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "not find bin files");
			result[0] = 1;
			return result;
		}
		// The count is written before the CRC is computed, because the CRC covers byte 18 onward.
		newFileData[18] = ((byte) (subFileNum & 0xFF));
		newFileData[19] = ((byte) (subFileNum >> 8 & 0xFF));
		BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "subFileNum=" + subFileNum + ",newFileData[18]=" + newFileData[18] + ",newFileData[19]=" + newFileData[19]);
		System.arraycopy(subFilesData, 0, newFileData, newFileLen, subFileLen);
		newFileLen += subFileLen;
		BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "subFilesLen=" + subFileLen);
		// shift every entry's offset past the rebuilt header
		for (int m = 0; m < subFileNum; m++) {
			int k = m * 32 + 128;
			int addr = ((0xFF & newFileData[(k + 3)]) << 24) | (
					(0xFF & newFileData[(k + 2)]) << 16) | (
							(0xFF & newFileData[(k + 1)]) << 8) | (
							0xFF & newFileData[k]);
			int fileLen = ((0xFF & newFileData[(k + 7)]) << 24) | (
					(0xFF & newFileData[(k + 6)]) << 16) | (
							(0xFF & newFileData[(k + 5)]) << 8) | (
							0xFF & newFileData[(k + 4)]);
			// The data follows the header and the kept entries, so each offset grows by 128 +
			// 32*subFileNum. For example, with two entries, offsets 0 and 100 become 192 and 292.
			int newAddr = addr + (subFileNum * 32 + 128);
			BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "addr=" + newAddr + ",subfileLen=" + fileLen);
			newFileData[(k + 3)] = ((byte) (newAddr >> 24 & 0xFF));
			newFileData[(k + 2)] = ((byte) (newAddr >> 16 & 0xFF));
			newFileData[(k + 1)] = ((byte) (newAddr >> 8 & 0xFF));
			newFileData[k] = ((byte) (newAddr & 0xFF));
		}
		// The CRC covers bytes 18 to the end and is stored little-endian in bytes 16-17, so it
		// must be computed after every other byte is final.
		byte[] crcData = new byte[newFileLen - 18];
		System.arraycopy(newFileData, 18, crcData, 0, newFileLen - 18);
		Crc16Calculator Crc16 = new Crc16Calculator();
		short newCrc16 = Crc16.calculate(crcData);
		newFileData[16] = ((byte) (newCrc16 & 0xFF));
		newFileData[17] = ((byte) (newCrc16 >> 8 & 0xFF));
		result = new byte[newFileLen];
		System.arraycopy(newFileData, 0, result, 0, newFileLen);
		return result;
	}
	
	@Override
	public int exchangeData(List<Byte> aCmd, long timeout, CommunicationCallBack callback) {
		int result = 0;
		connectLock.lock();
		BtLog.e("BluetoothCommManager", "exchange timeout:" + timeout);

		// The return codes are -2 when the device is not open, -3 while downloading, and -1 while
		// another exchange is still in progress.
		if (connected == false) {
			BtLog.e("BluetoothCommManager",
					"exhangeData Device is not open");
			result = -2;
			connectLock.unlock();
		} else if (downloading == true) {
			BtLog.e("BluetoothCommManager", "exchangeData： is downloading state,you cann't do anything ");
			result = -3;
			connectLock.unlock();
		} else if (connectFailed == true) {
			BtLog.e("BluetoothCommManager", "exchanging data,can't enter exchanging data");
			result = -1;
			connectLock.unlock();
		} else {
			cancelRequested = true;
			sendStartTime = System.currentTimeMillis();
			this.callback = callback;
			BtLog.d("BluetoothCommManager", "Enter Sending!");
			// Setting connectFailed marks an exchange as in progress, so a concurrent caller is
			// rejected with -1 until the flag is cleared.
			connectFailed = true;
			setDeviceIndex(3);

			byte[] byteToSend = new byte[aCmd.size()];
			for (int i = 0; i < aCmd.size(); i++) {
				byteToSend[i] = aCmd.get(i).byteValue();
			}

			// one extra second of ack time per 3072 bytes
			ackTimeout = byteToSend.length / 3072 * 1000 + 1500;
			BtLog.d("BluetoothCommManager", "mAckTimeout = " + ackTimeout);
			if (ackTimer != null) {
				ackTimer.cancel();
				ackTimer = null;
			}
			ackTimer = new Timer();
			ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
			// The overall timeout is never shorter than the ack timeout. For example, timeout 1000
			// with ackTimeout 3500 gives 3500.
			if (timeout > ackTimeout) {
				commandTimeoutMs = timeout;
			} else {
				commandTimeoutMs = ackTimeout;
			}
			// The command timeout timer is armed only when no download step is in progress.
			if (downloadIdle) {
				if (downloadTimer != null) {
					downloadTimer.cancel();
					downloadTimer = null;
				}
				downloadTimer = new Timer();
				downloadTimer.schedule(new DownloadTimeoutTask(), commandTimeoutMs);
			}
			lastSentData = new CommData((byte) 0x44, aCmd);
			exchangeData2(lastSentData);
			// The condition is closed while the lock is still held. The lock is then released
			// before the unbounded block, so the paths that need connectLock can run and open
			// sendCondition. Only that open lets this method return.
			sendCondition.close();
			connectLock.unlock();
			BtLog.d("BluetoothCommManager", "mSendFrameBlockConditione block");
			sendCondition.block();
			BtLog.e("BluetoothCommManager", "mSendFrameBlockConditione block and close...");
		}
		
		return result;
	}

	@Override
	public int exchangeData(List<Byte> aCmd, long timeout) {
		int result = 0;
		connectLock.lock();
		BtLog.e("BluetoothCommManager", "exchange timeout:" + timeout);

		if (connected == false) {
			BtLog.e("BluetoothCommManager",
					"exhangeData Device is not open");
			result = -2;
			connectLock.unlock();
		} else if (downloading == true) {
			BtLog.e("BluetoothCommManager", "exchangeData： is downloading state,you cann't do anything ");
			result = -3;
			connectLock.unlock();
		} else if (connectFailed == true) {
			BtLog.e("BluetoothCommManager", "exchanging data,can't enter exchanging data");
			result = -1;
			connectLock.unlock();
		} else {
			// This is the same sequence as the callback variant, but the previous callback is left
			// as it is.
			cancelRequested = true;
			sendStartTime = System.currentTimeMillis();
			BtLog.d("BluetoothCommManager", "Enter Sending!");
			connectFailed = true;
			setDeviceIndex(3);

			byte[] byteToSend = new byte[aCmd.size()];
			for (int i = 0; i < aCmd.size(); i++) {
				byteToSend[i] = aCmd.get(i).byteValue();
			}

			ackTimeout = byteToSend.length / 3072 * 1000 + 1500;
			BtLog.d("BluetoothCommManager", "mAckTimeout = " + ackTimeout);
			if (ackTimer != null) {
				ackTimer.cancel();
				ackTimer = null;
			}
			ackTimer = new Timer();
			ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
			if (timeout > ackTimeout) {
				commandTimeoutMs = timeout;
			} else {
				commandTimeoutMs = ackTimeout;
			}
			if (downloadIdle) {
				if (downloadTimer != null) {
					downloadTimer.cancel();
					downloadTimer = null;
				}
				downloadTimer = new Timer();
				downloadTimer.schedule(new DownloadTimeoutTask(), commandTimeoutMs);
			}
			lastSentData = new CommData((byte) 0x44, aCmd);
			exchangeData2(lastSentData);
			sendCondition.close();
			connectLock.unlock();
			BtLog.d("BluetoothCommManager", "mSendFrameBlockConditione block");
			sendCondition.block();
			BtLog.e("BluetoothCommManager", "mSendFrameBlockConditione block and close...");
		}
		
		return result;
	}
	
	// Like exchangeData, but usable while downloading and without a callback.
	private int exchangeDataNoCallback(List<Byte> aCmd, long timeout) {
		int result = 0;
		connectLock.lock();
		BtLog.e("BluetoothCommManager", "exchange timeout:" + timeout);

		if (connected == false) {
			BtLog.e("BluetoothCommManager",
					"exhangeData Device is not open");
			result = -2;
			connectLock.unlock();
		} else if (connectFailed == true) {
			BtLog.e("BluetoothCommManager", "exchanging data,can't enter exchanging data");
			result = -1;
			connectLock.unlock();
		} else {
			sendStartTime = System.currentTimeMillis();
			BtLog.d("BluetoothCommManager", "Enter Sending!");
			connectFailed = true;
			setDeviceIndex(3);

			byte[] byteToSend = new byte[aCmd.size()];
			for (int i = 0; i < aCmd.size(); i++) {
				byteToSend[i] = aCmd.get(i).byteValue();
			}

			// The base is 2000 ms here instead of 1500. For example, 5 bytes gives 2000 ms.
			ackTimeout = byteToSend.length / 3072 * 1000 + 2000;
			BtLog.d("BluetoothCommManager", "mAckTimeout = " + ackTimeout);
			if (ackTimer != null) {
				ackTimer.cancel();
				ackTimer = null;
			}
			ackTimer = new Timer();
			ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
			if (timeout > ackTimeout) {
				commandTimeoutMs = timeout;
			} else {
				commandTimeoutMs = ackTimeout;
			}
			if (downloadIdle) {
				if (downloadTimer != null) {
					downloadTimer.cancel();
					downloadTimer = null;
				}
				downloadTimer = new Timer();
				downloadTimer.schedule(new DownloadTimeoutTask(), commandTimeoutMs);
			}
			lastSentData = new CommData((byte) 0x44, aCmd);
			exchangeData2(lastSentData);
			sendCondition.close();
			connectLock.unlock();
			BtLog.d("BluetoothCommManager", "mSendFrameBlockConditione block");
			// The return value reflects only whether the send was started, not the device's reply.
			// Callers read the reply from the download state.
			sendCondition.block();
			BtLog.e("BluetoothCommManager", "mSendFrameBlockConditione block and close...");
		}
		
		return result;
	}
}
