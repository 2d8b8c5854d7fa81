/*
 * Tests the map screen with a phone location set by Host.preparePhone, the place chooser it starts
 * for a result, and the deep link it hands to a map app. openMap waits until the start is named
 * from that location. pick carries out the chooser round trip by hand, since Robolectric does not
 * return results by itself. goLink taps go and reads the data URI of the started intent, whose
 * start and end coordinates and travel-mode suffix the tests check.
 */
package com.bravavik.newkabao.view.ui.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavik.newkabao.Host;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map helper: the phone's fix names the start, the end is picked from suggestions, and the
 * route goes to a map app as a deep link.
 */
@RunWith(RobolectricTestRunner.class)
public class MapHelperTest {

    /** Opens the map at the phone's fix and waits for the start to be named. */
    private BaiduMapActivity openMap() {
        // The start name expected in the tests is what comes back for these coordinates.
        Host.preparePhone(30.2748, 120.1650);
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
        assertTrue(Host.settle(() -> text(map, R.id.tv_start).length() > 0, 5000));
        return map;
    }

    /** Taps the start or end row, types the keyword and picks the first suggestion. */
    private void pick(BaiduMapActivity map, int row, String keyword) {
        click(map, row);
        // The request is peeked rather than taken, so the chooser's result can be handed back
        // under the same intent.
        Intent request = shadowOf(map).peekNextStartedActivityForResult().intent;
        Activity choose = Host.next();
        ((EditText) choose.findViewById(R.id.et_search)).setText(keyword);
        RecyclerView results = choose.findViewById(R.id.rv_result);
        // Waits for the suggestions for the typed keyword to arrive before any row is tapped.
        assertTrue(Host.settle(() -> results.getAdapter().getItemCount() > 0, 5000));
        // Laying out the list creates the view holder for position 0, which
        // findViewHolderForAdapterPosition needs.
        results.measure(0, 0);
        results.layout(0, 0, 1000, 2000);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(choose.isFinishing());
        // The chooser's result is passed to the map screen by hand, and a 300 ms looper run lets
        // the screen apply it.
        shadowOf(map).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        Host.settle(() -> false, 300);
    }

    /** A tap, then the main looper runs what the tap posted (ButterKnife re-enables clicks there). */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The deep link the program hands to the map app. */
    private static String goLink(BaiduMapActivity map) {
        click(map, R.id.tv_go);
        // Reads the next started intent, which is expected to be the one sent to the map app.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return sent.getData().toString();
    }

    @Test
    public void locatesPicksTheEndAndHandsTheRouteToAMapApp() {
        BaiduMapActivity map = openMap();
        assertEquals("西湖文化广场", text(map, R.id.tv_start));
        pick(map, R.id.ll_end, "东站");
        assertEquals("杭州东站", text(map, R.id.tv_end));

        click(map, R.id.rl_bike);
        String link = goLink(map);
        // The longitude 120.1650 appears as 120.165 in the link. The bike row gives the suffix
        // t=3, while the drive row gives t=0 in the swap test.
        assertTrue(link, link.startsWith("androidamap://route/plan?"));
        assertTrue(link, link.contains("&slat=30.2748&slon=120.165&sname=西湖文化广场"));
        assertTrue(link, link.contains("&dlat=30.2906&dlon=120.2131&dname=杭州东站"));
        assertTrue(link, link.endsWith("&t=3"));
    }

    @Test
    public void swapExchangesStartAndEnd() {
        BaiduMapActivity map = openMap();
        pick(map, R.id.ll_end, "东站");
        click(map, R.id.iv_change);
        assertEquals("杭州东站", text(map, R.id.tv_start));
        assertEquals("西湖文化广场", text(map, R.id.tv_end));
        // After the swap the start is no longer the phone's location, and tv_current is hidden.
        assertEquals(View.GONE, map.findViewById(R.id.tv_current).getVisibility());
        click(map, R.id.rl_drive);
        String link = goLink(map);
        // The link follows the swapped order, so the start coordinates are now those of the picked
        // station.
        assertTrue(link, link.contains("&slat=30.2906&slon=120.2131&sname=杭州东站"));
        assertTrue(link, link.endsWith("&t=0"));
    }

    @Test
    public void historyKeepsEachSearchOnceAndClears() {
        BaiduMapActivity map = openMap();
        pick(map, R.id.ll_end, "机场");
        pick(map, R.id.ll_start, "机场");
        // The same keyword searched from both rows is recorded only once.
        assertEquals("[机场]", Session.getAddrRecord().toString());

        click(map, R.id.ll_end);
        Activity choose = Host.next();
        // The chooser shows the history section while records exist. tv_delete hides it and
        // empties the record in Session.
        assertEquals(View.VISIBLE, choose.findViewById(R.id.ll_history).getVisibility());
        click(choose, R.id.tv_delete);
        assertEquals(View.GONE, choose.findViewById(R.id.ll_history).getVisibility());
        assertTrue(Session.getAddrRecord().isEmpty());
    }
}
