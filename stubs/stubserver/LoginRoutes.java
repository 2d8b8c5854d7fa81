// Part of the stand-in server: register, log in (with shop choice), reset a forgotten password, and
// the logged-in user's status (certification level, main card, reader type).
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public final class LoginRoutes {

    /** What the server knows about an account besides its password. */
    public static class Profile {
        /** Shop number -> shop name; more than one makes the login ask which shop. */
        public final Map<String, String> shops = new LinkedHashMap<>();
        /** "0" new, "3" identity verified. */
        public String verifyStatus = "0";
        public String name = "";
        public String idNo = "";
        /** Settlement card; null until one is added. */
        public Map<String, String> mainCard;
        /** "1" for a ZD user. */
        public String userType = "0";
        public String pos = "";
        public String posType = "";
        public String referrer = "";
    }

    private static final Map<StubServer, LoginRoutes> ALL = new WeakHashMap<>();

    private final StubServer server;
    private final Random random = new Random();
    /** The codes "sent" by SMS, per purpose and mobile, as the phone would show them. */
    private final Map<String, String> codes = new HashMap<>();
    /** Mobiles whose reset code was checked and may now set a new password. */
    private final Map<String, Boolean> resetAllowed = new HashMap<>();
    private final Map<String, Profile> profiles = new HashMap<>();

    private LoginRoutes(StubServer server) {
        this.server = server;
    }

    public static synchronized LoginRoutes of(StubServer server) {
        return ALL.get(server);
    }

    /** The last code sent to the mobile for "register" or "reset"; null when none is pending. */
    public synchronized String sentCode(String purpose, String mobile) {
        return codes.get(purpose + ":" + mobile);
    }

    public synchronized Profile profile(String mobile) {
        return profiles.computeIfAbsent(mobile, m -> new Profile());
    }

    /** An account with the given login password (plain text), as if registered before. */
    public State.User addAccount(String mobile, String pwd) {
        synchronized (server.state) {
            profile(mobile);
            return server.state.addUser(mobile, StubServer.md5(pwd));
        }
    }

    static void register(StubServer s) {
        LoginRoutes l = new LoginRoutes(s);
        synchronized (LoginRoutes.class) {
            ALL.put(s, l);
        }
        s.route("Login_getRegisterCode", false, r -> {
            String mobile = l.mobile(r);
            if (s.state.users.containsKey(mobile)) {
                throw new StubServer.Refusal("该手机号已注册");
            }
            l.send("register", mobile);
            return null;
        });
        s.route("Login_register", false, r -> {
            String mobile = l.mobile(r);
            if (s.state.users.containsKey(mobile)) {
                throw new StubServer.Refusal("该手机号已注册");
            }
            l.useCode("register", mobile, r.need("code"));
            String key = r.get("key");
            if (key != null && !key.isEmpty() && !s.state.users.containsKey(key)) {
                throw new StubServer.Refusal("推荐码不存在");
            }
            State.User user = s.state.addUser(mobile, r.need("pwd"));
            l.profile(mobile).referrer = key == null ? "" : key;
            Accounts.of(user).referrer = key == null ? null : s.state.users.get(key);
            return lkey(s.state.login(user));
        });
        s.route("Login_login", false, r -> {
            State.User user = l.check(r);
            Profile profile = l.profile(user.mobile);
            Map<String, Object> answer = new LinkedHashMap<>();
            if (profile.shops.size() > 1) {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map.Entry<String, String> shop : profile.shops.entrySet()) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("shopno", shop.getKey());
                    item.put("shopname", shop.getValue());
                    list.add(item);
                }
                answer.put("status", 2);
                answer.put("list", list);
            } else {
                answer.put("status", 1);
                answer.put("lkey", s.state.login(user));
            }
            return answer;
        });
        s.route("Login_loginForShop", false, r -> {
            State.User user = l.check(r);
            if (!l.profile(user.mobile).shops.containsKey(r.need("shopNo"))) {
                throw new StubServer.Refusal("商户不存在");
            }
            return lkey(s.state.login(user));
        });
        s.route("Login_getCode", false, r -> {
            String mobile = l.mobile(r);
            if (!s.state.users.containsKey(mobile)) {
                throw new StubServer.Refusal("该手机号未注册");
            }
            l.send("reset", mobile);
            return null;
        });
        s.route("Login_checkCode", false, r -> {
            String mobile = l.mobile(r);
            l.useCode("reset", mobile, r.need("code"));
            l.resetAllowed.put(mobile, true);
            return null;
        });
        s.route("Login_resetPassword", false, r -> {
            String mobile = l.mobile(r);
            State.User user = s.state.users.get(mobile);
            if (user == null || l.resetAllowed.remove(mobile) == null) {
                throw new StubServer.Refusal("请先验证手机号");
            }
            user.pwdMd5 = r.need("pwd");
            return null;
        });
        s.route("User_requireParams", true, r -> {
            Profile p = l.profile(r.user.mobile);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("mobile", r.user.mobile);
            info.put("name", p.name);
            info.put("idber", p.idNo);
            info.put("verifyStatus", p.verifyStatus);
            info.put("isMainCard", p.mainCard == null ? 0 : 1);
            info.put("userType", p.userType);
            info.put("pos", p.pos);
            info.put("posType", p.posType);
            info.put("posImage", PayRoutes.posImage(s, p.posType));
            info.put("servicePhone", "400-000-0000");
            return info;
        });
        s.route("DebitCard_getMainCard", true, r -> l.profile(r.user.mobile).mainCard);
    }

    private static Map<String, String> lkey(String lkey) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("lkey", lkey);
        return answer;
    }

    private String mobile(StubServer.Request r) {
        String mobile = r.need("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new StubServer.Refusal("手机号格式不正确");
        }
        return mobile;
    }

    private State.User check(StubServer.Request r) {
        State.User user = server.state.users.get(r.need("mobile"));
        if (user == null || !user.pwdMd5.equalsIgnoreCase(r.need("pwd"))) {
            throw new StubServer.Refusal("账号或密码错误");
        }
        return user;
    }

    private synchronized void send(String purpose, String mobile) {
        codes.put(purpose + ":" + mobile, String.format("%06d", random.nextInt(1000000)));
    }

    /** A code is good once: the right one is used up, a wrong or old one is refused. */
    private synchronized void useCode(String purpose, String mobile, String code) {
        if (!code.equals(codes.get(purpose + ":" + mobile))) {
            throw new StubServer.Refusal("验证码错误");
        }
        codes.remove(purpose + ":" + mobile);
    }
}
