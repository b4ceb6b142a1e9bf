/*
 * Shows a web page named by the "PAGE_URL" extra, falling back to a fixed address, with JavaScript
 * turned on. Its WebViewClient keeps every link inside the same view and shows a progress bar from
 * the start of a page until it finishes or the main page fails. Load errors are reported in a
 * toast, and the Up button closes the activity.
 */
package lodge.applications.moviemoney.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import lodge.applications.moviemoney.R;

public class WebViewActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // JavaScript is enabled for every page loaded in this view, including links followed from
        // the first page.
        webView.getSettings().setJavaScriptEnabled(true);
        setupWebClients();

        // The clients are installed before loading, so the first page already drives the progress
        // bar.
        webView.loadUrl(getUrl());


    }

    /**
     * Returns the extra when it is present; a missing intent or a missing extra gives the default
     * address.
     */
    private String getUrl() {

        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("PAGE_URL");
            if (url != null) {
                return url;
            } else {
                return "http://www.google.com";
            }

        }
        return "http://www.google.com";

    }

    private void setupWebClients() {
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // Asks for the options menu to be rebuilt whenever loading starts or stops.
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside the
                // activity instead of handing the URL to the system.
                webView.loadUrl(url);
                return true;
            }

            // A failed page is told in a toast. On API 23 and later the overload below calls this one
            // for the main page.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebViewActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar once the page finishes, and onPageStarted shows it again for the
                // next navigation.
                progressBar.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }

            // This overload is called on API 23 and later, and also for failed subresources, which
            // leave the progress bar to the page that is still loading.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a main-page failure hides the bar, because that failure ends the page load.
                if (request.isForMainFrame()) {
                    progressBar.setVisibility(View.GONE);
                    invalidateOptionsMenu();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        Context context;

        public ProgressChromeClient(Context context) {
            this.context = context;
        }
    }
}
