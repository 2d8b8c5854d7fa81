package com.bravavik.newkabao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.view.ui.HomeNavigationActivity;
import com.bravavik.newkabao.view.utils.DoTurnUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.IdentityHashMap;
import java.util.Map;
import org.robolectric.shadows.ShadowActivity;

import stubserver.CardRoutes;
import stubserver.LoginRoutes;
import stubserver.State;
import stubserver.StubServer;

/**
 * A merchant who logged in before: the program starts from its launcher with the stored session
 * and reaches the home screen; screens are then opened by the home's links.
 */
final class Merchant {

    /**
     * Keyed by activity identity. Entries are added by startedForResult and removed by deliver.
     */
    private static final Map<Activity, ShadowActivity.IntentForResult> REQUESTS = new IdentityHashMap<>();

    final String mobile;
    final State.User user;
    final HomeNavigationActivity home;

    private Merchant(String mobile, State.User user, HomeNavigationActivity home) {
        this.mobile = mobile;
        this.user = user;
        this.home = home;
    }

    /** A verified merchant whose app starts logged in. */
    static Merchant start(String mobile) {
        return startWith(mobile, profile -> null);
    }

    /**
     * A verified merchant whose profile is set up first; a settlement card the setup returns is
     * already bound.
     */
    static Merchant startWith(String mobile, java.util.function.Function<LoginRoutes.Profile, CardRoutes.Card> setup) {
        StubServer s = Host.server();
        // A fixed password. These merchants start from a stored session and never type it.
        State.User user = LoginRoutes.of(s).addAccount(mobile, "abc12345");
        LoginRoutes.Profile profile = LoginRoutes.of(s).profile(mobile);
        profile.verifyStatus = "3";
        profile.name = "张三";
        profile.idNo = "110101199001011234";
        // The fields above are set before setup runs, so setup can override any of them. A null
        // return binds no card.
        CardRoutes.Card main = setup.apply(profile);
        if (main != null) {
            CardRoutes.of(s).book(user).debit.add(main);
        }
        String lkey;
        // The login is recorded under the state's monitor, so it cannot interleave with other code
        // that locks the state.
        synchronized (s.state) {
            lkey = s.state.login(user);
        }
        Session.setMobile(mobile);
        // The token is stored before launch, so the start goes straight to home instead of the
        // login screens.
        Session.setToken(lkey);
        Host.preparePhone(34.26, 108.94);
        Host.launch();
        // The first screen the launcher starts must be home; anything else, or nothing in 15 s,
        // fails the setup.
        Activity next = Host.follow(15000);
        if (!(next instanceof HomeNavigationActivity)) {
            throw new AssertionError("start did not reach home: " + next);
        }
        // the home has fetched this merchant's status (certification, reader, ZD mode)
        Host.settle(() -> Session.getUserInfo() != null && mobile.equals(Session.getUserInfo().getMobile()), 10000);
        return new Merchant(mobile, user, (HomeNavigationActivity) next);
    }

    /** Follows a home link and returns the screen it opened. */
    Activity open(String link) {
        // Drains every screen started so far, so the follow below returns only the link's screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before are not the link's
        }
        DoTurnUtils.getInstance().doTurnActivity(home, link);
        return Host.follow(5000);
    }

    /** The screen an activity started for a result, created as Android would; null when none. */
    static Activity startedForResult(Activity from, long millis) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        Host.settle(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                // Plain startActivity calls show up here with a negative request code. They are
                // consumed and skipped.
                if (next.requestCode >= 0) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, millis);
        if (found[0] == null) return null;
        Intent intent = found[0].intent;
        try {
            // Unlike Host.next, a missing component is not handled here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity opened = Robolectric.buildActivity(type, intent).setup().get();
            // Remembered so deliver can find the request this screen answers.
            REQUESTS.put(opened, found[0]);
            return opened;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the program to start a screen of the type (passing over the others it started) and opens it. */
    static <T extends Activity> T followTo(Class<T> type, long millis) {
        Intent[] found = new Intent[1];
        Host.settle(() -> {
            Intent next;
            // Screens of other types started meanwhile are consumed and lost.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, millis);
        return found[0] == null ? null : Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Hands the result of a finished screen back to the one that asked for it. */
    static void deliver(Activity from, Activity finished) {
        // The finished screen must come from startedForResult. Removing its entry lets each result
        // be delivered only once.
        shadowOf(from).receiveResult(REQUESTS.remove(finished).intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The list row at the position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        // Lays the list out at 1080 wide and up to 1920 high. Only rows that fit get a holder, so
        // a row off screen fails below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        return holder.itemView;
    }
}
