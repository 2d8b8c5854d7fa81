package com.bravavik.newkabao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.bravavik.newkabao.domain.cache.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;
import java.util.function.Supplier;

import stubserver.LoginRoutes;
import stubserver.State;

/** A person's hands on the screens: typing, tapping, and a logged-in account when a job needs one. */
final class Screens {

    private static final Random RANDOM = new Random();

    private Screens() {
    }

    static String newMobile() {
        return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
    }

    static <T extends Activity> T open(Class<T> type) {
        Host.server();
        return Robolectric.buildActivity(type).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the view, then lets the main looper run (ButterKnife re-enables taps there). */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the supplier gives a non-null value. */
    static <T> T await(Supplier<T> value, long millis) {
        Object[] got = new Object[1];
        Host.settle(() -> (got[0] = value.get()) != null, millis);
        return (T) got[0];
    }

    /** A registered account that is logged in on this phone. */
    static String loggedInAccount(String pwd) {
        String mobile = newMobile();
        State.User user = LoginRoutes.of(Host.server()).addAccount(mobile, pwd);
        synchronized (Host.server().state) {
            Session.setToken(Host.server().state.login(user));
        }
        Session.setMobile(mobile);
        return mobile;
    }

    static void clearStartedActivities() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop
        }
    }
}
