package com.bravavik.newkabao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavik.newkabao.view.ui.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The program's host under Robolectric: starts the stand-in server, grants the permissions the
 * start asks for, gives the phone a GPS fix, opens the launcher activity as Android does and
 * follows every activity that the program starts.
 */
public final class Host {

    /**
     * Static helpers only; never instantiated.
     */
    private Host() {
    }

    /**
     * The one server shared by every test. A failed start is rethrown unchecked, so callers and
     * lambdas need no throws clause.
     */
    public static StubServer server() {
        try {
            return StubServer.shared();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Permissions granted and a GPS fix set, as on a phone whose user allows them. */
    public static void preparePhone(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so permission checks made while the launcher
        // starts already pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Accuracy is in metres. The location carries the current time, so it reads as just taken.
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        // The provider is enabled before the location is simulated, so the location arrives
        // through an enabled GPS provider.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
    }

    /** Opens the launcher activity from the launcher intent. */
    public static Activity launch() {
        // Makes sure the server is running before the launcher sends its first request.
        server();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // With no launcher intent in the manifest the screen is opened directly. Either way the
        // activity built is WelcomeActivity.
        if (intent == null) {
            intent = new Intent(app, WelcomeActivity.class);
        }
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    /** Runs the main looper (and its clock) until the condition holds or the time is up. */
    public static boolean settle(BooleanSupplier done, long millis) {
        // The budget is wall-clock time, but each pass moves the looper's clock 100 ms and sleeps
        // only 10 ms. A 5000 ms wait can therefore run the looper's clock well past 5 seconds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag for the caller and gives up at once.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check, so a condition met during the final pass still counts.
        return done.getAsBoolean();
    }

    /** The next activity the program started, created as Android would, or null. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Taking the intent consumes it. An intent without a component is dropped and reported as
        // null, as if nothing had started.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the program to start another activity and opens it. */
    public static Activity follow(long millis) {
        Activity[] found = new Activity[1];
        // Stores the activity from inside the lambda. The first activity started is returned,
        // whatever its type; null on timeout.
        settle(() -> (found[0] = next()) != null, millis);
        return found[0];
    }

    /** The texts a person sees on the screen, one line. */
    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree, whether INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their text is included. Each text gets a
        // leading space, which trim() drops for the first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(' ').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
