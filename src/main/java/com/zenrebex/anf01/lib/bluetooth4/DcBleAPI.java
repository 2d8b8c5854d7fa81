package com.zenrebex.anf01.lib.bluetooth4;

import java.util.List;

/**
 * dcble 封装，提供扫描、连接、写数据等Ble操作的API，
 * 通过 {@link DcBleListener} 将Ble事件通知给调用方
 */
public interface DcBleAPI {

    /**
     * 搜索设备 
     */
    void startScan(List<String> uuidList);

    /**
     * 停止搜索设备
     */
    void stopScan();

    /**
     * 连接设备 
     * address 搜索到的设备的address
     */
    void connect(String address);

    /**
     * 断开连接
     * address 搜索到的设备的address
     */
    void disConnect(String address);
    
    /**
     * 写数据
     * writBuffer : 数据
     * outTime : 超时时间，单位秒 (s)
     */
    byte[] writeCharacteristic(byte[] writBuffer,int outTime);
    
    /**
     * 设置callback回调方法 (设置接口)
     * listener : 接口
     */
    void setDcBleListener(DcBleListener listener);

}
