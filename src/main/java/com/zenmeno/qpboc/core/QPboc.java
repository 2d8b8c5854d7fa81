/*
 * Runs a contactless qPBOC card transaction over an IsoDepAdapter. It selects the payment
 * directory, picks the first card application whose AID begins with a configured AID, and sends
 * GET PROCESSING OPTIONS built from the card's PDOL. It then reads the records listed in the AFL
 * and reports online, accept, decline or termination through QCallback. Each card response is
 * flattened by parse into mData, which also holds the terminal data and is the source for PDOL
 * data and field 55. setParam and updateAid have to be called before a transaction for merchant
 * tags and AID matching to take effect, and the card is powered off in a finally block.
 */
package com.zenmeno.qpboc.core;

import com.zenmeno.qpboc.bean.ValueBean;
import com.zenmeno.qpboc.callback.QCallback;
import com.zenmeno.qpboc.platform.CoreAdapter;
import com.zenmeno.qpboc.platform.IsoDepAdapter;
import com.zenmeno.qpboc.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * qPBOC非接交易内核：选择应用、GPO、读记录，按卡片返回的密文类型给出联机/接受/拒绝/终止
 */
public class QPboc {

    /** 通讯失败（卡片离开等），可重试 */
    public static final int RESULT_COMM_ERROR = 62535;
    /** 卡片没有终端支持的应用 */
    public static final int RESULT_NO_APP = 62536;
    /** 卡片返回的数据或状态字错误 */
    public static final int RESULT_CARD_ERROR = 62537;

    /** 参与55域的标签 */
    private static final String[] FIELD55_TAGS = {"9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A", "9C",
            "9F02", "5F2A", "82", "9F1A", "9F03", "9F33", "84"};

    private final IsoDepAdapter mIcc;
    private final CoreAdapter mCore;
    /** 终端参数：商户号、终端号、商户名、IFD序列号 */
    private String mMerchantId;
    private String mTerminalId;
    private String mMerchantName;
    private String mIfdSn;
    /** AID -> 该AID的参数TLV */
    private final Map<String, Map<String, byte[]>> mAids = new LinkedHashMap<>();

    /** 本次交易的数据元 */
    private final Map<String, byte[]> mData = new LinkedHashMap<>();
    /**
     * Replaced by a new bean at the start of each transaction, so a bean fetched earlier keeps the
     * previous run's values.
     */
    private ValueBean mValues = new ValueBean();

    public QPboc(IsoDepAdapter icc, CoreAdapter core) {
        this.mIcc = icc;
        this.mCore = core;
    }

    public void setParam(String merchantId, String terminalId, String merchantName, String ifdSn) {
        this.mMerchantId = merchantId;
        this.mTerminalId = terminalId;
        this.mMerchantName = merchantName;
        this.mIfdSn = ifdSn;
    }

    /**
     * 更新AID参数，add为true时加入（同AID覆盖），为false时删除
     */
    public void updateAid(String aidTlv, boolean add) {
        // parse flattens templates, so 9F06 is found even inside a constructed wrapper; an input
        // without 9F06 is ignored, and only the hex AID key is used when matching card AIDs.
        Map<String, byte[]> params = parse(HexUtil.HexStringToByteArray(aidTlv));
        byte[] aid = params.get("9F06");
        if (aid == null) {
            return;
        }
        String key = HexUtil.ByteArrayToHexString(aid);
        if (add) {
            mAids.put(key, params);
        } else {
            mAids.remove(key);
        }
    }

    public ValueBean getValues() {
        return mValues;
    }

    /** 55域：本次交易的IC卡数据TLV */
    public byte[] getField55() {
        // Tags are written in FIELD55_TAGS order, and any tag missing from mData is skipped, so
        // the field can be shorter than the full list.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String tag : FIELD55_TAGS) {
            byte[] v = mData.get(tag);
            if (v != null) {
                writeTlv(out, tag, v);
            }
        }
        return out.toByteArray();
    }

    /**
     * 执行一笔qPBOC交易
     *
     * @param transType 交易类型 9C
     * @param amount    授权金额，单位分
     */
    public void onTransactionProcess(byte transType, int amount, QCallback callback) {
        // Cleared first so that no tag from an earlier card gets into this run's PDOL data or
        // field 55.
        mData.clear();
        mValues = new ValueBean();
        try {
            // 选择PPSE，取卡片目录里终端支持的AID
            byte[] ppse = "2PAY.SYS.DDF01".getBytes("US-ASCII");
            // A status other than 9000 on the directory select ends with RESULT_NO_APP; a missing
            // or one-byte response throws in transmit and ends as RESULT_COMM_ERROR.
            byte[] fci = transmit(select(ppse));
            if (fci == null) {
                callback.onTermination(RESULT_NO_APP);
                return;
            }
            String aid = null;
            // 目录项在BF0C/61模板里，每个61模板各有一个4F，按目录顺序取第一个终端支持的
            final List<byte[]> cardAids = new ArrayList<>();
            // parseInto flattens every template into a single map, so this map records each 4F as
            // it is put, keeping all directory AIDs in order, even repeats that a plain map would
            // overwrite.
            parseInto(fci, new LinkedHashMap<String, byte[]>() {
                @Override
                public byte[] put(String key, byte[] value) {
                    if ("4F".equals(key)) {
                        cardAids.add(value);
                    }
                    return super.put(key, value);
                }
            });
            for (byte[] cardAid : cardAids) {
                String hex = HexUtil.ByteArrayToHexString(cardAid);
                for (String supported : mAids.keySet()) {
                    // Prefix match: a configured 5-byte key matches any card AID whose first 5
                    // bytes are the same, and the card's full AID, not the configured key, is then
                    // selected.
                    if (hex.startsWith(supported)) {
                        aid = hex;
                        break;
                    }
                }
                if (aid != null) {
                    break;
                }
            }
            if (aid == null) {
                callback.onTermination(RESULT_NO_APP);
                return;
            }
            Map<String, byte[]> appFci = command(select(HexUtil.HexStringToByteArray(aid)));
            if (appFci == null) {
                callback.onTermination(RESULT_NO_APP);
                return;
            }
            // Tag 84 holds the selected AID, so it is included in field 55.
            mData.put("84", HexUtil.HexStringToByteArray(aid));

            // 终端数据
            mData.put("9F02", bcd(String.format("%012d", amount)));
            // Other amount (9F03) and TVR (95) are sent as all-zero bytes.
            mData.put("9F03", new byte[6]);
            mData.put("9F1A", bcd("0156"));
            mData.put("5F2A", bcd("0156"));
            mData.put("95", new byte[5]);
            // Date and time strings from CoreAdapter are packed two digits per byte, so their
            // length sets the tag length.
            mData.put("9A", bcd(mCore.getDate()));
            mData.put("9F21", bcd(mCore.getTime()));
            mData.put("9C", new byte[]{transType});
            // Four unpredictable bytes from CoreAdapter go into 9F37, which is part of field 55.
            mData.put("9F37", mCore.getRandom(4));
            mData.put("9F33", HexUtil.HexStringToByteArray("E0E1C8"));
            mData.put("9F66", HexUtil.HexStringToByteArray("26000080"));
            if (mMerchantId != null) mData.put("9F16", mMerchantId.getBytes("US-ASCII"));
            if (mTerminalId != null) mData.put("9F1C", mTerminalId.getBytes("US-ASCII"));
            if (mMerchantName != null) mData.put("9F4E", mMerchantName.getBytes("US-ASCII"));
            if (mIfdSn != null) mData.put("9F1E", mIfdSn.getBytes("US-ASCII"));

            // GPO：按卡片的PDOL组织数据
            byte[] pdolData = dolData(appFci.get("9F38"));
            ByteArrayOutputStream gpo = new ByteArrayOutputStream();
            // GPO command 80 A8 00 00: Lc counts the 83 tag, its length byte and the data, so 10
            // bytes of PDOL data give Lc 12, and the trailing 00 is Le. Both Lc and the 83 length
            // are single bytes.
            gpo.write(new byte[]{(byte) 0x80, (byte) 0xA8, 0x00, 0x00, (byte) (pdolData.length + 2), (byte) 0x83,
                    (byte) pdolData.length});
            gpo.write(pdolData);
            gpo.write(0x00);
            Map<String, byte[]> gpoResp = command(gpo.toByteArray());
            if (gpoResp == null) {
                callback.onTermination(RESULT_CARD_ERROR);
                return;
            }
            // The GPO response tags, such as the AFL, join mData, and a later record overwrites
            // any tag of the same name.
            mData.putAll(gpoResp);

            // 按AFL读记录
            byte[] afl = mData.get("94");
            if (afl != null) {
                // Each AFL entry is 4 bytes: the SFI sits in the top five bits of the first byte,
                // followed by the first and last record numbers, and a trailing partial entry is
                // ignored. Example: the entry 10 01 03 00 reads SFI 2, records 1 to 3.
                for (int i = 0; i + 3 < afl.length; i += 4) {
                    int sfi = (afl[i] & 0xFF) >> 3;
                    for (int rec = afl[i + 1] & 0xFF; rec <= (afl[i + 2] & 0xFF); rec++) {
                        // READ RECORD with P2 = SFI << 3 | 4, which marks P1 as a record number;
                        // SFI 2 gives P2 14.
                        Map<String, byte[]> record = command(new byte[]{0x00, (byte) 0xB2, (byte) rec,
                                (byte) ((sfi << 3) | 0x04), 0x00});
                        if (record == null) {
                            callback.onTermination(RESULT_CARD_ERROR);
                            return;
                        }
                        mData.putAll(record);
                    }
                }
            }

            // Track 2 equivalent data (57) is required; without it the run ends with
            // RESULT_CARD_ERROR.
            byte[] track2 = mData.get("57");
            if (track2 == null) {
                callback.onTermination(RESULT_CARD_ERROR);
                return;
            }
            mValues.setTrack2(HexUtil.ByteArrayToHexString(track2));
            byte[] sn = mData.get("5F34");
            mValues.setCardSn(sn == null ? "" : HexUtil.ByteArrayToHexString(sn));
            // Field 55 is built after every record is read, so it holds all the tags collected so
            // far.
            mValues.setIc(HexUtil.ByteArrayToHexString(getField55()));

            // 密文信息数据 9F27：80 ARQC 联机，40 TC 接受，00 AAC 拒绝
            byte[] cid = mData.get("9F27");
            // Only the top two bits of 9F27 decide the outcome, and a missing 9F27 goes online.
            // Example: 80 and 81 go online, 40 accepts, and 00 or C0 declines.
            int type = cid == null ? 0x80 : (cid[0] & 0xC0);
            if (type == 0x80) {
                callback.onOnline();
            } else if (type == 0x40) {
                callback.onAccept();
            } else {
                callback.onDecline();
            }
        } catch (IOException e) {
            // Any IOException, whether from transmit getting no response or from a charset error
            // in getBytes, ends as RESULT_COMM_ERROR.
            callback.onTermination(RESULT_COMM_ERROR);
        } finally {
            mIcc._PowerOff();
        }
    }

    /**
     * SELECT by name: 00 A4 04 00, Lc, the name, then a last byte left at 0 as Le; the name's
     * length must fit in one byte.
     */
    private static byte[] select(byte[] name) {
        byte[] apdu = new byte[name.length + 6];
        apdu[0] = 0x00;
        apdu[1] = (byte) 0xA4;
        apdu[2] = 0x04;
        apdu[3] = 0x00;
        apdu[4] = (byte) name.length;
        System.arraycopy(name, 0, apdu, 5, name.length);
        return apdu;
    }

    /**
     * 发送APDU，状态字9000时返回解析后的数据元，否则返回null
     */
    private Map<String, byte[]> command(byte[] apdu) throws IOException {
        byte[] body = transmit(apdu);
        return body == null ? null : parse(body);
    }

    /**
     * 发送APDU，状态字9000时返回去掉状态字的数据，否则返回null
     */
    private byte[] transmit(byte[] apdu) throws IOException {
        // A null or one-byte answer counts as a transport failure and throws; a full answer with
        // any status other than 9000 returns null, so the caller picks the result code.
        byte[] resp = mIcc.transceive(apdu);
        if (resp == null || resp.length < 2) {
            throw new IOException("no response");
        }
        // The status word comes from the last two bytes: ... 90 00 gives 0x9000.
        int sw = ((resp[resp.length - 2] & 0xFF) << 8) | (resp[resp.length - 1] & 0xFF);
        if (sw != 0x9000) {
            return null;
        }
        byte[] body = new byte[resp.length - 2];
        System.arraycopy(resp, 0, body, 0, body.length);
        return body;
    }

    /** 按DOL（标签+长度列表）取终端数据，缺的补0，长的截断 */
    private byte[] dolData(byte[] dol) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (dol == null) {
            return out.toByteArray();
        }
        int i = 0;
        while (i < dol.length) {
            int start = i;
            // Multi-byte tags: when the low five bits of the first byte are all set, the tag
            // continues while each next byte has its top bit set, so 9F 37 is a single two-byte
            // tag.
            if ((dol[i++] & 0x1F) == 0x1F) {
                while ((dol[i++] & 0x80) != 0) {
                }
            }
            String tag = HexUtil.ByteArrayToHexString(java.util.Arrays.copyOfRange(dol, start, i));
            // Each DOL entry has a one-byte length.
            int len = dol[i++] & 0xFF;
            byte[] v = mData.get(tag);
            // The field starts as zeros, so a tag absent from mData is sent as len zero bytes.
            byte[] field = new byte[len];
            // A value longer than len keeps its last len bytes; a shorter one is placed at the
            // right with leading zeros. Example: len 6 and a 4-byte value give 00 00 followed by
            // the value.
            if (v != null) {
                // 数字型右对齐，其余左对齐
                if (v.length >= len) {
                    System.arraycopy(v, v.length - len, field, 0, len);
                } else {
                    System.arraycopy(v, 0, field, len - v.length, v.length);
                }
            }
            out.write(field, 0, len);
        }
        return out.toByteArray();
    }

    /** BER-TLV解析，构造型模板展开为其中的数据元 */
    static Map<String, byte[]> parse(byte[] data) {
        Map<String, byte[]> map = new LinkedHashMap<>();
        parseInto(data, map);
        return map;
    }

    private static void parseInto(byte[] data, Map<String, byte[]> map) {
        int i = 0;
        while (i < data.length) {
            // 00 and FF bytes between objects are padding and are skipped.
            if (data[i] == 0x00 || data[i] == (byte) 0xFF) {
                i++;
                continue;
            }
            int start = i;
            // Bit 6 of the first tag byte marks a constructed object, whose contents are parsed
            // recursively into the same map instead of being stored, so a template such as 70
            // never appears as a key.
            boolean constructed = (data[i] & 0x20) != 0;
            if ((data[i++] & 0x1F) == 0x1F) {
                while (i < data.length && (data[i++] & 0x80) != 0) {
                }
            }
            String tag = HexUtil.ByteArrayToHexString(java.util.Arrays.copyOfRange(data, start, i));
            // If the data ends right after a tag, or a length runs past the end, parsing stops and
            // keeps what was read so far.
            if (i >= data.length) {
                return;
            }
            int len = data[i++] & 0xFF;
            // Long-form lengths: 81 xx or 82 xx xx give the length in the next one or two bytes,
            // e.g. 81 9A means 154.
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n; k++) {
                    len = (len << 8) | (data[i++] & 0xFF);
                }
            }
            if (i + len > data.length) {
                return;
            }
            byte[] v = java.util.Arrays.copyOfRange(data, i, i + len);
            i += len;
            if (constructed) {
                parseInto(v, map);
            } else {
                // If a primitive tag appears twice, the last value is kept.
                map.put(tag, v);
            }
        }
    }

    private static void writeTlv(ByteArrayOutputStream out, String tag, byte[] v) {
        byte[] t = HexUtil.HexStringToByteArray(tag);
        out.write(t, 0, t.length);
        // Lengths above 127 get the 81 prefix, e.g. a 200-byte value is written with length 81 C8.
        if (v.length > 0x7F) {
            out.write(0x81);
        }
        out.write(v.length);
        out.write(v, 0, v.length);
    }

    /**
     * Decimal digits read the same as hex digits, so a string such as 1234 becomes the bytes 12
     * 34.
     */
    private static byte[] bcd(String digits) {
        return HexUtil.HexStringToByteArray(digits);
    }
}
