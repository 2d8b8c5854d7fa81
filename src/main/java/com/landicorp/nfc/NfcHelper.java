/*
 * Wraps the device's default NfcAdapter, fetched from the given Context at construction. The
 * enable and disable methods look up adapter methods by name through reflection and return their
 * Boolean result, or false when the lookup or the call throws. getDefaultAdapter returns null on
 * devices without NFC. isNfcEnabled then throws NullPointerException, while the reflective methods
 * report false.
 */
package com.landicorp.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;

import java.lang.reflect.Method;

public class NfcHelper {
    Context context;
    NfcAdapter adapter;
    public NfcHelper(Context context){
        this.context = context;
        adapter = NfcAdapter.getDefaultAdapter(context);
    }

    /**
     * 获取当前NFC模块是否开启
     * @return
     *      1. ture 开启
     *      2. false关闭
     */
    public boolean isNfcEnabled(){
        // Throws NullPointerException when hasAdapter is false.
        return adapter.isEnabled();
    }

    /**
     * 获取NFC适配器
     * @return
     *      1. 之前在这个类构造函数中传入的上下文获得的nfc适配器
     */
    public NfcAdapter getAdapter() {
        return adapter;
    }

    /**
     * true:代表本设备支持NFC.
     * @return
     */
    public boolean hasAdapter(){
        if(null==adapter){
            return false;
        }else{
            return true;
        }
    }

    /**
     * 强制开启NFC
     * @return 强制开启是否成功
     */
    public boolean enableNfc() {
        // Starts false, so any failure is reported as false.
        Boolean b = false;
        try {
            // getMethod finds only public methods; a missing method or an exception raised by the
            // call is caught, printed and reported as false.
            Method enableMethod = adapter.getClass().getMethod("enable");
            b = (Boolean) enableMethod.invoke(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 强制关闭NFC
     * @return 强制关闭是否成功
     */
    public boolean disableNfc() {
        Boolean b = false;
        try {
            // Same pattern as enableNfc, using the adapter's "disable" method.
            Method enableMethod = adapter.getClass().getMethod("disable");
            b = (Boolean) enableMethod.invoke(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 开启N-NFC push功能
     * @return 开启结果
     *      1. ture 开启成功
     *      2. false开启失败
     */
    public boolean enableNdefPush() {
        Boolean b = false;
        try {
            // Same reflective pattern, using the adapter's "enableNdefPush" method.
            Method enableMethod = adapter.getClass().getMethod("enableNdefPush");
            b = (Boolean) enableMethod.invoke(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 关闭N-NFC push功能
     * @return 关闭结果
     *      1. ture 关闭成功
     *      2. false关闭失败
     */
    public boolean disableNdefPush() {
        Boolean b = false;
        try {
            // Same reflective pattern, using the adapter's "disableNdefPush" method.
            Method enableMethod = adapter.getClass().getMethod("disableNdefPush");
            b = (Boolean) enableMethod.invoke(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

}
