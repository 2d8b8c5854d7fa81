/*
 * Opens the app's web screens under Robolectric on a page from the local test server and checks
 * that the page is loaded, then how links, bridge calls and closing the page hand control back to
 * native screens. webViewOf finds the page view inside the activity's webContent container. Every
 * assertion then reads Robolectric shadows of that view and its activity, which record the last
 * loaded URL, the installed client and bridge, and the next started intent.
 */
package com.bravavik.newkabao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravavik.newkabao.view.ui.index.news.NewsIndexActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SwipeIndexActivity;
import com.bravavik.newkabao.view.ui.web.AgentWebActivity;
import com.bravavik.newkabao.view.ui.web.AgentWebWelcomeActivity;
import com.bravavik.newkabao.view.utils.web.H5ToYs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In-app web pages: the page loads from the server, its routes and bridge calls come back to native screens. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private static final String PAGE = "http://127.0.0.1:18601/static/activity.html";

    /**
     * Takes child 0 of the webContent container as the WebView, so this relies on the page view
     * being that container's first child; any other child there would fail the cast.
     */
    private static WebView webViewOf(Activity web) {
        return (WebView) ((ViewGroup) web.findViewById(R.id.webContent)).getChildAt(0);
    }

    @Test
    public void aPageLoadsAndHandsRoutesAndAppSchemesBack() {
        Screens.loggedInAccount("abc12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentWebActivity.class).putExtra("url", PAGE);
        Activity web = Robolectric.buildActivity(AgentWebActivity.class, intent).setup().get();
        WebView webView = webViewOf(web);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // A route in the app's own URL form is consumed by the client (true) and starts a native
        // screen instead of loading a page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "51SKB.URL:Message_List"));
        assertEquals(NewsIndexActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        H5ToYs bridge = (H5ToYs) shadowOf(webView).getJavascriptInterface(AgentWebActivity.JS_NAME);
        assertEquals("Pay_Swipe", bridge.h5ToYs("51SKB.URL:Pay_Swipe"));
        assertEquals(SwipeIndexActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // Another app's scheme is also consumed and sent out as an ACTION_VIEW intent carrying the
        // URL as data, while a plain http page returns false so the web view loads it itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://dl/scan"));
        Intent scheme = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, scheme.getAction());
        assertEquals("weixin://dl/scan", scheme.getDataString());
        assertTrue(!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:18601/static/help.html"));
    }

    @Test
    public void theWelcomeAdPageGoesOnIntoTheAppWhenClosed() {
        Screens.loggedInAccount("abc12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentWebWelcomeActivity.class).putExtra("url", PAGE);
        Activity web = Robolectric.buildActivity(AgentWebWelcomeActivity.class, intent).setup().get();
        assertEquals(PAGE, shadowOf(webViewOf(web)).getLastLoadedUrl());
        // Backing out of the welcome page finishes it and starts the home screen, named here by
        // its class string.
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertEquals("com.bravavik.newkabao.view.ui.HomeNavigationActivity",
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }
}
