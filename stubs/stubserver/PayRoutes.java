// Part of the stand-in server: payments (pre-check, card-reader and NFC pay, sales-slip upload, QR orders,
// card-not-present pay) and the card readers a user picks or binds.
package stubserver;


import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PayRoutes {

    /** Reader types offered: posType and the description shown. */
    static final String[][] POS_TYPES = {{"A", "ME11"}, {"B", "ME30"}, {"D", "ME15"}, {"E", "M18"}, {"FF", "AF"}, {"DH", "DH"}};

    /** One collected payment, as the records screen lists it. */
    public static class Payment {
        public String orderNo;
        public String mobile;
        public String way;
        public BigDecimal amount;
        public BigDecimal fee;
        public String cardNo;
        public String time;
        public String status;
        public byte[] signImage;
        String cvn2;
        String date;
        /** The code "sent" to the payer's phone for a card-not-present order. */
        public String code;
    }

    private static final Map<StubServer, PayRoutes> ALL = Collections.synchronizedMap(new IdentityHashMap<>());

    public final List<Payment> payments = new ArrayList<>();
    /** Bound reader (KSN) per user mobile. */
    public final Map<String, String> boundPos = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static PayRoutes of(StubServer s) {
        return ALL.get(s);
    }

    public Payment payment(String orderNo) {
        for (Payment p : payments) {
            if (p.orderNo.equals(orderNo)) return p;
        }
        return null;
    }

    static BigDecimal fee(StubServer s, String type, BigDecimal amount) {
        String[] rate = HomeRoutes.of(s).fees.get(type);
        return amount.multiply(new BigDecimal(rate[0])).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).add(new BigDecimal(rate[1]));
    }

    private Payment record(StubServer s, State.User user, String way, BigDecimal amount, String feeType, String cardNo) {
        Payment p = new Payment();
        p.orderNo = new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date()) + String.format("%04d", random.nextInt(10000));
        p.mobile = user.mobile;
        p.way = way;
        p.amount = amount;
        p.fee = feeType == null ? BigDecimal.ZERO : fee(s, feeType, amount);
        p.cardNo = cardNo;
        p.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        p.status = "success";
        payments.add(p);
        return p;
    }

    static void register(StubServer s) {
        PayRoutes pr = new PayRoutes();
        ALL.put(s, pr);

        s.route("Pay_checkPay", true, r -> {
            String type = r.need("type");
            BigDecimal amount = amount(r.need("amount"));
            // An unverified user is sent to verification, one without a settlement card to add one.
            LoginRoutes.Profile profile = LoginRoutes.of(s).profile(r.user.mobile);
            String link = !"3".equals(profile.verifyStatus) ? "51SKB.URL:Auth_do"
                    : CardRoutes.of(s).book(r.user).mainCard() == null ? "51SKB.URL:Card_DebitAdd" : null;
            if (link != null) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("link", link);
                return m;
            }
            BigDecimal max = new BigDecimal("3".equals(type) || "4".equals(type) ? "5000" : "50000");
            if (amount.compareTo(new BigDecimal("10")) < 0) throw new StubServer.Refusal("单笔金额不能低于10元");
            if (amount.compareTo(max) > 0) throw new StubServer.Refusal("单笔金额不能超过" + max.toPlainString() + "元");
            if ("5".equals(type) && CardRoutes.of(s).book(r.user).credit.isEmpty()) throw new StubServer.Refusal("请先添加信用卡");
            return new HashMap<String, String>();
        });

        s.route("Pay_payForD0", true, r -> {
            BigDecimal amount = new BigDecimal(r.need("transAmt")).movePointLeft(2);
            CardRoutes.Card main = CardRoutes.of(s).book(r.user).mainCard();
            if (main == null || !main.cardno.equals(r.need("cardNo"))) throw new StubServer.Refusal("结算卡不符");
            String acctNo = r.need("acctNo").replaceAll("(?i)F", "");
            String track2 = r.need("acctNoT2").toUpperCase(Locale.US).replace("=", "D");
            // a stripe card read by a reader keeping its keys at index "0" sends track 2 under that reader's track key
            if ("0".equals(r.get("encWorkingKey")) && "021".equals(r.get("pointService"))) track2 = unwrap(INDEX0_TRACK_KEY, track2);
            String t2Pan = track2.contains("D") ? track2.substring(0, track2.indexOf('D')) : track2;
            if (!t2Pan.equals(acctNo)) throw new StubServer.Refusal("磁道数据与卡号不符");
            CardRoutes.Issued issued = CardRoutes.of(s).issuers.get(acctNo);
            if (issued == null) throw new StubServer.Refusal("14", "无效卡号");
            String pin;
            try {
                pin = pinFromBlock(r.need("pin"), pinKey(r.get("encWorkingKey"), LoginRoutes.of(s).profile(r.user.mobile).posType), acctNo);
            } catch (RuntimeException e) {
                throw new StubServer.Refusal("55", "密码错误");
            }
            if (!issued.pin.equals(pin)) throw new StubServer.Refusal("55", "密码错误");
            String posNo = r.need("posNo");
            String feeType = posNo.startsWith("nfc") ? "nfc" : "2".equals(r.get("type")) ? "t1" : "t0";
            Payment p = pr.record(s, r.user, posNo.startsWith("nfc") ? "nfc" : "swipe", amount, feeType, acctNo);
            Accounts.recordPayment(r.user, amount.movePointRight(2).longValue(), "2".equals(r.get("type")) ? "2" : "1", acctNo);
            String[] bank = CardRoutes.bankOf(acctNo);
            Date now = new Date();
            Map<String, String> m = new LinkedHashMap<>();
            m.put("RspCd", "00");
            m.put("RspMsg", "交易成功");
            m.put("ReferNO", p.orderNo.substring(p.orderNo.length() - 12));
            p.orderNo = m.get("ReferNO");
            m.put("TransDate", new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
            m.put("TransTime", new SimpleDateFormat("HHmmss", Locale.US).format(now));
            m.put("SettDate", new SimpleDateFormat("MMdd", Locale.US).format(now));
            m.put("acctNo", acctNo);
            m.put("memberNo", "898" + r.user.mobile);
            m.put("memberName", "个体商户" + r.user.mobile.substring(r.user.mobile.length() - 4));
            m.put("posNo", posNo);
            m.put("cardName", bank == null ? "银联卡" : bank[1]);
            m.put("acBank", "银联收单");
            m.put("payType", "021".equals(r.get("pointService")) ? "磁条卡" : "IC卡");
            return m;
        });

        s.route("Pay_signImage", true, r -> {
            Payment p = pr.payment(r.need("rechno"));
            if (p == null || !p.mobile.equals(r.user.mobile)) throw new StubServer.Refusal("交易不存在");
            byte[] image = r.files.get("signImage");
            if (image == null || image.length == 0) throw new StubServer.Refusal("请上传签购单");
            p.signImage = image;
            return null;
        });

        StubServer.Route qr = r -> {
            boolean ali = "Pay_aliPay".equals(r.get("route"));
            BigDecimal amount = amount(r.need("amount"));
            Payment p = pr.record(s, r.user, ali ? "ali" : "wx", amount, ali ? "ali" : "wx", null);
            p.status = "waiting";
            String content = s.baseUrl() + "pay/" + p.orderNo + "?amount=" + amount.toPlainString();
            Map<String, String> m = new LinkedHashMap<>();
            m.put("imgUrl", s.serve("qr_" + p.orderNo + ".png", Images.qrPng(content)));
            return m;
        };
        s.route("Pay_aliPay", true, qr);
        s.route("Pay_weChatPay", true, qr);

        s.route("Pay_cardPayGetCode", true, r -> {
            BigDecimal amount = amount(r.need("amount"));
            String cardNo = r.need("cardNo");
            boolean bound = false;
            for (CardRoutes.Card c : CardRoutes.of(s).book(r.user).credit) {
                bound |= c.cardno.equals(cardNo);
            }
            if (!bound) throw new StubServer.Refusal("请先绑定该信用卡");
            Payment p = pr.record(s, r.user, "wk", amount, "wk", cardNo);
            p.status = "waiting";
            p.cvn2 = r.need("cvn2");
            p.date = r.need("date");
            p.code = String.format("%06d", pr.random.nextInt(1000000));
            Map<String, String> m = new LinkedHashMap<>();
            m.put("orderNo", p.orderNo);
            return m;
        });

        s.route("Pay_cardPay", true, r -> {
            Payment p = pr.payment(r.need("orderNo"));
            if (p == null || !p.mobile.equals(r.user.mobile) || !"waiting".equals(p.status)) throw new StubServer.Refusal("订单不存在");
            if (!p.code.equals(r.need("code"))) throw new StubServer.Refusal("验证码错误");
            CardRoutes.Issued issued = CardRoutes.of(s).issuers.get(r.need("cardNo"));
            if (issued == null || !issued.cvn2.equals(r.need("cvn2")) || !issued.expiry.equals(r.need("date"))) {
                p.status = "fail";
                throw new StubServer.Refusal("卡片信息有误，请核对CVN2和有效期");
            }
            p.status = "success";
            Accounts.recordPayment(r.user, p.amount.movePointRight(2).longValue(), "5", p.cardNo);
            return null;
        });

        s.route("UserIdentify_getDefaultPosList", true, r -> {
            String current = LoginRoutes.of(s).profile(r.user.mobile).posType;
            List<Map<String, String>> list = new ArrayList<>();
            for (String[] t : POS_TYPES) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("type", t[0]);
                m.put("img", posImage(s, t[0]));
                m.put("main", t[0].equals(current) ? "1" : "0");
                list.add(m);
            }
            return list;
        });
        s.route("UserIdentify_setAbPos", true, r -> {
            LoginRoutes.of(s).profile(r.user.mobile).posType = posType(r.need("posType"));
            return null;
        });
        s.route("UserIdentify_bindPos", true, r -> {
            String type = posType(r.need("posType"));
            String ksn = r.need("posNo");
            for (Map.Entry<String, String> e : pr.boundPos.entrySet()) {
                if (e.getValue().equals(ksn) && !e.getKey().equals(r.user.mobile)) throw new StubServer.Refusal("该设备已被其他商户绑定");
            }
            LoginRoutes.Profile profile = LoginRoutes.of(s).profile(r.user.mobile);
            profile.posType = type;
            profile.pos = ksn;
            pr.boundPos.put(r.user.mobile, ksn);
            return null;
        });
    }

    /** The picture of a reader type, or "" for a type the server doesn't know. */
    static String posImage(StubServer s, String type) {
        for (String[] t : POS_TYPES) {
            if (t[0].equals(type)) {
                return s.serve("pos_" + t[0] + ".png", Images.solidPng(160, 100, Math.abs(t[1].hashCode()) & 0xFFFFFF));
            }
        }
        return "";
    }

    private static String posType(String type) {
        for (String[] t : POS_TYPES) {
            if (t[0].equals(type)) return type;
        }
        throw new StubServer.Refusal("不支持的设备类型");
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.Refusal("金额格式错误");
        }
    }

    /** The key the PIN block was made with: the one sent, a reader's index "0" key, or the session key an AnFu reader is given. */
    static String pinKey(String sent, String posType) {
        if (sent == null && "FF".equals(posType)) return ANFU_PIN_KEY;
        return "0".equals(sent) ? INDEX0_PIN_KEY : sent;
    }

    /** The session PIN key the app imports into an AnFu reader ("FF") under that reader's master key; it sends no working key. */
    static final String ANFU_PIN_KEY = unwrap("8C13C9D286E7D387F9C4D73EC5D4FE87", "A25C9D507FFEE034A25C9D507FFEE034");

    /** The PIN key a reader keeps at index "0" (sent as the working key "0"): the one the app loads there under its master key. */
    static final String INDEX0_PIN_KEY = unwrap("945BD7B6A0DA6454B4FA8AE83E6388EB", "92A083587845173C92A083587845173C");

    /** The track key the same reader keeps at index "0", loaded by the app under the same master key. */
    static final String INDEX0_TRACK_KEY = unwrap("945BD7B6A0DA6454B4FA8AE83E6388EB", "C21734DB8EB1FA9FC21734DB8EB1FA9F");

    private static String unwrap(String masterHex, String keyHex) {
        try {
            byte[] k3 = new byte[24];
            System.arraycopy(hex(masterHex), 0, k3, 0, 16);
            System.arraycopy(k3, 0, k3, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k3, "DESede"));
            StringBuilder sb = new StringBuilder();
            for (byte b : cipher.doFinal(hex(keyHex))) sb.append(String.format("%02X", b & 0xFF));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts an ANSI X9.8 PIN block with the work key (DES for 8 bytes, 3DES for 16) and takes out the PIN. */
    static String pinFromBlock(String blockHex, String keyHex, String pan) {
        try {
            byte[] key = hex(keyHex);
            Cipher cipher;
            if (key.length == 8) {
                cipher = Cipher.getInstance("DES/ECB/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            } else {
                byte[] k3 = new byte[24];
                System.arraycopy(key, 0, k3, 0, 16);
                System.arraycopy(key, 0, k3, 16, 8);
                cipher = Cipher.getInstance("DESede/ECB/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k3, "DESede"));
            }
            byte[] block = cipher.doFinal(hex(blockHex));
            byte[] panField = hex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02X", (block[i] ^ panField[i]) & 0xFF));
            }
            int len = Integer.parseInt(sb.substring(1, 2), 16);
            return sb.substring(2, 2 + len);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
