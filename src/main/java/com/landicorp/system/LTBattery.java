/*
 * Tracks battery state through a receiver for the battery-changed broadcast. Each broadcast
 * overwrites level, voltage, temperature, scale, status and health, maps status and health to
 * Chinese text, and logs them. The getters return only the last received values, so they stay zero
 * until register() has run and a broadcast has arrived. unregister() stops updates on the same
 * context.
 */
package com.landicorp.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.landicorp.log.Logger2;

/**
 * 获取Battery相关信息
 * */
public class LTBattery {
	
	private static final String logTag = "landi_tag_andcomlib_" + LTBattery.class.getSimpleName(); 
	
	Context context;
	/**
	 * Non-null exactly while registered, which makes repeated register or unregister calls do
	 * nothing.
	 */
	BatteryReceiver receiver = null;

	int level;
	int voltage;
	int temperature;
	int scale;
	int status;
	String statusText;
	int health;
	String healthText;
	
	public LTBattery(Context context){
		this.context = context;
	}

	public void register() {
		if (receiver == null) {
			receiver = new BatteryReceiver();
			IntentFilter filter = new IntentFilter();
			filter.setPriority(1000);
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// Battery-changed is a sticky broadcast, so the last one is delivered right after
			// registering and the fields fill in without waiting for a change.
			context.registerReceiver(receiver, filter);
		}
	}

	public void unregister() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public int getLevel() {
		return level;
	}

	public int getVoltage() {
		return voltage;
	}

	public int getTemperature() {
		return temperature;
	}

	public int getScale() {
		return scale;
	}
	
	/**
	 * 返回百分比 
	 * */
	public int getPercent(){
		// Integer percent with truncation, for example level 45 and scale 50 give 45*100/50 = 90.
		// A zero scale returns 0 instead of dividing.
		return scale == 0 ? 0 : (level * 100 / scale);
	}

	/**
	 * 监听BATTERY 变化的广播 
	 * 
	 * */
	public class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				level = intent.getIntExtra("level", 0);
				voltage = intent.getIntExtra("voltage", 0);
				temperature = intent.getIntExtra("temperature", 0);
				// Scale defaults to 100 when the extra is missing, so the level is then read
				// directly as a percentage.
				scale = intent.getIntExtra("scale", 100);
				status = intent.getIntExtra("status",
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				// A status or health value not listed keeps the previous text, which is null
				// before the first match.
				switch (status) {
				case BatteryManager.BATTERY_STATUS_CHARGING:
					statusText = "充电状态";
					break;
				case BatteryManager.BATTERY_STATUS_DISCHARGING:
					statusText = "放电状态";
					break;
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
					statusText = "未充电";
					break;
				case BatteryManager.BATTERY_STATUS_FULL:
					statusText = "充满电";
					break;
				case BatteryManager.BATTERY_STATUS_UNKNOWN:
					statusText = "未知道状态";
					break;
				default:
					break;
				}

				health = intent.getIntExtra("health",
						BatteryManager.BATTERY_HEALTH_UNKNOWN);
				switch (health) {
				case BatteryManager.BATTERY_HEALTH_DEAD:
					healthText = "电池没有电";
					break;
				case BatteryManager.BATTERY_HEALTH_GOOD:
					healthText = "状态良好";
					break;
				case BatteryManager.BATTERY_HEALTH_OVERHEAT:
					healthText = "电池过热";
					break;
				case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
					healthText = "电池电压过高";
					break;
				case BatteryManager.BATTERY_HEALTH_UNKNOWN:
					healthText = "未知错误";
					break;
				default:
					break;
				}
				
				Logger2.info(logTag, "batteryN:" + level);
				Logger2.info(logTag, "batteryV:" + voltage);
				Logger2.info(logTag, "batteryT:" + temperature);
				Logger2.info(logTag, "batteryS:" + scale);
				Logger2.info(logTag,"电池电量百分比:" + (level * 100 / scale)+"%");
				Logger2.info(logTag,"电池状态：" + statusText);
				Logger2.info(logTag,"电池健康状态：" + healthText);
			}

		}
	}

}
