/*
 * Builds the command packets sent to a card reader and wraps raw reply bytes back into response
 * objects. Each builder creates a fresh BasicRequestPacket and sets a class byte of (byte)-1
 * (0xFF), an instruction byte and the P1/P2 bytes, and most also set a data field and an Le of 0.
 * Data fields are usually BER-TLV lists built from BERTLV objects and encoded by
 * TlvUtils.makeTlvHex or BERTLV.toBERTLVByteArray; model objects such as MPosAID or PANParameter
 * supply their own toTLVs lists. Builders that share an instruction byte differ only in P1, P2 and
 * payload. Nothing is kept between calls, and no call order is enforced here.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.BasicRequestPacket;
import com.landicorp.mpos.reader.model.BasicResponsePacket;
import com.landicorp.mpos.reader.model.DOLType;
import com.landicorp.mpos.reader.model.EncryptPinData;
import com.landicorp.mpos.reader.model.LoadKeyParameter;
import com.landicorp.mpos.reader.model.M1CardAuthModel;
import com.landicorp.mpos.reader.model.MPocCalculateMacDataIn;
import com.landicorp.mpos.reader.model.MPosAID;
import com.landicorp.mpos.reader.model.MPosAddPublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosCandidateAID;
import com.landicorp.mpos.reader.model.MPosCardHolderValidResult;
import com.landicorp.mpos.reader.model.MPosDeleteAIDParameter;
import com.landicorp.mpos.reader.model.MPosDeletePublicKeyParameter;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;
import com.landicorp.mpos.reader.model.MPosException;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.reader.model.MPosPBOCOnlineData;
import com.landicorp.mpos.reader.model.MPosPrintLine;
import com.landicorp.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.landicorp.mpos.reader.model.MPosScreenLine;
import com.landicorp.mpos.reader.model.MPosTerminalInfo;
import com.landicorp.mpos.reader.model.MPosTrackParameter;
import com.landicorp.mpos.reader.model.PANParameter;
import com.landicorp.mpos.reader.model.UserData;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Has no fields, so every builder depends only on its arguments, plus BasicReader.getCharset() in
 * buildTextCommand. Each call returns a new packet that the caller owns.
 */
public class ReaderCommandBuilder {
    public ReaderCommandBuilder() {
    }

    /**
     * Instruction 0 with no data. The same instruction 0 is used by the query, poll, status,
     * terminal-info, batch-info and clear builders below, each with a different P1.
     */
    public RequestPacket buildResetCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)0);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Same header as buildResetCommand except P1 = 2. No payload.
     */
    public RequestPacket buildQueryCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)0);
        requestPacket.setP1((byte)2);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 3 and P2 = 0 with no data. buildSelectWithDataCommand uses the same P1 with P2 = 1 and
     * adds a payload.
     */
    public RequestPacket buildPollCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)0);
        requestPacket.setP1((byte)3);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * The command text is sent as raw bytes, not wrapped in a TLV. String.getBytes() with no
     * argument uses the platform default charset, so non-ASCII text can encode differently on
     * different hosts. A null command throws NullPointerException before any packet is returned.
     */
    public RequestPacket buildSelectWithDataCommand(String command) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)0);
        requestPacket.setP1((byte)3);
        requestPacket.setP2((byte)1);
        requestPacket.setData(command.getBytes());
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 4 under instruction 0, with no payload.
     */
    public RequestPacket buildStatusCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)0);
        requestPacket.setP1((byte)4);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 5 and P2 = 0 is the same header that buildBatchInfoCommand sends. The two differ only
     * in payload: here it is whatever TLV list terminalInfo.toTLVs() returns, encoded by
     * TlvUtils.makeTlvHex.
     */
    public RequestPacket buildTerminalInfoCommand(MPosTerminalInfo terminalInfo) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)0);
        requestPacket.setP1((byte)5);
        requestPacket.setP2((byte)0);
        requestPacket.setData(TlvUtils.makeTlvHex(terminalInfo.toTLVs()));
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 6 under instruction 0, with no payload.
     */
    public RequestPacket buildClearCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)0);
        requestPacket.setP1((byte)6);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 1 with P1 = 0. buildWaitCardCommand and buildTimeoutCommand use instruction 1
     * with P1 = 1 and 2.
     */
    public RequestPacket buildEjectCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)1);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Builds the FF06 timeout TLV followed by one TLV for each UserData field that is not null.
     * Absent fields are left out, not sent empty. userData itself must be non-null, because its
     * getters are called unconditionally.
     */
    public RequestPacket buildBatchInfoCommand(UserData userData, int timeout) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)0);
        requestPacket.setP1((byte)5);
        requestPacket.setP2((byte)0);
        requestPacket.setLe((byte)0);
        ArrayList tlvs = new ArrayList();
        // Only the low 8 bits of timeout are kept. For example, 60 is sent as 0x3C, but 300 & 255
        // = 44, so 300 is sent as 44. Negative values also wrap: -1 becomes 0xFF.
        tlvs.add(new BERTLV("FF06", new byte[]{(byte)(timeout & 255)}));
        if(userData.getBatchNo() != null) {
            // Batch number, trace number, merchant number and terminal number are encoded as
            // US-ASCII. Any character outside ASCII is replaced by the charset's substitute byte.
            tlvs.add(new BERTLV("FF2D", userData.getBatchNo().getBytes("US-ASCII")));
        }

        if(userData.getTraceNo() != null) {
            tlvs.add(new BERTLV("FF02", userData.getTraceNo().getBytes("US-ASCII")));
        }

        if(userData.getMerchantName() != null) {
            // Merchant name alone is encoded with GB2312, so Chinese text reaches the reader as
            // double-byte GB2312 codes. getBytes with a named charset throws
            // UnsupportedEncodingException if the JVM lacks it; the method's throws clause passes
            // that on.
            tlvs.add(new BERTLV("FF52", userData.getMerchantName().getBytes("GB2312")));
        }

        if(userData.getMerchantNo() != null) {
            tlvs.add(new BERTLV("FF51", userData.getMerchantNo().getBytes("US-ASCII")));
        }

        if(userData.getTaximeterData() != null) {
            // Taximeter data is already a byte array and is copied into DF01 without conversion.
            tlvs.add(new BERTLV("DF01", userData.getTaximeterData()));
        }

        if(userData.getTerminalNo() != null) {
            tlvs.add(new BERTLV("FF53", userData.getTerminalNo().getBytes("US-ASCII")));
        }

        requestPacket.setData(TlvUtils.makeTlvHex(tlvs));
        return requestPacket;
    }

    /**
     * Asks for previously stored fields by sending a bare list of tag bytes, not TLVs. Type 0 asks
     * for FF2D and FF02, type 1 for FF51, and type 99 for all six tags that buildBatchInfoCommand
     * can write (FF2D, FF02, DF01, FF52, FF51, FF53).
     */
    public RequestPacket buildTradeInfoCommand(int type, int timeout) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)0);
        requestPacket.setP1((byte)5);
        requestPacket.setP2((byte)1);
        requestPacket.setLe((byte)0);
        ArrayList tlvs = new ArrayList();
        // The tlvs list built here is never encoded, so the timeout does not reach the packet. The
        // data field comes only from the branches below.
        tlvs.add(new BERTLV("FF06", new byte[]{(byte)(timeout & 255)}));
        // For any type other than 0, 1 or 99, none of these branches runs, and setData is never
        // called on this packet.
        if(type == 0) {
            requestPacket.setData(StringUtil.hexStringToBytes("FF2DFF02"));
        } else if(type == 1) {
            requestPacket.setData(StringUtil.hexStringToBytes("FF51"));
        } else if(type == 99) {
            requestPacket.setData(StringUtil.hexStringToBytes("FF2DFF02DF01FF52FF51FF53"));
        }

        return requestPacket;
    }

    /**
     * Builds a screen-display request with instruction 9 and P1 = 1. The payload is FF06 with the
     * low byte of timeout, an optional FF15 holding all lines, and FF17 = 1. idleMessage is not
     * read. buildDefaultScreenDisplayCommand builds the same payload with P1 = 0.
     */
    public RequestPacket buildScreenDisplayCommand(String idleMessage, List<String> lines, int timeout) throws MPosException {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)9);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)0);
        requestPacket.setLe((byte)0);
        ArrayList tlvs = new ArrayList();
        tlvs.add(new BERTLV("FF06", new byte[]{(byte)(timeout & 255)}));
        BERTLV immediatelyTlv = new BERTLV("FF17", new byte[]{1});
        ArrayList idleMessages = new ArrayList();
        // When lines is null, FF15 is left out entirely and only FF06 and FF17 are sent. An empty
        // list still yields an FF15 with a zero-length value, because the stream is written to
        // nothing.
        if(lines != null) {
            for(int i = 0; i < lines.size(); ++i) {
                idleMessages.add(new MPosScreenLine(i + 1, MPosScreenLine.AlignPosition.LEFT, lines.get(i)));
            }

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            Iterator iterator = idleMessages.iterator();

            while(iterator.hasNext()) {
                MPosScreenLine line = (MPosScreenLine)iterator.next();

                try {
                    // Any IOException from writing a line is printed and turned into
                    // MPosException(1), the only checked exception this method declares.
                    outputStream.write(line.toBytesArray());
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new MPosException(1);
                }
            }

            tlvs.add(new BERTLV("FF15", outputStream.toByteArray()));
        }

        // FF17 with value 1 is always appended last, after the optional FF15. Its position in the
        // list does not depend on whether lines were given.
        tlvs.add(immediatelyTlv);
        requestPacket.setData(TlvUtils.makeTlvHex(tlvs));
        return requestPacket;
    }

    /**
     * Same TLV layout as buildScreenDisplayCommand (FF06, optional FF15 of left-aligned lines
     * numbered from 1, then FF17 = 1). Only P1 differs: 0 here, 1 there. idleMessage is not read.
     */
    public RequestPacket buildDefaultScreenDisplayCommand(String idleMessage, List<String> lines, int timeout) throws MPosException {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)9);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)0);
        requestPacket.setLe((byte)0);
        ArrayList tlvs = new ArrayList();
        tlvs.add(new BERTLV("FF06", new byte[]{(byte)(timeout & 255)}));
        BERTLV immediatelyTlv = new BERTLV("FF17", new byte[]{1});
        ArrayList idleMessages = new ArrayList();
        if(lines != null) {
            for(int i = 0; i < lines.size(); ++i) {
                idleMessages.add(new MPosScreenLine(i + 1, MPosScreenLine.AlignPosition.LEFT, lines.get(i)));
            }

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            Iterator iterator = idleMessages.iterator();

            while(iterator.hasNext()) {
                MPosScreenLine line = (MPosScreenLine)iterator.next();

                try {
                    outputStream.write(line.toBytesArray());
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new MPosException(1);
                }
            }

            tlvs.add(new BERTLV("FF15", outputStream.toByteArray()));
        }

        tlvs.add(immediatelyTlv);
        requestPacket.setData(TlvUtils.makeTlvHex(tlvs));
        return requestPacket;
    }

    /**
     * Builds a wait-for-card request with instruction 1 and P1 = 1. The TLVs are FF06 timeout (low
     * byte only), 9F02 from the hex string commad, an optional FF15 waiting message, and an FF4E
     * card-mode byte.
     */
    public RequestPacket buildWaitCardCommand(BasicReaderListeners.WaitCardType cardMode, String commad, String watingMessage, int timeout) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)1);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)0);
        ArrayList tlvs = new ArrayList();
        tlvs.add(new BERTLV("FF06", new byte[]{(byte)(timeout & 255)}));
        // commad must be a hex string. StringUtil.hexStringToBytes turns each pair of digits into
        // one byte before it goes into 9F02.
        tlvs.add(new BERTLV("9F02", StringUtil.hexStringToBytes(commad)));
        ByteArrayOutputStream outputStream;
        // The waiting message becomes a single centred line numbered 1. An IOException from the
        // stream propagates unwrapped, since this method declares Exception.
        if(watingMessage != null) {
            outputStream = new ByteArrayOutputStream();
            outputStream.write((new MPosScreenLine(1, MPosScreenLine.AlignPosition.MID, watingMessage)).toBytesArray());
            tlvs.add(new BERTLV("FF15", outputStream.toByteArray()));
        }

        byte[] cardModeData = new byte[]{-1};
        // The card-mode byte is a bitmask: magnetic 1, IC 2, both 3, RF 4, and all three 7. FF4E
        // is added only for these five WaitCardType values. A null or any other mode leaves FF4E
        // out of the packet.
        if(cardMode == BasicReaderListeners.WaitCardType.MAGNETIC_CARD) {
            cardModeData[0] = 1;
            tlvs.add(new BERTLV("FF4E", cardModeData));
        } else if(cardMode == BasicReaderListeners.WaitCardType.IC_CARD) {
            cardModeData[0] = 2;
            tlvs.add(new BERTLV("FF4E", cardModeData));
        } else if(cardMode == BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD) {
            cardModeData[0] = 3;
            tlvs.add(new BERTLV("FF4E", cardModeData));
        } else if(cardMode == BasicReaderListeners.WaitCardType.RF_CARD) {
            cardModeData[0] = 4;
            tlvs.add(new BERTLV("FF4E", cardModeData));
        } else if(cardMode == BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD) {
            cardModeData[0] = 7;
            tlvs.add(new BERTLV("FF4E", cardModeData));
        }

        // Unlike most builders here, Le is set after the data. Packet fields are independent
        // setters, so the order of these two calls makes no difference.
        requestPacket.setData(TlvUtils.makeTlvHex(tlvs));
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Same header and TLVs as buildWaitCardCommand, plus two prompts encoded as GB2312: the swipe
     * prompt in FF33 and the insert prompt in FF02. Both prompt strings must be non-null, because
     * getBytes is called on them unconditionally. A null waiting message only drops FF15.
     */
    public RequestPacket buildWaitCardWithMessageCommand(BasicReaderListeners.WaitCardType cardMode, String bySwipeWatingMsg, String byInsertWatingMsg, String commad, String watingMessage, int timeout) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)1);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)0);
        ArrayList tlvs = new ArrayList();
        tlvs.add(new BERTLV("FF06", new byte[]{(byte)(timeout & 255)}));
        tlvs.add(new BERTLV("9F02", StringUtil.hexStringToBytes(commad)));
        // These two TLVs are added before the optional FF15 and the card mode. The list order is
        // therefore FF06, 9F02, FF33, FF02, FF15, FF4E.
        tlvs.add(new BERTLV("FF33", bySwipeWatingMsg.getBytes("GB2312")));
        tlvs.add(new BERTLV("FF02", byInsertWatingMsg.getBytes("GB2312")));
        ByteArrayOutputStream outputStream;
        if(watingMessage != null) {
            outputStream = new ByteArrayOutputStream();
            outputStream.write((new MPosScreenLine(1, MPosScreenLine.AlignPosition.MID, watingMessage)).toBytesArray());
            tlvs.add(new BERTLV("FF15", outputStream.toByteArray()));
        }

        byte[] cardModeData = new byte[]{-1};
        // Same card-mode bitmask as buildWaitCardCommand: 1, 2, 3, 4 or 7. Other modes leave FF4E
        // out.
        if(cardMode == BasicReaderListeners.WaitCardType.MAGNETIC_CARD) {
            cardModeData[0] = 1;
            tlvs.add(new BERTLV("FF4E", cardModeData));
        } else if(cardMode == BasicReaderListeners.WaitCardType.IC_CARD) {
            cardModeData[0] = 2;
            tlvs.add(new BERTLV("FF4E", cardModeData));
        } else if(cardMode == BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD) {
            cardModeData[0] = 3;
            tlvs.add(new BERTLV("FF4E", cardModeData));
        } else if(cardMode == BasicReaderListeners.WaitCardType.RF_CARD) {
            cardModeData[0] = 4;
            tlvs.add(new BERTLV("FF4E", cardModeData));
        } else if(cardMode == BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD) {
            cardModeData[0] = 7;
            tlvs.add(new BERTLV("FF4E", cardModeData));
        }

        requestPacket.setData(TlvUtils.makeTlvHex(tlvs));
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Smallest wait-for-card variant: only FF06 timeout, 9F02 from the hex string commad, and the
     * FF4E card-mode byte. It has no waiting message or prompts. Its header is the same
     * instruction 1 / P1 1 as the other two wait-card builders.
     */
    public RequestPacket buildWaitCardBasicCommand(BasicReaderListeners.WaitCardType cardMode, String commad, int timeout) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)1);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)0);
        ArrayList tlvs = new ArrayList();
        tlvs.add(new BERTLV("FF06", new byte[]{(byte)(timeout & 255)}));
        tlvs.add(new BERTLV("9F02", StringUtil.hexStringToBytes(commad)));
        byte[] cardModeData = new byte[]{-1};
        // Same mapping as the other wait-card builders. Unknown or null modes omit FF4E.
        if(cardMode == BasicReaderListeners.WaitCardType.MAGNETIC_CARD) {
            cardModeData[0] = 1;
            tlvs.add(new BERTLV("FF4E", cardModeData));
        } else if(cardMode == BasicReaderListeners.WaitCardType.IC_CARD) {
            cardModeData[0] = 2;
            tlvs.add(new BERTLV("FF4E", cardModeData));
        } else if(cardMode == BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD) {
            cardModeData[0] = 3;
            tlvs.add(new BERTLV("FF4E", cardModeData));
        } else if(cardMode == BasicReaderListeners.WaitCardType.RF_CARD) {
            cardModeData[0] = 4;
            tlvs.add(new BERTLV("FF4E", cardModeData));
        } else if(cardMode == BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD) {
            cardModeData[0] = 7;
            tlvs.add(new BERTLV("FF4E", cardModeData));
        }

        requestPacket.setData(TlvUtils.makeTlvHex(tlvs));
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * The only builder that sends the timeout as two bytes, low byte first. For example, 300
     * becomes {300 & 255, 300 >> 8 & 255} = {0x2C, 0x01}. Values above 65535 lose their upper
     * bits. The single TLV is encoded directly with toBERTLVByteArray, without going through
     * makeTlvHex.
     */
    public RequestPacket buildTimeoutCommand(int timeout) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)1);
        requestPacket.setP1((byte)2);
        requestPacket.setP2((byte)0);
        byte[] data = new byte[]{(byte)(timeout & 255), (byte)(timeout >> 8 & 255)};
        BERTLV timeoutTlv = new BERTLV("FF06", data);
        requestPacket.setData(timeoutTlv.toBERTLVByteArray());
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 2 with P1 = 1. The caller's byte goes into P2 unchanged, and no data is sent.
     */
    public RequestPacket buildSetP2Command(byte p2) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)2);
        requestPacket.setP1((byte)1);
        requestPacket.setP2(p2);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Same as buildSetP2Command but with P1 = 0. The meaning of P2 is left to the caller.
     */
    public RequestPacket buildOperationCommand(byte p2) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)2);
        requestPacket.setP1((byte)0);
        requestPacket.setP2(p2);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Wraps the caller's bytes in a single FF4C TLV and sends it under instruction 3, P1 = 1, with
     * the caller's P2. Le is not set here.
     */
    public RequestPacket buildLoadDataCommand(byte p2, byte[] data) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)3);
        requestPacket.setP1((byte)1);
        requestPacket.setP2(p2);
        requestPacket.setData((new BERTLV("FF4C", data)).toBERTLVByteArray());
        return requestPacket;
    }

    /**
     * Instruction 4 with P1 = 0 and P2 = 0, with no payload. The next four builders reuse
     * instruction 4 and P1 = 0 with P2 set to 1 to 4.
     */
    public RequestPacket buildCancelCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)4);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P2 = 1. The single select byte is the whole data field, with no TLV wrapping.
     */
    public RequestPacket buildSelectByteCommand(byte select) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)4);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)1);
        requestPacket.setData(new byte[]{select});
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P2 = 2 under instruction 4, with no payload.
     */
    public RequestPacket buildP2TwoCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)4);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)2);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P2 = 3 under instruction 4, with no payload.
     */
    public RequestPacket buildP2ThreeCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)4);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)3);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P2 = 4 under instruction 4, with no payload.
     */
    public RequestPacket buildP2FourCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)4);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)4);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Builds a one-line text request under instruction 5, P1 0, P2 0. FF13 holds row, column and
     * the message bytes; FF17 and FF16 follow.
     */
    public RequestPacket buildTextCommand(int row, int column, String msg, boolean isImmediately, int space) throws Exception {
        byte[] textValue;
        try {
            // The value is two header bytes followed by the message encoded with
            // BasicReader.getCharset(). For example, row 2, column 0 and "AB" in a charset that
            // gives one byte per letter becomes 02 00 41 42, 4 bytes. Row and column are cast to
            // byte, so values above 255 wrap.
            textValue = new byte[msg.getBytes(BasicReader.getCharset()).length + 2];
            textValue[0] = (byte)row;
            textValue[1] = (byte)column;
            System.arraycopy(msg.getBytes(BasicReader.getCharset()), 0, textValue, 2, msg.getBytes(BasicReader.getCharset()).length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new MPosException(1);
        }

        ArrayList tlvs = new ArrayList();
        tlvs.add(new BERTLV("FF13", textValue));
        // new byte[1] is a single zero byte. FF17 is therefore always present and carries 1 when
        // isImmediately is true and 0 when it is false.
        tlvs.add(new BERTLV("FF17", isImmediately?new byte[]{1}:new byte[1]));
        // The space argument is sent as one byte. Values outside 0 to 255 are truncated to their
        // low 8 bits.
        tlvs.add(new BERTLV("FF16", new byte[]{(byte)space}));
        byte[] data = TlvUtils.makeTlvHex(tlvs);
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)5);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)0);
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Multi-line form of buildTextCommand: instruction 5, P1 0, but P2 2. Each MPosScreenLine is
     * written in the caller's order, so the caller sets line numbers and alignment. An empty list
     * still sends an empty FF15. A null list throws NullPointerException at iterator().
     */
    public RequestPacket buildScreenLinesCommand(ArrayList<MPosScreenLine> screenLines, boolean isImmediately, int space) throws Exception {
        ArrayList tlvs = new ArrayList();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        Iterator iterator = screenLines.iterator();

        while(iterator.hasNext()) {
            MPosScreenLine line = (MPosScreenLine)iterator.next();

            try {
                outputStream.write(line.toBytesArray());
            } catch (IOException e) {
                e.printStackTrace();
                throw new MPosException(1);
            }
        }

        // The TLVs go in the order FF15, FF17, FF16. FF17 holds 1 or 0 from isImmediately, and
        // FF16 holds the low byte of space.
        tlvs.add(new BERTLV("FF15", outputStream.toByteArray()));
        tlvs.add(new BERTLV("FF17", isImmediately?new byte[]{1}:new byte[1]));
        tlvs.add(new BERTLV("FF16", new byte[]{(byte)space}));
        byte[] data = TlvUtils.makeTlvHex(tlvs);
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)5);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)2);
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Sends the length as two big-endian bytes with no TLV. For example, 300 becomes {300 / 256,
     * 300 % 256} = {1, 44}. For lengths above 65535 the high byte is truncated: 70000 gives 273,
     * which wraps to 17.
     */
    public RequestPacket buildSetLengthCommand(int length) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)10);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)0);
        requestPacket.setData(new byte[]{(byte)(length / 256), (byte)(length % 256)});
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Maps mode 1 to the byte -15 (0xF1) and mode 0 to 1. Any other mode leaves the new array's
     * default 0 in place, so a one-byte payload is always sent.
     */
    public RequestPacket buildSetModeCommand(int mode) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)10);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)0);
        byte[] data = new byte[1];
        if(mode == 1) {
            data[0] = -15;
        } else if(mode == 0) {
            data[0] = 1;
        }

        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 10 with P1 = 2, the third step in that instruction's P1 range after the length
     * (0) and mode (1) builders. No payload.
     */
    public RequestPacket buildInitCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)10);
        requestPacket.setP1((byte)2);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 11 with P1 = 1, with no payload. buildPrintCommand uses instruction 11 with P1 =
     * 3.
     */
    public RequestPacket buildEndCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)11);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Concatenates every MPosPrintLine's toByteArray output into one FF12 value, in list order,
     * then adds FF11 with the timeout. An empty list sends an empty FF12.
     */
    public RequestPacket buildPrintCommand(int timeout, ArrayList<MPosPrintLine> lines) throws Exception {
        ArrayList tlvs = new ArrayList();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Iterator iterator = lines.iterator();

        while(iterator.hasNext()) {
            MPosPrintLine line = (MPosPrintLine)iterator.next();

            try {
                byteArrayOutputStream.write(line.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
                throw new MPosException(1);
            }
        }

        tlvs.add(new BERTLV("FF12", byteArrayOutputStream.toByteArray()));
        // (byte)timeout keeps the low 8 bits, the same as timeout & 255 in the other builders. For
        // example, 300 becomes 44.
        tlvs.add(new BERTLV("FF11", new byte[]{(byte)timeout}));
        byte[] data = TlvUtils.makeTlvHex(tlvs);
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)11);
        requestPacket.setP1((byte)3);
        requestPacket.setP2((byte)0);
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 0x8C (-116) with P1 = 0. FF46 holds the type byte and FF47 the caller's data as
     * given.
     */
    public RequestPacket buildEncryptCommand(byte type, byte[] data) throws Exception {
        ArrayList tlvs = new ArrayList();
        byte[] typeArray = new byte[]{type};
        tlvs.add(new BERTLV("FF46", typeArray));
        tlvs.add(new BERTLV("FF47", data));
        byte[] sendData = TlvUtils.makeTlvHex(tlvs);
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-116);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)0);
        requestPacket.setData(sendData);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Sends only the FF46 type byte under instruction 0x8C, P1 = 1. buildWriteTextCommand uses the
     * same header and adds two more TLVs.
     */
    public RequestPacket buildCheckCommand(byte type) throws Exception {
        ArrayList tlvs = new ArrayList();
        byte[] typeArray = new byte[]{type};
        tlvs.add(new BERTLV("FF46", typeArray));
        byte[] sendData = TlvUtils.makeTlvHex(tlvs);
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-116);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)0);
        requestPacket.setData(sendData);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * The password is encoded as GBK into FF03, and content is parsed as hex into FF04, so content
     * must be an even-length hex string. The order is FF46, FF03, FF04.
     */
    public RequestPacket buildWriteTextCommand(byte type, String content, String pwd) throws Exception {
        ArrayList tlvs = new ArrayList();
        byte[] typeArray = new byte[]{type};
        tlvs.add(new BERTLV("FF46", typeArray));
        tlvs.add(new BERTLV("FF03", pwd.getBytes("GBK")));
        tlvs.add(new BERTLV("FF04", ByteUtils.hex2byte(content)));
        byte[] sendData = TlvUtils.makeTlvHex(tlvs);
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-116);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)0);
        requestPacket.setData(sendData);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 15 with P1 = 0, with no payload. Instruction 15 also has a write builder (P1 1)
     * and a read-data builder (P1 2).
     */
    public RequestPacket buildReadCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)15);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * The caller's bytes go into a single FF5E TLV under instruction 15, P1 = 1.
     */
    public RequestPacket buildWriteDataCommand(byte[] data) throws Exception {
        ArrayList tlvs = new ArrayList();
        tlvs.add(new BERTLV("FF5E", data));
        byte[] sendData = TlvUtils.makeTlvHex(tlvs);
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)15);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)0);
        requestPacket.setData(sendData);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 15 with P1 = 2, with no payload.
     */
    public RequestPacket buildReadDataCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)15);
        requestPacket.setP1((byte)2);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 0x81 (-127) with P1 = 0. The payload is whatever TLVs MPosAID.toTLVs returns.
     * buildRawCommand sends the same header with caller-supplied bytes that are not TLV-encoded
     * here.
     */
    public RequestPacket buildAddAidCommand(MPosAID aid) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)0);
        byte[] sendData = TlvUtils.makeTlvHex(aid.toTLVs());
        requestPacket.setData(sendData);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Wraps pre-encoded AID data in a single FF69 TLV under P1 = 10. buildSetKeyDataCommand does
     * the same for keys with FF6A under P1 = 11.
     */
    public RequestPacket buildSetAidDataCommand(byte[] data) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)10);
        requestPacket.setP2((byte)0);
        BERTLV tlv = new BERTLV("FF69", data);
        requestPacket.setData(tlv.toBERTLVByteArray());
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Same instruction 0x81 / P1 0 header as buildAddAidCommand, but the data goes out byte for
     * byte with no TLV wrapping. The caller is responsible for its format.
     */
    public RequestPacket buildRawCommand(byte[] data) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)0);
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 1 under instruction 0x81, with no payload.
     */
    public RequestPacket buildCommitCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Sends only the AID bytes as a 9F06 TLV under P1 = 9.
     */
    public RequestPacket buildAidQueryCommand(MPosAID aid) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)9);
        requestPacket.setP2((byte)0);
        BERTLV tlv = new BERTLV("9F06", aid.getAid());
        requestPacket.setData(tlv.toBERTLVByteArray());
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Produces the same header and 9F06 layout as buildAidQueryCommand. The AID simply comes from
     * the delete-parameter object.
     */
    public RequestPacket buildDeleteAidCommand(MPosDeleteAIDParameter deleteAidParaMeter) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)9);
        requestPacket.setP2((byte)0);
        BERTLV tlv = new BERTLV("9F06", deleteAidParaMeter.getAid());
        requestPacket.setData(tlv.toBERTLVByteArray());
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 2 under instruction 0x81, with payload from MPosAddPublicKeyParameter.toTLVs.
     * buildSetRawKeyCommand shares this header but sends caller bytes unchanged.
     */
    public RequestPacket buildAddKeyCommand(MPosAddPublicKeyParameter addKeyParaMeter) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)2);
        requestPacket.setP2((byte)0);
        byte[] sendData = TlvUtils.makeTlvHex(addKeyParaMeter.toTLVs());
        requestPacket.setData(sendData);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Key counterpart of buildSetAidDataCommand: the bytes are wrapped in FF6A and sent with P1 =
     * 11.
     */
    public RequestPacket buildSetKeyDataCommand(byte[] data) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)11);
        requestPacket.setP2((byte)0);
        BERTLV tlv = new BERTLV("FF6A", data);
        requestPacket.setData(tlv.toBERTLVByteArray());
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Same header as buildAddKeyCommand. The data field is the caller's bytes with no TLV
     * encoding.
     */
    public RequestPacket buildSetRawKeyCommand(byte[] data) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)2);
        requestPacket.setP2((byte)0);
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 3 under instruction 0x81, with the delete parameter's own TLV list as payload.
     */
    public RequestPacket buildDeleteKeyCommand(MPosDeletePublicKeyParameter deleteKeyParameter) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)3);
        requestPacket.setP2((byte)0);
        byte[] sendData = TlvUtils.makeTlvHex(deleteKeyParameter.toTLVs());
        requestPacket.setData(sendData);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * One flag byte wrapped as FF57 under P1 = 4.
     */
    public RequestPacket buildSetFlagCommand(byte flag) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)4);
        requestPacket.setP2((byte)0);
        BERTLV tlv = new BERTLV("FF57", new byte[]{flag});
        requestPacket.setData(tlv.toBERTLVByteArray());
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Encodes the caller's TLV list as given under P1 = 5. Tags, order and duplicates are all the
     * caller's choice.
     */
    public RequestPacket buildTlvCommand(List<BERTLV> tlvs) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)5);
        requestPacket.setP2((byte)0);
        byte[] sendData = TlvUtils.makeTlvHex(tlvs);
        requestPacket.setData(sendData);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Builds a DOL definition under P1 = 7. FF55 holds the DOL type byte and FF56 holds a count
     * byte followed by the tag bytes. For example, ["9F02","5F2A"] gives count 2 and value 02 9F
     * 02 5F 2A.
     */
    public RequestPacket buildDolListCommand(DOLType dolType, List<String> dol) throws Exception {
        StringBuilder commandBuilder = new StringBuilder();

        // Entries are joined into one string before hex decoding. An entry with an odd number of
        // hex digits would therefore shift how every later digit is paired.
        for(int i = 0; i < dol.size(); ++i) {
            commandBuilder.append(dol.get(i));
        }

        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)7);
        requestPacket.setP2((byte)0);
        ArrayList tlvs = new ArrayList();
        tlvs.add(new BERTLV("FF55", new byte[]{dolType.value()}));
        // The count keeps only the low 8 bits of the list size, so 256 entries would be announced
        // as 0.
        byte[] list = new byte[]{(byte)(dol.size() & 255)};
        byte[] tag_s = StringUtil.hexStringToBytes(commandBuilder.toString());
        // The value is built by copying the count byte first and then the tag bytes.
        byte[] toyal = new byte[list.length + tag_s.length];
        System.arraycopy(list, 0, toyal, 0, list.length);
        System.arraycopy(tag_s, 0, toyal, list.length, tag_s.length);
        tlvs.add(new BERTLV("FF56", toyal));
        byte[] data = TlvUtils.makeTlvHex(tlvs);
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Sends only the FF55 DOL type under P1 = 8.
     */
    public RequestPacket buildDolCommand(DOLType dolType) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)8);
        requestPacket.setP2((byte)0);
        ArrayList tlvs = new ArrayList();
        tlvs.add(new BERTLV("FF55", new byte[]{dolType.value()}));
        byte[] data = TlvUtils.makeTlvHex(tlvs);
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Starts an EMV flow under P1 = 16. P2 is a bitmask of forbidden interfaces: magnetic 4,
     * contactless 2, contact 1. Forbidding contactless and contact gives 2 | 1 = 3; nothing
     * forbidden gives 0. The TLVs come from the parameter object.
     */
    public RequestPacket buildEmvStartCommand(MPosEMVStartParameter emvStartParaMeter) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)16);
        byte p2 = 0;
        if(emvStartParaMeter.isForbidMagicCard()) {
            p2 = (byte)(p2 | 4);
        }

        if(emvStartParaMeter.isForbidContactlessCard()) {
            p2 = (byte)(p2 | 2);
        }

        if(emvStartParaMeter.isForbidContactCard()) {
            p2 = (byte)(p2 | 1);
        }

        requestPacket.setP2(p2);
        byte[] data = TlvUtils.makeTlvHex(emvStartParaMeter.toTLVs());
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 17 under instruction 0x81, with the candidate AID's TLVs as payload.
     */
    public RequestPacket buildCandidateAidCommand(MPosCandidateAID candidateAid) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)17);
        requestPacket.setP2((byte)0);
        byte[] data = TlvUtils.makeTlvHex(candidateAid.toTLVs());
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Sends P1 = 18 with no data. The tlvs argument is not read.
     */
    public RequestPacket buildEmptyTlvCommand(List<BERTLV> tlvs) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)18);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 19 under instruction 0x81, with the cardholder verification result's TLVs.
     */
    public RequestPacket buildCardHolderResultCommand(MPosCardHolderValidResult result) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)19);
        requestPacket.setP2((byte)0);
        byte[] data = TlvUtils.makeTlvHex(result.toTLVs());
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 20 with P2 = 1. This is one of the few instruction 0x81 builders with a non-zero fixed
     * P2. The payload is the online data's TLV list.
     */
    public RequestPacket buildOnlineDataCommand(MPosPBOCOnlineData onlineData) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)20);
        requestPacket.setP2((byte)1);
        byte[] data = TlvUtils.makeTlvHex(onlineData.toTLVs());
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 21 under instruction 0x81. setData is never called here.
     */
    public RequestPacket buildFinishCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)21);
        requestPacket.setP2((byte)0);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 32 under instruction 0x81, with the trade parameter's TLVs as payload.
     */
    public RequestPacket buildQpbocStartCommand(MPosQPBOCStartTradeParameter startTradeParameter) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1((byte)32);
        requestPacket.setP2((byte)0);
        byte[] data = TlvUtils.makeTlvHex(startTradeParameter.toTLVs());
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Both P1 and P2 come from the caller. The int p2 is cast to byte, so 300 becomes 44. No
     * payload.
     */
    public RequestPacket buildOfflineFlowCommand(byte p1, int p2) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-127);
        requestPacket.setP1(p1);
        requestPacket.setP2((byte)p2);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 0x8A (-118), P1 = 1, P2 = 1. The payload is raw bytes: master key index, key ID,
     * then the key. A 16-byte key gives an 18-byte data field. If the parameter or any of its
     * three values is null, IllegalArgumentException is thrown before anything is sent.
     */
    public RequestPacket buildLoadKeyCommand(LoadKeyParameter loadKeyParameter) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)1);
        if(loadKeyParameter != null && loadKeyParameter.getMasterKeyIndex() != null && loadKeyParameter.getKeyID() != null && loadKeyParameter.getKey() != null) {
            byte[] data = new byte[2 + loadKeyParameter.getKey().length];
            data[0] = loadKeyParameter.getMasterKeyIndex();
            data[1] = loadKeyParameter.getKeyID();
            System.arraycopy(loadKeyParameter.getKey(), 0, data, 2, loadKeyParameter.getKey().length);
            requestPacket.setData(data);
            requestPacket.setLe((byte)0);
            return requestPacket;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Same checks and index/ID/key layout as buildLoadKeyCommand. Only P2 differs: 4.
     */
    public RequestPacket buildLoadKeyP4Command(LoadKeyParameter loadKeyParameter) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)4);
        if(loadKeyParameter != null && loadKeyParameter.getMasterKeyIndex() != null && loadKeyParameter.getKeyID() != null && loadKeyParameter.getKey() != null) {
            byte[] data = new byte[2 + loadKeyParameter.getKey().length];
            data[0] = loadKeyParameter.getMasterKeyIndex();
            data[1] = loadKeyParameter.getKeyID();
            System.arraycopy(loadKeyParameter.getKey(), 0, data, 2, loadKeyParameter.getKey().length);
            requestPacket.setData(data);
            requestPacket.setLe((byte)0);
            return requestPacket;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Same checks and index/ID/key layout as buildLoadKeyCommand, with P2 = 2.
     */
    public RequestPacket buildLoadKeyP2Command(LoadKeyParameter loadKeyParameter) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)2);
        if(loadKeyParameter != null && loadKeyParameter.getMasterKeyIndex() != null && loadKeyParameter.getKeyID() != null && loadKeyParameter.getKey() != null) {
            byte[] data = new byte[2 + loadKeyParameter.getKey().length];
            data[0] = loadKeyParameter.getMasterKeyIndex();
            data[1] = loadKeyParameter.getKeyID();
            System.arraycopy(loadKeyParameter.getKey(), 0, data, 2, loadKeyParameter.getKey().length);
            requestPacket.setData(data);
            requestPacket.setLe((byte)0);
            return requestPacket;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Same checks and index/ID/key layout as buildLoadKeyCommand, with P2 = 3. The four load-key
     * builders therefore use P2 values 1 to 4.
     */
    public RequestPacket buildLoadKeyP3Command(LoadKeyParameter loadKeyParameter) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)3);
        if(loadKeyParameter != null && loadKeyParameter.getMasterKeyIndex() != null && loadKeyParameter.getKeyID() != null && loadKeyParameter.getKey() != null) {
            byte[] data = new byte[2 + loadKeyParameter.getKey().length];
            data[0] = loadKeyParameter.getMasterKeyIndex();
            data[1] = loadKeyParameter.getKeyID();
            System.arraycopy(loadKeyParameter.getKey(), 0, data, 2, loadKeyParameter.getKey().length);
            requestPacket.setData(data);
            requestPacket.setLe((byte)0);
            return requestPacket;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Instruction 0x8A with P1 = 2. The MAC input's TLVs are the payload.
     */
    public RequestPacket buildMacCommand(MPocCalculateMacDataIn macDataIn) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)2);
        requestPacket.setP2((byte)0);
        byte[] data = TlvUtils.makeTlvHex(macDataIn.toTLVs());
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 0x8A with P1 = 3, P2 = 0. The PIN input's TLVs are the payload.
     */
    public RequestPacket buildPinCommand(MPosInputPinDataIn pinDataIn) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)3);
        requestPacket.setP2((byte)0);
        byte[] data = TlvUtils.makeTlvHex(pinDataIn.toTLVs());
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Same P1 = 3 as buildPinCommand, with P2 = 1 and no payload.
     */
    public RequestPacket buildPinStatusCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)3);
        requestPacket.setP2((byte)1);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 0x8A with P1 = 4, P2 = 1. buildTrackAltCommand sends the same TLVs with P2 = 0.
     */
    public RequestPacket buildTrackCommand(MPosTrackParameter trackParameter) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)4);
        requestPacket.setP2((byte)1);
        byte[] data = TlvUtils.makeTlvHex(trackParameter.toTLVs());
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Both strings are parsed as hex. data goes into FF40 and macData into FF33, in that order,
     * under P1 = 7.
     */
    public RequestPacket buildKeyDataCommand(String data, String macData) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)7);
        requestPacket.setP2((byte)0);
        ArrayList tlvs = new ArrayList();
        tlvs.add(new BERTLV("FF40", ByteUtils.hex2byte(data)));
        tlvs.add(new BERTLV("FF33", ByteUtils.hex2byte(macData)));
        byte[] tlv = TlvUtils.makeTlvHex(tlvs);
        requestPacket.setData(tlv);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Identical to buildTrackCommand except P2 = 0.
     */
    public RequestPacket buildTrackAltCommand(MPosTrackParameter trackParameter) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)4);
        requestPacket.setP2((byte)0);
        byte[] data = TlvUtils.makeTlvHex(trackParameter.toTLVs());
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 0x8A with P1 = 5, P2 = 0, and the PAN parameter's TLVs. buildPanAltCommand
     * differs only in P2 = 1.
     */
    public RequestPacket buildPanCommand(PANParameter parameter) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)5);
        requestPacket.setP2((byte)0);
        byte[] data = TlvUtils.makeTlvHex(parameter.toTLVs());
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Same payload as buildPanCommand, with P2 = 1.
     */
    public RequestPacket buildPanAltCommand(PANParameter parameter) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)5);
        requestPacket.setP2((byte)1);
        byte[] data = TlvUtils.makeTlvHex(parameter.toTLVs());
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 0x8B (-117) with P1 = 0 and no payload. The next fetch builders use P1 = 1 to 4.
     */
    public RequestPacket buildFetchCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-117);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 1 under instruction 0x8B, with no payload.
     */
    public RequestPacket buildFetchAltCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-117);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 2. The caller's bytes go out unchanged as the data field.
     */
    public RequestPacket buildFetchWithDataCommand(byte[] data) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-117);
        requestPacket.setP1((byte)2);
        requestPacket.setP2((byte)0);
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 3 under instruction 0x8B, with no payload.
     */
    public RequestPacket buildFetchThirdCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-117);
        requestPacket.setP1((byte)3);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 = 4. The caller's bytes are sent as the data field without TLV wrapping.
     */
    public RequestPacket buildFetchDataCommand(byte[] data) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-117);
        requestPacket.setP1((byte)4);
        requestPacket.setP2((byte)0);
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 0x8A, P1 = 1, P2 = -17 (0xEF). The first setData is replaced below. The final
     * payload is index, a zero byte, then data; for 16 key bytes it is 18 bytes long. A null index
     * throws NullPointerException when unboxed, and a null data throws at data.length.
     */
    public RequestPacket buildKeyWithIndexCommand(Byte index, byte[] data) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)-17);
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        byte[] sendData = new byte[2 + data.length];
        sendData[0] = index;
        sendData[1] = 0;
        System.arraycopy(data, 0, sendData, 2, data.length);
        requestPacket.setData(sendData);
        return requestPacket;
    }

    /**
     * Instruction 0x8C with P1 = 2 and P2 = 0, with no payload. buildAuthCommand uses P2 = 1.
     */
    public RequestPacket buildSkipCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-116);
        requestPacket.setP1((byte)2);
        requestPacket.setP2((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Both strings are parsed as hex and the key index is unboxed from Byte, so a null index
     * throws NullPointerException. The list is filled as FF79 weeknum, FF75 check code, FF41 key
     * index, which differs from the order the TLV objects are created.
     */
    public RequestPacket buildAuthCommand(Byte macKeyIndex, String weeknum, String checkCode) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-116);
        requestPacket.setP1((byte)2);
        requestPacket.setP2((byte)1);
        ArrayList tlvs = new ArrayList();
        BERTLV checkCodeTlv = new BERTLV("FF75", ByteUtils.hex2byte(checkCode));
        BERTLV weeknumTlv = new BERTLV("FF79", ByteUtils.hex2byte(weeknum));
        BERTLV macKeyIndexTlv = new BERTLV("FF41", new byte[]{macKeyIndex.byteValue()});
        tlvs.add(weeknumTlv);
        tlvs.add(checkCodeTlv);
        tlvs.add(macKeyIndexTlv);
        byte[] data = TlvUtils.makeTlvHex(tlvs);
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * P1 is chosen by the caller under instruction 0x8A. The list is FF72 track2, FF45 type, FF7B
     * encryptIndex, each single-byte value wrapped as its own TLV.
     */
    public RequestPacket buildPackCommand(byte type, byte p1, byte encryptIndex, byte[] track2) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1(p1);
        requestPacket.setP2((byte)0);
        ArrayList tlvs = new ArrayList();
        BERTLV modeTlv = new BERTLV("FF7B", new byte[]{encryptIndex});
        BERTLV fixTlv = new BERTLV("FF45", new byte[]{type});
        tlvs.add(new BERTLV("FF72", track2));
        tlvs.add(fixTlv);
        tlvs.add(modeTlv);
        byte[] data = TlvUtils.makeTlvHex(tlvs);
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 0x8A with P1 = 6. The list puts track2 (FF72) before pan (FF40).
     */
    public RequestPacket buildDataPairCommand(byte[] pan, byte[] track2) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)6);
        requestPacket.setP2((byte)0);
        ArrayList tlvs = new ArrayList();
        BERTLV track2Tlv = new BERTLV("FF72", track2);
        BERTLV panTlv = new BERTLV("FF40", pan);
        tlvs.add(track2Tlv);
        tlvs.add(panTlv);
        byte[] data = TlvUtils.makeTlvHex(tlvs);
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 0x8A with P1 = 16. The list order is FF72 track2, FF45 fix, FF24 subTrack2, FF25
     * desKey, FF07 and 5F24. The time argument goes into FF07 and the desc argument into 5F24.
     */
    public RequestPacket buildEmvDataCommand(byte fix, byte[] track2, byte[] subTrack2, byte[] desKey, byte[] desc, byte[] time) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)16);
        requestPacket.setP2((byte)0);
        ArrayList tlvs = new ArrayList();
        BERTLV fixTlv = new BERTLV("FF45", new byte[]{fix});
        BERTLV ts2tlv = new BERTLV("FF72", track2);
        BERTLV sts2tlv = new BERTLV("FF24", subTrack2);
        BERTLV deskeytlv = new BERTLV("FF25", desKey);
        BERTLV desctlv = new BERTLV("FF07", time);
        BERTLV timetlv = new BERTLV("5F24", desc);
        tlvs.add(ts2tlv);
        tlvs.add(fixTlv);
        tlvs.add(sts2tlv);
        tlvs.add(deskeytlv);
        tlvs.add(desctlv);
        tlvs.add(timetlv);
        byte[] data = TlvUtils.makeTlvHex(tlvs);
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    public RequestPacket buildScreenTextCommand(String msg, byte display, byte immediately, byte cen, int timeout) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)9);
        requestPacket.setP1((byte)2);
        requestPacket.setP2(display);
        ArrayList tlvs = new ArrayList();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write((new MPosScreenLine(1, MPosScreenLine.AlignPosition.MID, msg)).toBytesArray());
        tlvs.add(new BERTLV("FF15", outputStream.toByteArray()));
        tlvs.add(new BERTLV("FF17", new byte[]{immediately}));
        tlvs.add(new BERTLV("FF06", new byte[]{(byte)(timeout & 255)}));
        tlvs.add(new BERTLV("FF32", new byte[]{cen}));
        byte[] data = TlvUtils.makeTlvHex(tlvs);
        requestPacket.setData(data);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 0x8D (-115) with P1 = 0. The caller's bytes are wrapped in one FF78 TLV. Le is
     * not set here.
     */
    public RequestPacket buildStoreCommand(byte[] data) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-115);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)0);
        requestPacket.setData((new BERTLV("FF78", data)).toBERTLVByteArray());
        return requestPacket;
    }

    /**
     * The string uses the platform default charset through getBytes(). FF06 carries encType here
     * rather than a timeout. The list is FF36 then FF06, and Le is not set.
     */
    public RequestPacket buildStringCommand(String str, byte encType) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-115);
        requestPacket.setP1((byte)1);
        requestPacket.setP2((byte)0);
        BERTLV encstr = new BERTLV("FF36", str.getBytes());
        BERTLV enctype = new BERTLV("FF06", new byte[]{encType});
        ArrayList tlvs = new ArrayList();
        tlvs.add(encstr);
        tlvs.add(enctype);
        byte[] data = TlvUtils.makeTlvHex(tlvs);
        requestPacket.setData(data);
        return requestPacket;
    }

    /**
     * Instruction 17: FF06 holds the type byte (masked to 8 bits) and FF34 the caller's data.
     * buildOptionalDataCommand builds the same header and tags with a timeout instead of a type.
     */
    public RequestPacket buildBytesCommand(byte[] data, byte type) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)17);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)0);
        ArrayList tlvs = new ArrayList();
        tlvs.add(new BERTLV("FF06", new byte[]{(byte)(type & 255)}));
        tlvs.add(new BERTLV("FF34", data));
        byte[] sendData = TlvUtils.makeTlvHex(tlvs);
        requestPacket.setData(sendData);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Reverse of the builders: the raw reply bytes are handed to BasicResponsePacket.fromBytes,
     * which fills the returned object.
     */
    public BasicResponsePacket parseResponsePacket(byte[] packet) {
        BasicResponsePacket resPacket = new BasicResponsePacket();
        resPacket.fromBytes(packet);
        return resPacket;
    }

    /**
     * Same header and tags as buildBytesCommand. FF34 is always present: when optionalDatas is
     * null it is filled from the fixed hex string "00" instead of being left out.
     */
    public RequestPacket buildOptionalDataCommand(int timeout, byte[] optionalDatas) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)17);
        requestPacket.setP1((byte)0);
        requestPacket.setP2((byte)0);
        ArrayList tlvs = new ArrayList();
        tlvs.add(new BERTLV("FF06", new byte[]{(byte)(timeout & 255)}));
        if(optionalDatas != null) {
            tlvs.add(new BERTLV("FF34", optionalDatas));
        } else {
            tlvs.add(new BERTLV("FF34", ByteUtils.hexString2ByteArray("00")));
        }

        byte[] sendData = TlvUtils.makeTlvHex(tlvs);
        requestPacket.setData(sendData);
        requestPacket.setLe((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 0x8A with P1 = 8 and no data. P2 is set last, but as an independent field that
     * order has no effect.
     */
    public RequestPacket buildNullCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)8);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        requestPacket.setP2((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 0x8A with P1 = 9. The payload is the TLV list from encryptPinData.
     */
    public RequestPacket buildEncryptPinCommand(EncryptPinData encryptPinData) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)9);
        requestPacket.setData(TlvUtils.makeTlvHex(encryptPinData.toTLVs()));
        requestPacket.setLe((byte)0);
        requestPacket.setP2((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 16 with P1 = 0 and no payload. The M1 builders below share instruction 16 with
     * P1 = 1 to 7, 16 and 17.
     */
    public RequestPacket buildQueryCommand16() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)16);
        requestPacket.setP1((byte)0);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        requestPacket.setP2((byte)0);
        return requestPacket;
    }

    /**
     * FF34 is the card crypt parsed from hex, FF35 the low byte of the sector number, and FF36 the
     * crypt type: 0 for CRYPT_A and 1 for any other type. A null crypt type throws
     * NullPointerException in compareTo.
     */
    public RequestPacket buildM1AuthCommand(M1CardAuthModel model) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)16);
        requestPacket.setP1((byte)1);
        ArrayList tlvs = new ArrayList();
        BERTLV tlv1 = new BERTLV("FF34", ByteUtils.hex2byte(model.getCardCrypt()));
        tlvs.add(tlv1);
        BERTLV tlv2 = new BERTLV("FF35", new byte[]{(byte)(model.getSectorNo() & 255)});
        tlvs.add(tlv2);
        byte[] crypt = new byte[1];
        // The result of this conversion is discarded, so it has no effect on the packet.
        com.landicorp.robert.comm.util.StringUtil.hexStr2Bytes("00");
        if(model.getCyptType().compareTo(BasicReaderListeners.CryptType.CRYPT_A) == 0) {
            crypt[0] = 0;
            tlvs.add(new BERTLV("FF36", crypt));
        } else {
            crypt[0] = 1;
            tlvs.add(new BERTLV("FF36", crypt));
        }

        requestPacket.setData(TlvUtils.makeTlvHex(tlvs));
        requestPacket.setLe((byte)0);
        requestPacket.setP2((byte)0);
        return requestPacket;
    }

    /**
     * The block number is sent as its low byte in DF37, so block 256 is sent as 0.
     */
    public RequestPacket buildM1ReadCommand(int block) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)16);
        requestPacket.setP1((byte)2);
        byte[] blockdata = new byte[]{(byte)(block & 255)};
        BERTLV tlv = new BERTLV("DF37", blockdata);
        requestPacket.setData(tlv.toBERTLVByteArray());
        requestPacket.setLe((byte)0);
        requestPacket.setP2((byte)0);
        return requestPacket;
    }

    /**
     * DF37 holds the block byte and DF38 the caller's data unchanged, in that order, under P1 = 3.
     */
    public RequestPacket buildM1WriteCommand(int block, byte[] data) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)16);
        requestPacket.setP1((byte)3);
        ArrayList tlvs = new ArrayList();
        byte[] numcode = new byte[]{(byte)(block & 255)};
        BERTLV codetlv = new BERTLV("DF37", numcode);
        BERTLV datatlv = new BERTLV("DF38", data);
        tlvs.add(codetlv);
        tlvs.add(datatlv);
        requestPacket.setData(TlvUtils.makeTlvHex(tlvs));
        requestPacket.setLe((byte)0);
        requestPacket.setP2((byte)0);
        return requestPacket;
    }

    /**
     * DF37 block byte followed by DF39 value under P1 = 4. buildM1DecCommand sends the same layout
     * with P1 = 5.
     */
    public RequestPacket buildM1IncCommand(int block, byte[] value) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)16);
        requestPacket.setP1((byte)4);
        ArrayList tlvs = new ArrayList();
        byte[] numcode = new byte[]{(byte)(block & 255)};
        BERTLV codetlv = new BERTLV("DF37", numcode);
        BERTLV datatlv = new BERTLV("DF39", value);
        tlvs.add(codetlv);
        tlvs.add(datatlv);
        requestPacket.setData(TlvUtils.makeTlvHex(tlvs));
        requestPacket.setLe((byte)0);
        requestPacket.setP2((byte)0);
        return requestPacket;
    }

    /**
     * Same DF37/DF39 layout as buildM1IncCommand. Only P1 differs: 5.
     */
    public RequestPacket buildM1DecCommand(int block, byte[] value) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)16);
        requestPacket.setP1((byte)5);
        ArrayList tlvs = new ArrayList();
        byte[] numcode = new byte[]{(byte)(block & 255)};
        BERTLV codetlv = new BERTLV("DF37", numcode);
        BERTLV datatlv = new BERTLV("DF39", value);
        tlvs.add(codetlv);
        tlvs.add(datatlv);
        requestPacket.setData(TlvUtils.makeTlvHex(tlvs));
        requestPacket.setLe((byte)0);
        requestPacket.setP2((byte)0);
        return requestPacket;
    }

    /**
     * Both the block and cmd_bit keep only their low 8 bits. They go into DF37 and DF4A under P1 =
     * 6.
     */
    public RequestPacket buildM1TransferCommand(int block, int cmd_bit) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)16);
        requestPacket.setP1((byte)6);
        ArrayList tlvs = new ArrayList();
        byte[] numcode = new byte[]{(byte)(block & 255)};
        BERTLV codetlv = new BERTLV("DF37", numcode);
        byte[] tcmd_bit = new byte[]{(byte)(cmd_bit & 255)};
        BERTLV cmdtlv = new BERTLV("DF4A", tcmd_bit);
        tlvs.add(codetlv);
        tlvs.add(cmdtlv);
        requestPacket.setData(TlvUtils.makeTlvHex(tlvs));
        requestPacket.setLe((byte)0);
        requestPacket.setP2((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 16 with P1 = 7 and no payload.
     */
    public RequestPacket buildM1RestoreCommand() throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)16);
        requestPacket.setP1((byte)7);
        requestPacket.setData(null);
        requestPacket.setLe((byte)0);
        requestPacket.setP2((byte)0);
        return requestPacket;
    }

    /**
     * The value is parsed from hex into DF34, but the list is ordered DF35 block byte, DF36
     * command byte, DF34 value.
     */
    public RequestPacket buildValueCommand(String value, int block, byte M1command) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)16);
        requestPacket.setP1((byte)16);
        ArrayList tlvs = new ArrayList();
        byte[] numcode = new byte[]{(byte)(block & 255)};
        BERTLV codetlv = new BERTLV("DF34", ByteUtils.hex2byte(value));
        byte[] commandcode = new byte[]{M1command};
        BERTLV ctlv = new BERTLV("DF36", commandcode);
        tlvs.add(new BERTLV("DF35", numcode));
        tlvs.add(ctlv);
        tlvs.add(codetlv);
        requestPacket.setData(TlvUtils.makeTlvHex(tlvs));
        requestPacket.setLe((byte)0);
        requestPacket.setP2((byte)0);
        return requestPacket;
    }

    /**
     * Same as buildValueCommand with P1 = 17 instead of 16. A fourth TLV, DF38, holds textValue
     * parsed from hex, so both strings must be even-length hex.
     */
    public RequestPacket buildValueWithTextCommand(String value, int block, byte M1command, String textValue) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)16);
        requestPacket.setP1((byte)17);
        ArrayList tlvs = new ArrayList();
        byte[] numcode = new byte[]{(byte)(block & 255)};
        BERTLV codetlv = new BERTLV("DF34", ByteUtils.hex2byte(value));
        BERTLV textlv = new BERTLV("DF38", ByteUtils.hex2byte(textValue));
        byte[] commandcode = new byte[]{M1command};
        BERTLV ctlv = new BERTLV("DF36", commandcode);
        tlvs.add(new BERTLV("DF35", numcode));
        tlvs.add(ctlv);
        tlvs.add(codetlv);
        tlvs.add(textlv);
        requestPacket.setData(TlvUtils.makeTlvHex(tlvs));
        requestPacket.setLe((byte)0);
        requestPacket.setP2((byte)0);
        return requestPacket;
    }

    /**
     * Instruction 0x8A with P1 = 6 and the file ID wrapped in one FF10 TLV. buildFileAltCommand
     * differs only in P2 = 1.
     */
    public RequestPacket buildFileCommand(byte[] fileID) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)6);
        requestPacket.setData((new BERTLV("FF10", fileID)).toBERTLVByteArray());
        requestPacket.setLe((byte)0);
        requestPacket.setP2((byte)0);
        return requestPacket;
    }

    /**
     * Same FF10 payload as buildFileCommand, with P2 = 1.
     */
    public RequestPacket buildFileAltCommand(byte[] fileID) throws Exception {
        BasicRequestPacket requestPacket = new BasicRequestPacket();
        requestPacket.setCla((byte)-1);
        requestPacket.setIns((byte)-118);
        requestPacket.setP1((byte)6);
        requestPacket.setData((new BERTLV("FF10", fileID)).toBERTLVByteArray());
        requestPacket.setLe((byte)0);
        requestPacket.setP2((byte)1);
        return requestPacket;
    }
}
