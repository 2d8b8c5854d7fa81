/*
 * Runs the real-name check against the local test server, with the identity SDK's next result set
 * by each test. loggedIn creates an account holding an identity and puts its token and mobile into
 * the session. startCheck opens the verify screen at step 1 and taps the ID button. Each test then
 * follows the screens that open through Host and checks the status kept in the server profile and
 * the level kept in the session.
 */
package com.bravavik.newkabao.view.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.security.rp.RPSDK;
import com.bravavik.newkabao.Host;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.view.ui.HomeNavigationActivity;
import com.bravavik.newkabao.view.ui.mine.card.DebitCardAddActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.LoginRoutes;
import stubserver.State;
import stubserver.StubServer;

/**
 * Real-name verification: the identity check passes, the data read from the ID is confirmed and
 * the level becomes 1; a failed check leaves the level; a review page opens instead of the data.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    private static State.User loggedIn(String mobile) {
        StubServer s = Host.server();
        // The account, its identity and its login are set while holding the state's lock, so other
        // code that locks the state sees them as one change.
        synchronized (s.state) {
            State.User user = LoginRoutes.of(s).addAccount(mobile, "pass1234");
            Accounts.of(user).identity = new Accounts.Identity("张三", "11010519491231002X", "北京市朝阳区1号");
            Session.setToken(s.state.login(user));
            Session.setMobile(mobile);
            return user;
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs what the click posted before the test reads the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the verify screen, starts the ID check. */
    private static Activity startCheck() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthIndexActivity.class).putExtra("step", "1");
        Activity index = Robolectric.buildActivity(AuthIndexActivity.class, intent).setup().get();
        click(index, R.id.btnIdCertification);
        return index;
    }

    /**
     * Resets the SDK result after each test so a pass or fail set by one test does not carry into
     * the next.
     */
    @After
    public void checkNotDoneByDefault() {
        RPSDK.setNextResult(RPSDK.AUDIT.AUDIT_NOT);
    }

    @Test
    public void aPassedCheckIsConfirmedAndRaisesTheLevel() {
        State.User user = loggedIn("13200000090");
        RPSDK.setNextResult(RPSDK.AUDIT.AUDIT_PASS);
        startCheck();
        Activity info = Host.follow(5000);
        assertEquals(AuthInfoActivity.class, info.getClass());
        assertTrue(Host.settle(() -> "张三".equals(((EditText) info.findViewById(R.id.etAuthName)).getText().toString()), 5000));
        assertEquals("11010519491231002X", ((EditText) info.findViewById(R.id.etAuthId)).getText().toString());

        click(info, R.id.btnRight);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnConfirm).performClick();
        // Confirming the data finishes the info screen; by then the server profile holds status 3
        // and the session level is 1.
        assertTrue(Host.settle(info::isFinishing, 5000));
        assertEquals("3", LoginRoutes.of(Host.server()).profile(user.mobile).verifyStatus);
        assertEquals("1", Session.getUserCertification());

        // The next step, adding the settlement card, is open now.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), AuthIndexActivity.class).putExtra("step", "1");
        Activity index = Robolectric.buildActivity(AuthIndexActivity.class, again).setup().get();
        assertTrue(index.findViewById(R.id.btnAddCard).isEnabled());
        click(index, R.id.btnAddCard);
        assertEquals(DebitCardAddActivity.class, Host.next().getClass());

        // After a restart the home fetches the status again and the level stays.
        Host.preparePhone(34.26, 108.94);
        Host.launch();
        assertEquals(HomeNavigationActivity.class, Host.follow(15000).getClass());
        Host.settle(() -> Session.getUserInfo() != null && "3".equals(Session.getUserInfo().getVerifyStatus()), 5000);
        assertEquals("1", Session.getUserCertification());
    }

    @Test
    public void aFailedCheckLeavesTheLevelWithItsMessage() {
        State.User user = loggedIn("13200000091");
        RPSDK.setNextResult(RPSDK.AUDIT.AUDIT_FAIL);
        startCheck();
        assertTrue(Host.settle(() -> "实名认证失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A failed check shows its toast, opens no next screen and leaves the server status at 0.
        assertNull(Host.next());
        assertEquals("0", LoginRoutes.of(Host.server()).profile(user.mobile).verifyStatus);
    }

    @Test
    public void aReviewPageOpensInsteadOfTheData() {
        State.User user = loggedIn("13200000092");
        // With a review URL on the account, the info screen still opens first, then hands over to
        // a web page at that URL and finishes itself.
        Accounts.of(user).reviewUrl = Host.server().baseUrl() + "static/review.html";
        RPSDK.setNextResult(RPSDK.AUDIT.AUDIT_PASS);
        startCheck();
        Activity info = Host.follow(5000);
        assertEquals(AuthInfoActivity.class, info.getClass());
        Activity page = Host.follow(5000);
        assertEquals(Accounts.of(user).reviewUrl, page.getIntent().getStringExtra("url"));
        assertTrue(info.isFinishing());
    }
}
