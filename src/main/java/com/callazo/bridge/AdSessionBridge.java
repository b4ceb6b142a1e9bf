/*
 * Relays an ad session's state and video events into a WebView's script context through
 * WebViewScripts. The bridge knows the page is ready only after syncWebView has asked
 * WebViewScripts about the current view; until then video events wait in a queue. When a ready
 * view is found, the page first gets the session context, then the deferred-ready call if enabled,
 * then the queued events in arrival order, and only then is the listener told. Replacing the web
 * view resets readiness, so the new page goes through the same sequence.
 */
package com.callazo.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.adsdk.viewability.library.internal.WebViewScripts;
import com.adsdk.viewability.library.internal.weakref.ViewReference;
import com.adsdk.viewability.library.internal.session.adsession.AdSessionContext;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdSessionBridge {
    private final AdSessionContext adSession;
    // Video events queued until the web view reports ready.
    private final ArrayList<PendingEvent> pendingEvents = new ArrayList<PendingEvent>();
    private boolean deferred;
    private boolean ready;
    private ReadyListener readyListener;
    private ViewReference<WebView> webViewRef;

    public AdSessionBridge(AdSessionContext adSession) {
        this.adSession = adSession;
        // The reference starts empty, so isReady stays false and scripts have no target until
        // setWebView gets a view.
        this.webViewRef = new ViewReference<WebView>(null);
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    public void refresh() {
        syncWebView();
    }

    public void setWebView(WebView webview) {
        // Comparison is by reference, so passing the current view again does nothing. A new view
        // resets ready before re-checking. Null clears it, and syncWebView then skips everything,
        // so queued events stay queued.
        if (this.webViewRef.get() != webview) {
            this.webViewRef.set(webview);
            this.ready = false;
            syncWebView();
        }
    }

    public void clearWebView() {
        setWebView(null);
    }

    public void enableDeferredReady() {
        this.deferred = true;
        // Publishes at once only if the page is already ready; otherwise the next syncWebView that
        // finds it ready does so.
        publishDeferredReady();
    }

    public void publishNativeViewState(String viewState) {
        // viewState is inserted unquoted, so it must already be valid script such as JSON text,
        // unlike publishAppState, which quotes its argument: "foreground" becomes
        // setAppState("foreground").
        evaluateJs("setNativeViewState(" + viewState + ")");
    }

    public void publishAppState(String appState) {
        evaluateJs("setAppState(" + JSONObject.quote(appState) + ")");
    }

    public void sendVideoEvent(String eventType, JSONObject data) {
        if (isReady()) {
            publishVideoEventNow(eventType, data);
        } else {
            // Queued with type 1 and sent by flushPendingEvents, in the order added, once a ready
            // view is found.
            pendingEvents.add(new PendingEvent(1, eventType, data));
        }
    }

    public void evaluateScript(String script) {
        WebViewScripts.evaluateScript(this.webViewRef.get(), script);
    }

    private void syncWebView() {
        WebView webView = this.webViewRef.get();
        if (webView != null) {
            // The context is pushed whenever a view is present, ready or not. The other steps run
            // only when it is ready.
            this.ready = WebViewScripts.isWebViewReady(webView);
            setAvidContext();
            if (this.ready) {
                publishDeferredReady();
                flushPendingEvents();
                notifyReady();
            }
        }
    }

    private void evaluateJs(String script) {
        WebViewScripts.runScript(this.webViewRef.get(), script);
    }

    private void publishDeferredReady() {
        if (isReady() && this.deferred) {
            evaluateJs("publishReadyEventForDeferredAdSession()");
        }
    }

    private void publishVideoEventNow(String eventType, JSONObject data) {
        String jsonData;
        if (data != null) {
            jsonData = data.toString();
        } else {
            jsonData = null;
        }
        // Null data, or data whose text is empty, drops the second argument. An empty JSONObject
        // still prints as {}. For example, "start" with {"v":1} gives
        // publishVideoEvent("start",{"v":1}).
        if (!TextUtils.isEmpty(jsonData)) {
            evaluateJs("publishVideoEvent(" + JSONObject.quote(eventType) + "," + jsonData + ")");
        } else {
            evaluateJs("publishVideoEvent(" + JSONObject.quote(eventType) + ")");
        }
    }

    private void setAvidContext() {
        evaluateJs("setAvidAdSessionContext(" + this.adSession.getContext().toString() + ")");
    }

    private void notifyReady() {
        if (this.readyListener != null) {
            this.readyListener.onReady();
        }
    }

    private void flushPendingEvents() {
        // publishVideoEventNow never adds to the list, so iterating and then clearing cannot skip
        // or repeat an entry.
        for (PendingEvent pendingEvent : this.pendingEvents) {
            publishVideoEventNow(pendingEvent.getName(), pendingEvent.getData());
        }
        this.pendingEvents.clear();
    }

    public interface ReadyListener {
        void onReady();
    }
}
