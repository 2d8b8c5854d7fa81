/*
 * Shows a list of test labels and, when one is tapped, matches its text to either an inline action
 * or an activity class to launch. Tapping the GPS label starts the shared ComLibManager; tapping
 * the Dial label stops it, and so does onDestroy. The remaining private helpers each run on their
 * own background thread: one installs an APK through a shell command, one reads an Excel file, one
 * fills the heap in a loop, and one logs a counter in a loop. All logging goes through Logger2
 * under one tag.
 */
package com.landicorp.andcomlib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dcldtf.R;
import com.landicorp.bluetooth.test.BluetoothTransTest;
import com.landicorp.comlib.ComLibManager;
import com.landicorp.file.FileUtils;
import com.landicorp.log.LogState;
import com.landicorp.log.Logger2;
import com.landicorp.test.Beam;
import com.landicorp.test.ExcelReader;
import com.landicorp.testframe.AndComLibBaseActivity;
import com.landicorp.util.SleepUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import jxl.read.biff.BiffException;

public class MainActivity extends AndComLibBaseActivity {
    private static final String TAG = "landi_tag_andcomlib_MainActivity";
    /**
     * Assigned in initListView, which must run before setItemClickListener or the listener is
     * attached to a null view.
     */
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log(TAG, "onCreate");
        setContentView(R.layout.main_activity);
        // The list has to exist before the click listener is set on it, so these two calls stay in
        // this order.
        initListView();
        setItemClickListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger2.log(TAG, "onDestory");
        // Stops whatever ComLibManager work the GPS item started, so it does not outlive the
        // activity.
        ComLibManager.getInstance().stopActive();
    }


    private void installDebugApk() {
        // A new thread is used because reading the shell command's output blocks until the process
        // closes its stream.
        new Thread() {
            public void run() {
                super.run();
                // The -r option makes the package manager replace an app that is already
                // installed, and runShellCommand logs the command's output lines.
                runShellCommand("pm install -r /mnt/sdcard/debug.apk");
                Logger2.log(TAG, "---------------------");
            }
        }.start();

    }

    /**
     * 执行shell 命令
     *
     * @param command
     */
    private void runShellCommand(String command) {
        Logger2.log(TAG, "###cmd:" + command);
        InputStream inputStream = null;
        try {

            Runtime.getRuntime().exec("su");
            // Only the process's standard output is read, line by line until end of stream;
            // standard error is never drained.
            Process process = Runtime.getRuntime().exec(command);
            inputStream = process.getInputStream();
            assert inputStream != null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String msg;
            while ((msg = reader.readLine()) != null) {
                Logger2.log(TAG, "#####Msg:" + msg);
            }
        } catch (IOException e) {
            // An IOException is only printed and not rethrown, so the caller cannot tell that the
            // command failed.
            e.printStackTrace();
        }
    }

    private void readExcelFile() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                ExcelReader excelReader = new ExcelReader();
                try {
                    // Fixed location on external storage; nothing checks that the file exists
                    // before it is read.
                    String filePath = "/mnt/sdcard/test.xlsx";
                    excelReader.read(filePath);
                } catch (BiffException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();


    }


    private void initListView() {
        listView = (ListView) findViewById(R.id.test_list);
        // This item layout is a TextView, and the click listener relies on that when it casts each
        // clicked row.
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, buildTestItems()));
    }

    private void setItemClickListener() {


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // One Intent is kept for the life of the listener and reused on each click; setClass
            // overwrites the previous target every time.
            Intent intent = new Intent();
            Class targetActivity;

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // This cast holds only while the adapter's item layout is a plain TextView.
                TextView itemTextView = (TextView) arg1;
                String itemText = (String) itemTextView.getText();
                // Reset on each click, so a label that matches no branch launches nothing and does
                // not reuse the last target.
                targetActivity = null;
                // Labels are compared by exact string equality with the entries from
                // buildTestItems, so renaming one side silently breaks the match.
                if (itemText.equals("GPS测试")) {
                    ComLibManager.getInstance().start();
                }
                if (itemText.equals("Dial测试")) {
                    ComLibManager.getInstance().stopActive();
                    targetActivity = null;
                }
                if (itemText.equals("MMS测试")) {
                    FileUtils fileUtils = new FileUtils();
                    // Deletes the log directory reported by LogState, and the toast shows the
                    // boolean result of the delete.
                    String path = LogState.getLogDir();
                    boolean result = fileUtils.deleteFile(path);
                    Toast.makeText(MainActivity.this, "delete result :" + result, Toast.LENGTH_LONG).show();
                }
                if (itemText.equals("SD卡测试")) {
                    targetActivity = SDCardActivity.class;
                }
                if (itemText.equals("U盘测试")) {
                    targetActivity = UDiskActivity.class;
                }
                if (itemText.equals("蓝牙测试")) {
                    targetActivity = BluetoothActivity.class;
                }
                if (itemText.equals("照相测试")) {
                    targetActivity = CameraActivity.class;
                }
                if (itemText.equals("文件测试")) {
                    targetActivity = FileActivity.class;
                }
                if (itemText.equals("多媒体测试")) {
                    targetActivity = MediaActivity.class;
                }
                if (itemText.equals("传感器测试")) {
                    targetActivity = SensorActivity.class;
                }
                if (itemText.equals("系统测试")) {
                    targetActivity = SystemActivity.class;
                }
                if (itemText.equals("FTP测试")) {
                    targetActivity = FtpTestActivity.class;
                }
                if (itemText.equals("BLE")) {
                    targetActivity = BluetoothLeActivity.class;
                }
                if (itemText.equals("蓝牙连接测试")) {
                    targetActivity = BluetoothTransTest.class;
                }
                if (itemText.equals("NFC")) {
                    targetActivity = Beam.class;
                }
                if (itemText.equals("Local Adb")) {
                    targetActivity = LocalAdbTest.class;
                }

                // Only the branches that assign a class lead to a launch; the inline actions above
                // leave this null.
                if (targetActivity != null) {
                    // 跳转到选中的acitvity
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(MainActivity.this, targetActivity);
                    startActivity(intent);
                }
            }


        });

    }


    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

    private void startMemoryTest() {
        new Thread() {
            public void run() {
                super.run();

                List<byte[]> byteList = new ArrayList<byte[]>();

                int excuseTime = 0;
                // Each pass allocates half of the heap headroom still left and keeps the array, so
                // the headroom shrinks on every pass.
                while (true) {
                    excuseTime++;
                    Logger2.log(TAG, "excuseTime:" + excuseTime);
                    long maxMemory = Runtime.getRuntime().maxMemory();
                    long totalMemory = Runtime.getRuntime().totalMemory();
                    long free = Runtime.getRuntime().freeMemory();
                    Logger2.log(TAG, "#### maxMemory :" + maxMemory + " #####");
                    Logger2.log(TAG, "####totalMemory:" + totalMemory + " #####");
                    Logger2.log(TAG, "####free:" + free + " #####");
                    Logger2.log(TAG, "####debug:" + (maxMemory - totalMemory) + " #####");
                    // Exits once maxMemory minus totalMemory is below 2, because integer division
                    // then gives a chunk size of 0.
                    if ((maxMemory - totalMemory) / 2 < 1)
                        break;
                    // For example, with maxMemory at 256 MiB and totalMemory at 64 MiB, the chunk
                    // is 96 MiB. It is held in byteList so it stays reachable and totalMemory
                    // grows before the next check.
                    byte[] bytes = FileUtils.newFilledBytes((int) ((maxMemory - totalMemory) / 2), 1);
                    byteList.add(bytes);
                }
            }

        }.start();

    }

    /**
     * The order of these entries is the order shown on screen, and each string must match the
     * listener's comparisons exactly.
     */
    private List<String> buildTestItems() {
        List<String> listItems = new ArrayList<String>();
        listItems.add("Local Adb");
        listItems.add("GPS测试");
        listItems.add("MMS测试");
        listItems.add("Dial测试");
        listItems.add("SD卡测试");
        listItems.add("U盘测试");
        listItems.add("蓝牙测试");
        listItems.add("照相测试");
        listItems.add("文件测试");
        listItems.add("多媒体测试");
        listItems.add("传感器测试");
        listItems.add("系统测试");
        listItems.add("FTP测试");
        listItems.add("Test");
        listItems.add("BLE");
        listItems.add("蓝牙连接测试");
        listItems.add("NFC");
        listItems.add("FTP");
        listItems.add("ServerTest");
        listItems.add("外场测试");
        listItems.add("THandlerThread");
        return listItems;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the raw key code and then returns the default handling result unchanged.
        Logger2.log(TAG, "keyDown:" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger2.log(TAG, "keyUp:" + keyCode);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs an increasing index and calls SleepUtil.sleep(10) between passes. The loop has no exit,
     * so the thread runs until the process ends.
     */
    private void startIndexLoop() {
        new Thread() {
            public void run() {
                super.run();
                int i = 0;
                while (true) {
                    i++;
                    Logger2.log(TAG, "######index:" + i + "#######################");
                    SleepUtil.sleep(10);
                }

            }

        }.start();

    }


}
