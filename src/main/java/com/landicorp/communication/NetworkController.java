/*
 * Switches the device between mobile data, Wi-Fi and Ethernet by turning every module off and then
 * enabling the one requested, and offers two IPv4 helpers. It builds one WifiHelper, MobileManager
 * and EthernetController per instance and drives them only through their enable setters.
 */
package com.landicorp.communication;

import android.content.Context;
import android.os.Build;

import com.landicorp.log.Logger2;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkController {
    WifiHelper wifi;
    MobileManager mobile;
    EthernetController ethernet;
    Context context;
    /**
     * Values accepted by openModule: 0 leaves everything off, 1 mobile data, 2 Wi-Fi, 3
     * setEthernetEnabled, 4 setEthernetConnected.
     */
    public static final int MODULE_TYPE_0 = 0;
    public static final int MODULE_TYPE_1 = 1;      //移动
    public static final int MODULE_TYPE_2 = 2;      //WIFI
    public static final int MODULE_TYPE_3 = 3;      //以太网
    public static final int MODULE_TYPE_4 = 4;      //以太网连接

    public NetworkController(Context paramContext) {
        this.context = paramContext;
        this.wifi = new WifiHelper(paramContext);                       //WifiHelper
        this.mobile = new MobileManager(paramContext);          //MobileManager
        this.ethernet = new EthernetController(paramContext);    //EthernetController
    }

    /**
     * Only the two named product builds touch Ethernet, turning off both the interface and the
     * connection before Wi-Fi. Each step runs only if the previous one succeeded, so the first
     * failure returns false and later modules keep their state. The mobile step can block for up
     * to 120000 ms while MobileManager polls.
     */
    private boolean disableAllModules() {
        boolean flag;
        if ((Build.PRODUCT.equals("imx53_w280")) || (Build.PRODUCT.equals("unimarsh_w280pv2_me2"))) {
            if ((!this.ethernet.setEthernetEnabled(false)) || (!this.ethernet.setEthernetConnected(false))) {
                flag = false;
            } else if (!this.wifi.setWifiEnabled(false)) {
                flag = false;
            } else {
                flag = this.mobile.setMobileDataEnabled(false);
            }
        } else if (!this.wifi.setWifiEnabled(false)) {
            flag = false;
        } else {
            flag = this.mobile.setMobileDataEnabled(false);
        }
        return flag;
    }

    /**
     * Nothing is enabled unless every module was turned off first. Type 0, or any value outside
     * 0–4, leaves all modules off and returns true.
     */
    public boolean openModule(int moduleType) {
        boolean flag1 = disableAllModules();
        boolean flag2 = flag1;

        if (!flag1) {     //通讯模块禁用失败，返回false
            flag2 = false;
        } else {
            switch (moduleType) {
                case MODULE_TYPE_0:
                    break;
                case MODULE_TYPE_1:
                    flag2 = this.mobile.setMobileDataEnabled(true);
                    break;
                case MODULE_TYPE_2:
                    flag2 = this.wifi.setWifiEnabled(true);
                    break;
                case MODULE_TYPE_3:
                    flag2 = this.ethernet.setEthernetEnabled(true);
                    break;
                case MODULE_TYPE_4:
                    flag2 = this.ethernet.setEthernetConnected(true);
                    break;
            }
        }
        return flag2;
    }

    //获取ip地址
    public String getLocalIpAddress() {
        // Returns the first non-loopback IPv4 address in interface enumeration order, or null when
        // none exists or the interfaces cannot be listed.
        String localIp = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            InetAddress address;
            InetAddress ip = null;
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumArr = intf.getInetAddresses(); enumArr.hasMoreElements(); ) {
                    address = enumArr.nextElement();
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address)) {
                        ip = address;
                        localIp = ip.getHostAddress();
                        return localIp;
                    }
                }
            }
        } catch (SocketException ex) {
            Logger2.error("here", ex.toString());
        }
        return localIp;
    }

    public boolean isValidIpv4(String ipStr) {
        boolean flag = false;
        int dot = ipStr.indexOf(46);

        int start = 0;
        int index = 0;
        for (; start <= ipStr.length(); index++) {
            if (dot == -1) {
                // With no dot left, the last part runs to the end of the string, and start then
                // becomes length + 1, which ends the loop.
                dot = ipStr.length();
            }
            try {
                int num = Integer.parseInt(ipStr.substring(start, dot));
                if (num > 255 || num < 0) {
                    return flag;
                }
                start = dot + 1;
                dot = ipStr.indexOf('.', start);
            } catch (NumberFormatException localNumberFormatException) {
                return flag;
            }
        }
        if (index == 4) {
            flag = true;
        }
        return flag;
    }
}
