/*
 * Tracks the bound service's binder. On connect it wraps the binder as an IAndComLibAidl proxy in
 * the public aidl field and marks ServiceConfig connected; on disconnect it clears both.
 */
package com.landicorp.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.landicorp.aidl.IAndComLibAidl;
import com.landicorp.log.Logger2;

public class AidlServiceConnection implements ServiceConnection {
    private static final String TAG = "landi_tag_andcomlib_serviceConnect";
    public IAndComLibAidl aidl = null;
    Context context;

    public AidlServiceConnection(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName componentName,
                                   IBinder iBinder) {
        Logger2.log(TAG, "onServiceConnected");
        // aidl stays null until this callback runs, so callers must check it before each use.
        aidl = IAndComLibAidl.AidlStub.asInterface(iBinder);
        ServiceConfig.setServerConnected(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Logger2.log(TAG, "onServiceDisconnected");
        aidl = null;
        ServiceConfig.setServerConnected(false);
    }
}
