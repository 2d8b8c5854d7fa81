/*
 * Reads and controls the phone's cellular side: airplane mode, mobile data, SIM and operator
 * details, cell location and a signal bar level. Airplane mode goes through Settings.System below
 * SDK 17, and through Settings.Global or a service call from 17 on, chosen by sdkVersion.
 * registerServiceState attaches a PhoneStateMonitor whose callbacks write serviceState and the
 * static signalStrength. waitForAirplaneMode, waitForSimRegistration, getSignalStrength and
 * getIconLevel only read those fields, so they see updates only after that registration. The wait
 * methods poll with SleepUtil.sleep for up to 120000 ms and block the calling thread.
 */
package com.landicorp.communication;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.landicorp.comlib.ComLibManager;
import com.landicorp.log.Logger2;
import com.landicorp.service.ServiceConfig;
import com.landicorp.system.SystemInfo;
import com.landicorp.util.SleepUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MobileManager {
    private static final String TAG = "landi_tag_andcomlib_Mobile";
    private static final int TIMEOUT_MS = 120000;
    /**
     * Static, so it is shared by every MobileManager; holds the dBm value from getSignalDbm as
     * last written by any registered listener, and stays 0 until a signal callback arrives.
     */
    public static int signalStrength = 0;

    public enum NetworkType {GSM_OR_WCDMA, CDMA, EVDO, UNKNOWN}

    /**
     * Holds the last ServiceState.getState() value reported to the listener; it is 0 until the
     * first callback.
     */
    public int serviceState = 0;
    /**
     * Read once per instance and used to choose between the legacy and Global airplane-mode paths.
     */
    int sdkVersion = Integer.parseInt(SystemInfo.getSdkVersion());

    PhoneStateMonitor phoneStateListener = null;
    Context context;
    TelephonyManager telephonyManager;

    public MobileManager(Context paramContext) {
        this.context = paramContext;
        this.telephonyManager = getTelephonyManager();
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) this.context.getSystemService("phone");
    }

    /**
     * From SDK 17 the setting lives in Settings.Global; ComLibManager.isDebug() decides between
     * writing it here and handing the request to ServiceConfig.getServiceDo().setMode.
     */
    public void setAirplaneMode(boolean paramBoolean) {
        Logger2.info(TAG, "versionLev = " + this.sdkVersion);

        if (this.sdkVersion < 17)
            writeAirplaneModeLegacy(paramBoolean);
        else {
            Logger2.info(TAG, "isSystemPermission:" + ComLibManager.isDebug());
            if (ComLibManager.isDebug()) {
                writeAirplaneMode(paramBoolean);
            } else {
                ServiceConfig.getServiceDo().setMode(paramBoolean);
            }
        }

    }

    /**
     * Below SDK 17 the System string must be exactly "1" for true. From 17 the Global integer
     * counts as on when nonzero, with 0 as the default when the key is absent.
     */
    public boolean isAirplaneModeOn() {
        boolean flag1 = false;
        if (this.sdkVersion < 17) {
            String value = Settings.System.getString(this.context.getContentResolver(), "airplane_mode_on");
            boolean flag2 = value.equals("1");
            flag1 = flag2;
        } else {
            String airPlaneMode = "airplane_mode_on";
            ContentResolver cResolver = this.context.getContentResolver();
            int result = Settings.Global.getInt(cResolver, airPlaneMode, 0);
            if (result != 0)
                flag1 = true;
            else
                flag1 = false;
        }
        return flag1;
    }

    private void writeAirplaneMode(boolean paramBoolean) {
        String airModeName = "airplane_mode_on";
        ContentResolver cResoler = this.context.getContentResolver();
        boolean isAirModeOn = isAirplaneModeOn();
        // Nothing is written or broadcast when the current mode already matches, so repeated calls
        // with the same value do nothing.
        if (isAirModeOn != paramBoolean) {
            int airPlaneOn = paramBoolean ? 1 : 0;
            Settings.Global.putInt(cResoler, airModeName, airPlaneOn);
            // The broadcast carries the new value in the "state" extra so receivers learn of the
            // change made through Settings.
            Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
            intent.putExtra("state", paramBoolean);
            this.context.sendBroadcast(intent);
        }

    }

    private void writeAirplaneModeLegacy(boolean paramBoolean) {

        // The ternary result is boxed to an Integer and unboxed by the cast, giving "1" for true
        // and "0" for false.
        Object airModeOn = paramBoolean ? 1 : 0;
        String isAirPlaneModeValue = Integer.toString((int) airModeOn);

        ContentResolver cResoler = this.context.getContentResolver();
        String oldValue = Settings.System.getString(cResoler, "airplane_mode_on");
        Logger2.info(TAG, "aire value:" + oldValue);
        String airModeName = "airplane_mode_on";
        // As in writeAirplaneMode, the write and broadcast happen only when the stored string
        // differs from the requested one.
        if (!oldValue.equals(isAirPlaneModeValue)) {
            Logger2.info(TAG, "setAirPhone " + paramBoolean);
            Settings.System.putString(cResoler, airModeName, isAirPlaneModeValue);
            Intent record = new Intent("android.intent.action.AIRPLANE_MODE");
            record.putExtra("state", paramBoolean);
            this.context.sendBroadcast(record);
        } else {
            Logger2.info(TAG, "the air state is " + paramBoolean + ".");
        }
    }

    /**
     * getMobileDataEnabled is looked up by reflection on the ConnectivityManager instance; any
     * failure, including a missing method, is printed and reported as false.
     */
    public boolean isMobileDataEnabled() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
        boolean result = false;
        Class cls = connectivityManager.getClass();
        try {
            Method getMobileDataEnabledMethod = cls.getMethod("getMobileDataEnabled", null); //反射调用getMobileDataEnabled方法
            result = (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return result;
    }//判断移动网络连接是否打开

    /**
     * Errors from the reflective setMobileDataEnabled call are printed and swallowed, so callers
     * learn of failure only by reading the state back, as setMobileDataEnabled does.
     */
    private void setMobileDataReflect(boolean paramBoolean) {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
        Class cls = connectivityManager.getClass();
        Class aclassType = Boolean.TYPE;
        Class[] arrayOfClass = new Class[1];
        arrayOfClass[0] = aclassType;
        try {
            Logger2.info(TAG, "set mobile " + (paramBoolean ? "Enable" : "Disable"));
            Method setMobileDataEnabledMethod = cls.getMethod("setMobileDataEnabled", arrayOfClass); //开启移动网络
            setMobileDataEnabledMethod.invoke(connectivityManager, paramBoolean);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Requests the change only if the current state differs, then polls isMobileDataEnabled every
     * 500 ms until it matches. It returns true on a match and false once TIMEOUT_MS has passed;
     * e.g. asking for true when data is already on returns true on the first check without
     * sleeping.
     */
    public boolean setMobileDataEnabled(boolean paramBoolean) {
        boolean mobileDataResult = true;
        if (isMobileDataEnabled() == (!paramBoolean))
            setMobileDataReflect(paramBoolean);

        long startTime = System.currentTimeMillis();
        while (true) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - startTime >= TIMEOUT_MS)) {
                mobileDataResult = false;
                break;
            }

            if (paramBoolean == isMobileDataEnabled()) {
                break;
            }
            SleepUtil.sleep(500);
        }

        Logger2.info(TAG, "set mobile " + (paramBoolean ? "Enable:" : "Disable:") + mobileDataResult);
        return mobileDataResult;
    }

    public void logCellLocation() {
        CellLocation cellLocation = this.telephonyManager.getCellLocation();
        if (!(cellLocation instanceof GsmCellLocation))
            return;

        GsmCellLocation localGsmCellLocation = (GsmCellLocation) cellLocation;
        localGsmCellLocation.getLac();
        localGsmCellLocation.getCid();
    }

    public int getDataState() {
        int dataState = this.telephonyManager.getDataState();
        Logger2.info(TAG, "getMobileDataState = " + dataState);
        return dataState;
    }

    /**
     * Polls getDataState every 100 ms for up to 120000 ms and returns true as soon as it equals
     * paramInt; each poll also logs the state.
     */
    public boolean waitForDataState(int paramInt) {
        long startTime = System.currentTimeMillis();
        boolean result = false;
        while ((System.currentTimeMillis() - startTime) <= 120000) {
            if (getDataState() == paramInt) {
                result = true;
                break;
            } else
                SleepUtil.sleep(100);
        }
        return result;

    }


    public int getSignalStrength() {
        return MobileManager.signalStrength;
    }

    public int getServiceState() {
        return this.serviceState;
    }

    private void setServiceState(int state) {
        this.serviceState = state;
    }

    /**
     * Must run on a thread not named "main", since it sleeps in a loop; on "main" it logs and
     * returns false at once. It waits for the listener to set serviceState to STATE_POWER_OFF, so
     * registerServiceState must have been called first.
     */
    public boolean waitForAirplaneMode() {
        String threadName = Thread.currentThread().getName();
        boolean waitResult = false;
        long beginTime = System.currentTimeMillis();

        if (!threadName.equals("main")) {
            while ((System.currentTimeMillis() - beginTime) <= TIMEOUT_MS) {
                if (this.serviceState == ServiceState.STATE_POWER_OFF) {
                    waitResult = true;
                    break;
                } else {
                    SleepUtil.sleep(100);
                    continue;
                }
            }
        } else {
            Logger2.info(TAG, "can not excuse this cmd in main thread,you need to new a children thread");
            return waitResult;
        }


        Logger2.info(TAG, "飞行模式打开：" + waitResult);
        return waitResult;
    }

    /**
     * Same polling as waitForAirplaneMode but for STATE_IN_SERVICE. Because serviceState starts at
     * 0, which equals STATE_IN_SERVICE, it returns true immediately if no service callback has
     * arrived yet.
     */
    public boolean waitForSimRegistration() {
        String threadName = Thread.currentThread().getName();
        boolean waitResult = false;
        long beginTime = System.currentTimeMillis();
        if (!threadName.equals("main")) {
            while ((System.currentTimeMillis() - beginTime) <= TIMEOUT_MS) {
                if (this.serviceState == ServiceState.STATE_IN_SERVICE) {
                    waitResult = true;
                    break;
                } else
                    SleepUtil.sleep(100);
            }
        } else {
            Logger2.info(TAG, "can not excuse this cmd in main thread,you need to new a children thread");
        }

        Logger2.info(TAG, "SIM注册：" + waitResult);
        return waitResult;
    }

    /**
     * Returns the elapsed milliseconds when getDataState first equals paramInt, measured at the
     * check that matched, and 0 on timeout. A match on the first check also gives 0 or close to
     * it, while a match after three 100 ms sleeps yields about 300.
     */
    public long waitForDataStateTime(int paramInt) {
        long startTime = System.currentTimeMillis();
        long currentTime;
        boolean result = false;
        long diffTime = 0;
        while (true) {
            currentTime = System.currentTimeMillis();
            if ((currentTime - startTime) <= TIMEOUT_MS) {
                if (getDataState() != paramInt) {
                    SleepUtil.sleep(100);
                } else {
                    result = true;
                    break;
                }
            } else {
                break;
            }
        }


        if (result) {
            diffTime = currentTime - startTime;
        }
        return diffTime;
    }

    /**
     * Maps the current network type onto three families for the icon and dBm logic; any type not
     * listed in the switch, LTE included, stays UNKNOWN.
     */
    public NetworkType getSimType() {
        NetworkType simType = NetworkType.UNKNOWN;
        int netType = this.telephonyManager.getNetworkType();
        Logger2.info(TAG, "getNetworkType :" + netType);
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_UMTS://型号为GSM,WCDMA
                simType = NetworkType.GSM_OR_WCDMA;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA://型号为CDMA
                simType = NetworkType.CDMA;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                simType = NetworkType.EVDO;
                break;
        }

        Logger2.info(TAG, "SimType:" + simType);
        return simType;
    }

    /**
     * Uses the cached dBm from the listener and the current network family; UNKNOWN falls through
     * every branch and yields 0.
     */
    public int getIconLevel() {
        int iconLevel = 0;
        int signalStrength = getSignalStrength();
        NetworkType simType = getSimType();
        Logger2.info(TAG, "SimType = " + simType + " ;signalStrength = " + signalStrength);

        if (simType == NetworkType.GSM_OR_WCDMA)
            iconLevel = getGsmIconLevel(signalStrength);
        else if (simType == NetworkType.CDMA)
            iconLevel = getCdmaIconLevel(signalStrength);
        else if (simType == NetworkType.EVDO)
            iconLevel = getEvdoIconLevel(signalStrength);

        Logger2.info(TAG, "iconLevel = " + iconLevel);
        return iconLevel;
    }

    /**
     * Converts a SignalStrength to dBm according to the current network family. The GSM family
     * reads ASU values and converts them through asuToDbm. CDMA uses getCdmaDbm directly, and EVDO
     * uses getEvdoDbm unless isGsm() is set. UNKNOWN returns 0.
     */
    private int getSignalDbm(SignalStrength paramSignalStrength) {
        int signalDbm = 0;
        NetworkType simType = getSimType();
        if (simType == NetworkType.GSM_OR_WCDMA) {
            int asu = 0;
            if (paramSignalStrength.isGsm()) {
                asu = paramSignalStrength.getGsmSignalStrength();
            } else
                asu = paramSignalStrength.getCdmaDbm();

            Logger2.info(TAG, "dbm = " + asu);
            signalDbm = asuToDbm(asu);
        } else if (simType == NetworkType.CDMA)
            signalDbm = paramSignalStrength.getCdmaDbm();
        else if (simType == NetworkType.EVDO) {
            if (paramSignalStrength.isGsm()) {
                int gsmSignalStrength = paramSignalStrength.getGsmSignalStrength();
                signalDbm = asuToDbm(gsmSignalStrength);
                Logger2.info(TAG, "EVDO 2G aus：" + gsmSignalStrength);
            } else {
                signalDbm = paramSignalStrength.getEvdoDbm();
                Logger2.info(TAG, "EVDO 3G strength:" + signalDbm);
            }
        }

        Logger2.info(TAG, "getSignalStrength = " + signalDbm);
        return signalDbm;
    }

    /**
     * GSM ASU to dBm line: asu 31 gives -51 and asu 0 gives -113, while the unknown value 99 gives
     * 85.
     */
    private int asuToDbm(int asu) {
        return asu * 2 - 113;
    }

    /**
     * Inverts asuToDbm to get ASU back, then buckets it: 0–2 or 99 gives 0, 3–4 gives 1, 5–7 keeps
     * the default 2, 8–11 gives 3, 12 and above 4. The 99 test sits in the first branch so asu >=
     * 12 cannot catch it. E.g. -89 dBm gives (-89+113)/2 = 12, level 4; -101 dBm gives 6, level 2.
     */
    private int getGsmIconLevel(int signalDbm) {
        int iconLevel = 2;
        int asu = (signalDbm + 113) / 2;
        if ((asu <= 2) || (asu == 99))
            iconLevel = 0;
        else if (asu >= 12)
            iconLevel = 4;
        else if (asu >= 8)
            iconLevel = 3;
        else if (asu < 5)
            iconLevel = 1;
        return iconLevel;
    }

    /**
     * Thresholds in dBm: -75 and up is 4, -85 is 3, -95 is 2, -100 is 1, and anything weaker is 0;
     * e.g. -90 gives 2.
     */
    private int getCdmaIconLevel(int signalDbm) {
        int iconLevel = 0;
        if (signalDbm >= -75)
            iconLevel = 4;
        else if (signalDbm >= -85)
            iconLevel = 3;
        else if (signalDbm >= -95)
            iconLevel = 2;
        else if (signalDbm >= -100)
            iconLevel = 1;
        return iconLevel;
    }

    /**
     * Same shape as the CDMA table with EVDO cut-offs -65, -75, -90 and -105; e.g. -80 gives 2 and
     * -110 gives 0.
     */
    private int getEvdoIconLevel(int signalDbm) {
        int iconLevel = 0;
        if (signalDbm >= -65)
            iconLevel = 4;
        else if (signalDbm >= -75)
            iconLevel = 3;
        else if (signalDbm >= -90)
            iconLevel = 2;
        else if (signalDbm >= -105)
            iconLevel = 1;
        return iconLevel;
    }

    /**
     * Creates and registers the listener only once per instance, for service-state and
     * signal-strength events; later calls do nothing. Until this runs, this instance never updates
     * serviceState or signalStrength.
     */
    public void registerServiceState() {
        Logger2.info(TAG, "registerServiceState");
        int phountType = this.telephonyManager.getPhoneType();  //电话类型（int）

        if (this.phoneStateListener == null) {
            this.phoneStateListener = new PhoneStateMonitor();
            this.telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    //返回当前手机号码
    public String getPhoneNumber() {
        return this.telephonyManager.getLine1Number();
    }

    //获取设备识别码
    public String getDeviceId() {
        return this.telephonyManager.getDeviceId();
    }

    //SIM卡运营商的国家码
    public String getSimCountryCode() {
        return this.telephonyManager.getSimCountryIso();
    }

    //获取SIM卡的序列号
    public String getSimSerialNumber() {
        return this.telephonyManager.getSimSerialNumber();
    }

    //获取SIM卡的状态，是否可用，已插入
    public int getSimState() {
        return this.telephonyManager.getSimState();
    }

    //软件版本号
    public String getSoftwareVersion() {
        return this.telephonyManager.getDeviceSoftwareVersion();
    }

    public int getNetworkType() {
        return this.telephonyManager.getNetworkType();
    }

    public String getOperatorCode() {
        return this.telephonyManager.getNetworkOperator();
    }

    public String getOperatorName() {
        String networkType = this.telephonyManager.getNetworkOperatorName();
        Logger2.info(TAG, "networkType:"+ networkType);
        return networkType;
    }

    public int getPhoneType() {
        return this.telephonyManager.getPhoneType();
    }

    /**
     * The RSSI in the log line uses the same ASU-to-dBm formula as asuToDbm. The method returns
     * the framework's list, or a new empty list when the framework gave null.
     */
    public List<NeighboringCellInfo> getNeighboringCells() {
        Logger2.info(TAG, "getNeighboringCellInfo");
        List neighboringCells = this.telephonyManager.getNeighboringCellInfo();
        // getNeighboringCellInfo can return null, which is treated as an empty list.
        if (neighboringCells == null)
            neighboringCells = new ArrayList<NeighboringCellInfo>();
        StringBuffer strCells = new StringBuffer("总数 : " + neighboringCells.size() + "\n");
        Iterator localIterator = neighboringCells.iterator();
        while (localIterator.hasNext()) {
            NeighboringCellInfo localNeighboringCellInfo = (NeighboringCellInfo) localIterator.next();
            strCells.append(" LAC : " + localNeighboringCellInfo.getLac());
            strCells.append(" CID : " + localNeighboringCellInfo.getCid());
            strCells.append(" BSSS : " + (-113 + 2 * localNeighboringCellInfo.getRssi()) + "\n");
        }
        Logger2.info(TAG, " 获取邻区基站信息:" + strCells.toString());
        return neighboringCells;
    }

    /**
     * Bridges telephony callbacks into the outer instance: service changes go to serviceState, and
     * signal changes go through getSignalDbm into the static signalStrength.
     */
    class PhoneStateMonitor extends PhoneStateListener {
        PhoneStateMonitor() {
        }

        @Override
        public void onDataConnectionStateChanged(int paramInt) {
        }


        @Override
        public void onServiceStateChanged(ServiceState paramServiceState) {
            int currentServerState = paramServiceState.getState();
            setServiceState(currentServerState);
            Logger2.info(TAG, "currentServerState:" + getServiceState());
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength paramSignalStrength) {

            super.onSignalStrengthsChanged(paramSignalStrength);
            // getSignalDbm calls getSimType on each callback, so the conversion follows the
            // network type at the time of the event.
            signalStrength = getSignalDbm(paramSignalStrength);
        }//监听信号强度
    }


    /**
     * Returns -1 unless the current cell location is a GsmCellLocation; a null location also fails
     * the instanceof test and gives -1.
     */
    public int getLac() {
        int lacValue = -1;
        CellLocation cellLocation = this.telephonyManager.getCellLocation();
        if (cellLocation instanceof GsmCellLocation) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
            lacValue = gsmCellLocation.getLac();
            Logger2.info(TAG, "lac:" + lacValue);
            Logger2.info(TAG, "小区信号:"+ gsmCellLocation.toString());
        }
        return lacValue;
    }

    /**
     * Same as getLac but for the cell id, with -1 when no GSM location is available.
     */
    public int getCid2() {
        int cidValue = -1;
        CellLocation cellLocation = this.telephonyManager.getCellLocation();
        if (cellLocation instanceof GsmCellLocation) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
            cidValue = gsmCellLocation.getCid();
            Logger2.info(TAG, "cid:" + cidValue);
        }
        return cidValue;
    }
}
