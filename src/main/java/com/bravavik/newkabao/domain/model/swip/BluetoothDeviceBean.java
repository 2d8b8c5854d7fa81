package com.bravavik.newkabao.domain.model.swip;

import java.io.Serializable;

/**
 * 搜索到的蓝牙设备：名称、地址，以及连接时的机具类型（posType）
 */
public class BluetoothDeviceBean implements Serializable {

    private String name;
    private String address;
    private String type;//机具类型

    public BluetoothDeviceBean(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
