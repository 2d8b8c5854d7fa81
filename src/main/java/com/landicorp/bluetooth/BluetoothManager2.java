/*
 * Exposes classic Bluetooth operations (adapter power, scanning, bonding, RFCOMM client and server
 * sockets, and socket reads and writes) through a ManagerCallbacks delegate. Most public methods
 * forward straight to the delegate. setEnabled, bondDevice and unbondDevice add blocking
 * behaviour: each closes a ConditionVariable, starts the request, and waits up to TIMEOUT_MS for
 * the callback override that opens it. The callbacks also keep the state field and the powerOn and
 * powerOff flags current, and getState reports state without querying the adapter. sendAndCompare
 * at the end is a self-test that echoes data over a socket.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.ConditionVariable;

import com.landicorp.file.FileUtils;
import com.landicorp.log.Logger2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 封装处理蓝牙的相关操作
 */
public class BluetoothManager2 {

    private static final String TAG = "landi_tag_andcomlib_bluetooth";

    public static final String EXTRA_MAC = "extra_mac";
    public static final String EXTRA_RSSI = "extra_rssi";
    public static final String EXTRA_NAME = "extra_name";

    /**
     * Created once in the constructor; it is both the target of every forwarded call and the
     * receiver of the adapter and bond callbacks below.
     */
    BluetoothAdapterBase delegate;
    Context context;

    /**
     * Holds BluetoothAdapter STATE_* constants, written by initState and the callback overrides
     * and read by getState and setEnabled.
     */
    private int state;
    private boolean powerOn;
    private boolean powerOff;
    /**
     * Each condition is closed before its request and opened by one callback: stateCondition by
     * onOn or onOff, bondedCondition by BOND_BONDED, unbondedCondition by BOND_NONE.
     */
    ConditionVariable stateCondition = new ConditionVariable();
    ConditionVariable bondedCondition = new ConditionVariable();
    ConditionVariable unbondedCondition = new ConditionVariable();

    /**
     * Each blocking wait in this class is bounded by 30 seconds.
     */
    private static final int TIMEOUT_MS = 30000;

    public BluetoothManager2(Context context) {
        this.context = context;
        delegate = new ManagerCallbacks(context);
        initState();
    }

    public static boolean isValidAddress(String address) {
        return BluetoothAdapter.checkBluetoothAddress(address);
    }

    private boolean isPowerOn() {
        return powerOn;
    }

    private boolean isPowerOff() {
        return powerOff;
    }

    /**
     * state is seeded from isEnabled, but the power flags are seeded from isAdapterOn, two
     * separate delegate queries that are set independently.
     */
    private void initState() {
        if (isEnabled())
        {
            state = BluetoothAdapter.STATE_ON;
        }
        else
        {
            state = BluetoothAdapter.STATE_OFF;
        }

        if (isAdapterOn())
        {
            powerOff = false;
            powerOn = true;
        }
        else
        {
            powerOff = true;
            powerOn = false;
        }
    }

    /**
     * 获得目标设备的连接状态
     * @param dev  蓝牙设备对象
     * @return 连接状态，出错时为-1
     */
    public int getDeviceState(BluetoothDevice dev)
    {
        int state = -1;
        try {
            // Any exception thrown by the delegate is printed and turned into -1 instead of
            // propagating.
            return delegate.getDeviceState(dev);
        } catch (Exception e) {
            e.printStackTrace();
            state = -1;
        }
        return state;
    }

    /**
     * 开始搜索附近设备
     */
    public void startScan()
    {
        delegate.startScan();
    }

    /**
     * 停止扫描
     */
    public void stopScan()
    {
        delegate.stopScan();
    }

    /**
     * 释放：不再接收蓝牙广播
     */
    public void close()
    {
        // After this the callbacks no longer run, so blocking calls can only end by timeout.
        delegate.unregister();
    }

    class ManagerCallbacks extends BluetoothAdapterBase
    {

        public ManagerCallbacks(Context context) {
            super(context);
        }

        @Override
        public void onDeviceFound(BluetoothDevice device) {

        }

        @Override
        public void onConnecting() {
            state = BluetoothAdapter.STATE_TURNING_ON;
        }

        @Override
        public void onOn() {
            state = BluetoothAdapter.STATE_ON;
            stateCondition.open();
        }

        @Override
        public void onTurningOff() {
            state = BluetoothAdapter.STATE_TURNING_OFF;
        }

        @Override
        public void onOff() {
            state = BluetoothAdapter.STATE_OFF;
            stateCondition.open();
        }

        @Override
        public void onPowerOn() {
            // Power-on sets both flags, while onPowerOff below sets only powerOff, so powerOn
            // keeps its value there.
            powerOn = true;
            powerOff = false;
        }

        @Override
        public void onPowerOff() {
            powerOff = true;
        }

        @Override
        public void onBondStateChanged(BondState bondState) {
            // Bond events carry no device, so a BOND_BONDED event for any device opens
            // bondedCondition.
            if (bondState == BondState.BOND_BONDED)
            {
                bondedCondition.open();
            }
            if (bondState == BondState.BOND_NONE)
            {
                unbondedCondition.open();
            }

        }

    }

    /*
        获取蓝牙全局状态(开关状态)
     */
    /**
     * 获得蓝牙的全局状态（开关状态）
     * @return 蓝牙的全局状态，
     * 是BluetoothAdapter中的一个常量，通常是a,b
     * a:
     * {@link BluetoothAdapter#STATE_ON}    蓝牙开，即可使用
     * b:
     * {@link BluetoothAdapter#STATE_OFF}   蓝牙关，需要手动或使能打开
     */
    public int getState()
    {
        Logger2.log(TAG, "getBluetoothAdapterState:" + state);
        return state;
    }

    /**
     * 设置本地蓝牙适配器开关状态
     * @param enable        开关状态(true:开  false:关)
     * @param blockUntilDone 是否等待状态切换完成
     * @return 是否成功
     */
    public boolean setEnabled(boolean enable, boolean blockUntilDone)
    {
        // Returns true at once if the adapter is already in the requested state. Non-blocking, or
        // when the enable request itself fails, the result is the request's return value. Blocking
        // requires onOn or onOff within TIMEOUT_MS and a matching state: enabling with onOff
        // arriving yields false.
        boolean result = false;
        boolean on = delegate.isEnabled();
        if(on != enable)
        {
            stateCondition.close();
            boolean success = delegate.enable(enable);
            if(success && blockUntilDone)
            {
                if(stateCondition.block(TIMEOUT_MS))
                {
                    if(enable)
                    {
                        if(state == BluetoothAdapter.STATE_ON)
                        {
                            result = true;
                        }
                    }
                    else
                    {
                        if(state == BluetoothAdapter.STATE_OFF)
                        {
                            result = true;
                        }
                    }
                }
                // Reset so a later call does not see this open.
                stateCondition.close();
            }
            else
            {
                result = success;
            }
        }
        else
        {
            result = true;
        }
        Logger2.log(TAG, "bluetoothEnable("+enable+","+blockUntilDone+")  = "+result);
        return result;
    }

    public boolean isEnabled()
    {
        return delegate.isEnabled();
    }

    public String getLocalName()
    {
        return delegate.getLocalName();
    }

    public String getLocalAddress()
    {
        return delegate.getLocalAddress();
    }

    public boolean disable()
    {
        // powerOn is cleared before the delegate call, whether or not the disable succeeds.
        powerOn = false;
        return delegate.disable();
    }

    /*
        是否正在搜索设备
     */
    public boolean isDiscovering()
    {
        return delegate.isDiscovering();
    }

    public boolean isAdapterOn() {
        return delegate.isAdapterOn();
    }

    /**
     * 获得搜素的结果
     * @return 扫描结果列表，每项是map
     */
    public  ArrayList<Map<String, String>> getScanResults()
    {
        return delegate.getScanResults();
    }


    /*
        获取已配对蓝牙列表
     */
    public  List<BluetoothDevice> getBondedDevices()
    {
        return delegate.getBondedDevices();
    }

    /*
        获取蓝牙代理(profile)状态    //profile蓝牙的一种配置方式 (SPP/LE/PAN/HID)
     */
    public int getProfileState()
    {
        return delegate.getProfileState();
    }


    /*
        获取设备名字
     */
    public  String getDeviceName(BluetoothDevice device)
    {
        return delegate.getDeviceName(device);
    }

    /*
        获取设备地址
     */
    public  String getDeviceAddress(BluetoothDevice device)
    {
        return delegate.getDeviceAddress(device);
    }

    /*
        获取设备类型
     */
    public  int getDeviceType(BluetoothDevice device)
    {
        return delegate.getDeviceType(device);
    }

    /*
        device进行配对(address location device)
     */
    public  boolean bondDevice(String mac, boolean blockUntilDone)
    {
        // An already bonded address returns true without starting a bond. When blocking, the
        // result is only whether a BOND_BONDED event came within TIMEOUT_MS, and the return value
        // of delegate.bond is not consulted.
        boolean result = false;
        if(!isBonded(mac))
        {
            bondedCondition.close();
            boolean beginBond = delegate.bond(mac);
            if(blockUntilDone)
            {
                result = bondedCondition.block(TIMEOUT_MS);
                bondedCondition.close();
            }
            else
            {
                result = beginBond;
            }
        }
        else
        {
            result = true;
        }
        return result;
    }

    /*
        取消配对
     */
    public  boolean unbondDevice(String mac, boolean blockUntilDone)
    {
        // Mirror of bondDevice: an address that is not bonded counts as success at once, and a
        // blocking call waits for a BOND_NONE event from any device.
        boolean result = false;
        if(isBonded(mac))
        {
            unbondedCondition.close();
            boolean beginUnbond = delegate.unbond(mac);
            if(blockUntilDone)
            {
                result = unbondedCondition.block(TIMEOUT_MS);
                unbondedCondition.close();
            }
            else
            {
                result = beginUnbond;
            }
        }
        else
        {
            result = true;
        }
        return result;
    }

    public  boolean isBonded(String mac)
    {
        return delegate.isBonded(mac);
    }

    /*
        获得设备连接状态
     */
    public int getConnectionState(BluetoothDevice device)
    {
        return delegate.getConnectionState(device);
    }

    public int getConnectionStateByMac(String mac)
    {
        // The MAC is resolved to a device object first, so the result comes from the same path as
        // getConnectionState.
        BluetoothDevice device = delegate.getRemoteDevice(mac);
        return getConnectionState(device);
    }

    public  BluetoothDevice getRemoteDevice(String mac)
    {
        return delegate.getRemoteDevice(mac);
    }

    /*
        蓝牙移动端创建socket
        client
     */
    public  BluetoothSocket connectSocket(String mac)
    {
        return delegate.connectSocket(mac);
    }

    public  BluetoothSocket createSecureSocket(String mac, int port)
    {
        BluetoothDevice device = delegate.getRemoteDevice(mac);
        // Despite sharing createSocket with createSocketWithType, this fixes the type to
        // DEFAULT_TYPE; the insecure variant below calls a different delegate method with the same
        // type.
        return delegate.createSocket(device, BluetoothAdapterBase.DEFAULT_TYPE,port);
    }

    public  BluetoothSocket createInsecureSocket(String mac, int port)
    {
        BluetoothDevice device = delegate.getRemoteDevice(mac);
        return delegate.createInsecureSocket(device, BluetoothAdapterBase.DEFAULT_TYPE,port);
    }


    /*
        蓝牙移动端创建数据传送socket
     */
    public  BluetoothSocket createSocketWithType(String mac, int type, int port)
    {
        BluetoothDevice device = delegate.getRemoteDevice(mac);
        return delegate.createSocket(device, type,port);
    }


    public void cancelConnect()
    {
        delegate.cancelConnect();
    }

    /*
        蓝牙移动端服务socket (server)
     */

    public int getServerState()
    {
        return delegate.getServerState();
    }

    public boolean closeSocket(BluetoothSocket socket)
    {
        return delegate.closeSocket(socket);
    }

    public boolean setSocketBlocking(BluetoothSocket socket, boolean blocking)
    {
        return delegate.setSocketBlocking(socket, blocking);
    }

    /*
        关闭服务器socket
     */
    public boolean closeServerSocket(BluetoothServerSocket serverSocket)
    {
        return delegate.closeServerSocket(serverSocket);
    }

    /*
        创建服务器socket
     */
    public BluetoothServerSocket createServerSocket()
    {
        return delegate.createServerSocket();
    }

    public boolean isServerListening()
    {
        return delegate.isServerListening();
    }

    /*
        获取socket连接方式
     */

    public ConnectType getConnectType()
    {
        return delegate.getConnectType();
    }

    /*
        获取LOCAL socket
        Server
     */

    public BluetoothSocket acceptSocket(BluetoothServerSocket serverSocket)
    {
        return delegate.acceptSocket(serverSocket);
    }

    /*
        server/client双方写入数据
     */


    public boolean writeData(BluetoothSocket socket, byte[] buf)
    {
        return delegate.writeData(socket, buf);
    }

    /*
        server/client双方读数据
     */
    public int readData(BluetoothSocket socket, byte[] buf, int timeout)
    {
        return delegate.readData(socket, buf, timeout);
    }

    public int writeDataCount(BluetoothSocket socket, byte[] buf) {
        return delegate.writeDataCount(socket, buf);
    }

    /*
        读取全部数据 --
        (blocks until buffer is filled or timeout or EOF is reached )
     */
    public  int readDataFully(BluetoothSocket socket, byte[] buf, int len, int timeout)
    {
        return delegate.readDataFully(socket, buf, len, timeout);
    }

    /*
        设备是否可被搜索
     */
    public boolean isDiscoverable()
    {
        return delegate.isDiscoverable();
    }

    /*
        可被搜索的时长（秒），取不到时为-1
     */
    public int getDiscoverableTimeout()
    {
        // Reads the system default adapter directly instead of the delegate. A null Duration maps
        // to -1, and the seconds are narrowed to int: a 120 second timeout returns 120.
        Duration timeout = BluetoothAdapter.getDefaultAdapter().getDiscoverableTimeout();
        return timeout == null ? -1 : (int) timeout.getSeconds();
    }

    /*
        设置设备是否可被搜索
     */
    public void setDiscoverable(boolean discoverable)
    {
        delegate.setDiscoverable(discoverable);
    }

    public void removeBond(String mac)
    {
        delegate.removeBond(mac);
    }

    public String getDeviceNameByMac(String mac)
    {
        // Passes 0 as the second argument to getRemoteDeviceName.
        return delegate.getRemoteDeviceName(mac, 0);
    }


    /************************************************************************
    以下为自测函数-------------------
     ************************************************************************/

    public boolean sendAndCompare(String mac,byte[] data)
    {
        boolean result = false;
        int len = data.length;
        byte[] cmpBuf = new byte[len];
        // Only the socket connect is timed, and the time is logged only when a socket is returned.
        long conStart = System.currentTimeMillis();
        BluetoothSocket socket = connectSocket(mac);
        long conEnd = System.currentTimeMillis();
        if(socket != null)
        {
            Logger2.log(TAG, "connect Time = " + (conEnd - conStart));
            if(writeData(socket,data))
            {
                int ret = readDataFully(socket, cmpBuf, len, 10000);
                if(ret == len)
                {
                    if(FileUtils.bytesEqual(data, cmpBuf))
                        Logger2.log(TAG, "cmpBuf success");
                }
                closeSocket(socket);
                result = true;
            }
        }
        return result;
    }

    /**
     * Names the four ways a socket can be created; getConnectType returns the one the delegate
     * reports.
     */
    public enum ConnectType {
        CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET_TO_SERVICE_RECORD,
        CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET,
        CONNECT_TYPE_CREATE_RF_COMM_SOCKET_TO_SERVICE_RECORD,
        CONNECT_TYPE_CREATE_RF_COMM_SOCKET
    }

}
