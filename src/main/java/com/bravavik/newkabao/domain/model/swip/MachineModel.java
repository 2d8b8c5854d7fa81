/*
 * Holds one device's ksn string with a plain getter and setter.
 */
package com.bravavik.newkabao.domain.model.swip;

public class MachineModel {

    private String ksn; //设备编号

    public String getKsn() {
        return ksn;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }
}
