/*
 * Callbacks through which a card-reader controller reports Bluetooth scanning and connection, card
 * events, amounts, card and PIN data, device info, errors and timeouts.
 */
package com.zenrebex.anf01.lib.inter;

import com.zenrebex.anf01.lib.bluetooth4.AfBleDevice;

import java.util.List;
import java.util.Map;

public interface AFSwiperControllerListener {
	
	/**
	 * 请求刷新蓝牙列表
	 */
	void onDeviceListRefresh(List<AfBleDevice> devices);

	/**
	 * Paired with onDeviceScanStopped to bracket a scan.
	 */
	void onDeviceScanning();

	void onDeviceScanStopped();

	void onDeviceConnected();

	void onDeviceDisconnected();

	void onDeviceConnectedFailed();

	/**
	 * 等待刷卡
	 */
	void onWaitingForCardSwipe();

	/**
	 * 取消刷卡
	 */
	void onCancleSwiper();

	/**
	 * 检测到IC卡插卡
	 */
	void onDetectedCard();

	/**
	 * 需要插卡
	 */
	void onNeedInsertICCard();

	/**
	 * 返回金额
	 */
	void onReturnMoney(String money);

	/**
	 * 交易错误
	 *
	 * @param error
	 */
	void onError(int error);

	/**
	 * Card, PIN block and device info results each arrive as string-to-string maps.
	 */
	void onReturnCardInfo(Map<String, String> cardInfo);

	void onReturnPinBlock( Map<String, String> pinBlock);

	void onPressCancleKey();

	void onReturnDeviceInfo(Map<String, String> infoData);

	void onTimeout();
	void onWaitingForDevice();
}
