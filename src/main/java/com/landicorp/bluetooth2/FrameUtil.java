/*
 * Packs outgoing frames into STX / type / two-byte number / two-byte length / payload / LRC /
 * end-byte packets and parses received bytes back into frames, under two protocol variants picked
 * by the static commFrameType. All state is static and unsynchronized: the send and receive frame
 * numbers, the sub-packet chunk size, the queue of received ETB sub-packets and the first-frame
 * flag. packFrames, unpackFrame and packBluetoothFrame all read and advance this state, so
 * initFrameState must run before them and callers must keep their order. readBluetoothBytes pulls
 * one raw frame from a stream, and readFrame parses it byte by byte through the FrameStage states.
 * frameBytesToBits, bitsToFrames and bitStringToFrames convert between bytes and an
 * 11-bit-per-byte start/data/parity/stop encoding.
 */
package com.landicorp.bluetooth2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeoutException;

// 帧类型: 'A' ACK, 'N' NAK, 'C' Cancel, 'S' ShutDown, 'D' Data, 'P' Paramater, 'M' Message
// 协议类型: 0 老协议, 1 新协议
public class FrameUtil {

	public static final String TAG = "FRAMEUTIL";
	// //////////////////////////////////////////////////////////////
	// ///////////comFrame PACK TYPE//////////
	// ////////////////////////////////////////////////////////////////
	public static final int RESULT_OK = 0;
	/**
	 * Each new outgoing frame starts at the previous send number plus this step; for example, send
	 * number 0x0010 gives a first packet numbered 0x0018.
	 */
	public static final short FRAME_NUMBER_STEP = 8;

	/**
	 * Negative codes are errors. unpackFrame also returns the literals -2, -5 and -11, which equal
	 * ERR_LENGTH, ERR_ETX and ERR_IGNORABLE, and readFrame puts these values into the exceptions
	 * it throws.
	 */
	public static final int ERR_STX = -1;
	public static final int ERR_LENGTH = -2;
	public static final int ERR_TYPE = -3;
	public static final int ERR_LRC = -4;
	public static final int ERR_ETX = -5;
	/**
	 * unpackFrame returns this instead of the specific error when the frame type is 'M', so a
	 * damaged message frame can be dropped rather than treated as a failure.
	 */
	public static final int ERR_IGNORABLE = -11;
	public static final int ERR_FRAME_NUMBER = -12;
	public static final int ERR_PROTOCOL = -13;
	public static final int ERR_UNKNOWN = -14;

	/**
	 * unpackFrame returns this when an ETB sub-packet has been accepted and queued and more
	 * sub-packets are expected.
	 */
	public static final int RESULT_CONTINUE = 1;
	public static final int RESULT_PENDING = 11;        /* 接收数据帧缺帧  */
	public static final int RESULT_DUPLICATE = 12;
	// ////////////////////////////////////////////////////////////////
	// ///////////Bluetooth UNPACK TYPE///////////
	// ////////////////////////////////////////////////////////////////
	public static final int ERR_BIT_LENGTH = -6;
	/**
	 * These codes come from bitsToFrames and bitStringToFrames; ERR_MESSAGE_IGNORED has the same
	 * value as ERR_IGNORABLE.
	 */
	public static final int ERR_BIT_CHAR = -7;
	public static final int ERR_START_BIT = -8;
	public static final int ERR_PARITY = -9;
	public static final int ERR_STOP_BIT = -10;
	public static final int ERR_MESSAGE_IGNORED = -11;

	private static final byte STX = 0x02;
	private static final byte ETX = 0x03; // 单包结尾
	private static final byte ETB = 0x17; // 多包结尾

	/**
	 * packFrames uses this as the largest number of payload bytes in one new-protocol sub-packet,
	 * not as a time; it must be above zero whenever a payload is non-empty.
	 */
	private static int frameTimeout = 0;
	/**
	 * Holds a 16-bit unsigned value, because setSendFrameNumber masks it with 0xFFFF.
	 */
	private static int sendFrameNumber = 0;

	/**
	 * In the new protocol, the number that the next incoming data packet must carry; it is also
	 * masked to 16 bits.
	 */
	private static int recvFrameNumber = 0;
	/**
	 * 0 selects the old protocol and 1 the new one. Any other value makes packFrames return null
	 * and unpackFrame return ERR_PROTOCOL.
	 */
	private static byte commFrameType = 0;

	/**
	 * Rebuilt by initFrameState as ten 0x05 bytes and attached as trailing data to every packet
	 * packFrames builds; it stays empty until initFrameState has run.
	 */
	private static final List<Byte> syncPadding = new ArrayList<Byte>();
	/**
	 * ETB sub-packets that unpackFrame has accepted wait here until the closing ETX packet. They
	 * are cleared when an ETX packet passes its LRC, and by old-protocol packFrames for any type
	 * other than ACK/NAK.
	 */
	private static Queue<Packet> frameQueue = new LinkedList<Packet>();
	/**
	 * While true, the new protocol accepts a data packet of any number; it is cleared once the
	 * first 'D' packet is accepted and set again by resetFrameState.
	 */
	private static boolean firstFrame = true;
	/**
	 * Records the number of the first accepted data packet.
	 */
	private static int firstFrameNumber = 0;

	/**
	 * Sets the chunk size, both frame numbers and the protocol type, and rebuilds the padding. It
	 * leaves firstFrame and frameQueue unchanged, so resetFrameState is a separate call.
	 */
	public static void initFrameState(int _timeout, short sendFrameNum,
									  short recvFrameNum, byte _commFrameType) {
		FrameUtil.setFrameTimeout(_timeout);
		FrameUtil.setSendFrameNumber(sendFrameNum);
		FrameUtil.setRecvFrameNumber(recvFrameNum);
		FrameUtil.setCommFrameType(_commFrameType);
		syncPadding.clear();
		for (int i = 0; i < 10; i++) {
			syncPadding.add((byte) 0x05);
		}
	}

	public static void setCommFrameType(byte _commFrameType) {
		commFrameType = _commFrameType;
	}

	public static byte getCommFrameType() {
		return commFrameType;
	}

	public static void setFrameTimeout(int value) {
		frameTimeout = value;
	}

	public static int getFrameTimeout() {
		return frameTimeout;
	}

	public static int getSendFrameNumber() {
		return sendFrameNumber;
	}

	public static void setSendFrameNumber(short sendFrameNum) {
		// The short is widened and masked, so a negative value maps into 0..65535; for example,
		// (short) -1 is stored as 65535.
		sendFrameNumber = 0xFFFF & (int) sendFrameNum;
	}

	public static int getRecvFrameNumber() {
		return recvFrameNumber;
	}

	private static void setRecvFrameNumber(short recvFrameNum) {
		recvFrameNumber = 0xFFFF & (int) recvFrameNum;
	}

	/**
	 * Resets only the first-frame tracking; the frame numbers and the sub-packet queue keep their
	 * values.
	 */
	public static void resetFrameState() {
		firstFrame = true;
		firstFrameNumber = 0;
	}

	public static boolean isFirstFrame() {
		return firstFrame;
	}

	/**
	 * Packs a frame into a list of packets.
	 *
	 * @param frame frame to pack
	 * @return packet list, or null if the frame can not be packed
	 */

	public static List<Packet> packFrames(Frame frame) {

		// The old protocol always yields exactly one packet, the new protocol one or more, and any
		// other protocol value returns null.
		List<Packet> packList = null;
		// 如果为老协议数据帧
		if (FrameUtil.getCommFrameType() == 0) {

			BluetoothLogger.verbose("FrameUtil", "old protocol");
			packList = new ArrayList<Packet>();
			short dataLen;
			// 计算帧长度
			byte frameType = frame.getType();
			if (frameType == 'D') {
				// The length is the payload size cast to short, so sizes above 32767 wrap to
				// negative values.
				dataLen = frame.getPayload() != null ? (short) frame
						.getPayload().size() : 0;
				BluetoothLogger.debug(TAG, "PackFrame Data Lenght=" + dataLen);
			} else if (frameType == 'S') {
				// Shutdown, Cancel, ACK and NAK frames must carry a null payload; otherwise the
				// method returns null without building a packet.
				BluetoothLogger.debug(TAG, "PackFrame ShutDown");
				dataLen = 0;
				if (frame.getPayload() != null) {
					BluetoothLogger.error(TAG, "Data and type not match");
					return null;
				}
			} else if (frameType == 'C') {
				BluetoothLogger.debug(TAG, "PackFrame Cancel");
				dataLen = 0;
				if (frame.getPayload() != null) {
					BluetoothLogger.error(TAG, "Data and type not match");
					return null;
				}
			}
			// ACK为指令
			else if (frameType == 'A'
					|| frameType == 'N') {
				BluetoothLogger.debug(TAG, "PackFrame Command");
				dataLen = 0;
				if (frame.getPayload() != null) {
					BluetoothLogger.error(TAG, "Data and type not match");
					return null;
				}
			}  else if (frameType == 'P') {
				dataLen = frame.getPayload() != null ? (short) frame
						.getPayload().size() : 0;
				BluetoothLogger.debug(TAG, "PackFrame Paramater Length=" + dataLen);
			} else {
				dataLen = 0;
			}

			// 非指令类则清除帧缓存
			if (frameType != 'A'
					&& frameType != 'N') {
				// Skipping ACK/NAK here lets them be sent in the middle of a transfer without
				// discarding queued sub-packets.
				BluetoothLogger.error("LRC", "Clear Frame Queue");
				frameQueue.clear();
			}

			Packet packet = new Packet();
			packet.setStartByte(STX);
			packet.setCommand(frameType);
			// The old protocol fixes the number field at 0x5A5A and puts the data length in the
			// sequence field.
			packet.setLength(0x5A5A);
			packet.setSequence(dataLen);
			byte LRC = 0;
			LRC ^= frameType;
			// The two 0x5A XORs cancel, so the LRC is type ^ length-high ^ length-low ^ each
			// payload byte; for example, an 'A' frame (0x41) with length 0 has LRC 0x41.
			LRC ^= (byte) (0x5A);
			LRC ^= 0x5A;
			LRC ^= (byte) ((dataLen >> 8) & 0xFF);
			LRC ^= (byte) (dataLen & 0xFF);
			packet.setPayload(frame.getPayload());
			if (frame.getPayload() != null) {
				for (int index = 0; index < frame.getPayload().size(); index++) {
					LRC ^= frame.getPayload().get(index);
				}
			}
			packet.setCheckByte(LRC);
			packet.setEndByte(ETX);
			packet.setTrailingData(syncPadding);
			packList.add(packet);

		} // 如果为新协议数据帧
		else if (FrameUtil.getCommFrameType() == 1) {

			BluetoothLogger.verbose("FrameUtil", "new protocol");
			packList = new ArrayList<Packet>();
			short dataLen;
			// 计算帧长度
			byte type = frame.getType();

			short firstFrameNum = 0;
			// Reserves a new starting number by adding the step and storing the result. The
			// arithmetic is done in short, so 0xFFF8 + 8 wraps to 0 after masking.
			firstFrameNum = (short) FrameUtil.getSendFrameNumber();
			firstFrameNum += FRAME_NUMBER_STEP;
			// 更新帧号
			FrameUtil.setSendFrameNumber(firstFrameNum);
			BluetoothLogger.error("LRC", "firstFrameNum = " + firstFrameNum);

			if (type == 'D') {
				dataLen = frame.getPayload() != null ? (short) frame
						.getPayload().size() : 0;
				BluetoothLogger
						.debug(TAG, "PackFrame DATA Length=" + dataLen);
			} else if (type == 'S') {
				BluetoothLogger.info("LRC", "++ sendFrameNum(S) = "
						+ getSendFrameNumber());
				BluetoothLogger.debug(TAG, "PackFrame ShutDown");
				dataLen = 0;
			} else if (type == 'C') {
				BluetoothLogger.info("LRC", "++ sendFrameNum(C) = "
						+ getSendFrameNumber());
				BluetoothLogger.debug(TAG, "PackFrame Cancel");
				dataLen = 0;
			} else if (type == 'P') {

				dataLen = frame.getPayload() != null ? (short) frame
						.getPayload().size() : 0;
				BluetoothLogger.debug(TAG, "PackFrame Paramater Lenght=" + dataLen);
			} else if (type == 'A'
					|| type == 'N') {
				BluetoothLogger.error("LRC", "=============ACK/NAK=============");
				// ack/nak沿用接收帧号
				firstFrameNum = (short) FrameUtil.getRecvFrameNumber();
				dataLen = 0;
				BluetoothLogger.debug(TAG, "PackFrame Command");
			} else {
				// An unknown type returns null after the send number has already moved by the
				// step.
				return null;
			}

			byte LRC = 0;

			int remainderLen = dataLen;
			int preDataLenth = 0;
			int frameNum = firstFrameNum;

			BluetoothLogger.debug(TAG, "before pack data remainderLen:"
					+ remainderLen);
			// 数据包处理
			do {
				// The do-while runs at least once, so a frame with no payload still gives one
				// packet with a null payload. For example, a 300-byte payload with a chunk size of
				// 128 gives chunks of 128, 128 and 44 bytes.
				List<Byte> data = null;
				if (remainderLen > 0) {
					if (remainderLen - FrameUtil.getFrameTimeout() >= 0) {
						// subList returns views backed by the frame's payload, so each packet
						// shares those bytes rather than owning a separate copy.
						data = frame.getPayload().subList(preDataLenth,
								preDataLenth + FrameUtil.getFrameTimeout());
						preDataLenth += data.size();
					} else {
						data = frame.getPayload().subList(preDataLenth,
								preDataLenth + remainderLen);
						preDataLenth += data.size();
					}
					remainderLen -= data.size();
				}
				BluetoothLogger.debug(TAG, "remainder data length:"
						+ remainderLen);

				Packet packet = new Packet();
				packet.setStartByte(STX);
				packet.setCommand(type);
				// Consecutive sub-packets carry consecutive numbers in the length field: first,
				// first+1, first+2 and so on.
				packet.setLength(frameNum++);

				if (data != null) {
					packet.setSequence((short) data.size());
				} else {
					packet.setSequence((short) 0);
				}

				packet.setPayload((List<Byte>) data);
				// Every sub-packet ends with ETB for now; after the loop the last one is switched
				// to ETX.
				packet.setEndByte(ETB);
				packet.setTrailingData(syncPadding);

				// LRC
				BluetoothLogger.debug("LRC", "======SUB LRC=====");
				// The per-sub-packet LRC covers the type, this packet's number, its chunk length
				// and its chunk bytes; unpackFrame checks this form on each ETB packet.
				LRC = 0;
				LRC ^= packet.getCommand();
				BluetoothLogger.debug("LRC", "LRC ^ Type:" + type + " LRC ="
						+ LRC);

				LRC ^= (byte) ((packet.getLength() >> 8) & 0xFF);
				BluetoothLogger.debug("LRC", "LRC ^ Num:"
						+ (byte) ((packet.getLength() >> 8) & 0xFF) + " LRC ="
						+ LRC);

				LRC ^= (byte) ((packet.getLength()) & 0xFF);
				BluetoothLogger.debug("LRC", "LRC ^ Num:"
						+ (byte) ((packet.getLength()) & 0xFF) + " LRC ="
						+ LRC);

				LRC ^= (byte) ((packet.getSequence() >> 8) & 0xFF);
				BluetoothLogger.debug("LRC", "LRC ^ Type:"
						+ (byte) ((packet.getSequence() >> 8) & 0xFF)
						+ " LRC =" + LRC);

				LRC ^= (byte) ((packet.getSequence()) & 0xFF);
				BluetoothLogger.debug("LRC", "LRC ^ Type:"
						+ (byte) ((packet.getSequence()) & 0xFF) + " LRC ="
						+ LRC);

				if (packet.getPayload() != null) {
					BluetoothLogger.verbose("FRAMEUTIL",
							"commFrame:byteSize = [" + packet.getPayload().size()
									+ "]");
					for (int index = 0; index < packet.getPayload().size(); index++) {
						LRC ^= packet.getPayload().get(index);
					}
				}
				BluetoothLogger.debug("LRC", "LRC = " + LRC);
				packet.setCheckByte(LRC);

				BluetoothLogger.error("FRAMEUTIL", "send framNumber:"
						+ getSendFrameNumber() + " except receive framNumber:"
						+ (byte) (getSendFrameNumber() + 1));
				packList.add(packet);
			} while (remainderLen > 0);

			// Marks the final packet as the end of the frame.
			packList.get(packList.size() - 1).setEndByte(ETX);
			// The ACK carries the last sub-packet number plus one, so the send number moves to the
			// last sub-packet.
			FrameUtil.setSendFrameNumber((short) (FrameUtil.getSendFrameNumber() + packList.size() - 1));
			// The last packet's check byte is replaced by a whole-frame LRC over the type, the
			// first packet's number, the total length and every payload byte. unpackFrame rebuilds
			// the same value from its queue when the ETX packet arrives. For a single packet the
			// two forms give the same value.
			LRC = 0;
			BluetoothLogger.debug("LRC", "======LRC=====");
			LRC ^= type;
			BluetoothLogger.debug("LRC", "LRC ^ " + type + " LRC =" + LRC);

			LRC ^= (byte) ((firstFrameNum >> 8) & 0xFF);
			BluetoothLogger.debug("LRC", "LRC ^ framNumber:"
					+ (byte) ((firstFrameNum >> 8) & 0xFF) + " LRC ="
					+ LRC);

			LRC ^= (byte) ((firstFrameNum) & 0xFF);
			BluetoothLogger.debug("LRC", "LRC ^ framNumber:"
					+ (byte) ((firstFrameNum) & 0xFF) + " LRC ="
					+ LRC);

			LRC ^= (byte) ((dataLen >> 8) & 0xFF);
			BluetoothLogger.debug("LRC", "LRC ^ len:"
					+ (byte) ((dataLen >> 8) & 0xFF) + " LRC ="
					+ LRC);

			LRC ^= (byte) ((dataLen) & 0xFF);
			BluetoothLogger.debug("LRC", "LRC ^len:"
					+ (byte) ((dataLen) & 0xFF) + " LRC ="
					+ LRC);

			// The payload is non-null whenever dataLen is above zero, because dataLen was taken
			// from its size.
			for (int index = 0; index < dataLen; index++) {
				LRC ^= frame.getPayload().get(index);
			}
			BluetoothLogger.debug("LRC", "LRC = " + LRC);
			packList.get(packList.size() - 1).setCheckByte(LRC);

		} // 未定义
		else {
			packList = null;
		}
		return packList;
	}

	/**
	 * Unpacks received bytes into a frame.
	 *
	 * @param fromPlain received bytes
	 * @param toFrame   frame that receives the type and payload
	 * @return 0 / 1 / 11 on success, otherwise -1 / -2 / -3 / -4 / -5 / -11 / -12 / -13
	 */
	public static int unpackFrame(List<Byte> fromPlain, Frame toFrame) {

		// 老帧协议
		if (FrameUtil.getCommFrameType() == 0) {
			// The old layout is STX, type, number high/low, length high/low, payload, LRC, ETX, so
			// a whole frame takes length + 8 bytes.
			if (fromPlain.size() < 2) {
				return -2;
			}
			// Verify if STX is right
			if (STX != fromPlain.get(0)) {
				return -1;
			}
			byte type = fromPlain.get(1);
			if ('D' != type
					&& 'P' != type
					&& 'A' != type
					&& 'C' != type
					&& 'S' != type
					&& 'M' != type
					&& 'N' != type) {
				return -3;
			}

			byte fromPlainBytesLRCCalc = 0;
			fromPlainBytesLRCCalc ^= type;
			// 帧数据长度小于8则错误
			if (fromPlain.size() < 8) {
				// Checked after the type byte so that an unknown type reports ERR_TYPE before a
				// short frame reports a length error.
				return type != 'M' ? -2 : -11;
			}

			fromPlainBytesLRCCalc ^= fromPlain.get(2);
			// The number bytes enter the LRC, but the old protocol does not check their value.
			short frameNumber = (short) (fromPlain.get(2) << 8);
			fromPlainBytesLRCCalc ^= fromPlain.get(3);
			frameNumber |= fromPlain.get(3) & 0xFF;

			fromPlainBytesLRCCalc ^= fromPlain.get(4);
			short frameLength = (short) (fromPlain.get(4) << 8);
			fromPlainBytesLRCCalc ^= fromPlain.get(5);
			frameLength |= fromPlain.get(5) & 0xFF;

			BluetoothLogger.debug(TAG, "length" + frameLength);
			// 如果为指令则长度为0,否则大于0
			if ('A' == type
					|| 'C' == type
					|| 'S' == type
					|| 'N' == type) {
				if (frameLength != 0) {
					return type != 'M' ? -2 : -11;
				}
			} else if (frameLength != fromPlain.size() - 8) {
				if (type != 'M') {
					BluetoothLogger.debug(TAG, "PACKLIST SIZE="
							+ fromPlain.size() + "Length=" + frameLength);
					return -2;
				} else {
					BluetoothLogger.error(TAG, "type is MESSAGE,ignore the error");
					return -11;
				}

			}

			ArrayList<Byte> payload = new ArrayList<Byte>();
			int buffPointer = 6;
			// After this loop buffPointer sits at length + 6, the LRC byte, and the next index is
			// the ETX byte.
			for (; buffPointer < frameLength + 6; ++buffPointer) {
				fromPlainBytesLRCCalc ^= fromPlain.get(buffPointer);
				payload.add(fromPlain.get(buffPointer));
			}

			// 验证LRC
			if (fromPlainBytesLRCCalc != fromPlain.get(buffPointer++)) {
				if (type != 'M') {
					return -4;
				}
				BluetoothLogger.error(TAG, "type is MESSAGE,ignore the error");
				return -11;
			}

			// Verify if ETX is right
			if (ETX != fromPlain.get(buffPointer++)) {
				if (type != 'M') {
					return -5;
				}
				BluetoothLogger.error(TAG, "type is MESSAGE,ignore the error");
				return -11;
			}

			// Command types hand back a null payload; data, parameter and message frames hand back
			// the bytes copied above.
			if (type == 'D') {
				BluetoothLogger.debug(TAG, "Receive Data");
				toFrame.setType(type);
				toFrame.setPayload(payload);
			} else if (type == 'C') {
				BluetoothLogger.debug(TAG, "Receive Cancel");
				toFrame.setType(type);
				toFrame.setPayload(null);
			} else if (type == 'S') {
				BluetoothLogger.debug(TAG, "Receive ShutDown");
				toFrame.setType(type);
				toFrame.setPayload(null);
			} else if (type == 'A'
					|| type == 'N') {
				BluetoothLogger.debug(TAG, "Receive Command or NAK");
				toFrame.setType(type);
				toFrame.setPayload(null);
			} else if (type == 'P') {
				BluetoothLogger.debug(TAG, "Receive Paramater");
				toFrame.setType(type);
				toFrame.setPayload(payload);
			}  else if (type == 'M') {
				BluetoothLogger.debug(TAG, "Receive Message");
				toFrame.setType(type);
				toFrame.setPayload(payload);
			} else {
				toFrame.setType(type);
				toFrame.setPayload(payload);
			}
			return RESULT_OK;

		} // 新帧协议
		else if (FrameUtil.getCommFrameType() == 1) {

			// 帧类型偏移量
			int FrameType_Offset = 1;
			// 帧号高位偏移量
			int _FrameNum_H_Offset = 2;
			// 帧号低位偏移量
			int _FrameNum_L_Offset = 3;
			// //数据长度高位偏移量
			int _DataLen_H_Offset = 4;
			// //数据长度低位偏移量
			int _DataLen_L_Offset = 5;
			// //数据起始偏移量
			int _Data_Offset = 6;

			// 待更新帧号: bit0 发送帧号, bit1 接收帧号
			int updateFlags = 0;
			// Number updates are staged here and applied only once the packet is accepted, so a
			// rejected packet leaves the counters unchanged.
			short nextSendFrameNum = 0;
			short nextRecvFrameNum = 0;

			// Set when a packet repeats the last accepted number; the caller then gets
			// RESULT_PENDING instead of an error.
			boolean bPending = false;

			// Rebuilt from the received bytes: the frame number goes in the length field and the
			// data length in the sequence field, as packFrames writes them.
			Packet pSubFrame = new Packet();
			// 数据长度小于2则错误
			if (fromPlain.size() < 2) {
				BluetoothLogger.error("WAV2CMD",
						"Unpack FRAME_LENGTH_ERROR");
				return ERR_LENGTH;
			}
			// Verify if STX is right
			if (STX != fromPlain.get(0)) {
				BluetoothLogger.error("WAV2CMD", "Unpack FRAME_STX_ERROR");
				return ERR_STX;
			}
			pSubFrame.setStartByte(STX);

			// Verify if frame type is right
			byte type = fromPlain.get(FrameType_Offset);
			if ('D' != type
					&& 'P' != type
					&& 'A' != type
					&& 'C' != type
					&& 'S' != type
					&& 'M' != type
					&& 'N' != type) {
				BluetoothLogger.error("WAV2CMD",
						"Unpack FRAME_TYPE_ERROR");
				return ERR_TYPE;
			}
			pSubFrame.setCommand(type);
			// 帧数据长度小于8则错误
			if (fromPlain.size() >= _DataLen_L_Offset + 3) {

				// frame number of receive frame
				int frameNum = 0;

				// The 0xFF00 mask removes the sign extension of the shifted byte; for example, a
				// high byte of 0x80 gives 0x8000 rather than a negative value.
				frameNum = (fromPlain.get(_FrameNum_H_Offset) << 8)
						& 0xFF00;
				frameNum |= fromPlain.get(_FrameNum_L_Offset) & 0xFF;
				BluetoothLogger.error("FRAMEUTIL", "current FrameNumber:"
						+ frameNum + " expect FrameNumber:"
						+ getRecvFrameNumber());

				boolean bResult;
				// 数据
				if ('D' == type) {
					// 如果是第一帧
					if (firstFrame) {
						// The first data packet is accepted whatever its number. After that the
						// number must equal recvFrameNumber, and the next expected number becomes
						// frameNum + 1.
						updateFlags = 2;
						nextRecvFrameNum = (short) (frameNum + 1);
						bResult = true;
					} else if ((short) (frameNum - getRecvFrameNumber()) == 0) {
						updateFlags = 2;
						nextRecvFrameNum = (short) (frameNum + 1);
						bResult = true;
					} else {
						bResult = false;
						// The short casts make these comparisons wrap at 16 bits. With recv
						// 0x001A, packet 0x0019 gives a difference of 1 and is pending; with recv
						// 0x0000, packet 0xFFFF also gives 1. Any other mismatch is a plain
						// rejection.
						short lastdiff = (short) (getRecvFrameNumber() - frameNum);
						if (lastdiff == 1) {
							bPending = true;
							BluetoothLogger
									.error("FRAMEUTIL",
											"\u93ba\u30e6\u6579DATA\u95b2\u5d85\u5f42\u951f\ufffd..\u93ba\u30e6\u6579\u9352\u626e\u6b91 frame = "
													+ frameNum
													+ " \u6dc7\u6fc6\u74e8\u9428\u5245ecvframe = "
													+ getRecvFrameNumber());
						} else {
							BluetoothLogger
									.error("FRAMEUTIL",
											"\u93ba\u30e6\u6579DATA\u752f\u0447\u654a\u951f\ufffd..\u93ba\u30e6\u6579\u9352\u626e\u6b91 frame = "
													+ frameNum
													+ " \u6dc7\u6fc6\u74e8\u9428\u5245ecvframe = "
													+ getRecvFrameNumber());
						}
					}

				} // ACK命令
				else if ('A' == type) {
					// 校验当前帧是否为发送帧+1
					if ((short) (frameNum - getSendFrameNumber()) == 1) {
						// An ACK is valid only for send number + 1, and that number becomes the
						// new send number. With send 26, ACK 27 is accepted and send becomes 27; a
						// repeated ACK 26 is pending.
						updateFlags = 1;
						nextSendFrameNum = (short) frameNum;
						bResult = true;
					} else {
						bResult = false;
						if ((short) (getSendFrameNumber() - frameNum) == 0) {
							BluetoothLogger.error("FRAMEUTIL",
									"\u93ba\u30e6\u6579\u95b2\u5d85\u5f42\u6434\u65c2\u74df\u951f\ufffd..\u93ba\u30e6\u6579\u9352\u626e\u6b91 frame = "
											+ frameNum + " \u6dc7\u6fc6\u74e8\u9428\u5246endframe = "
											+ getSendFrameNumber());
							bPending = true;
						} else {
							BluetoothLogger.error("FRAMEUTIL",
									"\u93ba\u30e6\u6579\u95bf\u6b12\ue1e4\u6434\u65c2\u74df\u951f\ufffd..\u93ba\u30e6\u6579\u9352\u626e\u6b91 frame = "
											+ frameNum + " \u6dc7\u6fc6\u74e8\u9428\u5246endframe = "
											+ getSendFrameNumber());
						}
					}
				} else if ('P' == type) {
					// A parameter packet is accepted whatever its number, and the send number
					// moves forward by one.
					updateFlags = 1;
					nextSendFrameNum = (short) (getSendFrameNumber() + 1);
					bResult = true;
				} else {
					// Cancel, Shutdown, NAK and message packets are accepted without a number
					// check and stage no counter update.
					BluetoothLogger.error("FRAMEUTIL",
							"\u93ba\u30e6\u6579\u934f\u6735\u7cac\u7eeb\u8bf2\u7037\u6d93\u5d85\u57bd\u951f\ufffd..\u93ba\u30e6\u6579frame = "
									+ frameNum + " \u6dc7\u6fc6\u74e8recvframe = " + getRecvFrameNumber()
									+ " \u6dc7\u6fc6\u74e8sendframe = " + getSendFrameNumber());
					bResult = true;
				}
				// 记录帧号
				pSubFrame.setLength(frameNum);

				// 获取frameLength
				short frameLength = 0;
				// Combined as a signed short; a negative value can never equal size - 8, so it
				// fails the length check below.
				frameLength = (short) (fromPlain.get(_DataLen_H_Offset) << 8);

				frameLength |= fromPlain.get(_DataLen_L_Offset) & 0xFF;
				BluetoothLogger.debug(TAG, "length" + frameLength);

				// 如果为指令则长度为0,否则大于0
				if ('A' == type
						|| 'C' == type
						|| 'S' == type
						|| 'N' == type) {
					if (frameLength != 0) {
						return type != 'M' ? -2 : -11;
					}
				} else if (frameLength != fromPlain.size() - 8) {
					// Payload-carrying packets must fill the list exactly: six header bytes, the
					// payload, the LRC and the end byte.
					BluetoothLogger.debug(TAG, "PACKLIST SIZE="
							+ fromPlain.size() + "Length=" + frameLength);
					return type != 'M' ? -2 : -11;
				}

				pSubFrame.setSequence(frameLength);

				ArrayList<Byte> Payload = new ArrayList<Byte>();
				// After the copy, buffPointer points at the LRC (length + 6), and the end byte
				// follows at length + 7.
				int buffPointer = _Data_Offset;

				for (; buffPointer < frameLength + _Data_Offset; ++buffPointer) {
					Payload.add(fromPlain.get(buffPointer));
				}
				pSubFrame.setPayload(Payload);

				byte LRC = fromPlain.get(buffPointer++);
				pSubFrame.setCheckByte(LRC);

				// Get End Byte
				if (ETB != fromPlain.get(buffPointer)
						&& ETX != fromPlain.get(buffPointer)) {
					return type != 'M' ? -5 : -11;
				}

				// Only ETB (more packets follow) or ETX (last packet) is accepted as the end byte.
				pSubFrame.setEndByte(fromPlain.get(buffPointer));

				BluetoothLogger.debug("LRC", "^^^^^^^recv data^^^^^^");

				// ETB
				if (ETB == fromPlain.get(buffPointer)) {
					// An ETB packet is checked against its own per-sub-packet LRC before its
					// number is considered, so a corrupted packet returns ERR_LRC even when its
					// number is also wrong.
					BluetoothLogger.debug(TAG, "Recv Frame ETB");
					List<Byte> tPayload = pSubFrame.getPayload();
					byte tLRC = 0;
					tLRC ^= pSubFrame.getCommand();
					tLRC ^= ((pSubFrame.getLength() >> 8) & 0xFF);
					tLRC ^= (pSubFrame.getLength() & 0xFF);
					tLRC ^= ((pSubFrame.getSequence() >> 8) & 0xFF);
					tLRC ^= (pSubFrame.getSequence() & 0xFF);
					for (int index = 0; index < tPayload.size(); index++) {
						tLRC ^= tPayload.get(index);
					}

					if (tLRC != pSubFrame.getCheckByte()) { // 子包LRC不正确
						BluetoothLogger.error("LRC", "ETB LRC WRONG "
								+ pSubFrame.getCommand() + " LRC=" + tLRC + ":"
								+ pSubFrame.getCheckByte());
						return ERR_LRC;
					} else {
						BluetoothLogger.debug("LRC", "ETB LRC OK"
								+ pSubFrame.getCommand() + " LRC=" + tLRC);
					}

					// toFrame's ack flag is false for ETB packets and true for ETX packets.
					toFrame.setAck(false);

					if (bResult) {

						BluetoothLogger.error("LRC", "ETB Add queue");
						// The accepted chunk is queued for the final LRC check, and toFrame gets
						// just this chunk. The counters move now, so the next sub-packet must
						// carry frameNum + 1.
						frameQueue.offer(pSubFrame); // 加入队列
						toFrame.setType(pSubFrame.getCommand());
						toFrame.setPayload(pSubFrame.getPayload());
						toFrame.setLength(pSubFrame.getLength());

						BluetoothLogger.error("FRAMEUTIL", "ETB \u59dd\uff47\u2018");
						if ((updateFlags & 1) == 1) {
							setSendFrameNumber(nextSendFrameNum);
							BluetoothLogger.error("FRAMEUTIL",
									"\u9359\u622f\u62f7?\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = "
											+ getSendFrameNumber());
						}

						if ((updateFlags & 2) == 2) {
							setRecvFrameNumber(nextRecvFrameNum);
							BluetoothLogger.error("FRAMEUTIL",
									"\u93ba\u30e6\u6579\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = "
											+ getRecvFrameNumber());
						}

						if ('D' == type && firstFrame) {
							firstFrame = false;
							firstFrameNumber = (short) pSubFrame.getLength();
							BluetoothLogger.error("FRAMEUTIL",
									"\u95b2\u5d87\u7586\u68e3\u6827\u629a  = " + firstFrameNumber);
						}

						return RESULT_CONTINUE;
					}

					// 验证缺帧
					if (bPending) {
						// A pending or wrong-numbered ETB packet is not queued.
						return RESULT_PENDING;
					}

					BluetoothLogger.error("FRAMEUTIL", "FrameNumber is Wrong");
					return ERR_FRAME_NUMBER;

				} else {

					BluetoothLogger.debug(TAG, "Recv Frame ETX");
					toFrame.setAck(true);

					if (bResult) {

						// Rebuilds the whole-frame LRC that packFrames writes into the last
						// packet. It uses the type and number of the first queued packet, or of
						// this packet if nothing is queued, then the combined payload length and
						// every combined byte.
						byte tLRC = 0;
						boolean checkFrame = true;
						List<Byte> tFull = new ArrayList<Byte>();

						BluetoothLogger.error("LRC",
								"ETB num = " + frameQueue.size());

						for (Packet tPacket : frameQueue) {
							// A queued packet whose type differs from this packet's is skipped
							// entirely, adding neither payload nor header bytes to the LRC.
							if (tPacket.getPayload() != null) {
								if (tPacket.getCommand() != pSubFrame
										.getCommand()) {
									BluetoothLogger
											.error("LRC",
													"\u9359\u6220\u5e47\u6d93\u5d85\u6093TYPE \u951f\ufffd"
															+ pSubFrame
															.getCommand()
															+ " frameType = "
															+ tPacket
															.getCommand());
									continue;
								}

								tFull.addAll(tPacket.getPayload());

							}
							// 首个子帧的类型与帧号计入LRC
							if (checkFrame) {
								checkFrame = false;
								tLRC ^= tPacket.getCommand();
								tLRC ^= ((tPacket.getLength() >> 8) & 0xFF);
								tLRC ^= (tPacket.getLength() & 0xFF);
							}

						}

						// The ETX packet's own chunk comes last in the combined payload.
						if (pSubFrame.getPayload() != null) {
							tFull.addAll(pSubFrame.getPayload());
						}

						// 无子帧时由当前帧的类型与帧号计入LRC
						if (checkFrame) {
							tLRC ^= pSubFrame.getCommand();
							tLRC ^= ((pSubFrame.getLength() >> 8) & 0xFF);
							tLRC ^= (pSubFrame.getLength() & 0xFF);
						}

						byte tTotalLRC = 0;
						tTotalLRC = (byte) (tTotalLRC ^ tLRC);
						// The length comes from the combined payload, not from any header field;
						// for example, chunks of 128 + 128 + 44 give 300 = 0x012C, so 0x01 and
						// 0x2C are XORed in.
						tTotalLRC ^= ((tFull.size() >> 8) & 0xFF);
						tTotalLRC ^= (tFull.size() & 0xFF);

						BluetoothLogger.error("FRAMEUTIL",
								"All Frame Size" + tFull.size());
						for (int index = 0; index < tFull.size(); index++) {
							tTotalLRC ^= tFull.get(index);
						}

						BluetoothLogger.debug("FRAMEUTIL", "clacLRC:"
								+ tTotalLRC + " compareLRC:" + LRC);
						if (tTotalLRC == LRC) {
							// On a match, the queue is emptied, toFrame receives the whole
							// reassembled payload, and the staged counters are committed.
							BluetoothLogger.error("LRC", "Clear Frame Queue");
							BluetoothLogger.error("FRAMEUTIL", "ETX \u59dd\uff47\u2018");
							frameQueue.clear();
							toFrame.setType(pSubFrame.getCommand());
							toFrame.setPayload(tFull);

							if ((updateFlags & 1) == 1) {
								setSendFrameNumber(nextSendFrameNum);
								BluetoothLogger.error("FRAMEUTIL",
										"\u9359\u622f\u62f7?\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = "
												+ getSendFrameNumber());
							}

							if ((updateFlags & 2) == 2) {
								setRecvFrameNumber(nextRecvFrameNum);
								BluetoothLogger.error("FRAMEUTIL",
										"\u93ba\u30e6\u6579\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = "
												+ getRecvFrameNumber());
							}

							if ('D' == type && firstFrame) {
								firstFrame = false;
								firstFrameNumber = (short) pSubFrame
										.getLength();
								BluetoothLogger.error("FRAMEUTIL", "\u95b2\u5d87\u7586\u68e3\u6827\u629a  = "
										+ firstFrameNumber);
							}

							BluetoothLogger.debug("LRC", "ETX LRC OK "
									+ pSubFrame.getCommand() + " LRC = "
									+ tTotalLRC);
							return RESULT_OK;
						} else {
							BluetoothLogger.error("LRC", "ETX LRC WRONG "
									+ pSubFrame.getCommand());
							// On a mismatch the queue is kept and no counters change.
							return type != 'M' ? ERR_LRC
									: ERR_IGNORABLE;
						}

					}

					BluetoothLogger.error("FRAMEUTIL", "FrameNumber is Wrong");

					// 校验当前帧LRC
					byte tTotalLRC = 0;
					// A wrong-numbered ETX packet is checked only against its own per-sub-packet
					// LRC, since the queued chunks do not belong with it.
					tTotalLRC ^= pSubFrame.getCommand();
					tTotalLRC ^= ((pSubFrame.getLength() >> 8) & 0xFF);
					tTotalLRC ^= (pSubFrame.getLength() & 0xFF);
					tTotalLRC ^= ((pSubFrame.getSequence() >> 8) & 0xFF);
					tTotalLRC ^= (pSubFrame.getSequence() & 0xFF);
					if (pSubFrame.getPayload() != null) {
						for (int index = 0; index < pSubFrame.getPayload()
								.size(); index++) {
							tTotalLRC ^= pSubFrame.getPayload().get(index);
						}
					}

					if (tTotalLRC == LRC) {
						// The rejecting branches above stage no update flags, so the counter
						// updates below leave the counters as they are. An intact ETX packet with
						// a wrong number returns RESULT_OK unless it is pending.
						int result;
						if (bPending) {
							result = RESULT_PENDING;
						} else {
							BluetoothLogger.error("FRAMEUTIL",
									"ETX \u752f\u0443\u5f7f\u95bf\u6b12\ue1e4\u951b\u5c7c\u7c9b\u9412\u79a8UCCESS");

							if ((updateFlags & 1) == 1) {
								setSendFrameNumber(nextSendFrameNum);
								BluetoothLogger.error("FRAMEUTIL",
										"\u9359\u622f\u62f7?\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = "
												+ getSendFrameNumber());
							}

							if ((updateFlags & 2) == 2) {
								setRecvFrameNumber(nextRecvFrameNum);
								BluetoothLogger.error("FRAMEUTIL",
										"\u93ba\u30e6\u6579\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = "
												+ getRecvFrameNumber());
							}

							if ('D' == type && firstFrame) {
								firstFrame = false;
								firstFrameNumber = (short) pSubFrame
										.getLength();
								BluetoothLogger.error("FRAMEUTIL", "\u95b2\u5d87\u7586\u68e3\u6827\u629a  = "
										+ firstFrameNumber);
							}
							result = RESULT_OK;
						}

						BluetoothLogger.debug("LRC", " - ETX LRC OK "
								+ pSubFrame.getCommand() + " LRC = "
								+ tTotalLRC);
						BluetoothLogger.error("LRC", "Clear Frame Queue");
						// The queue is cleared in both outcomes, and toFrame receives only this
						// packet's payload and number.
						frameQueue.clear();
						toFrame.setType(pSubFrame.getCommand());
						toFrame.setPayload(pSubFrame.getPayload());
						toFrame.setLength(pSubFrame.getLength());
						return result;

					} else {

						BluetoothLogger.error("LRC", " - ETX LRC FAIL "
								+ pSubFrame.getCommand());
						return type != 'M' ? ERR_LRC
								: ERR_IGNORABLE;
					}
				}

			} else {
				// Fewer than eight bytes cannot hold the header, LRC and end byte.
				if (type != 'M') {
					BluetoothLogger.error("WAV2CMD",
							"Unpack FRAME_TYPE_ERROR [2]");
					return -2;
				} else {
					BluetoothLogger.error("WAV2CMD",
							"Unpack FRAME_IGNORE_ERROR");
					return ERR_IGNORABLE;
				}
			}

		} else {
			// Returned for any protocol value other than 0 or 1.
			return ERR_PROTOCOL;
		}
	}

	/**
	 * Builds one ETX-terminated packet numbered with the current send number, then advances the
	 * send number by the step; for example, packet 0x0010 leaves the next number at 0x0018. It has
	 * no trailing padding and does not read the protocol selector.
	 */
	public static Packet packBluetoothFrame(Frame frame) {

		short dataLen;
		// This local shadows the static protocol selector and holds the frame's type byte.
		byte commFrameType = frame.getType();

		BluetoothLogger.debug(TAG, "PackBluetoothFrame--commFrameType="
				+ commFrameType);

		// 计算帧长度
		if (commFrameType == 'D') {
			dataLen = frame.getPayload() != null ? (short) frame.getPayload()
					.size() : 0;
			BluetoothLogger.debug(TAG, "PackFrame DATA Length=" + dataLen);
		} else if (commFrameType == 'S') {
			BluetoothLogger.debug(TAG, "PackFrame ShutDown");
			dataLen = 0;
		} else if (commFrameType == 'C') {
			BluetoothLogger.debug(TAG, "PackFrame Cancel");
			dataLen = 0;
		} else if (commFrameType == 'A') {
			BluetoothLogger.debug(TAG, "PackFrame Command");
			dataLen = 0;
		} else if (commFrameType == 'N') {
			BluetoothLogger.debug(TAG, "PackFrame NAK");
			dataLen = 0;
		}  else if (commFrameType == 'P') {
			dataLen = frame.getPayload() != null ? (short) frame.getPayload()
					.size() : 0;
			BluetoothLogger.debug(TAG, "PackFrame Paramater Lenght=" + dataLen);
		} else {
			return null;
		}

		byte LRC = 0;
		LRC ^= commFrameType;
		LRC ^= ((getSendFrameNumber() >> 8) & 0xFF);
		LRC ^= (getSendFrameNumber() & 0xFF);
		LRC ^= ((dataLen >> 8) & 0xFF);
		LRC ^= (dataLen & 0xFF);
		// Same form as the per-sub-packet LRC: type, number, length and payload bytes. The payload
		// is non-null whenever dataLen is above zero.
		for (int index = 0; index < dataLen; index++) {
			LRC ^= frame.getPayload().get(index);
		}

		Packet commFrame = new Packet();
		commFrame.setStartByte(STX);
		commFrame.setCommand(commFrameType);
		commFrame.setLength((int) getSendFrameNumber());

		if (frame.getPayload() != null) {
			commFrame.setSequence((short) frame.getPayload().size());
		} else {
			commFrame.setSequence((short) 0);
		}

		commFrame.setPayload(frame.getPayload());
		commFrame.setCheckByte(LRC);
		commFrame.setEndByte(ETX);
		commFrame.setTrailingData(null);

		// Added in short arithmetic, so 0xFFF8 + 8 wraps to 0 and both branches below store the
		// wrapped value.
		short endFrame = (short) getSendFrameNumber();
		BluetoothLogger.debug(TAG,
				"sendFrameNumber_this=" + (endFrame & 0xFFFF));
		endFrame += FRAME_NUMBER_STEP;
		BluetoothLogger.debug(TAG,
				"sendFrameNumber_next=" + (endFrame & 0xFFFF));
		if (endFrame == 0) {
			FrameUtil.setSendFrameNumber((short) 0);
		} else {
			FrameUtil.setSendFrameNumber((short) (endFrame));
		}
		return commFrame;

	}

	/**
	 * Reads one frame from the stream into messageBuffer; the first read
	 * carries the frame head (6 bytes) and gives the frame length.
	 *
	 * @return number of bytes read, 0 if the head is too short
	 */
	public static int readBluetoothBytes(InputStream input, byte[] messageBuffer,
										 int maxSize, int timeOutMs) {
		int dataLen = 0;
		long startTime = System.currentTimeMillis();
		int readLen = maxSize;
		// Sized by maxSize, but the head read only ever asks for 6 bytes.
		byte framHeadBuf[] = new byte[readLen];
		int framHeadBufLen = 0;
		boolean isIncludeHead = false;
		BluetoothLogger.info("FRAMEUTIL", "bluetoothReadMsg read...");
		try {
			boolean availableReady = false;
			// Loops until the timeout passes or dataLen reaches maxSize. After the head, maxSize
			// becomes frameLength + 2, so dataLen counts only the bytes after the 6-byte head.
			while (((System.currentTimeMillis() - startTime) < timeOutMs)
					&& (dataLen < maxSize)) {
				// Polls available() and sleeps 10 ms between empty checks instead of waiting in
				// read.
				int available = input.available();
				if (available != 0) {
					// 首次读取帧头
					if (availableReady == false) {
						// If fewer than 6 bytes come back, the call returns 0 and those bytes are
						// already consumed from the stream.
						framHeadBufLen = input.read(framHeadBuf, 0, 6);
						if (framHeadBufLen < 6) {
							BluetoothLogger.info("FRAMEUTIL", "head length is less than 6");
							return 0;
						}
						// Bytes 4 and 5 give the payload length as a signed short. A negative
						// length, or a frame of length + 8 bytes that will not fit messageBuffer,
						// returns 0.
						int frameLength = (short) (framHeadBuf[4] << 8) | framHeadBuf[5] & 0xFF;
						BluetoothLogger.info("FRAMEUTIL", "framHeadBuf--recv len="
								+ framHeadBufLen + ",frameLength=" + frameLength);
						if (frameLength < 0 || frameLength + 8 > messageBuffer.length) {
							BluetoothLogger.info("FRAMEUTIL", "frame length out of range");
							return 0;
						}
						System.arraycopy(framHeadBuf, 0, messageBuffer, 0, 6);
						// The remaining bytes are payload, LRC and end byte; for example, length 4
						// gives maxSize 6 and a returned total of 6 + 6 = 12 = 4 + 8.
						maxSize = frameLength + 2;
						// The head is read alone (6 bytes), so isIncludeHead stays false and
						// later reads are placed from offset 6.
						if (framHeadBufLen >= 8) {
							if (framHeadBufLen >= frameLength + 8) {
								BluetoothLogger.info("FRAMEUTIL", "all frame in one read");
								frameLength += 8;
								System.arraycopy(framHeadBuf, 0, messageBuffer, 0, frameLength);
								return framHeadBufLen;
							}
							BluetoothLogger.info("FRAMEUTIL",
									"the readed data len less than frameLength+8,continue read...");
							System.arraycopy(framHeadBuf, 0, messageBuffer, 0, framHeadBufLen);
							isIncludeHead = true;
						}
					}
				} else {
					Thread.sleep(10);
				}
				if (availableReady == false && available != 0) {
					// Refreshes the count after the head read so the same pass goes straight on to
					// read the body.
					available = input.available();
					availableReady = true;
				}

				if (available != 0) {
					byte[] tmpBuf;
					// Each read asks for at most maxSize - dataLen bytes, so bytes belonging to a
					// following frame stay in the stream.
					if (available >= 0 && (available + dataLen) <= maxSize) {
						tmpBuf = new byte[available];
					} else {
						tmpBuf = new byte[maxSize - dataLen];
					}
					int actLen = input.read(tmpBuf);
					BluetoothLogger.info("FRAMEUTIL", "input.read() success,len="
							+ actLen);
					if (actLen != 0) {
						if (isIncludeHead) {
							System.arraycopy(tmpBuf, 0, messageBuffer, framHeadBufLen
									+ dataLen, actLen);
						} else {
							System.arraycopy(tmpBuf, 0, messageBuffer, 6 + dataLen,
									actLen);
						}
						dataLen += actLen;
					}
					continue;
				}
				Thread.sleep(10);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// If an I/O error comes before any body byte, dataLen becomes -1, so the call returns
			// framHeadBufLen - 1, which is -1 when even the head was not read.
			if (dataLen == 0) {
				dataLen = -1;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		BluetoothLogger.info("FRAMEUTIL", "receive length:" + dataLen
				+ framHeadBufLen);
		// Returns head bytes plus body bytes, or 0 if the timeout passes with nothing available.
		return (framHeadBufLen + dataLen);
	}


	public static Frame readFrame(InputStream inputStream, long timeout) throws BluetoothException, TimeoutException, IOException {

		int bluetoothReadBuffSize = 1024 * 64 + 7;

		int rcvDataLen = 0;

		ArrayList<Byte> messageData = new ArrayList<Byte>();
		// The stage, LRC, length and collected payload persist across outer iterations, so a frame
		// split over several reads is resumed where it stopped.
		FrameStage currentFrameStage = FrameStage.STX;
		// XOR of type, number, length and payload bytes, the same form packBluetoothFrame writes.
		byte messageLRC = 0;
		short messageLength = 0;

		int rcvFrameNum = 0;

		Packet formatedMessage = new Packet();
		long startTime = System.currentTimeMillis();

		while (System.currentTimeMillis() - startTime <= timeout) {
			byte[] buffer = new byte[bluetoothReadBuffSize];

			// Each read gets a fresh buffer and the full timeout, and returns how many of its
			// bytes to parse.
			rcvDataLen = readBluetoothBytes(inputStream, buffer,
					bluetoothReadBuffSize, (int) timeout);

			int IndexCurrentByte = 0;
			BluetoothLogger.debug(TAG, "receive data");

			// Consumes one byte per pass; a return of 0 or -1 skips parsing and tries another
			// read.
			while (rcvDataLen > 0) {
				switch (currentFrameStage) {
				case STX:
					BluetoothLogger.debug(TAG, "STX");
					if (STX != buffer[IndexCurrentByte]) {
						BluetoothException ex = new BluetoothException(
								"STX is wrong!");
						ex.setErrorType(ERR_STX);
						throw ex;
					}
					formatedMessage.setStartByte(buffer[IndexCurrentByte]);

					currentFrameStage = FrameStage.FRAMETYPE;
					break;
				case FRAMETYPE:
					BluetoothLogger.debug(TAG, "FRAMETYPE");
					if ('P' != buffer[IndexCurrentByte]
							&& 'S' != buffer[IndexCurrentByte]
							&& 'A' != buffer[IndexCurrentByte]
							&& 'N' != buffer[IndexCurrentByte]
							&& 'M' != buffer[IndexCurrentByte]
							&& 'D' != buffer[IndexCurrentByte]
							&& 'C' != buffer[IndexCurrentByte]) {
						BluetoothException ex = new BluetoothException(
								"FrameType is wrong!");
						ex.setErrorType(ERR_TYPE);
						throw ex;
					}
					BluetoothLogger.debug(TAG, "FRAMETYPE="
							+ buffer[IndexCurrentByte]);
					messageLRC ^= buffer[IndexCurrentByte];
					formatedMessage.setCommand(buffer[IndexCurrentByte]);
					currentFrameStage = FrameStage.FRAMENUMBER_HI;
					break;
				case FRAMENUMBER_HI:
					BluetoothLogger.debug(TAG, "FRAMENUMBER_HI");
					messageLRC ^= buffer[IndexCurrentByte];
					// Masking keeps the high byte unsigned, so the combined number lies in
					// 0..65535.
					rcvFrameNum = (buffer[IndexCurrentByte] & 0xFF) << 8;
					currentFrameStage = FrameStage.FRAMENUMBER_LO;
					break;
				case FRAMENUMBER_LO:
					BluetoothLogger.debug(TAG, "FRAMENUMBER_LO");
					rcvFrameNum |= (buffer[IndexCurrentByte] & 0xFF);
					if (rcvFrameNum < 0) {
						BluetoothException ex = new BluetoothException(
								"FrameNumber is wrong!");
						ex.setErrorType(ERR_FRAME_NUMBER);
						throw ex;
					}
					BluetoothLogger.debug(TAG, "RcvFrameNumber=" + rcvFrameNum);
					messageLRC ^= buffer[IndexCurrentByte];
					formatedMessage.setLength((int) rcvFrameNum);
					currentFrameStage = FrameStage.FRAMELENGTH_HI;
					break;
				case FRAMELENGTH_HI:
					BluetoothLogger.debug(TAG, "FRAMELENGTH_HI");
					messageLRC ^= buffer[IndexCurrentByte];
					// Combined as a signed short and then limited to 0..2048; anything outside
					// that range raises ERR_LENGTH.
					messageLength = (short) (buffer[IndexCurrentByte] << 8);
					currentFrameStage = FrameStage.FRAMELENGTH_LO;
					break;
				case FRAMELENGTH_LO:
					BluetoothLogger.debug(TAG, "FRAMELENGTH_LO");
					messageLength |= (buffer[IndexCurrentByte] & 0xFF);
					if (messageLength < 0 || messageLength > 2048) {
						BluetoothException ex = new BluetoothException(
								"FrameLength is wrong!");
						ex.setErrorType(ERR_LENGTH);
						throw ex;
					}
					BluetoothLogger.debug(TAG, "frameLength=" + messageLength);
					messageLRC ^= buffer[IndexCurrentByte];
					formatedMessage.setSequence(messageLength);
					currentFrameStage = FrameStage.FRAMEDATA;
					break;
				// For a zero-length frame, this case receives the LRC byte, adds nothing and only
				// moves to FRAMELRC; the index is then held back so the same byte is checked as
				// the LRC.
				case FRAMEDATA:
					// The byte that completes the payload also switches the stage to FRAMELRC in
					// the same pass.
					if (messageData.size() < messageLength) {
						messageLRC ^= buffer[IndexCurrentByte];
						messageData.add(buffer[IndexCurrentByte]);
					}
					if (messageData.size() == messageLength) {
						BluetoothLogger.debug(TAG, "FRAMEDATA");
						formatedMessage.setPayload(messageData);
						currentFrameStage = FrameStage.FRAMELRC;
					}
					break;
				case FRAMELRC:
					BluetoothLogger.debug(TAG, "FRAMELRC");
					byte messageCheckByte = buffer[IndexCurrentByte];
					BluetoothLogger.error("FRAMEUTIL", "offset:" + IndexCurrentByte);
					if (messageLRC != messageCheckByte) {
						BluetoothException ex = new BluetoothException(
								"FrameLRC is wrong! calcLRC:" + messageLRC
										+ " compareLRC:" + messageCheckByte);
						ex.setErrorType(ERR_LRC);
						throw ex;
					}
					formatedMessage.setCheckByte(messageCheckByte);
					currentFrameStage = FrameStage.FRAMEETX;
					break;
				case FRAMEETX:
					BluetoothLogger.debug(TAG, "FRAMEETX");
					if (ETX != buffer[IndexCurrentByte]) {
						BluetoothException ex = new BluetoothException(
								"ETX is wrong!");
						ex.setErrorType(ERR_ETX);
						throw ex;
					}
					formatedMessage.setEndByte(buffer[IndexCurrentByte]);
					// The frame number is copied into the result's length field; any bytes left in
					// the buffer after ETX are dropped.
					Frame receivedFrame = new Frame(formatedMessage.getCommand(),
							formatedMessage.getPayload());
					receivedFrame.setLength(formatedMessage.getLength());
					return receivedFrame;
				default:
					break;
				}
				// 无数据帧时LRC位于当前字节,不前移
				if ((currentFrameStage == FrameStage.FRAMELRC)
						&& (messageLength == 0)) {
				} else {
					IndexCurrentByte++;
					rcvDataLen--;
				}
			}

		}

		BluetoothLogger.debug(TAG, "Timeout");
		// Reached only when the time runs out before a complete frame with a correct LRC and ETX
		// has been parsed.
		throw new TimeoutException("Unpack frame timeout");
	}

	// ////////////////////////////////////////////////////////////////
	// ///////////Bluetooth one byte pack///////////
	// ////////////////////////////////////////////////////////////////

	public static BitSet frameBytesToBits(List<Byte> fromFrame) {
		// Each byte becomes 11 bits: a 0 start bit, eight data bits least significant first, a
		// parity bit set when the byte has an odd number of ones, and a 1 stop bit. For example,
		// 0x03 becomes 0 1 1 0 0 0 0 0 0 0 1.
		BitSet bluetoothMessageBits = new BitSet();

		// Attention: the next line is not 0x00, but (byte)0.
		Byte currentByte = new Byte((byte) 0);
		int currentByteBitsLength = 0;
		int overallIndex = 0;
		for (int frameIndex = 0; frameIndex < fromFrame.size(); frameIndex++) {
			currentByte = fromFrame.get(frameIndex);
			// Start bit for this byte.
			bluetoothMessageBits.set(overallIndex, false);
			overallIndex += 1;
			currentByteBitsLength = 0;
			for (int byteIndex = 0; byteIndex < 8; byteIndex++) {
				if ((currentByte & (1 << byteIndex)) != 0) {
					bluetoothMessageBits.set(overallIndex, true);
					currentByteBitsLength += 1;
				} else {
					bluetoothMessageBits.set(overallIndex, false);
				}
				overallIndex += 1;
			}
			// Parity bit: with two ones it is 0, with three ones it is 1, so start through parity
			// always carry an even number of ones.
			if (currentByteBitsLength % 2 == 0) {
				bluetoothMessageBits.set(overallIndex, false);
			} else {
				bluetoothMessageBits.set(overallIndex, true);
			}
			overallIndex += 1;
			bluetoothMessageBits.set(overallIndex, true);
			overallIndex += 1;
		}

		return bluetoothMessageBits;
	}

	/***
	 * @param bits
	 *            bit values (0 or 1), 11 bits per byte
	 * @param bitsLength
	 *            number of bits
	 * @param frames
	 *            receives the decoded bytes
	 * @return 0 or an error code
	 */
	public static int bitsToFrames(int bits[], int bitsLength, List<Byte> frames) {

		int error_num = 0;
		int item_length = 11;

		int bit_item[] = new int[item_length];

		int i = 0;
		int j = 0;
		int one_count = 0;

		// 去掉不足11位的尾部
		if (bitsLength % 11 != 0) {
			// Drops an incomplete tail; for example, 25 bits become 22, which decode as two bytes.
			bitsLength -= bitsLength % 11;
		}
		// Fewer than 11 bits leaves nothing to decode.
		if (bitsLength <= 0 || bitsLength % 11 != 0) {
			error_num = ERR_BIT_LENGTH;
			return error_num;
		}

		for (i = 0; i < bitsLength; i += item_length) {

			// Copies one 11-bit item; bits must hold at least bitsLength values.
			System.arraycopy(bits, i, bit_item, 0, item_length);

			byte code = 0;
			for (j = 0; j < bit_item.length; j++) {
				// A byte item must begin with a 0 start bit.
				if (j == 0 && bit_item[j] != 0) {
					error_num = ERR_START_BIT;
					break;
				}
				if (j == 9) { // Parity bit
					if (one_count % 2 == 0 && bit_item[j] != 0
							&& one_count % 2 == 1 && bit_item[j] != 1) {
						error_num = ERR_PARITY;
						break;
					}
				} else {
					// Stop Bit
					if (j == 10 && bit_item[j] != 1) {
						error_num = ERR_STOP_BIT;
						break;
					}
					// Data bits
					if (bit_item[j] == 1) {
						// Data bits j = 1..8 map to bit j - 1; for example, items with bits 1 and
						// 2 set decode to 0x03. For j == 10, bit 9 falls outside the byte and the
						// compound assignment's narrowing drops it.
						one_count += 1;
						code |= 1 << (j - 1);
					}
				}
			}
			// Decoding stops at the first bad item, and bytes decoded before it stay in frames.
			if (error_num != 0) {
				break;
			}
			frames.add(code);
		}

		if (error_num != 0) {
			BluetoothLogger.error(TAG, "BIT2FRAME FAILED:" + error_num + " "
					+ i);
		}

		if (error_num != 0 && i < 50) {
			// A failure whose item starts before bit 50, that is at i = 0, 11, 22, 33 or 44, is
			// reported as ERR_MESSAGE_IGNORED rather than its specific code.
			error_num = ERR_MESSAGE_IGNORED;
		}

		return error_num;
	}

	/**
	 * @param input
	 *            bit string of '0' and '1', 11 bits per byte
	 * @param messageOut
	 *            receives the decoded bytes
	 * @return error message code
	 */
	public static int bitStringToFrames(String input, List<Byte> messageOut) {
		int errorCode = 0;
		int inputLength = 0;
		BitSet bitSet = new BitSet();

		inputLength = input.length();
		if (inputLength % 11 != 0) {
			input = input.substring(0, inputLength - (inputLength % 11));
			inputLength = input.length();
		}

		if (inputLength == 0 || inputLength % 11 != 0) {
			errorCode = ERR_BIT_LENGTH;
			return errorCode;
		}

		// Convert string to bitset
		for (int index = 0; index < inputLength; index++) {
			// Any character other than '0' or '1' returns ERR_BIT_CHAR before any byte is decoded.
			if (input.charAt(index) == '1') {
				bitSet.set(index, true);
			} else if (input.charAt(index) == '0') {
				bitSet.set(index, false);
			} else {
				errorCode = ERR_BIT_CHAR;
				return errorCode;
			}
		}

		int oneCount = 0;
		for (int index = 0; index < inputLength; index += 11) {
			// BitSet.get(from, to) returns a new set re-indexed from 0, so bitIndex 0..10
			// addresses this item.
			BitSet bitItem = bitSet.get(index, index + 11);
			byte code = 0;
			for (int bitIndex = 0; bitIndex < 11; bitIndex++) {
				if (bitIndex == 0 && bitItem.get(bitIndex)) {
					// Errors return at once with no remapping to ERR_MESSAGE_IGNORED; bytes
					// decoded before the error stay in messageOut.
					errorCode = ERR_START_BIT;
					return errorCode;
				}

				// Parity bit
				if (bitIndex == 9) {
					if (oneCount % 2 == 0 && bitItem.get(bitIndex)
							&& oneCount % 2 == 1
							&& !bitItem.get(bitIndex)) {
						errorCode = ERR_PARITY;
						return errorCode;
					}
				} else {
					// Stop Bit
					if (bitIndex == 10 && !bitItem.get(bitIndex)) {
						errorCode = ERR_STOP_BIT;
						return errorCode;
					}
					// Data bits
					if (bitItem.get(bitIndex)) {
						oneCount += 1;
						code |= 1 << (bitIndex - 1);
					}
				}
			}

			// Collects the decoded byte; the stop bit adds nothing to it because the narrowing
			// drops bit 9.
			messageOut.add(code);
			bitItem.clear();
		}
		return errorCode;
	}

	/**
	 * The byte order readFrame expects, and each case moves to the next; STX and ETX stay outside
	 * the LRC.
	 */
	private enum FrameStage {
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
	}
}
