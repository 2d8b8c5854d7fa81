/*
 * Sends SMS text directly and MMS over the mobile MMS network. For an MMS, sendMms picks the MMSC
 * URL, proxy and APN from the SIM's IMSI. openMmsConnection then turns Wi-Fi off and asks
 * ConnectivityManager for the MMS network feature. When that must be brought up, it waits up to 30
 * seconds for a connectivity broadcast naming the chosen APN, then routes the proxy host over that
 * network. Only then is the message built and posted through MmsTransport, after which the
 * receiver and the network feature are released.
 */
package com.landicorp.mms;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.ConditionVariable;
import android.os.Parcelable;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.landicorp.log.Logger2;
import com.landicorp.util.SleepUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MmsSender {
	private static final int TIMEOUT_MS = 30 * 1000;
	private static final String SMS_SEND_ACTION_NAME = "SMS_SEND_ACTION";
	private static final String SMS_DELIVERED_ACTION_NAME = "SMS_DELIVERED_ACTION";
	private static final String LOG_TAG = "landi_tag_andcomlib_MMS";
	/**
	 * Public and mutable, so callers may replace these before sendMms; configureApn copies them on
	 * each call.
	 */
	public static String telecomMmscUrl = "http://mmsc.vnet.mobi";
	public static String telecomProxy = "10.0.0.200";
	public static String mobileMmscUrl = "http://mmsc.monternet.com";
	public static String mobileProxy = "10.0.0.172";
	public static String unicomMmscUrl = "http://mmsc.myuni.com.cn";
	public static String unicomProxy = "10.0.0.172";

	Context context;
	ConnectivityReceiver connectivityReceiver;
	ConnectivityManager connectivityManager;
	/**
	 * Opened by the receiver when the chosen APN connects and waited on in openMmsConnection. It
	 * is closed after each successful wait, so a later send waits afresh.
	 */
	ConditionVariable connectedSignal;

	String mmscUrl;
	String proxyHost;
	/**
	 * Set by configureApn and compared with each broadcast's extra info; null until an IMSI prefix
	 * has matched.
	 */
	String apn;

	class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Parcelable parcelable = intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				NetworkInfo networkInfo = (NetworkInfo) parcelable;
                String extraInfo = networkInfo.getExtraInfo();
				// TextUtils.equals treats two nulls as equal, so while apn is null, a network with
				// no extra info also matches.
				if (TextUtils.equals(extraInfo, apn)) {
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
						Logger2.debug(LOG_TAG, "NetworkInfo.State.CONNECTED");

						connectedSignal.open();
					} else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED)
					{
						Logger2.debug(LOG_TAG, "NetworkInfo.State.DISCONNECTED");

					}
				}
			}
		}
	}

	public MmsSender(Context context) {
		this.context = context;
		connectedSignal = new ConditionVariable();
		connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Sent and delivered results are reported as broadcasts with these two action names, using
	 * request code 0 and no flags.
	 */
	public void sendSms(String mobileNumber, String message) {
		SmsManager smsManager = SmsManager.getDefault();
		String sent = SMS_SEND_ACTION_NAME;
		Intent sentIntent = new Intent(sent);
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				sentIntent, 0);
		String delivered = SMS_DELIVERED_ACTION_NAME;
		Intent deliveredIntent = new Intent(delivered);
		PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0,
				deliveredIntent, 0);

		smsManager.sendTextMessage(mobileNumber, null, message, sentPI,
				deliverPI);
	}

	/**
	 * Returns true only when the MMS network came up and the MMSC answered HTTP 200. The receiver
	 * is unregistered whenever openMmsConnection registered one.
	 */
	public boolean sendMms(String phoneNumber, String filepath, String subject)
	{
		// Must run first, because it supplies the MMSC URL and proxy passed to the transport, the
		// APN the receiver matches, and the host routed in openMmsConnection.
		configureApn(context);
		MmsTransport mmsSendTransport = new MmsTransport();
		mmsSendTransport.setMmsCenter(mmscUrl);
		mmsSendTransport.setProxy(proxyHost);
		boolean sent = openMmsConnection();
		if (sent) {
			MmsMessageBuilder builder = new MmsMessageBuilder(
					context, phoneNumber,subject);
			builder.addAttachment(filepath);
			byte[] pdu = builder.encode();
			sent = mmsSendTransport.send(pdu);
		}
		// Runs whether or not sending succeeded; only the branch that waits for a broadcast
		// registers a receiver.
		if (connectivityReceiver != null) {
			context.unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
		// Released on every path, including when starting the feature failed.
		connectivityManager.stopUsingNetworkFeature(0,
				"enableMMS");
		return sent;
	}

	private  void configureApn(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String strImsi = telephonyManager.getSubscriberId();
		// With no IMSI or an unmatched prefix, the three fields keep their earlier values, null on
		// the first call, and sendMms then returns false.
		if (strImsi != null) {
            // choose MMSC, proxy and APN by the carrier code in the IMSI
			if (strImsi.startsWith("46000") || strImsi.startsWith("46002")) {
				Logger2.debug(LOG_TAG, "\u5f53\u524dSIM\u5361\uff1a\u79fb\u52a8\u7f51\u7edc");
				mmscUrl = mobileMmscUrl;
				proxyHost = mobileProxy;
				apn = "cmwap";
			} else if (strImsi.startsWith("46001")) {
				Logger2.debug(LOG_TAG, "\u5f53\u524dSIM\u5361\uff1a\u8054\u901a");
				mmscUrl = unicomMmscUrl;
				proxyHost = unicomProxy;
				apn = "3gwap";
			} else if (strImsi.startsWith("46003")) {
				Logger2.debug(LOG_TAG, "\u5f53\u524dSIM\u5361\uff1a\u7535\u4fe1");
				mmscUrl = telecomMmscUrl;
				proxyHost = telecomProxy;
				apn = "ctwap";
			}
		}
	}

	private static int resolveIpv4(String host) {
		int addr = -1;
		try {
			InetAddress address = InetAddress.getByName(host);
			byte[] rawAddr = address.getAddress();
			addr = (rawAddr[3] & 0xff) << 24 | (rawAddr[2] & 0xff) << 16
					| (rawAddr[1] & 0xff) << 8 | rawAddr[0] & 0xff;
		} catch (UnknownHostException e) {
		}
		return addr;
	}


	private boolean openMmsConnection() {
		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (manager.isWifiEnabled()) {
			// Wi-Fi stays disabled afterward; nothing here turns it back on.
			manager.setWifiEnabled(false); 
		}
        	 
		int result = connectivityManager.startUsingNetworkFeature(0,
				"enableMMS");
		Logger2.debug(LOG_TAG, "startUsingNetworkFeature = " + result);
		// A result of 0 counts as the network already being up; 1 leads to waiting for it; any
		// other value fails.
		switch (result)
		{
			case 0:
				// No route to the proxy is requested on this path.
				return true;
			case 1:
				SleepUtil.sleep(5000);
				// listen for connectivity changes
				connectivityReceiver = new ConnectivityReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				context.registerReceiver(connectivityReceiver, filter);
				// wait until the MMS APN is connected
				if (connectedSignal.block(TIMEOUT_MS)) {
					connectedSignal.close();
					// route traffic for the proxy over the MMS network
					boolean usedRouteToHost = connectivityManager.requestRouteToHost(
							ConnectivityManager.TYPE_MOBILE_MMS, resolveIpv4(proxyHost));
					Logger2.debug(LOG_TAG, "requestRouteToHost = " + usedRouteToHost);
					return usedRouteToHost;
				} else {
					return false;
				}
		}
		return false;
	}
}
