/*
 * Records a callback target: an interface name, a numeric callback id and the WebView. The view is
 * held weakly, so this object does not keep it alive. The enabled flag starts true.
 */
package com.draverio.agentweb;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class JsCallback {
    private int callbackId;
    private WeakReference<WebView> webViewRef;
    private String interfaceName;
    private boolean enabled = true;

    public JsCallback(WebView webView, String interfaceName, int callbackId) {
        webViewRef = new WeakReference<>(webView);
        this.interfaceName = interfaceName;
        this.callbackId = callbackId;
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String detailMessage) {
            super(detailMessage);
        }
    }
}
