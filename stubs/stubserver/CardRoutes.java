// Part of the stand-in server: the bank-card routes (debit settlement cards, credit cards, banks, branches, SMS codes)
// and the issuers' view of the cards (CVN2, expiry, PIN) that the pay routes check against.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CardRoutes {

    /** A card as an issuing bank knows it. */
    public static class Issued {
        public final String pan;
        public final String cvn2;
        /** YYMM */
        public final String expiry;
        public final String pin;

        public Issued(String pan, String cvn2, String expiry, String pin) {
            this.pan = pan;
            this.cvn2 = cvn2;
            this.expiry = expiry;
            this.pin = pin;
        }
    }

    /** A card bound by a user; the field names are those of the app's CardBean. */
    public static class Card {
        public String cardno;
        public String cardname;
        public String main = "0";
        public String cardimg;
        public String uname;
        public String bankMark;
        transient String branchName;
        transient String branchNo;
        transient String idNo;
        transient String mobile;
    }

    /** A user's cards and the last SMS code sent for binding a credit card. */
    public static class Book {
        public final List<Card> debit = new ArrayList<>();
        public final List<Card> credit = new ArrayList<>();
        public String codeSent;
        public byte[] debitImage;

        public Card mainCard() {
            for (Card c : debit) {
                if ("1".equals(c.main)) return c;
            }
            return null;
        }
    }

    /** Banks by card-number prefix: prefix, name, code. */
    static final String[][] BANKS = {
            {"622202", "工商银行", "ICBC"}, {"621226", "工商银行", "ICBC"},
            {"621700", "建设银行", "CCB"}, {"622700", "建设银行", "CCB"},
            {"622848", "农业银行", "ABC"}, {"621661", "中国银行", "BOC"},
            {"622588", "招商银行", "CMB"}, {"622575", "招商银行", "CMB"},
            {"625802", "招商银行", "CMB"}, {"622260", "交通银行", "BOCOM"},
    };
    static final String[] CITIES = {"北京", "上海", "广州", "深圳", "杭州", "南京"};

    private static final Map<StubServer, CardRoutes> ALL = Collections.synchronizedMap(new IdentityHashMap<>());

    public final Map<String, Issued> issuers = new HashMap<>();
    private final Map<String, Book> books = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static CardRoutes of(StubServer s) {
        return ALL.get(s);
    }

    /** An issuing bank issues a card (the run's stand-in card). */
    public void issue(Issued card) {
        issuers.put(card.pan, card);
    }

    public Book book(State.User user) {
        return books.computeIfAbsent(user.mobile, m -> new Book());
    }

    static String[] bankOf(String cardNo) {
        String[] best = null;
        for (String[] b : BANKS) {
            if (cardNo.startsWith(b[0]) && (best == null || b[0].length() > best[0].length())) best = b;
        }
        return best;
    }

    static String logoUrl(StubServer s, String bankCode) {
        int rgb = Math.abs(bankCode.hashCode()) & 0xFFFFFF;
        return s.serve("bank_" + bankCode + ".png", Images.solidPng(40, 40, rgb));
    }

    private static Card find(List<Card> cards, String cardNo) {
        for (Card c : cards) {
            if (c.cardno.equals(cardNo)) return c;
        }
        return null;
    }

    static void register(StubServer s) {
        CardRoutes cr = new CardRoutes();
        ALL.put(s, cr);

        s.route("DebitCard_identifyBankName", true, r -> {
            String[] bank = bankOf(r.need("cardNo"));
            if (bank == null) throw new StubServer.Refusal("无法识别该卡所属银行，请手动选择");
            return bankBean(bank);
        });
        s.route("DebitCard_bankList", true, r -> {
            List<Map<String, String>> list = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (String[] b : BANKS) {
                if (!seen.contains(b[2])) {
                    seen.add(b[2]);
                    list.add(bankBean(b));
                }
            }
            return list;
        });
        s.route("DebitCard_branchInfo", true, r -> {
            String code = r.need("bankCode");
            String keyword = r.get("keyword") == null ? "" : r.get("keyword").trim();
            String bankName = null;
            for (String[] b : BANKS) {
                if (b[2].equals(code)) bankName = b[1];
            }
            if (bankName == null) throw new StubServer.Refusal("未知银行");
            List<Map<String, String>> list = new ArrayList<>();
            for (int i = 0; i < CITIES.length; i++) {
                String name = bankName + CITIES[i] + "分行营业部";
                if (name.contains(keyword)) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("branchName", name);
                    m.put("branchCode", String.format("%03d%03d%06d", Math.abs(code.hashCode()) % 1000, 100 + i, 1));
                    list.add(m);
                }
            }
            return list;
        });
        s.route("DebitCard_addCard", true, r -> {
            Book book = cr.book(r.user);
            String cardNo = r.need("cardNo");
            if (find(book.debit, cardNo) != null) throw new StubServer.Refusal("该卡已绑定");
            if (!r.files.containsKey("debitImage")) throw new StubServer.Refusal("请上传银行卡照片");
            Card c = new Card();
            c.cardno = cardNo;
            c.cardname = r.need("bankName");
            c.branchName = r.need("branchName");
            c.branchNo = r.need("branchNo");
            c.mobile = r.need("mobile");
            String[] bank = bankOf(cardNo);
            c.bankMark = bank == null ? c.cardname : bank[2];
            c.cardimg = logoUrl(s, c.bankMark);
            c.main = book.debit.isEmpty() ? "1" : "0";
            book.debit.add(c);
            book.debitImage = r.files.get("debitImage");
            syncMain(s, r.user, book);
            return null;
        });
        s.route("DebitCard_cardList", true, r -> {
            Book book = cr.book(r.user);
            List<Card> list = new ArrayList<>(book.debit);
            if (list.isEmpty()) return new StubServer.Noted(list, "还没有添加储蓄卡");
            return list;
        });
        s.route("DebitCard_setMain", true, r -> {
            Book book = cr.book(r.user);
            Card c = find(book.debit, r.need("cardNo"));
            if (c == null) throw new StubServer.Refusal("未找到该卡");
            for (Card other : book.debit) other.main = "0";
            c.main = "1";
            syncMain(s, r.user, book);
            return null;
        });
        s.route("DebitCard_unBindCard", true, r -> {
            Book book = cr.book(r.user);
            Card c = find(book.debit, r.need("cardNo"));
            if (c == null) throw new StubServer.Refusal("未找到该卡");
            if ("1".equals(c.main)) throw new StubServer.Refusal("结算主卡不能解绑，请先设置其他卡为主卡");
            book.debit.remove(c);
            return null;
        });
        s.route("Card_getCode", true, r -> {
            if (!r.need("mobile").matches("1\\d{10}")) throw new StubServer.Refusal("手机号格式错误");
            Book book = cr.book(r.user);
            book.codeSent = String.format("%06d", cr.random.nextInt(1000000));
            return null;
        });
        s.route("Card_addCard", true, r -> {
            Book book = cr.book(r.user);
            String cardNo = r.need("cardNo");
            if (book.codeSent == null || !book.codeSent.equals(r.need("code"))) throw new StubServer.Refusal("验证码错误");
            if (find(book.credit, cardNo) != null) throw new StubServer.Refusal("该卡已绑定");
            book.codeSent = null;
            Card c = new Card();
            c.cardno = cardNo;
            String[] bank = bankOf(cardNo);
            c.cardname = bank == null ? "信用卡" : bank[1];
            c.bankMark = bank == null ? "CREDIT" : bank[2];
            c.cardimg = logoUrl(s, c.bankMark);
            c.uname = r.need("name");
            c.idNo = r.need("idNo");
            c.mobile = r.need("mobile");
            book.credit.add(c);
            return null;
        });
        s.route("Card_cardList", true, r -> {
            List<Card> list = new ArrayList<>(cr.book(r.user).credit);
            if (list.isEmpty()) return new StubServer.Noted(list, "还没有添加信用卡");
            return list;
        });
        s.route("Card_unbind", true, r -> {
            Book book = cr.book(r.user);
            Card c = find(book.credit, r.need("cardNo"));
            if (c == null) throw new StubServer.Refusal("未找到该卡");
            book.credit.remove(c);
            return null;
        });
    }

    /** The user's profile (User_requireParams, DebitCard_getMainCard) follows the main settlement card. */
    private static void syncMain(StubServer s, State.User user, Book book) {
        Card main = book.mainCard();
        Map<String, String> m = null;
        if (main != null) {
            m = new LinkedHashMap<>();
            m.put("cardno", main.cardno);
            m.put("cardname", main.cardname);
            m.put("cardimg", main.cardimg);
            m.put("main", "1");
            m.put("bankMark", main.bankMark);
        }
        LoginRoutes.of(s).profile(user.mobile).mainCard = m;
    }

    private static Map<String, String> bankBean(String[] bank) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("bankName", bank[1]);
        m.put("bankCode", bank[2]);
        return m;
    }
}
