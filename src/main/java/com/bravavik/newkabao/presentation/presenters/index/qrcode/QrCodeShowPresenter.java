/*
 * Requests a QR code for an amount through one of two methods, and passes the resulting
 * QrCodeInfoBean to the view's showQrCode.
 */
package com.bravavik.newkabao.presentation.presenters.index.qrcode;

import com.bravavik.newkabao.domain.model.index.tran.QrCodeInfoBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface QrCodeShowPresenter extends BasePresenter {

    void getAliQrCode(String amt);

    void getWeChatQrCode(String amt);

    interface View extends BaseView {

        void showQrCode(QrCodeInfoBean qrCodeInfoBean);

    }
}
