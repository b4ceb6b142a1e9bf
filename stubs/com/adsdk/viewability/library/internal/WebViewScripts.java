package com.adsdk.viewability.library.internal;

import android.webkit.WebView;

/**
 * Plain stand-in for the viewability SDK's script helpers, outside code that is not served:
 * scripts go to the web view's JavaScript, and a web view is ready once it has a page loaded.
 */
public class WebViewScripts {

    public static void evaluateScript(WebView webView, String script) {
        if (webView != null) {
            webView.evaluateJavascript(script, null);
        }
    }

    public static void runScript(WebView webView, String script) {
        evaluateScript(webView, script);
    }

    public static boolean isWebViewReady(WebView webView) {
        return webView != null && webView.getUrl() != null;
    }
}
