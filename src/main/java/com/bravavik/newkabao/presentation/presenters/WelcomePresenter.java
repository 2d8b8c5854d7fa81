/*
 * Contract in which the presenter requests app config, an RSA route, update info and ad info, and
 * the view receives the ad path, version data, countdown text and a signal to proceed.
 */
package com.bravavik.newkabao.presentation.presenters;

import com.bravavik.newkabao.domain.model.VersionConfigBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface WelcomePresenter extends BasePresenter {
    interface View extends BaseView{
        void showADInfo(String adPath);
        void showUpdateInfo(VersionConfigBean data);
        void setImageEnable(String counttime);
        void doNext();
    }
    void getAppConfig();
    void getRsaRoute();
    void getUpdateInfo();
    void getADInfo();
}
