// Part of the stand-in server: real-name verification (check token, the ID data read; the level is the profile's verifyStatus).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class AuthRoutes {

    static void register(StubServer s) {
        s.route("UserIdentify_getOcrToken", true, r -> {
            Accounts.Account a = Accounts.of(r.user);
            a.ocrToken = UUID.randomUUID().toString().replace("-", "");
            Map<String, String> m = new LinkedHashMap<>();
            m.put("token", a.ocrToken);
            m.put("tranxSn", "T" + a.ocrToken.substring(0, 12));
            m.put("identifyValue", LoginRoutes.of(s).profile(r.user.mobile).verifyStatus);
            return m;
        });
        s.route("UserIdentify_getOcrData", true, r -> {
            Accounts.Account a = Accounts.of(r.user);
            Map<String, String> m = new LinkedHashMap<>();
            if (a.reviewUrl != null && !a.reviewUrl.isEmpty()) {
                m.put("reviewUrl", a.reviewUrl);
                return m;
            }
            if (a.ocrToken == null || a.identity == null) {
                throw new StubServer.Refusal("未读取到身份证信息，请重新认证");
            }
            m.put("name", a.identity.name);
            m.put("idNo", a.identity.idNo);
            m.put("address", a.identity.address);
            m.put("frontImage", s.serve("id-front-" + a.ocrToken + ".png", Images.solidPng(86, 54, 0xD8E6F5)));
            m.put("backImage", s.serve("id-back-" + a.ocrToken + ".png", Images.solidPng(86, 54, 0xF5E6D8)));
            return m;
        });
        s.route("UserIdentify_identityCardImg", true, r -> {
            Accounts.Account a = Accounts.of(r.user);
            String idNo = r.need("idCardNo");
            if (!validIdNo(idNo)) {
                throw new StubServer.Refusal("身份证号码不正确");
            }
            if (a.identity == null || !a.identity.idNo.equalsIgnoreCase(idNo) || !a.identity.name.equals(r.need("name"))) {
                throw new StubServer.Refusal("姓名或身份证号与证件不符");
            }
            LoginRoutes.Profile profile = LoginRoutes.of(s).profile(r.user.mobile);
            profile.name = a.identity.name;
            profile.idNo = a.identity.idNo;
            if ("0".equals(profile.verifyStatus)) {
                profile.verifyStatus = "3";
            }
            return null;
        });
    }

    /** 18 characters whose last is the ISO 7064 check of the first 17. */
    static boolean validIdNo(String idNo) {
        if (idNo == null || !idNo.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
    }
}
