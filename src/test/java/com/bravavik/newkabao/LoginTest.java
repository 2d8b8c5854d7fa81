/*
 * Walks the login screens against the shared server: registration with an SMS code, refusal of a
 * wrong code, login with one shop or a choice among several, and a password reset. Each test
 * starts logged out, types and taps through Screens, and reads codes and accounts straight from
 * the server's state. Host.follow builds each started activity the way Android would. Failures are
 * checked by toasts and server state, success by the activity reached and the session token.
 */
package com.bravavik.newkabao;

import static com.bravavik.newkabao.Screens.await;
import static com.bravavik.newkabao.Screens.open;
import static com.bravavik.newkabao.Screens.tap;
import static com.bravavik.newkabao.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.view.dialog.login.LoginDialog;
import com.bravavik.newkabao.view.ui.HomeNavigationActivity;
import com.bravavik.newkabao.view.ui.login.LoginActivity;
import com.bravavik.newkabao.view.ui.login.LoginIndexActivity;
import com.bravavik.newkabao.view.ui.login.LoginPwdRetrieveFirstActivity;
import com.bravavik.newkabao.view.ui.login.RegisterFirstActivity;
import com.bravavik.newkabao.view.ui.login.RegisterSecondActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.LoginRoutes;

/** Register, log in (one shop or a choice of shops) and reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Used both as the password the server stores and as the text typed in, so the two always
     * match.
     */
    private static final String PWD = "abc12345";

    private LoginRoutes server;

    /**
     * Runs before each test: the server binding is taken again and an empty token leaves the app
     * logged out whatever an earlier test stored.
     */
    @Before
    public void loggedOut() {
        server = LoginRoutes.of(Host.server());
        Session.setToken("");
    }

    @Test
    public void newUserRegistersWithTheSmsCodeAndLandsOnHome() {
        String mobile = Screens.newMobile();
        Activity index = open(LoginIndexActivity.class);
        tap(index, R.id.btnConfirmHollow);
        Activity first = Host.follow(3000);
        assertEquals(RegisterFirstActivity.class, first.getClass());
        type(first, R.id.etPhone, mobile);
        tap(first, R.id.tvGetCode);
        // Waiting for the success toast means the code request has been answered before the code
        // is read back from the server.
        assertTrue(Host.settle(() -> "获取成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The first argument selects the code kept for registration; the reset test reads the one
        // kept under "reset".
        String code = server.sentCode("register", mobile);
        type(first, R.id.etCode, code);
        tap(first, R.id.btnConfirmSolid);
        Activity second = Host.follow(3000);
        type(second, R.id.etPwd, PWD);
        type(second, R.id.etPwdRe, PWD);
        tap(second, R.id.btnConfirmSolid);
        assertEquals(HomeNavigationActivity.class, Host.follow(10000).getClass());
        assertNotEquals("", Session.getToken());
        assertEquals(mobile, Session.getMobile());
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndNoAccountIsMade() {
        String mobile = Screens.newMobile();
        // The server is started here because this test builds the second step directly instead of
        // going through the screens before it.
        Host.server();
        // Gives the second registration step the extras the first step would pass; "000000" is the
        // code the server is expected to refuse.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterSecondActivity.class)
                .putExtra("mobile", mobile).putExtra("code", "000000").putExtra("recommendCode", "");
        Activity second = Robolectric.buildActivity(RegisterSecondActivity.class, intent).setup().get();
        type(second, R.id.etPwd, PWD);
        type(second, R.id.etPwdRe, PWD);
        tap(second, R.id.btnConfirmSolid);
        assertTrue(Host.settle(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After the refused code no activity may be started, and the server's users must not
        // include the mobile.
        assertNull(Host.next());
        assertFalse(Host.server().state.users.containsKey(mobile));
    }

    @Test
    public void oneShopLogsInAtOnceAndAWrongPasswordShowsTheServersMessage() {
        String mobile = Screens.newMobile();
        server.addAccount(mobile, PWD);
        Activity login = open(LoginActivity.class);
        type(login, R.id.etPhone, mobile);
        type(login, R.id.etPassword, "wrong123");
        tap(login, R.id.btnConfirmSolid);
        assertTrue(Host.settle(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        type(login, R.id.etPassword, PWD);
        tap(login, R.id.btnConfirmSolid);
        assertEquals(HomeNavigationActivity.class, Host.follow(10000).getClass());
        // The session token must map on the server to the user who logged in, not merely be
        // non-empty.
        assertEquals(mobile, Host.server().state.userByLkey(Session.getToken()).mobile);
    }

    @Test
    public void severalShopsAreListedAndTheChosenOneLogsIn() {
        String mobile = Screens.newMobile();
        server.addAccount(mobile, PWD);
        server.profile(mobile).shops.put("S01", "一号店");
        server.profile(mobile).shops.put("S02", "二号店");
        Activity login = open(LoginActivity.class);
        type(login, R.id.etPhone, mobile);
        type(login, R.id.etPassword, PWD);
        tap(login, R.id.btnConfirmSolid);
        // The login dialog is picked out from all dialogs shown, since others may have appeared
        // before it.
        Dialog dialog = await(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof LoginDialog).findFirst().orElse(null), 5000);
        RecyclerView rows = dialog.findViewById(R.id.lvLogin);
        Host.settle(() -> rows.getChildCount() == 2, 2000);
        // The assertion expects the rows in the order the shops were added, so the second row is
        // the one stored under S02.
        assertEquals("二号店", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        assertEquals(HomeNavigationActivity.class, Host.follow(10000).getClass());
        assertNotEquals("", Session.getToken());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndOnlyTheNewOneWorks() {
        String mobile = Screens.newMobile();
        server.addAccount(mobile, PWD);
        Activity first = open(LoginPwdRetrieveFirstActivity.class);
        type(first, R.id.etPhoneNum, mobile);
        tap(first, R.id.tvGetCode);
        assertTrue(Host.settle(() -> "获取成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        String code = server.sentCode("reset", mobile);
        type(first, R.id.etCode, code);
        tap(first, R.id.btnConfirmSolid);
        Activity second = Host.follow(5000);
        type(second, R.id.etPwd, "new12345");
        type(second, R.id.etPwdRe, "new12345");
        tap(second, R.id.btnConfirmSolid);
        // A completed reset returns to the login index rather than logging in.
        assertEquals(LoginIndexActivity.class, Host.follow(5000).getClass());

        Activity login = open(LoginActivity.class);
        type(login, R.id.etPhone, mobile);
        type(login, R.id.etPassword, PWD);
        tap(login, R.id.btnConfirmSolid);
        // The old password must now fail with the server's message, and only the new one reaches
        // home.
        assertTrue(Host.settle(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        type(login, R.id.etPassword, "new12345");
        tap(login, R.id.btnConfirmSolid);
        assertEquals(HomeNavigationActivity.class, Host.follow(10000).getClass());
    }
}
