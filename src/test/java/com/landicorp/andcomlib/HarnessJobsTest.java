/*
 * Tests the harness helper classes directly under Robolectric on SDK 35 with a plain Application:
 * storage mount state, system information and alarms, SMS and MMS sending, a test service, XML
 * test configuration with its dialog, and the log package's JUnit 3 cases. The CarrierConnectivity
 * shadow takes over ConnectivityManager's feature and route calls so an MMS send can go ahead, and
 * its static fields record what the sender asked for. idleUntil keeps the main looper running
 * while background threads finish. findCheckBox and findButton locate the dialog's widgets by type
 * instead of by id.
 */
package com.landicorp.andcomlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.landicorp.log.LogState;
import com.landicorp.log.LogStateTest;
import com.landicorp.log.EmptyLogTest;
import com.landicorp.mms.MmsSender;
import com.landicorp.server.test.MyTestServer;
import com.landicorp.storage.SdCardUtil;
import com.landicorp.system.SystemInfo;
import com.landicorp.system.WakeManager;
import com.landicorp.testconfig.BtConfig;
import com.landicorp.testconfig.LandiConfigDialog;
import com.landicorp.testconfig.XmlUtil;
import com.landicorp.usbotg.UDiskMonitor;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReference;

import junit.framework.TestResult;
import junit.framework.TestSuite;

/** The harness jobs whose screens cannot open (hidden layouts) run through the classes they use. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = HarnessJobsTest.CarrierConnectivity.class)
public class HarnessJobsTest {

    /** The carrier side of an MMS send: brings the MMS APN up on request and routes to the proxy. */
    @Implements(ConnectivityManager.class)
    public static class CarrierConnectivity extends ShadowConnectivityManager {
        /**
         * feature holds the feature now in use and is cleared on stop. requested keeps the last
         * feature asked for, so one test can see both that it was requested and that it was
         * released.
         */
        static String feature;
        static String requested;

        @Implementation
        protected int startUsingNetworkFeature(int networkType, String networkFeature) {
            feature = networkFeature;
            requested = networkFeature;
            return 1; // the APN is being brought up; a CONNECTIVITY_ACTION follows
        }

        @Implementation
        protected int stopUsingNetworkFeature(int networkType, String networkFeature) {
            feature = null;
            return 1;
        }

        @Implementation
        protected boolean requestRouteToHost(int networkType, int hostAddress) {
            // A route is granted only for the MMS network type and a host address other than -1.
            return networkType == ConnectivityManager.TYPE_MOBILE_MMS && hostAddress != -1;
        }
    }

    static boolean logged(String tag, String text) {
        // True if any message logged under the tag contains the text.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /**
     * Runs the main looper every 20 ms until the condition holds or the timeout passes, then
     * asserts the condition. Running the looper lets main-thread work posted by other threads
     * proceed while the test thread waits.
     */
    static void idleUntil(java.util.function.BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void sdCardAndUDiskStateFollowMountBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        SdCardUtil sdCard = new SdCardUtil();
        // The storage state set on the shadow is what SdCardUtil reads. Mounted gives a path
        // ending in the separator, and unmounted gives null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(sdCard.isMounted());
        assertTrue(sdCard.getSdCardPath().endsWith(File.separator));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(sdCard.isMounted());
        assertNull(sdCard.getSdCardPath());

        UDiskMonitor udisk = new UDiskMonitor(app);
        udisk.register();
        assertFalse(udisk.isMounted()); // no disk at /mnt/udisk on this machine
        // A mount broadcast for /mnt/udisk records the path with a trailing slash.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/udisk")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/mnt/udisk/", udisk.getMountedPath());
        // A mount for another path followed by an unmount for /mnt/udisk leaves the disk
        // unmounted, so the other path does not count as the disk.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/other")));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///mnt/udisk")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(udisk.isMounted());
        udisk.unregister();
    }

    @Test
    public void systemInfoScreenTimeoutAndAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        assertEquals(Build.MODEL, SystemInfo.getModel());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), SystemInfo.getSdkVersion());
        assertTrue(SystemInfo.getScreenWidth(screen) > 0);
        assertNotNull(SystemInfo.getTotalMemory(screen));

        WakeManager wake = WakeManager.getInstance(app);
        wake.setScreenOffTimeout(45);
        // The timeout is given in seconds and read back in milliseconds: 45 becomes 45000.
        assertEquals(45000, wake.getScreenOffTimeout());
        // Robolectric's clock stands still unless the test moves it, so the alarm set 30 s later
        // must land at exactly before + 30000.
        long before = SystemClock.elapsedRealtime();
        wake.setAlarm(30);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(before + 30000, alarm.triggerAtTime);
        assertEquals("com.landicorp.andcomlib.ActionAlarmSet",
                shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void smsAndMmsGoOutThroughTheCarrier() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MmsSender sender = new MmsSender(app);
        sender.sendSms("10086", "hello");
        assertEquals("10086", shadowOf(android.telephony.SmsManager.getDefault())
                .getLastSentTextMessageParams().getDestinationAddress());

        // The MMSC and proxy settings point at this machine; the proxy port is the code's 80.
        AtomicReference<byte[]> posted = new AtomicReference<>();
        // This server listens on loopback port 80, receives the POST that goes through the proxy
        // address and keeps its body.
        HttpServer mmsc = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        mmsc.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                posted.set(body.toByteArray());
            }
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        mmsc.start();
        String mmscUrl = MmsSender.mobileMmscUrl;
        String proxy = MmsSender.mobileProxy;
        // The static MMSC URL and proxy are replaced for this send and restored in finally, so
        // other tests see the values they started with.
        try {
            MmsSender.mobileMmscUrl = "http://mmsc.local/mms";
            MmsSender.mobileProxy = "127.0.0.1";
            shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
            String picture = "file://mnt/sdcard//readCharacteristicNotification.jpg";
            // The picture URI is registered with the content resolver so the sender can open it.
            // Its bytes are expected to close the sent PDU.
            shadowOf(app.getContentResolver()).registerInputStream(Uri.parse(picture),
                    new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}));

            AtomicReference<Boolean> result = new AtomicReference<>();
            // The screen's call: recipient, picture, subject.
            Thread send = new Thread(() -> result.set(sender.sendMms("13000000000", picture, "彩信测试")));
            send.start();
            // The carrier reports the MMS APN connected once the sender listens for it.
            idleUntil(() -> shadowOf(app).getRegisteredReceivers().stream()
                    .anyMatch(w -> w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)), 15000);
            NetworkInfo mmsNetwork = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE_MMS, 0, true, NetworkInfo.State.CONNECTED);
            mmsNetwork.setExtraInfo("cmwap");
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mmsNetwork));
            idleUntil(() -> result.get() != null, 30000);
            assertTrue(result.get());
            assertEquals("enableMMS", CarrierConnectivity.requested);
            assertNull(CarrierConnectivity.feature); // released after the send
            byte[] pdu = posted.get();
            assertEquals((byte) 0x8C, pdu[0]); // X-Mms-Message-Type
            assertEquals((byte) 0x80, pdu[1]); // m-send-req
            // ISO-8859-1 maps each byte to one char, so the byte-level checks below can use string
            // contains. The UTF-8 subject is turned into the same form to be compared.
            String text = new String(pdu, StandardCharsets.ISO_8859_1);
            assertTrue(text.contains("13000000000/TYPE=PLMN"));
            assertTrue(text.contains(new String("彩信测试".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1)));
            assertTrue(text.contains("image/jpeg"));
            assertTrue(text.endsWith(new String(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, StandardCharsets.ISO_8859_1)));
        } finally {
            MmsSender.mobileMmscUrl = mmscUrl;
            MmsSender.mobileProxy = proxy;
            mmsc.stop(0);
        }
    }

    @Test
    public void myTestServerStartsCountsBindsAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String tag = "landi_tag_andcomlib_MyTestServer";
        // Creating the service shows its onCreate toast.
        ServiceController<MyTestServer> service = Robolectric.buildService(MyTestServer.class).create();
        assertEquals("onCreate", ShadowToast.getTextOfLatestToast());
        // The start command first broadcasts "debug", then begins logging numbered lines under the
        // tag.
        service.startCommand(0, 1);
        assertEquals("debug", shadowOf(app).getBroadcastIntents().get(0).getAction());
        idleUntil(() -> logged(tag, "########1#########"), 5000);
        // The service offers no binder, and unbinding is logged.
        assertNull(service.get().onBind(new Intent(app, MyTestServer.class)));
        service.unbind();
        assertTrue(logged(tag, "onUnbind"));
        service.destroy();
        assertEquals("onDestroy", ShadowToast.getTextOfLatestToast());
        // Once the service is destroyed, the counted lines are taken after 2.2 s and again 1.5 s
        // later. Equal counts show that the counting stopped with the service.
        Thread.sleep(2200);
        long counts = ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith("########")).count();
        Thread.sleep(1500);
        assertEquals(counts, ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith("########")).count());
    }

    @Test
    public void testConfigXmlIsWrittenReadAndEditedThroughTheDialog() throws Exception {
        // The temp file is deleted right away so only its unused path is kept, and
        // writeXmlFromFile creates the file.
        File xml = File.createTempFile("LandiAndTestConfig", ".xml");
        xml.delete();
        XmlUtil util = new XmlUtil();
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        values.put("openTime", 50);
        values.put("isDisBond", false);
        util.writeXmlFromFile(xml.getPath(), "CaseConfig", "name", "BtCtsSdk", values);
        // Writing again under the same name replaces the entry's values, so openTime reads back as
        // 75.
        values.put("openTime", 75);
        util.writeXmlFromFile(xml.getPath(), "CaseConfig", "name", "BtCtsSdk", values);

        LinkedHashMap<String, Object> read = new LinkedHashMap<>();
        // For a matching entry, modifyXmlFromFile fills the map with its values as strings and
        // returns true. When no entry matches, it returns false.
        assertTrue(util.modifyXmlFromFile(xml.getPath(), "name", "BtCtsSdk", read));
        assertEquals("75", read.get("openTime"));
        assertEquals("false", read.get("isDisBond"));
        assertFalse(util.modifyXmlFromFile(xml.getPath(), "name", "OtherSdk", new LinkedHashMap<>()));

        AtomicReference<Object> ready = new AtomicReference<>();
        // The anonymous subclass keeps the config object the dialog builds when its button is
        // pressed.
        LandiConfigDialog dialog = new LandiConfigDialog(RuntimeEnvironment.getApplication(), xml.getPath(),
                BtConfig.class.getName(), "name", "BtCtsSdk") {
            @Override
            public void onConfigReady(Object configObject) {
                ready.set(configObject);
            }
        };
        dialog.show();
        // The dialog's widgets are found by type: the first CheckBox, then the first Button that
        // is not a CheckBox.
        CheckBox disBond = findCheckBox(dialog.getWindow().getDecorView());
        disBond.setChecked(true);
        findButton(dialog.getWindow().getDecorView()).performClick();
        BtConfig config = (BtConfig) ready.get();
        // The built BtConfig joins the value read from the XML with the box ticked in the dialog.
        assertEquals("75", config.openTime);
        assertEquals(Boolean.TRUE, config.isDisBond);
        xml.delete();
    }

    @Test
    public void junitTestCasesOfTheLogPackageRunHere() {
        // The log directory is saved here and restored in finally, with logging re-enabled,
        // because the log test cases change that shared state.
        LogState state = new LogState();
        String logDir = state.getLogDir();
        try {
            TestResult result = new TestResult();
            new TestSuite(LogStateTest.class).run(result);
            new TestSuite(EmptyLogTest.class).run(result);
            // Five test methods run across the two suites, and all must pass.
            assertEquals(5, result.runCount());
            assertTrue(result.wasSuccessful());
        } finally {
            state.enableLogging();
            state.setLogDir(logDir);
        }
    }

    /**
     * Depth-first search in child order that returns the first CheckBox found, or null when the
     * tree holds none.
     */
    static CheckBox findCheckBox(android.view.View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CheckBox found = findCheckBox(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static android.widget.Button findButton(android.view.View view) {
        // CheckBox is itself a Button subclass, so it is excluded here to reach the dialog's plain
        // button.
        if (view instanceof android.widget.Button && !(view instanceof CheckBox)) {
            return (android.widget.Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.Button found = findButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
