/*
 * Tests the login and payment password screens, code-based recovery and logout against the stub
 * server. Each test seeds a logged-in account, types into the screens' EditTexts, taps the shared
 * confirm button and follows the next activity through Host. The outcomes are read on the server
 * side: the MD5 hashes kept on State.User and Accounts, and whether a token still maps to a user.
 * One test also routes RxJava's undeliverable errors into a list, to show that a failed logout
 * request does not crash the app.
 */
package com.bravavik.newkabao.view.ui.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.bravavik.newkabao.Host;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.view.ui.login.LoginIndexActivity;
import com.bravavik.newkabao.view.ui.mine.setting.loginpwd.SettingLoginPwdChangeFirstActivity;
import com.bravavik.newkabao.view.ui.mine.setting.loginpwd.SettingLoginPwdChangeSecondActivity;
import com.bravavik.newkabao.view.ui.mine.setting.loginpwd.SettingLoginPwdRetrieveFirstActivity;
import com.bravavik.newkabao.view.ui.mine.setting.loginpwd.SettingLoginPwdRetrieveSecondActivity;
import com.bravavik.newkabao.view.ui.mine.setting.paypwd.SettingPayPwdChangeFirstActivity;
import com.bravavik.newkabao.view.ui.mine.setting.paypwd.SettingPayPwdChangeSecondActivity;
import com.bravavik.newkabao.view.ui.mine.setting.paypwd.SettingPayPwdIndexActivity;
import com.bravavik.newkabao.view.ui.mine.setting.paypwd.SettingPayPwdRetrieveFirstActivity;
import com.bravavik.newkabao.view.ui.mine.setting.paypwd.SettingPayPwdRetrieveSecondActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Accounts;
import stubserver.LoginRoutes;
import stubserver.State;
import stubserver.StubServer;

/**
 * Settings: changing the login password logs out and only the new one is kept; the payment
 * password is recovered by SMS code and kept apart from the login password; logging out drops the
 * session on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPasswordsTest {

    /**
     * Adds the account and issues its token under the server state's lock, then puts the token and
     * mobile into Session for the app's requests.
     */
    private static State.User loggedIn(String mobile) {
        StubServer s = Host.server();
        synchronized (s.state) {
            State.User user = LoginRoutes.of(s).addAccount(mobile, "pass1234");
            Session.setToken(s.state.login(user));
            Session.setMobile(mobile);
            return user;
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Every screen here submits through btnConfirmSolid. Idling the looper runs the work the click
     * posted.
     */
    private static void confirm(Activity a) {
        a.findViewById(R.id.btnConfirmSolid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for the code on the first screen, enters it, then sets the new password twice on the second. */
    private static void recoverByCode(State.User user, Class<? extends Activity> firstScreen,
                                      Class<? extends Activity> secondScreen, String pwd) {
        // The phone number is typed before the code is requested, and the success toast must
        // appear within 5 s before the code is used.
        Activity first = Robolectric.buildActivity(firstScreen).setup().get();
        type(first, R.id.etPhoneNum, user.mobile);
        first.findViewById(R.id.tvGetCode).performClick();
        assertTrue(Host.settle(() -> "获取成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The code typed in is the one the stub server stored for this account when it was
        // requested.
        type(first, R.id.etCode, Accounts.of(user).code);
        confirm(first);
        // Host.follow waits up to 5 s for the next screen, which must be the given second screen.
        Activity second = Host.follow(5000);
        assertEquals(secondScreen, second.getClass());
        type(second, R.id.etPwd, pwd);
        type(second, R.id.etPwdRe, pwd);
        confirm(second);
    }

    @Test
    public void changingTheLoginPasswordChecksTheOldOneAndLogsOut() {
        State.User user = loggedIn("13400000050");
        Activity first = Robolectric.buildActivity(SettingLoginPwdChangeFirstActivity.class).setup().get();
        // A wrong old password brings back the error toast and keeps the first screen open, so the
        // same activity is used again for the right password.
        type(first, R.id.etOldPwd, "wrong999");
        confirm(first);
        assertTrue(Host.settle(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));

        type(first, R.id.etOldPwd, "pass1234");
        confirm(first);
        Activity second = Host.follow(5000);
        assertEquals(SettingLoginPwdChangeSecondActivity.class, second.getClass());
        type(second, R.id.etPwd, "newpass88");
        type(second, R.id.etPwdRe, "newpass88");
        confirm(second);
        // Saving the new password sends the user to the login screen. The server then holds the
        // MD5 of "newpass88" as the login hash.
        Activity login = Host.follow(5000);
        assertEquals(LoginIndexActivity.class, login.getClass());
        assertEquals(StubServer.md5("newpass88"), user.pwdMd5);
    }

    @Test
    public void payPasswordIsRecoveredByCodeAndKeptApartFromTheLoginPassword() {
        State.User user = loggedIn("13400000051");
        recoverByCode(user, SettingPayPwdRetrieveFirstActivity.class, SettingPayPwdRetrieveSecondActivity.class, "paypass77");
        // Recovery changes only the payment hash in Accounts. The login hash stays the MD5 of
        // "pass1234".
        assertTrue(Host.settle(() -> StubServer.md5("paypass77").equals(Accounts.of(user).payPwdMd5), 5000));
        assertEquals(StubServer.md5("pass1234"), user.pwdMd5);

        // The login password is not the payment password.
        Activity change = Robolectric.buildActivity(SettingPayPwdChangeFirstActivity.class).setup().get();
        // Entering the login password as the old payment password is refused, and Host.next
        // returning null shows that no further screen opened.
        type(change, R.id.etOldPwd, "pass1234");
        confirm(change);
        assertTrue(Host.settle(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(Host.next());
    }

    @Test
    public void loggingOutDropsTheSession() {
        loggedIn("13400000052");
        // A main card is placed in Session so the test can show that logging out also clears it.
        CardBean card = new CardBean();
        card.setCardno("6217001234567890");
        Session.setMainCard(card);
        String lkey = Session.getToken();
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tvExit).performClick();
        Activity login = Host.follow(5000);
        assertEquals(LoginIndexActivity.class, login.getClass());
        // The logout request must remove the token on the server, after which userByLkey no longer
        // finds a user for it.
        assertTrue(Host.settle(() -> Host.server().state.userByLkey(lkey) == null, 5000));
        assertTrue("the card went with the user", StringUtils.isEmpty(Session.getMainCard().getCardno()));
    }

    @Test
    public void loggingOutOfASessionTheServerHasDroppedStillGoesToLogin() {
        loggedIn("13400000055");
        // The server drops the session before the tap, so the app's logout request fails on the
        // server side.
        Host.server().state.logout(Session.getToken());
        List<Throwable> crashes = new ArrayList<>();
        // Errors that RxJava cannot deliver are collected here instead of taking the default path
        // to the thread's uncaught-exception handler. The finally block resets the plugins so
        // later tests get the default handler back.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.tvExit).performClick();
            Activity login = Host.follow(5000);
            assertEquals(LoginIndexActivity.class, login.getClass());
            // The extra second lets late errors reach the handler before the list is checked.
            Host.settle(() -> false, 1000);
            assertEquals("the app did not crash", new ArrayList<Throwable>(), crashes);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void theLoginPasswordIsRecoveredByTheSentCode() {
        State.User user = loggedIn("13400000053");
        recoverByCode(user, SettingLoginPwdRetrieveFirstActivity.class, SettingLoginPwdRetrieveSecondActivity.class, "found4321");
        // Recovering the login password ends on the login screen, with the new hash stored on the
        // user.
        Activity login = Host.follow(5000);
        assertEquals(LoginIndexActivity.class, login.getClass());
        assertEquals(StubServer.md5("found4321"), user.pwdMd5);
    }

    @Test
    public void changingThePayPasswordKeepsOnlyTheNewOne() {
        State.User user = loggedIn("13400000054");
        // A known payment password is written straight into the server account so the old-password
        // check can pass.
        Accounts.of(user).payPwdMd5 = StubServer.md5("oldpay11");
        Activity index = Robolectric.buildActivity(SettingPayPwdIndexActivity.class).setup().get();
        index.findViewById(R.id.tvChangePwd).performClick();
        Activity first = Host.next();
        assertEquals(SettingPayPwdChangeFirstActivity.class, first.getClass());
        type(first, R.id.etOldPwd, "oldpay11");
        confirm(first);
        Activity second = Host.follow(5000);
        assertEquals(SettingPayPwdChangeSecondActivity.class, second.getClass());
        type(second, R.id.etPwd, "newpay22");
        type(second, R.id.etPwdRe, "newpay22");
        confirm(second);
        assertTrue(Host.settle(() -> StubServer.md5("newpay22").equals(Accounts.of(user).payPwdMd5), 5000));
        // Once the change succeeds, the second screen finishes.
        assertTrue(Host.settle(second::isFinishing, 5000));
    }
}
