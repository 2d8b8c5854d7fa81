package com.bravavik.newkabao.presentation.presenters.login;

import com.bravavik.newkabao.domain.model.login.LoginBrandBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

import java.util.ArrayList;

/**
 * Presenter for login by merchant or branch code.
 */
public interface LoginPresenter extends BasePresenter {

    /**
     * 获取LOGO图片
     */
    void getLogoImg();

    /**
     * 输入商户号后用户名和密码自动填充
     * @param type          机构名称或者商户号
     * @param brandType     1：商户号登录，2：分公司登录
     */
    void getMechanism(String type, String brandType);

    /**
     * 登录操作
     * @param brandCode 商户号
     * @param userName  用户名
     * @param password  密码
     */
    void loginByBrand(String brandCode, String userName, String password);

    /**
     * Callbacks for the login screen.
     */
    interface View extends BaseView {

        /**
         * 跳转到首页
         */
        void showIndexActivity();

        /**
         * 显示分公司信息
         * @param model     显示分公司信息
         */
        void showMechanism(ArrayList<LoginBrandBean> model);

        /**
         * 显示LOGO图标
         * @param logoImgUrl    LOGO图片地址
         */
        void showLogoImg(String logoImgUrl);

    }
}
