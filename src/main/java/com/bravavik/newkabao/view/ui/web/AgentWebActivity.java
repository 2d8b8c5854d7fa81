/*
 * Shows a web page in an AgentWeb container and turns some links into native actions. doInitArgs
 * reads the "url" extra. doInitView builds the container inside webContent, loads that url, copies
 * each page title into tvTitle, and exposes an H5ToYs object to page scripts under JS_NAME. Every
 * navigation passes through overrideUrl, which sends route links to WebTransUtil, hands listed app
 * schemes to the system, and lets everything else load in place. Back first steps through the web
 * history and closes the screen only when no history is left.
 */
package com.bravavik.newkabao.view.ui.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.presenters.a_impl.web.WebPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.web.WebPresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.web.H5ToYs;
import com.bravavik.newkabao.view.utils.web.WebTransUtil;
import com.just.agentweb.AgentWeb;

/**
 * 网页：打开参数 "url" 的页面；页面中的 "51SKB.URL:" 链接和 JS 的 h5ToYs 交给 DoTurnUtils，
 * WebTransUtil 列出的应用协议交给系统打开
 */
public class AgentWebActivity extends ActivityBase<WebPresenter> implements WebPresenter.View {

    /** 页面调用原生方法时使用的 JS 对象名 */
    public static final String JS_NAME = "android";

    protected AgentWeb mAgentWeb;
    private String url;
    private TextView tvTitle;

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_agent_web;
    }

    @Override
    protected WebPresenter getPresenter() {
        return new WebPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        tvTitle = findViewById(R.id.tvTitle);
        // The title bar's back button calls onBackPressed, so it also steps back through web
        // history before leaving the screen.
        findViewById(R.id.btnLeft).setOnClickListener(v -> onBackPressed());
        FrameLayout webContent = findViewById(R.id.webContent);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String link) {
                        return overrideUrl(view, link);
                    }
                })
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        tvTitle.setText(title);
                    }
                })
                .createAgentWeb()
                .ready()
                .go(url);
        // H5ToYs receives both this activity and mAgentWeb, so scripts that call the "android"
        // object can act on this screen and on this web view.
        mAgentWeb.getJsInterfaceHolder().addJavaObject(JS_NAME, new H5ToYs(this, mAgentWeb));
    }

    @Override
    protected void doLoadData() {
    }

    /**
     * 路由链接交给 DoTurnUtils，应用协议交给系统，其余链接留在本页加载
     */
    boolean overrideUrl(WebView view, String link) {
        // A route link such as "51SKB.URL:T?amount=10" is handled here and returns true, so the
        // web view never tries to load it.
        if (link.startsWith(DoTurnUtils.URL_HEAD)) {
            WebTransUtil.webTrans(view, link, mAgentWeb, this);
            return true;
        }
        int schemeEnd = link.indexOf("://");
        if (schemeEnd > 0 && WebTransUtil.getSchemeUrl().contains(link.substring(0, schemeEnd + 3))) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException e) {
                // The method returns true even when no app can handle the scheme, so the web view
                // does not try to load the link itself.
                showError("未安装对应应用");
            }
            return true;
        }
        // Returning false lets the web view load ordinary links in place.
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!mAgentWeb.back()) {
            super.onBackPressed();
        }
    }
}
