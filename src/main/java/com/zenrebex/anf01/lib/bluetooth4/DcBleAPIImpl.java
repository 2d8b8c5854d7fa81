/*
 * Implements DcBleAPI by forwarding each call unchanged to a BlueService, which binds the device
 * service and registers its receivers as soon as it is built.
 */
package com.zenrebex.anf01.lib.bluetooth4;

import android.content.Context;

import java.util.List;

/**
 * {@link DcBleAPI} 的实现，将调用转交给 {@link BlueService}
 */
public class DcBleAPIImpl implements DcBleAPI {

    /** BlueService */
    private static BlueService blueService;

    /**
     * 初始化需要的参数
     */
    public DcBleAPIImpl(Context context) {
	// The field is static, so a second DcBleAPIImpl replaces the BlueService used by all existing
	// instances; the old one is not unbound here.
	blueService = new BlueService(context);
    }

    /**
     * 搜索设备 
     */
    @Override
    public void startScan(List<String> uuidList) {
	blueService.StartScan(uuidList);
    }

    /**
     * 停止搜索设备
     */
    @Override
    public void stopScan() {
	blueService.StopScan();
    }

    /**
     * 连接设备 
     * address 搜索到的设备的address
     */
    @Override
    public void connect(String address) {
	blueService.Connect(address);
    }

    /**
     * 断开连接
     * address 搜索到的设备的address
     */
    @Override
    public void disConnect(String addStr) {
	blueService.disConnect(addStr);
    }
    
    /**
     * 写数据
     */
    @Override
    public byte[] writeCharacteristic(byte[] writBuffer,int outTime) {
	// Blocks until a reply frame, the timeout or a device error; returns null unless a full frame
	// arrived.
	return blueService.WriteCharacteristic(writBuffer,outTime);
    }
    
    /**
     * 设置callback回调方法 (设置接口)
     * listener : 接口
     */
    @Override
    public void setDcBleListener(DcBleListener listener) {
	// Call this before the binding connects, since BlueService calls the listener from
	// onServiceConnected without a null check.
	blueService.setDcBleListener(listener);
    }

}
