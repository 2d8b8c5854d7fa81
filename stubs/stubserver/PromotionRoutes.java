// Part of the stand-in server: promotion (invite link and QR code, opening an account for a prospect).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PromotionRoutes {

    static void register(StubServer s) {
        s.route("Share_share", true, r -> {
            String invite = inviteCode(r.user);
            String link = s.serve("invite-" + invite + ".html",
                    ("<html><body>邀请码 " + invite + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            Map<String, String> m = new LinkedHashMap<>();
            m.put("title", "邀请您开通收款账户");
            m.put("desc", "邀请码 " + invite);
            m.put("link", link);
            m.put("ico", s.serve("share-ico.png", Images.solidPng(48, 48, 0xF5A623)));
            if ("code".equals(r.need("type"))) {
                // The QR image encodes the invite link.
                m.put("qrcode_url", s.serve("qr-" + invite + ".png", Images.qrPng(link)));
            } else if (!"link".equals(r.get("type"))) {
                throw new StubServer.Refusal("分享类型错误");
            }
            return m;
        });
        s.route("Share_getCode", true, r -> {
            String mobile = r.need("mobile");
            if (s.state.users.containsKey(mobile)) {
                throw new StubServer.Refusal("该手机号已注册");
            }
            Accounts.of(r.user).prospectCodes.put(mobile, Accounts.newCode());
            return null;
        });
        s.route("Share_register", true, r -> {
            String mobile = r.need("mobile");
            if (s.state.users.containsKey(mobile)) {
                throw new StubServer.Refusal("该手机号已注册");
            }
            String code = Accounts.of(r.user).prospectCodes.get(mobile);
            if (code == null || !code.equals(r.need("code"))) {
                throw new StubServer.Refusal("验证码错误");
            }
            // The password comes plain; logins send its MD5. The promoter becomes the referrer.
            State.User prospect = LoginRoutes.of(s).addAccount(mobile, r.need("pwd"));
            LoginRoutes.of(s).profile(mobile).referrer = r.user.mobile;
            Accounts.of(prospect).referrer = r.user;
            Accounts.of(r.user).prospectCodes.remove(mobile);
            return null;
        });
        s.route("Share_promotionConfig", true, r -> {
            List<Map<String, String>> list = new ArrayList<>();
            Map<String, String> m = new LinkedHashMap<>();
            m.put("title", "推广二维码");
            m.put("image", s.serve("promotion-qr.png", Images.solidPng(60, 60, 0x4474FF)));
            m.put("link", "51SKB.URL:Promotion_QrCode");
            list.add(m);
            return list;
        });
    }

    /** A user's invite code: taken from the MD5 of the mobile. */
    static String inviteCode(State.User user) {
        return StubServer.md5(user.mobile).substring(0, 6).toUpperCase();
    }
}
