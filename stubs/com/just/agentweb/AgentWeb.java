// Stand-in for the AgentWeb web container: hands its calls on to an android.webkit.WebView.
package com.just.agentweb;

import android.webkit.WebView;

public class AgentWeb {

    private final JsAccessEntrace jsAccessEntrace;

    public AgentWeb(WebView webView) {
        this.jsAccessEntrace = new JsAccessEntrace(webView);
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return jsAccessEntrace;
    }

    /** Calls page JavaScript functions. */
    public static class JsAccessEntrace {
        private final WebView webView;

        JsAccessEntrace(WebView webView) {
            this.webView = webView;
        }

        /** Calls method(params...) in the page, each parameter as a JS string. */
        public void quickCallJs(String method, String... params) {
            StringBuilder js = new StringBuilder(method).append('(');
            for (int i = 0; params != null && i < params.length; i++) {
                if (i > 0) js.append(',');
                js.append('\'').append(params[i].replace("\\", "\\\\").replace("'", "\\'")).append('\'');
            }
            js.append(')');
            webView.evaluateJavascript(js.toString(), null);
        }
    }
}
