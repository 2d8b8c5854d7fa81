// Part of the stand-in server: the mine tab's routes (menu, profit, assets, withdrawals, transaction records).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MineRoutes {

    /** Items per page of the profit list. */
    static final int PROFIT_PAGE = 10;

    static void register(StubServer s) {
        s.route("AppConfig_getMineConfig", true, r -> {
            Accounts.Account a = Accounts.of(r.user);
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(row(s, "我的资产", Accounts.yuan(Accounts.balanceCents(a)), "51SKB.URL:Mine_AssetsIndex", 0, 0x4474FF));
            rows.add(row(s, "我的分润", Accounts.yuan(Accounts.profitCents(a) - a.profitWithdrawnCents), "51SKB.URL:Mine_Commission", 1, 0xFF9D29));
            rows.add(row(s, "交易记录", "", "51SKB.URL:Pay_Record", 0, 0x2BB24C));
            rows.add(row(s, "我的卡包", "", "51SKB.URL:Card_CreditList", 0, 0xE04B4B));
            rows.add(row(s, "机具管理", "", "51SKB.URL:Machine_Manage", 1, 0x8E5BE0));
            rows.add(row(s, "推广分享", "", "51SKB.URL:Promotion_Share", 0, 0xF5A623));
            rows.add(row(s, "帮他开户", "", "51SKB.URL:Promotion_Account", 0, 0x2D6FE0));
            rows.add(row(s, "二维码推广", "", "51SKB.URL:Promotion_QrCode", 0, 0xE0609B));
            rows.add(row(s, "帮助中心", "", "51SKB.URL:Service_Center", 0, 0x31B7C4));
            rows.add(row(s, "关于我们", "", "51SKB.URL:Mine_About", 0, 0x888888));
            return rows;
        });
        s.route("User_getUserProfit", true, r -> {
            Accounts.Account a = Accounts.of(r.user);
            Map<String, String> p = new LinkedHashMap<>();
            p.put("profit", Accounts.yuan(Accounts.profitCents(a) - a.profitWithdrawnCents));
            p.put("sum_profit", Accounts.yuan(Accounts.profitCents(a)));
            return p;
        });
        s.route("User_getProfitList", true, r -> {
            // Newest first; a page starts below the pid sent (0 or none for the first page).
            String pidText = r.get("pid");
            int below = pidText == null || pidText.isEmpty() || "0".equals(pidText) ? Integer.MAX_VALUE : Integer.parseInt(pidText);
            List<Accounts.Profit> profits = Accounts.of(r.user).profits;
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = profits.size() - 1; i >= 0 && page.size() < PROFIT_PAGE; i--) {
                Accounts.Profit p = profits.get(i);
                if (p.pid < below) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("pid", p.pid);
                    item.put("profit", Accounts.yuan(p.cents));
                    item.put("typename", payTypeName(p.payment.payType));
                    item.put("mobile", Accounts.maskMobile(p.payer.mobile));
                    item.put("date", Accounts.format(p.payment.time, "yyyy-MM-dd HH:mm:ss"));
                    page.add(item);
                }
            }
            return page;
        });
        s.route("User_getProfitDetail", true, r -> {
            int pid = Integer.parseInt(r.need("pid"));
            for (Accounts.Profit p : Accounts.of(r.user).profits) {
                if (p.pid == pid) {
                    Map<String, String> d = new LinkedHashMap<>();
                    d.put("profit", Accounts.yuan(p.cents));
                    d.put("typename", payTypeName(p.payment.payType));
                    d.put("amount", Accounts.yuan(p.payment.cents));
                    d.put("mobile", Accounts.maskMobile(p.payer.mobile));
                    d.put("time", Accounts.format(p.payment.time, "yyyy-MM-dd HH:mm:ss"));
                    return d;
                }
            }
            throw new StubServer.Refusal("分润记录不存在");
        });
        s.route("User_cashWithdraw", true, r -> {
            Accounts.Account a = Accounts.of(r.user);
            long cents = Accounts.cents(r.need("amount"));
            if (cents > Accounts.profitCents(a) - a.profitWithdrawnCents) {
                throw new StubServer.Refusal("提现金额超过可提现分润");
            }
            a.profitWithdrawnCents += cents;
            return null;
        });
        s.route("Pay_cashWithdraw", true, r -> {
            Accounts.Account a = Accounts.of(r.user);
            long cents = Accounts.cents(r.need("amount"));
            if (cents > Accounts.balanceCents(a)) {
                throw new StubServer.Refusal("提现金额超过账户余额");
            }
            a.balanceWithdrawnCents += cents;
            return null;
        });
        s.route("Record_billList", true, r -> {
            // One entry per month with payments, newest month first.
            Map<String, long[]> months = new LinkedHashMap<>();
            List<Accounts.Payment> payments = Accounts.of(r.user).payments;
            for (int i = payments.size() - 1; i >= 0; i--) {
                long[] sum = months.computeIfAbsent(Accounts.format(payments.get(i).time, "yyyy-MM"), k -> new long[2]);
                sum[0] += payments.get(i).cents;
                sum[1]++;
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (Map.Entry<String, long[]> e : months.entrySet()) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("billDate", e.getKey());
                m.put("amount", Accounts.yuan(e.getValue()[0]));
                m.put("count", e.getValue()[1] + "笔");
                list.add(m);
            }
            return list;
        });
        s.route("Record_monthList", true, r -> {
            // All payments of the month when pid is -1, else those below that pid; newest first.
            String month = r.need("billDate");
            String pidText = r.get("pid");
            int below = pidText == null || pidText.isEmpty() || "-1".equals(pidText) ? Integer.MAX_VALUE : Integer.parseInt(pidText);
            List<Accounts.Payment> payments = Accounts.of(r.user).payments;
            List<Map<String, String>> list = new ArrayList<>();
            for (int i = payments.size() - 1; i >= 0; i--) {
                Accounts.Payment p = payments.get(i);
                if (p.pid < below && month.equals(Accounts.format(p.time, "yyyy-MM"))) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("pid", String.valueOf(p.pid));
                    m.put("payType", payTypeName(p.payType));
                    m.put("amount", Accounts.yuan(p.cents));
                    m.put("cardNo", Accounts.maskCard(p.cardNo));
                    m.put("status", "交易成功");
                    m.put("time", Accounts.format(p.time, "yyyy-MM-dd HH:mm:ss"));
                    list.add(m);
                }
            }
            return list;
        });
    }

    private static Map<String, Object> row(StubServer s, String title, String info, String link, int space, int colour) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("icon", s.serve("mine-" + Integer.toHexString(colour) + ".png", Images.solidPng(40, 40, colour)));
        m.put("title", title);
        m.put("info", info);
        m.put("link", link);
        m.put("is_space", space);
        return m;
    }

    /** Names of Pay_checkPay's types. */
    static String payTypeName(String payType) {
        switch (String.valueOf(payType)) {
            case "1":
                return "刷卡收款(实时)";
            case "2":
                return "刷卡收款(普通)";
            case "3":
                return "微信收款";
            case "4":
                return "支付宝收款";
            case "5":
                return "无卡收款";
            default:
                return "收款";
        }
    }
}
