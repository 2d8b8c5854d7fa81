/*
 * Runs Bluetooth server-side tests through BluetoothManager2: one mode accepts clients in turn and
 * echoes back each block it reads, and the other accepts one client and sends it a fixed 4104-byte
 * frame ten times. Both modes create the server socket into the shared serverSocket field, and
 * closeServer closes that socket and the helper. The context given to the constructor must be a
 * BluetoothActivity, because progress messages are shown by casting it. Subclasses supply
 * showStatus.
 */
package com.landicorp.bluetooth.test;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.landicorp.andcomlib.BluetoothActivity;
import com.landicorp.bluetooth.BluetoothManager2;
import com.landicorp.file.FileUtils;
import com.landicorp.log.Logger2;
import com.landicorp.typeconv.HexConverter;
import com.landicorp.util.SleepUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public  abstract class BluetoothTestServer {
    private static final String TAG = "landi_tag_andcomlib_bluetoothTestServer";
    Context context;
    BluetoothManager2 helper;
    BluetoothServerSocket serverSocket = null;

    /**
     * Checked before each accept in listenAndReceive, so setting it ends that loop only after the
     * current client disconnects.
     */
    private boolean stopped = false;

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public BluetoothTestServer(Context ctx){
        context = ctx;
        helper = new BluetoothManager2(ctx);
    }
    public abstract void showStatus(String s);

    public void closeServer(){
        if(serverSocket!=null) {
            Logger2.debug(TAG,"close server : "+helper.closeServerSocket(serverSocket));
            // Cleared so that a repeated closeServer skips the socket and only closes the helper.
            serverSocket = null;
        }
        helper.close();
    }
    public void listenAndReceive(){
        byte[] data = new byte[1024];
        int length;
        serverSocket = helper.createServerSocket();
        if(serverSocket==null) return;
        // Each pass handles one client: accept, echo until the read ends or fails, close the
        // socket, then accept again. A null accept returns at once, and a failed socket close
        // leaves the loop.
        while(!stopped){
            ((BluetoothActivity) context).showMessage("开始蓝牙侦听...");
            BluetoothSocket socket = helper.acceptSocket(serverSocket);
            if (socket == null) return;
            ((BluetoothActivity) context).showMessage("有设备接入");
            InputStream is = null;
            try {
                is = socket.getInputStream();
                while (true) {
                    try {
                        length = is.read(data);
                        // At end of stream read returns -1, so this leaves the inner loop and
                        // ends the connection, as a read exception does.
                        if (length == -1) break;
                    } catch (Exception e) {
                        ((BluetoothActivity) context).showMessage("对方主动断开");
                        e.printStackTrace();
                        break;
                    }
                    ((BluetoothActivity) context).showMessage("接收到长度为 " + length + " 长度数据");
                    // Copies only the bytes read, so a 10-byte read echoes exactly 10 bytes rather
                    // than the whole 1024-byte buffer.
                    byte[] recvBuf = new byte[length];
                    System.arraycopy(data,0,recvBuf,0,length);
                    Logger2.debug(TAG,"receive length:"+length+";buf = "+ Arrays.toString(recvBuf));
                    Logger2.debug(TAG,"sendMsg:"+helper.writeData(socket,recvBuf));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(!helper.closeSocket(socket)) break;
        }
        helper.closeServerSocket(serverSocket);
    }

    /**
     * 侦听蓝牙连接并传输测试数据
     */
    public void sendTestData(){
        byte[] data;
        serverSocket = helper.createServerSocket();
        if(serverSocket==null) return;
        ((BluetoothActivity) context).showMessage("开始蓝牙侦听...");
        BluetoothSocket socket = helper.acceptSocket(serverSocket);
        if (socket == null) return;
        ((BluetoothActivity) context).showMessage("有设备接入");
        SleepUtil.sleep(5000);
        // The frame is 6 header bytes, 4096 data bytes at offset 6, a checksum at 4102 and an end
        // byte at 4103, so 6 + 4096 + 2 = 4104.
        data = new byte[4104];
        data[0] = 2;
        data[1] = 'D';
        data[2] = 0;
        data[3] = 1;
        data[4] = 0;
        data[5] = 0;
        byte[] dataPack = FileUtils.newFilledBytes(4096,1);
        System.arraycopy(dataPack,0,data,6,4096);
        byte[] checkPack = new byte[1+1+4+4096];
        // Takes the 4102 bytes at indices 1 through 4102. The leading byte is left out, and the
        // checksum slot, still zero here, is the last byte included.
        System.arraycopy(data,1,checkPack,0,checkPack.length);
        data[4102] = FileUtils.xorChecksum(checkPack);
        data[4103] = 3;
        Logger2.debug(TAG,HexConverter.bytesToHexString(data));
        if(socket!=null){
            // Sends the same frame ten times, 2 s apart, with 5 s pauses after accepting and
            // before closing.
            for (int i=0;i<10;i++){
                helper.writeData(socket,data);
                SleepUtil.sleep(2000);
            }
        }
        SleepUtil.sleep(5000);
        helper.closeSocket(socket);
        helper.closeServerSocket(serverSocket);
    }

}
