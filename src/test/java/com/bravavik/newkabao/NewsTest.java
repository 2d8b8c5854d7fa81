/*
 * Follows the notices from the home headline: opening the lists, loading a second page, marking
 * one notice read by tapping it and marking all read. The test finds the system notices fragment
 * in the opened activity and waits on its list's item count. It then compares the app's views and
 * session with the unread flag the server keeps for the mobile.
 */
package com.bravavik.newkabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.view.ui.HomeNavigationActivity;
import com.bravavik.newkabao.view.ui.index.news.NewsIndexActivity;
import com.bravavik.newkabao.view.ui.index.news.NewsInfoActivity;
import com.bravavik.newkabao.view.ui.index.news.NewsSystemFragment;
import com.liaoinstan.springview.widget.SpringView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.HomeRoutes;

/** Notices: the home headline opens the lists, pages load by lastNoticeId, taps and "mark all read" set the read state. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void headlineOpensTheListsThatPageMarkReadAndClearTheBadges() {
        String mobile = Screens.loggedInAccount("abc12345");
        Activity home = Screens.open(HomeNavigationActivity.class);
        // Gives home about a second of looper time to load before earlier starts are dropped.
        Host.settle(() -> false, 1000);
        Screens.clearStartedActivities();
        Screens.tap(home, R.id.llHeadline);
        FragmentActivity news = (FragmentActivity) Host.follow(5000);
        assertEquals(NewsIndexActivity.class, news.getClass());

        // The loop keeps the last matching fragment; with none found, the lookup below throws.
        NewsSystemFragment system = null;
        for (Fragment f : news.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsSystemFragment) {
                system = (NewsSystemFragment) f;
            }
        }
        RecyclerView list = system.getView().findViewById(R.id.recycleView);
        assertTrue(Host.settle(() -> list.getAdapter().getItemCount() == HomeRoutes.PAGE, 10000));
        ((SpringView) system.getView().findViewById(R.id.springView)).callLoadmore();
        // The first page holds HomeRoutes.PAGE items and the load-more request adds the rest, for
        // a total of 12.
        assertTrue(Host.settle(() -> list.getAdapter().getItemCount() == 12, 10000));

        Host.settle(() -> list.getChildCount() > 0, 2000);
        View first = list.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.imUnread).getVisibility());
        first.findViewById(R.id.llContent).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.imUnread).getVisibility());
        // The tapped notice's id is stored wrapped in question marks; the first row is the notice
        // whose title, checked below, ends in 12.
        assertTrue(Session.getSystemReaded().contains("?12?"));
        Activity info = Host.follow(3000);
        assertEquals(NewsInfoActivity.class, info.getClass());
        assertEquals("系统通知12", ((TextView) info.findViewById(R.id.tvNewsTitle)).getText().toString());

        assertTrue(HomeRoutes.of(Host.server()).unread(mobile));
        Screens.tap(news, R.id.tvAllRead);
        View tabBadge = news.findViewById(R.id.viewpagertab).findViewById(R.id.custom_tab_icon);
        assertTrue(Host.settle(() -> tabBadge.getVisibility() == View.GONE, 5000));
        assertFalse(HomeRoutes.of(Host.server()).unread(mobile));
    }
}
