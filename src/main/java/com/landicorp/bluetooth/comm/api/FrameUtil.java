/*
 * Builds and parses the frames of a byte link: STX 0x02, a type byte, a big-endian 16-bit frame
 * number, a big-endian 16-bit length, the payload, an XOR LRC over type through payload, and ETX
 * 0x03, with ETB 0x17 closing the non-final fragments in protocol version 1. All state is static
 * and shared by every caller: protocolVersion picks the single-frame version 0 or the numbered,
 * fragmenting version 1; sendFrameNumber and recvFrameNumber are advanced by packFrames,
 * packBluetoothFrame and unpackFrame; frameQueue holds received ETB fragments until an ETX frame
 * completes the message. packFrames reads the data limit and padding that configure sets, so
 * configure comes before packing. readInputBytes and readFrame pull one frame from an InputStream
 * and check it byte by byte, while toBitSet, bitsToBytes and bitStringToBytes convert bytes to and
 * from 11-bit start/data/parity/stop groups.
 */
package com.landicorp.bluetooth.comm.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeoutException;

/**
 * 标准输出帧格式
 * <p/>
 * STX            --- --   02H
 * FrameType      --- --
 * FrameNumber 高位 --
 * FrameNumber 低位 --
 * FrameLength 高位 --
 * FrameLength 低位 --
 * Data           --- --
 * LRC            --- --
 * ETX            --- --   03H
 */

public class FrameUtil {

    public static final String TAG = "FRAMEUTIL";
    /**
     * Result codes of unpackFrame: SUCCESS means a whole message was taken in, and each negative
     * ERR_ value names the check that failed; readFrame carries the same codes inside
     * CommErrorException.
     */
    public static final int SUCCESS = 0x00;
    /**
     * Bytes around the payload: STX, type, two number bytes, two length bytes, LRC and ETX, so a
     * frame with 5 data bytes is 13 bytes long and its data starts at index 6.
     */
    public static final short FRAME_OVERHEAD = 8;
    public static final int ERR_STX = -1;
    public static final int ERR_LENGTH = -2;
    public static final int ERR_TYPE = -3;
    public static final int ERR_LRC = -4;
    public static final int ERR_ETX = -5;
    /**
     * unpackFrame returns this instead of a real error code when the bad frame has type 'M', so
     * the caller can drop it quietly.
     */
    public static final int ERR_IGNORED = -11;
    public static final int ERR_FRAME_NUMBER = -12;
    public static final int ERR_PROTOCOL = -13;
    public static final int ERR_UNKNOWN = -14;

    /**
     * Returned by unpackFrame in version 1: STATUS_FRAME_COMPLETE for an accepted ETB fragment
     * (more to come), STATUS_PENDING for a frame recognised as a repeat of one already accepted.
     */
    public static final int STATUS_FRAME_COMPLETE = 1;
    public static final int STATUS_PENDING = 11;
    public static final int STATUS_FRAME_ACK = 12;

    /**
     * Codes from the bit-level decoders bitsToBytes and bitStringToBytes; 0 is their success
     * value.
     */
    public static final int ERR_BIT_LENGTH = -6;
    public static final int ERR_BIT_CHAR = -7;
    public static final int ERR_BIT_START = -8;
    public static final int ERR_BIT_PARITY = -9;
    public static final int ERR_BIT_STOP = -10;
    /**
     * Has the same value as ERR_IGNORED; bitsToBytes returns it when a decoding error occurs
     * within its first five 11-bit groups.
     */
    public static final int ERR_IGNORED_ALT = -11;

    private static final byte FRAME_STX = 0x02;
    private static final byte FRAME_ETX = 0x03;
    /**
     * Ends every fragment except the last in version 1; unpackFrame accepts ETB or ETX as the
     * final byte and takes the ETB path for fragments.
     */
    private static final byte FRAME_ETB = 0x17;
    // 分帧时每帧负载的长度
    private static int frameDataLimit = 0;
    // 分帧时所发帧的序号，默认为0；
    private static int sendFrameNumber = 0;
    // 解帧时所收帧的序号，默认为0；
    private static int recvFrameNumber = 0;
    // 协议版本号，0表示原始协议，1表示新协议
    private static byte protocolVersion = 0;

    // 传输完一帧之后紧跟的10个填充字节
    private static final List<Byte> paddingBytes = new ArrayList<>();

    // 统一这里设置接口版本、数据帧长度、初始frameNumber
    public static void configure(int frameDataLimit, short sendFrameNumber, short recvFrameNumber, byte protocolVersion) {
        // packFrames in version 1 needs a positive limit whenever data is present, because each
        // pass of its split loop removes at most this many bytes from the remaining length.
        FrameUtil.setFrameDataLimit(frameDataLimit);
        FrameUtil.setSendFrameNumber(sendFrameNumber);
        FrameUtil.setRecvFrameNumber(recvFrameNumber);
        FrameUtil.setProtocolVersion(protocolVersion);
        // Cleared first so repeated configure calls keep exactly ten 0x05 bytes instead of
        // appending ten more each time; every frame from packFrames shares this same list as its
        // padding.
        paddingBytes.clear();
        for (int i = 0; i < 10; i++) {
            paddingBytes.add((byte) 0x05);
        }
    }

    public static void setProtocolVersion(byte protocolVersion) {
        FrameUtil.protocolVersion = protocolVersion;
    }

    public static byte getProtocolVersion() {
        return FrameUtil.protocolVersion;
    }

    public static void setFrameDataLimit(int frameDataLen) {
        frameDataLimit = frameDataLen;
    }

    public static int getFrameDataLimit() {
        return frameDataLimit;
    }

    public static int getSendFrameNumber() {
        return sendFrameNumber;
    }

    public static void setSendFrameNumber(short framNum) {
        // Masking stores the short as an unsigned value from 0 to 65535, so short -1 becomes 65535
        // and packFrames' short arithmetic wraps 65535 + 1 to 0.
        FrameUtil.sendFrameNumber = 0xFFFF & framNum;
    }

    public static int getRecvFrameNumber() {
        return recvFrameNumber;
    }

    private static void setRecvFrameNumber(short framNum) {
        // Private, so outside this class only configure changes the receive number; unpackFrame
        // moves it forward after accepting a DATA frame.
        recvFrameNumber = 0xFFFF & framNum;
    }

    // 定义成全局变量，在unpackFrame时会被修改
    private static Queue<FrameParser> frameQueue = new LinkedList<FrameParser>();

    public static void reset() {
        // Makes the next DATA frame in unpackFrame be accepted whatever its number; the send and
        // receive numbers and the fragment queue are left as they are.
        noDataReceived = true;
        firstDataFrameNum = 0;
    }

    public static List<FrameParser> packFrames(CommData commData) {
        // Returns null in version 0 when 'S', 'C', 'A' or 'N' carries data, in version 1 for an
        // unknown type, and for any version other than 0 or 1.
        List<FrameParser> frameList = new ArrayList<>();

        if (getProtocolVersion() == 0) {
            // 原来的协议
            BtLog.d(TAG, "old protocol");
            // Only 'D' and 'P' put a length on the wire in version 0; every other type is encoded
            // with length 0 and no data.
            short len = 0;
            byte commFrameType = commData.getFrameType();
            if (commFrameType == 'D') {
                if (commData.getData() != null) {
                    len = (short) commData.getData().size();
                }
                BtLog.d(TAG, "PackFrame Data Lenght=" + len);
            } else if (commFrameType == 'S') {
                BtLog.d(TAG, "PackFrame ShutDown");
                if (commData.getData() != null) {
                    BtLog.e(TAG, "Data and type not match");
                    return null;
                }
            } else if (commFrameType == 'C') {
                BtLog.d(TAG, "PackFrame Cancel");
                if (commData.getData() != null) {
                    BtLog.e(TAG, "Data and type not match");
                    return null;
                }
            } else if (commFrameType == 'A'
                    || commFrameType == 'N') {
                BtLog.d(TAG, "PackFrame Command");
                if (commData.getData() != null) {
                    BtLog.e(TAG, "Data and type not match");
                    return null;
                }
            } else if (commFrameType == 'P') {
                if (commData.getData() != null) {
                    len = (short) commData.getData().size();
                }
                BtLog.d(TAG, "PackFrame Paramater Length=" + len);
            }
            // Every type except ACK/NAK clears the received-fragment queue, so acknowledging a
            // fragment mid-message keeps the fragments already queued for the final LRC.
            if (commFrameType != 'A'
                    && commFrameType != 'N') {
                // lrc重置时清空队列，避免无效数据加入计算。
                BtLog.e("LRC", "Clear Frame Queue");
                frameQueue.clear();
            }
            FrameParser frameParser = new FrameParser();

            frameParser.setStx(FRAME_STX);
            frameParser.setFrameType(commFrameType);
            // Version 0 uses the fixed number 0x5A5A; its two equal bytes are both XORed into the
            // LRC below and cancel, since 0x5A ^ 0x5A is 0.
            frameParser.setFrameNumber(0x5A5A);
            frameParser.setFrameLength(len);

            // Example: type 'D' (0x44), length 2, data 0x01 0x02 gives 0x44 ^ 0x5A ^ 0x5A ^ 0x00 ^
            // 0x02 ^ 0x01 ^ 0x02 = 0x45; STX and ETX are not included.
            byte lrc = 0;
            // LRC 计算
            lrc = (byte) (lrc ^ (byte) (commFrameType));

            lrc = (byte) (lrc ^ (byte) (0x5A));
            lrc = (byte) (lrc ^ (byte) (0x5A));

            lrc = (byte) (lrc ^ (byte) ((len >> 8) & 0x00FF));
            lrc = (byte) (lrc ^ (byte) (len & 0x00FF));

            frameParser.setData(commData.getData());

            if (commData.getData() != null) {
                for (int i = 0; i < commData.getData().size(); i++) {
                    lrc = ((byte) (lrc ^ commData.getData().get(i)));
                }
            }
            frameParser.setLrc((byte) lrc);
            frameParser.setEtx(FRAME_ETX);
            frameParser.setPadding(paddingBytes);

            frameList.add(frameParser);

            return frameList;
        } else if (getProtocolVersion() == 1) {
            // 新协议
            BtLog.d(TAG, "new protocol");
            byte commFrameType = commData.getFrameType();

            // 根据 协议 数据量大小设置数据偏移量
            int offset = 0;
            // 每次打包时帧序号先加8
            short firstFrameNum = (short) (getSendFrameNumber() + 8);
            // The stored send number starts at the first frame and moves to the last once the
            // message is packed. The ACK check in unpackFrame compares the peer's reply against it.
            setSendFrameNumber(firstFrameNum);
            // From here the stored send number is the first fragment's number, 8 above the
            // previous stored value; for ACK/NAK it has still been raised by 8 even though the
            // frame uses the receive number.
            BtLog.e("LRC", "firstFrameNum = " + firstFrameNum);

            // Incremented once per fragment: with a stored send number of 16, the first fragment
            // is 24 and a three-fragment message is numbered 24, 25, 26.
            int currentFrameNum = firstFrameNum;

            short len = 0;
            if (commFrameType == 'D') {
                if (commData.getData() != null) {
                    len = (short) commData.getData().size();
                }
                BtLog.d(TAG, "PackFrame DATA Length=" + len);

            } else if (commFrameType == 'S') {
                BtLog.d("LRC", "++ sendFrameNum(S) = " + getSendFrameNumber());
                BtLog.d(TAG, "PackFrame ShutDown");

            } else if (commFrameType == 'C') {
                BtLog.d("LRC", "++ sendFrameNum(C) = " + getSendFrameNumber());
                BtLog.d(TAG, "PackFrame Cancel");

            } else if (commFrameType == 'A'
                    || commFrameType == 'N') {

                BtLog.e("LRC", "=============ACK/NAK=============");

                // ACK/NAK 使用接收帧序号
                firstFrameNum = (short) getRecvFrameNumber();
                // The receive number was already set by unpackFrame to one past the last accepted
                // DATA frame, so an ACK after DATA frame 40 goes out numbered 41; firstFrameNum is
                // also used in the message LRC below.
                currentFrameNum = firstFrameNum;

                BtLog.d(TAG, "PackFrame Command");
            } else if (commFrameType == 'P') {
                if (commData.getData() != null) {
                    len = (short) commData.getData().size();
                }
                BtLog.d(TAG, "PackFrame Paramater Lenght=" + len);

            } else {
                // An unknown type leaves here with no frames, after the stored send number has
                // already been moved up by 8.
                return null;
            }

            BtLog.d(TAG, "before pack data remainderLen:" + len);
            // The do-while runs at least once, so a message with no data still yields one empty
            // frame; 300 bytes with a limit of 128 splits into 128, 128 and 44.
            int remainderLen = len;
            do {
                List<Byte> curData = null;
                if (remainderLen > 0) {
                    // A non-negative difference means a full chunk fits; when it is exactly zero
                    // this chunk takes the last bytes, leaves 0 and ends the loop.
                    if (remainderLen - getFrameDataLimit() >= 0) {
                        // subList returns views backed by commData's list, so that list must not
                        // be structurally changed while these frames are still in use.
                        curData = commData.getData().subList(offset, offset + getFrameDataLimit());
                        offset += curData.size();
                        remainderLen -= curData.size();
                    } else {
                        curData = commData.getData().subList(offset, offset + remainderLen);
                        offset += curData.size();

                        remainderLen -= curData.size();
                    }
                }

                BtLog.d(TAG, "remainder data length:" + remainderLen);

                FrameParser frameParser = new FrameParser();
                frameParser.setStx(FRAME_STX);
                frameParser.setFrameType(commFrameType);

                // 每帧数据都必须携带一个自动累增的帧顺序号
                frameParser.setFrameNumber(currentFrameNum++);

                byte lrc = 0;
                if (curData != null) {
                    frameParser.setFrameLength((short) curData.size());
                } else {
                    frameParser.setFrameLength((short) 0);
                }

                frameParser.setData(curData);
                // 除了最后一帧之后帧帧结束符（ETX）为0x03，之前的所有帧帧结束符均为0x17
                frameParser.setEtx(FRAME_ETB);
                frameParser.setPadding(paddingBytes);

                // LRC 计算
                BtLog.d("LRC", "======SUB LRC=====");
                // This per-fragment LRC covers the fragment's own number, length and data, and is
                // what unpackFrame checks on each ETB fragment.
                lrc = (byte) (lrc ^ frameParser.getFrameType());
                BtLog.d("LRC", "LRC ^ Type:" + frameParser.getFrameType() + " LRC =" + lrc);

                lrc = (byte) (lrc ^ (byte) ((frameParser.getFrameNumber() >> 8) & 0xFF));
                BtLog.d("LRC",
                        "LRC ^ Num:" + (byte) ((frameParser.getFrameNumber() >> 8) & 0xFF) + " LRC =" + lrc);
                lrc = (byte) (lrc ^ (byte) (frameParser.getFrameNumber() & 0xFF));
                BtLog.d("LRC", "LRC ^ Num:" + (byte) (frameParser.getFrameNumber() & 0xFF) + " LRC =" + lrc);

                lrc = (byte) (lrc ^ (byte) ((frameParser.getFrameLength() >> 8) & 0xFF));
                BtLog.d("LRC",
                        "LRC ^ Type:" + (byte) ((frameParser.getFrameLength() >> 8) & 0xFF) + " LRC =" + lrc);
                lrc = (byte) (lrc ^ (byte) (frameParser.getFrameLength() & 0xFF));
                BtLog.d("LRC", "LRC ^ Type:" + (byte) (frameParser.getFrameLength() & 0xFF) + " LRC =" + lrc);

                if (frameParser.getData() != null) {
                    BtLog.d(TAG, "commFrame:byteSize = [" + frameParser.getData().size() + "]");
                    for (int i = 0; i < frameParser.getData().size(); i++) {
                        lrc = (byte) (lrc ^ frameParser.getData().get(i));
                    }
                }
                BtLog.d("LRC", "LRC = " + lrc);
                frameParser.setLrc(lrc);
                BtLog.e(TAG, "send framNumber:" + getSendFrameNumber() + " except receive framNumber:" + (byte) (getSendFrameNumber() + 1));
                frameList.add(frameParser);
            } while (remainderLen > 0);

            // 除了最后一帧之后帧帧结束符（ETX）为0x03，之前的所有帧帧结束符均为0x17
            frameList.get(frameList.size() - 1).setEtx(FRAME_ETX);
            // 写命令的ACK帧号是在最后一帧的基础上加1
            setSendFrameNumber((short) (getSendFrameNumber() + frameList.size() - 1));

            // After the loop the stored send number is the last fragment's number (24 + 3 - 1 = 26
            // in the example above); unpackFrame accepts an ACK only when it is one more than
            // that.
            BtLog.d("LRC", "======LRC=====");

            // The final frame's LRC is replaced by a whole-message LRC over type, first frame
            // number, total length and all data, which unpackFrame's ETX path rebuilds from the
            // queued fragments; for a single-frame message both LRCs are equal.
            byte lrc = 0;
            lrc = (byte) (lrc ^ (byte) (commFrameType));
            BtLog.d("LRC", "LRC ^ " + commFrameType + " LRC =" + lrc);
            lrc = (byte) (lrc ^ (byte) ((firstFrameNum >> 8) & 0xFF));
            BtLog.d("LRC", "LRC ^ framNumber:" + (byte) ((firstFrameNum >> 8) & 0xFF) + " LRC =" + lrc);
            lrc = (byte) (lrc ^ (byte) (firstFrameNum & 0xFF));
            BtLog.d("LRC", "LRC ^ framNumber:" + (byte) (firstFrameNum & 0xFF) + " LRC =" + lrc);
            lrc = (byte) (lrc ^ (byte) ((len >> 8) & 0xFF));
            BtLog.d("LRC", "LRC ^ len:" + (byte) ((len >> 8) & 0xFF) + " LRC =" + lrc);
            lrc = (byte) (lrc ^ (byte) (len & 0xFF));
            BtLog.d("LRC", "LRC ^len:" + (byte) (len & 0xFF) + " LRC =" + lrc);
            // Runs over the full original length, so data is non-null whenever len is above zero,
            // as set by the type branches above.
            for (int i = 0; i < len; i++) {
                lrc = (byte) (lrc ^ commData.getData().get(i));
            }
            BtLog.d("LRC", "LRC = " + lrc);
            frameList.get(frameList.size() - 1).setLrc(lrc);

            return frameList;
        }

        return null;
    }

    /**
     * Number of the first DATA frame accepted since the last reset.
     */
    private static int firstDataFrameNum = 0;

    /**
     * True until unpackFrame accepts a DATA frame in version 1; while it is true, any DATA frame
     * number is taken as the start of the sequence.
     */
    private static boolean noDataReceived = true;

    public static boolean isNoDataReceived() {
        return noDataReceived;
    }

    /**
     * 解帧，这里输入的是通过驱动输入的单个帧
     *
     * @param packList
     * @param commData
     * @return
     */
    public static int unpackFrame(List<Byte> packList, CommData commData) {
        // packList must hold one whole frame from STX to its end byte; the type check runs before
        // the length check so a short 'M' frame can be reported as ERR_IGNORED.
        int result = -1;
        if (getProtocolVersion() == 0) {
            // 老协议
            if (packList.size() < 2) {
                // 数据长度至少为2
                // 取类型用的
                return ERR_LENGTH;
            }

            // 判断是不是STX开头，否则返回错误
            byte stx = packList.get(0);

            if (FRAME_STX != stx) {
                return ERR_STX;
            }

            byte frameType = packList.get(1);
            // 判断type，不正确返回错误
            if ('A' != frameType
                    && 'D' != frameType
                    && 'P' != frameType
                    && 'C' != frameType
                    && 'S' != frameType
                    && 'M' != frameType
                    && 'N' != frameType) {
                return ERR_TYPE;
            }

            byte lrc = 0x00;

            // 提前计算type的lrc
            lrc = (byte) (lrc ^ packList.get(1));

            // Below 8 bytes there is no room for the header, LRC and ETX.
            if (packList.size() < 8) {
                if (frameType == 'M') {
                    return ERR_IGNORED;
                } else {
                    return ERR_LENGTH;
                }
            }
            lrc = (byte) (lrc ^ packList.get(2));
            // The byte shift sign-extends, but the short cast keeps the low 16 bits and the low
            // byte is masked, so 0x5A, 0x5A gives 0x5A5A.
            short frameNumber = (short) (packList.get(2) << 8);
            lrc = (byte) (lrc ^ packList.get(3));
            frameNumber = (short) (frameNumber | (packList.get(3) & 0x00FF));

            lrc = (byte) (lrc ^ packList.get(4));
            // A high length byte of 0x80 or more gives a negative short, which never equals
            // packList.size() - 8 and fails the length check.
            short len = (short) (packList.get(4) << 8);
            lrc = (byte) (lrc ^ packList.get(5));

            len = (short) (len | (packList.get(5) & 0x00FF));

            BtLog.d(TAG, "length" + len);

            // A/C/S/N 指令长度为0
            if ('A' == frameType
                    || 'C' == frameType
                    || 'S' == frameType
                    || 'N' == frameType) {
                if (len != 0) {
                    if (frameType == 'M') {
                        BtLog.e(TAG, "type is MESSAGE,ignore the error");
                        return ERR_IGNORED;
                    } else {
                        return ERR_LENGTH;
                    }
                }
            } else {
                // Payload frames must be exactly len + 8 bytes long, e.g. 13 bytes for len 5.
                if (len != packList.size() - 8) {
                    if (frameType == 'M') {
                        BtLog.e(TAG, "type is MESSAGE,ignore the error");
                        return ERR_IGNORED;
                    }
                    BtLog.d(TAG, "PACKLIST SIZE=" + packList.size() + "Length="
                            + len);
                    return ERR_LENGTH;
                }
            }
            ArrayList<Byte> pack = new ArrayList<Byte>();

            // Data begins after STX, type, two number bytes and two length bytes; the loop leaves
            // i on the LRC, and i++ then moves it to ETX.
            int i = 6;

            for (; i < len + 6; i++) {
                lrc = (byte) (lrc ^ packList.get(i));
                pack.add(packList.get(i));
            }
            // The LRC over type, number, length and data must equal the byte packFrames wrote.
            if (lrc != packList.get(i++)) {
                // 判断LRC，错误返回
                if (frameType == 'M') {
                    BtLog.e(TAG, "type is MESSAGE,ignore the error");
                    return ERR_IGNORED;
                }
                return ERR_LRC;
            }
            // 判断ETX，错误返回
            if (FRAME_ETX != packList.get(i++)) {
                if (frameType == 'M') {
                    BtLog.e(TAG, "type is MESSAGE,ignore the error");
                    return ERR_IGNORED;
                }
                return ERR_ETX;
            }

            // Control types 'C', 'S', 'A' and 'N' are handed on with null data; 'D', 'P' and 'M'
            // carry the extracted payload.
            if (frameType == 'D') {
                BtLog.d(TAG, "Receive Data");
                commData.setFrameType(frameType);
                commData.setData(pack);
            } else if (frameType == 'C') {
                BtLog.d(TAG, "Receive Cancel");
                commData.setFrameType(frameType);
                commData.setData(null);
            } else if (frameType == 'S') {
                BtLog.d(TAG, "Receive ShutDown");
                commData.setFrameType(frameType);
                commData.setData(null);
            } else if (frameType == 'A'
                    || frameType == 'N') {
                BtLog.d(TAG, "Receive Command or NAK");
                commData.setFrameType(frameType);
                commData.setData(null);
            } else if (frameType == 'P') {
                BtLog.d(TAG, "Receive Paramater");
                commData.setFrameType(frameType);
                commData.setData(pack);
            } else if (frameType == 'M') {
                BtLog.d(TAG, "Receive Message");
                commData.setFrameType(frameType);
                commData.setData(pack);
            } else {
                commData.setFrameType(frameType);
                commData.setData(pack);
            }
            result = SUCCESS;
        } else if (getProtocolVersion() == 1) {
            // 新协议

            // 是否更新sendFrameNumber
            boolean updateSendNum = false;
            // 是否更新recvFrameNumber
            boolean updateRecvNum = false;
            // Counter updates are staged in these locals and applied only after the LRC check
            // passes, so a corrupt frame never moves the send or receive sequence.
            short nextSendNum = 0;
            short nextRecvNum = 0;
            // 是否为重复帧
            boolean isDuplicate = false;
            FrameParser frame = new FrameParser();
            if (packList.size() < 2) {
                BtLog.e("WAV2CMD", "Unpack FRAME_LENGTH_ERROR");
                return ERR_LENGTH;
            }

            byte stx = packList.get(0);
            if (FRAME_STX != stx) {
                BtLog.e("WAV2CMD", "Unpack FRAME_STX_ERROR");
                return ERR_STX;
            }
            frame.setStx(stx);

            byte frameType = packList.get(1);
            if ('A' != frameType
                    && 'D' != frameType
                    && 'P' != frameType
                    && 'C' != frameType
                    && 'S' != frameType
                    && 'M' != frameType
                    && 'N' != frameType) {
                BtLog.e("WAV2CMD", "Unpack FRAME_TYPE_ERROR");
                return ERR_TYPE;
            }
            frame.setFrameType(frameType);

            // 信息包足够长
            if (packList.size() >= 8) {

                int currFrameNumber = 0;
                // Assembled as an int and masked to 0..65535, the same range that
                // setSendFrameNumber and setRecvFrameNumber store.
                int currHighFrameNum = packList.get(2) << 8;
                currFrameNumber = 0xFF00 & currHighFrameNum
                        | packList.get(3) & 0x00FF;
                currFrameNumber = currFrameNumber & 0x0000FFFF;
                BtLog.e(TAG, "current FrameNumber:" + currFrameNumber
                        + " expect FrameNumber:" + getRecvFrameNumber());

                // 准备验证Frame Number.
                boolean checkResult = false;
                // ACK TYPE【A】
                if ('A' == frameType) {
                    // 写命令的相应Frame Number是在最后一帧的基础上加1
                    int ack_framnum = (short) (currFrameNumber - getSendFrameNumber());
                    // An ACK is accepted when it is one past the stored send number; after sending
                    // fragments 24..26 the stored value is 26, so ACK 27 is accepted and becomes
                    // the new send number, and the short cast lets ACK 0 follow 65535.
                    if (ack_framnum == 1) {
                        updateSendNum = true;
                        nextSendNum = (short) currFrameNumber;
                        checkResult = true;
                    } else if ((short) (getSendFrameNumber() - currFrameNumber) == 0) {
                        BtLog.e(TAG, "\u93ba\u30e6\u6579\u95b2\u5d85\u5f42\u6434\u65c2\u74df\u752f\ufffd..\u93ba\u30e6\u6579\u9352\u626e\u6b91 frame = " + currFrameNumber
                                + " \u6dc7\u6fc6\u74e8\u9428\u5246endframe = " + getSendFrameNumber());
                        isDuplicate = true;

                    } else {
                        BtLog.e(TAG, "\u93ba\u30e6\u6579\u95bf\u6b12\ue1e4\u6434\u65c2\u74df\u752f\ufffd..\u93ba\u30e6\u6579\u9352\u626e\u6b91 frame = " + currFrameNumber
                                + " \u6dc7\u6fc6\u74e8\u9428\u5246endframe = " + getSendFrameNumber());
                        checkResult = false;
                    }
                }
                // DATA TYPE【D】
                else if ('D' == frameType) {
                    // 尚未收到过DATA帧时，直接接受该帧序号
                    if (noDataReceived) {
                        updateRecvNum = true;
                        // FrameNumber加1
                        nextRecvNum = (short) (currFrameNumber + 1);

                        checkResult = true;
                    } else if ((short) (currFrameNumber - getRecvFrameNumber()) == 0) {
                        updateRecvNum = true;
                        // FrameNumber加1
                        nextRecvNum = (short) (currFrameNumber + 1);

                        checkResult = true;
                    } else if ((short) (getRecvFrameNumber() - currFrameNumber) == 1) {
                        BtLog.e(TAG, "\u93ba\u30e6\u6579DATA\u95b2\u5d85\u5f42\u752f\ufffd..\u93ba\u30e6\u6579\u9352\u626e\u6b91 frame = " + currFrameNumber
                                + " \u6dc7\u6fc6\u74e8\u9428\u5245ecvframe = " + getRecvFrameNumber());
                        isDuplicate = true;
                    } else {
                        BtLog.e(TAG, "\u93ba\u30e6\u6579DATA\u752f\u0447\u654a\u7487\ufffd..\u93ba\u30e6\u6579\u9352\u626e\u6b91 frame = " + currFrameNumber
                                + " \u6dc7\u6fc6\u74e8\u9428\u5245ecvframe = " + getRecvFrameNumber());
                        checkResult = false;
                    }
                }
                // POLL TYPE【P】
                else if ('P' == frameType) {
                    // the frame number of POLL frame is NOT contiguous to the
                    // number of previous frame
                    // 号码不需要检查
                    updateSendNum = true;
                    // The stored send number goes up by one for each accepted 'P' frame, whatever
                    // number it carries.
                    nextSendNum = (short) (getSendFrameNumber() + 1);
                    checkResult = true;
                } else {
                    BtLog.e(TAG, "\u93ba\u30e6\u6579\u934f\u6735\u7cac\u7eeb\u8bf2\u7037\u6d93\u5d85\u57bd\u93c2\ufffd..\u93ba\u30e6\u6579frame = " + currFrameNumber
                            + " \u6dc7\u6fc6\u74e8recvframe = " + getRecvFrameNumber() + " \u6dc7\u6fc6\u74e8sendframe = " + getSendFrameNumber());
                    // 'C', 'S', 'N' and 'M' frames pass without any number check and stage no
                    // counter update.
                    checkResult = true;
                }

                frame.setFrameNumber(currFrameNumber);

                short dataLen = (short) (packList.get(4) << 8);
                dataLen = (short) (dataLen | (packList.get(5) & 0x00FF));

                BtLog.d(TAG, "length" + dataLen);
                if ('A' == frameType
                        || 'C' == frameType
                        || 'S' == frameType
                        || 'N' == frameType) {
                    if (dataLen != 0) {
                        if (frameType == 'M') {
                            return ERR_IGNORED;
                        }
                        return ERR_LENGTH;
                    }
                } else {
                    // FRAME_OVERHEAD is 8, so a 'D' frame with length 5 must be exactly 13 bytes.
                    if (dataLen != packList.size() - FRAME_OVERHEAD) {
                        BtLog.d(TAG, "PACKLIST SIZE=" + packList.size()
                                + "Length=" + dataLen);
                        if (frameType != 'M') {
                            return ERR_LENGTH;
                        } else {
                            return ERR_IGNORED;
                        }
                    }
                }

                frame.setFrameLength(dataLen);

                ArrayList<Byte> pack = new ArrayList<Byte>();
                // Data begins at index 6; the loop leaves i on the LRC byte.
                int i = FRAME_OVERHEAD - 2;
                for (; i < dataLen + FRAME_OVERHEAD - 2; i++) {
                    pack.add(packList.get(i));
                }
                frame.setData(pack);

                // ETX/ETB
                byte lrc = packList.get(i++);
                // The byte after the LRC is the last byte of the frame, because the size check
                // above fixes the frame at dataLen + 8 bytes.
                frame.setLrc(lrc);
                if (FRAME_ETB != packList.get(i)
                        && FRAME_ETX != packList.get(i)) {

                    if (frameType != 'M') {
                        return ERR_ETX;
                    } else {
                        return ERR_IGNORED;
                    }

                }
                frame.setEtx(packList.get(i));

                BtLog.d("LRC", "^^^^^^^recv data^^^^^^");

                // ETB尾
                if (FRAME_ETB == packList.get(i)) {
                    BtLog.d(TAG, "Recv Frame ETB");

                    lrc = 0x00;
                    lrc = (byte) (lrc ^ frame.getFrameType());
                    lrc = (byte) (lrc ^ (byte) ((frame.getFrameNumber() >> 8) & 0xFF));
                    // LRC 计算
                    lrc = (byte) (lrc ^ (byte) (frame.getFrameNumber() & 0xFF));
                    lrc = (byte) (lrc ^ (byte) (frame.getFrameLength() >> 8 & 0xFF));
                    lrc = (byte) (lrc ^ (byte) (frame.getFrameLength() & 0xFF));
                    List<Byte> frameData = frame.getData();
                    for (int j = 0; j < frameData.size(); j++) {
                        lrc = (byte) (lrc ^ frameData.get(j));
                    }

                    if (lrc != frame.getLrc()) {
                        BtLog.e("LRC", "ETB LRC WRONG " + frame.getFrameType()
                                + " LRC=" + lrc + ":" + frame.getLrc());
                        return ERR_LRC;
                    }

                    BtLog.d("LRC", "ETB LRC OK" + frame.getFrameType()
                            + " LRC=" + lrc);

                    // Set before the number check, so the caller sees a non-final fragment even
                    // when this call then reports a number error.
                    commData.setLastFrame(false);

                    if (checkResult) {
                        // 分帧加入队列
                        BtLog.e("LRC", "ETB Add queue");
                        // The accepted fragment is queued for the final message LRC, and commData
                        // also gets this piece of data right away.
                        frameQueue.offer(frame);

                        commData.setFrameType(frame.getFrameType());
                        commData.setData(frame.getData());
                        commData.setFrameNumber(frame.getFrameNumber());

                        BtLog.e(TAG, "ETB \u59dd\uff47\u2018");
                        if (updateSendNum) {
                            setSendFrameNumber(nextSendNum);
                            BtLog.e(TAG, "\u9359\u6226\ufffd\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = " + getSendFrameNumber());
                        }
                        if (updateRecvNum) {
                            setRecvFrameNumber(nextRecvNum);
                            BtLog.e(TAG, "\u93ba\u30e6\u6579\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = " + getRecvFrameNumber());
                        }

                        // Clearing the flag here means later DATA frames must follow the sequence
                        // started by this one.
                        if ('D' == frameType && noDataReceived) {
                            noDataReceived = false;
                            firstDataFrameNum = (short) currFrameNumber;
                            BtLog.e(TAG, "\u95b2\u5d87\u7586\u68e3\u6827\u629a  = " + firstDataFrameNum);
                        }

                        return STATUS_FRAME_COMPLETE;

                    } else {
                        // A rejected fragment is not queued, so it has no part in the final
                        // message LRC.
                        if (isDuplicate) {
                            return STATUS_PENDING;
                        } else {
                            BtLog.e(TAG, "FrameNumber is Wrong");
                            return ERR_FRAME_NUMBER;
                        }
                    }

                }
                // ETX尾
                else {
                    BtLog.d(TAG, "Recv Frame ETX");
                    // Marks the last frame before the checks below, so it stays set even if the
                    // LRC or number check fails.
                    commData.setLastFrame(true);

                    if (checkResult) {
                        // 分帧用的集合
                        List<Byte> rList = new ArrayList<Byte>();
                        boolean isCalc = true;

                        BtLog.e("LRC", "ETB num = " + frameQueue.size());

                        byte adLrc = 0;
                        // Fragments of a different type than the final frame are skipped; the
                        // first fragment added supplies the type and number for the LRC, and with
                        // an empty queue the final frame's own type and number are used at 750.
                        for (FrameParser fParser : frameQueue) {
                            if (fParser.getData() != null) {
                                if (fParser.getFrameType() != frame.getFrameType()) {
                                    BtLog.e("LRC", "\u9359\u6220\u5e47\u6d93\u5d85\u6093TYPE \u951b\ufffd" + frame.getFrameType() + " frameType = " + fParser.getFrameType());
                                    continue;
                                }
                                rList.addAll(fParser.getData());
                            }

                            // 类型和帧序号只取第一帧
                            if (isCalc) {
                                isCalc = false;
                                adLrc = (byte) (adLrc ^ fParser.getFrameType());
                                adLrc = (byte) (adLrc ^ (byte) ((fParser.getFrameNumber() >> 8) & 0xFF));
                                adLrc = (byte) (adLrc ^ (byte) (fParser.getFrameNumber() & 0xFF));
                            }
                        }
                        if (frame.getData() != null) {
                            rList.addAll(frame.getData());
                        }
                        if (isCalc) {
                            adLrc = (byte) (adLrc ^ frame.getFrameType());
                            adLrc = (byte) (adLrc ^ (byte) ((frame.getFrameNumber() >> 8) & 0xFF));
                            adLrc = (byte) (adLrc ^ (byte) (frame.getFrameNumber() & 0xFF));
                        }
                        // The total reassembled length goes in big-endian: 300 bytes gives 0x01
                        // then 0x2C, matching the total length packFrames used.
                        adLrc = (byte) (adLrc ^ (byte) ((rList.size() >> 8) & 0xFF));
                        adLrc = (byte) (adLrc ^ (byte) (rList.size() & 0xFF));
                        BtLog.e(TAG, "All Frame Size" + rList.size());
                        for (int j = 0; j < rList.size(); j++) {
                            adLrc = (byte) (adLrc ^ rList.get(j));
                        }
                        BtLog.d(TAG, "clacLRC:" + adLrc + " compareLRC:" + lrc);
                        // Compared against the final frame's LRC byte, which packFrames replaced
                        // with the whole-message LRC.
                        if (adLrc != lrc) {
                            BtLog.e("LRC", "ETX LRC WRONG " + frame.getFrameType());
                            if ('M' == frameType) {
                                return ERR_IGNORED;
                            } else {
                                return ERR_LRC;
                            }
                        }
                        BtLog.e("LRC", "Clear Frame Queue");

                        BtLog.e(TAG, "ETX \u59dd\uff47\u2018");
                        // 清空队列
                        frameQueue.clear();
                        // 结束
                        {
                            // commData gets the reassembled data of all queued fragments plus this
                            // final frame.
                            commData.setFrameType(frame.getFrameType());
                            commData.setData(rList);

                            if (updateSendNum) {
                                setSendFrameNumber(nextSendNum);
                                BtLog.e(TAG, "\u9359\u6226\ufffd\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = " + getSendFrameNumber());
                            }

                            if (updateRecvNum) {
                                setRecvFrameNumber(nextRecvNum);
                                BtLog.e(TAG, "\u93ba\u30e6\u6579\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = " + getRecvFrameNumber());
                            }

                            if ('D' == frameType && noDataReceived) {
                                noDataReceived = false;
                                firstDataFrameNum = (short) currFrameNumber;
                                BtLog.e(TAG, "\u95b2\u5d87\u7586\u68e3\u6827\u629a  = " + firstDataFrameNum);
                            }
                        }
                        BtLog.d("LRC", "ETX LRC OK " + frame.getFrameType()
                                + " LRC = " + adLrc);
                        return SUCCESS;
                    } else {

                        // A final frame with an unexpected number is checked with a frame-only LRC
                        // instead; on a match it is still handed on, as STATUS_PENDING if it is a
                        // duplicate and SUCCESS otherwise.
                        BtLog.e(TAG, "FrameNumber is Wrong");
                        lrc = 0x00;

                        lrc = (byte) (lrc ^ frame.getFrameType());
                        lrc = (byte) (lrc ^ (byte) ((frame.getFrameNumber() >> 8) & 0xFF));
                        // LRC 计算
                        lrc = (byte) (lrc ^ (byte) (frame.getFrameNumber() & 0xFF));
                        lrc = (byte) (lrc ^ (byte) (frame.getFrameLength() >> 8 & 0xFF));
                        lrc = (byte) (lrc ^ (byte) (frame.getFrameLength() & 0xFF));
                        if (frame.getData() != null) {
                            for (int j = 0; j < frame.getData().size(); j++) {
                                lrc = (byte) (lrc ^ frame.getData().get(j));
                            }
                        }
                        if (lrc == frame.getLrc()) {
                            if (isDuplicate) {
                                result = STATUS_PENDING;
                            } else {
                                BtLog.e(TAG, "ETX \u752f\u0443\u5f7f\u95bf\u6b12\ue1e4\u951b\u5c7c\u7c9b\u9412\u79a8UCCESS");
                                if (updateSendNum) {
                                    setSendFrameNumber(nextSendNum);
                                    BtLog.e(TAG, "\u9359\u6226\ufffd\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = " + getSendFrameNumber());
                                }

                                if (updateRecvNum) {
                                    setRecvFrameNumber(nextRecvNum);
                                    BtLog.e(TAG, "\u93ba\u30e6\u6579\u752f\u0443\u5f7f\u93c7\u5b58\u67ca = " + getRecvFrameNumber());
                                }
                                if ('D' == frameType && noDataReceived) {
                                    noDataReceived = false;
                                    firstDataFrameNum = (short) currFrameNumber;
                                    BtLog.e(TAG, "\u95b2\u5d87\u7586\u68e3\u6827\u629a  = " + firstDataFrameNum);
                                }
                                result = SUCCESS;
                            }

                            BtLog.d("LRC",
                                    " - ETX LRC OK " + frame.getFrameType() + " LRC = " + lrc);
                            BtLog.e("LRC", "Clear Frame Queue");
                            // 清空队列
                            frameQueue.clear();
                            // 结束
                            {
                                commData.setFrameType(frame.getFrameType());
                                commData.setData(frame.getData());
                                commData.setFrameNumber(frame.getFrameNumber());
                            }
                            return result;
                        }
                        BtLog.e("LRC", " - ETX LRC FAIL " + frame.getFrameType());

                        if ('M' == frameType) {
                            return ERR_IGNORED;
                        } else {
                            return ERR_LRC;
                        }
                    }
                }
            } else {
                // Fewer than 8 bytes cannot hold header, LRC and end byte; an 'M' frame is
                // reported as ignorable instead.
                if (frameType != 'M') {
                    BtLog.e("WAV2CMD", "Unpack FRAME_TYPE_ERROR [2]");
                    return ERR_LENGTH;
                } else {
                    BtLog.e("WAV2CMD", "Unpack FRAME_IGNORE_ERROR");
                    return ERR_IGNORED;
                }
            }
        } else {
            // Any protocolVersion other than 0 or 1 is refused without reading the frame.
            result = ERR_PROTOCOL;
        }
        return result;
    }

    /**
     * 打包单个蓝牙帧，使用当前发送帧序号，打包后帧序号加8
     */
    public static FrameParser packBluetoothFrame(CommData commData) {
        // Builds one ETX frame numbered with the current send number and afterwards moves that
        // number up by 8, unlike packFrames, which adds 8 before numbering; padding is null.
        byte commFrameType = commData.getFrameType();
        BtLog.d(TAG, "PackBluetoothFrame--commFrameType=" + commFrameType);
        short len = 0;
        if (commFrameType == 'D') {
            if (commData.getData() != null) {
                len = (short) commData.getData().size();
            }
            BtLog.d(TAG, "PackFrame DATA Length=" + len);
        } else if (commFrameType == 'S') {
            BtLog.d(TAG, "PackFrame ShutDown");
        } else if (commFrameType == 'C') {
            BtLog.d(TAG, "PackFrame Cancel");
        } else if (commFrameType == 'A') {
            BtLog.d(TAG, "PackFrame Command");
        } else if (commFrameType == 'N') {
            BtLog.d(TAG, "PackFrame NAK");

        } else if (commFrameType == 'P') {
            if (commData.getData() != null) {
                len = (short) commData.getData().size();
            }
            BtLog.d(TAG, "PackFrame Paramater Lenght=" + len);
        } else {
            return null;
        }
        // The LRC covers type, current send number, length and data; only 'D' and 'P' give a
        // non-zero len.
        byte lrc = 0;
        // LRC 计算
        lrc = (byte) (lrc ^ (byte) (commFrameType));
        lrc = (byte) (lrc ^ (byte) ((getSendFrameNumber() >> 8) & 0xFF));
        lrc = (byte) (lrc ^ (byte) (getSendFrameNumber() & 0xFF));
        lrc = (byte) (lrc ^ (byte) ((len >> 8) & 0xFF));
        lrc = (byte) (lrc ^ (byte) (len & 0xFF));
        // The loop runs over len, which is set from the data only for 'D' and 'P'.
        for (int i = 0; i < len; i++) {
            lrc = (byte) (lrc ^ commData.getData().get(i));
        }

        FrameParser frameParser = new FrameParser();

        frameParser.setStx(FRAME_STX);
        frameParser.setFrameType(commFrameType);
        frameParser.setFrameNumber(getSendFrameNumber());
        if (commData.getData() != null) {
            // The length field follows the data list's size whenever data is attached.
            frameParser.setFrameLength((short) commData.getData().size());
        } else {
            frameParser.setFrameLength((short) 0);
        }

        frameParser.setData(commData.getData());
        frameParser.setLrc((byte) lrc);
        frameParser.setEtx(FRAME_ETX);
        frameParser.setPadding(null);

        // Short arithmetic wraps: 65528 is -8 as a short, plus 8 gives 0 and 0 is stored; 65530 is
        // -6, which gives 2.
        short sendFrameNumber_this = (short) getSendFrameNumber();
        BtLog.d(TAG, "sendFrameNumber_this=" + (sendFrameNumber_this & 0x0000FFFF));
        sendFrameNumber_this += 8;
        BtLog.d(TAG, "sendFrameNumber_next=" + ((short) sendFrameNumber_this & 0x0000FFFF));
        if (sendFrameNumber_this == 0) {
            setSendFrameNumber((short) 0);
        } else {
            setSendFrameNumber(sendFrameNumber_this);
        }
        return frameParser;
    }

    /**
     * 通过read方法读取输入流，读到完整帧或超时后返回。
     *
     * @param input         输入流
     * @param framBuf       缓存
     * @param customLength  预设大小
     * @param readTimeoutMs 超时时间
     * @return 返回读取到的数据长度
     */
    public static int readInputBytes(InputStream input, byte[] framBuf, int customLength,
                                     int readTimeoutMs) {
        long time = System.currentTimeMillis();
        int overtime = readTimeoutMs;
        // Sized by customLength, which readFrame passes as the full 65543-byte buffer length.
        byte[] framHeadBuf = new byte[customLength];
        int recvLenSum = 0;
        int readTime = 0;
        int mCmdNum = 0;
        boolean readHead = false;
        BtLog.d(TAG, "bluetoothReadMsg read...");
        try {
            // The loop ends on timeout, or once the body count reaches customLength, which becomes
            // the remaining frame length after the first read.
            while ((System.currentTimeMillis()) - time < overtime && mCmdNum < customLength) {
                int availVal = input.available();
                if (availVal != 0) {
                    if (readTime == 0) {
                        // The 6-byte header is read first to learn how many more bytes this frame
                        // has.
                        recvLenSum = input.read(framHeadBuf, 0, 6);
                        // 帧头至少6个字节（STX-1,frm_type-1,frm_num-2,frm_len-2）
                        if (recvLenSum < 6) {
                            BtLog.d(TAG, "head length is less than 6");
                            return 0;
                        }
                        // Read as unsigned here, so from 0 to 65535; readFrame's 65543-byte buffer
                        // holds even the largest frame, since 65535 + 8 = 65543.
                        int frameLength = (((framHeadBuf[4] & 0x00FF) << 8) | (framHeadBuf[5] & 0x00FF));
                        BtLog.d(TAG, "framHeadBuf--recv len=" + recvLenSum + ",frameLength="
                                + frameLength);
                        if (frameLength + 8 > framBuf.length) {
                            BtLog.d(TAG, "frame length exceeds buffer size");
                            return 0;
                        }

                        // 把读取到的前6个字节放到framBuf中(包含frameLength)
                        System.arraycopy(framHeadBuf, 0, framBuf, 0, 6);
                        // What is left after the header is data, LRC and ETX: length 5 needs 7
                        // more bytes, for 13 in total.
                        customLength = frameLength + 2;
                        if (recvLenSum > 6) {
                            if (recvLenSum >= (frameLength + 8)) {
                                BtLog.d(TAG, "all frame in one read");
                                System.arraycopy(framHeadBuf, 0, framBuf, 0, (frameLength + 8));
                                return recvLenSum;
                            } else {
                                BtLog.d(TAG,
                                        "the readed data len less than frameLength+8,continue read...");
                                System.arraycopy(framHeadBuf, 0, framBuf, 0, recvLenSum);
                                customLength = frameLength + 8 - recvLenSum;
                                readHead = true;
                            }
                        }
                    }
                } else {
                    Thread.sleep(10);
                }
                // After the header read the available count is fetched again, so the body read
                // below sees only the bytes still waiting.
                if (readTime == 0 && availVal != 0) {
                    availVal = input.available();
                    readTime++;
                }
                if (availVal != 0) {
                    byte[] tempBufSum = null;
                    // Body bytes go right after the 6 header bytes, offset by what has already
                    // been read.
                    int destPos = readHead ? mCmdNum + recvLenSum : mCmdNum + 6;
                    int tempBufLen;
                    // Clamping to the bytes this frame still needs leaves the next frame's bytes
                    // in the stream.
                    if (availVal < 0 || (mCmdNum + availVal) > customLength) {

                        tempBufLen = customLength - mCmdNum;
                    } else {
                        tempBufLen = availVal;
                    }
                    // Also kept within framBuf, so a long available count cannot write past its
                    // end.
                    tempBufLen = Math.min(tempBufLen, framBuf.length - destPos);
                    if (tempBufLen <= 0) {
                        break;
                    }
                    tempBufSum = new byte[tempBufLen];
                    int tempReadLen = input.read(tempBufSum);
                    BtLog.d(TAG, "input.read() success,len=" + tempReadLen);
                    if (tempReadLen > 0) {
                        System.arraycopy(tempBufSum, 0, framBuf, destPos, tempReadLen);
                        mCmdNum += tempReadLen;
                    }
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // When no body byte was read, mCmdNum becomes -1, so the call returns -1 if the header
            // was not read either.
            if (mCmdNum == 0)
                mCmdNum = -1;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        BtLog.d(TAG, "receive length:" + mCmdNum + recvLenSum);
        // The total is header plus body, e.g. 6 + 7 = 13 for a 5-byte payload.
        return mCmdNum + recvLenSum;
    }

    /**
     * 从输入流读取并解析单帧
     */
    public static CommData readFrame(InputStream input, long timeout) throws CommErrorException,
            TimeoutException, IOException {
        // The parser state, LRC, length and collected data persist across the readInputBytes calls
        // below, so a frame can be parsed across several reads.
        List<Byte> receivedData = new ArrayList<Byte>();
        FrameUtil.FrameState state = null;
        state = FrameUtil.FrameState.STX;
        FrameParser inputFrame = new FrameParser();
        byte lrcValue = 0x00;
        short frameLength = 0x00;
        int rcvFrameNumber = 0x00;

        long gettime = System.currentTimeMillis();
        // Each readInputBytes call is given the whole timeout, while this loop checks the overall
        // deadline only between calls.
        while ((System.currentTimeMillis() - gettime) <= timeout) {

            // 65543 bytes: the largest 16-bit length, 65535, plus the 8 overhead bytes.
            byte[] framBuf = new byte[65543];

            int recvLenSum = FrameUtil.readInputBytes(input, framBuf, framBuf.length,
                    (int) timeout);

            BtLog.d(TAG, "receive data");

            int offset = 0;
            // Each pass of the switch uses one byte of framBuf; a result of zero or less skips
            // parsing, and the loop waits for the deadline.
            while (recvLenSum > 0) {
                switch (state) {
                    case STX:
                        BtLog.d(TAG, "STX");
                        if (framBuf[offset] != (FRAME_STX)) {
                            CommErrorException e = new CommErrorException("STX is wrong!");
                            e.setErrorType(ERR_STX);
                            throw e;
                        }
                        inputFrame.setStx((byte) framBuf[offset]);

                        state = FrameState.FRAMETYPE;
                        break;

                    case FRAMETYPE:
                        BtLog.d(TAG, "FRAMETYPE");
                        // 对于frametype.需要做判断
                        if (framBuf[offset] != 'P'
                                && framBuf[offset] != 'S'
                                && framBuf[offset] != 'A'
                                && framBuf[offset] != 'N'
                                && framBuf[offset] != 'M'
                                && framBuf[offset] != 'D'
                                && framBuf[offset] != 'C') {
                            CommErrorException e = new CommErrorException("FrameType is wrong!");
                            e.setErrorType(ERR_TYPE);
                            throw e;
                        }
                        BtLog.d(TAG, "FRAMETYPE=" + framBuf[offset]);
                        inputFrame.setFrameType((byte) framBuf[offset]);
                        // LRC 计算
                        lrcValue = (byte) (lrcValue ^ framBuf[offset]);

                        state = FrameState.FRAMENUMBER_HI;
                        break;

                    case FRAMENUMBER_HI:
                        BtLog.d(TAG, "FRAMENUMBER_HI");
                        // LRC 计算
                        lrcValue = (byte) (lrcValue ^ framBuf[offset]);
                        // high byte small shift
                        rcvFrameNumber = (framBuf[offset] & 0x00FF) << 8;

                        state = FrameState.FRAMENUMBER_LO;

                        break;

                    case FRAMENUMBER_LO:
                        BtLog.d(TAG, "FRAMENUMBER_LO");
                        rcvFrameNumber |= (framBuf[offset] & 0x00FF);
                        if (rcvFrameNumber < 0) {
                            CommErrorException e = new CommErrorException("FrameNumber is wrong!");
                            e.setErrorType(ERR_FRAME_NUMBER);
                            throw e;
                        }
                        BtLog.d(TAG, "RcvFrameNumber=" + rcvFrameNumber);
                        // LRC 计算
                        lrcValue = (byte) (lrcValue ^ framBuf[offset]);

                        inputFrame.setFrameNumber(rcvFrameNumber);

                        state = FrameState.FRAMELENGTH_HI;
                        break;

                    case FRAMELENGTH_HI:
                        BtLog.d(TAG, "FRAMELENGTH_HI");
                        // LRC 计算
                        lrcValue = (byte) (lrcValue ^ framBuf[offset]);
                        // high byte small shift
                        frameLength = (short) (framBuf[offset] << 8);

                        state = FrameState.FRAMELENGTH_LO;

                        break;

                    case FRAMELENGTH_LO:
                        BtLog.d(TAG, "FRAMELENGTH_LO");
                        frameLength |= (framBuf[offset] & 0x00FF);
                        // Frame lengths are limited to 0..2048 here, though readInputBytes will
                        // read frames up to 65535 bytes long.
                        if (frameLength < 0 || frameLength > 2048) {
                            CommErrorException e = new CommErrorException(
                                    "FrameLength is wrong!");
                            e.setErrorType(ERR_LENGTH);
                            throw e;
                        }
                        BtLog.d(TAG,
                                "frameLength="
                                        + frameLength);
                        // LRC 计算
                        lrcValue = (byte) (lrcValue ^ framBuf[offset]);

                        inputFrame.setFrameLength(frameLength);
                        state = FrameState.FRAMEDATA;

                        break;

                    case FRAMEDATA:
                        if (receivedData.size() < frameLength) {
                            // LRC 计算
                            lrcValue = (byte) (lrcValue ^ framBuf[offset]);

                            receivedData.add(framBuf[offset]);

                        }
                        // 是否已经收够frameLength
                        if (receivedData.size() == frameLength) {
                            BtLog.d(TAG, "FRAMEDATA");
                            inputFrame.setData(receivedData);
                            state = FrameState.FRAMELRC;
                        }
                        break;

                    case FRAMELRC:
                        BtLog.d(TAG, "FRAMELRC");
                        byte lrc = framBuf[offset];
                        BtLog.e(TAG, "offset:" + offset);

                        // The computed value covers type, both number bytes, both length bytes and
                        // the data, as unpackFrame's version 0 check does.
                        if (lrcValue != (byte) lrc) {
                            CommErrorException e = new CommErrorException("FrameLRC is wrong!"
                                    + " calcLRC:" + lrcValue + " compareLRC:" + (byte) lrc);
                            e.setErrorType(ERR_LRC);
                            throw e;
                        }
                        inputFrame.setLrc(lrc);
                        state = FrameState.FRAMEETX;
                        break;

                    case FRAMEETX:
                        BtLog.d(TAG, "FRAMEETX");

                        if (framBuf[offset] != (FRAME_ETX)) {
                            CommErrorException e = new CommErrorException("ETX is wrong!");
                            e.setErrorType(ERR_ETX);
                            throw e;
                        }
                        inputFrame.setEtx(framBuf[offset]);

                        // Returns at the first ETX; any bytes after it in framBuf are not looked
                        // at.
                        CommData commData = new CommData(inputFrame.getFrameType(), inputFrame.getData());
                        commData.setFrameNumber(inputFrame.getFrameNumber());
                        return commData;
                    default:
                        break;
                }

                // 数据长度为0时，当前字节即为LRC，不前移
                if (state != FrameState.FRAMELRC || frameLength != 0) {
                    offset++;
                    recvLenSum--;
                }

            }
        }
        BtLog.d(TAG, "Timeout");
        // Reached when the deadline passes without an ETX, including when the stream delivered
        // nothing.
        throw new TimeoutException("Unpack frame timeout");
    }

    private enum FrameState {
        /**
         * The states follow the byte order of a frame on the wire; readFrame moves through them
         * one byte at a time.
         */
        STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX,
    }

    /**
     * Each byte becomes 11 bits: a 0 start bit, 8 data bits from least significant up, an even
     * parity bit and a 1 stop bit; 0x01 gives 0,1,0,0,0,0,0,0,0,1,1.
     */
    public static BitSet toBitSet(List<Byte> bytes) {
        BitSet bitSet = new BitSet();
        int startIndex = 0;
        Byte oneByte = (byte) 0;

        for (int i = 0; i < bytes.size(); i++) {
            oneByte = bytes.get(i);

            int parity = 0;
            // Each group starts at a multiple of 11: the start bit sits at startIndex, data bits
            // go to the next 8 positions.
            bitSet.set(startIndex, false);

            for (int j = 0; j < 8; j++) {
                int bitMask = 1 << j;
                startIndex++;
                if ((bitMask & oneByte) != 0) {
                    bitSet.set(startIndex, true);
                    parity++;
                } else {
                    bitSet.set(startIndex, false);
                }
            }

            // Parity makes the count of 1s among data and parity bits even: one set data bit gives
            // parity 1.
            if (parity % 2 == 0) {
                // 偶校验位
                startIndex++;
                bitSet.set(startIndex, false);
            } else {
                startIndex++;
                bitSet.set(startIndex, true);
            }

            // 停止位
            startIndex++;
            // The final stop bit is always set, so length() of the result is 11 times the number
            // of bytes.
            bitSet.set(startIndex, true);
            startIndex++;
        }

        return bitSet;
    }

    /**
     * 
     * @param source
     *            源数组
     * @param length
     *            源数组数据长度
     * @param bytes
     *            结果
     * @return 0标识正确，negative标识出错
     */
    public static int bitsToBytes(int[] source, int length, List<Byte> bytes) {
        // A length that is not a multiple of 11 is cut down to the largest multiple below it, e.g.
        // 25 becomes 22, giving two groups.
        int tempLen = length % 11;
        if (tempLen != 0) {
            tempLen = length - tempLen;
        }

        if ((tempLen == 0) || ((tempLen % 11) != 0)) {
            return ERR_BIT_LENGTH;
        }

        int in = 0;
        int parity = 0;
        int errorLine = 0;
        int[] buffer = new int[11];
        while (in < tempLen) {
            errorLine = 0;
            // Each group is 11 consecutive entries of source, read as 0 or 1.
            System.arraycopy(source, in, buffer, 0, buffer.length);

            byte oneByte = 0;
            for (int j = 0; j < buffer.length; j++) {
                // 1.起始位
                if (j == 0 && buffer[j] != 0) {
                    errorLine = ERR_BIT_START;
                    break;
                }
                // 2.奇偶校验位
                if (j == 9) {
                    // 该条件恒不成立，奇偶校验实际不生效
                    if (parity % 2 == 0 && buffer[j] != 0
                            && parity % 2 == 1 && buffer[j] != 1) {
                        errorLine = ERR_BIT_PARITY;
                        break;
                    }
                } else {
                    // 3.停止位
                    if (j == 10 && buffer[j] != 1) {
                        errorLine = ERR_BIT_STOP;
                        break;
                    }
                    // 4.判断正常
                    if (buffer[j] == 1) {
                        parity++;
                        // The value at group position j goes to bit j - 1, so position 1 is the
                        // least significant bit, matching toBitSet's order.
                        oneByte |= 1 << (j - 1);
                    }
                }
            }

            // Decoding stops at the first bad group; bytes already added stay in the list.
            if (errorLine != 0) {
                break;
            }
            // 转换正常，存入结果
            bytes.add(oneByte);
            in += buffer.length;
        }

        if (errorLine != 0) {
            BtLog.e(TAG, "BIT2FRAME FAILED:" + errorLine + " " + in);
        }

        // in is the start of the failing group, 0, 11, 22, 33 or 44 for the first five groups, so
        // a failure there gives ERR_IGNORED_ALT instead.
        if (errorLine != 0 && in < 50) {
            errorLine = ERR_IGNORED_ALT;
        }

        return errorLine;
    }

    public static int bitStringToBytes(String source, List<Byte> bytes) {
        int oneLen = 11;
        int errorLine = 0;
        // The string is cut down to a multiple of 11 characters, e.g. 25 becomes 22, before any
        // character is checked.
        int tempLen = source.length() % oneLen;
        BitSet bitSet = new BitSet();

        if (tempLen != 0) {
            tempLen = source.length() - tempLen;
            source = source.substring(0, tempLen);
        }

        if ((source.length() == 0) || ((source.length() % oneLen) != 0)) {
            return ERR_BIT_LENGTH;
        }

        // Any character other than '0' or '1' returns ERR_BIT_CHAR before anything is added to
        // bytes.
        for (int i = 0; i < source.length(); i++) {
            if (source.charAt(i) == '1') {
                bitSet.set(i, true);
            } else if (source.charAt(i) == '0') {
                bitSet.set(i, false);
            } else {
                return ERR_BIT_CHAR;
            }
        }

        BitSet buffer = null;
        int in = 0;
        int parity = 0;
        errorLine = 0;
        while (in < source.length()) {
            // BitSet.get(from, to) returns a new set re-indexed from 0, so positions 0..10 are the
            // start, data, parity and stop bits of one group.
            buffer = bitSet.get(in, in + oneLen);
            in += oneLen;

            byte oneByte = 0;
            for (int j = 0; j < oneLen; j++) {
                // 1.起始位
                if (j == 0 && buffer.get(j)) {
                    // Unlike bitsToBytes, a framing error here returns at once, and
                    // ERR_IGNORED_ALT is never substituted; bytes decoded earlier stay in the
                    // list.
                    return ERR_BIT_START;
                }
                // 2.奇偶校验位
                if (j == 9) {
                    // 该条件恒不成立，奇偶校验实际不生效
                    if (parity % 2 == 0 && buffer.get(j)
                            && parity % 2 == 1 && !buffer.get(j)) {
                        return ERR_BIT_PARITY;
                    }
                } else {
                    // 3.停止位
                    if (j == 10 && !buffer.get(j)) {
                        return ERR_BIT_STOP;
                    }
                    // 4.判断正常
                    if (buffer.get(j)) {
                        parity++;
                        // The same bit order as bitsToBytes: group position j is written to bit j
                        // - 1.
                        oneByte |= 1 << (j - 1);
                    }
                }
            }

            // 转换正常，存入结果
            bytes.add(oneByte);
            buffer.clear();
        }

        return errorLine;
    }

}
