/*
 * Central static router for the app's screens: each public method builds an explicit Intent for
 * one target activity, attaches the extras that screen reads by key, and starts it from the
 * calling activity. The three tab methods are the exception: they swap fragments inside the
 * current activity instead of starting anything. The class keeps no state of its own; its only
 * outside inputs are the session token read by showIndexActivity and the fragment manager of the
 * activity handed to the tab methods. Extras are keyed by plain string literals such as "amount",
 * "mainCard" and "doWhat", so renaming a key here means renaming it in the receiving activity too.
 * Some methods pass amounts through StringFormatUtil.showFormatAmount before storing them and
 * others store them unchanged, and three methods start for a result, so their callers must handle
 * the matching request code.
 */
package com.bravavik.newkabao.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.model.index.news.NewsSystemCellBean;
import com.bravavik.newkabao.domain.model.index.news.NewsTransCellBean;
import com.bravavik.newkabao.domain.model.index.tran.SwipeTransReturnModel;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.mine.machine.MachineShopBean;
import com.bravavik.newkabao.domain.model.user.FeeBean;
import com.bravavik.newkabao.domain.model.user.UserAddressBean;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.ui.HomeNavigationActivity;
import com.bravavik.newkabao.view.ui.auth.AuthIndexActivity;
import com.bravavik.newkabao.view.ui.auth.AuthInfoActivity;
import com.bravavik.newkabao.view.ui.index.IndexFragment;
import com.bravavik.newkabao.view.ui.index.news.NewsIndexActivity;
import com.bravavik.newkabao.view.ui.index.news.NewsInfoActivity;
import com.bravavik.newkabao.view.ui.index.nfc.NfcIndexActivity;
import com.bravavik.newkabao.view.ui.index.nocard.NoCardConfirmActivity;
import com.bravavik.newkabao.view.ui.index.nocard.NoCardIndexActivity;
import com.bravavik.newkabao.view.ui.index.nocard.PayNoCardSuc;
import com.bravavik.newkabao.view.ui.index.qrcode.QrCodeActivity;
import com.bravavik.newkabao.view.ui.index.qrcode.QrCodeInfoActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SignActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SignImgActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SwipeBtConnectActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SwipeBusinessActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SwipeIndexActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SwipePaySucActivity;
import com.bravavik.newkabao.view.ui.login.LoginActivity;
import com.bravavik.newkabao.view.ui.login.LoginIndexActivity;
import com.bravavik.newkabao.view.ui.login.LoginPwdRetrieveFirstActivity;
import com.bravavik.newkabao.view.ui.login.LoginPwdRetrieveSecondActivity;
import com.bravavik.newkabao.view.ui.login.RegisterFirstActivity;
import com.bravavik.newkabao.view.ui.login.RegisterSecondActivity;
import com.bravavik.newkabao.view.ui.mine.MineFragment;
import com.bravavik.newkabao.view.ui.mine.TransRecordActivity;
import com.bravavik.newkabao.view.ui.mine.assets.AssetsWithdrawActivity;
import com.bravavik.newkabao.view.ui.mine.assets.MyAssetsActivity;
import com.bravavik.newkabao.view.ui.mine.card.CardListActivity;
import com.bravavik.newkabao.view.ui.mine.card.CreditCardAddActivity;
import com.bravavik.newkabao.view.ui.mine.card.DebitCardAddActivity;
import com.bravavik.newkabao.view.ui.mine.machine.MachineBindConfirmActivity;
import com.bravavik.newkabao.view.ui.mine.machine.MachineManageActivity;
import com.bravavik.newkabao.view.ui.mine.machine.MachineShopActivity;
import com.bravavik.newkabao.view.ui.mine.machine.MachineShopAddressActivity;
import com.bravavik.newkabao.view.ui.mine.machine.MachineShopInfoActivity;
import com.bravavik.newkabao.view.ui.mine.machine.MachineShopRecordActivity;
import com.bravavik.newkabao.view.ui.mine.machine.MachineShopSuccessActivity;
import com.bravavik.newkabao.view.ui.mine.profit.MyProfitActivity;
import com.bravavik.newkabao.view.ui.mine.profit.ProfitDetailActivity;
import com.bravavik.newkabao.view.ui.mine.profit.ProfitInfoListActivity;
import com.bravavik.newkabao.view.ui.mine.profit.ProfitWithdrawActivity;
import com.bravavik.newkabao.view.ui.mine.setting.AboutUsActivity;
import com.bravavik.newkabao.view.ui.mine.setting.HelpCenterActivity;
import com.bravavik.newkabao.view.ui.mine.setting.SettingActivity;
import com.bravavik.newkabao.view.ui.mine.setting.loginpwd.SettingLoginPwdChangeFirstActivity;
import com.bravavik.newkabao.view.ui.mine.setting.loginpwd.SettingLoginPwdChangeSecondActivity;
import com.bravavik.newkabao.view.ui.mine.setting.loginpwd.SettingLoginPwdIndexActivity;
import com.bravavik.newkabao.view.ui.mine.setting.loginpwd.SettingLoginPwdRetrieveFirstActivity;
import com.bravavik.newkabao.view.ui.mine.setting.loginpwd.SettingLoginPwdRetrieveSecondActivity;
import com.bravavik.newkabao.view.ui.mine.setting.paypwd.SettingPayPwdChangeFirstActivity;
import com.bravavik.newkabao.view.ui.mine.setting.paypwd.SettingPayPwdChangeSecondActivity;
import com.bravavik.newkabao.view.ui.mine.setting.paypwd.SettingPayPwdIndexActivity;
import com.bravavik.newkabao.view.ui.mine.setting.paypwd.SettingPayPwdRetrieveFirstActivity;
import com.bravavik.newkabao.view.ui.mine.setting.paypwd.SettingPayPwdRetrieveSecondActivity;
import com.bravavik.newkabao.view.ui.promotion.PromotionFragment;
import com.bravavik.newkabao.view.ui.promotion.PromotionOpenAccountActivity;
import com.bravavik.newkabao.view.ui.promotion.PromotionQrCodeActivity;
import com.bravavik.newkabao.view.ui.promotion.PromotionShareActivity;
import com.bravavik.newkabao.view.ui.taxi.AddChooseActivity;
import com.bravavik.newkabao.view.ui.taxi.BaiduMapActivity;
import com.bravavik.newkabao.view.ui.web.AgentWebActivity;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

import org.apache.commons.lang.StringUtils;

/**
 * Every member is static and there are no fields, so callers use the class without an instance.
 * All methods except showLoginIndexActivity take an ActivityBase, which doShowTran also uses for
 * its support fragment manager.
 */
public class Navigation {

    /**
     * 展示主页面
     *
     * @param activity Activity
     */
    public static void showIndexActivity(ActivityBase activity) {
        // StringUtils.isEmpty is true for both null and "", so a missing token and a blank token
        // both route to the login index. Any non-empty token opens the home screen; nothing here
        // checks the token beyond its being non-empty.
        if (StringUtils.isEmpty(Session.getToken())) {
            showLoginIndexActivity(activity);
        } else {
            // Only this branch goes through the cleanup step in showHomeIndexActivity; the login
            // branch leaves the existing activities in place.
            showHomeIndexActivity(activity);
        }
    }

    /**
     * 展示登录界面
     *
     * @param activity Activity
     */
    public static void showLoginActivity(ActivityBase activity) {
        // The intent carries no extras, and startActivity does not finish the caller, so pressing
        // Back returns to the screen that opened the login page.
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Opens the in-app web page for the given address; unlike most methods here, the value travels
     * inside a separate Bundle rather than a direct putExtra.
     */
    public static void showWebActivity(ActivityBase activity, String url) {
        Intent intent = new Intent(activity, AgentWebActivity.class);
        Bundle bundle = new Bundle();
        // putExtras merges the bundle's entries into the intent, so the web screen finds the value
        // under "url" whether it reads getStringExtra or getExtras; a null url is stored as a null
        // value rather than left out.
        bundle.putString("url", url);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 展示主页面
     *
     * @param activity Activity
     */
    public static void showHomeIndexActivity(ActivityBase activity) {
        // The home activity hosts the fragment container that the tab methods below fill.
        Intent intent = new Intent(activity, HomeNavigationActivity.class);
        activity.startActivity(intent);
        // The start request is issued first and the cleanup runs after it, so the home activity is
        // already being launched when the helper runs; keep this order if either call changes.
        ActivityManagerUtil.finishAllWithOutHome();
    }


    /**
     * 切换TAB
     *
     * @param activity ActivityBase
     * @param tag      TabTag
     */
    private static void doShowTran(ActivityBase activity, String tag) {
        // Shows the tab fragment whose tag is given, creating it on first use, and keeps earlier
        // tabs alive but hidden rather than replacing them. If the activity has no fragment
        // manager, the method does nothing.
        FragmentManager fragmentManage = activity
                .getSupportFragmentManager();
        if (fragmentManage != null) {
            FragmentTransaction transaction = fragmentManage
                    .beginTransaction();
            // The support library's getFragments can return null when nothing has been added yet,
            // so the hide loop is skipped in that case.
            if (fragmentManage.getFragments() != null) {
                for (Fragment frg : fragmentManage.getFragments()) {
                    // Every fragment is hidden, including the one about to be shown. This is
                    // harmless because the later show in the same transaction wins, and it means
                    // the method never has to track which tab was visible before.
                    transaction.hide(frg);
                }
            }
            // Fragments are found by the same string tag they were added with. For example, the
            // second call with "103" finds the MineFragment added by the first call instead of
            // building a new one.
            Fragment tfFragment = fragmentManage.findFragmentByTag(tag);

            if (tfFragment == null) {
                // Only "101", "102" and "103" create a fragment: index, promotion and mine, in
                // that order. The three public tab methods below are the only callers in this
                // class and pass exactly these tags.
                if ("101".equalsIgnoreCase(tag)) {
                    tfFragment = new IndexFragment();
                } else if ("102".equalsIgnoreCase(tag)) {
                    tfFragment = new PromotionFragment();
                } else if ("103".equalsIgnoreCase(tag)) {
                    tfFragment = new MineFragment();
                }

                // Adding with the tag is what makes the findFragmentByTag lookup above succeed on
                // later switches. Trace of switching 101 to 103 for the first time: the index
                // fragment is hidden, no "103" is found, and a new MineFragment is added to
                // R.id.fragmentContainer under "103".
                transaction.add(R.id.fragmentContainer, tfFragment,
                        tag);
            } else {
                // A fragment that already exists is only shown again, so its view and fields
                // survive tab switches instead of being rebuilt.
                transaction.show(tfFragment);
            }
            // commitAllowingStateLoss lets the switch commit even after the activity has saved its
            // state, where a plain commit would throw; the trade-off is that such a late switch
            // may be lost if the activity is later restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 切换到刷卡,二维码，nfc, 页面
     *
     * @param activity
     */
    public static void showHomeIndexTab(ActivityBase activity) {
        // Tag "101" maps to IndexFragment in doShowTran.
        doShowTran(activity, "101");
    }

    /**
     * 切换到推广页面
     *
     * @param activity
     */
    public static void showHomeShareTab(ActivityBase activity) {
        // Tag "102" maps to PromotionFragment.
        doShowTran(activity, "102");
    }

    /**
     * 切换到个人中心页面
     *
     * @param activity
     */
    public static void showHomeMineTab(ActivityBase activity) {
        // Tag "103" maps to MineFragment.
        doShowTran(activity, "103");
    }


    /**
     * 进入我的资产页面
     *
     * @param activityBase
     */
    public static void showMyAssetsActivity(ActivityBase activityBase, String amount) {
        // The amount is stored as received, without showFormatAmount, so the assets screen gets
        // whatever text the caller formatted.
        Intent intent = new Intent(activityBase, MyAssetsActivity.class);
        intent.putExtra("amount", amount);
        activityBase.startActivity(intent);
    }

    /**
     * 提现页面
     *
     * @param activityBase
     */
    public static void showAssetsWithdrawActivity(ActivityBase activityBase, String amount) {
        // As in the assets page, "amount" is passed unformatted.
        Intent intent = new Intent(activityBase, AssetsWithdrawActivity.class);
        intent.putExtra("amount", amount);
        activityBase.startActivity(intent);
    }

    /**
     * 我的分润
     *
     * @param activityBase
     */
    public static void showMyProfitActivity(ActivityBase activityBase) {
        // Starts the profit screen with no extras.
        Intent intent = new Intent(activityBase, MyProfitActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * Opens the profit withdrawal screen; like the assets withdrawal, the amount travels
     * unformatted under "amount".
     */
    public static void showProfitWithdrawActivity(ActivityBase activityBase, String amount) {
        Intent intent = new Intent(activityBase, ProfitWithdrawActivity.class);
        intent.putExtra("amount", amount);
        activityBase.startActivity(intent);
    }

    /**
     * 刷卡支付首页
     *
     * @param activityBase
     */
    public static void showSwipeIndexActivity(ActivityBase activityBase) {
        // With no "amount" extra, the swipe screen falls back to its own starting state; the
        // overload below is the one that pre-fills an amount.
        Intent intent = new Intent(activityBase, SwipeIndexActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 刷卡支付首页
     *
     * @param amount
     */
    public static void showSwipeIndexActivity(ActivityBase activityBase, String amount) {
        Intent intent = new Intent(activityBase, SwipeIndexActivity.class);
        // The amount is formatted before storing, so the swipe screen receives display-ready text
        // under the same key the no-amount overload leaves empty.
        intent.putExtra("amount", StringFormatUtil.showFormatAmount(amount));
        activityBase.startActivity(intent);
    }

    /**
     * 展示pos机连接页面
     *
     * @param activityBase
     * @param amount
     */
    public static void showMachineConnectActivity(ActivityBase activityBase, String amount, String factAmount, String payType, String dValue, CardBean payCard) {
        // Opens the Bluetooth connect screen for a payment. Only "amount" is formatted;
        // "factAmount", "payType" and "dValue" go through exactly as given.
        Intent intent = new Intent(activityBase, SwipeBtConnectActivity.class);
        intent.putExtra("amount", StringFormatUtil.showFormatAmount(amount));
        intent.putExtra("factAmount", factAmount);
        intent.putExtra("payType", payType);
        intent.putExtra("dValue", dValue);
        // payCard is added only when present, so the connect screen can tell a missing card by the
        // absent key rather than by a stored null.
        if (payCard != null) {
            intent.putExtra("payCard", payCard);
        }
        activityBase.startActivity(intent);
    }

    /**
     * 刷卡支付收款界面
     *
     * @param activityBase
     */
    public static void showSwipeBusinessActivity(ActivityBase activityBase) {
        // Plain launch with no extras.
        Intent intent = new Intent(activityBase, SwipeBusinessActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 二维码首页
     *
     * @param activityBase
     */
    public static void showQrCodeIndexActivity(ActivityBase activityBase) {
        // No-amount overload; "amount" is absent from the intent.
        Intent intent = new Intent(activityBase, QrCodeActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 二维码首页
     *
     * @param amount
     */
    public static void showQrCodeIndexActivity(ActivityBase activityBase, String amount) {
        Intent intent = new Intent(activityBase, QrCodeActivity.class);
        // Formatted the same way as the swipe and no-card entry amounts.
        intent.putExtra("amount", StringFormatUtil.showFormatAmount(amount));
        activityBase.startActivity(intent);
    }

    /**
     * 无卡收款
     *
     * @param activityBase
     */
    public static void showNoCardActivity(ActivityBase activityBase) {
        // No-amount overload of the no-card entry.
        Intent intent = new Intent(activityBase, NoCardIndexActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 无卡收款 金额
     *
     * @param amount
     */
    public static void showNoCardActivity(ActivityBase activityBase, String amount) {
        Intent intent = new Intent(activityBase, NoCardIndexActivity.class);
        // Formatted before storing, matching the other payment entry pages.
        intent.putExtra("amount", StringFormatUtil.showFormatAmount(amount));
        activityBase.startActivity(intent);
    }

    /**
     * NFC
     *
     * @param activityBase
     */
    public static void showNFCActivity(ActivityBase activityBase, String amount) {
        // Amount overload; the value is formatted before it is stored.
        Intent intent = new Intent(activityBase, NfcIndexActivity.class);
        intent.putExtra("amount", StringFormatUtil.showFormatAmount(amount));
        activityBase.startActivity(intent);

    }

    /**
     * NFC
     *
     * @param activityBase
     */
    public static void showNFCActivity(ActivityBase activityBase) {
        // No-amount overload; the NFC page gets no "amount" extra.
        Intent intent = new Intent(activityBase, NfcIndexActivity.class);
        activityBase.startActivity(intent);

    }


    /**
     * 登录首页
     *
     * @param activityBase
     */
    public static void showLoginIndexActivity(Activity activityBase) {
        // This is the only method taking a plain Activity, which lets any activity call it, not
        // just subclasses of ActivityBase; showIndexActivity passes its ActivityBase here.
        Intent intent = new Intent(activityBase, LoginIndexActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 注册第一步
     *
     * @param activityBase
     */
    public static void showRegisterFirstActivity(ActivityBase activityBase) {
        // First registration page; it carries nothing forward, so the values it collects reach
        // step two through showRegisterSecondActivity.
        Intent intent = new Intent(activityBase, RegisterFirstActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 注册第二步
     *
     * @param activityBase
     */
    public static void showRegisterSecondActivity(ActivityBase activityBase, String mobile, String code, String recommendCode) {
        // Carries the first step's values forward: the phone number under "mobile", the code under
        // "code" and the referral value under "recommendCode". All three are stored even when
        // null.
        Intent intent = new Intent(activityBase, RegisterSecondActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("code", code);
        intent.putExtra("recommendCode", recommendCode);
        activityBase.startActivity(intent);
    }

    /**
     * 设备管理首页
     *
     * @param activityBase
     */
    public static void showMachineManageActivity(ActivityBase activityBase) {
        // Plain launch with no extras.
        Intent intent = new Intent(activityBase, MachineManageActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 设备管理商城
     *
     * @param activityBase
     */
    public static void showMachineShopActivity(ActivityBase activityBase) {
        // Plain launch with no extras.
        Intent intent = new Intent(activityBase, MachineShopActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 设备管理商城详情
     *
     * @param activityBase
     * @param machineShopBean
     */
    public static void showMachineShopInfo(ActivityBase activityBase, MachineShopBean machineShopBean, String amount) {
        // The selected item goes in under "selectedMachine" and its amount unformatted under
        // "amount"; the detail page needs both keys.
        Intent intent = new Intent(activityBase, MachineShopInfoActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("selectedMachine", machineShopBean);
        activityBase.startActivity(intent);
    }


    /**
     * 消息通知首页
     *
     * @param activityBase
     */
    public static void showNewsIndexActivity(ActivityBase activityBase) {
        // Plain launch with no extras.
        Intent intent = new Intent(activityBase, NewsIndexActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 系统消息详情
     *
     * @param activityBase
     * @param data
     */
    public static void showNewsInfoActivity(ActivityBase activityBase, NewsSystemCellBean data) {
        Intent intent = new Intent(activityBase, NewsInfoActivity.class);
        // Both overloads store their bean under the same key "info" with different types, so the
        // detail page has to check which type it received.
        intent.putExtra("info", data);
        activityBase.startActivity(intent);
    }

    /**
     * 交易消息详情
     *
     * @param activityBase
     * @param data
     */
    public static void showNewsInfoActivity(ActivityBase activityBase, NewsTransCellBean data) {
        Intent intent = new Intent(activityBase, NewsInfoActivity.class);
        // Same key as the system-message overload, but here the value is the transaction-message
        // bean.
        intent.putExtra("info", data);
        activityBase.startActivity(intent);
    }

    /**
     * 银行卡列表页面
     *
     * @param activityBase
     * @param doWhat
     */

    public static void showCardListActivity(ActivityBase activityBase, int doWhat) {
        // "doWhat" is stored as an int, so the list page must read it with getIntExtra; the two
        // wrappers below pass 0 and 1.
        Intent intent = new Intent(activityBase, CardListActivity.class);
        intent.putExtra("doWhat", doWhat);
        activityBase.startActivity(intent);
    }


    /**
     * 信用卡列表页面
     *
     * @param activityBase
     */
    public static void showCreditListActivity(ActivityBase activityBase) {
        // Opens the card list with doWhat 0.
        showCardListActivity(activityBase, 0);
    }

    /**
     * 储蓄卡列表面页
     *
     * @param activityBase
     */
    public static void showDebitListActivity(ActivityBase activityBase) {
        // Opens the card list with doWhat 1.
        showCardListActivity(activityBase, 1);
    }

    /**
     * 信用卡添加
     *
     * @param activityBase
     */
    public static void showCreditAddActivity(ActivityBase activityBase) {
        // Plain launch with no extras.
        Intent intent = new Intent(activityBase, CreditCardAddActivity.class);
        activityBase.startActivity(intent);
    }


    /**
     * 储蓄卡添加页
     *
     * @param activityBase
     */
    public static void showDebitAddActivity(ActivityBase activityBase) {
        // Plain launch with no extras.
        Intent intent = new Intent(activityBase, DebitCardAddActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 设置界面
     *
     * @param activityBase
     */
    public static void showSettingActivity(ActivityBase activityBase) {
        // Plain launch with no extras.
        Intent intent = new Intent(activityBase, SettingActivity.class);
        activityBase.startActivity(intent);
    }


    /**
     * 进入设置支付密码首页
     *
     * @param activityBase
     */
    public static void showSettingPayPwdActivity(ActivityBase activityBase) {
        // The pay-password pages below are all plain launches with no extras, so nothing passes
        // from a first page to its second page through these calls.
        Intent intent = new Intent(activityBase, SettingPayPwdIndexActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 进入设置修改支付密码first页
     *
     * @param activityBase
     */
    public static void showSettingPayPwdChange(ActivityBase activityBase) {
        Intent intent = new Intent(activityBase, SettingPayPwdChangeFirstActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 进入设置修改支付密码second页
     *
     * @param activityBase
     */
    public static void showSettingPayPwdChangeSecond(ActivityBase activityBase) {
        // Starts the second page without data from the first.
        Intent intent = new Intent(activityBase, SettingPayPwdChangeSecondActivity.class);
        activityBase.startActivity(intent);
    }

    /***
     * 找回支付密码First页
     *
     * @param activityBase
     */
    public static void showSettingPayPwdRetrieveFirst(ActivityBase activityBase) {
        Intent intent = new Intent(activityBase, SettingPayPwdRetrieveFirstActivity.class);
        activityBase.startActivity(intent);
    }


    /**
     * 找回支付密码Second页
     *
     * @param activityBase
     */
    public static void showSettingPayPwdRetrieveSecond(ActivityBase activityBase) {
        // Same pattern: no extras are carried from the first retrieve page.
        Intent intent = new Intent(activityBase, SettingPayPwdRetrieveSecondActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 进入设置登录密码
     *
     * @param activityBase
     */
    public static void showSettingLoginPwdActivity(ActivityBase activityBase) {
        // The login-password settings pages follow the same extra-free pattern as the pay-password
        // ones.
        Intent intent = new Intent(activityBase, SettingLoginPwdIndexActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 设置登录密码修改 first页面
     *
     * @param activityBase
     */
    public static void showSettingLoginPwdChange(ActivityBase activityBase) {
        Intent intent = new Intent(activityBase, SettingLoginPwdChangeFirstActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 设置登录密码修改 second页面
     *
     * @param activityBase
     */
    public static void showSettingLoginPwdChangeSecond(ActivityBase activityBase) {
        Intent intent = new Intent(activityBase, SettingLoginPwdChangeSecondActivity.class);
        // No data is forwarded from the first change page.
        activityBase.startActivity(intent);
    }

    /**
     * 设置登录密码找回 first页面
     *
     * @param activityBase
     */
    public static void showSettingLoginPwdRetrieveFirst(ActivityBase activityBase) {
        Intent intent = new Intent(activityBase, SettingLoginPwdRetrieveFirstActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 设置登录密码找回 second页面
     *
     * @param activityBase
     */
    public static void showSettingLoginPwdRetrieveSecond(ActivityBase activityBase) {
        Intent intent = new Intent(activityBase, SettingLoginPwdRetrieveSecondActivity.class);
        // No data is forwarded from the first retrieve page.
        activityBase.startActivity(intent);
    }


    /**
     * 登录密码找回 first 页面
     *
     * @param activityBase
     */
    public static void showLoginPwdRetrieveFirst(ActivityBase activityBase) {
        // The login-screen retrieve flow, separate from the settings retrieve flow above; only its
        // second step carries data.
        Intent intent = new Intent(activityBase, LoginPwdRetrieveFirstActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 登录密码找回 second 页面
     *
     * @param activityBase
     */
    public static void showLoginPwdRetrieveSecond(ActivityBase activityBase, String moibile, String code) {
        Intent intent = new Intent(activityBase, LoginPwdRetrieveSecondActivity.class);
        // The phone value goes under "mobile", the same key the registration second step uses, and
        // the code under "code".
        intent.putExtra("mobile", moibile);
        intent.putExtra("code", code);
        activityBase.startActivity(intent);
    }

    /**
     * 分享页面
     *
     * @param activityBase
     */
    public static void showPromotionShareActivity(ActivityBase activityBase) {
        // Plain launch with no extras.
        Intent intent = new Intent(activityBase, PromotionShareActivity.class);
        activityBase.startActivity(intent);
    }


    /**
     * 二维码分享页面
     *
     * @param activityBase
     */
    public static void showPromotionQrCodeActivity(ActivityBase activityBase) {
        // Plain launch with no extras.
        Intent intent = new Intent(activityBase, PromotionQrCodeActivity.class);
        activityBase.startActivity(intent);
    }
    /**
     * 开通账户
     *
     * @param activityBase
     */
    public static void showPromotionOpenAccountActivity(ActivityBase activityBase) {
        // Plain launch with no extras.
        Intent intent = new Intent(activityBase, PromotionOpenAccountActivity.class);
        activityBase.startActivity(intent);
    }


    /**
     * 关于咖宝
     *
     * @param activityBase
     */
    public static void showAboutUsActivity(ActivityBase activityBase) {
        // Plain launch with no extras.
        Intent intent = new Intent(activityBase, AboutUsActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 帮助中心
     *
     * @param activityBase
     */
    public static void showHelpCenterActivity(ActivityBase activityBase) {
        // Plain launch with no extras.
        Intent intent = new Intent(activityBase, HelpCenterActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 交易记录
     *
     * @param activityBase
     */
    public static void showTransRecordActivity(ActivityBase activityBase) {
        // Plain launch with no extras.
        Intent intent = new Intent(activityBase, TransRecordActivity.class);
        activityBase.startActivity(intent);
    }


    /**
     * 认证首页
     *
     * @param activityBase
     * @param step         审核状态
     */
    public static void showAuthIndexActivity(ActivityBase activityBase, String step) {
        Intent intent = new Intent(activityBase, AuthIndexActivity.class);
        // "step" is stored as a String; the no-argument overload below leaves it absent, which is
        // the receiver's only way to tell the two launches apart.
        intent.putExtra("step", step);
        activityBase.startActivity(intent);
    }

    /**
     * 认证首页
     *
     * @param activityBase
     */
    public static void showAuthIndexActivity(ActivityBase activityBase) {
        // The no-step overload, with no extras at all.
        Intent intent = new Intent(activityBase, AuthIndexActivity.class);
        activityBase.startActivity(intent);
    }


    /**
     * 认证照片页面
     *
     * @param activityBase
     * @param personValue  正反面值
     */
    public static void showAuthInfoActivity(ActivityBase activityBase, String personValue) {
        Intent intent = new Intent(activityBase, AuthInfoActivity.class);
        // The key is "person_value", snake case unlike the other keys here, so it must be matched
        // exactly on the receiving side.
        intent.putExtra("person_value", personValue);
        activityBase.startActivity(intent);
    }

    /**
     * 认证照片页面
     *
     * @param activityBase
     * @param personValue  正反面值
     */
    public static void showAuthInfoActivity(ActivityBase activityBase, String personValue, String step) {
        Intent intent = new Intent(activityBase, AuthInfoActivity.class);
        intent.putExtra("person_value", personValue);
        // Same as the one-value overload, plus the status string under "step".
        intent.putExtra("step", step);
        activityBase.startActivity(intent);
    }


    /**
     * 用于进入连接pos界面，绑定设备
     *
     * @param activityBase
     * @param type
     */
    public static void showMachineBindActivity(ActivityBase activityBase, String type, String machineImage) {
        // Reuses the payment connect screen for device binding. This intent puts "type",
        // "machineImage", and fixed "amount" "1" and "doWhat" "1" as strings;
        // showMachineConnectActivity never puts "doWhat", so its presence marks a bind launch.
        Intent intent = new Intent(activityBase, SwipeBtConnectActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("machineImage", machineImage);
        intent.putExtra("amount", "1");
        intent.putExtra("doWhat", "1");
        activityBase.startActivity(intent);
    }


    /**
     * 设备绑定确认界面
     *
     * @param activityBase
     * @param type
     * @param ksn          pos机号
     */
    public static void showMachineConfirmActivity(ActivityBase activityBase, String type, String ksn) {
        // The device number travels under "ksn" next to the same "type" given to the bind screen.
        Intent intent = new Intent(activityBase, MachineBindConfirmActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("ksn", ksn);
        activityBase.startActivity(intent);
    }

    /**
     * 二维码界面
     *
     * @param activityBase
     * @param amount
     * @param type
     */
    public static void showQrCodeInfo(ActivityBase activityBase, String amount, String type, FeeBean fee) {
        // Only the amount is formatted; "type" and "fee" are stored as given, and the fee bean
        // goes in whole.
        Intent intent = new Intent(activityBase, QrCodeInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("amount", StringFormatUtil.showFormatAmount(amount));
        intent.putExtra("fee", fee);
        activityBase.startActivity(intent);
    }


    /**
     * 无卡确认界面
     *
     * @param activityBase
     * @param amount
     * @param factAmount
     * @param payCard
     */
    public static void showNoCardConfirmActivity(ActivityBase activityBase, String amount, String factAmount, CardBean mainCard, CardBean payCard) {
        Intent intent = new Intent(activityBase, NoCardConfirmActivity.class);
        // Both amounts are formatted here, unlike the connect page, where "factAmount" stays raw.
        intent.putExtra("amount", StringFormatUtil.showFormatAmount(amount));
        intent.putExtra("factAmount", StringFormatUtil.showFormatAmount(factAmount));
        // Both cards are stored without a null check, so a null card is stored as a null value
        // under its key.
        intent.putExtra("mainCard", mainCard);
        intent.putExtra("payCard", payCard);
        activityBase.startActivity(intent);
    }


    /**
     * 无卡成功界面
     *
     * @param activityBase
     * @param amount
     * @param factAmount
     * @param mainCard
     */
    public static void showNoCardPaySucActivity(ActivityBase activityBase, String amount, String factAmount, CardBean mainCard) {
        Intent intent = new Intent(activityBase, PayNoCardSuc.class);
        // Same formatting as the confirm page; only "mainCard" is carried, not the pay card.
        intent.putExtra("amount", StringFormatUtil.showFormatAmount(amount));
        intent.putExtra("factAmount", StringFormatUtil.showFormatAmount(factAmount));
        intent.putExtra("mainCard", mainCard);
        activityBase.startActivity(intent);
    }

    /**
     * 签名界面
     *
     * @param activityBase
     * @param amount
     */
    public static void showSignActivity(ActivityBase activityBase, String amount) {
        // Opens the signature screen for the given amount, which is stored unformatted.
        Intent intent = new Intent(activityBase, SignActivity.class);
        intent.putExtra("amount", amount);
        // Started for a result with request code 111, so the calling activity's onActivityResult
        // must check that code to pick up the signature outcome.
        activityBase.startActivityForResult(intent, 111);
    }

    /**
     * 刷卡支付成功界面
     *
     * @param activityBase
     * @param mainCard
     * @param amount
     * @param factAmount
     * @param dValue
     * @param returnModel
     */
    public static void showSwipeTranSuccess(ActivityBase activityBase, CardBean mainCard, String amount, String factAmount, String dValue, SwipeTransReturnModel returnModel) {
        // Every value is stored as given: neither amount goes through showFormatAmount, unlike the
        // no-card success page.
        Intent intent = new Intent(activityBase, SwipePaySucActivity.class);
        intent.putExtra("mainCard", mainCard);
        intent.putExtra("amount", amount);
        intent.putExtra("factAmount", factAmount);
        intent.putExtra("dValue", dValue);
        intent.putExtra("returnModel", returnModel);
        activityBase.startActivity(intent);
    }

    /**
     * 签名图片界面
     *
     * @param activityBase
     * @param signPath     签名图片地址
     * @param type         非空时以 "list" 传入
     */
    public static void showSignImgActivity(ActivityBase activityBase, String signPath, String type) {
        Intent intent = new Intent(activityBase, SignImgActivity.class);
        // Only whether type is empty matters; its text is discarded. For example, "abc" stores
        // "list", while null or "" stores no "type" key at all.
        if (!StringUtils.isEmpty(type)) {
            intent.putExtra("type", "list");
        }
        // The path parameter is stored under "signUrl", so the receiver reads that key, not
        // "signPath".
        intent.putExtra("signUrl", signPath);
        activityBase.startActivity(intent);
    }

    /**
     * 结算记录
     *
     * @param activityBase
     */
    public static void showUserProfitList(ActivityBase activityBase) {
        // Plain launch with no extras.
        Intent intent = new Intent(activityBase, ProfitInfoListActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 分润结算详情界面
     *
     * @param activityBase
     * @param pid
     */
    public static void showUserProfitDetail(ActivityBase activityBase, int pid) {
        Intent intent = new Intent(activityBase, ProfitDetailActivity.class);
        // "pid" is an int extra, so the detail page must read it with getIntExtra.
        intent.putExtra("pid", pid);
        activityBase.startActivity(intent);
    }


    /**
     * 设置收货地址
     *
     * @param activityBase
     */
    public static void showMachineAddressActivity(ActivityBase activityBase, UserAddressBean addressBean) {
        // Opens the delivery-address editor, pre-filled when an address bean is given.
        Intent intent = new Intent(activityBase, MachineShopAddressActivity.class);
        // Without a bean the "address" key is absent, which the editor can treat as creating a new
        // address.
        if (addressBean != null) {
            intent.putExtra("address", addressBean);
        }
        // Request code 100 is what the caller's onActivityResult must match to receive the edited
        // address back.
        activityBase.startActivityForResult(intent, 100);
    }


    /**
     * 设备购买成功界面
     *
     * @param activityBase
     * @param machineType
     * @param machineTotalAmount
     */
    public static void showMachineShopSuccess(ActivityBase activityBase, String machineType, String machineTotalAmount) {
        // Both values are stored as given, under "machineType" and "machineTotalAmount".
        Intent intent = new Intent(activityBase, MachineShopSuccessActivity.class);
        intent.putExtra("machineType", machineType);
        intent.putExtra("machineTotalAmount", machineTotalAmount);
        activityBase.startActivity(intent);
    }


    /**
     * 设备购买记录
     *
     * @param activityBase
     */
    public static void showMachineShopRecordActivity(ActivityBase activityBase) {
        // Plain launch with no extras.
        Intent intent = new Intent(activityBase, MachineShopRecordActivity.class);
        activityBase.startActivity(intent);
    }


    /**
     * Opens the map screen with no extras and not for a result.
     */
    public static void showMap(ActivityBase activityBase) {
        Intent intent = new Intent(activityBase, BaiduMapActivity.class);
        activityBase.startActivity(intent);
    }

    /**
     * 地图地址选择
     *
     * @param activityBase
     */
    public static void showMapSearch(ActivityBase activityBase, Bundle location, int requestCode) {
        Intent intent = new Intent(activityBase, AddChooseActivity.class);
        // Every entry of the caller's bundle is copied into the intent's extras, so the chooser
        // reads the caller's own keys; this method adds none of its own.
        intent.putExtras(location);
        // The caller picks the request code, so the code checked in its onActivityResult must be
        // the same value it passed in here.
        activityBase.startActivityForResult(intent, requestCode);
    }
}
