/*
 * Owns the listener list and a pool of per-device connection threads: connected starts a
 * BridgeConnectedThread for a socket, records it by device and posts message code 1, while write,
 * release and cancelAll look threads up in the pool by device. Each thread keeps the listener list
 * reference held when connected runs, so a thread started before the first addReceiver gets null
 * and never dispatches data; addReceiver has to come first.
 */
package com.gardazo.xpos.bt2mode.dbridge4;

import android.bluetooth.BluetoothSocket;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

final class ConnectionManager {
    
	private BridgeHelper.EventHandler handler;
    private ArrayList<BridgeHelper.DataListener>    receivers;

    private ConnectionPool      pool;
    
    public ConnectionManager(BridgeHelper.EventHandler handler) {
    	this.handler = handler;
    	pool = new ConnectionPool();
        pool.clear();
	}
    
    void addReceiver(BridgeHelper.DataListener receiver) {
        if (receivers == null) {
            receivers = new ArrayList<BridgeHelper.DataListener>();
        }

        // Duplicates by equals are ignored, so adding the same listener twice still delivers each
        // chunk once.
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }
    
    void removeReceiver(BridgeHelper.DataListener receiver) {
        if (receivers != null) {
            // Running threads share this list, so removal takes effect on their next read.
            receivers.remove(receiver);
        }
    }
    
    void release(BridgeDevice device) {
        BridgeConnectedThread found = pool.findConnection(device);
        BridgeHelper.log("try to release connection:" + found);
        if (found == null) {
            BridgeHelper.log("The device[" + device + "] may has been closed.");
        	return;
        }
        
        // Cancelling leaves the entry in the pool; it stays until connected adds another thread
        // for an equal device or cancelAll clears the list.
        found.cancel();
    }
    
    void write(BridgeDevice device, byte[] buffer, int len) {
        pool.write(device, buffer, len);
    }
    
    void connected(BluetoothSocket socket, BridgeDevice device) {
        // Marked connected before the thread starts, since its read loop skips listeners while the
        // device reports disconnected.
        if (device != null) device.setConnected(true);
        BridgeHelper.log("connected:" + device + "socket:" + socket);
        
        BridgeConnectedThread conn = new BridgeConnectedThread(socket, device, handler, receivers);
        // Started before being pooled, so a write that arrives in between finds no connection and
        // is dropped.
        conn.start();
        pool.add(conn);
        
        // device connected
        Message msg = handler.obtainMessage(1);
        msg.obj = device;
        handler.sendMessage(msg);
        
        BridgeHelper.log("connected, after send message.");
    }
    
    void cancelAll() {
        pool.cancelAll();
    }
  
    private class ConnectionPool {
        private List<BridgeConnectedThread> connections = new ArrayList<BridgeConnectedThread>();
        /**
         * Empty array used only as the monitor that guards connections.
         */
        private byte[] lock = new byte[0];
        
        public void write(BridgeDevice device, byte[] buffer, int len) {
            BridgeHelper.log("write data in Connections:" + len);
            // A null device or buffer and lengths of zero or below return without effect, as does
            // a device with no pooled thread.
            if (device == null || buffer == null || len <= 0) return;
            
            BridgeConnectedThread found = findConnection(device);
            if (found == null) return;
            found.write(buffer, len);
        }
        
        public void add(BridgeConnectedThread connection) {
            // Any earlier thread for an equal device is taken out of the list, keeping one entry
            // per device.
            BridgeConnectedThread curConn = findConnection(connection.getDevice());
            if (curConn != null) {
                synchronized (lock) {
                    connections.remove(curConn);
                }
            }
            synchronized (lock) {
                connections.add(connection);
            }
        }
        
        private BridgeConnectedThread findConnection(BridgeDevice device) {
            BridgeConnectedThread found = null;
            synchronized (lock) {
                for (BridgeConnectedThread ds : connections) {
                    // First match wins; the argument must be non-null because equals is called on
                    // it.
                    if (device.equals(ds.getDevice())) {
                        found = ds;
                        break;
                    }
                }
            }
            
            return found;
        }
        
        public void clear() {
            synchronized (lock) {
                connections.clear();
            }
        }
        
        public void cancelAll() {
            synchronized (lock) {
                for (BridgeConnectedThread ds : connections) {
                    if (ds != null) ds.cancel();
                }
            }
            connections.clear();
        }
    }
}
