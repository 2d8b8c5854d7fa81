/*
 * Activity that shows a list of test item names and runs work on a HandlerThread. onCreate starts
 * the worker thread, binds a MessageHandler to its looper, and sends one message whose bundle
 * carries an age and a name. handleMessage runs on the worker thread: it opens a TCP connection
 * through TcpSocketHelper, starts a separate thread that logs in a loop, and logs the bundle
 * values. Tapping the first list row quits the worker looper.
 */
package com.landicorp.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dcldtf.R;
import com.landicorp.communication.TcpSocketHelper;
import com.landicorp.log.Logger2;
import com.landicorp.util.SleepUtil;

import java.util.ArrayList;
import java.util.List;

public class THandlerThread extends Activity {
    private static final String TAG = "landi_tag_THandlerThread";

    HandlerThread workerThread;
    MessageHandler handler;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log(TAG, "onCreate");

        setContentView(R.layout.main_activity);
        listView = (ListView)findViewById(R.id.test_list);
        // The labels come from buildItemList, so each click position matches the index of its
        // label.
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, buildItemList()));

        Logger2.log(TAG, "Activity-->" + Thread.currentThread().getId());
        workerThread = new HandlerThread("handler_thread");
        workerThread.start();

        // getLooper blocks until the started thread has prepared its looper, so the handler is
        // bound to a live looper.
        Looper looper = workerThread.getLooper();
        handler = new MessageHandler(looper);

        // The bundle holds age 20 and name Jhon; sendToTarget queues the message on the worker
        // looper, where handleMessage reads both values back.
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("age", 20);
        bundle.putString("name", "Jhon");
        message.setData(bundle);
        message.sendToTarget();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Class clazz;
            Intent intent = new Intent();

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long everything) {
                clazz = null;
                // Only position 0 has an action, quitting the worker; every other row does
                // nothing.
                switch (position) {
                    case 0:
                        quitWorker();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void quitWorker() {
        // HandlerThread.quit stops the looper and drops any messages still queued on it.
        workerThread.quit();
    }

    private List<String> buildItemList() {
        List<String> itemList = new ArrayList<String>();
        itemList.add("GPS测试");
        itemList.add("MMS测试");
        itemList.add("Dial测试");
        itemList.add("SD卡测试");
        itemList.add("U盘测试");
        itemList.add("蓝牙测试");
        itemList.add("照相测试");
        itemList.add("文件测试");
        itemList.add("多媒体测试");
        itemList.add("传感器测试");
        itemList.add("系统测试");
        itemList.add("FTP测试");
        itemList.add("Test");
        itemList.add("BLE");
        itemList.add("蓝牙连接测试");
        itemList.add("NFC");
        itemList.add("FTP");
        itemList.add("ServerTest");
        itemList.add("外场测试");
        itemList.add("THandlerThread");

        return itemList;
    }

    private void postEmptyTask(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

            }
        };
        // This handler is bound to the main looper, so the posted runnable runs on the UI thread.
        MessageHandler h = new MessageHandler(getMainLooper());
        h.post(runnable);
    }

    class MessageHandler extends Handler {
        public MessageHandler() {

        }

        public MessageHandler (Looper looper) {
            super(looper);
        }

        /**
         * Runs on the thread whose looper the handler was built with, here the worker thread, so a
         * blocking connect here does not stall the UI thread.
         */
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int age = data.getInt("age");
            String name = data.getString("name");

            TcpSocketHelper helper = new TcpSocketHelper();
            helper.connect(getString(R.string.landi_test_host), 5000, 10000);

            // The started thread loops without end, logging a marker and then sleeping through
            // SleepUtil; it runs independently of the worker looper.
            Thread mThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (true) {
                        Logger2.log(TAG, "#########");
                        SleepUtil.sleep(1000);
                    }
                }
            };

                mThread.start();

            Logger2.log(TAG, "age is " + age + ", name is" + name);
        }
    }

}
