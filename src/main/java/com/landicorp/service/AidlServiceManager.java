/*
 * Lazily created singleton that binds to the service by intent action and forwards calls to the
 * remote interface held by its AidlServiceConnection. Each forwarding method first checks
 * isAidlAvailable, so a call made before binding completes, after disconnection, or while
 * ComLibManager is not running does nothing and returns false where it returns a value.
 * RemoteException is printed and swallowed, giving the same false result. bindService must be
 * called and onServiceConnected must fire before any call has an effect.
 */
package com.landicorp.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.landicorp.comlib.ComLibManager;
import com.landicorp.log.Logger2;

public class AidlServiceManager {
    private static final String TAG = "landi_tag_andcomlib_ServiceDo";
    private static final int BIND_TIMEOUT_MS = 30 * 1000;

    private static AidlServiceManager instance = null;
    AidlServiceConnection connection;
    Context context;

    private AidlServiceManager(Context context) {
        this.context = context;
        connection = new AidlServiceConnection(context);
    }

    public static AidlServiceManager getInstance(Context context) {
        if (instance == null) {
            // The first caller's Context is kept; later calls ignore their argument.
            instance = new AidlServiceManager(context);
        }
        return instance;
    }

    public void bindService() {
        Logger2.log(TAG, "bindService...");
        Intent intent = new Intent();
        intent.setAction("com.landicorp.aidl.AndComLibAidl");
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later through the
        // connection's callbacks, not from this call.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService() {
        if (connection != null) {
            Logger2.log(TAG, "unBindService...");
            context.unbindService(connection);
        }
    }


    /**
     * Checks that ComLibManager is running and that the binding is up, so connection.aidl is
     * set here.
     */
    private boolean isAidlAvailable() {
        return ComLibManager.isRunning() && connection.aidl != null;
    }



    public boolean init() {
        try {
            if (isAidlAvailable()) {
                // Returns true once the remote call completes without throwing, since no remote
                // result is used.
                connection.aidl.execute();
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean enableFeature(boolean feature) {
        try {
            if (isAidlAvailable()) {
                // The remote result is passed back unchanged.
                return connection.aidl.toggleFlag(feature);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean disableFeature(boolean feature) {
        try {
            if (isAidlAvailable()) {
                // Forwards to toggleOption, a different remote method from the toggleFlag used by
                // enableFeature.
                return connection.aidl.toggleOption(feature);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setFeature(boolean feature) {
        try {
            if (isAidlAvailable()) {
                connection.aidl.setFlag(feature);
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void configure( int mod, int type) {
        try {
            if (isAidlAvailable()) {
                // configure, applyString, setMode, reset and release return nothing, so callers
                // cannot tell whether the call reached the service.
                connection.aidl.setRange(mod, type);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Not supported; always returns false.
    public boolean writeData(String data,byte[] assertedData) {
        return false;
    }

    public boolean verify(String verifyData) {
        try {
            if (isAidlAvailable()) {
                return connection.aidl.checkValue(verifyData);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void applyString(String s) {
        try {
            if (isAidlAvailable()) {
                connection.aidl.setName(s);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean queryString(String s) {
        try {
            if (isAidlAvailable()) {
                return connection.aidl.checkName(s);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setMode(boolean enable) {
        try {
            if (isAidlAvailable()) {
                connection.aidl.setOption(enable);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        try {
            if (isAidlAvailable()) {
                // reset maps to the remote stop and release to close; neither one unbinds the
                // service.
                connection.aidl.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            if (isAidlAvailable()) {
                connection.aidl.close();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }



}
