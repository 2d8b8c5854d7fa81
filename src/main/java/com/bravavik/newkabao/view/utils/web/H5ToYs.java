/*
 * JavaScript bridge: a page in the AgentWeb view calls h5ToYs with a link, which goes to
 * DoTurnUtils together with the web view and hosting activity, and the string DoTurnUtils returns
 * is handed back to the page.
 */
package com.bravavik.newkabao.view.utils.web;

import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.DoTurnUtils;

public class H5ToYs {

    private ActivityBase context;
    private AgentWeb mAgentWeb;

    private H5ToYs() {
    }

    public H5ToYs(ActivityBase context, AgentWeb mAgentWeb) {
        this.context = context;
        this.mAgentWeb = mAgentWeb;
    }

    @JavascriptInterface
    public String h5ToYs(final String link) {

        return DoTurnUtils.getInstance().setWebView(mAgentWeb).doTurnActivity(context, link);
    }

}
