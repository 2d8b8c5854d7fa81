/*
 * Extends the EMV controller listener with callbacks for magnetic-stripe swipes, a cancelled
 * card-reader open and a finished Qpboc read, so one object can receive every outcome of a card
 * read.
 */
package com.bravavik.newkabao.domain.zmMachineApi.machineService.newLand;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.swiper.SwipResult;

public interface TransferListener extends EmvControllerListener {
    /**
     * 磁条卡刷卡处理
     *
     * @param swipResult 刷卡结果
     */
    void onSwipMagneticCard(SwipResult swipResult);

    /**
     * 打开读卡器取消处理
     *
     */
    void onOpenCardreaderCanceled();

    /**
     * 闪付交易处理
     *
     * @param emvTransInfo emv交易信息
     */
    void onQpbocFinished(EmvTransInfo emvTransInfo);
}
