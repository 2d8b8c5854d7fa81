/*
 * Runs one Bluetooth link: the constructor takes the socket's streams, run blocks on reads and
 * hands each chunk to the shared DataListener list, and write sends bytes on the caller's thread.
 * When a read fails, connectionLost marks the device disconnected, posts message code 2 to the
 * handler and closes the socket unless cancel already did. The cancelled flag, shared by cancel
 * and the read loop, prevents that second close.
 */
package com.gardazo.xpos.bt2mode.dbridge4;

import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * This thread runs during a connection with a remote device.
 * It handles all incoming and outgoing transmissions.
 * 
 */
class BridgeConnectedThread extends Thread {

	private static final String TAG = "IBridgeConnectedThread";

	private static final int BUFFER_SIZE = 64 * 1024;
	
    /**
     * Same list object ConnectionManager passes in, not a copy, so listeners it adds or removes
     * later are seen on the next read; it may be null, and then reads are not dispatched.
     */
    private ArrayList<BridgeHelper.DataListener>	receivers;
    private final BluetoothSocket 	socket;
    private final InputStream 		inputStream;
    private final OutputStream 		outputStream;
    private final BridgeDevice 		device;
    private final BridgeHelper.EventHandler		handler;
    
    private byte[] buffer;

    private boolean cancelled = false;
    /**
     * Create
     *
     * @param socket The BluetoothSocket on which the connection was made
     * @param device  The device that has been connected
     */
    public BridgeConnectedThread(BluetoothSocket socket, 
    		BridgeDevice device, BridgeHelper.EventHandler handler, ArrayList<BridgeHelper.DataListener> receivers) {
        Log.d(TAG, "create ConnectedThread: " + device.getDeviceName());
        this.socket = socket;
        this.device = device;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        
        this.handler = handler;
        this.receivers = receivers;
        
        buffer = new byte[BUFFER_SIZE];

        // Get the BluetoothSocket input and output streams
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            // On failure only a log is written, and the matching stream field stays null.
            Log.e(TAG, "temp sockets not created", e);
        }

        inputStream = tmpIn;
        outputStream = tmpOut;

        cancelled = false;
    }

    @Override
    public void run() {
        Log.i(TAG, "BEGIN mConnectedThread");
        final int SIZE = 1024;
        // Local 1024-byte array that shadows the 64 KB field, so one read hands listeners at most
        // 1024 bytes.
        byte[] buffer = new byte[SIZE];
        int bytes;

        // Keep listening to the InputStream while connected
        while (true) {
            try {
            	bytes = inputStream.read(buffer);
            	// Every read refills this same array, so data given to listeners is overwritten by
            	// the next chunk; for example, a 300-byte read sets length to 300 and leaves older
            	// bytes after it.
            	device.buffer = buffer;
            	device.length = bytes;
            	if(receivers!=null){
                    // Iterates a snapshot so listeners added or removed on the shared list during
                    // dispatch don't change this loop's count.
                    ArrayList<BridgeHelper.DataListener> listener = (ArrayList<BridgeHelper.DataListener>) receivers.clone();
            
                    int count = listener.size();
                    for (int i = 0; i < count; i++) {
                		BridgeHelper.DataListener r = listener.get(i);
                        // Checked per listener: once the device is marked disconnected, the
                        // remaining listeners in this pass are skipped.
                        if (device.isConnected()) {
                            r.onData(device, device.buffer, device.length);                          
                        }
                	}
            	}
            } catch (IOException e) {
                Log.e(TAG, "disconnected", e);
                // Closing the socket, cancel included, makes the blocked read throw, so this is
                // also how the loop ends after cancel.
                connectionLost(e.getMessage());
                break;
            }
        }
    }
    
    private void connectionLost(String exception){
    	if (device != null) {
    	       device.setConnected(false);
    	    }
    	    // connection lost
    	    Message msg = handler.obtainMessage(2);
    	    msg.obj = device;
            Bundle bundle = new Bundle();
            bundle.putString("exception", exception);
            msg.setData(bundle);
    	    handler.sendMessage(msg);
    	    
    	    if(!cancelled)
    	    	closeSocket(socket);
    }
    
    /**
     * Write to the connected OutStream.
     *
     * @param buf   The bytes to write
     */
    public void write(byte[] buf, int len) {
        try {
        	// send len bytes of the caller's data, never more than it holds
        	int sendLen = Math.min(len, buf.length);
        	BridgeHelper.log("write data in Connections's ConnectionThread:" + len);
        	// ConnectionPool.write only calls this with len above zero; with len 100 and a 64-byte
        	// array, 64 bytes go out.
        	outputStream.write(buf, 0, sendLen);
        	outputStream.flush();
        } catch (IOException e) {
            // Report the write failure to the handler
        	Message msg = handler.obtainMessage(32);
     	    msg.obj = device;
     	    Bundle bundle = new Bundle();
            bundle.putString("exception", e.getMessage());
             msg.setData(bundle);
     	    handler.sendMessage(msg);
     	    BridgeHelper.log("Exception during write");
             Log.e(TAG, "Exception during write", e);       
        }
    }

    public void cancel() {
    	cancelled = true;
    	closeSocket(socket);
    }
    
    @Override
    public boolean equals(Object o) {
    	if (o == null || !(o instanceof BridgeConnectedThread)) {
    		return false;
    	}
    	BridgeConnectedThread conn = (BridgeConnectedThread) o;
    	// Equality follows the device alone, matching how ConnectionPool keys its entries.
    	return conn.device.equals(device);
    }
    
    public BridgeDevice getDevice() {
		return device;
	}
    
    /**
     * Closes input, output and socket in separate try blocks so a failure on one still attempts
     * the others; a null socket is ignored.
     */
    static void closeSocket(BluetoothSocket sock) {
    	if (sock != null) {
        	InputStream is;
			try {
				is = sock.getInputStream();
	        	if (is != null) is.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
        	
        	OutputStream os;
			try {
				os = sock.getOutputStream();
	        	if (os != null) os.close();
			} catch (IOException oe) {
				oe.printStackTrace();
			}
        	
	        try {
				sock.close();
			} catch (IOException se) {
				se.printStackTrace();
			}
        }
    }
}
