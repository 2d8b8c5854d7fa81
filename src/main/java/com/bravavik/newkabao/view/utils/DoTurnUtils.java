/*
 * Routes a link either to a native screen or to the web screen. Callers may first set a one-shot
 * callback or AgentWeb on the shared instance. doTurnActivity takes and clears both, splits the
 * text after URL_HEAD into a tag and a query, and calls the matching Navigation method, passing
 * the amount value where that screen accepts it. The authentication tag runs doAuth instead, which
 * fetches a token off the main thread and reports the result either to the web page through
 * JavaScript or to the callback. isAuth compares the certification levels stored in Session as
 * numbers.
 */
package com.bravavik.newkabao.view.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.bravavik.newkabao.data.fun.Act2;
import com.bravavik.newkabao.data.response.self.HttpResultException;
import com.bravavik.newkabao.domain.auth.AuthConfigs;
import com.bravavik.newkabao.domain.auth.AuthService;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.UserCmd;
import com.bravavik.newkabao.domain.model.user.UserAuthBean;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.ui.index.news.NewsIndexActivity;
import com.bravavik.newkabao.view.ui.index.nocard.NoCardIndexActivity;
import com.bravavik.newkabao.view.ui.index.qrcode.QrCodeActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SwipeBusinessActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SwipeIndexActivity;
import com.bravavik.newkabao.view.ui.mine.TransRecordActivity;
import com.bravavik.newkabao.view.ui.mine.assets.MyAssetsActivity;
import com.bravavik.newkabao.view.ui.mine.card.CardListActivity;
import com.bravavik.newkabao.view.ui.mine.card.CreditCardAddActivity;
import com.bravavik.newkabao.view.ui.mine.card.DebitCardAddActivity;
import com.bravavik.newkabao.view.ui.mine.machine.MachineManageActivity;
import com.bravavik.newkabao.view.ui.mine.machine.MachineShopActivity;
import com.bravavik.newkabao.view.ui.mine.profit.MyProfitActivity;
import com.bravavik.newkabao.view.ui.mine.setting.AboutUsActivity;
import com.bravavik.newkabao.view.ui.mine.setting.HelpCenterActivity;
import com.bravavik.newkabao.view.ui.mine.setting.SettingActivity;
import com.bravavik.newkabao.view.ui.mine.setting.loginpwd.SettingLoginPwdIndexActivity;
import com.bravavik.newkabao.view.ui.mine.setting.paypwd.SettingPayPwdIndexActivity;
import com.bravavik.newkabao.view.ui.promotion.PromotionOpenAccountActivity;
import com.bravavik.newkabao.view.ui.promotion.PromotionQrCodeActivity;
import com.bravavik.newkabao.view.ui.promotion.PromotionShareActivity;
import com.just.agentweb.AgentWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;

/**
 * 页面路由："51SKB.URL:<TAG>[?k=v&...]" 打开 TAG 对应的原生页面（参数作为页面参数），其它链接用网页打开
 */
public class DoTurnUtils {

    public static final String URL_HEAD = "51SKB.URL:";
    /** NFC 收款页面没有自己的 TAG，路由在这里命名它 */
    public static final String NFC_TAG = "Pay_NFC";

    /**
     * The instance is created lazily and shared, so callBack and agentWeb set on it are seen by
     * every caller until the next doTurnActivity takes them.
     */
    private static DoTurnUtils instance;

    /** 只对紧接着的一次跳转有效 */
    private Act2<Integer, String> callBack;
    private AgentWeb agentWeb;

    private DoTurnUtils() {
    }

    public static synchronized DoTurnUtils getInstance() {
        if (instance == null) {
            instance = new DoTurnUtils();
        }
        return instance;
    }

    /**
     * Returns this so calls can be chained, as in
     * getInstance().setCallBack(cb).doTurnActivity(context, link).
     */
    public DoTurnUtils setCallBack(Act2<Integer, String> callBack) {
        this.callBack = callBack;
        return this;
    }

    public DoTurnUtils setWebView(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
        return this;
    }

    /**
     * 跳转
     *
     * @return 打开的原生页面 TAG，或打开的网页地址；没有跳转时为 ""
     */
    public String doTurnActivity(Context context, String link) {
        // Copying both fields and then clearing them makes them apply to this call only, even when
        // the link is empty or the tag is unknown. The next call sees null unless the setters are
        // called again.
        Act2<Integer, String> callBack = this.callBack;
        AgentWeb agentWeb = this.agentWeb;
        this.callBack = null;
        this.agentWeb = null;
        // A context that is not an ActivityBase falls back to the top activity from
        // ActivityManagerUtil. If that list is empty, activity is null and nothing opens.
        ActivityBase activity = context instanceof ActivityBase ? (ActivityBase) context
                : (ActivityBase) ActivityManagerUtil.getInstance().getCurrentActivity();
        if (StringUtils.isEmpty(link) || activity == null) {
            return "";
        }
        // Any link without the prefix opens in the web screen and is returned unchanged, so an
        // http link returns itself.
        if (!link.startsWith(URL_HEAD)) {
            Navigation.showWebActivity(activity, link);
            return link;
        }
        String route = link.substring(URL_HEAD.length());
        String tag = route.contains("?") ? route.substring(0, route.indexOf("?")) : route;
        Uri query = Uri.parse("kb://route" + route.substring(tag.length()));
        String amount = query.getQueryParameter("amount");
        // The tag is compared with each screen's TAG constant. An unmatched tag opens nothing and
        // returns "".
        switch (tag) {
            case NewsIndexActivity.TAG:
                Navigation.showNewsIndexActivity(activity);
                break;
            case SwipeIndexActivity.TAG:
                // A screen with an overload that takes an amount gets it only when the value is
                // present and non-empty; otherwise the plain form is called.
                if (StringUtils.isEmpty(amount)) {
                    Navigation.showSwipeIndexActivity(activity);
                } else {
                    Navigation.showSwipeIndexActivity(activity, amount);
                }
                break;
            case SwipeBusinessActivity.TAG:
                Navigation.showSwipeBusinessActivity(activity);
                break;
            case NoCardIndexActivity.TAG:
                if (StringUtils.isEmpty(amount)) {
                    Navigation.showNoCardActivity(activity);
                } else {
                    Navigation.showNoCardActivity(activity, amount);
                }
                break;
            case NFC_TAG:
                if (StringUtils.isEmpty(amount)) {
                    Navigation.showNFCActivity(activity);
                } else {
                    Navigation.showNFCActivity(activity, amount);
                }
                break;
            case QrCodeActivity.TAG:
                if (StringUtils.isEmpty(amount)) {
                    Navigation.showQrCodeIndexActivity(activity);
                } else {
                    Navigation.showQrCodeIndexActivity(activity, amount);
                }
                break;
            case TransRecordActivity.TAG:
                Navigation.showTransRecordActivity(activity);
                break;
            case CardListActivity.TAG:
                String doWhat = query.getQueryParameter("doWhat");
                // doWhat "1" selects mode 1. Any other value, or no value at all, gives 0.
                Navigation.showCardListActivity(activity, "1".equals(doWhat) ? 1 : 0);
                break;
            case CreditCardAddActivity.TAG:
                Navigation.showCreditAddActivity(activity);
                break;
            case DebitCardAddActivity.TAG:
                Navigation.showDebitAddActivity(activity);
                break;
            case SettingActivity.TAG:
                Navigation.showSettingActivity(activity);
                break;
            case AboutUsActivity.TAG:
                Navigation.showAboutUsActivity(activity);
                break;
            case MyProfitActivity.TAG:
                Navigation.showMyProfitActivity(activity);
                break;
            case MyAssetsActivity.TAG:
                // Unlike the other amount screens, this one always gets the amount argument, which
                // is null when the query has none.
                Navigation.showMyAssetsActivity(activity, amount);
                break;
            case HelpCenterActivity.TAG:
                Navigation.showHelpCenterActivity(activity);
                break;
            case SettingLoginPwdIndexActivity.TAG:
                Navigation.showSettingLoginPwdActivity(activity);
                break;
            case SettingPayPwdIndexActivity.TAG:
                Navigation.showSettingPayPwdActivity(activity);
                break;
            case PromotionShareActivity.TAG:
                Navigation.showPromotionShareActivity(activity);
                break;
            case PromotionQrCodeActivity.TAG:
                Navigation.showPromotionQrCodeActivity(activity);
                break;
            case PromotionOpenAccountActivity.TAG:
                Navigation.showPromotionOpenAccountActivity(activity);
                break;
            case MachineManageActivity.TAG:
                Navigation.showMachineManageActivity(activity);
                break;
            case MachineShopActivity.TAG:
                Navigation.showMachineShopActivity(activity);
                break;
            case MachineManageActivity.TAG_BIND:
                // type and Image are read from the query as they are and are null when absent.
                Navigation.showMachineBindActivity(activity, query.getQueryParameter("type"), query.getQueryParameter("Image"));
                break;
            case AuthService.TAG:
                // Only this branch uses the callback and web container captured above; for every
                // other tag they are cleared without being used.
                doAuth(activity, callBack, agentWeb);
                break;
            default:
                return "";
        }
        // Every handled route returns its tag, including the auth tag, even though doAuth
        // completes later.
        return tag;
    }

    /**
     * 实名认证：先取认证 token，再由 AuthService 认证，结果交给回调或网页
     */
    private void doAuth(ActivityBase activity, Act2<Integer, String> callBack, AgentWeb agentWeb) {
        // Fetches the token on the io scheduler and handles the result on the main thread, where
        // AuthService is created with the activity.
        UserCmd.getAliToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    UserAuthBean authBean = result.getRespData();
                    AuthService authService = new AuthService(activity);
                    // The web container takes precedence. With one, the web flow gets the token
                    // and callBack is not used. Without one, the token, identifyValue and the
                    // callback go to doUserVerify.
                    if (agentWeb != null) {
                        authService.doUserVerifyForWeb(authBean.getToken(), agentWeb);
                    } else {
                        authService.doUserVerify(authBean.getToken(), authBean.getIdentifyValue(), callBack);
                    }
                }, throwable -> {
                    // Uses the server's message for an HttpResultException and a fixed text for
                    // any other failure. The web page receives only "fail", never this message.
                    String msg = throwable instanceof HttpResultException ? ((HttpResultException) throwable).getMsg() : "请求异常";
                    if (agentWeb != null) {
                        agentWeb.getJsAccessEntrace().quickCallJs(AuthService.TAG, "fail");
                    } else if (callBack != null) {
                        callBack.run(AuthConfigs.AUTH_CODE_FAIL, msg);
                    }
                });
    }

    /**
     * 按 Session 中的认证等级判断是否已达到 level；未达到时提示并打开认证页面
     */
    public boolean isAuth(String level, Activity activity) {
        // Levels are compared as integers, so a stored "2" satisfies a required "1". A null or
        // non-numeric value counts as 0, so a required level that is "0" or unparsable always
        // passes.
        if (toLevel(Session.getUserCertification()) >= toLevel(level)) {
            return true;
        }
        HintUtil.showHint(activity, "请先完成认证");
        // The hint is shown for any activity, but the certification screen opens only when the
        // caller is an ActivityBase.
        if (activity instanceof ActivityBase) {
            Navigation.showAuthIndexActivity((ActivityBase) activity);
        }
        return false;
    }

    private static int toLevel(String level) {
        try {
            return Integer.parseInt(level);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
