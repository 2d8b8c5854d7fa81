/*
 * Runs the app's test screens under Robolectric. Each screen is driven through its buttons or list
 * rows, and the result is checked in log lines, views, shadows or fake servers. The Bluetooth
 * screens get their adapter and bond broadcasts from the test, which resends them until the screen
 * logs the expected text. The file-write, FTP and handler-thread checks involve other threads, so
 * awaitLog and timed loops idle the main looper and sleep until the expected line appears or the
 * deadline passes. The FTP test starts a fake server on loopback before opening the screens that
 * connect to it.
 */
package com.landicorp.andcomlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcelable;
import android.telephony.SmsManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.landicorp.fileload.FtpSimpleTestActivity;
import com.landicorp.sensor.SensorView;
import com.landicorp.server.test.MyTestServer;
import com.landicorp.test.Beam;
import com.landicorp.test.THandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;

/** The harness screens that open, each run once on input made for it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class HarnessScreensTest {

    /**
     * True when any log entry under tag contains text; Robolectric keeps log lines so tests can
     * read them back.
     */
    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /** Idles the main looper until the log line shows up, at most timeoutMs. */
    static void awaitLog(String tag, String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!logged(tag, text) && System.currentTimeMillis() < end) {
            // Idling runs whatever background work has posted to the main looper, and the 20 ms
            // sleep gives that work time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked again after the loop, so a timeout fails with the tag and text in the message.
        assertTrue(tag + " never logged " + text, logged(tag, text));
    }

    /** Plays the Bluetooth stack: repeats the broadcast until the bench logs the expected line. */
    static void broadcastUntilLogged(BluetoothActivity bench, Intent broadcast, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Sends repeatedly so that whichever send arrives once the screen is ready takes effect;
        // the loop ends as soon as the text shows, or after 10 s.
        while (!bench.logView.getText().toString().contains(text) && System.currentTimeMillis() < end) {
            RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(bench.logView.getText().toString(), bench.logView.getText().toString().contains(text));
    }

    @Test
    public void bluetoothBenchTurnsOnPairsListsAndShowsStatus() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Starts with Bluetooth off, so the open button has a state change to make.
        shadowOf(adapter).setEnabled(false);
        ActivityController<BluetoothActivity> screen = Robolectric.buildActivity(BluetoothActivity.class).setup();
        BluetoothActivity bench = screen.get();
        // Setting up the screen already starts discovery.
        assertTrue(adapter.isDiscovering());

        bench.openButton.performClick();
        // The test supplies the STATE_ON broadcast that the real stack would send.
        broadcastUntilLogged(bench, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON), "蓝牙打开:true");
        assertTrue(adapter.isEnabled());
        // Set so the status output below has a known timeout of 120 seconds.
        adapter.setDiscoverableTimeout(Duration.ofSeconds(120));

        bench.pairButton.performClick();
        // Likewise supplies the BOND_BONDED broadcast that ends the pairing.
        broadcastUntilLogged(bench, new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED), "配对：true");

        // One bonded device for the listing to print.
        shadowOf(adapter).setBondedDevices(Collections.singleton(ShadowBluetoothDevice.newInstance("00:15:83:68:DB:C3")));
        bench.listDevicesButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Listing devices also cancels discovery.
        assertFalse(adapter.isDiscovering());
        assertTrue(bench.logView.getText().toString().contains("mac: 00:15:83:68:DB:C3"));

        bench.statusButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String status = bench.logView.getText().toString();
        // The first three status lines show Bluetooth on, the 120 s discoverable timeout and
        // discovery stopped, joined with CRLF.
        assertTrue(status, status.startsWith("蓝牙是否打开:true\r\n蓝牙可被检测到超时时间:120\r\n蓝牙正在搜索:false"));
        screen.destroy();
        // After destroy, no receiver for adapter state changes is left, so the screen unregistered
        // its receiver.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)));
    }

    @Test
    public void bleBenchTurnsOnScansAndConnects() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ActivityController<BluetoothLeActivity> screen = Robolectric.buildActivity(BluetoothLeActivity.class).setup();
        BluetoothLeActivity bench = screen.get();

        // Row 0 turns Bluetooth on, and the test again plays the stack with repeated STATE_ON
        // broadcasts.
        shadowOf(bench.listView).performItemClick(0);
        Intent stateOn = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        long end = System.currentTimeMillis() + 10000;
        while (!bench.logView.getText().toString().contains("打开蓝牙：true") && System.currentTimeMillis() < end) {
            RuntimeEnvironment.getApplication().sendBroadcast(stateOn);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(bench.logView.getText().toString(), bench.logView.getText().toString().contains("打开蓝牙：true"));
        // Turning on also requests discoverability, which shows up as the next started activity.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // Marks the shadow adapter on for the scan and connect rows that follow.
        shadowOf(adapter).setEnabled(true);

        shadowOf(bench.listView).performItemClick(3);
        // Row 3 starts an LE scan with exactly one registered callback.
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());

        // Row 11 connects to a fixed device. The loop below idles until the screen logs that the
        // connection succeeded.
        shadowOf(bench.listView).performItemClick(11);
        end = System.currentTimeMillis() + 10000;
        while (!bench.logView.getText().toString().contains("连接成功") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(bench.logView.getText().toString(), bench.logView.getText().toString().contains("连接成功"));
        BluetoothGatt gatt = bench.bluetooth.getGatt();
        // The client is bound to the device the screen connects to.
        assertEquals("8C:DE:52:3C:6D:8B", gatt.getDevice().getAddress());
        // The peer drops the link, so closing the screen has no connection to tear down.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_DISCONNECTED);
        screen.destroy();
        // Destroying the screen turns the adapter off and removes its state receiver.
        assertFalse(adapter.isEnabled());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(stateOn));
    }

    @Test
    public void fileWriteTestRunsUntilThreeWritesFail() throws Exception {
        // The screen writes to the device path it names; here that path is made a folder, so
        // every write fails and the run ends after its third failure instead of filling the disk.
        File target = new File("/mnt/sdcard/fileTest/debug.txt");
        // A folder at the file's path makes every write fail. mkdirs returning false is accepted
        // only when the folder already exists.
        assertTrue(target.isDirectory() || target.mkdirs());
        try {
            FileActivity activity = Robolectric.buildActivity(FileActivity.class).setup().get();
            activity.countInput.setText("5");
            activity.runButton.performClick();
            // The third failed write is logged with false, and the run stops there.
            awaitLog("landi_tag_andcomlib_FileCfg", "writeTest 3:false", 10000);
            // runCount keeps the typed count, 5, even though the run stopped after three writes.
            assertEquals(5, activity.runCount);
            assertFalse(logged("landi_tag_andcomlib_FileCfg", "writeTest 4:"));

            // With writes that succeed, the run stops after the count the user typed.
            target.delete();
            FileActivity second = Robolectric.buildActivity(FileActivity.class).setup().get();
            second.countInput.setText("2");
            second.runButton.performClick();
            awaitLog("landi_tag_andcomlib_FileCfg", "writeTest 2:true", 10000);
            // The pause gives a third write time to show up if the run had not stopped at 2.
            Thread.sleep(500);
            assertFalse(logged("landi_tag_andcomlib_FileCfg", "writeTest 3:true"));
        } finally {
            target.delete();
            target.getParentFile().delete();
        }
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void harnessLauncherOpensItsScreensAndTheTestScreensShowTheirViews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        ListView rows = Robolectric.buildActivity(MainActivity.class, launcher).setup().get().listView;
        // Rows are found by label with getPosition, so the order of the launcher list does not
        // matter here.
        ArrayAdapter<String> items = (ArrayAdapter<String>) rows.getAdapter();

        shadowOf(rows).performItemClick(items.getPosition("SD卡测试"));
        // Each row click starts an activity; the test builds it from the recorded intent to bring
        // it up.
        Robolectric.buildActivity(SDCardActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The SD-card screen logs its mount state during setup.
        assertTrue(logged("landi_tag_andcomlib_sdcard", "SD card mount:"));

        shadowOf(rows).performItemClick(items.getPosition("U盘测试"));
        UDiskActivity udisk = Robolectric.buildActivity(UDiskActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        udisk.triggerButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no OTG device, the screen reports not mounted.
        assertTrue(udisk.logText.getText().toString().contains("is OTG mount: false"));

        shadowOf(rows).performItemClick(items.getPosition("系统测试"));
        SystemActivity system = Robolectric.buildActivity(SystemActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        system.deviceInfoButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The device-info output includes Build.MODEL after its label.
        assertTrue(system.logView.getText().toString().contains("设备型号：" + Build.MODEL));

        MmsTestActivity mms = Robolectric.buildActivity(MmsTestActivity.class).setup().get();
        mms.sendSmsButton.performClick();
        // The SMS button sends to a fixed number, which is read back from the shadow SmsManager.
        assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        ServerTestActivity server = Robolectric.buildActivity(ServerTestActivity.class).setup().get();
        shadowOf(server.listView).performItemClick(0);
        // Row 0 starts MyTestServer as a service.
        assertEquals(MyTestServer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        THandlerThread handlerScreen = Robolectric.buildActivity(THandlerThread.class).setup().get();
        shadowOf((ListView) handlerScreen.findViewById(com.dcldtf.R.id.test_list)).performItemClick(0);
        // The worker thread is read from a private field; row 0's work must let it finish within 5
        // s.
        HandlerThread worker = ReflectionHelpers.getField(handlerScreen, "workerThread");
        worker.join(5000);
        assertFalse(worker.isAlive());

        // Only checks that setup succeeds.
        Robolectric.buildActivity(TestActivity.class).setup();
    }

    @Test
    public void cameraPreviewMediaVideoAndSensorReadout() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera at id 0 for the screen to open.
        ShadowCamera.addCameraInfo(0, info);
        ActivityController<CameraActivity> cameraScreen = Robolectric.buildActivity(CameraActivity.class).setup();
        // The PREVIEW button's two steps, with a camera that offers a preview size inside the
        // screen's 300x300 box (the default test camera offers none).
        assertTrue(cameraScreen.get().cameraView.openDefaultCamera());
        Camera camera = ReflectionHelpers.getField(cameraScreen.get().cameraView, "camera");
        // 176x144 fits inside the 300x300 box, so startPreview picks it.
        shadowOf(camera.getParameters()).addSupportedPreviewSize(176, 144);
        cameraScreen.get().cameraView.startPreview();
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(176, camera.getParameters().getPreviewSize().width);
        cameraScreen.destroy();
        // destroy stops the preview.
        assertFalse(shadowOf(camera).isPreviewing());

        String video = "/mnt/sdcard/int_test_video.avi";
        // A 3000 ms clip with no preparation delay, so the video view can start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class).setup().get();
        media.btnStartVideo.performClick();
        assertTrue(media.videoView.isPlaying());
        media.btnStopVideo.performClick();
        assertFalse(media.videoView.isPlaying());
        assertTrue(logged("landi_tag_andcomlib_Video", "stop Video"));

        SensorManager sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before the view registers, so there is an accelerometer to listen to.
        sensors.addSensor(accelerometer);
        SensorActivity sensorScreen = Robolectric.buildActivity(SensorActivity.class).setup().get();
        SensorView view = sensorScreen.sensorView;
        // What surfaceCreated does after drawing its first frame (a test surface has no canvas).
        view.registerSensors();
        assertTrue(sensors.hasListener(view, accelerometer));
        float ballX = ReflectionHelpers.getField(view, "ballX");
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{3f, 0f, 9.8f}).setTimestamp(1L).build());
        assertEquals(3f, (float) ReflectionHelpers.getField(view, "accelX"), 0f);
        // The ball moves by twice the x acceleration in the opposite direction: 3 gives a step of
        // -6.
        assertEquals(ballX - 6f, (float) ReflectionHelpers.getField(view, "ballX"), 0f);
        view.stop();
        // stop removes the view's listener.
        assertFalse(sensors.hasListener(view));
    }

    @Test
    public void nfcBeamPushesAppRecordAndLogsReceivedPayload() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        NdefMessage received = new NdefMessage(new NdefRecord[]{
                NdefRecord.createMime("application/vnd.landi.beam", "beam payload 42".getBytes())});
        // Delivered as if a peer had pushed the message, with ACTION_NDEF_DISCOVERED and the
        // message in the NDEF extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Beam.class)
                .setAction(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{received});
        Beam beam = Robolectric.buildActivity(Beam.class, intent).setup().get();
        assertFalse(beam.isFinishing());
        assertTrue(logged("landi_tag_andcomlib_Beam", "beam payload 42"));

        NdefMessage pushed = beam.createNdefMessage(null);
        // The message the screen would push holds two records, and the first carries the app's
        // package name as payload.
        assertEquals(2, pushed.getRecords().length);
        assertEquals("com.landicorp.andcomlib", new String(pushed.getRecords()[0].getPayload()));
    }

    @Test
    public void ftpBenchUploadsAndDownloadsAgainstLocalServer() throws Exception {
        UnixFakeFileSystem files = new UnixFakeFileSystem();
        files.add(new DirectoryEntry("/"));
        FakeFtpServer server = new FakeFtpServer() {
            {
                // Binds the control socket to loopback only, with a backlog of 50.
                serverSocketFactory = port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            }
        };
        // The control port the FTP screens connect to.
        server.setServerControlPort(8989);
        // An account whose home directory is the root.
        server.addUserAccount(new UserAccount("landi", "landi", "/"));
        server.setFileSystem(files);
        server.start();
        try {
            long end = System.currentTimeMillis() + 5000;
            // start runs the server on its own thread, so this waits up to 5 s for it to be ready.
            while (!server.isStarted() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            FtpTestActivity bench = Robolectric.buildActivity(FtpTestActivity.class).setup().get();
            // The bench targets loopback, which is where the fake server listens.
            assertEquals("127.0.0.1", bench.serverHost);
            String tag = "landi_tag_andcomlib_FtpTestActivity";
            // The bench runs connect, upload, download and logout in the background. Logout is the
            // last line, so the test waits for it before checking the others.
            awaitLog(tag, "logout:", 20000);
            assertTrue(logged(tag, "connect:0"));
            assertTrue(logged(tag, "upload:0"));
            assertTrue(logged(tag, "download:0 same:true"));
            FileEntry uploaded = (FileEntry) files.getEntry("/" + Build.MODEL + "/ftp_test.bin");
            // The uploaded file is 8 KiB, 8192 bytes, in a folder named after Build.MODEL.
            assertEquals(8 * 1024, uploaded.getSize());
            assertTrue(bench.logView.getText().toString().contains("upload:0"));

            FtpSimpleTestActivity simple = Robolectric.buildActivity(FtpSimpleTestActivity.class).setup().get();
            simple.findViewById(com.dcldtf.R.id.ftp_connect).performClick();
            awaitLog("landi_tag_test_andcomlib_FtpSimpleTestActivity", "connect:0", 10000);
        } finally {
            // Stopped even when an assertion fails, freeing the port for later runs.
            server.stop();
        }
    }
}
