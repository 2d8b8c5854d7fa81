/*
 * Checks the mine tab's money screens against accounts and payments recorded on the local test
 * server. account creates a user with a main card, logIn puts its token into the session, and
 * promoterWithReferralPayments links a referral to a promoter and records that many payments, so
 * the server holds profits for the promoter. Each test builds one screen, waits for the server's
 * reply through Host.settle, and reads list rows through row, which lays the list out first. The
 * last test launches the app with a newer version on the server and restores the old one
 * afterwards.
 */
package com.bravavik.newkabao.view.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavik.newkabao.Host;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.view.ui.HomeNavigationActivity;
import com.bravavik.newkabao.view.ui.mine.assets.AssetsWithdrawActivity;
import com.bravavik.newkabao.view.ui.mine.assets.MyAssetsActivity;
import com.bravavik.newkabao.view.ui.mine.profit.ProfitDetailActivity;
import com.bravavik.newkabao.view.ui.mine.profit.ProfitInfoListActivity;
import com.bravavik.newkabao.view.ui.mine.profit.ProfitWithdrawActivity;
import com.bravavik.newkabao.view.ui.mine.setting.AboutUsActivity;
import com.bravavik.newkabao.view.ui.mine.setting.HelpCenterActivity;
import com.bravavik.newkabao.view.ui.web.AgentWebActivity;
import com.liaoinstan.springview.widget.SpringView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import stubserver.Accounts;
import stubserver.LoginRoutes;
import stubserver.State;
import stubserver.StubServer;

/**
 * The mine tab's profit and record screens over payments recorded by the server: the profit list
 * paged by pid and grouped by month, its detail, settling the profit, and the month records.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    private static State.User account(String mobile) {
        StubServer s = Host.server();
        synchronized (s.state) {
            State.User user = LoginRoutes.of(s).addAccount(mobile, "pass1234");
            Map<String, String> card = new LinkedHashMap<>();
            card.put("cardno", "6222020000001234");
            card.put("cardname", "工商银行");
            card.put("main", "1");
            // The main card, with number, bank name and main flag 1, is stored on the new
            // account's server profile.
            LoginRoutes.of(s).profile(mobile).mainCard = card;
            return user;
        }
    }

    private static void logIn(State.User user) {
        StubServer s = Host.server();
        synchronized (s.state) {
            Session.setToken(s.state.login(user));
            Session.setMobile(user.mobile);
        }
    }

    /** A promoter whose referral took the given number of payments of 1000.00 (profit 0.50 each). */
    private static State.User promoterWithReferralPayments(String mobile, String referralMobile, int payments) {
        State.User promoter = account(mobile);
        State.User referral = account(referralMobile);
        Accounts.of(referral).referrer = promoter;
        for (int i = 0; i < payments; i++) {
            // Amounts are in cents, so each payment is 1000.00; at 0.50 profit each, 4 payments
            // make 2.00 and 12 make 6.00.
            Accounts.recordPayment(referral, 100000, "1", "6222021111112222");
        }
        return promoter;
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays the list out over a 1000 by 20000 area so the holder for the position is
     * bound; a position still not laid out gives a null holder and a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void profitListPagesByPidUnderOneMonthTitleAndOpensTheDetail() {
        logIn(promoterWithReferralPayments("13500000020", "13500000021", 12));
        Activity screen = Robolectric.buildActivity(ProfitInfoListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.profitList);
        // One month title, then the first page of ten.
        assertTrue(Host.settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11, 5000));
        String month = new SimpleDateFormat("yyyy年MM月", Locale.CHINA)
                .format(Accounts.of(Host.server().state.users.get("13500000020")).profits.get(0).payment.time);
        assertEquals(month, text(row(list, 0), R.id.tvMonth));

        // The next page continues below the last pid, in the same month: no second title.
        ((SpringView) screen.findViewById(R.id.springView)).callLoadmore();
        // The second load adds the other 2 rows, 13 in all, with no new title; the third finds
        // nothing, shows the no-more toast and leaves the count at 13.
        assertTrue(Host.settle(() -> list.getAdapter().getItemCount() == 13, 5000));
        ((SpringView) screen.findViewById(R.id.springView)).callLoadmore();
        assertTrue(Host.settle(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(13, list.getAdapter().getItemCount());

        // Row 12 is the last profit; its detail shows the 1000.00 payment and its 0.50 profit.
        click(row(list, 12));
        Activity detail = Host.next();
        assertEquals(ProfitDetailActivity.class, detail.getClass());
        assertTrue(Host.settle(() -> "1000.00".equals(text(detail.getWindow().getDecorView(), R.id.tvTransAmount)), 5000));
        assertEquals("0.50", text(detail.getWindow().getDecorView(), R.id.tvAmount));
    }

    @Test
    public void settlingMoreThanTheProfitIsRefused() {
        State.User promoter = promoterWithReferralPayments("13500000030", "13500000031", 4);
        logIn(promoter);
        // Four payments give 2.00 of profit, so 2.50 is refused with a toast and the screen stays
        // open, while 2.00 is accepted and recorded as 200 cents withdrawn.
        Intent tooMuch = new Intent(RuntimeEnvironment.getApplication(), ProfitWithdrawActivity.class).putExtra("amount", "2.50");
        Activity refused = Robolectric.buildActivity(ProfitWithdrawActivity.class, tooMuch).setup().get();
        click(refused.findViewById(R.id.btnConfirmSolid));
        assertTrue(Host.settle(() -> "提现金额超过可提现分润".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(refused.isFinishing());

        Intent all = new Intent(RuntimeEnvironment.getApplication(), ProfitWithdrawActivity.class).putExtra("amount", "2.00");
        Activity settled = Robolectric.buildActivity(ProfitWithdrawActivity.class, all).setup().get();
        click(settled.findViewById(R.id.btnConfirmSolid));
        assertTrue(Host.settle(settled::isFinishing, 5000));
        assertEquals(200, Accounts.of(promoter).profitWithdrawnCents);
    }

    @Test
    public void aMonthOfRecordsExpandsIntoItsPayments() {
        State.User user = account("13500000040");
        Accounts.recordPayment(user, 12345, "1", "6222020000001234");
        Accounts.recordPayment(user, 20000, "2", "6222020000001234");
        logIn(user);
        Activity screen = Robolectric.buildActivity(TransRecordActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleView);
        // Both payments fall in one month, so the list has one month row totalling 123.45 + 200.00
        // = 323.45.
        assertTrue(Host.settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 5000));
        assertEquals("323.45", text(row(list, 0), R.id.tvBillAmount));

        click(row(list, 0).findViewById(R.id.rlTop));
        // The month opens with its two payments as children, 200.00 listed before 123.45.
        assertTrue(Host.settle(() -> {
            ViewGroup d = row(list, 0).findViewById(R.id.llDetail);
            return d.getVisibility() == View.VISIBLE && d.getChildCount() == 2;
        }, 5000));
        ViewGroup shown = row(list, 0).findViewById(R.id.llDetail);
        assertEquals("200.00", text(shown.getChildAt(0), R.id.tvPayAmount));
        assertEquals("123.45", text(shown.getChildAt(1), R.id.tvPayAmount));

        // A second tap collapses the month.
        click(row(list, 0).findViewById(R.id.rlTop));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.llDetail).getVisibility());
    }

    @Test
    public void mineTabShowsTheProfitAndItsRowsLeadToTheAssetsWithdrawal() {
        State.User user = promoterWithReferralPayments("13500000050", "13500000051", 1);
        Accounts.recordPayment(user, 100000, "2", "6222020000001234");
        logIn(user);
        Activity home = Robolectric.buildActivity(HomeNavigationActivity.class).setup().get();
        click(home.findViewById(R.id.tab_icon_mine));
        RecyclerView rows = home.findViewById(R.id.rv_mine);
        // The mine tab's list has 10 rows once its data has arrived.
        assertTrue(Host.settle(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10, 5000));
        // The profit is asked for when the tab is shown again.
        click(home.findViewById(R.id.tab_icon_index));
        click(home.findViewById(R.id.tab_icon_mine));
        View mine = (View) rows.getParent();
        assertTrue(Host.settle(() -> "0.50".equals(text(mine, R.id.tvAmount)), 5000));

        // The assets row carries the balance: D1 payments less their fee.
        View assetsRow = row(rows, 0);
        // Only the user's own payment counts here: 1000.00 less its fee gives 994.50.
        assertEquals("994.50", text(assetsRow, R.id.tv_mineContent));
        click(assetsRow.findViewById(R.id.rlInfo));
        Activity assets = Host.next();
        assertEquals(MyAssetsActivity.class, assets.getClass());
        // Each banner opens its own link.
        for (int[] banner : new int[][]{{R.id.imAd1, 1}, {R.id.imAd2, 2}}) {
            assertEquals(View.VISIBLE, assets.findViewById(banner[0]).getVisibility());
            click(assets.findViewById(banner[0]));
            assertTrue(Host.next().getIntent().getStringExtra("url").endsWith("static/asset" + banner[1] + ".html"));
        }
        click(assets.findViewById(R.id.tvWithdraw));
        Activity withdraw = Host.next();
        assertEquals(AssetsWithdrawActivity.class, withdraw.getClass());
        // Withdrawing all of it records 99450 cents, matching the 994.50 shown.
        click(withdraw.findViewById(R.id.tvAllWithdraw));
        click(withdraw.findViewById(R.id.btnConfirmSolid));
        assertTrue(Host.settle(() -> Accounts.of(user).balanceWithdrawnCents == 99450, 5000));
    }

    @Test
    public void aboutShowsTheVersionAndItsUpdateLinkAndHelpShowsTheServiceAndItsPage() {
        logIn(account("13500000060"));
        // With a newer version on the server the launch shows an update dialog; cancelling it goes
        // on to home, and the finally block restores the server's version for other tests.
        Host.server().state.latestVersion = "9.1.0";
        try {
            Host.preparePhone(34.26, 108.94);
            Host.launch();
            assertTrue(Host.settle(() -> ShadowDialog.getLatestDialog() != null, 10000));
            ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
            assertEquals(HomeNavigationActivity.class, Host.follow(15000).getClass());
        } finally {
            Host.server().state.latestVersion = "9.0.3";
        }
        assertTrue(Host.settle(() -> Session.getUserInfo() != null, 10000));
        // Empties the application's queue of started activities so later checks see only what this
        // test's screens start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the start opened
        }

        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The about screen shows the build's version and flags an update since the server's
        // differs; tapping it views the server's apk for that version.
        assertEquals("V" + com.bravavik.newkabao.BuildConfig.VERSION_NAME, text(about.getWindow().getDecorView(), R.id.tvVersion));
        assertEquals(View.VISIBLE, about.findViewById(R.id.tvVersionFlag).getVisibility());
        click(about.findViewById(R.id.llCheckVersion));
        Intent update = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertTrue(update.getDataString().endsWith("static/app-9.1.0.apk"));

        Activity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        View page = help.getWindow().getDecorView();
        assertEquals("客服电话：400-000-0000", text(page, R.id.tvTip3));
        assertTrue(text(page, R.id.tvTip5).contains("9:00-18:00"));
        // The help button opens the help page in the web screen.
        click(help.findViewById(R.id.btnConfirm));
        Activity web = Host.next();
        assertEquals(AgentWebActivity.class, web.getClass());
        assertTrue(web.getIntent().getStringExtra("url").endsWith("static/help.html"));
    }
}
