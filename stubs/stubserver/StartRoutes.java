// Part of the stand-in server: the routes the app's start uses.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class StartRoutes {

    static void register(StubServer s) {
        // Routes that carry passwords travel as CipherUtil's cipher text; getConfig lists them.
        for (String route : new String[]{"Login_login", "Login_loginForShop", "Login_register", "Login_resetPassword",
                "ManagerPassword_checkPassword", "ManagerPassword_resetPassword", "Share_register"}) {
            s.cipher(route);
        }
        s.route("AppVersion_upgrade", false, r -> {
            // An answer only when the server's version is newer than the app's.
            if (compareVersions(s.state.latestVersion, r.need("version")) <= 0) {
                return null;
            }
            Map<String, String> v = new LinkedHashMap<>();
            v.put("version", s.state.latestVersion);
            v.put("content", s.state.latestVersionNote);
            v.put("link", s.baseUrl() + "static/app-" + s.state.latestVersion + ".apk");
            return v;
        });
        s.route("AppConfig_getAppDefaultConfig", false, r -> {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("appkey", r.get("appkey"));
            c.put("welcome_image", s.serve("welcome.png", Images.solidPng(90, 160, 0x2D6FE0)));
            c.put("welcome_link", s.state.welcomeLink);
            c.put("title_logo", s.serve("logo.png", Images.solidPng(48, 48, 0xF5A623)));
            c.put("login_logo", s.baseUrl() + "static/logo.png");
            c.put("user_logo", s.baseUrl() + "static/logo.png");
            c.put("service_phone", "400-000-0000");
            c.put("service_time", "9:00-18:00");
            c.put("url_protocol", s.baseUrl() + "static/protocol.html");
            c.put("url_netPay", s.baseUrl() + "static/netpay.html");
            c.put("url_help", s.baseUrl() + "static/help.html");
            c.put("url_payTime", s.baseUrl() + "static/paytime.html");
            Map<String, String> profit = new LinkedHashMap<>();
            profit.put("banner", s.serve("profit-banner.png", Images.solidPng(160, 50, 0xE8553E)));
            profit.put("link", s.baseUrl() + "static/profit.html");
            c.put("url_profit", profit);
            Map<String, String> asset = new LinkedHashMap<>();
            asset.put("banner1", s.serve("asset-banner1.png", Images.solidPng(160, 50, 0x2BB24C)));
            asset.put("link1", s.baseUrl() + "static/asset1.html");
            asset.put("banner2", s.serve("asset-banner2.png", Images.solidPng(160, 50, 0x8E44AD)));
            asset.put("link2", s.baseUrl() + "static/asset2.html");
            c.put("url_asset", asset);
            return c;
        });
    }

    /** Compares dotted version numbers part by part. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
