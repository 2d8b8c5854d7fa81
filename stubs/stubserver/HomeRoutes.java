// Part of the stand-in server: the home screen (ad cards, pay buttons, fee rates), the notices with
// each user's read state, and the web pages the links name.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class HomeRoutes {

    /** A notice: type "1" system, "2" activity, "3" acquiring. */
    public static class Notice {
        public final int id;
        public final String type;
        public final long time;
        public final String title;
        public final String content;

        Notice(int id, String type, long time, String title, String content) {
            this.id = id;
            this.type = type;
            this.time = time;
            this.title = title;
            this.content = content;
        }
    }

    /** Notices per page of Message_getNoticeList. */
    public static final int PAGE = 10;
    private static final long DAY = 24L * 3600 * 1000;
    private static final Map<StubServer, HomeRoutes> ALL = new WeakHashMap<>();

    private final StubServer server;
    public final List<Notice> notices = new ArrayList<>();
    /** Per mobile: the newest notice id the user marked read with "mark all read". */
    private final Map<String, Integer> readUpTo = new HashMap<>();
    /** Fee type -> {rate in %, fixed fee per payment}. */
    public final Map<String, String[]> fees = new LinkedHashMap<>();

    private HomeRoutes(StubServer server) {
        this.server = server;
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 12; i++) {
            addNotice("1", now - (13 - i) * DAY, "系统通知" + i, "系统维护公告第" + i + "期");
        }
        for (int i = 1; i <= 3; i++) {
            addNotice("3", now - (4 - i) * DAY, "收款到账" + i, "您的第" + i + "笔收款已到账");
        }
        addNotice("2", now - DAY, "新用户活动", "刷卡享费率优惠");
        fees.put("t0", new String[]{"0.60", "3"});
        fees.put("t1", new String[]{"0.55", "0"});
        fees.put("nfc", new String[]{"0.38", "0"});
        fees.put("wk", new String[]{"0.65", "2"});
        fees.put("wx", new String[]{"0.38", "0"});
        fees.put("ali", new String[]{"0.38", "0"});
    }

    public static synchronized HomeRoutes of(StubServer server) {
        return ALL.get(server);
    }

    public synchronized Notice addNotice(String type, long time, String title, String content) {
        Notice notice = new Notice(notices.size() + 1, type, time, title, content);
        notices.add(notice);
        return notice;
    }

    static void register(StubServer s) {
        HomeRoutes h = new HomeRoutes(s);
        synchronized (HomeRoutes.class) {
            ALL.put(s, h);
        }
        h.servePages();
        s.route("Home_getCardList", true, r -> h.cards());
        s.route("Home_getPayTypeNew", true, r -> Arrays.asList(
                h.button("刷卡收款", 0x2D6FE0, "51SKB.URL:Pay_Swipe", "t0"),
                h.button("无卡收款", 0x7ED321, "51SKB.URL:Pay_NoCard", "wk"),
                h.button("扫码收款", 0xF5A623, "51SKB.URL:Pay_QrCodeAli", "ali"),
                h.button("NFC收款", 0x9013FE, "51SKB.URL:Pay_NFC", "nfc")));
        s.route("User_getUserFee", true, r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map.Entry<String, String[]> fee : h.fees.entrySet()) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("type", fee.getKey());
                item.put("value", fee.getValue()[0]);
                item.put("dvalue", fee.getValue()[1]);
                list.add(item);
            }
            return list;
        });
        s.route("Home_getNoticeStatus", true, r -> {
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("isNotice", h.unread(r.user.mobile) ? 1 : 0);
            status.put("link", "51SKB.URL:Message_List");
            return status;
        });
        s.route("Message_homePageNotice", true, r -> {
            List<Map<String, Object>> page = h.page("1", "");
            return page.subList(0, Math.min(2, page.size()));
        });
        s.route("Message_getNoticeList", true, r -> h.page(r.need("type"), r.get("lastNoticeId")));
        s.route("Message_allMessageRead", true, r -> {
            synchronized (h) {
                h.readUpTo.put(r.user.mobile, h.notices.size());
            }
            return null;
        });
    }

    /** True when the user has a notice newer than the last "mark all read". */
    public synchronized boolean unread(String mobile) {
        return notices.size() > readUpTo.getOrDefault(mobile, 0);
    }

    /** The newest notices of the type, older than lastNoticeId when given ("" or "0" start at the newest). */
    private synchronized List<Map<String, Object>> page(String type, String lastNoticeId) {
        int before = lastNoticeId == null || lastNoticeId.isEmpty() || "0".equals(lastNoticeId)
                ? Integer.MAX_VALUE : Integer.parseInt(lastNoticeId);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            Notice n = notices.get(i);
            if (n.type.equals(type) && n.id < before) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("noticeId", String.valueOf(n.id));
                item.put("date", format.format(new Date(n.time)));
                item.put("title", n.title);
                item.put("content", n.content);
                if ("2".equals(type)) {
                    item.put("image", server.serve("notice" + n.id + ".png", Images.solidPng(160, 80, 0xD0021B)));
                    item.put("link", server.baseUrl() + "static/activity.html");
                }
                page.add(item);
            }
        }
        return page;
    }

    private Map<String, String> button(String title, int color, String link, String feeType) {
        Map<String, String> b = new LinkedHashMap<>();
        b.put("title", title);
        b.put("image1", server.serve("btn" + feeType + ".png", Images.solidPng(40, 40, color)));
        b.put("link", link);
        b.put("feeType", feeType);
        return b;
    }

    /** Ad cards of types 1 to 11, each with as many slots as its layout shows. */
    private List<Map<String, Object>> cards() {
        int[] slots = {4, 2, 1, 2, 2, 3, 1, 1, 1, 4, 3};
        String[] links = {"51SKB.URL:Pay_Swipe", "51SKB.URL:Message_List", server.baseUrl() + "static/activity.html",
                "51SKB.URL:Mine_Commission"};
        List<Map<String, Object>> cards = new ArrayList<>();
        for (int type = 1; type <= slots.length; type++) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < slots[type - 1]; i++) {
                Map<String, Object> slot = new LinkedHashMap<>();
                String image = server.serve("ad" + type + "_" + i + ".png", Images.solidPng(60, 40, 0x102030 * type + 0x40 * i));
                slot.put("image", image);
                slot.put("link", links[(type + i) % links.length]);
                slot.put("title", "广告" + type + "-" + (i + 1));
                slot.put("contentTitle", "标题" + type + "-" + (i + 1));
                slot.put("contentDesc", "说明" + type + "-" + (i + 1));
                slot.put("tags", "秒到账,低费率");
                slot.put("mixAmount", "100");
                slot.put("maxAmount", "50000");
                slot.put("buttonContent", "立即查看");
                slot.put("titleList", Arrays.asList("一", "二", "三"));
                slot.put("imageList", Arrays.asList(image, image, image));
                list.add(slot);
            }
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("type", type);
            card.put("list", list);
            cards.add(card);
        }
        return cards;
    }

    /** The pages the links and the app config name; activity.html hands a route back to the app. */
    private void servePages() {
        page("protocol.html", "用户协议", "<p>用户注册协议</p>");
        page("netpay.html", "支付协议", "<p>网络支付服务协议</p>");
        page("help.html", "帮助中心", "<p>常见问题</p>");
        page("paytime.html", "收款时间", "<p>每日收款时间与到账时间</p>");
        page("profit.html", "分润活动", "<p>推广分润说明</p>");
        page("asset1.html", "资产说明", "<p>余额与提现说明</p>");
        page("asset2.html", "提现说明", "<p>提现到账时间</p>");
        page("activity.html", "活动详情", "<p>新用户活动</p>"
                + "<a id=\"route\" href=\"51SKB.URL:Message_List\">查看消息</a>"
                + "<button onclick=\"window.android.h5ToYs('51SKB.URL:Pay_Swipe')\">去收款</button>");
    }

    private void page(String name, String title, String body) {
        server.serve(name, ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
