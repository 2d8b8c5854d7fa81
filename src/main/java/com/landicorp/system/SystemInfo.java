/*
 * Static helpers that report device facts: Build constants, display size and density, cpu0
 * frequency limits from sysfs, CPU count, memory, and the Wi-Fi, kernel and Bluetooth identifiers.
 * The display helpers need an Activity context because they take the window manager from it. The
 * file readers catch their exceptions and return a fallback value. printSystemInfo chains most of
 * these into log lines.
 */
package com.landicorp.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.landicorp.log.Logger2;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 
 * 设备信息相关
 */
public class SystemInfo {

	private static final String logTag = "landi_tag_andcomlib_System";

	/** 获取系统SDK版本 */
	public static String getSdkVersion() {
		return Build.VERSION.SDK;
	}

	/** 获取产品名 */
	public static String getProduct() {
		return Build.PRODUCT;
	}

	/** 获取设备名 */
	public static String getDevice() {
		return Build.DEVICE;
	}

	/** 获取厂商 */
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/** 获取型号 */
	public static String getModel() {
		return Build.MODEL;
	}

	/** 获取系统发行版本号 */
	public static String getReleaseVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 获取BRAND */
	public static String getBrand() {
		return Build.BRAND;
	}

	/** 获取分辨率宽 */
	public static int getDisplayWidth(Context context) {
		return getDefaultDisplay2(context).getWidth();
	}

	/** 获取分辨率高 */
	public static int getDisplayHeight(Context context) {
		return getDefaultDisplay2(context).getHeight();
	}

	/** 获取屏幕宽度(px) */
	public static int getScreenWidth(Context context) {
		// getMetrics fills the passed object from the default display of the activity's window.
		DisplayMetrics dm = new DisplayMetrics();
		getDefaultDisplay2(context).getMetrics(dm);
		return dm.widthPixels;
	}

	/** 获取屏幕高度(px) */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		getDefaultDisplay2(context).getMetrics(dm);
		return dm.heightPixels;
	}

	/** 获取屏幕密度 */
	public static float getScreenDensity(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		getDefaultDisplay2(context).getMetrics(dm);
		return dm.density;
	}

	private static Display getDefaultDisplay2(Context context) {
		// The cast requires an Activity; any other Context throws ClassCastException.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		return windowManager.getDefaultDisplay();
	}

	/** 获取CPU ABI */
	public static String getCpuAbi() {
		return Build.CPU_ABI;
	}

	/** CPU 最大频率 */
	public static int getMaxCpuFreq() {

		// -1 stays the result when the file is missing or unreadable or its content is not a
		// number. Because every Exception is caught here, an empty file also yields -1.
		int freq = -1;

		BufferedReader bis = null;
		try {

			bis = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));

			// cpufreq sysfs values are in kHz.
			freq = Integer.parseInt(bis.readLine().trim());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return freq;
	}

	/** CPU 最小频率 */
	public static int getMinCpuFreq() {

		BufferedReader bis = null;
		int freq = -1;

		// Only file and I/O errors are caught here, so a non-numeric or empty file throws to the
		// caller.
		try {

			bis = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"));
			freq = Integer.parseInt(bis.readLine().trim());

		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return freq;
	}

	/** CPU 当前频率 */
	public static int getCurCpuFreq() {

		BufferedReader bis = null;
		// The current-frequency fallback is 0 rather than -1.
		int freq = 0;

		try {

			bis = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));

			freq = Integer.parseInt(bis.readLine().trim());

		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return freq;
	}

	/** 获取CPU 数量 */
	public static int getCpuCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** 获取总内存 */
	public static String getTotalMemory(Context context) {
		long initial_memory = 0;
		try {
			FileReader localFileReader = new FileReader("/proc/meminfo");
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			// The first line of /proc/meminfo is "MemTotal: <n> kB", and splitting on whitespace
			// puts the number at index 1. For example 2048000 kB * 1024 = 2097152000 bytes. The
			// 1024L forces long arithmetic so large values do not overflow int.
			initial_memory = Integer.valueOf(localBufferedReader.readLine()
					.split("\\s+")[1]).intValue() * 1024L;// 获取系统总内存,单位是KB,乘以1024转换为Byte
			localBufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After an IOException the total stays 0, and that value is formatted.
		return Formatter.formatFileSize(context, initial_memory);// Byte转换为KB或者MB,内存大小规格化
	}

	/** 获取当前可用内存 */
	public static String getAvailableMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, formatted into a readable size for the context.
		return Formatter.formatFileSize(context, mi.availMem);
	}

	/** 获取WIFI MAC地址 */
	public static String getWifiMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAddress = info.getMacAddress();
		return macAddress;
	}

	/** 获取kernel version */
	public static String getKernelVersion() {
		String kernelVersion = null;
		try {
			FileReader localFileReader = new FileReader("/proc/version");
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			// Only the first line is read, which holds the whole kernel version string.
			kernelVersion = localBufferedReader.readLine();
			Logger2.info(logTag, "version = " +
					kernelVersion);
			localBufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return kernelVersion;
	}

	/** 获取蓝牙地址 */
	public static String getBluetoothAddress() {
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		// A null default adapter means the device has no Bluetooth, so null is returned.
		if (btAdapter == null) {
			Logger2.info(logTag, "bluetooth is not support");
			return null;
		}
		String btAddress = btAdapter.getAddress();
		return btAddress;
	}

	/**
	 * 打印系统信息
	 */
	public static void printSystemInfo(Context context) {
		// The context must be an Activity, since screen metrics are read first.
		int screenWidth = getScreenWidth(context);
		int screenHeight = getScreenHeight(context);
		float screenDensity = getScreenDensity(context);
		Logger2.info(logTag, "sdkVersion:" + SystemInfo.getSdkVersion());
		Logger2.info(logTag, "device:" + SystemInfo.getDevice());
		Logger2.info(logTag, "model:" + SystemInfo.getModel());
		Logger2.info(logTag, "Density:" + getScreenDensity(context));
		// The diagonal in inches is pixel diagonal divided by 160*density, since density 1.0 means
		// 160 dpi. For example, 1080*1920 at density 3 gives sqrt(4852800) ≈ 2202.9, and 2202.9 /
		// 480 ≈ 4.59.
		Logger2.info(logTag, "pix:" + screenWidth + "*" + screenHeight + ";abc:" + Math.sqrt((screenWidth * screenWidth) + (screenHeight * screenHeight)) / (160 * screenDensity));
		Logger2.info(logTag, "maxCup:" + getMaxCpuFreq() + "; min:" + getMinCpuFreq() + ";current:" + getCurCpuFreq());
		Logger2.info(logTag, "CPU NUM :" + getCpuCount());
		Logger2.info(logTag, "memoryInfo:" + getTotalMemory(context) + "curMemory:" + getAvailableMemory(context));
	}
}
