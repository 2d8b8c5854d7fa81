package com.bravavik.newkabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.view.ui.auth.AuthIndexActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SwipeBtConnectActivity;
import com.bravavik.newkabao.view.ui.login.LoginIndexActivity;
import com.bravavik.newkabao.view.ui.mine.assets.MyAssetsActivity;
import com.bravavik.newkabao.view.ui.web.AgentWebActivity;
import com.bravavik.newkabao.view.utils.DoTurnUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The router: a "51SKB.URL:" TAG opens its screen with the query as extras, other links open a web page. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void tagsOpenTheirScreensWithTheQueryAndOtherLinksOpenAWebPage() {
        Activity from = Screens.open(LoginIndexActivity.class);
        DoTurnUtils router = DoTurnUtils.getInstance();

        assertEquals("Mine_AssetsIndex", router.doTurnActivity(from, "51SKB.URL:Mine_AssetsIndex?amount=12.50"));
        Intent assets = started(from);
        assertEquals(MyAssetsActivity.class.getName(), assets.getComponent().getClassName());
        assertEquals("12.50", assets.getStringExtra("amount"));

        router.doTurnActivity(from, "51SKB.URL:Machine_Bind?type=B&Image=http://127.0.0.1/b.png");
        Intent bind = started(from);
        assertEquals(SwipeBtConnectActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("B", bind.getStringExtra("type"));
        assertEquals("http://127.0.0.1/b.png", bind.getStringExtra("machineImage"));

        router.doTurnActivity(from, "http://127.0.0.1:18601/static/help.html");
        Intent web = started(from);
        assertEquals(AgentWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18601/static/help.html", web.getStringExtra("url"));

        assertEquals("", router.doTurnActivity(from, "51SKB.URL:No_Such_Screen"));
        assertEquals("", router.doTurnActivity(from, ""));
        assertNull(started(from));
    }

    @Test
    public void isAuthComparesTheSessionLevelAndSendsALowerUserToCertification() {
        Activity from = Screens.open(LoginIndexActivity.class);
        Session.setUserCertification("1");
        assertFalse(DoTurnUtils.getInstance().isAuth("2", from));
        assertEquals(AuthIndexActivity.class.getName(), started(from).getComponent().getClassName());
        Session.setUserCertification("3");
        assertTrue(DoTurnUtils.getInstance().isAuth("2", from));
        assertNull(started(from));
    }
}
