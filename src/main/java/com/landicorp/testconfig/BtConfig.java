/*
 * Public Object fields hold six default settings, five Integer values and one Boolean flag.
 */
package com.landicorp.testconfig;

public class BtConfig {
    public Object openTime = 50;

    public Object exchangeDataTime = 50;

    public Object exchangeDataLength = 124;

    public Object scanTime = 2;

    public Object exchangeDataTimeout = 5000;

    public Object isDisBond = false;
}
