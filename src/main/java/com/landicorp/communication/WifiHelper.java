/*
 * Controls the device Wi-Fi through WifiManager and ConnectivityManager: switching the radio on or
 * off, connecting by SSID and password, removing saved networks, scanning, and reading connection
 * and signal data. connectWifi drives the main path. It disconnects a connected network and waits
 * for DISCONNECTED, deletes saved entries with the same SSID, builds a configuration for the
 * security code, then adds, enables and saves it. The waits poll at fixed intervals for up to
 * TIMEOUT_MS, and the static waitingForState flag lets cancelWait stop waitForState in any
 * instance. startScan fills the cached lists returned by getScanResults and getConfiguredNetworks,
 * which stay null until it has run.
 */
package com.landicorp.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.landicorp.log.Logger2;
import com.landicorp.util.SleepUtil;

import java.util.List;

public class WifiHelper {

    /**
     * Upper bound of 120000 ms (two minutes) for both waitForState and the setWifiEnabled poll.
     */
    private static final int TIMEOUT_MS = 120000;
    private static final String WIFI_LOG_TAG = "landi_tag_andcomlib_Wifi";

    WifiManager wifiManager;
    Context context;

    private List<ScanResult> scanResults;
    private List<WifiConfiguration> configuredNetworks;

    public WifiHelper(Context context) {
        this.context = context;
        wifiManager = obtainWifiManager();
    }

    private  WifiManager obtainWifiManager() {
        return (WifiManager) context.getSystemService(android.content.Context.WIFI_SERVICE);
        }

    public int getWifiState() {
        int state = wifiManager.getWifiState();
        Logger2.log(WIFI_LOG_TAG, "getWifiState : " + state);
        return state ;
    }

    /**
     * Uses the context passed in, not the one held by the helper; a null context or no Wi-Fi
     * NetworkInfo gives false.
     */
    public boolean isWifiAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) (context
                    .getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo mWiFiNetworkInfo = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }

        }
        return false;
    }

    public State getWifiConnectState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        State state  = networkInfo.getState();
        Logger2.log(WIFI_LOG_TAG, "getWifiConnectState : " + state);
        return state;
    }

    public String getSsid() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        return ssid;
    }

    /**
     * Shared by all instances; waitForState sets it true on entry, so a cancelWait call made
     * before the wait starts has no effect.
     */
    private static boolean waitingForState = false;
    public static void cancelWait(){
        waitingForState = false;
    }

    public boolean waitForState(State state) {
        long noWaitTime = System.currentTimeMillis();
        waitingForState = true;
        State connectState = State.UNKNOWN;
        boolean isOk = false;
        Logger2.log(WIFI_LOG_TAG, "judge wifi state " + state);
        // Polls every 100 ms. It ends with false on timeout or when cancelWait clears the flag,
        // and with true as soon as the state matches.
        while ((System.currentTimeMillis() - noWaitTime <= TIMEOUT_MS) && waitingForState) {
            connectState = getWifiConnectState();
            if (connectState != state) {
                SleepUtil.sleep(100);
            } else {
                isOk = true;
                break;
            }
        }
        return isOk;
    }


    public boolean setWifiEnabled(boolean enabled) {
        boolean b = true;
        // The switch is requested only when the enabled flag differs, but the poll below runs
        // either way and waits until getWifiState reports exactly ENABLED or DISABLED.
        if (wifiManager.isWifiEnabled() != enabled) {
            b = wifiManager.setWifiEnabled(enabled);
        }
        if (b) {
            long times = System.currentTimeMillis();
            // Checks every 500 ms; if the target state isn't reached within TIMEOUT_MS the result
            // becomes false even though the request was accepted.
            while (true) {
                if (System.currentTimeMillis() - times< TIMEOUT_MS) {
                    if( wifiManager.getWifiState() != (enabled?WifiManager.WIFI_STATE_ENABLED:WifiManager.WIFI_STATE_DISABLED)){
                        SleepUtil.sleep(500);
                    }else{
                        break;
                    }
                } else {
                    b = false;
                    break;
                }
            }
        }
        Logger2.log(WIFI_LOG_TAG, "set wifi " + (enabled ? "Enable:" : "Disable:") + b);
        return b;
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    private boolean enableConfiguration(WifiConfiguration config) {
        boolean connectResult = false;
        if (config != null) {
            // The id from addNetwork is enabled with disableOthers set to true, then written back
            // into config for updateNetwork, and saveConfiguration persists the change.
            int netId = wifiManager.addNetwork(config);
            Logger2.log(WIFI_LOG_TAG, "addNetwork return netId = " + netId);
            connectResult = wifiManager.enableNetwork(netId, true);
            config.networkId = netId;
            wifiManager.updateNetwork(config);
            Logger2.log(WIFI_LOG_TAG, "enableNetwork = " + connectResult);
            wifiManager.saveConfiguration();
        }
        return connectResult;
    }

    public boolean connect(ScanResult scanResult, String password) {
        String networkSSID = scanResult.SSID;
        int security = getSecurityType(scanResult);
        return connectWifi(networkSSID, password, security);
    }

    public boolean connectWifi(String networkSSID, String password, int security) {
        Logger2.log(WIFI_LOG_TAG, "wifiConnect SSID:" + networkSSID + "; password:"
                + "******" + "; security:" + security);
        boolean isDisconnect = true;
        // An existing connection is dropped first. If disconnect is refused, isDisconnect stays
        // true and the code goes on; if the wait for DISCONNECTED fails, nothing more is
        // attempted.
        if (getWifiConnectState() == State.CONNECTED) {
            if (wifiManager.disconnect()) {
                isDisconnect = waitForState(State.DISCONNECTED);
            }
        }
        boolean connectResult = false;
        // Saved entries with the same SSID are removed before a new one is added; a null
        // configured list or a failed removal makes the method return false.
        if (isDisconnect && removeNetworksBySsid(networkSSID)) {
            WifiConfiguration config = null;
            // An empty password always builds an open configuration, whatever the security code;
            // password must not be null, since equals is called on it.
            if (password.equals("")) {
                config = createOpenConfiguration(networkSSID);
            } else {
                // Unknown security types leave config null, so nothing is connected
                switch (security) {
                    // Codes come from getSecurityType: 1 for WEP, 2 for PSK.
                    case 1:
                        config = createWepConfiguration(networkSSID, password);
                        break;
                    case 2:
                        config = createWpaConfiguration(networkSSID, password);
                        break;
                    // Code 3 (EAP) gets no configuration, so like code 0 with a non-empty password
                    // it makes enableConfiguration return false.
                    case 3:
                        break;
                }
            }
            connectResult = enableConfiguration(config);
        }
        return connectResult;
    }


    private WifiConfiguration createWepConfiguration(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // Android stores SSIDs and ASCII keys wrapped in double quotes; e.g. ssid Home becomes
        // "Home".
        config.SSID = '\"' + ssid + '\"';
        // Bit 0 of allowedKeyManagement is KeyMgmt.NONE, since WEP uses static keys, with both
        // open and shared-key authentication allowed below.
        config.allowedKeyManagement.set(0);
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        config.wepKeys[0] = '"' + password + '"';
        return config;
    }

    private WifiConfiguration createWpaConfiguration(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = '"' + ssid + '"';
        config.preSharedKey = '"' + password + '"';
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        return config;
    }

    private WifiConfiguration createOpenConfiguration(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = '"' + ssid + '"';
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return config;
    }
    public boolean removeNetwork(int network_id) {
        Logger2.log(WIFI_LOG_TAG, "removeNetwork " + network_id);
        boolean b = wifiManager.removeNetwork(network_id);
        // The configuration is saved whether or not the removal succeeded.
        wifiManager.saveConfiguration();
        return b;
    }
    public boolean removeCurrentNetwork() {
        boolean b = removeNetwork(getCurrentNetworkId());
        Logger2.log(WIFI_LOG_TAG, "removeCurrentNetwork " + b);
        return b;
    }

    /**
     * The result of disableNetwork is only logged; the method returns the result of the following
     * disconnect.
     */
    public boolean disableNetwork(int network_id) {
        Logger2.log(WIFI_LOG_TAG, "disableNetwork :" + wifiManager.disableNetwork(network_id));
        boolean isDisconnect = wifiManager.disconnect();
        Logger2.log(WIFI_LOG_TAG, "disconnectWifi:" + isDisconnect);
        return  isDisconnect;
    }
    public int getCurrentNetworkId() {
        return wifiManager.getConnectionInfo().getNetworkId();
    }

    /**
     * Returns true without doing anything when Wi-Fi is not CONNECTED.
     */
    public boolean disconnectCurrent() {
        boolean b = true;
        if (getWifiConnectState() == State.CONNECTED) {
            b = disableNetwork(getCurrentNetworkId());
        }
        return b;
    }

    /**
     * The results and saved list are read right after the scan request, so they hold the latest
     * data the manager has at that moment.
     */
    public boolean startScan() {
        boolean b = wifiManager.startScan();
        scanResults = wifiManager.getScanResults();
        configuredNetworks = wifiManager.getConfiguredNetworks();
        return b;
    }

    public List<ScanResult> getScanResults() {
        return scanResults;
    }

    public List<WifiConfiguration> getConfiguredNetworks() {
        return configuredNetworks;
    }

    /**
     * Checks for WEP, then PSK, then EAP in the capabilities string and takes the first match;
     * e.g. "[WPA2-PSK-CCMP][ESS]" gives 2, and a string with no match gives 0, which connectWifi
     * treats as open.
     */
    public int getSecurityType(ScanResult scanResult) {
        int security = 0;
        if (scanResult.capabilities.contains("WEP")) {
            security = 1;
        } else if (scanResult.capabilities.contains("PSK")) {
            security = 2;
        } else if (scanResult.capabilities.contains("EAP")) {
            security = 3;
        }
        Logger2.log(WIFI_LOG_TAG, "ScanResult SSID " + scanResult.SSID + "security " + security);
        return security;
    }

    public int getRssi2() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info.getRssi();
    }

    /**
     * calculateSignalLevel with 5 levels maps the RSSI to a value from 0 to 4, where a higher
     * value means a stronger signal.
     */
    public int getSignalLevel() {
        WifiInfo info = wifiManager.getConnectionInfo();
        int Rssi = info.getRssi();
        int Lev = WifiManager.calculateSignalLevel(Rssi, 5);
        Logger2.log(WIFI_LOG_TAG, "Lev = " + Lev);
        return Lev;
    }

    public boolean removeNetworksBySsid(String SSID) {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list == null) {
            return false;
        }
        boolean result = true;
        // Saved SSIDs are stored quoted, so the plain name is quoted before comparing. Removal
        // stops at the first failure, and an empty list returns true.
        String ssid = '"' + SSID + '"';
        for (WifiConfiguration info : list) {
            if (info.SSID.equals(ssid)) {
                result = removeNetwork(info.networkId);
                if (!result)
                    break;
            }
        }
        return result;
    }


    /**
     * Applies the same rules as removeNetworksBySsid to every saved network: false if the list is
     * null, and it stops at the first failed removal.
     */
    public boolean removeAllNetworks() {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list == null) {
            return false;
        }
        boolean result = true;
        for (WifiConfiguration info : list) {
            result = removeNetwork(info.networkId);
            if (!result)
                break;
        }
        return result;
    }

    public WifiInfo getConnectionInfo(){
        return wifiManager.getConnectionInfo();
    }

    public void logConfiguredNetworks() {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        for (int i = 0; i < list.size(); i++) {
            Logger2.log(WIFI_LOG_TAG, "netId:" + list.get(i).networkId);
            Logger2.log(WIFI_LOG_TAG, list.get(i).SSID);
        }
    }
}
