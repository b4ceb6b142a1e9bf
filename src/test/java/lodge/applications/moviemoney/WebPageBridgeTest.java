/*
 * Covers two pieces. WebViewActivity is driven through the WebViewClient callbacks of a shadowed
 * WebView, and AdSessionBridge sends JavaScript calls into a web view. RecordingWebView records
 * each script instead of running it and only reports a url once the test sets one, which is how
 * the tests control when the bridge counts the view as ready. The bridge tests share readyCalls, a
 * counter bumped by the ready listener, and compare the exact ordered list of scripts sent.
 */
package lodge.applications.moviemoney;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adsdk.viewability.library.internal.session.adsession.AdSessionContext;
import com.callazo.bridge.AdSessionBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lodge.applications.moviemoney.ui.activity.WebViewActivity;

import static lodge.applications.moviemoney.TestSupport.launch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen, and the ad-session web-view bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {

    @Test
    public void webPageLoadsKeepsLinksInsideAndShowsProgress() {
        // The PAGE_URL extra gives the page to load.
        WebViewActivity page = launch(WebViewActivity.class, new Intent().putExtra("PAGE_URL", "https://example.com/page"));
        WebView web = page.findViewById(R.id.web_view);
        View progress = page.findViewById(R.id.progressBar);
        assertEquals("https://example.com/page", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://example.com/page", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, "https://example.com/page");
        assertEquals(View.GONE, progress.getVisibility());
        // Returning true with the link as the last loaded URL shows that the client loads links in
        // the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/link"));
        assertEquals("https://example.com/link", shadowOf(web).getLastLoadedUrl());
        client.onPageStarted(web, "https://example.com/link", null);
        // A proxy whose every method returns false, so isForMainFrame reads false; the error is
        // then treated as a subresource error, and the progress bar must stay visible.
        WebResourceRequest subresource = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        client.onReceivedError(web, subresource, null);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // The home arrow must finish the activity.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());

        // Without the extra, a default page is loaded.
        WebViewActivity fallback = launch(WebViewActivity.class, null);
        assertEquals("http://www.google.com", shadowOf((WebView) fallback.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** A web view that records the scripts sent to it, with a page once url is set. */
    private static class RecordingWebView extends WebView {
        final List<String> scripts = new ArrayList<String>();
        /**
         * Null until a test sets it, which lets the tests decide when the view has a page.
         */
        String url;

        RecordingWebView(Context context) {
            super(context);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            scripts.add(script);
        }

        @Override
        public String getUrl() {
            return url;
        }
    }

    /**
     * Whenever the bridge sends scripts to a view, this context call comes first; it is built from
     * the same JSON the bridge's context is made from.
     */
    private static final String CONTEXT = "setAvidAdSessionContext({\"partner\":\"moviemoney\"})";

    /**
     * An array so the anonymous listener can bump it; JUnit makes a new instance for each test
     * method, so every test starts from zero.
     */
    private final int[] readyCalls = new int[1];

    private AdSessionBridge bridge() throws Exception {
        AdSessionBridge bridge = new AdSessionBridge(new AdSessionContext(new JSONObject("{\"partner\":\"moviemoney\"}")));
        bridge.setReadyListener(new AdSessionBridge.ReadyListener() {
            @Override
            public void onReady() {
                readyCalls[0]++;
            }
        });
        return bridge;
    }

    @Test
    public void bridgePublishesToAReadyWebView() throws Exception {
        AdSessionBridge bridge = bridge();
        // Deferred ready makes the bridge send publishReadyEventForDeferredAdSession() right after
        // the context.
        bridge.enableDeferredReady();
        RecordingWebView web = new RecordingWebView(RuntimeEnvironment.getApplication());
        web.url = "https://ad.example/";
        bridge.setWebView(web);
        // The url is already set, so the view is ready as soon as it is attached, and the listener
        // fires once.
        assertTrue(bridge.isReady());
        assertEquals(1, readyCalls[0]);

        bridge.sendVideoEvent("AdStarted", new JSONObject("{\"volume\":1}"));
        // The embedded quote must come out backslash-escaped inside the script's string argument.
        bridge.publishAppState("fore\"ground");
        bridge.publishNativeViewState("{\"x\":1}");
        // Attaching the same view a second time adds no scripts, as the list below shows.
        bridge.setWebView(web);
        assertEquals(Arrays.asList(CONTEXT, "publishReadyEventForDeferredAdSession()",
                "publishVideoEvent(\"AdStarted\",{\"volume\":1})", "setAppState(\"fore\\\"ground\")",
                "setNativeViewState({\"x\":1})"), web.scripts);

        // Once the view is cleared, nothing more reaches it, so the count stays at 5.
        bridge.clearWebView();
        bridge.publishAppState("background");
        assertEquals(5, web.scripts.size());
    }

    @Test
    public void eventsBeforeReadyAreQueuedAndReplayedInOrder() throws Exception {
        AdSessionBridge bridge = bridge();
        RecordingWebView web = new RecordingWebView(RuntimeEnvironment.getApplication());
        // No url yet, so only the context is sent and the two events are held back.
        bridge.setWebView(web);
        bridge.sendVideoEvent("AdLoaded", null);
        bridge.sendVideoEvent("AdStarted", new JSONObject("{\"volume\":1}"));
        assertFalse(bridge.isReady());
        assertEquals(0, readyCalls[0]);
        assertEquals(Arrays.asList(CONTEXT), web.scripts);

        web.url = "https://ad.example/";
        // The first refresh resends the context and then replays the held events in order. The
        // second refresh sends only the context, since nothing is held, yet the listener fires on
        // each refresh, giving 2.
        bridge.refresh();
        bridge.refresh();
        assertEquals(Arrays.asList(CONTEXT, CONTEXT, "publishVideoEvent(\"AdLoaded\")",
                "publishVideoEvent(\"AdStarted\",{\"volume\":1})", CONTEXT), web.scripts);
        assertEquals(2, readyCalls[0]);
    }
}
