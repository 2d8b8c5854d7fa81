/*
 * Holds one BluetoothCommParam that can be copied, printed, or loaded from and saved to an XML
 * file through a CommParamLoader2 keyed by the "bluetooth" tag. The param may be null; toString
 * then yields an empty string and saveParams returns false.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 通信配置参数类
 */
public class BluetoothCommConfig implements Cloneable {
	private static final String bluetoothTag = "bluetooth";
	// 存放所有Bluetooth通讯参数属性
	private CommParamLoader2<BluetoothCommParam> loader = new CommParamLoader2<BluetoothCommParam>(bluetoothTag);
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	// bluetooth参数类
	private BluetoothCommParam commParam = null;

	// 初始化设置：使用默认的参数设置
	public BluetoothCommConfig() {
		this.commParam = new BluetoothCommParam();// 默认初始化
	}

	// 初始化设置：参数通过设定参数对象设置
	public BluetoothCommConfig(BluetoothCommParam commParam) {
		// A null argument leaves commParam null, so later saves return false until a load
		// succeeds.
		if (commParam != null)
			this.commParam = commParam;
		else
			this.commParam = null;
	}

	// 初始化设置：参数从其它通信配置对象获取
	public BluetoothCommConfig(BluetoothCommConfig config) {
		// Shares the other config's param object instead of cloning it, so changes made through
		// either config are seen by both; use copy for an independent one.
		if (config.commParam != null)
			this.commParam = config.commParam;
		else
			this.commParam = null;
	}
	
	public BluetoothCommParam getCommParam() {
		return this.commParam;
	}
	
	// 参数打印
	@Override
	public synchronized String toString() {
		String bluetoothConfig = "";
		// 参数显示
		if (this.commParam != null)
			bluetoothConfig += this.commParam.toString();
		return bluetoothConfig;
	}

	// 复制传递参数对象
	public synchronized BluetoothCommConfig copy() {
		BluetoothCommConfig config = null;
		try {
			config = (BluetoothCommConfig) super.clone();
			// 复制commParam
			if (this.commParam != null)
				config.commParam = this.commParam.clone();
			else
				config.commParam = null;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			config = null;
		}
		return config;
	}

	// 读取配置参数文件
	public synchronized boolean loadParams(String fileName) {
		// A failed load returns null and so replaces any earlier param with null until the next
		// successful load.
		this.commParam = this.loader.loadFromFile(fileName);
		if (this.commParam != null)
			return true;
		else {
			return false;
		}
	}

	// 保存配置参数文件
	public synchronized boolean saveParams(String fileName) {
		if (this.commParam == null) {
			return false;
		}
		// 保存参数文件
		return this.loader.saveToFile(fileName, this.commParam);
	}

}
