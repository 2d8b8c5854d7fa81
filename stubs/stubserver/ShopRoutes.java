// Part of the stand-in server: buying card readers (catalogue, delivery address, area tree, orders, history).
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopRoutes {

    /** posId, name, price in cents, image colour. */
    private static final Object[][] CATALOGUE = {
            {"P100", "蓝牙刷卡器 M18", 9900L, 0x4474FF},
            {"P200", "音频刷卡器 ME11", 4900L, 0x2BB24C},
            {"P300", "密码键盘刷卡器 ME30", 19900L, 0xFF9D29},
    };

    /** Province -> city -> areas, served by Pos_getAreaJson. */
    static final Map<String, Map<String, List<String>>> AREAS = new LinkedHashMap<>();

    static {
        Map<String, List<String>> zj = new LinkedHashMap<>();
        zj.put("杭州市", Arrays.asList("上城区", "拱墅区", "西湖区", "滨江区", "萧山区"));
        zj.put("宁波市", Arrays.asList("海曙区", "江北区", "鄞州区"));
        AREAS.put("浙江省", zj);
        Map<String, List<String>> sh = new LinkedHashMap<>();
        sh.put("上海市", Arrays.asList("黄浦区", "徐汇区", "闵行区", "浦东新区"));
        AREAS.put("上海市", sh);
        Map<String, List<String>> js = new LinkedHashMap<>();
        js.put("南京市", Arrays.asList("玄武区", "秦淮区", "鼓楼区"));
        js.put("苏州市", Arrays.asList("姑苏区", "吴中区", "工业园区"));
        AREAS.put("江苏省", js);
    }

    private static int nextOrder = 1;

    static void register(StubServer s) {
        // The payment service's notice of a paid order: the order is marked paid when its total matches.
        s.notice("alipay", form -> {
            for (State.User user : s.state.users.values()) {
                for (Map<String, String> order : Accounts.of(user).orders) {
                    if (order.get("orderNo").equals(form.get("out_trade_no")) && order.get("total").equals(form.get("total_amount"))
                            && "TRADE_SUCCESS".equals(form.get("trade_status"))) {
                        order.put("status", "1");
                        return "success";
                    }
                }
            }
            return "fail";
        });
        s.route("Pos_getPosList", true, r -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Object[] item : CATALOGUE) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("posId", (String) item[0]);
                m.put("name", (String) item[1]);
                m.put("price", Accounts.yuan((Long) item[2]));
                m.put("img", s.serve("pos-" + item[0] + ".png", Images.solidPng(80, 80, (Integer) item[3])));
                list.add(m);
            }
            return list;
        });
        s.route("Pos_getAddress", true, r -> Accounts.of(r.user).address);
        s.route("Pos_getAreaJson", true, r -> {
            List<Map<String, Object>> provinces = new ArrayList<>();
            for (Map.Entry<String, Map<String, List<String>>> p : AREAS.entrySet()) {
                List<Map<String, Object>> cities = new ArrayList<>();
                for (Map.Entry<String, List<String>> c : p.getValue().entrySet()) {
                    Map<String, Object> city = new LinkedHashMap<>();
                    city.put("name", c.getKey());
                    city.put("area", c.getValue());
                    cities.add(city);
                }
                Map<String, Object> province = new LinkedHashMap<>();
                province.put("name", p.getKey());
                province.put("city", cities);
                provinces.add(province);
            }
            // The app reads the tree as a JSON string inside respData.
            return StubServer.GSON.toJson(provinces);
        });
        s.route("Pos_uploadUserAddress", true, r -> {
            Map<String, String> address = new LinkedHashMap<>();
            for (String key : new String[]{"name", "mobile", "prov", "city", "area", "address"}) {
                address.put(key, r.need(key));
            }
            Map<String, List<String>> cities = AREAS.get(address.get("prov"));
            if (cities == null || !cities.containsKey(address.get("city"))
                    || !cities.get(address.get("city")).contains(address.get("area"))) {
                throw new StubServer.Refusal("所在城市不正确");
            }
            Accounts.of(r.user).address = address;
            return null;
        });
        s.route("Pos_aliPayBuyPos", true, r -> {
            Accounts.Account a = Accounts.of(r.user);
            if (a.address == null) {
                throw new StubServer.Refusal("请先添加收货地址");
            }
            Object[] item = find(r.need("posId"));
            int number;
            try {
                number = Integer.parseInt(r.need("number"));
            } catch (NumberFormatException e) {
                number = 0;
            }
            if (number < 1) {
                throw new StubServer.Refusal("购买数量不正确");
            }
            String orderNo = String.format("POS%06d", nextOrder++);
            long total = (Long) item[2] * number;
            Map<String, String> order = new LinkedHashMap<>();
            order.put("orderNo", orderNo);
            order.put("posId", (String) item[0]);
            order.put("img", s.baseUrl() + "static/pos-" + item[0] + ".png");
            order.put("name", (String) item[1]);
            order.put("number", String.valueOf(number));
            order.put("total", Accounts.yuan(total));
            order.put("consignee", r.need("consignee"));
            order.put("mobile", r.need("mobile"));
            order.put("address", r.need("address"));
            // 0未支付 1已支付 2支付失败 3已关闭 4已发货: the payment service's notice would move it on.
            order.put("status", "0");
            order.put("time", Accounts.format(new java.util.Date(), "yyyy-MM-dd HH:mm:ss"));
            a.orders.add(order);
            Map<String, String> pay = new LinkedHashMap<>();
            pay.put("payStr", "out_trade_no=" + orderNo + "&total_amount=" + Accounts.yuan(total)
                    + "&subject=" + item[1] + "x" + number + "&notify_url=" + s.baseUrl() + "notify/alipay");
            return pay;
        });
        s.route("Pos_getBuyPosRecord", true, r -> {
            List<Map<String, String>> list = new ArrayList<>();
            List<Map<String, String>> orders = Accounts.of(r.user).orders;
            for (int i = orders.size() - 1; i >= 0; i--) {
                Map<String, String> o = orders.get(i);
                Map<String, String> m = new LinkedHashMap<>();
                for (String key : new String[]{"img", "name", "number", "status", "time"}) {
                    m.put(key, o.get(key));
                }
                list.add(m);
            }
            return list;
        });
    }

    private static Object[] find(String posId) {
        for (Object[] item : CATALOGUE) {
            if (item[0].equals(posId)) {
                return item;
            }
        }
        throw new StubServer.Refusal("机具不存在");
    }
}
