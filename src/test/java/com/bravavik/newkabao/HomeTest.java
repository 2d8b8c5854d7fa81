/*
 * Drives the home screen against the shared server. One test seeds a logged-in account's profile,
 * waits through Host.settle for the status, ads, pay buttons and headline to load, then checks the
 * pay click, the tabs and the back-press exit. The other first logs the session's lkey out on the
 * server and expects exactly one trip to the login index.
 */
package com.bravavik.newkabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.view.ui.HomeNavigationActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SwipeIndexActivity;
import com.bravavik.newkabao.view.ui.login.LoginIndexActivity;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.LoginRoutes;

/** The home screen: its tabs, the user's status on resume, the dashboard, and the forced logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeRefreshesTheStatusAndTheDashboardShowsCardsPayButtonsAndNotices() {
        String mobile = Screens.loggedInAccount("abc12345");
        LoginRoutes.Profile profile = LoginRoutes.of(Host.server()).profile(mobile);
        // The server's verify status "3" is what the assertion below expects to read back as the
        // certification "2" in the session once home has fetched it.
        profile.verifyStatus = "3";
        Map<String, String> card = new HashMap<>();
        card.put("cardno", "6222000011112222");
        profile.mainCard = card;
        FragmentActivity home = Screens.open(HomeNavigationActivity.class);
        assertTrue(Host.settle(() -> "2".equals(Session.getUserCertification()), 10000));

        RecyclerView ads = home.findViewById(R.id.adList);
        assertTrue(Host.settle(() -> ads.getAdapter() != null && ads.getAdapter().getItemCount() == 11, 10000));
        RecyclerView pay = home.findViewById(R.id.recycleViewPay);
        assertTrue(Host.settle(() -> pay.getChildCount() == 4, 10000));
        // The wait's result is ignored so that, on a timeout, the assertEquals below fails showing
        // the actual fee text.
        Host.settle(() -> "0.60%+3".equals(((TextView) pay.getChildAt(0).findViewById(R.id.tvFee)).getText().toString()), 5000);
        assertEquals("0.60%+3", ((TextView) pay.getChildAt(0).findViewById(R.id.tvFee)).getText().toString());
        TextView headline = home.findViewById(R.id.tvContent1);
        assertTrue(Host.settle(() -> "系统维护公告第12期".equals(headline.getText().toString()), 5000));

        // Drops earlier starts so the next started intent is the one made by the click on the
        // first pay button.
        Screens.clearStartedActivities();
        pay.getChildAt(0).performClick();
        Intent swipe = shadowOf(home).getNextStartedActivity();
        assertEquals(SwipeIndexActivity.class.getName(), swipe.getComponent().getClassName());

        Screens.tap(home, R.id.tab_icon_mine);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(HomeNavigationActivity.MINE_TAG_INDEX));
        Screens.tap(home, R.id.tab_icon_share);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(HomeNavigationActivity.SHARE_TAG_INDEX));

        home.onBackPressed();
        // A condition that never holds makes this a pause of about 300 ms, during which the
        // looper's clock moves ahead too.
        Host.settle(() -> false, 300);
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // After two presses the toast is shown and the activity stays open; only the third press
        // is expected to finish it.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void anExpiredLkeySendsTheUserBackToLoginOnce() {
        Screens.loggedInAccount("abc12345");
        // Once the server has logged this token out, home's first requests are refused.
        Host.server().state.logout(Session.getToken());
        Screens.open(HomeNavigationActivity.class);
        Activity login = Host.follow(10000);
        assertEquals(LoginIndexActivity.class, login.getClass());
        // A 2 s pause gives any further refusal time to start another screen; the check below
        // requires that none did.
        Host.settle(() -> false, 2000);
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Mapping the intent to its class name makes a failure print which activity was started a
        // second time.
        assertNull(again == null ? null : again.getComponent().getClassName());
        assertTrue(StringUtils.isEmpty(Session.getToken()));
    }
}
