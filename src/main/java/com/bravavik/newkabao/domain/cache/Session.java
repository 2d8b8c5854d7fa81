/*
 * Keeps the user's session data in static fields backed by CacheUtils, each value stored under its
 * own string key. Most setters update the field and write the cache together. Most getters reload
 * from the cache only when the field is null or empty, and several return a new empty object or
 * list instead of null. Some values, such as GPS, version config, promotions and profit, have no
 * field and are read straight from the cache. cleanAllCache clears the login-related fields and
 * keys.
 */
package com.bravavik.newkabao.domain.cache;

import com.bravavik.newkabao.data.cache.CacheUtils;
import com.bravavik.newkabao.domain.model.AppConfigBean;
import com.bravavik.newkabao.domain.model.VersionConfigBean;
import com.bravavik.newkabao.domain.model.index.IndexAdModel;
import com.bravavik.newkabao.domain.model.mine.MineBean;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.promotion.PromotionItemBean;
import com.bravavik.newkabao.domain.model.swip.BluetoothDeviceBean;
import com.bravavik.newkabao.domain.model.user.AddressBean;
import com.bravavik.newkabao.domain.model.user.UserInfoBean;
import com.bravavik.newkabao.domain.model.user.UserProfitBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Session {

    /**
     * Public, unlike the other keys, so other classes can reach the token's cache entry by name.
     */
    public static String KEY_USER_TOKEN = "token";
    private static String KEY_USER_PHONE = "mobile";
    private static String KEY_USER_INFO = "user_info";
    private static String KEY_GPS = "gps";
    private static String KEY_USER_CERTIFICATION = "user_certification";
    private static String KEY_AD_INFO = "ad_info";
    private static String KEY_VERSION_CODE = "version_code";
    private static String KEY_DEVICE_TYPE = "device_type";
    private static String KEY_BT_INFO = "bt_info";
    private static String KEY_APP_CONFIG = "app_config";
    private static String KEY_RSA_ROUTE = "rsa_route";
    private static String KEY_PROMOTION = "promotion_index";
    private static String KEY_MINE = "mine_list";
    private static String KEY_INDEX_CARD = "index_ad_card";
    private static String KEY_NEWS_SYSTEM = "news_system";
    private static String KEY_NEWS_TRANS = "news_trans";
    private static String KEY_MAIN_CARD = "main_card";
    /**
     * The key string is used as written, and changing it would leave profit data already saved
     * under the old key unread.
     */
    private static String KEY_PROFIT = "MyProfitPresenter";
    private static String KEY_AREA_JSON = "area_json";
    public static String appkey = "C";
    /**
     * Mobile and token are read from CacheUtils during class initialisation, before any Session
     * method runs.
     */
    private static String mobile =
            CacheUtils.getObject(KEY_USER_PHONE, String.class);
    private static String token = CacheUtils.getObject(KEY_USER_TOKEN,
            String.class);
    /**
     * The following fields are in-memory copies of cached values, filled lazily by their getters.
     */
    private static String deviceType;
    private static BluetoothDeviceBean bluetoothBean;
    private static AppConfigBean appConfigBean;
    private static String rsaRoute;
    private static String readedSystemNews;
    private static String readedTransNews;
    private static String certification;
    private static UserInfoBean userInfoBean;
    private static CardBean mainCard;
    private static String KEY_ADDR_RECORD = "addr_record";

    /**
     * An empty or null field causes a cache read on every call, so an empty string held in memory
     * is replaced by whatever the cache holds.
     */
    public static String getMobile() {
        if (StringUtils.isEmpty(mobile)) {
            mobile = CacheUtils.getObject(KEY_USER_PHONE, String.class);
        }
        return mobile;
    }

    public static void setMobile(String mobile) {
        Session.mobile = mobile;
        CacheUtils.saveCache(KEY_USER_PHONE, Session.mobile);
    }

    public static String getGPS() {
        return CacheUtils.getObject(KEY_GPS, String.class);
    }

    public static void setGPS(String gps) {
        CacheUtils.saveCache(KEY_GPS, gps);
    }

    /**
     * Never returns null: with nothing cached it returns a placeholder built from two empty
     * strings. The placeholder is not stored, so the next call checks the cache again.
     */
    public static BluetoothDeviceBean getBTInfo() {
        if (bluetoothBean == null)
            bluetoothBean = CacheUtils.getObject(KEY_BT_INFO, BluetoothDeviceBean.class);
        return bluetoothBean == null ? new BluetoothDeviceBean("", "") : bluetoothBean;
    }

    public static void setBTInfo(BluetoothDeviceBean btInfo) {
        Session.bluetoothBean = btInfo;
        CacheUtils.saveCache(KEY_BT_INFO, bluetoothBean);
    }

    /**
     * Uses the same lazy reload as getMobile, and setToken writes both field and cache so the two
     * stay in step.
     */
    public static String getToken() {
        if (StringUtils.isEmpty(token)) {
            token = CacheUtils.getObject(KEY_USER_TOKEN, String.class);
        }
        return token;
    }

    public static void setToken(String token) {
        Session.token = token;
        CacheUtils.saveCache(KEY_USER_TOKEN, Session.token);
    }

    public static String getDeviceType() {
        if (StringUtils.isEmpty(deviceType)) {
            deviceType = CacheUtils.getObject(KEY_DEVICE_TYPE, String.class);
        }
        return deviceType;
    }

    public static void setDeviceType(String deviceType) {
        Session.deviceType = deviceType;
        CacheUtils.saveCache(KEY_DEVICE_TYPE, Session.deviceType);
    }

    public static void setAppConfig(AppConfigBean appConfig) {
        appConfigBean = appConfig;
        CacheUtils.saveCache(KEY_APP_CONFIG, appConfigBean);
    }

    /**
     * When nothing is cached, a default AppConfigBean is returned but not stored, so later calls
     * retry the cache.
     */
    public static AppConfigBean getAppConfig() {
        if (appConfigBean == null)
            appConfigBean = CacheUtils.getObject(KEY_APP_CONFIG, AppConfigBean.class);
        return appConfigBean == null ? new AppConfigBean() : appConfigBean;
    }

    /**
     * Version config lives only in the cache, and getVersionConfig adds no null guard, unlike
     * getAppConfig.
     */
    public static void setVersionConfig(final VersionConfigBean appConfig) {
        CacheUtils.saveCache(KEY_VERSION_CODE, appConfig);
    }

    public static VersionConfigBean getVersionConfig() {
        return CacheUtils.getObject(KEY_VERSION_CODE, VersionConfigBean.class);
    }

    public static void cleanVersionConfig() {
        CacheUtils.cleanCache(KEY_VERSION_CODE);
    }

    public static void setRsaRoute(final String route) {
        rsaRoute = route;
        CacheUtils.saveCache(KEY_RSA_ROUTE, rsaRoute);
    }

    /**
     * The RSA route is reloaded from the cache whenever the field is empty.
     */
    public static String getRsaRoute() {
        if (StringUtils.isEmpty(rsaRoute))
            rsaRoute = CacheUtils.getObject(KEY_RSA_ROUTE, String.class);
        return rsaRoute;
    }

    /**
     * Each list getter swaps a null from the cache for a new empty ArrayList, so callers can
     * iterate without a null check. The empty list is not saved.
     */
    public static List<PromotionItemBean> getPromotionList() {
        List<PromotionItemBean> list = CacheUtils.getList(KEY_PROMOTION, PromotionItemBean.class);
        return list == null ? new ArrayList<PromotionItemBean>() : list;
    }

    public static void setPromotionList(List<PromotionItemBean> list) {
        CacheUtils.saveCache(KEY_PROMOTION, list);
    }

    public static List<MineBean> getMineList() {
        List<MineBean> list = CacheUtils.getList(KEY_MINE, MineBean.class);
        return list == null ? new ArrayList<MineBean>() : list;
    }

    public static void setMineList(List<MineBean> mineList) {
        CacheUtils.saveCache(KEY_MINE, mineList);
    }

    public static List<IndexAdModel> getIndexAdCard() {
        List<IndexAdModel> list = CacheUtils.getList(KEY_INDEX_CARD, IndexAdModel.class);
        return list == null ? new ArrayList<IndexAdModel>() : list;
    }

    public static void setIndexAdCard(List<IndexAdModel> adList) {
        CacheUtils.saveCache(KEY_INDEX_CARD, adList);
    }


    /**
     * A null cache value becomes "" and is kept in the field. The field is then empty, so the next
     * call reads the cache again.
     */
    public static String getSystemReaded() {
        if (StringUtils.isEmpty(readedSystemNews))
            readedSystemNews = CacheUtils.getObject(KEY_NEWS_SYSTEM, String.class);
        if (readedSystemNews == null) readedSystemNews = "";
        return readedSystemNews;
    }

    public static void setSystemReaded(String news) {
        readedSystemNews = news;
        CacheUtils.saveCache(KEY_NEWS_SYSTEM, news);
    }

    /**
     * Loads the field first so contains never runs on null, since getSystemReaded leaves it at
     * least "". Ids are matched between '?' markers. For example, "?7??9?" with id 7 loses "?7?"
     * and becomes "?9?", while id 1 leaves "?12?" untouched. replace removes every occurrence of
     * the marked id.
     */
    public static void removeSystemReaded(String noticeID) {
        if (StringUtils.isEmpty(readedSystemNews)) getSystemReaded();
        if (readedSystemNews.contains("?" + noticeID + "?")) {
            // The id is removed from the field, and the field is then written to the cache.
            readedSystemNews = readedSystemNews.replace("?" + noticeID + "?", "");
            // The cache and memory hold the same value afterwards.
            CacheUtils.saveCache(KEY_NEWS_SYSTEM, readedSystemNews);
        }
    }

    public static String getTransReaded() {
        if (StringUtils.isEmpty(readedTransNews))
            readedTransNews = CacheUtils.getObject(KEY_NEWS_TRANS, String.class);
        if (readedTransNews == null) readedTransNews = "";
        return readedTransNews;
    }

    public static void setTransReaded(String news) {
        readedTransNews = news;
        CacheUtils.saveCache(KEY_NEWS_TRANS, news);
    }

    /**
     * Uses the same '?'-delimited matching and null-safe load as removeSystemReaded, applied to
     * the transaction read-state.
     */
    public static void removeTransReaded(String noticeID) {
        if (StringUtils.isEmpty(readedTransNews)) getTransReaded();
        if (readedTransNews.contains("?" + noticeID + "?")) {
            // As in removeSystemReaded, the id is removed from the field and the cache is
            // rewritten.
            readedTransNews = readedTransNews.replace("?" + noticeID + "?", "");
            CacheUtils.saveCache(KEY_NEWS_TRANS, readedTransNews);
        }
    }

    public static void setUserCertification(String code) {
        certification = code;
        CacheUtils.saveCache(KEY_USER_CERTIFICATION, code);
    }

    /**
     * Always reads the cache, overwriting the field, and maps null to "" so callers get a non-null
     * code.
     */
    public static String getUserCertification() {
        certification = CacheUtils.getObject(KEY_USER_CERTIFICATION, String.class);
        return certification == null ? "" : certification;
    }

    public static void setUserInfo(UserInfoBean user) {
        userInfoBean = user;
        CacheUtils.saveCache(KEY_USER_INFO, user);
    }


    /**
     * Always re-reads the cache rather than using the field. A missing entry yields a new, unsaved
     * UserInfoBean.
     */
    public static UserInfoBean getUserInfo() {
        userInfoBean = CacheUtils.getObject(KEY_USER_INFO, UserInfoBean.class);
        return userInfoBean == null ? new UserInfoBean() : userInfoBean;
    }

    /**
     * The in-memory card is used only when it has a non-empty card number. Otherwise the cache is
     * read again, and a new empty CardBean is returned when nothing is stored.
     */
    public static CardBean getMainCard() {
        if (mainCard == null || StringUtils.isEmpty(mainCard.getCardno()))
            mainCard = CacheUtils.getObject(KEY_MAIN_CARD, CardBean.class);
        return mainCard == null ? new CardBean() : mainCard;
    }

    public static void setMainCard(CardBean card) {
        mainCard = card;
        CacheUtils.saveCache(KEY_MAIN_CARD, mainCard);
    }

    /**
     * There is no field and no null guard, so this returns whatever the cache holds under the
     * profit key.
     */
    public static UserProfitBean getUserProfit() {
        return CacheUtils.getObject(KEY_PROFIT, UserProfitBean.class);
    }

    public static void setUserProfit(UserProfitBean profitBean) {
        CacheUtils.saveCache(KEY_PROFIT, profitBean);
    }

    public static List<AddressBean> getAreaJson() {
        List<AddressBean> aList = CacheUtils.getList(KEY_AREA_JSON, AddressBean.class);
        return aList == null ? new ArrayList<AddressBean>() : aList;
    }

    public static void setAreaJson(List<AddressBean> json) {
        CacheUtils.saveCache(KEY_AREA_JSON, json);
    }


    public static void setAddrRecord(List<String> addrRecord) {
        CacheUtils.saveCache(KEY_ADDR_RECORD, addrRecord);
    }

    /**
     * A missing record list comes back as a new empty list, which is not cached.
     */
    public static List<String> getAddrRecord() {
        List<String> aList = CacheUtils.getList(KEY_ADDR_RECORD, String.class);
        return aList == null ? new ArrayList<String>() : aList;
    }

    public static void cleanAddrRecord() {
        CacheUtils.cleanCache(KEY_ADDR_RECORD);
    }

    /**
     * Clears memory and cache for token, phone, certification and main card, plus the user-info
     * and ad-info keys. GPS, app config, RSA route, lists, version config and news read-state are
     * kept. deviceType and bluetoothBean are reset in memory only, so their getters reload the
     * still-cached values.
     */
    public static void cleanAllCache() {
        mobile = "";
        token = "";
        deviceType = "";
        bluetoothBean = null;
        certification = "";
        mainCard = null;
        CacheUtils.cleanCache(KEY_USER_TOKEN);
        CacheUtils.cleanCache(KEY_USER_PHONE);
        CacheUtils.cleanCache(KEY_USER_INFO);
        CacheUtils.cleanCache(KEY_AD_INFO);
        CacheUtils.cleanCache(KEY_USER_CERTIFICATION);
        CacheUtils.cleanCache(KEY_MAIN_CARD);
    }

    /**
     * Removes only the user-info and ad-info cache entries. The userInfoBean field is left as is,
     * which does not affect getUserInfo because it always reads the cache.
     */
    public static void cleanAllInfoCache() {
        CacheUtils.cleanCache(KEY_USER_INFO);
        CacheUtils.cleanCache(KEY_AD_INFO);
    }

}
