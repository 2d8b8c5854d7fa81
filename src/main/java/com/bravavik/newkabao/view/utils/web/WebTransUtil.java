/*
 * Helpers for web-view URL handling: webTrans passes a URL to DoTurnUtils for navigation, and
 * getSchemeUrl returns a lazily built, cached string of app URL schemes.
 */
package com.bravavik.newkabao.view.utils.web;

import android.content.Context;
import android.webkit.WebView;

import com.just.agentweb.AgentWeb;
import com.bravavik.newkabao.view.utils.DoTurnUtils;

public class WebTransUtil {

    /**
     * Null until the first getSchemeUrl call, then reused by every later call.
     */
    private static StringBuffer schemeUrls;


    /**
     * 提供拦截方式
     */
    public static boolean webTrans(WebView view, String urlLoad, AgentWeb mAgentWeb, Context mContext) {
        // Routes the URL through DoTurnUtils with the given AgentWeb and context, then returns
        // false regardless of what DoTurnUtils did.
        DoTurnUtils.getInstance().setWebView(mAgentWeb).doTurnActivity(mContext, urlLoad);
        return false;
    }

    /**
     * 需拦截的scheme协议集合
     */
    public static String getSchemeUrl() {

        // After the first build the cached buffer is returned as a new string without appending
        // again.
        if (schemeUrls != null) {
            return schemeUrls.toString();
        }

        // Entries are concatenated with no separator, each ending in "://", so a scheme is found
        // by searching for it as a substring.
        schemeUrls = new StringBuffer();
        schemeUrls.append("mqq://");
        schemeUrls.append("weixin://");
        schemeUrls.append("openapp.jdmoble://");
        schemeUrls.append("taobao://");
        schemeUrls.append("imeituan://");
        schemeUrls.append("dianping://");
        schemeUrls.append("wccbyihaodian://");
        schemeUrls.append("alipay://");
        schemeUrls.append("sinaweibo://");
        schemeUrls.append("TencentWeibo://");
        schemeUrls.append("weico://");
        schemeUrls.append("zhihu://");
        schemeUrls.append("doubanradio://");
        schemeUrls.append("ntesopen://");
        schemeUrls.append("googlechrome://");
        schemeUrls.append("mqqbrowser://");
        schemeUrls.append("ucbrowser://");
        schemeUrls.append("SogouMSE://");

        // 百度schema链接
        schemeUrls.append("baidumap://");
        schemeUrls.append("bdmap://");

        schemeUrls.append("youku://");
        schemeUrls.append("renren://");

        schemeUrls.append("wcc://");

        schemeUrls.append("camcard://");
        // The result contains every scheme appended above, in the order they were added.
        return schemeUrls.toString();

    }
}
