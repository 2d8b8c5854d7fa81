/*
 * Callbacks that receive an address on connection and on disconnection.
 */
package com.landicorp.testconfig;

public interface ConnectionListener {

    void onConnect(String address);

    void onDisconnect(String address);
}
