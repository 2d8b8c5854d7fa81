/*
 * Wraps the EthernetManager, PppoeManager and ConnectivityManager system services so callers can
 * switch wired Ethernet and PPPoE on and off, choose static or DHCP addressing, dial and hang up
 * PPPoE, and read link state. The only shared state is the Context given to the constructor, and
 * every manager is fetched from it again on each call. The setXxxEnabled and
 * waitForXxxConnectState methods block the calling thread, polling every 100 ms for up to
 * TIMEOUT_MS. The connect methods only start the action and return, leaving the waiting to a wait
 * method.
 */
package com.landicorp.andcomlib.ethernet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.EthernetManager;
import android.net.NetworkInfo;
import android.net.PppoeManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

/** lib(Ethernet) <br>
	<b>version 1.1.2.20140414</b>
	<br>
 */ 
public class EthernetLib {
	Context context;
	/**
	 * 未知状态
	 */
	public static final int STATE_UNKNOWN = 0;
	/**
	 * 禁用
	 */
	public static final int STATE_DISABLED = 1;
	/** 
	 * 正在连接
	 */
	public static final int STATE_CONNECTING = 2;
	/**
	 * 连接成功
	 */
	public static final int STATE_CONNECTED = 3;
	/**
	 * 失败
	 */
	public static final int STATE_FAILED = 4;
	
	private static final String VERSION = "1.1.2.20140414";
	private static final String LOG_TAG = "landi_tag_andcomlib_EthernetLib";

	/**
	 * This is the upper bound on each polling loop, 120000 ms; at 100 ms per sleep that allows
	 * about 1200 state checks.
	 */
	private static final int TIMEOUT_MS = 120 * 1000;
	
	// ConnectivityManager 网络类型
	private static final int ETHERNET_NETWORK_TYPE =
	(Build.VERSION.SDK_INT == 10) ? 9 : ConnectivityManager.TYPE_ETHERNET;  

	/**
	 * Fixed once at class load from the running SDK level: 10 when SDK_INT is 10 and 15 otherwise.
	 * getPppoeConnectState passes this value to getNetworkInfo.
	 */
	private static final int PPPOE_NETWORK_TYPE =
	((Build.VERSION.SDK_INT != 10) ? 15 : 10);
	
	public EthernetLib(Context context) {
		this.context = context;
		Log.i(LOG_TAG, "eth lib version:" + VERSION);
	}
	public static String getVersion(){
		return VERSION;
	}
	private EthernetManager getEthernetManager(){
		return (EthernetManager)context.getSystemService("ethernet");
	}
	private PppoeManager getPppoeManager(){
		return (PppoeManager)context.getSystemService("pppoe");
	}
	
	public boolean isEthernetEnabled2(){
		return this.getEthernetManager().isEthernetEnabled();
	}
	/**
	 * Calls the manager only when its current flag differs from enable. It then waits until
	 * getEthernetState reports STATE_CONNECTED (3) when enabling, or STATE_DISABLED (1) when
	 * disabling, or until TIMEOUT_MS passes. The result is that of the set call alone, so a wait
	 * that times out still returns true. For example, enabling when Ethernet is already enabled
	 * skips the call, keeps ret true and still waits for state 3.
	 */
	public boolean setEthernetEnabled(boolean enable){
		EthernetManager manager = this.getEthernetManager();
				
		boolean ret = true;
		
		if( manager.isEthernetEnabled() != enable ){
			ret = manager.setEthernetEnabled( enable );
		}

		if (ret) {
		    long t = System.currentTimeMillis();
		    // The manager's raw int state is compared directly with this class's STATE_ constants,
		    // so both must use the same numbering.
		    while (System.currentTimeMillis() - t < TIMEOUT_MS) {
				int state = manager.getEthernetState();
				if (enable) {
					if (state == STATE_CONNECTED) {
						break;
					} else {
						sleep(100);
					}
				} else {
					if (state != STATE_DISABLED) {
						sleep(100);
					} else {
						break;
					}
				}
			}
		}
		
		Log.i(LOG_TAG, "set eth " + (enable ? "Enable:" : "Disable:") + ret);
		return ret;
	}
	
	public int getEthernetState2(){
		EthernetManager m=this.getEthernetManager();
		int r = m.getEthernetState();
		Log.i(LOG_TAG, "getEthernetState = " + r);
		return r;
	}
	/**
	 * Polls getEthConnectState every 100 ms, which logs on each poll. Because the bound is
	 * inclusive, it checks once more at exactly TIMEOUT_MS. It returns true on the first match,
	 * and false with a warning after about two minutes.
	 */
	public boolean waitForEthConnectState(NetworkInfo.State state) {
		boolean ret = false;
		long t = System.currentTimeMillis();
		while (System.currentTimeMillis() - t <= (TIMEOUT_MS)) {
			if (getEthConnectState() == state) {
				ret = true;
				break;
			}
			sleep(100);
		}
		if( !ret ){
			Log.w(LOG_TAG, "judgeEthConnectState timeout");
		}
		return ret;
	}
	public boolean isPppoeEnabled2(){
		return this.getPppoeManager().isPppoeEnabled();
	}
	/**
	 * Follows the same change-then-wait flow as setEthernetEnabled, using getPppoeState. A flag
	 * that already matches counts as success.
	 */
	public boolean setPppoeEnabled(boolean enable){
		PppoeManager manager = this.getPppoeManager();
		
		boolean ret = false;
		
		if( manager.isPppoeEnabled() != enable ){
			ret = manager.setPppoeEnabled( enable );
		}else{
			ret = true;
		}

		if (ret) {
		    long t = System.currentTimeMillis();
		    while (System.currentTimeMillis() - t < TIMEOUT_MS) {
				int state = manager.getPppoeState();
				if (enable) {
					if (state == STATE_CONNECTED) {
						break;
					} else {
						sleep(100);
					}
				} else {
					if (state != STATE_DISABLED) {
						sleep(100);
					} else {
						break;
					}
				}
			}
		}
		
		Log.i(LOG_TAG, "set pppoe " + (enable ? "Enable:" : "Disable:") + ret);
		return ret;
	}
	/**
	 * Prints and swallows InterruptedException. Since the throw clears the thread's interrupted
	 * status, an interrupt only cuts one 100 ms nap short and the calling loop keeps polling.
	 */
	private void sleep(long ms) {
		try {Thread.sleep(ms);} catch (InterruptedException e) {e.printStackTrace();}
	}
	public NetworkInfo.State getEthConnectState() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ETHERNET_NETWORK_TYPE);
		NetworkInfo.State state = ni.getState();
		Log.i(LOG_TAG, "getEthConnectState:" + state + " ; ordinal:" + state.ordinal());
		return state;
	}

	
	//###########################################################################
	// API LIB + 
	
	/**
	 * 模拟静态ip 的配置
	 */
	public boolean ethStaticIpConnect2(String ip, String mask,
			String gate, String dns1, String dns2) {
		// Writes the address, mask, gateway and both DNS servers to system settings, with the
		// static flag set to 1, before enabling. It calls the manager directly, so unlike
		// setEthernetEnabled it neither skips an already enabled link nor waits for a connection.
		EthernetManager manager = this.getEthernetManager();
		Settings.System.putInt(context.getContentResolver(), "ethernet_use_static_ip", 1);
		Settings.System.putString(context.getContentResolver(), "ethernet_static_ip", ip);
		Settings.System.putString(context.getContentResolver(), "ethernet_static_netmask", mask);
		Settings.System.putString(context.getContentResolver(), "ethernet_static_gateway", gate);
		Settings.System.putString(context.getContentResolver(), "ethernet_static_dns1", dns1);
		Settings.System.putString(context.getContentResolver(), "ethernet_static_dns2", dns2);
		boolean result = manager.setEthernetEnabled(true);
		Log.i(LOG_TAG, "ethStaticIpConnect(): " + result);
		return result;
	}
	/** 
	 * DHCP方式连接
	 */
	public boolean ethDhcpConnect2() {
		boolean ret = false;
		EthernetManager manager = this.getEthernetManager();
		
		Settings.System.putInt(context.getContentResolver(), "ethernet_use_static_ip", 0);
		ret = manager.setEthernetEnabled(true);
		
		Log.i(LOG_TAG, "ethDhcpConnect(): " + ret);
		return ret;
	}
	
	/** 
	 * 断开以太网
	 * @return true 断开成功; false 断开失败
	 */
	public boolean disconnectEth() {
		EthernetManager manager = this.getEthernetManager();
		boolean result = true;
		// Calls disconnect only when the link reports CONNECTED. Any other state, CONNECTING
		// included, returns true without touching the manager.
		if (this.getEthConnectState() == NetworkInfo.State.CONNECTED) {
			result = manager.disconnect();
		}
		Log.i(LOG_TAG, "disconnectEth = " + result);
		return result;
	}
	
	/**
	 * pppoe拨号
	 */
	public boolean pppoeConnect2(String pppoeName, String pppoePassword) {
		boolean result = true;
		PppoeManager manager = this.getPppoeManager();

		// Dials only if the account is stored successfully; otherwise false is returned and
		// setPppoeEnabled is never called. Either way the method returns at once without waiting
		// for the link.
		result = manager.setPppoeAccount(pppoeName, pppoePassword);
		if (result == true) {
			result = manager.setPppoeEnabled(true);
		} else {
			Log.i(LOG_TAG, "setPppoeAccount(pppoeName, pppoePassword) err");
		} 
		
		Log.i(LOG_TAG, "pppoeConnect(): " + result);
		return result;
	}
	
	public NetworkInfo.State getPppoeConnectState() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(PPPOE_NETWORK_TYPE);
		NetworkInfo.State state = ni.getState();
		return state;
	}
	
	/**
	 * Uses the same 100 ms polling and inclusive TIMEOUT_MS bound as waitForEthConnectState, but a
	 * timeout returns false without logging.
	 */
	public boolean waitForPppoeConnectState(NetworkInfo.State state) {
		boolean ret = false;
		long t = System.currentTimeMillis();
		while (System.currentTimeMillis() - t <= (TIMEOUT_MS)) {
			if (this.getPppoeConnectState() == state) {
				ret = true;
				break;
			}
			sleep(100);
		}
		return ret;
	}
	
	/** 
	 * pppoe断开
	 * @return true 断开成功; false 断开失败
	 */
	public boolean disconnectPppoe() {
		boolean result = true;
		PppoeManager manager = this.getPppoeManager();
		if (this.getPppoeConnectState() == NetworkInfo.State.CONNECTED) {
			result = manager.disconnect();
		}
		Log.i(LOG_TAG, "disconnectPppoe = " + result);
		
		return result;
	}
	
	//###########################################################################
	// API LIB -
	
	
	//###########################################################################
	// EthernetManager + 
	public int getEthernetIfaceState2() {
		// From here on, each 2-suffixed method forwards straight to its manager and returns the
		// result unchanged, with no waiting, state check or logging.
		return getEthernetManager().getEthernetIfaceState();
	}
	public int getEthernetCarrierState2() {
		return getEthernetManager().getEthernetCarrierState();
	}
	public String getEthernetIfaceName2() {
		return getEthernetManager().getEthernetIfaceName();
	}
	public String getEthernetHwaddr2(String name) {
		return getEthernetManager().getEthernetHwaddr(name);
	}
	public DhcpInfo getDhcpInfo2() {
		return getEthernetManager().getDhcpInfo();
	}
	//EthernetManager -


	//###########################################################################
	// PppoeManager +
	public boolean setupPppoe2(String phy_iface,
			String service, String mtu, String mru,
			String auth) {
		return getPppoeManager().setupPppoe(phy_iface, service, mtu, mru, auth);
	}
	public boolean startPppoe2() {
		return getPppoeManager().startPppoe();
	}
	public boolean stopPppoe2() {
		return getPppoeManager().stopPppoe();
	}
	public String getPppoePhyIface2() {
		return getPppoeManager().getPppoePhyIface();
	}

	//PppoeManager -
}
