// Part of the stand-in server: settings' routes (login and payment passwords, codes, logout).
package stubserver;

final class SettingRoutes {

    /** ManagerPassword_* type of the payment password; "2" is the login password. */
    static final String PAY = "1";
    static final String LOGIN = "2";

    static void register(StubServer s) {
        s.route("ManagerPassword_checkPassword", true, r -> {
            String type = type(r);
            Accounts.Account a = Accounts.of(r.user);
            String current = LOGIN.equals(type) ? r.user.pwdMd5 : a.payPwdMd5;
            if (current == null) {
                throw new StubServer.Refusal("尚未设置支付密码，请找回支付密码");
            }
            if (!current.equalsIgnoreCase(r.need("pwd"))) {
                throw new StubServer.Refusal("原密码错误");
            }
            a.resetAllowed.add(type);
            return null;
        });
        s.route("ManagerPassword_getCode", true, r -> {
            // The code goes to the account's own mobile; a run reads it from Accounts.
            Accounts.of(r.user).code = Accounts.newCode();
            return null;
        });
        s.route("ManagerPassword_checkCode", true, r -> {
            Accounts.Account a = Accounts.of(r.user);
            if (a.code == null || !a.code.equals(r.need("code"))) {
                throw new StubServer.Refusal("验证码错误");
            }
            a.code = null;
            a.resetAllowed.add(PAY);
            a.resetAllowed.add(LOGIN);
            return null;
        });
        s.route("ManagerPassword_resetPassword", true, r -> {
            String type = type(r);
            Accounts.Account a = Accounts.of(r.user);
            if (!a.resetAllowed.remove(type)) {
                throw new StubServer.Refusal("请先验证原密码或验证码");
            }
            String pwd = r.need("pwd");
            if (LOGIN.equals(type)) {
                r.user.pwdMd5 = pwd;
            } else {
                a.payPwdMd5 = pwd;
            }
            return null;
        });
        s.route("Login_quitLogin", true, r -> {
            s.state.logout(r.get("lkey"));
            return null;
        });
    }

    private static String type(StubServer.Request r) {
        String type = r.need("type");
        if (!PAY.equals(type) && !LOGIN.equals(type)) {
            throw new StubServer.Refusal("密码类型错误");
        }
        return type;
    }
}
