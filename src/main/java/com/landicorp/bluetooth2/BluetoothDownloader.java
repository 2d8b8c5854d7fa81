/*
 * Sends files to a device over an already created Bluetooth socket, using framed packets that each
 * need an acknowledgement. The constructor starts a control thread and an unpack thread, each with
 * its own Looper. The unpack thread parses incoming bytes into frames and posts them, along with
 * timer and write-failure events, to the control handler, which tracks a link state and releases
 * waiting senders. Download calls run on the caller's thread: they block in sendFrames until
 * sendCondition opens, then in downloadCondition until the control thread stores the outcome in
 * downloadState. frameLock guards the shared link state, and results reach DownloadCallback on
 * short-lived threads.
 */
package com.landicorp.bluetooth2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothSocket;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landicorp.bluetooth.comm.api.DownloadCallback;
import com.landicorp.util.LogHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the whole protocol state for one socket. Received bytes enter through unpackHandler
 * messages with what 2 or through a direct unpackBytes call. Only one download may run at a time:
 * the downloading flag makes a second call fail with DOWNLOAD_ERROR_BUSY.
 */
public class BluetoothDownloader {
	/**
	 * Parser states of unpackBytes, one per frame field in wire order. The state survives between
	 * calls, so a frame may arrive split across several byte arrays.
	 */
	private enum UnpackState {
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
	}

	/**
	 * Outcome handed from the control thread to the downloading thread through downloadCondition.
	 * SEND_OK follows a valid ACK while sendInProgress is set, RECEIVE follows a new data frame,
	 * TIMEOUT follows a data timeout while receiving, and ERROR covers the other failures.
	 * DOWNLOAD_START is set at the start of downloadBytes and sendFileData. A first wait that
	 * lapses after 10 s with no signal therefore still reads START and takes the default failure
	 * branch.
	 */
	private enum DownloadState {
		DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR
	}
	/**
	 * Value the STX state of unpackBytes requires as the first byte of every frame; any other byte
	 * throws FRAME_ERROR_STX.
	 */
	public static final int FRAME_START = 2;
	/**
	 * Error types attached to the BluetoothException that unpackBytes throws. The unpack thread
	 * turns every such exception into a control message with arg1 7, whatever the type.
	 */
	public static final int FRAME_ERROR_STX = -1;
	public static final int FRAME_ERROR_LENGTH = -2;
	public static final int FRAME_ERROR_TYPE = -3;
	public static final int FRAME_ERROR_LRC = -4;
	public static final int FRAME_ERROR_ETX = -5;
	public static final int COMM_ERROR_SEND_LIMIT = -11;
	public static final int COMM_ERROR_TIMEOUT = -12;
	public static final int COMM_ERROR_CRC = -13;
	public static final int COMM_ERROR_DISCONNECTED = -14;
	public static final int EVENT_CONNECTED = 1;
	public static final int EVENT_SEND_TIMEOUT = 11;
	public static final int EVENT_RECV_TIMEOUT = 12;
	/**
	 * Numeric file types. downloadBytes assigns these same numbers to its local type from the
	 * 16-byte header, or 50 for an NLP path. sendFileData maps each one except 3 to the command
	 * byte that follows 0x50.
	 */
	public static final int FILE_TYPE_CTRL = 0;
	public static final int FILE_TYPE_USER = 1;
	public static final int FILE_TYPE_PARA = 2;
	public static final int FILE_TYPE_UNS = 3;
	public static final int FILE_TYPE_FONT = 4;
	public static final int FILE_TYPE_USCFG = 5;
	public static final int FILE_TYPE_DBCFG = 6;
	public static final int FILE_TYPE_PROMPT = 7;
	public static final int FILE_TYPE_BTFW = 8;
	public static final int FILE_TYPE_GM = 9;
	public static final int FILE_TYPE_NLP = 50;
	/**
	 * Codes passed to DownloadCallback.onDownloadError. The integers the download methods return
	 * are set per branch and are mostly bare values such as -1, -2, -5 or -8. Only the not-open
	 * and busy paths return one of these constants.
	 */
	public static final int DOWNLOAD_ERROR_FILE_TYPE = -1;
	public static final int DOWNLOAD_ERROR_SUBFILE_TYPE = -2;
	public static final int DOWNLOAD_ERROR_HANDSHAKE = -3;
	public static final int DOWNLOAD_ERROR_FILE_NOT_FOUND = -4;
	public static final int DOWNLOAD_ERROR_READ_FILE = -5;
	public static final int DOWNLOAD_ERROR_DEVICE_NOT_OPEN = -6;
	public static final int DOWNLOAD_ERROR_BUSY = -7;
	public static final int DOWNLOAD_ERROR_RETRY_LIMIT = -8;
	public static final int DOWNLOAD_ERROR_DEVICE_REFUSED = -9;
	public static final int DOWNLOAD_ERROR_DISCONNECTED = -10;
	public static final int DOWNLOAD_ERROR_RESEND_LIMIT = -11;
	public static final int DOWNLOAD_ERROR_HANDSHAKE_TIMEOUT = -12;
	public static final int DOWNLOAD_ERROR_UNS_CRC = -13;
	public static final int DOWNLOAD_ERROR_CONFIG = -17;
	public static final int DOWNLOAD_ERROR_NO_MATCH_FILE = -18;
	public static final int DOWNLOAD_ERROR_COMM = -100;
	private static final String TAG = "posDownload";
	private static final String VERSION = "1.1.5.0812";
	/**
	 * Retry bound shared by nakCount and ackRetryCount. Both are compared with >= 3 before
	 * resending, so each counter allows the first send plus three resends before the control
	 * thread gives up.
	 */
	private static final int MAX_RETRY_COUNT = 3;
	private static final byte STX = 2;
	/**
	 * End-of-frame byte required in the FRAMEETX state.
	 */
	private static final byte ETX = 3;
	private static final byte PACKET_MARKER = 23;
	/**
	 * Link states kept in state. CONNECTED means idle. sendFrames moves the link to SENDING until
	 * a valid ACK moves it to RECEIVING, and unpackBytes also moves CONNECTED to RECEIVING when a
	 * frame arrives unasked. resetAfterReply returns to CONNECTED. The control handler picks its
	 * reaction to each event by this value.
	 */
	private static final int STATE_CLOSED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	private static final int STATE_SENDING = 3;
	private static final int STATE_RECEIVING = 4;
	private static final int STATE_DISCONNECTED = 5;
	private static final int STATE_FAILED = 6;
	/**
	 * Static, so all instances share one control handler. Each constructor clears it, and the new
	 * CtrlThread replaces it once its Looper runs. Every post checks for null first, so events are
	 * dropped while it is null.
	 */
	private static Handler ctrlHandler = null;

	private static boolean sdkActive = false;
	/**
	 * Current link state, one of STATE_*. The control handler and sendFrames read and change it
	 * while holding frameLock.
	 */
	private int state;
	private CtrlThread ctrlThread;
	private UnpackThread unpackThread;
	/**
	 * The parser fields here are shared between unpackBytes and the control thread's parse-error
	 * recovery, and both touch them only inside unpackLock. rawData holds bytes not yet consumed,
	 * frameData holds the payload so far, and frame is the packet being filled.
	 */
	private UnpackState unpackState = UnpackState.STX;
	private ArrayList<Byte> rawData = new ArrayList<Byte>();
	private ArrayList<Byte> frameData = new ArrayList<Byte>();
	private Packet frame;
	private Object unpackLock = new Object();
	/**
	 * Last frame handed to exchangeData3 by sendFrames; the control thread writes it again on a
	 * NAK, a wrong ACK or a timeout.
	 */
	private Frame sendData;
	/**
	 * Timers are single-use: each schedule cancels the old Timer and makes a new one. dataTimer's
	 * task posts arg1 14 and ackTimer's task posts arg1 5 to the control handler.
	 */
	private Timer dataTimer;
	private Timer ackTimer;
	/**
	 * Running XOR of the type, frame-number, length and payload bytes of the frame being parsed;
	 * STX, the LRC byte and ETX are left out. It returns to 0 after a matching LRC or when the
	 * control thread resyncs the parser.
	 */
	private byte lrc = 0;
	/**
	 * Set true at the end of the constructor. While it is false, sendFrames returns -2 and
	 * downloadBytes reports DOWNLOAD_ERROR_DEVICE_NOT_OPEN.
	 */
	private boolean deviceOpen = false;
	/**
	 * True from the moment sendFrames writes a frame until a valid ACK or resetAfterReply. A
	 * sendFrames call made meanwhile returns -1 without sending.
	 */
	private boolean exchanging = false;
	/**
	 * Set by unpackBytes when the LRC byte mismatches. Every parse error reaches the control
	 * thread as arg1 7, and the handler answers with a NAK, then clears this flag, only when it is
	 * set.
	 */
	private boolean lrcError = false;
	/**
	 * Marks that unpackBytes moved an idle link to RECEIVING for a frame nobody asked for. The
	 * RECEIVING branch clears it and, for A, N or P frames, puts the state back to CONNECTED.
	 */
	private boolean lastStateConnected = false;
	/**
	 * Handler of the unpack thread, null until that thread's Looper is prepared. Messages with
	 * what 2 and a byte[] in obj are fed to unpackBytes.
	 */
	public Handler unpackHandler = null;
	/**
	 * Reentrant lock over state, exchanging, the timers and the hand-off between sendFrames and
	 * the control handler. The handler takes it at the top of each message and its branches
	 * release it, some before signalling downloadCondition.
	 */
	private Lock frameLock;
	/**
	 * Resends caused by a NAK or by any error event while SENDING; reset to 0 by a valid ACK.
	 */
	private int nakCount = 0;
	/**
	 * When true, sendFrames also arms dataTimer, because a data reply is expected after the ACK.
	 * sendFileData sets it before its two command exchanges. The data pieces, the 0x70 handshake
	 * and the end marker run with it false, so only the ACK timer guards them.
	 */
	private boolean idle = true;
	/**
	 * Resends after an ACK whose number does not match the last send; reset to 0 by a valid ACK.
	 */
	private int ackRetryCount = 0;
	/**
	 * True while downloadBytes runs a download. The control thread signals downloadCondition only
	 * when it is set, and a second download call that sees it fails with BUSY. Failure branches
	 * and the success path clear it.
	 */
	private boolean downloading = false;
	/**
	 * When true, a valid ACK alone completes the download wait with DOWNLOAD_SEND_OK. sendFileData
	 * clears it before its command exchanges, so there the ACK only releases sendFrames and the
	 * wait continues until the device's data frame arrives.
	 */
	private boolean sendInProgress = false;
	/**
	 * Holds the first 512 bytes of the payload of the latest data frame received while
	 * downloading; sendFileData reads its reply codes from here. It is zeroed at the start of
	 * downloadBytes and sendFileData, so an older reply cannot pass as a new one.
	 */
	private byte[] rxBuffer = new byte[512];
	/**
	 * Payload sent as the final exchange after every file has gone through.
	 */
	private byte[] endMarker = {0x60,0x55,0x55,0x55,0x55 };
	private DownloadState downloadState = DownloadState.DOWNLOAD_START;
	/**
	 * commMode picks how a data frame arriving during SENDING is handled. In duplex mode it is
	 * acknowledged and recorded; in half-duplex mode only a repeat of the last accepted frame is
	 * acknowledged again.
	 */
	private final int modeHalfDuplex = 0;
	private final int modeDuplex = 1;
	private int commMode = modeHalfDuplex;
	/**
	 * Frame numbers parsed from the wire are built from two bytes and fit in 16 bits. Starting
	 * both fields at 0x12710, which is above 0xFFFF, keeps the first received data frame from
	 * matching lastRecvFrameNumber and being taken as a repeat.
	 */
	private int recvFrameNumber = 0x12710;
	private int lastRecvFrameNumber = 0x12710;
	private final int flagOff = 0;
	private final int flagOn = 1;
	/**
	 * 0 for a file whose type comes from its 16-byte header. 1 for a path ending in NLP or nlp,
	 * which skips the header check and uses FILE_TYPE_NLP.
	 */
	private int fileKind = 0;
	/**
	 * Payload of the next sendFrames call; rebuilt for each exchange and cleared when a download
	 * ends.
	 */
	private List<Byte> sendBuffer = new ArrayList<Byte>();
	private int bytesReceived = 0;
	/**
	 * callback is set by every entry point and used for errors found before a download starts.
	 * downloadCallback is set only once downloadBytes starts a download, and serves later errors,
	 * progress, completion and the control thread.
	 */
	private DownloadCallback downloadCallback;
	private DownloadCallback callback;
	/**
	 * Progress counters. totalFrames is the 4096-byte frame count of the whole download.
	 * sentFrames is how many frames earlier sub-files of an UNS package have already covered.
	 */
	private int totalFrames = 0;
	private int sentFrames = 0;
	/**
	 * Picks the progress formula in sendFileData; set true for an UNS package and false on the
	 * single-file path.
	 */
	private boolean isUnsFile = false;
	/**
	 * Written just before each progress thread starts. The thread reads these fields when it runs,
	 * not values captured at its start.
	 */
	private int currentFrame = 0;
	private int frameBase = 0;
	/**
	 * Parser scratch for the length and frame-number fields. frameLength is a short, so a length
	 * high byte with its top bit set makes it negative.
	 */
	private short frameLength = 0;
	private int frameNumber = 0;
	/**
	 * Closed by sendFrames before it blocks. Opened by the control thread on a valid ACK, on
	 * giving up after retries or on a disconnect while SENDING, and by exchangeData3's failure
	 * thread. sendFrames waits on it with no timeout.
	 */
	private ConditionVariable sendCondition;
	/**
	 * Made anew for each download. Waiters block up to 10 s and close it afterwards, so each wait
	 * needs a fresh open. An open that comes before block is kept, since a ConditionVariable stays
	 * open until closed.
	 */
	private ConditionVariable downloadCondition;
	/**
	 * frameSize is the 4096-byte unit for frame counts and progress, and each frame is sent as two
	 * pieces of at most frameSize / 2 = 2048 bytes. packetSize is only handed to
	 * FrameUtil.initFrameState.
	 */
	private final int frameSize = 4096;
	private final int packetSize = 2048;
	private ConnectThread connectThread = null;
	private boolean connected = false;
	private ConditionVariable connectCondition = null;
	/**
	 * Taken by cancelConnect for at most 1 s before it closes the socket; the close happens even
	 * if the lock is not obtained.
	 */
	private Lock socketLock;
	/**
	 * Records the state in which the control thread handled a disconnect event: 0 closed, 1
	 * connecting, 2 connected, 3 sending, 4 receiving.
	 */
	private int disconnectReason = -1;
	private ExchangeThread exchangeThread;
	/**
	 * Defaults are 1000 and 5000 ms. sendFrames recomputes both for each frame, and
	 * resetAfterReply restores these defaults.
	 */
	private long ackTimeoutMs = 1000;
	private long dataTimeoutMs = 5000;

	/**
	 * Starts the exchange, control and unpack threads over the given socket and leaves the link
	 * CONNECTED. The device address is only a parameter here and is not stored.
	 */
	public BluetoothDownloader(BluetoothSocket socket, String deviceAddress) {
		BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "posDownload version=" + VERSION);
		ctrlThread = null;
		unpackThread = null;
		frame = null;
		lrc = 0;
		deviceOpen = false;
		exchanging = false;
		lrcError = false;
		ctrlHandler = null;
		lastStateConnected = false;
		unpackHandler = null;
		nakCount = 0;
		ackTimer = null;
		dataTimer = null;
		sendData = null;
		idle = true;
		sendCondition = new ConditionVariable();
		sdkActive = false;
		ackRetryCount = 0;
		downloading = false;
		sendInProgress = false;
		unpackState = UnpackState.STX;
		frameLock = new ReentrantLock();
		socketLock = new ReentrantLock();

		rawData.clear();
		frameData.clear();
		frame = new Packet();

		try {
			// Random is seeded with the constant 256, so this start value is the same on every
			// construction. The byte cast keeps it within -128..127 before it goes with packetSize
			// to FrameUtil.initFrameState; a failure there is only printed and construction goes
			// on.
			byte framNum = (byte) (new Random(256).nextInt() % 256);
			BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "creator fun--framNum =" + framNum);
			FrameUtil.initFrameState(packetSize, (short) (framNum), (short) (0), (byte) 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		synchronized (unpackLock) {
			unpackState = UnpackState.STX;
			rawData.clear();
			frameData.clear();
			frame = new Packet();
			lrc = 0;
		}

		// The exchange thread is created first because exchangeData3 writes through it. The two
		// handlers are created inside the control and unpack threads' run methods, so the 100 ms
		// pauses give them time to exist before the link is marked open. Until then, posts to them
		// are skipped by the null checks.
		this.exchangeThread = new ExchangeThread(socket);
		this.exchangeThread.start();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		BluetoothLogger.error(TAG, LogHelper.getPrefix() + "creat CtrlThread");
		ctrlThread = new CtrlThread();
		ctrlThread.start();
		BluetoothLogger.error(TAG, LogHelper.getPrefix() + "creat UnpackDataThread");
		unpackThread = new UnpackThread();
		unpackThread.start();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// deviceOpen is set only after both handler threads have started, so sendFrames refuses to
		// send before this point.
		deviceOpen = true;
		exchanging = false;
		setState(STATE_CONNECTED);
	}
	/**
	 * Cancels the timers, quits both Looper threads and closes the exchange thread, then clears
	 * the download flags. removeMessages(0) drops pending control events, which all use what 0.
	 * Quitting a Looper discards whatever is still queued.
	 */
	public void stop() {
		BluetoothLogger.error(TAG, LogHelper.getPrefix() + "downloadEnd begin");
		if (dataTimer != null) {
			dataTimer.cancel();
			dataTimer = null;
		}
		if (ackTimer != null) {
			ackTimer.cancel();
			ackTimer = null;
		}
		// ctrlHandler is static and every post checks it for null, so clearing it stops the timer
		// tasks, the parser and the write path from posting.
		if (ctrlHandler != null) {
			ctrlHandler.removeMessages(0);
			ctrlHandler.getLooper().quit();
			ctrlHandler = null;
			ctrlThread = null;
		}
		if (unpackHandler != null) {
			unpackHandler.removeMessages(0);
			unpackHandler.getLooper().quit();
			unpackHandler = null;
			unpackThread = null;
		}
		if (this.exchangeThread != null) {
			this.exchangeThread.close();
			this.exchangeThread = null;
		}
		sendBuffer.clear();
		downloading = false;
		sendInProgress = false;
		bytesReceived = 0;
		idle = true;
		downloadState = DownloadState.DOWNLOAD_END;
		BluetoothLogger.error(TAG, LogHelper.getPrefix() + "downloadEnd end");
	}
	/**
	 * Reads the package, keeps only the sub-files matching hardcfg, then downloads the rebuilt
	 * image. Errors found here go to callback on a new thread, and the method returns at once. It
	 * returns -3 for a missing file, -4 for a read error, and -1 for a file under 16 bytes or with
	 * no matching sub-file.
	 */
	public int downloadWithConfig(final String filePath, final DownloadCallback dlCB, final String hardcfg) {
		int mDownState = BluetoothDownloader.DOWNLOAD_ERROR_FILE_NOT_FOUND;
		BluetoothLogger.warn(TAG, LogHelper.getPrefix() + "downLoad(path, dlCB, hardcfg) begin");
		BluetoothLogger.warn(TAG, LogHelper.getPrefix() + "filePath=" + filePath + ",hardcfg=" + hardcfg);

		fileKind = 0;
		callback = dlCB;
		// The NLP choice rests on the path suffix, not on the file contents.
		if (filePath.endsWith("NLP") || filePath.endsWith("nlp")) {
			BluetoothLogger.warn(TAG, LogHelper.getPrefix() + "newLand download--0");
			fileKind = 1;
		}

		// readFile returns a one-byte array as an error marker: 1 means not found, 2 means a read
		// failure. Any other single byte value falls to the empty default branch, which returns -4
		// with no callback.
		final byte[] rawFileData = readFile(filePath);
		int readLen = rawFileData.length;
		if (readLen == 1) {
			BluetoothLogger.warn(TAG, LogHelper.getPrefix() + "downLoad FileNotFoundException");
			switch (rawFileData[0]) {
				case 1 :
					// Callbacks run on a fresh thread, never on the caller's thread, and the
					// return value does not wait for them.
					Thread mDownLoadThreadFileNotFound = new Thread() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_FILE_NOT_FOUND);
							}
						}
					};
					mDownLoadThreadFileNotFound.start();
					mDownState = -3;
					break;
				case 2 :
					Thread mDownLoadThreadReadFileFlase = new Thread() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_READ_FILE);
							}
						}
					};
					mDownLoadThreadReadFileFlase.start();
					break;
				default :
			}
		} else {

			// Files shorter than 16 bytes cannot hold the type header that downloadBytes reads, so
			// they are refused before filtering.
			if (readLen < 16) {
				BluetoothLogger.error(TAG, LogHelper.getPrefix() + "fileLen<16, no surport this file");
				Thread mDownLoadThreadLenLessSixteen = new Thread() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_FILE_TYPE);
						}
					}
				};
				mDownLoadThreadLenLessSixteen.start();
				mDownState = -1;
			} else {

				// filterConfigFiles also uses the one-byte array [1] as its marker for a bad
				// config or no match.
				byte[] rawFileData2 = filterConfigFiles(rawFileData, hardcfg);
				if (rawFileData2.length == 1 && (rawFileData2[0] == 1)) {
					BluetoothLogger.error(TAG, LogHelper.getPrefix() + "NOT_FIND_MATCH_FILE");
					Thread mDownLoadThreadNoFindMatchFile = new Thread() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_NO_MATCH_FILE);
							}
						}
					};
					mDownLoadThreadNoFindMatchFile.start();
					mDownState = -1;
				} else {
					mDownState = downloadBytes(rawFileData2, dlCB);
				}
			}
		}
		return mDownState;
	}
	/**
	 * Performs the same checks as downloadWithConfig but without the sub-file filter. It refuses a
	 * missing, unreadable or under-16-byte file and passes the bytes to downloadBytes whole.
	 */
	public int download(final String filePath, final DownloadCallback dlCB){
		int mDownState = BluetoothDownloader.DOWNLOAD_ERROR_FILE_NOT_FOUND;
		BluetoothLogger.warn(TAG, LogHelper.getPrefix() + "downLoad(path, dlCB");

		fileKind = 0;
		callback = dlCB;
		if (filePath.endsWith("NLP") || filePath.endsWith("nlp")) {
			BluetoothLogger.warn(TAG, LogHelper.getPrefix() + "newLand download--0");
			fileKind = 1;
		}

		final byte[] rawFileData = readFile(filePath);
		int readLen = rawFileData.length;
		if (readLen == 1) {
			BluetoothLogger.warn(TAG, LogHelper.getPrefix() + "downLoad FileNotFoundException");
			switch (rawFileData[0]) {
				case 1 :
					Thread mDownLoadThreadFileNotFound = new Thread() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_FILE_NOT_FOUND);
							}
						}
					};
					mDownLoadThreadFileNotFound.start();
					mDownState = -3;
					break;
				case 2 :
					Thread mDownLoadThreadReadFileFlase = new Thread() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_READ_FILE);
							}
						}
					};
					mDownLoadThreadReadFileFlase.start();
					break;
				default :
			}
		} else {

			if (readLen < 16) {
				BluetoothLogger.error(TAG, LogHelper.getPrefix() + "fileLen<16, no surport this file");
				Thread mDownLoadThreadLenLessSixteen = new Thread() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_FILE_TYPE);
						}
					}
				};
				mDownLoadThreadLenLessSixteen.start();
				mDownState = -1;
			} else {

				mDownState = downloadBytes(rawFileData, dlCB);
			}
		}
		return mDownState;
	}
	/**
	 * Runs one full download on the caller's thread and returns 0 on success. It classifies the
	 * data, sends a 0x70 handshake carrying a CRC16, sends each file through sendFileData, then
	 * sends endMarker. Each exchange blocks in sendFrames and then in downloadCondition until the
	 * control thread sets downloadState. Any failure clears the download flags and returns a
	 * negative value.
	 */
	private int downloadBytes(final byte[] rawFileData, final DownloadCallback dlCB) {
		int readLen = rawFileData.length;
		int mDownState = BluetoothDownloader.DOWNLOAD_ERROR_COMM;
		callback = dlCB;
		// Without an open device nothing is sent. The flags are reset so that a later call is not
		// refused as busy.
		if (!deviceOpen) {
			BluetoothLogger.error(TAG, LogHelper.getPrefix() + "Device is not open");
			sendBuffer.clear();
			downloading = false;
			sendInProgress = false;
			bytesReceived = 0;
			idle = true;
			downloadState = DownloadState.DOWNLOAD_END;
			Thread mDownLoadThreadNotOpen = new Thread() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_DEVICE_NOT_OPEN);
					}
				}
			};
			mDownLoadThreadNotOpen.start();
			mDownState = BluetoothDownloader.DOWNLOAD_ERROR_DEVICE_NOT_OPEN;
		} else {
			if (!downloading) {
				// A fresh ConditionVariable per download, so no open left over from an earlier
				// download can release the first wait.
				downloadCondition = new ConditionVariable();

				downloadCallback = dlCB;
				downloading = true;
				downloadState = DownloadState.DOWNLOAD_START;
				idle = false;
				sendInProgress = false;
				bytesReceived = 0;
				for (int i = 0; i < rxBuffer.length; i++) {
					rxBuffer[i] = 0;
				}
				// The first 16 bytes are decoded as UTF-8 and searched for type tags in the order
				// below, and the first tag found wins. A header containing both CTRL and GM counts
				// as CTRL, and PAR matches any header containing those three letters.
				byte[] freamTypeByte = new byte[16];
				int freamType = -1;
				if (fileKind == 0) {
					for (int i = 0; i < 16; i++) {
						freamTypeByte[i] = rawFileData[i];
					}
					try {
						String tempString = new String(freamTypeByte, new String("UTF-8"));
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "fileTypeString=" + tempString);
						if (tempString.contains("CTRL")) {
							BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "file is CTRL file");
							freamType = 0;
						} else if (tempString.contains("USER")) {
							BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "file is USER file");
							freamType = 1;
						} else if (tempString.contains("PAR")) {
							BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "file is PARA file");
							freamType = 2;
						} else if (tempString.contains("LANDI-UNS")) {
							BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "file is UNS file");
							freamType = 3;
						} else if (tempString.contains("FONT")) {
							BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "file is FONT file");
							freamType = 4;
						} else if (tempString.contains("USCFG")) {
							BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "file is USCFG file");
							freamType = 5;
						} else if (tempString.contains("DBCFG")) {
							BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "file is DBCFG file");
							freamType = 6;
						} else if (tempString.contains("PMPT")) {
							BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "file is PROMPT file");
							freamType = 7;
						} else if (tempString.contains("BTFW")) {
							BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "file is BTFW file");
							freamType = 8;
						} else if (tempString.contains("GM")) {
							BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "file is GM file");
							freamType = 9;
						} else {
							BluetoothLogger.error(TAG, LogHelper.getPrefix() + "no surport type--0");
							sendBuffer.clear();
							downloading = false;
							sendInProgress = false;
							bytesReceived = 0;
							idle = true;
							downloadState = DownloadState.DOWNLOAD_END;
							Thread mDownLoadThreadNoSupportFile = new Thread() {
								@Override
								public void run() {
									if (downloadCallback != null) {
										downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_FILE_TYPE);
									}
								}
							};
							mDownLoadThreadNoSupportFile.start();
							mDownState = -1;
							return mDownState;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						BluetoothLogger.error(TAG, LogHelper.getPrefix() + "UnsupportedEncodingException");
						freamType = -1;
					}
				} else if (fileKind == 1) {
					freamType = BluetoothDownloader.FILE_TYPE_NLP;
				} else {

					freamType = -1;
				}
				int fileNum;
				int fileIndex;
				// UNS package layout: bytes 16 and 17 hold the CRC16 low and high bytes of
				// everything from byte 18 on, and bytes 18 and 19 hold the sub-file count
				// little-endian. The masks undo sign extension: bytes 18 = 0x03 and 19 = 0x00 give
				// 3, and byte 19 = 0x80 gives 0x8000 rather than a negative number.
				if (freamType == 3) {
					isUnsFile = true;
					byte uns_CRC16_low = rawFileData[16];
					byte uns_CRC16_hi = rawFileData[17];
					fileNum = (((int)rawFileData[19])*256)&0xff00;
					fileNum=fileNum+(((int)rawFileData[18])&0xff);
					BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "rawFileData[16]=" + rawFileData[16] + ",rawFileData[17]=" + rawFileData[17] + ",rawFileData[18]=" + rawFileData[18]+ ",rawFileData[19]=" + rawFileData[19]);
					BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "((int)rawFileData[18])&0xff=" + (((int)rawFileData[18])&0xff));
					BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "fileNum=" + fileNum);
					BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "uns_CRC16_hi=" + uns_CRC16_hi + ",uns_CRC16_low=" + uns_CRC16_low);

					// The CRC covers byte 18 to the end, so the count, the directory and all
					// sub-file data are checked. A mismatch stops the download before anything is
					// sent.
					byte[] temp = new byte[readLen - 18];
					for (int i = 18; i < readLen; i++) {
						temp[i - 18] = rawFileData[i];
					}
					Crc16 c = new Crc16();
					short cac_uns_CRC16 = c.crc16(temp);
					byte cac_uns_CRC16_low = (byte) (cac_uns_CRC16 & 0x0ff);
					byte cac_uns_CRC16_hi = (byte) ((cac_uns_CRC16 >> 8) & 0x0ff);
					BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "cac_uns_CRC16_hi=" + (cac_uns_CRC16_hi & 0xff) + ",cac_uns_CRC16_low=" + (cac_uns_CRC16_low & 0xff) + ",cac_uns_CRC16=" + (cac_uns_CRC16 & 0xffff));
					if (cac_uns_CRC16_low != uns_CRC16_low || cac_uns_CRC16_hi != uns_CRC16_hi) {
						BluetoothLogger.error(TAG, LogHelper.getPrefix() + "uns CRC wrong");
						sendBuffer.clear();
						downloading = false;
						sendInProgress = false;
						bytesReceived = 0;
						idle = true;
						downloadState = DownloadState.DOWNLOAD_END;
						Thread mDownLoadThreadUnsSrcWrong = new Thread() {
							@Override
							public void run() {
								if (downloadCallback != null) {
									downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_UNS_CRC);
								}
							}
						};
						mDownLoadThreadUnsSrcWrong.start();
						mDownState = -1;
						return mDownState;
					}
					totalFrames = 0;
					sentFrames = 0;
					// First pass over the directory. The 32-byte entries start at byte 128, each
					// with a little-endian offset in its first four bytes and a length in the next
					// four, so entry 1's offset is bytes 160-163. Each sub-file's own 16-byte
					// header must carry a known tag, and the tag list here has no UNS entry.
					for (int k = 0; k < fileNum; k++) {
						int fileOffSet = (rawFileData[131 + 32 * k] * 0x01000000) & 0xff000000;// 文件偏移
						fileOffSet = fileOffSet + ((rawFileData[130 + 32 * k] * 0x00010000) & 0x00ff0000);
						fileOffSet = fileOffSet + ((rawFileData[129 + 32 * k] * 0x00000100) & 0x0000ff00);
						fileOffSet = fileOffSet + (rawFileData[128 + 32 * k] & 0x000000ff);

						int fileLen = (rawFileData[135 + 32 * k] * 0x01000000) & 0xff000000;
						fileLen = fileLen + ((rawFileData[134 + 32 * k] * 0x00010000) & 0x00ff0000);
						fileLen = fileLen + ((rawFileData[133 + 32 * k] * 0x00000100) & 0x0000ff00);
						fileLen = fileLen + (rawFileData[132 + 32 * k] & 0x000000ff);
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "k=" + k + ",fileOffSet=" + fileOffSet + ",fileLen=" + fileLen);

						for (int n = 0; n < 16; n++) {
							freamTypeByte[n] = rawFileData[n + fileOffSet];
						}
						try {
							String tempString = new String(freamTypeByte, new String("UTF-8"));
							BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "k=" + k + ",fileTypeString=" + tempString);
							if (tempString.contains("CTRL")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "k=" + k + ",file is CTRL file");
							} else if (tempString.contains("USER")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "k=" + k + ",file is USER file");
							} else if (tempString.contains("PAR")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "k=" + k + ",file is PARA file");
								// PARA sub-files are capped at 8 * 1024 = 8192 bytes: here for the
								// frame count, and again in the second pass for the data actually
								// sent.
								if (fileLen > 8 * 1024) {
									BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "k=" + k + ",PARA file--fileLen=" + fileLen + ",set it to " + 8 * 1024);
									fileLen = 8 * 1024;
								} else {
									BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "k=" + k + ",PARA file--fileLen=" + fileLen);
								}
							} else if (tempString.contains("FONT")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "k=" + k + ",file is FONT file");
							} else if (tempString.contains("USCFG")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "k=" + k + ",file is USCFG file");
							} else if (tempString.contains("DBCFG")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "k=" + k + ",file is DBCFG file");
							} else if (tempString.contains("PMPT")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "k=" + k + ",file is PROMPT file");
							} else if (tempString.contains("BTFW")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "k=" + k + ",file is BTFW file");
							} else if (tempString.contains("GM")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "k=" + k + ",file is GM file");
							} else {
								BluetoothLogger.error(TAG, LogHelper.getPrefix() + "k=" + k + ",no surport type--0");
								sendBuffer.clear();
								downloading = false;
								sendInProgress = false;
								bytesReceived = 0;
								idle = true;
								downloadState = DownloadState.DOWNLOAD_END;
								Thread mDownLoadThreadNoSupportFile = new Thread() {
									@Override
									public void run() {
										if (downloadCallback != null) {
											downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_SUBFILE_TYPE);
										}
									}
								};
								mDownLoadThreadNoSupportFile.start();
								mDownState = -1;
								return mDownState;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							BluetoothLogger.error(TAG, LogHelper.getPrefix() + "i=" + 0 + ",UnsupportedEncodingException--11");
						}
						// Ceiling division into 4096-byte frames: a 10000-byte file gives (10000 +
						// 4095) / 4096 = 3 frames, and an empty one gives 0.
						int singleFileTotalFrame = (fileLen + frameSize - 1) / frameSize;
						totalFrames = totalFrames + singleFileTotalFrame;
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "k=" + k + ",fileLen=" + fileLen + ",singleFileTotalFrame=" + singleFileTotalFrame);
					}
					BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "AllFileTotalFrame=" + totalFrames);
					// Handshake payload is 0x70, CRC high, CRC low. sendInProgress is set, so the
					// ACK itself completes the wait with DOWNLOAD_SEND_OK. idle is false, so no
					// data timer runs, because no data reply is expected.
					sendBuffer.clear();
					sendBuffer.add((byte) (0x70));
					sendBuffer.add(uns_CRC16_hi);
					sendBuffer.add(uns_CRC16_low);
					sendInProgress = true;
					idle = false;
					// sendFrames returns once the exchange is settled either way. A negative value
					// means it could not send at all: the device is closed or another exchange is
					// pending.
					int downloadSendDataState = sendFrames(sendBuffer, 1000);
					if (downloadSendDataState < 0) {
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "downloadSendData failed--222222");
						sendBuffer.clear();
						downloading = false;
						sendInProgress = false;
						bytesReceived = 0;
						idle = true;
						downloadState = DownloadState.DOWNLOAD_END;
						Thread mDownLoadThreadSendDataFalse = new Thread() {
							@Override
							public void run() {
								if (downloadCallback != null) {
									downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_HANDSHAKE);
								}
							}
						};
						mDownLoadThreadSendDataFalse.start();
						mDownState = -2;
						return mDownState;
					} else {
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownLoadCondition block--3333333");
						// The control thread has usually opened the condition by the time
						// sendFrames returns. The 10 s bound covers the case where it never does,
						// which leaves downloadState at DOWNLOAD_START and lands in the default
						// branch.
						downloadCondition.block(10000);
						downloadCondition.close();
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownLoadCondition close--333333333");
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownloadState=" + downloadState);
						switch (downloadState) {
							case DOWNLOAD_ERROR :
								BluetoothLogger.error(TAG, LogHelper.getPrefix() + "DOWNLOAD_ERROR--3");
								sendBuffer.clear();
								downloading = false;
								sendInProgress = false;
								bytesReceived = 0;
								idle = true;
								downloadState = DownloadState.DOWNLOAD_END;
								mDownState = -2;
								return mDownState;
							case DOWNLOAD_SEND_OK :
								break;
							case DOWNLOAD_TIMEOUT :
								BluetoothLogger.error(TAG, LogHelper.getPrefix() + "DOWNLOAD_TIMEOUT--3");
								sendBuffer.clear();
								downloading = false;
								sendInProgress = false;
								bytesReceived = 0;
								idle = true;
								downloadState = DownloadState.DOWNLOAD_END;
								mDownState = -2;
								return mDownState;
							default :
								BluetoothLogger.error(TAG, LogHelper.getPrefix() + "default--DOWNLOAD_ERROR--3");
								sendBuffer.clear();
								downloading = false;
								sendInProgress = false;
								bytesReceived = 0;
								idle = true;
								downloadState = DownloadState.DOWNLOAD_END;
								mDownState = -2;
								return mDownState;
						}
					}

					// Second pass: each sub-file is copied out, classified again to get its
					// command type, and sent with sendFileData. The first failure breaks the loop
					// and leaves fileIndex below fileNum.
					mDownState = 0;
					for (fileIndex = 0; fileIndex < fileNum; fileIndex++) {
						int fileOffSet = (rawFileData[131 + 32 * fileIndex] * 0x01000000) & 0xff000000;// 文件偏移
						fileOffSet = fileOffSet + ((rawFileData[130 + 32 * fileIndex] * 0x00010000) & 0x00ff0000);
						fileOffSet = fileOffSet + ((rawFileData[129 + 32 * fileIndex] * 0x00000100) & 0x0000ff00);
						fileOffSet = fileOffSet + (rawFileData[128 + 32 * fileIndex] & 0x000000ff);

						int fileLen = (rawFileData[135 + 32 * fileIndex] * 0x01000000) & 0xff000000;
						fileLen = fileLen + ((rawFileData[134 + 32 * fileIndex] * 0x00010000) & 0x00ff0000);
						fileLen = fileLen + ((rawFileData[133 + 32 * fileIndex] * 0x00000100) & 0x0000ff00);
						fileLen = fileLen + (rawFileData[132 + 32 * fileIndex] & 0x000000ff);
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "i=" + fileIndex + ",fileOffSet=" + fileOffSet + ",fileLen=" + fileLen);

						// fileData keeps the full length from the directory. For PARA, the capped
						// fileLen is used to copy only the first 8192 bytes into fileData2 before
						// sending.
						byte[] fileData = new byte[fileLen];
						for (int k = fileOffSet; k < fileOffSet + fileLen; k++) {
							fileData[k - fileOffSet] = rawFileData[k];
						}
						for (int n = 0; n < 16; n++) {
							freamTypeByte[n] = fileData[n];
						}
						freamType = -1;
						try {
							String tempString = new String(freamTypeByte, new String("UTF-8"));
							BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "i=" + fileIndex + ",fileTypeString=" + tempString);
							if (tempString.contains("CTRL")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "i=" + fileIndex + ",file is CTRL file");
								freamType = 0;
							} else if (tempString.contains("USER")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "i=" + fileIndex + ",file is USER file");
								freamType = 1;
							} else if (tempString.contains("PAR")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "i=" + fileIndex + ",file is PARA file");
								freamType = 2;
								if (fileLen > 8 * 1024) {
									BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "i=" + fileIndex + ",PARA file--fileLen=" + fileLen + ",set it to " + 8 * 1024);
									fileLen = 8 * 1024;
								} else {
									BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "i=" + fileIndex + ",PARA file--fileLen=" + fileLen);
								}
							} else if (tempString.contains("FONT")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "i=" + fileIndex + ",file is FONT file");
								freamType = 4;
							} else if (tempString.contains("USCFG")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "i=" + fileIndex + ",file is USCFG file");
								freamType = 5;
							} else if (tempString.contains("DBCFG")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "i=" + fileIndex + ",file is DBCFG file");
								freamType = 6;
							} else if (tempString.contains("PMPT")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "i=" + fileIndex + ",file is PROMPT file");
								freamType = 7;
							} else if (tempString.contains("BTFW")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "i=" + fileIndex + ",file is BTFW file");
								freamType = 8;
							} else if (tempString.contains("GM")) {
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "i=" + fileIndex + ",file is GM file");
								freamType = 9;
							} else {
								BluetoothLogger.error(TAG, LogHelper.getPrefix() + "i=" + fileIndex + ",no surport type--0");
								sendBuffer.clear();
								downloading = false;
								sendInProgress = false;
								bytesReceived = 0;
								idle = true;
								downloadState = DownloadState.DOWNLOAD_END;
								Thread mDownLoadThreadNoSupportFile = new Thread() {
									@Override
									public void run() {
										if (downloadCallback != null) {
											downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_SUBFILE_TYPE);
										}
									}
								};
								mDownLoadThreadNoSupportFile.start();
								mDownState = -1;
								return mDownState;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							BluetoothLogger.error(TAG, LogHelper.getPrefix() + "i=" + fileIndex + ",UnsupportedEncodingException--11");
						}
						if (freamType == 2) {
							byte[] fileData2 = new byte[fileLen];
							for (int m = 0; m < fileLen; m++) {
								fileData2[m] = fileData[m];
							}
							mDownState = sendFileData(fileData2, freamType, fileLen);
						} else {
							mDownState = sendFileData(fileData, freamType, fileLen);
						}
						if (mDownState != 0) {
							break;
						}
						// sentFrames becomes the progress base for the next sub-file, so progress
						// numbers keep rising across the package.
						int fBlockNum = (fileLen + frameSize - 1) / frameSize;
						sentFrames = sentFrames + fBlockNum;
					}
				} else {
					// Single file: the handshake CRC16 covers the whole file as read, before any
					// PARA cap below.
					BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "not uns file");

					Crc16 c = new Crc16();
					short data_CRC16 = c.crc16(rawFileData);
					byte data_CRC16_low = (byte) (data_CRC16 & 0x0ff);
					byte data_CRC16_hi = (byte) ((data_CRC16 >> 8) & 0x0ff);
					BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "0x70+crc-- data_CRC16 = " + (data_CRC16 & 0xffff) + ",data_CRC16_hi=" + (data_CRC16_hi & 0xff) + ",data_CRC16_low=" + (data_CRC16_low & 0xff));
					sendBuffer.clear();
					sendBuffer.add((byte) (0x70));
					sendBuffer.add(data_CRC16_hi);
					sendBuffer.add(data_CRC16_low);
					sendInProgress = true;
					idle = false;
					int downloadSendDataState = sendFrames(sendBuffer, 1000);
					if (downloadSendDataState < 0) {
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "downloadSendData failed--3333333");
						sendBuffer.clear();
						downloading = false;
						sendInProgress = false;
						bytesReceived = 0;
						idle = true;
						downloadState = DownloadState.DOWNLOAD_END;
						Thread mDownLoadThreadSendDataFalse = new Thread() {
							@Override
							public void run() {
								if (downloadCallback != null) {
									downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_HANDSHAKE);
								}
							}
						};
						mDownLoadThreadSendDataFalse.start();
						mDownState = -2;
						return mDownState;
					} else {
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownLoadCondition block--44444444");
						downloadCondition.block(10000);
						downloadCondition.close();
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownLoadCondition close--44444444444");
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownloadState=" + downloadState);
						switch (downloadState) {
							case DOWNLOAD_ERROR :
								BluetoothLogger.error(TAG, LogHelper.getPrefix() + "DOWNLOAD_ERROR--3");
								sendBuffer.clear();
								downloading = false;
								sendInProgress = false;
								bytesReceived = 0;
								idle = true;
								downloadState = DownloadState.DOWNLOAD_END;
								mDownState = -2;
								return mDownState;
							case DOWNLOAD_SEND_OK :
								break;
							case DOWNLOAD_TIMEOUT :
								BluetoothLogger.error(TAG, LogHelper.getPrefix() + "DOWNLOAD_TIMEOUT--3");
								sendBuffer.clear();
								downloading = false;
								sendInProgress = false;
								bytesReceived = 0;
								idle = true;
								downloadState = DownloadState.DOWNLOAD_END;
								mDownState = -2;
								return mDownState;
							default :
								BluetoothLogger.error(TAG, LogHelper.getPrefix() + "default--DOWNLOAD_ERROR--3");
								sendBuffer.clear();
								downloading = false;
								sendInProgress = false;
								bytesReceived = 0;
								idle = true;
								downloadState = DownloadState.DOWNLOAD_END;
								mDownState = -2;
								return mDownState;
						}
					}
					// Setting fileNum to 1 lets the shared end check treat the single file as a
					// one-entry package; fileIndex is 1 on success and 0 on failure.
					sentFrames = 0;
					isUnsFile = false;
					fileNum = 1;
					if (freamType == 2) {
						// A PARA file over 8192 bytes is cut to its first 8192 bytes. For example,
						// 20000 bytes gives readLen 8192 and totalFrames 2.
						if (readLen > 8 * 1024) {
							BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "PARA file--size=" + readLen + ",set it to " + 8 * 1024);
							readLen = 8 * 1024;
						} else {
							BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "PARA file--fileLen=" + readLen);
						}
						totalFrames = (readLen + frameSize - 1) / frameSize;
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "AllFileTotalFrame=" + totalFrames);

						byte[] fileData = new byte[readLen];
						for (int m = 0; m < readLen; m++) {
							fileData[m] = rawFileData[m];
						}
						mDownState = sendFileData(fileData, freamType, readLen);
						if (mDownState == 0) {
							fileIndex = 1;
						} else {
							fileIndex = 0;
						}
					} else {
						totalFrames = (readLen + frameSize - 1) / frameSize;
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "AllFileTotalFrame=" + totalFrames);
						mDownState = sendFileData(rawFileData, freamType, readLen);
						if (mDownState == 0) {
							fileIndex = 1;
						} else {
							fileIndex = 0;
						}

					}
				}
				BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "fileNum=" + fileNum + ",i=" + fileIndex);
				// All files finished only when fileIndex reached fileNum. An UNS package with a
				// count of 0 also reaches this branch at once, sending only the handshake and the
				// end marker.
				if (fileIndex == fileNum) {
					// End-marker exchange; like the handshake, it completes on the ACK alone. A
					// send failure returns -8 and reports DOWNLOAD_ERROR_COMM, and a failed wait
					// returns -8 as well.
					sendBuffer.clear();
					for (int k = 0; k < endMarker.length; k++) {
						sendBuffer.add(endMarker[k]);
					}
					sendInProgress = true;
					idle = false;
					int downloadEndState = sendFrames(sendBuffer, 1000);
					if (downloadEndState < 0) {
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "downloadSendData failed--5");
						sendBuffer.clear();
						downloading = false;
						sendInProgress = false;
						bytesReceived = 0;
						idle = true;
						downloadState = DownloadState.DOWNLOAD_END;
						Thread mDownLoadThreadSendDataFalse = new Thread() {
							@Override
							public void run() {
								if (downloadCallback != null) {
									downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_COMM);
								}
							}
						};
						mDownLoadThreadSendDataFalse.start();
						mDownState = -8;
						return mDownState;
					} else {
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownLoadCondition block--5");
						downloadCondition.block(10000);
						downloadCondition.close();
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownLoadCondition close--5");
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownloadState=" + downloadState);
						switch (downloadState) {
							case DOWNLOAD_ERROR :
								BluetoothLogger.error(TAG, LogHelper.getPrefix() + "DOWNLOAD_ERROR--5");
								sendBuffer.clear();
								downloading = false;
								sendInProgress = false;
								bytesReceived = 0;
								idle = true;
								downloadState = DownloadState.DOWNLOAD_END;
								mDownState = -8;
								return mDownState;
							case DOWNLOAD_SEND_OK :
								break;
							case DOWNLOAD_TIMEOUT :
								BluetoothLogger.error(TAG, LogHelper.getPrefix() + "DOWNLOAD_TIMEOUT--5");
								sendBuffer.clear();
								downloading = false;
								sendInProgress = false;
								bytesReceived = 0;
								idle = true;
								downloadState = DownloadState.DOWNLOAD_END;
								mDownState = -8;
								return mDownState;
							default :
								BluetoothLogger.error(TAG, LogHelper.getPrefix() + "default--DOWNLOAD_ERROR--5");
								sendBuffer.clear();
								downloading = false;
								sendInProgress = false;
								bytesReceived = 0;
								idle = true;
								downloadState = DownloadState.DOWNLOAD_END;
								mDownState = -8;
								return mDownState;
						}
					}
				} else {
					// sendFileData has already cleared the flags on its failure paths, so its code
					// is passed on unchanged.
					BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "Download failed--" + fileIndex + " files downloaded");
					return mDownState;
				}
				BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "Download successful");
				sendBuffer.clear();
				downloading = false;
				sendInProgress = false;
				bytesReceived = 0;
				idle = true;
				downloadState = DownloadState.DOWNLOAD_END;
				// The flags are cleared before onDownloadComplete starts, so a new download
				// started from the callback is not refused as busy.
				Thread mDownLoadThreadSuc = new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback.onDownloadComplete();
						}
					}
				};
				mDownLoadThreadSuc.start();
				mDownState = 0;
			}

			else {
				BluetoothLogger.error(TAG, LogHelper.getPrefix() + "is downloading state,you cann't download again");
				Thread mDownLoadBusy = new Thread() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_BUSY);
						}
					}
				};
				mDownLoadBusy.start();
				mDownState = BluetoothDownloader.DOWNLOAD_ERROR_BUSY;
			}
		}
		return mDownState;
	}
	/**
	 * Sends one file of size bytes as the given type and returns 0, or a negative code on failure.
	 * It sends command 0x50 plus a type byte and waits for a data reply starting with 0x50. It
	 * then sends command 0x06 with the CRC16 and size and waits for a reply starting with 0x06.
	 * Finally it sends the data in numbered pieces, each waiting for its ACK.
	 */
	private int sendFileData(byte[] fileData, int type, int size) {
		int downloadSendDataState;
		int retState;
		BluetoothLogger.warn(TAG, LogHelper.getPrefix() + "begin,type=" + type);
		downloadState = DownloadState.DOWNLOAD_START;
		idle = false;
		sendInProgress = false;
		bytesReceived = 0;
		for (int i = 0; i < rxBuffer.length; i++) {
			rxBuffer[i] = 0;
		}
		sendBuffer.clear();
		// The type byte is chosen by type. Types 3 and -1 have no mapping and end in
		// DOWNLOAD_ERROR_FILE_TYPE, so an UNS package is only sent as its sub-files.
		sendBuffer.add((byte) (0x50));
		if (type == 0) {
			sendBuffer.add((byte) (0x43));
		} else if (type == 1) {
			sendBuffer.add((byte) (0x55));
		} else if (type == 2) {
			sendBuffer.add((byte) (0x50));
		} else if (type == 4) {
			sendBuffer.add((byte) (0x44));
		} else if (type == 5) {
			sendBuffer.add((byte) (0x47));
		} else if (type == 6) {
			sendBuffer.add((byte) (0x48));
		} else if (type == 7) {
			sendBuffer.add((byte) (0x4f));
		} else if (type == 8) {
			sendBuffer.add((byte) (0x51));
		} else if (type == 9) {
			sendBuffer.add((byte) (0x49));
		} else if (type == 50) {
			sendBuffer.add((byte) (0x4e));
		} else {
			BluetoothLogger.error(TAG, LogHelper.getPrefix() + "no surport type--2");
			sendBuffer.clear();
			downloading = false;
			sendInProgress = false;
			bytesReceived = 0;
			idle = true;
			downloadState = DownloadState.DOWNLOAD_END;
			Thread mDownLoadThreadNoSupportFile = new Thread() {
				@Override
				public void run() {
					if (downloadCallback != null) {
						downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_FILE_TYPE);
					}
				}
			};
			mDownLoadThreadNoSupportFile.start();
			retState = -1;
			return retState;
		}

		// idle true makes sendFrames arm dataTimer, and sendInProgress false keeps the ACK from
		// ending the wait. The wait ends when the device's data frame arrives (DOWNLOAD_RECEIVE)
		// or when dataTimer fires in RECEIVING (DOWNLOAD_TIMEOUT). With 5000 passed, the data
		// timer runs for max(5000, ACK timeout) ms.
		idle = true;
		downloadSendDataState = sendFrames(sendBuffer, 5000);
		if (downloadSendDataState < 0) {
			BluetoothLogger.error(TAG, LogHelper.getPrefix() + "downloadSendData failed--1");
			sendBuffer.clear();
			downloading = false;
			sendInProgress = false;
			bytesReceived = 0;
			idle = true;
			downloadState = DownloadState.DOWNLOAD_END;
			Thread mDownLoadThreadSendDataFalse = new Thread() {
				@Override
				public void run() {
					if (downloadCallback != null) {
						downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_HANDSHAKE);
					}
				}
			};
			mDownLoadThreadSendDataFalse.start();
			retState = -2;
			return retState;
		}
		BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownLoadCondition block--1");
		downloadCondition.block(10000);
		downloadCondition.close();
		BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownLoadCondition close--1");
		BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownloadState=" + downloadState);
		switch (downloadState) {
			case DOWNLOAD_ERROR :
				BluetoothLogger.error(TAG, LogHelper.getPrefix() + "DOWNLOAD_ERROR--1");
				sendBuffer.clear();
				downloading = false;
				sendInProgress = false;
				bytesReceived = 0;
				idle = true;
				downloadState = DownloadState.DOWNLOAD_END;
				Thread mDownLoadThreadSendDataError = new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_HANDSHAKE);
						}
					}
				};
				mDownLoadThreadSendDataError.start();
				retState = -2;
				return retState;
			case DOWNLOAD_RECEIVE :
				break;
			case DOWNLOAD_TIMEOUT :
				BluetoothLogger.error(TAG, LogHelper.getPrefix() + "DOWNLOAD_TIMEOUT--1");
				sendBuffer.clear();
				downloading = false;
				sendInProgress = false;
				bytesReceived = 0;
				idle = true;
				downloadState = DownloadState.DOWNLOAD_END;
				Thread mDownLoadThreadTimeout = new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_HANDSHAKE);
						}
					}
				};
				mDownLoadThreadTimeout.start();
				retState = -2;
				return retState;
			default :
				BluetoothLogger.error(TAG, LogHelper.getPrefix() + "default--DOWNLOAD_ERROR--1");
				sendBuffer.clear();
				downloading = false;
				sendInProgress = false;
				bytesReceived = 0;
				idle = true;
				downloadState = DownloadState.DOWNLOAD_END;
				Thread mDownLoadThreadError = new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_HANDSHAKE);
						}
					}
				};
				mDownLoadThreadError.start();
				retState = -2;
				return retState;
		}

		// Reply layout: byte 0 echoes 0x50, bytes 1-2 are the CRC16 high and low bytes the device
		// holds, and bytes 3-4 are a big-endian frame number. For example, 0x00, 0x05 resumes at
		// frame 5, and 0xFFFF is read as 0.
		if (rxBuffer[0] == 0x50) {
			byte rx_CRC16_hi = rxBuffer[1];
			byte rx_CRC16_low =rxBuffer[2];
			int rxFrameno = (rxBuffer[3]*256) & 0xff00;// 上一次下载失败接着下的行号
			rxFrameno= rxFrameno+(rxBuffer[4] & 0xff);

			if (rxFrameno == 0xffff) {
				rxFrameno = 0;
			}
			BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "rcv_CRC16_hi = " + rx_CRC16_hi+ ",rcv_CRC16_low=" + rx_CRC16_low+ ",rcvFrameno=" + rxFrameno);
			sendBuffer.clear();
			byte[] sendData = new byte[20];
			sendData[0] = (byte) (0x06);
			Crc16 c = new Crc16();
			short data_CRC16 = c.crc16(fileData);
			byte data_CRC16_low = (byte) (data_CRC16 & 0x0ff);
			byte data_CRC16_hi = (byte) ((data_CRC16 >> 8) & 0x0ff);
			BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "data_CRC16 = " + (data_CRC16 & 0xffff) + ",data_CRC16_hi=" + (data_CRC16_hi & 0xff) + ",data_CRC16_low=" + (data_CRC16_low & 0xff));
			// readOrWrite is true when the device's CRC differs from this file's, and then every
			// frame is sent from 0. When the CRCs match, frames below rxFrameno are skipped, so an
			// interrupted download of the same file resumes.
			boolean readOrWrite;
			if (data_CRC16_hi != rx_CRC16_hi || data_CRC16_low != rx_CRC16_low) {
				readOrWrite = true;
			} else {
				readOrWrite = false;
			}
			// Payload is 0x06, CRC high, CRC low, then size as four big-endian bytes; size 5000
			// gives 0x00 0x00 0x13 0x88. Only the first 7 of the 20 bytes are sent.
			sendData[1] = data_CRC16_hi;
			sendData[2] = data_CRC16_low;
			// Local frame count for this file, shadowing the field. The single-file progress uses
			// it, while UNS progress reads the package total from the field.
			int totalFrames = (size + frameSize - 1) / frameSize;
			BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "size = " + size + ",totalframe=" + totalFrames + ",rcvFrameno=" + rxFrameno);
			sendData[3] = (byte) ((size >> 24) & 0xff);
			sendData[4] = (byte) ((size >> 16) & 0xff);
			sendData[5] = (byte) ((size >> 8) & 0xff);
			sendData[6] = (byte) ((size) & 0xff);
			for (int k = 0; k < 7; k++) {
				sendBuffer.add(sendData[k]);
			}

			// Same reply wait as for the 0x50 command: idle and a cleared sendInProgress make the
			// device's data frame, not the ACK, end the wait.
			idle = true;
			downloadSendDataState = sendFrames(sendBuffer, 5000);
			if (downloadSendDataState < 0) {
				sendBuffer.clear();
				downloading = false;
				sendInProgress = false;
				bytesReceived = 0;
				idle = true;
				downloadState = DownloadState.DOWNLOAD_END;
				Thread mDownLoadThreadSendDataTimeout = new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_HANDSHAKE);
						}
					}
				};
				mDownLoadThreadSendDataTimeout.start();
				retState = -2;
				return retState;
			}
			BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownLoadCondition block--2");
			downloadCondition.block(10000);
			downloadCondition.close();
			BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownLoadCondition close--2");
			BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownloadState=" + downloadState);

			switch (downloadState) {
				case DOWNLOAD_ERROR :
					BluetoothLogger.error(TAG, LogHelper.getPrefix() + "DOWNLOAD_ERROR--1");
					sendBuffer.clear();
					downloading = false;
					sendInProgress = false;
					bytesReceived = 0;
					idle = true;
					downloadState = DownloadState.DOWNLOAD_END;
					Thread mDownLoadThreadDLError = new Thread() {
						@Override
						public void run() {
							if (downloadCallback != null) {
								downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_HANDSHAKE);
							}
						}
					};
					mDownLoadThreadDLError.start();
					retState = -2;
					return retState;
				case DOWNLOAD_RECEIVE :
					break;
				case DOWNLOAD_TIMEOUT :
					BluetoothLogger.error(TAG, LogHelper.getPrefix() + "DOWNLOAD_TIMEOUT--1");
					sendBuffer.clear();
					downloading = false;
					sendInProgress = false;
					bytesReceived = 0;
					idle = true;
					downloadState = DownloadState.DOWNLOAD_END;
					Thread mDownLoadThreadDLTimeout = new Thread() {
						@Override
						public void run() {
							if (downloadCallback != null) {
								downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_HANDSHAKE);
							}
						}
					};
					mDownLoadThreadDLTimeout.start();
					retState = -2;
					return retState;
				default :
					BluetoothLogger.error(TAG, LogHelper.getPrefix() + "default--DOWNLOAD_ERROR--1");
					sendBuffer.clear();
					downloading = false;
					sendInProgress = false;
					bytesReceived = 0;
					idle = true;
					downloadState = DownloadState.DOWNLOAD_END;
					Thread mDownLoadThreadDLError2 = new Thread() {
						@Override
						public void run() {
							if (downloadCallback != null) {
								downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_HANDSHAKE);
							}
						}
					};
					mDownLoadThreadDLError2.start();
					retState = -2;
					return retState;
			}
			// The 100 ms pause comes between the device's 0x06 reply and the first data piece. An
			// interrupt during it aborts with -8 and DOWNLOAD_ERROR_COMM.
			if (rxBuffer[0] == 0x06) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "downLoad IOException--2");
					sendBuffer.clear();
					downloading = false;
					sendInProgress = false;
					bytesReceived = 0;
					idle = true;
					downloadState = DownloadState.DOWNLOAD_END;
					Thread mDownLoadThreadIOException = new Thread() {
						@Override
						public void run() {
							if (downloadCallback != null) {
								downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_COMM);
							}
						}
					};
					mDownLoadThreadIOException.start();
					retState = -8;
					return retState;
				}
				// Piece layout: frame index high byte, frame index low byte, a last-piece flag, a
				// zero byte, then up to 2048 data bytes. sendLen and sendLeft advance even for
				// skipped frames, so the offsets stay aligned with the frame index.
				byte[] xiaoBao = new byte[frameSize / 2];
				byte[] sendData2 = new byte[frameSize / 2 + 4];
				int sendLen = 0;
				int sendLeft = size;
				int leftLen = 0;
				int i = 0;
				int k = 0;
				// 每帧 4096 字节，拆成两个 2048 字节的小包发送
				for (i = 0; i < totalFrames; i++) {
					BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "totalFrame=" + totalFrames + ",rcvFrameno=" + rxFrameno + ",i=" + i);
					// Each frame is cut into two pieces. With size 5000 (2 frames), frame 0 sends
					// 2048 bytes with flag 0, then 2048 bytes with flag 1. Frame 1 sends 904 bytes
					// with flag 1 because the piece is short, and its second half has 0 bytes, so
					// nothing more is sent.
					for (int h = 0; h < frameSize; h = h + frameSize / 2) {
						sendInProgress = true;
						if (sendLeft > frameSize / 2) {	leftLen = frameSize / 2;}
						else {	leftLen = sendLeft;}
						BluetoothLogger.debug(TAG, LogHelper.getPrefix() + " h=" + 0 + ",sendLen=" + sendLen+ ",sendLeft=" + sendLeft);
						for (k = 0; k < leftLen; k++) {
							xiaoBao[k] = fileData[k + sendLen];
						}
						sendLen += k;
						sendLeft = size - sendLen;
						if (readOrWrite || i >= rxFrameno) {// 首次或者接着发
							if (k > 0) {
								sendData2[0] = (byte) (i / 256);
								sendData2[1] = (byte) (i % 256);
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "sendData[0]=" + sendData2[0] + ",sendData[1]=" + sendData2[1] + ",realsize=" + k);
								// Flag 1 marks the second half of a frame, a piece shorter than
								// 2048 bytes, or the piece that empties the file.
								if (h == frameSize / 2 || k < frameSize / 2 || sendLeft < 1) {	sendData2[2] = 1;}
								else {sendData2[2] = 0;	}
								sendData2[3] = 0;
								System.arraycopy(xiaoBao, 0, sendData2, 4, k);
								sendBuffer.clear();
								for (int m = 0; m < k + 4; m++) {
									sendBuffer.add(sendData2[m]);
								}
								// Pieces go out with idle false, so only the ACK timer runs.
								// sendInProgress is true, so a valid ACK ends the 10 s wait with
								// DOWNLOAD_SEND_OK.
								idle = false;
								downloadSendDataState = sendFrames(sendBuffer, 1000);
								if (downloadSendDataState < 0) {
									BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "downloadSendData failed--2");
									sendBuffer.clear();
									downloading = false;
									sendInProgress = false;
									bytesReceived = 0;
									idle = true;
									downloadState = DownloadState.DOWNLOAD_END;
									Thread mDownLoadThreadSendDataFalse = new Thread() {
										@Override
										public void run() {
											if (downloadCallback != null) {
												downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_COMM);
											}
										}
									};
									mDownLoadThreadSendDataFalse.start();
									retState = -5;
									return retState;
								}

								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownLoadCondition block--3");
								// Failures here return -5 without starting a callback; when the
								// control thread gives up after retries, it starts one where it
								// sets the state.
								downloadCondition.block(10000);
								downloadCondition.close();
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownLoadCondition close--3");
								BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "mDownloadState=" + downloadState);
								switch (downloadState) {
									case DOWNLOAD_ERROR :
										BluetoothLogger.error(TAG, LogHelper.getPrefix() + "DOWNLOAD_ERROR--3");
										sendBuffer.clear();
										downloading = false;
										sendInProgress = false;
										bytesReceived = 0;
										idle = true;
										downloadState = DownloadState.DOWNLOAD_END;
										retState = -5;
										return retState;
									case DOWNLOAD_SEND_OK :
										break;
									case DOWNLOAD_TIMEOUT :
										BluetoothLogger.error(TAG, LogHelper.getPrefix() + "DOWNLOAD_TIMEOUT--3");
										sendBuffer.clear();
										downloading = false;
										sendInProgress = false;
										bytesReceived = 0;
										idle = true;
										downloadState = DownloadState.DOWNLOAD_END;
										retState = -5;
										return retState;
									default :
										BluetoothLogger.error(TAG, LogHelper.getPrefix() + "default--DOWNLOAD_ERROR--3");
										sendBuffer.clear();
										downloading = false;
										sendInProgress = false;
										bytesReceived = 0;
										idle = true;
										downloadState = DownloadState.DOWNLOAD_END;
										retState = -5;
										return retState;
								}
							}
						}
					}
					// Progress is reported once per frame actually sent; skipped resume frames
					// give none. For an UNS sub-file the count is this frame plus sentFrames, out
					// of the package total in the field. For example, second sub-file, sentFrames
					// 3, frame 0 reports 4. For a single file it is this frame out of the local
					// count.
					if (readOrWrite || i >= rxFrameno) {
						if (isUnsFile) {
							currentFrame = i;
							frameBase = sentFrames;
							Thread downProThread = new Thread() {
								@Override
								public void run() {
									if (downloadCallback != null) {
										downloadCallback.onDownloadProgress(currentFrame + 1 + frameBase, BluetoothDownloader.this.totalFrames);
									}
								}
							};
							downProThread.start();
						} else {
							currentFrame = i;
							frameBase = totalFrames;
							Thread downProThread = new Thread() {
								@Override
								public void run() {
									if (downloadCallback != null) {
										downloadCallback.onDownloadProgress(currentFrame + 1, frameBase);
									}
								}
							};
							downProThread.start();
						}
					}
				}
				if (i == totalFrames) {
					retState = 0;
				} else {
					retState = -8;
				}
			} else {
				BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "hand shake failed,tmprcv!=0x06");
				sendBuffer.clear();
				downloading = false;
				sendInProgress = false;
				bytesReceived = 0;
				idle = true;
				downloadState = DownloadState.DOWNLOAD_END;
				Thread mDownLoadThreadTmpRcvFalse = new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_HANDSHAKE);
						}
					}
				};
				mDownLoadThreadTmpRcvFalse.start();
				retState = -2;
			}

		} else {
			BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "hand shake failed,tmprcv!=0x50");
			sendBuffer.clear();
			downloading = false;
			sendInProgress = false;
			bytesReceived = 0;
			idle = true;
			downloadState = DownloadState.DOWNLOAD_END;
			Thread mDownLoadThreadTmpRcvFalse = new Thread() {
				@Override
				public void run() {
					if (downloadCallback != null) {
						downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_HANDSHAKE);
					}
				}
			};
			mDownLoadThreadTmpRcvFalse.start();
			retState = -2;
		}
		return retState;
	}
	/**
	 * Reads the whole file in one read call, taking is.available() as its size. Errors come back
	 * as a one-byte array: 1 when the file cannot be opened, 2 when sizing, reading or closing
	 * fails. An empty file gives an empty array, which callers refuse as shorter than 16 bytes.
	 */
	private byte[] readFile(String filePath) {
		byte[] rawFileData = null;
		int readLen;
		BluetoothLogger.warn(TAG, LogHelper.getPrefix() + "filePath=" + filePath);
		FileInputStream is = null;
		try {
			is = new FileInputStream(filePath);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			BluetoothLogger.warn(TAG, LogHelper.getPrefix() + "downLoad FileNotFoundException--1");
			rawFileData = new byte[1];
			rawFileData[0] = 1;
			return rawFileData;
		}
		int size;
		try {
			size = is.available();
		} catch (IOException e) {
			e.printStackTrace();
			BluetoothLogger.warn(TAG, LogHelper.getPrefix() + "downLoad IOException--1");
			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			rawFileData = new byte[1];
			rawFileData[0] = 2;
			return rawFileData;
		}
		rawFileData = new byte[size];
		try {
			readLen = is.read(rawFileData);
		} catch (IOException e) {
			e.printStackTrace();
			BluetoothLogger.error(TAG, LogHelper.getPrefix() + "is.read failed--IOException--");
			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			rawFileData = new byte[1];
			rawFileData[0] = 2;
			return rawFileData;
		}
		// A single read may return fewer bytes than asked; that case is treated as a read failure
		// rather than read again.
		if (readLen != size) {
			BluetoothLogger.error(TAG, LogHelper.getPrefix() + "file size!=readLen,size=" + size + ",readLen=" + readLen);
			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			rawFileData = new byte[1];
			rawFileData[0] = 2;
			return rawFileData;
		} else {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				BluetoothLogger.error(TAG, LogHelper.getPrefix() + " is.close() failed--IOException--");
				rawFileData = new byte[1];
				rawFileData[0] = 2;
				return rawFileData;
			}
			return rawFileData;
		}

	}
	/**
	 * Builds a new UNS image holding only the sub-files whose tag matches hardcfg. The first 128
	 * header bytes are kept, and matching 32-byte directory entries are packed from byte 128 with
	 * their offsets rewritten. The matching data follows the shorter directory, and the count and
	 * CRC16 are written again. Returns the one-byte array [1] for a bad config or no match.
	 */
	private byte[] filterConfigFiles(byte[] rawFileData, String hardcfg) {
		BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "config=" + hardcfg);
		byte[] newFileData;
		int readLen = rawFileData.length;
		int fileNum =rawFileData[18] & 0xff;
		fileNum|=((rawFileData[19]&0xff)&0xff)<<8;

		int subFileNum;
		int subFilesLen = 0;
		int singleFileOff;
		int singleFileLen;
		String strcfg;
		int strcfgLen;
		int newFileLen = 0;
		BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "readLen=" + readLen + ",fileNum2=" + fileNum);
		newFileData = new byte[readLen];
		byte[] subFileData = new byte[readLen];
		System.arraycopy(rawFileData, 0, newFileData, 0, 0x80);
		newFileLen = 0x80;
		subFileNum = 0;
		subFilesLen = 0;
		// Tag choice: a config containing H1S1 or H2S2 uses that four-letter tag. A config
		// containing H3S3 must be at least 7 characters long and uses the text from index 5,
		// compared over 3 bytes. For example, "H3S3,AB" gives "AB", padded with a space to three
		// characters.
		if (hardcfg.contains("H1S1")) {
			strcfg = "H1S1";
			strcfgLen = strcfg.length();
		} else if (hardcfg.contains("H2S2")) {
			strcfg = "H2S2";
			strcfgLen = strcfg.length();
		} else if (hardcfg.contains("H3S3")) {
			if (hardcfg.length() < 7) {
				BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "the parameter config is illegal--config.length()<7");
				newFileData = new byte[1];
				newFileData[0] = 1;
				return newFileData;
			}
			strcfg = hardcfg.substring(5);
			strcfgLen = 3;
			if (strcfg.length() < 3) {
				strcfg = strcfg + " ";
				strcfgLen = 3;
			}
		} else {
			BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "the parameter config is illegal");
			newFileData = new byte[1];
			newFileData[0] = 1;
			return newFileData;
		}
		BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "strcfg=" + strcfg);
		byte[] strcfgByte = new byte[strcfgLen];
		// The tag is read at sub-file offset 5 only when hardcfg equals H1S1 or H2S2 exactly, and
		// at offset 48 otherwise. So a config that merely contains H1S1 is read at offset 48 with
		// a four-byte tag.
		for (int i = 0; i < fileNum; i++) {
			int subFileHead = 0x80 + 32 * i;
			BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "subFileHead=" + subFileHead);
			singleFileOff =  (rawFileData[subFileHead + 3] & 0xff) & 0xff;
			singleFileOff=singleFileOff<<8;
			singleFileOff=singleFileOff | (rawFileData[subFileHead + 2] & 0xff);
			singleFileOff = singleFileOff<<8;
			singleFileOff=singleFileOff | (rawFileData[subFileHead + 1] & 0xff);
			singleFileOff=singleFileOff<<8;
			singleFileOff=singleFileOff | (rawFileData[subFileHead ] & 0xff);
			BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "addr=" + singleFileOff);
			singleFileLen = (rawFileData[subFileHead + 7] & 0xff) & 0xff;
			singleFileLen = singleFileLen<<8;
			singleFileLen=singleFileLen | (rawFileData[subFileHead + 6] & 0xff);
			singleFileLen = singleFileLen<<8;
			singleFileLen=singleFileLen | (rawFileData[subFileHead + 5] & 0xff);
			singleFileLen = singleFileLen<<8;
			singleFileLen=singleFileLen | (rawFileData[subFileHead + 4] & 0xff);
			BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "singleFileLen=" + singleFileLen);
			if (hardcfg.compareTo("H1S1") == 0 || hardcfg.compareTo("H2S2") == 0) {
				System.arraycopy(rawFileData, singleFileOff + 5, strcfgByte, 0, strcfgLen);
			} else {
				System.arraycopy(rawFileData, singleFileOff + 48, strcfgByte, 0, strcfgLen);
			}
			try {
				String strFileName = new String(strcfgByte, new String("UTF-8"));
				BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "strFileName=" + strFileName + ".");
				// On a match, the entry is copied to the next free slot and its first four bytes
				// are replaced by the running data offset, little-endian. The data is appended to
				// subFileData. For example, matches of 1000 and 500 bytes get provisional offsets
				// 0 and 1000.
				if (strFileName.compareTo(strcfg) == 0) {
					System.arraycopy(rawFileData, 0x80 + 32 * i, newFileData, newFileLen,  0x20);

					int y = subFilesLen;
					for (int j = 0; j < 4; j++) {
						newFileData[newFileLen] = (byte) ((y >> (j * 8)) & 0xff);
						newFileLen++;
					}
					newFileLen = newFileLen + 28;
					System.arraycopy(rawFileData, singleFileOff, subFileData, subFilesLen, singleFileLen);
					subFilesLen = subFilesLen + singleFileLen;
					subFileNum++;
				}
			} catch (UnsupportedEncodingException e) {
				BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "get hardconfig UnsupportedEncodingException");
				e.printStackTrace();
			}
		}
		if (subFileNum < 1) {
			BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "not find bin files");
			newFileData = new byte[1];
			newFileData[0] = 1;
		} else {
			newFileData[18] = (byte) (subFileNum & 0xff);
			newFileData[19] = (byte) ((subFileNum>>8) & 0xff);
			BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "subFileNum=" + subFileNum+ ",newFileData[18]=" + newFileData[18] + ",newFileData[19]=" + newFileData[19]);

			System.arraycopy(subFileData, 0, newFileData, newFileLen, subFilesLen);
			newFileLen = newFileLen + subFilesLen;
			BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "subFilesLen=" + subFilesLen);
			// The offsets so far are relative to the packed data. Adding the directory end, 0x80 +
			// 32 * subFileNum, makes them absolute: with two matches the table ends at 192, so
			// offsets 0 and 1000 become 192 and 1192.
			for (int i = 0; i < subFileNum; i++) {
				int subFileHead = 0x80 + 32 * i;
				singleFileOff = newFileData[subFileHead + 3]; // 文件偏移
				singleFileOff = singleFileOff & 0xff;
				singleFileOff = singleFileOff << 8;
				singleFileOff |= (newFileData[subFileHead + 2] & 0xff);
				singleFileOff = singleFileOff << 8;
				singleFileOff |= (newFileData[subFileHead + 1] & 0xff);
				singleFileOff = singleFileOff << 8;
				singleFileOff |= (newFileData[subFileHead] & 0xff);
				singleFileLen = newFileData[subFileHead + 7];
				singleFileLen = singleFileLen & 0xff;
				singleFileLen = singleFileLen << 8;
				singleFileLen |= (newFileData[subFileHead + 6] & 0xff);
				singleFileLen = singleFileLen << 8;
				singleFileLen |= (newFileData[subFileHead + 5] & 0xff);
				singleFileLen = singleFileLen << 8;
				singleFileLen |= (newFileData[subFileHead + 4] & 0xff);
				singleFileOff = singleFileOff + (0x80 + 32 * subFileNum);
				BluetoothLogger.debug(TAG, LogHelper.getPrefix() + "addr=" + singleFileOff+ ",subfileLen=" + singleFileLen);

				newFileData[subFileHead + 3] = (byte) ((singleFileOff >> 24) & 0xff);// 文件偏移
				newFileData[subFileHead + 2] = (byte) ((singleFileOff >> 16) & 0xff);// 文件偏移
				newFileData[subFileHead + 1] = (byte) ((singleFileOff >> 8) & 0xff);// 文件偏移
				newFileData[subFileHead] = (byte) ((singleFileOff) & 0xff);// 文件偏移
			}
			// The CRC16 runs over byte 18 to the end and is stored low byte at 16 and high byte at
			// 17, the layout downloadBytes checks. The result is trimmed to newFileLen.
			byte[] temp = new byte[newFileLen - 18];
			System.arraycopy(newFileData, 18, temp, 0, newFileLen - 18);
			Crc16 c = new Crc16();
			short cac_uns_CRC16 = c.crc16(temp);
			byte cac_uns_CRC16_low = (byte) (cac_uns_CRC16 & 0x0ff);
			byte cac_uns_CRC16_hi = (byte) ((cac_uns_CRC16 >> 8) & 0x0ff);
			newFileData[17] = cac_uns_CRC16_hi;
			newFileData[16] = cac_uns_CRC16_low;
			byte[] tmpFileData = new byte[newFileLen];
			System.arraycopy(newFileData, 0, tmpFileData, 0, newFileLen);
			return tmpFileData;
		}
		return newFileData;
	}
	/**
	 * Writes one data frame and blocks until the control thread settles it. Returns -2 if the
	 * device is not open and -1 if another exchange is pending. Otherwise it returns 0 whatever
	 * the outcome, which is left in downloadState.
	 */
	private int sendFrames(List<Byte> list, long timeout) {
		int ret = 0;
		frameLock.lock();
		BluetoothLogger.error(TAG, "exchange timeout:" + timeout);

		if (!deviceOpen) {
			ret = -2;
			BluetoothLogger.error(TAG, "exhangeData Device is not open");
			frameLock.unlock();
		} else {
			if (exchanging) {
				ret = -1;
				BluetoothLogger.error(TAG, "exchanging data,can't enter exchanging data");
				frameLock.unlock();
			} else {
				BluetoothLogger.debug(TAG, "Enter Sending!");
				exchanging = true;
				setState(STATE_SENDING);
				byte[] sendData = new byte[list.size()];
				for (int i = 0; i < list.size(); i++) {
					sendData[i] = list.get(i).byteValue();
				}
				// The ACK wait grows with payload size: a 2052-byte piece gives 0 * 1000 + 1500 =
				// 1500 ms, and a 7000-byte payload gives 2 * 1000 + 1500 = 3500 ms. The data wait
				// is the larger of the caller's timeout and this value.
				this.ackTimeoutMs = ((list.size() / 3072) *1000 + 1500);
				BluetoothLogger.debug(TAG, "mAckTimeout = " + ackTimeoutMs);
				if (ackTimer != null) {
					ackTimer.cancel();
					ackTimer = null;
				}
				ackTimer = new Timer();
				ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeoutMs);
				if (timeout > ackTimeoutMs) {
					this.dataTimeoutMs=timeout;
				} else {
					this.dataTimeoutMs=ackTimeoutMs;
				}
				if (idle) {
					if (dataTimer != null) {
						dataTimer.cancel();
						dataTimer = null;
					}
					dataTimer = new Timer();
					dataTimer.schedule(new WaitDataTimeoutTask(), dataTimeoutMs);
				}
				// The frame is kept in sendData so the control thread can resend the very same
				// frame.
				this.sendData = new Frame((byte) 'D', list);
				exchangeData3(this.sendData);

				// Closing the condition while still holding frameLock matters. The control handler
				// takes frameLock before it handles an ACK, so even an instant ACK opens the
				// condition only after this close, and the open is not lost.
				sendCondition.close();
				frameLock.unlock();
				BluetoothLogger.warn(TAG, "mSendFrameBlockConditione block");
				// 等待ACK或出错后由控制线程放行
				sendCondition.block();
				BluetoothLogger.error(TAG, "mSendFrameBlockConditione block and close...");
			}
		}
		return ret;
	}
	private int getState() {
		return state;
	}
	private void setState(int state) {
		this.state = state;
	}
	/**
	 * Returns the link to idle CONNECTED with the default timeouts and clears exchanging, so the
	 * next sendFrames is accepted. It is called from control handler branches that hold frameLock.
	 */
	private void resetAfterReply() {
		this.ackTimeoutMs=1000;
		this.dataTimeoutMs=5000;
		setState(STATE_CONNECTED);
		exchanging = false;
	}
	private void closeDevice() {
	    this.ackTimeoutMs=1000;
	    this.dataTimeoutMs=5000;
	    setState(STATE_CLOSED);
	    exchanging = false;
	    deviceOpen = false;
	}
	private int connectBluetooth(BluetoothSocket socket) {
		int ret = 0;
		connected = false;
		connectCondition = new ConditionVariable();
		connectThread = new ConnectThread(socket);
		connectThread.start();

		connectCondition.block(60000);
		connectCondition.close();
		connectCondition = null;
		if (connected) {
			BluetoothLogger.error(TAG, "connecting bluetooth success");
		} else {
			setState(STATE_CLOSED);

			if (connectThread != null) {
				connectThread.cancelConnect();
				connectThread = null;
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			BluetoothLogger.error(TAG, "connecting bluetooth failed");
			ret = -2;
		}
		return ret;
	}

	/**
	 * Packs the frame with FrameUtil, writes it through the exchange thread and always returns 0.
	 * A write IOException is handled inside ExchangeThread.write as a disconnect event. A
	 * NullPointerException, for example once a disconnect has set exchangeThread to null, is
	 * handled on a new thread. That thread waits 200 ms so sendFrames can reach its close, opens
	 * sendCondition to release the sender, and reports DOWNLOAD_ERROR_COMM.
	 */
	private int exchangeData3(Frame outFrame) {
		try {
			Packet bluetoothPacket =FrameUtil.packBluetoothFrame(outFrame);
			this.exchangeThread.write(bluetoothPacket.toBytes());
		} catch (NullPointerException e) {
			BluetoothLogger.error(TAG, "exchangeData(CommData commdata)--NullPointerException");

			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sendCondition.open();
					if (downloadCallback != null) {
					    downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_COMM);
					}
				}
			}.start();
		}
		return 0;
	}
	/**
	 * Runs the control Looper. Each message carries its event in arg1: 0 for a parsed frame in
	 * obj, 20 for a write failure. Any other value goes to the default branch, among them 5 for
	 * ACK timeout, 7 for a parse error and 14 for data timeout. The reaction to each event depends
	 * on the link state at the moment of handling.
	 */
	private class CtrlThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			ctrlHandler = new Handler() {
				@Override
				public void handleMessage(Message mesg) {
					BluetoothLogger.error(TAG, "CtrlThread handleMessage result:" + mesg.arg1);
					BluetoothDownloader.this.frameLock.lock();
					BluetoothLogger.error(TAG, "CtrlThread  lock 1");

					int deviceState;
					switch (mesg.arg1) {
						// A received frame is ignored when the link is CLOSED, CONNECTING or
						// CONNECTED. A frame arriving while idle is normally moved to RECEIVING by
						// unpackBytes before it is posted.
						case 0:
							Frame recvCommData = (Frame) mesg.obj;
							if (recvCommData==null){
							    BluetoothLogger.error(TAG, "recvCommData==null");
							}
							BluetoothLogger.error(TAG, "Device state:" + BluetoothDownloader.this.getState());
							deviceState = BluetoothDownloader.this.getState();
							switch (deviceState) {
							case STATE_CLOSED:
							    BluetoothDownloader.this.frameLock.unlock();
								break;
							case STATE_CONNECTING:
							    BluetoothDownloader.this.frameLock.unlock();
								break;
							case STATE_CONNECTED:
							    BluetoothDownloader.this.frameLock.unlock();
								break;
							case STATE_SENDING:
								// Duplex mode: a data frame that arrives while our own frame
								// awaits its ACK is acknowledged at once. FrameUtil's send number
								// is set to the received number plus 1 for the ACK and then
								// restored.
								if ((commMode == modeDuplex) && (recvCommData.getType() == 'D')) {
									BluetoothLogger.debug(TAG, "in state_sending--MODE_DUPLEX--receive data");
									recvFrameNumber = recvCommData.getLength();
									BluetoothLogger.debug(TAG, "recvData framNum=" + recvFrameNumber);
									byte[] temp = new byte[recvCommData.getPayload().size()];
									for (int i = 0; i < recvCommData.getPayload().size(); i++) {
										temp[i] = recvCommData.getPayload().get(i);
									}

									Frame sendACKCommData = new Frame((byte) 'A', null);
									int temFramNum = FrameUtil.getSendFrameNumber();
									FrameUtil.setSendFrameNumber((short) (recvFrameNumber+1));
									exchangeData3(sendACKCommData);
									FrameUtil.setSendFrameNumber((short) temFramNum);
									if (recvFrameNumber == lastRecvFrameNumber) {
										BluetoothLogger.debug(TAG, "in state_sending--MODE_DUPLEX-received same fram,but we have received it last time,abandon it now");
									} else {
										lastRecvFrameNumber= recvFrameNumber;
									}
									BluetoothDownloader.this.frameLock.unlock();
									break;
								}
								// ACK check: the code takes the sent frame to be the current send
								// number minus 8 and expects that number plus 1. With send number
								// 20, the ACK must carry 13. Near wraparound, send number 3 gives
								// 65536 + 3 - 8 = 65531, so 65532 is expected; send number 7 gives
								// 65535, whose 16-bit successor is 0.
								if (recvCommData.getType() == 'A') {
									BluetoothLogger.warn(TAG, "received ACK:" + "FrameNum=" + recvCommData.getLength() + ",last send data framNUM=" + (FrameUtil.getSendFrameNumber() - 8));
									// 发送后帧号已前移8，ACK帧号应为上次发送帧号加1，需考虑回绕
									int ackFrameRightFlag = 0;
									if (FrameUtil.getSendFrameNumber() >= 0&& FrameUtil.getSendFrameNumber() <= 8 - 1) {
										int frameNumberTemp = 256 * 256+ FrameUtil.getSendFrameNumber()- 8;
										if (recvCommData.getLength() == 0&& frameNumberTemp == 256* 256- 1) {
											ackFrameRightFlag = 1;
										} else if (recvCommData.getLength() == frameNumberTemp + 1) {
											ackFrameRightFlag = 1;
										}
									} else {
										if (recvCommData.getLength() == FrameUtil.getSendFrameNumber()- 8 +1) {
											ackFrameRightFlag = 1;
										}
									}
									// Valid ACK: the counters reset, the sender is released and
									// the link moves to RECEIVING. dataTimer is left running, so
									// when a data reply is expected its timeout still applies in
									// RECEIVING.
									if (ackFrameRightFlag != 0) {
										nakCount = 0;
										ackRetryCount = 0;
										exchanging = false;
										setState(STATE_RECEIVING);
										if (ackTimer != null) {
											ackTimer.cancel();
											ackTimer = null;
										}
										BluetoothLogger.warn(TAG, "send open 2");
										sendCondition.open();
										nakCount = 0;
										if (downloading) {
											downloadState = DownloadState.DOWNLOAD_SEND_OK;
											// Only exchanges that need nothing but the ACK end the
											// download wait here; command exchanges keep waiting
											// for the device's data frame.
											if (sendInProgress) {
												downloadCondition.open();
												BluetoothLogger.debug(TAG, "mDownLoadCondition open--0");
											}
										}
									} else {
										// After three wrong ACKs the exchange is abandoned: the
										// link is reset, the sender is released and the download
										// fails with DOWNLOAD_ERROR_RETRY_LIMIT.
										if (ackRetryCount >= BluetoothDownloader.MAX_RETRY_COUNT) {
											ackRetryCount = 0;
											resetAfterReply();
											BluetoothLogger.warn(TAG, "STATE_SEND - Recv wrong ACK SendData Times too many!- stopResolve");
											BluetoothLogger.warn(TAG, "send open 9");
											sendCondition.open();
											if (ackTimer != null) {
												ackTimer.cancel();
												ackTimer = null;
											}
											if (downloading) {
												downloadState = DownloadState.DOWNLOAD_ERROR;
												downloadCondition.open();
												BluetoothLogger.debug(TAG, "mDownLoadCondition open--1");
												Thread mDownLoadThreadDLError = new Thread() {
													@Override
													public void run() {
														if (downloadCallback != null) {
															downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_RETRY_LIMIT);
														}
													}
												};
												mDownLoadThreadDLError.start();
											}
										} else {
											// Resend: the send number is stepped back by the 8
											// that the ACK check assumes each send adds, the
											// stored frame is written again, and the number is
											// restored. The ACK timer is re-armed first.
											BluetoothLogger.error(TAG, "received wrong ACK, resend data");
											int temFramNum = FrameUtil.getSendFrameNumber();
											FrameUtil.setSendFrameNumber((short) (temFramNum-8));
											BluetoothLogger.error(TAG,"resend data framNumber=" + FrameUtil.getSendFrameNumber());
											if (ackTimer!= null) {ackTimer.cancel();ackTimer = null;}
											ackTimer = new Timer();
											ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeoutMs);
											exchangeData3(BluetoothDownloader.this.sendData);
											FrameUtil.setSendFrameNumber((short) temFramNum);
											ackRetryCount++;
										}
									}
								} else if (recvCommData.getType() == 'N') {
									// NAK: the stored frame is resent the same way. After three
									// resends the control thread gives up, cancels both timers and
									// fails the download with DOWNLOAD_ERROR_RETRY_LIMIT.
									if (nakCount >= BluetoothDownloader.MAX_RETRY_COUNT) {nakCount = 0;
										resetAfterReply();
										BluetoothLogger.warn(TAG, "STATE_SEND - Recv NAK SendData Times too many!- stopResolve");
										BluetoothLogger.warn(TAG, "send open 3");
										sendCondition.open();
										if (ackTimer != null) {
											ackTimer.cancel();
											ackTimer= null;
										}
										if (dataTimer != null) {
											dataTimer.cancel();
											dataTimer = null;
										}

										if (downloading) {
											downloadState = DownloadState.DOWNLOAD_ERROR;
											downloadCondition.open();
											BluetoothLogger.debug(TAG, "mDownLoadCondition open--2");
											Thread mDownLoadThreadDLError = new Thread() {
												@Override
												public void run() {
													if (downloadCallback != null) {
														downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_RETRY_LIMIT);
													}
												}
											};
											mDownLoadThreadDLError.start();
										}
									} else {
										BluetoothLogger.error(TAG, "received NAK, resend data");
										int temFramNum = FrameUtil.getSendFrameNumber();
										FrameUtil.setSendFrameNumber((short) (temFramNum-8));
										BluetoothLogger.error(TAG,"resend data framNumber=" + FrameUtil.getSendFrameNumber());
										if (ackTimer != null) {
											ackTimer.cancel();
											ackTimer = null;
										}
										ackTimer = new Timer();
										ackTimer.schedule(new WaitAckTimeoutTask(),ackTimeoutMs);
										exchangeData3(BluetoothDownloader.this.sendData);
										FrameUtil.setSendFrameNumber((short) temFramNum);
										nakCount++;
									}
								} else if ((recvCommData.getType() != 'D') && (recvCommData.getType() != 'M')) {
									if (recvCommData.getType() == 'P') {
										BluetoothLogger.debug(TAG,"receive paramater fram in sending state,abandon");
									} else {
										BluetoothLogger.debug(TAG, "unknoe commond,abandon...");
									}
								} else {
									// Half-duplex: new data and message frames are not processed
									// while SENDING. A data frame repeating the last accepted
									// number is acknowledged again, using recvFrameNumber + 1.
									BluetoothLogger.debug(TAG, "received data or message in sending state");
									if ((recvCommData.getType() == 'D') && (lastRecvFrameNumber == recvCommData.getLength())) {
										Frame sendACKCommData = new Frame((byte) 'A', null);
										int temFramNum = FrameUtil.getSendFrameNumber();
										FrameUtil.setSendFrameNumber((short) (recvFrameNumber + 1));
										exchangeData3(sendACKCommData);
										FrameUtil.setSendFrameNumber((short) temFramNum);
									}
								}
								BluetoothDownloader.this.frameLock.unlock();
								break;
							// RECEIVING covers the reply awaited after an ACK, or a frame that
							// arrived while the link was idle.
							case STATE_RECEIVING:
								if (recvCommData == null){BluetoothLogger.debug(TAG,"recvCommData==null in ctrl thread");}
								if (recvCommData.getPayload() == null) {BluetoothLogger.debug(TAG,"recvCommData.getData()==null in ctrl thread");}

								BluetoothLogger.debug(TAG, "SUCCESS STATE_RECVING");
								recvFrameNumber = recvCommData.getLength();
								BluetoothLogger.debug(TAG,"SUCCESS STATE_RECVING,FrameNum= " + recvFrameNumber);
								// ACK, NAK and parameter frames are dropped. If the link was idle
								// before this frame, it goes back to CONNECTED.
								if ((recvCommData.getType() == 'A')|| (recvCommData.getType() == 'N') || (recvCommData.getType() == 'P')) {
									BluetoothLogger.debug(TAG, "COMMAND/NAK/PARAMATER ABANDON");
									if (lastStateConnected) {
										BluetoothLogger.debug(TAG, "lastStateIsConnected=true,set it false--1");
										lastStateConnected = false;
										setState(STATE_CONNECTED);
									}
									BluetoothDownloader.this.frameLock.unlock();
								} else if (recvCommData.getType() == 'D') {
									if (lastStateConnected) {
										BluetoothLogger.debug(TAG,"lastStateIsConnected=true,set it false--2");
										lastStateConnected = false;
									}
									// Data frame: its payload is kept in rxBuffer (first 512
									// bytes) when downloading. It is acknowledged after
									// FrameUtil's send number is set to its number plus 1. A
									// repeat of the last number is only acknowledged and the link
									// reset. A new number also cancels dataTimer and ends the
									// download wait with DOWNLOAD_RECEIVE.
									byte[] recvBinaryData = new byte[recvCommData.getPayload().size()];
									for (int i = 0; i < recvCommData.getPayload().size(); i++) {
										recvBinaryData[i] = recvCommData.getPayload().get(i);
										if (downloading && i < rxBuffer.length) {
											rxBuffer[i] = recvCommData.getPayload().get(i);
										}
									}

									Frame sendACKCommData = new Frame((byte) 'A', null);
									int temFramNum = FrameUtil.getSendFrameNumber();
									FrameUtil.setSendFrameNumber((short) (recvFrameNumber+1));
									exchangeData3(sendACKCommData);
									FrameUtil.setSendFrameNumber((short) temFramNum);
									if (recvFrameNumber == lastRecvFrameNumber) {
										BluetoothLogger.debug(TAG, "received same fram,but we have received it last time,abandon it now");
										resetAfterReply();
										BluetoothDownloader.this.frameLock.unlock();
									} else {
										lastRecvFrameNumber = recvFrameNumber;
										resetAfterReply();
										if (dataTimer != null) {
											dataTimer.cancel();
											dataTimer = null;
										}
										// frameLock is released before downloadCondition opens, so
										// the woken downloader can take it in its next sendFrames
										// without waiting on this handler.
										BluetoothDownloader.this.frameLock.unlock();
										BluetoothLogger.debug(TAG,"downloadFlag=" + downloading + ",commMode=" + commMode );
										if (downloading) {
											bytesReceived = recvBinaryData.length;
											downloadState = DownloadState.DOWNLOAD_RECEIVE;
											downloadCondition.open();
											BluetoothLogger.debug(TAG, "mDownLoadCondition open--3");
										}
									}
								} else if (recvCommData.getType() == 'M') {
									if (lastStateConnected) {
										BluetoothLogger.debug(TAG, "lastStateIsConnected=true,set it false--3");
										lastStateConnected = false;
									}

									byte[] recvBinaryData = new byte[recvCommData.getPayload().size()];
									for (int i = 0; i < recvCommData.getPayload().size(); i++) {
										recvBinaryData[i] = recvCommData.getPayload().get(i);
									}
									// A message frame during a download is treated as a refusal:
									// timers stop, the link resets and the download fails with
									// DOWNLOAD_ERROR_DEVICE_REFUSED.
									if (downloading) {
										if (ackTimer != null) {
											ackTimer.cancel();ackTimer = null;
										}
										if (dataTimer != null) {
											dataTimer.cancel();dataTimer = null;
										}
										resetAfterReply();
										BluetoothDownloader.this.frameLock.unlock();
										downloadState = DownloadState.DOWNLOAD_ERROR;
										downloadCondition.open();
										BluetoothLogger.debug(TAG, "mDownLoadCondition open--333");
										Thread mDownLoadThreadRecvError = new Thread() {
											@Override
											public void run() {
												if (downloadCallback != null) {
													downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_DEVICE_REFUSED);
												}
											}
										};
										mDownLoadThreadRecvError.start();
									} else {
										BluetoothDownloader.this.frameLock.unlock();
									}
								} else {
									// Any other frame type, S or C being the remaining types
									// unpackBytes accepts, also ends a download with
									// DOWNLOAD_ERROR_DEVICE_REFUSED.
									if (lastStateConnected) {
										BluetoothLogger.debug(TAG,"lastStateIsConnected=true,set it false--4");
										lastStateConnected = false;
									}
									if (ackTimer != null) {ackTimer.cancel();ackTimer = null;}
									if (dataTimer != null) {dataTimer.cancel();dataTimer = null;}
									resetAfterReply();
									BluetoothDownloader.this.frameLock.unlock();
									if (downloading) {
										downloadState = DownloadState.DOWNLOAD_ERROR;
										downloadCondition.open();
										BluetoothLogger.debug(TAG, "mDownLoadCondition open--4");
										Thread mDownLoadThreadCmdError = new Thread() {
											@Override
											public void run() {
												if (downloadCallback != null) {
													downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_DEVICE_REFUSED);
												}
											}
										};
										mDownLoadThreadCmdError.start();
									}
								}
								break;
							default:
								break;
							}
							break;
						// Disconnect, posted by ExchangeThread.write on an IOException. In
						// CONNECTED, SENDING or RECEIVING with the device open, it closes the
						// exchange thread, drops both handlers, and quits the unpack Looper and
						// then its own, so no later event is handled. Only the SENDING branch
						// opens sendCondition. downloadCondition is not opened here, so a waiting
						// download returns once its 10 s bound passes.
						case 20:
							BluetoothLogger.error(TAG, "ctrl thread--disconnect,deviceState=" + BluetoothDownloader.this.getState());
							deviceState = BluetoothDownloader.this.getState();
							switch (deviceState) {
							case STATE_CLOSED:
							    BluetoothDownloader.this.disconnectReason=0;
							    BluetoothDownloader.this.frameLock.unlock();
								break;
							// CONNECTING: a connect wait is released by opening connectCondition
							// with connected left false.
							case STATE_CONNECTING:
							    BluetoothDownloader.this.connected = false;
							    BluetoothDownloader.this.frameLock.unlock();
							    BluetoothDownloader.this.connectCondition.open();
							    BluetoothDownloader.this.disconnectReason=1;
								break;
							case STATE_CONNECTED:
								if (!deviceOpen) {
								    BluetoothLogger.error(TAG, "already closed device");
								    BluetoothDownloader.this.frameLock.unlock();
									break;
								}
								if (connectThread != null) {
									connectThread.cancelConnect();
									connectThread = null;
								}
								if (BluetoothDownloader.this.exchangeThread != null) {
								    BluetoothDownloader.this.exchangeThread.close();
								    BluetoothDownloader.this.exchangeThread = null;
								}
								ctrlHandler = null;
								BluetoothDownloader.this.ctrlThread = null;
								if (BluetoothDownloader.this.unpackHandler != null) {
								    BluetoothDownloader.this.unpackHandler.removeMessages(0);
								    BluetoothDownloader.this.unpackHandler.getLooper().quit();
								    BluetoothDownloader.this.unpackHandler = null;
								    BluetoothDownloader.this.unpackThread = null;
								}
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								getLooper().quit();
								BluetoothDownloader.this.disconnectReason=2;
								BluetoothDownloader.this.frameLock.unlock();
								break;
							case STATE_SENDING:
								if (!deviceOpen) {
									BluetoothLogger.error(TAG, "already closed device");
									BluetoothDownloader.this.frameLock.unlock();
									break;
								}
								if (connectThread != null) {
									connectThread.cancelConnect();
									connectThread = null;
								}

								if (exchangeThread != null) {
									exchangeThread.close();
									exchangeThread = null;
								}
								ctrlHandler = null;
								ctrlThread = null;
								if (BluetoothDownloader.this.unpackHandler != null) {
								    BluetoothDownloader.this.unpackHandler.removeMessages(0);
								    BluetoothDownloader.this.unpackHandler.getLooper().quit();
								    BluetoothDownloader.this.unpackHandler = null;
								    BluetoothDownloader.this.unpackThread = null;
								}
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								BluetoothLogger.debug(TAG, "send open 7");
								sendCondition.open();
								getLooper().quit();
								BluetoothDownloader.this.frameLock.unlock();
								BluetoothDownloader.this.disconnectReason=3;
								break;
							case STATE_RECEIVING:
								if (!deviceOpen) {
								    BluetoothLogger.error(TAG, "already closed device");
								    BluetoothDownloader.this.frameLock.unlock();
									break;
								}
								if (connectThread != null) {
									connectThread.cancelConnect();
									connectThread = null;
								}
								if (exchangeThread != null) {
									exchangeThread.close();
									exchangeThread = null;
								}
								ctrlHandler = null;
								ctrlThread = null;
								if (BluetoothDownloader.this.unpackHandler != null) {
								    BluetoothDownloader.this.unpackHandler.removeMessages(0);
								    BluetoothDownloader.this.unpackHandler.getLooper().quit();
								    BluetoothDownloader.this.unpackHandler = null;
								    BluetoothDownloader.this.unpackThread = null;
								}
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								getLooper().quit();
								BluetoothDownloader.this.frameLock.unlock();
								BluetoothDownloader.this.disconnectReason=4;
								break;
							default:
								break;
							}
							break;
						// Error events, handled by link state: 5 for ACK timeout, 7 for a parse
						// error, 14 for data timeout.
						default:
							ErrorCode ec = new ErrorCode(8, "Unknown Error, call closeResource and open device again.");
							ec.setCode(mesg.arg1);
							ec.setMessageFromCode(mesg.arg1);
							int frameNum;
							// Parse error: the parser returns to STX and every buffered byte,
							// including any that followed the bad frame, is dropped. Without this,
							// the offending byte would stay at the head of rawData and fail again.
							// frameLock is released first because unpackBytes takes frameLock
							// while holding unpackLock, and taking the two in the opposite order
							// here could deadlock.
							if (mesg.arg1 == 7) {
								BluetoothLogger.error(TAG, "ctrlThead--FRAMEFORMAT ERROR,code=" + mesg.arg1);
								BluetoothDownloader.this.frameLock.unlock();
								synchronized (unpackLock) {
									unpackState=UnpackState.STX;
									rawData.clear();
									frameData.clear();
									// The number the bad frame carried, stored through setLength
									// in unpackBytes, is kept for the NAK.
									frameNum=BluetoothDownloader.this.frame.getLength();
									BluetoothLogger.error(TAG, "ctrlThead--FRAMEFORMAT ERROR,frameNum =" + frameNum);
									BluetoothDownloader.this.frame = new Packet();
									BluetoothDownloader.this.lrc=0;
								}
								BluetoothDownloader.this.frameLock.lock();
							} else {
								frameNum = 0;
							}

							BluetoothLogger.warn(TAG,"DeviceState=" + BluetoothDownloader.this.getState());
							deviceState = BluetoothDownloader.this.getState();
							switch (deviceState) {
							case STATE_CLOSED:
							    BluetoothDownloader.this.frameLock.unlock();
								break;
							case STATE_CONNECTING:
							    BluetoothDownloader.this.frameLock.unlock();
								break;
							case STATE_CONNECTED:
								// Idle link: a parse error with an LRC fault is answered with a
								// NAK numbered one past the bad frame. Other errors stop the ACK
								// timer and fail a running download without a callback.
								if (mesg.arg1 == 7) {
									BluetoothLogger.debug(TAG,"STATE_CONNECTED--lrcError=" + lrcError);
									if (lrcError) {
										BluetoothLogger.debug(TAG, "STATE_CONNECTED--LRC ERROR,send NAK");
										Frame sendNAKCommData = new Frame((byte) 'N',null);
										int temFramNum = FrameUtil.getSendFrameNumber();
										frameNum = frameNum + 1;
										FrameUtil.setSendFrameNumber((short) frameNum);
										exchangeData3(sendNAKCommData);
										FrameUtil.setSendFrameNumber((short) temFramNum);
										lrcError = false;
									}
									BluetoothDownloader.this.frameLock.unlock();
									break;
								}
								if (ackTimer != null) {ackTimer.cancel();ackTimer = null;}
								BluetoothDownloader.this.frameLock.unlock();
								if (downloading) {
									downloadState = DownloadState.DOWNLOAD_ERROR;
									downloadCondition.open();
									BluetoothLogger.debug(TAG, "mDownLoadCondition open--9");
								}
								break;
							// SENDING: any error event, including a parse error, counts in
							// nakCount as a failed attempt. The stored frame is resent with the
							// send number stepped back by 8, up to three times. After that the
							// download fails with DOWNLOAD_ERROR_RESEND_LIMIT.
							case STATE_SENDING:
								if(mesg.arg1 == 14){BluetoothLogger.debug(TAG, "wait data timeout--state=STATE_SENDING");}
								if (nakCount >= BluetoothDownloader.MAX_RETRY_COUNT) {
									resetAfterReply();
									BluetoothLogger.debug(TAG, "STATE_SEND-reconnect--send reach max 2");
									sendCondition.open();
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									if (dataTimer != null) {
										dataTimer.cancel();
										dataTimer = null;
									}
									BluetoothLogger.error(TAG, "reconnect--send reach max 2, set STATE_DISCONNECT");
									if (downloading) {
										downloadState = DownloadState.DOWNLOAD_ERROR;
										downloadCondition.open();
										BluetoothLogger.debug(TAG, "mDownLoadCondition open--11");
										Thread mDownLoadThreadDLError = new Thread() {
											@Override
											public void run() {
												if (downloadCallback != null) {
													downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_RESEND_LIMIT);
												}
											}
										};
										mDownLoadThreadDLError.start();
									}
								} else {
									BluetoothLogger.error(TAG, "timeout, resend data");
									int temFramNum = FrameUtil.getSendFrameNumber();
									FrameUtil.setSendFrameNumber((short) (temFramNum - 8));
									BluetoothLogger.error(TAG,"resend data framNumber=" + FrameUtil.getSendFrameNumber());
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}

									ackTimer = new Timer();
									ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeoutMs);
									exchangeData3(BluetoothDownloader.this.sendData);
									FrameUtil.setSendFrameNumber((short) temFramNum);
									nakCount++;
								}
								BluetoothDownloader.this.frameLock.unlock();
								break;
							// RECEIVING: an LRC fault is answered with a NAK, as when idle. A data
							// timeout sets DOWNLOAD_TIMEOUT and reports
							// DOWNLOAD_ERROR_HANDSHAKE_TIMEOUT. Any other error sets
							// DOWNLOAD_ERROR and reports DOWNLOAD_ERROR_COMM.
							case STATE_RECEIVING:
								if (mesg.arg1 == 7) {
									BluetoothLogger.debug(TAG, "STATE_RECVING--lrcError=" + lrcError);
									if (lrcError) {
										BluetoothLogger.debug(TAG, "STATE_RECVING--LRC ERROR,send NAK");
										Frame sendNAKCommData = new Frame((byte) 'N',null);
										int temFramNum = FrameUtil.getSendFrameNumber();
										frameNum = frameNum + 1;
										FrameUtil.setSendFrameNumber((short) frameNum);
										exchangeData3(sendNAKCommData);
										FrameUtil.setSendFrameNumber((short) temFramNum);

										lrcError=false;
									}
									BluetoothDownloader.this.frameLock.unlock();
									break;
								}
								resetAfterReply();
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								if (dataTimer != null) {
									dataTimer.cancel();
									dataTimer = null;
								}
								BluetoothDownloader.this.frameLock.unlock();
								if (mesg.arg1 == 14) {
									BluetoothLogger.debug(TAG, "wait data timeout--state=STATE_RECVING");
									if (downloading) {
										downloadState = DownloadState.DOWNLOAD_TIMEOUT;
										downloadCondition.open();
										BluetoothLogger.debug(TAG, "mDownLoadCondition open--12");
										Thread mDownLoadThreadDLError = new Thread() {
											@Override
											public void run() {
												if (downloadCallback != null) {
													BluetoothLogger.debug(TAG, "call download callback--DOWNLOAD_ERROR_HANDSHARK_TIMEOUT");
													downloadCallback
															.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_HANDSHAKE_TIMEOUT);
												} else {
													BluetoothLogger.debug(TAG, "dlCallback==null");
												}
											}
										};
										mDownLoadThreadDLError.start();
									}
									break;
								}
								if (downloading) {
									downloadState = DownloadState.DOWNLOAD_ERROR;
									downloadCondition.open();
									BluetoothLogger.debug(TAG, "mDownLoadCondition open--13");
									Thread mDownLoadThreadDLError = new Thread() {
										@Override
										public void run() {
											if (downloadCallback != null) {
												downloadCallback.onDownloadError(BluetoothDownloader.DOWNLOAD_ERROR_COMM);
											}
										}
									};
									mDownLoadThreadDLError.start();
								}
								break;
							default:
								break;
							}
							break;
					}
				}
			};

			Looper.loop();
		}
	}
	/**
	 * Appends size bytes of data and consumes them one field at a time, keeping partial frames
	 * across calls. A finished frame becomes a Frame whose setLength holds the frame number,
	 * posted to the control handler with arg1 0. On a bad STX, type, length or ETX it throws
	 * BluetoothException with the bad byte still unconsumed; recovery is the control thread's arg1
	 * 7 reset.
	 */
	public void unpackBytes(byte[] data, int size) throws BluetoothException {
		synchronized (unpackLock) {
			for (int i = 0; i < size; i++) {
				rawData.add(data[i]);
			}
			BluetoothLogger.debug(TAG, "UnPackBluetoothFrame, rawDataList.size=" + rawData.size()+ ",curUnpackState=" + unpackState);
			while (rawData.size() != 0) {
				switch (unpackState) {
				case STX:
					BluetoothLogger.debug(TAG, "STX");
					if (rawData.get(0) != BluetoothDownloader.FRAME_START) {
						BluetoothLogger.debug(TAG, "STX is wrong!");
						BluetoothException be = new BluetoothException("STX is wrong!");
						be.setErrorType(BluetoothDownloader.FRAME_ERROR_STX);
						throw be;
					}
					frame.setStartByte(rawData.get(0));
					rawData.remove(0);
					unpackState = UnpackState.FRAMETYPE;
					break;
				case FRAMETYPE:
					BluetoothLogger.debug(TAG, "FRAMETYPE");
					BluetoothLogger.debug(TAG, "FRAMETYPE=" + rawData.get(0));
					if (rawData.get(0) == 'P'|| rawData.get(0) == 'S'|| rawData.get(0) == 'A'|| rawData.get(0) == 'N'|| rawData.get(0) == 'M'|| rawData.get(0) == 'D'|| rawData.get(0) == 'C') {
						lrc ^= rawData.get(0);
						frame.setCommand(rawData.get(0));
						rawData.remove(0); unpackState = UnpackState.FRAMENUMBER_HI;
					} else {
						BluetoothLogger.debug(TAG, "FrameType is wrong!");
						BluetoothException be = new BluetoothException("FrameType is wrong!");
						be.setErrorType(BluetoothDownloader.FRAME_ERROR_TYPE);
						throw be;
					}
					break;
				case FRAMENUMBER_HI:
					BluetoothLogger.debug(TAG, "FRAMENUMBER_HI,FRAMENUMBER_HI=" + (rawData.get(0) & 0x00ff));
					lrc ^= rawData.get(0);
					frameNumber = 0;
					// The & 0xFF00 mask drops the byte's sign extension, so a high byte of 0x80
					// gives 0x8000, not a negative number.
					frameNumber = ((rawData.get(0) << 8) & 0x0000ff00);
					rawData.remove(0);
					unpackState = UnpackState.FRAMENUMBER_LO;
					break;
				case FRAMENUMBER_LO:
					BluetoothLogger.debug(TAG, "FRAMENUMBER_LO,FRAMENUMBER_LO=" + (rawData.get(0) & 0x00ff));
					frameNumber = frameNumber | (rawData.get(0) & 0x000000ff);
					BluetoothLogger.debug(TAG, "RcvFrameNumber=" + frameNumber);
					lrc ^= rawData.get(0);
					rawData.remove(0);
					frame.setLength(frameNumber);
					unpackState = UnpackState.FRAMELENGTH_HI;
					break;
				case FRAMELENGTH_HI:
					BluetoothLogger.debug(TAG, "FRAMELENGTH_HI");
					lrc ^= rawData.get(0);
					frameLength = 0;
					// frameLength is a short, so a high byte of 0x80 or above makes it negative
					// and the length check throws. Accepted payload lengths therefore run from 0
					// to 32767.
					frameLength = (short) (rawData.get(0) << 8);
					rawData.remove(0);
					unpackState = UnpackState.FRAMELENGTH_LO;
					break;
				case FRAMELENGTH_LO:
					BluetoothLogger.debug(TAG, "FRAMELENGTH_LO");
					frameLength = (short) (frameLength | (rawData.get(0) & 0xff));
					BluetoothLogger.debug(TAG, "frameLength=" + frameLength);
					if (frameLength < 0 || frameLength > 65534) {
						BluetoothLogger.debug(TAG, "FrameLength is wrong!");
						BluetoothException be = new BluetoothException("FrameLength is wrong!");
						be.setErrorType(BluetoothDownloader.FRAME_ERROR_LENGTH);
						throw be;
					}
					lrc ^= rawData.get(0);
					rawData.remove(0);
					// The payload length is stored through setSequence and read back with
					// getSequence in FRAMEDATA.
					frame.setSequence(frameLength);
					unpackState = UnpackState.FRAMEDATA;
					break;
				case FRAMEDATA:
					// One payload byte is taken per loop turn. A zero-length payload passes
					// straight to FRAMELRC once any byte is buffered.
					if (frameData.size() < frame.getSequence()) {
						lrc ^= rawData.get(0);
						frameData.add(rawData.get(0));
						rawData.remove(0);
					}
					if (frameData.size() == frame.getSequence()) {
						BluetoothLogger.debug(TAG, "FRAMEDATA--read all data=" + frameData.size());
						frame.setPayload(frameData);
						unpackState = UnpackState.FRAMELRC;
					}
					break;
				case FRAMELRC:
					BluetoothLogger.debug(TAG, "FRAMELRC");
					// The LRC byte is removed before the compare, so after a mismatch rawData
					// starts at the would-be ETX. lrc is not reset on failure; the control
					// thread's resync does that. lrcError is set under frameLock, the lock the
					// control handler holds when it reads the flag.
					byte compareLRC = rawData.get(0);
					rawData.remove(0);
					BluetoothLogger.debug(TAG, " calcLRC:" + (lrc & 0x0ff)+ " compareLRC:" + (compareLRC & 0x0ff));

					if (lrc != compareLRC) {
						BluetoothException be = new BluetoothException("FrameLRC is wrong! calcLRC:" + (lrc & 0x0ff)+ " compareLRC:" + (compareLRC & 0x0ff));
						frameLock.lock();
						lrcError=true;
						frameLock.unlock();
						be.setErrorType(BluetoothDownloader.FRAME_ERROR_LRC);
						throw be;
					}
					frame.setCheckByte(compareLRC);
					lrc = 0;
					unpackState = UnpackState.FRAMEETX;
					break;
				case FRAMEETX:
					BluetoothLogger.debug(TAG, "FRAMEETX");
					if (rawData.get(0) != BluetoothDownloader.ETX) {
						BluetoothLogger.debug(TAG, "ETX is wrong!");
						BluetoothException be = new BluetoothException("ETX is wrong!");
						be.setErrorType(BluetoothDownloader.FRAME_ERROR_ETX);
						throw be;
					}
					frame.setEndByte(rawData.get(0));
					rawData.remove(0);
					BluetoothLogger.debug(TAG,"rawDataList size=" + rawData.size());
					// The payload is copied into a new list because frameData is cleared and
					// reused for the next frame.
					ArrayList<Byte> payload = new ArrayList<Byte>();
					for (int i = 0; i < frameData.size(); i++) {
						payload.add(frameData.get(i));
					}
					Frame recvCommData = new Frame(frame.getCommand(), payload);
					recvCommData.setLength(frame.getLength());
					frameData.clear();
					unpackState = UnpackState.STX;
					frame = new Packet();
					// Under frameLock, an idle link is moved to RECEIVING and lastStateConnected
					// is set before the post. The handler then treats the frame as a reply instead
					// of ignoring it as it does in CONNECTED.
					frameLock.lock();
					if (ctrlHandler != null) {
						if (getState() == STATE_CONNECTED) {
							setState(STATE_RECEIVING);
							lastStateConnected = true;
						}
						BluetoothLogger.debug(TAG,"UnPackBluetoothFrame-send data handle event");
						Message mesg = ctrlHandler.obtainMessage();
						mesg.arg1 = 0;
						mesg.obj = recvCommData;
						mesg.sendToTarget();
					}
					frameLock.unlock();
					break;
				}
			}
		}
	}
	/**
	 * Runs the unpack Looper. Messages with what 2 carry a byte array for unpackBytes. Any
	 * BluetoothException becomes arg1 7 for the control thread, which resets the parser, and other
	 * what values are ignored.
	 */
	private class UnpackThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			unpackHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					BluetoothLogger.debug(TAG, "UnpackDataThread handleMessage data len=:" + msg.arg1);
					switch (msg.what) {
					case 2:
						byte[] data = (byte[]) msg.obj;
						BluetoothLogger.debug(TAG, "data len=" + data.length);
						try {
							unpackBytes(data, data.length);
						} catch (BluetoothException e) {
							BluetoothLogger.error(TAG, e.toString());
							if (ctrlHandler != null) {
								Message mesg = ctrlHandler.obtainMessage();
								mesg.arg1 = 7;
								mesg.obj = null;
								mesg.sendToTarget();
							}
						}
						break;
					}
				}
			};
			Looper.loop();
		}
	}
	/**
	 * Runs on ackTimer's thread and posts arg1 5. The control handler treats it by link state: it
	 * resends while SENDING and fails a running download otherwise.
	 */
	private class WaitAckTimeoutTask extends TimerTask {
		@Override
		public void run() {
			BluetoothDownloader.this.frameLock.lock();
			if (ctrlHandler != null) {
				BluetoothLogger.debug(TAG, "WaitAckTimeoutTask-send ack timeout error handle event");
				Message mesg = ctrlHandler.obtainMessage();
				mesg.arg1 = 5;
				mesg.obj = null;
				mesg.sendToTarget();
			}
			BluetoothDownloader.this.frameLock.unlock();
		}
	}
	/**
	 * Runs on dataTimer's thread and posts arg1 14. In RECEIVING this becomes DOWNLOAD_TIMEOUT
	 * with DOWNLOAD_ERROR_HANDSHAKE_TIMEOUT; in SENDING it causes a resend.
	 */
	private class WaitDataTimeoutTask extends TimerTask {
        @Override
        public void run() {
            BluetoothDownloader.this.frameLock.lock();
            if (ctrlHandler != null) {
                Message mesg = ctrlHandler.obtainMessage();
                mesg.arg1 = 14;
                mesg.obj = null;
                mesg.sendToTarget();
            }
            BluetoothDownloader.this.frameLock.unlock();
        }
	}
	/**
	 * Connects the given socket on its own thread and reports the result through connected and
	 * connectCondition; cancelConnect closes the socket.
	 */
	private class ConnectThread extends Thread {
		private BluetoothSocket socket;

		@SuppressLint("NewApi")
		public ConnectThread(BluetoothSocket socket) {
			this.socket = socket;
		}

		@Override
		@SuppressLint("NewApi")
		public void run() {
			BluetoothLogger.info(TAG, "BEGIN ConnectThread ");
			boolean connectSuccess = false;
            try {
                if (this.socket == null) {
                    BluetoothLogger.error(TAG, "mmSocket == null--1--");
                } else {
                    // A 3 s pause comes before connect(). Any of the caught exceptions, or a null
                    // socket, counts as a failed connection.
                    Thread.sleep(3000);
                    BluetoothLogger.debug(TAG, "BEGIN mmSocket.connect()");
					this.socket.connect();
                    connectSuccess = true;
                }
            } catch (IOException e) {
                BluetoothLogger.error(TAG,"connect failed--1--IOException--message=" + e.getMessage());
                connectSuccess = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
                BluetoothLogger.error(TAG, "connect failed--1--InterruptedException");
                connectSuccess = false;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                connectSuccess = false;
            } catch (NullPointerException e) {
                e.printStackTrace();
                BluetoothLogger.error(TAG, "connect failed--2--NullPointerException");
                connectSuccess = false;
            }
			// Either way connectCondition is opened, which ends the waiter's block, and connected
			// tells the waiter the result.
			if (!connectSuccess) {
				BluetoothLogger.error(TAG, "connect failed");
				if (connectThread != null) {
					connectThread.cancelConnect();
				}
				connectThread = null;
				connected = false;
				connectCondition.open();
			} else {
				BluetoothLogger.error(TAG, "connect ok");
				connected = true;
				connectCondition.open();
			}
		}
		/**
		 * Closes the socket and drops the reference. It waits up to 1 s for socketLock and unlocks
		 * only if the lock was obtained, since unlocking an unheld ReentrantLock throws.
		 */
		public void cancelConnect() {
            try {
                BluetoothLogger.debug(TAG, "SetupConnectionThread--cancel()");
                boolean shouldUnlockSocketLock = false;
            	try {
                    shouldUnlockSocketLock = socketLock.tryLock(1, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
					shouldUnlockSocketLock = false;
				}
            	BluetoothLogger.debug(TAG,"SetupConnectionThread--cancel()--get socketObjectLock");
				if (this.socket != null) {
					this.socket.close();
                    this.socket = null;
                }
                if (shouldUnlockSocketLock) {
                    socketLock.unlock();
                }
            } catch (IOException e) {
                BluetoothLogger.error(TAG, "unable to close socket,socket during connection failure", e);
            }
        }
    }
	/**
	 * Holds the socket's input and output streams and writes frames to the output; write runs on
	 * whichever thread calls it.
	 */
	private class ExchangeThread extends Thread {
		private final InputStream input;
		private final OutputStream output;
		private BluetoothSocket socket;
		public ExchangeThread(BluetoothSocket socket) {
            BluetoothLogger.debug(TAG, "create ExchangeThread");
			this.socket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;
			// If the streams cannot be obtained they stay null. A later write then throws
			// NullPointerException, which exchangeData3 catches.
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			}
            catch (IOException e) {
                BluetoothLogger.error(TAG, "temp sockets not created", e);
			}
			this.input = tmpIn;
			this.output = tmpOut;
		}
		@Override
		public void run() {
		}
		public void close() {
		}

        /**
         * A failed write posts the disconnect event arg1 20, which the control thread handles by
         * link state.
         */
        public void write(byte[] bytes) {
			try {
				this.output.write(bytes);
            } catch (IOException e) {
                BluetoothLogger.error(TAG, "Exception during write", e);
                if (ctrlHandler != null) {
                    Message mesg = ctrlHandler.obtainMessage();
                    mesg.arg1 = 20;
                    mesg.obj = null;
                    mesg.sendToTarget();
				}
			}
		}
	}
}
