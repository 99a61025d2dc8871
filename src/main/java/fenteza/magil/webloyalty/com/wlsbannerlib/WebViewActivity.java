/*
 * Full-screen browser that ShowBannerFragment opens for links whose banner target is _parent. It
 * reads the address from the url extra and loads it in a WebView placed under a horizontal
 * progress bar. Further link clicks stay inside this WebView, and back presses step through its
 * history before the activity closes.
 */
package fenteza.magil.webloyalty.com.wlsbannerlib;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

    ProgressBar progressBar;
    RelativeLayout mParentLayout;
    LinearLayout mParentLinearlayout;

    String url;
    WebView mWebView;

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first; the activity finishes only when no history is
        // left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bar sits above the web content in the vertical layout and is hidden once loading
        // reports 100.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        progressBar.setBackgroundColor(0x00000000);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(progressParams);

        mParentLayout = new RelativeLayout(this);
        mParentLayout.setBackgroundColor(0xffffffff);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        mParentLayout.setLayoutParams(relativeParams);

        mParentLinearlayout = new LinearLayout(this);
        mParentLinearlayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT,
                MATCH_PARENT);
        mParentLinearlayout.setLayoutParams(params);

        mParentLinearlayout.addView(progressBar, 0);
        mParentLinearlayout.addView(mParentLayout, 1);

        // Null if the activity was started without the url extra.
        url = getIntent().getStringExtra("url");

        mWebView = new WebView(this);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress * 100);
                // Once hidden at 100, the bar is never shown again here, even on later page loads.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebViewClient(new AppWebViewClients(progressBar));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        mWebView.loadUrl(url);

        mParentLayout.addView(mWebView);

        setContentView(mParentLinearlayout);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts as back, so it also steps through web history first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public class AppWebViewClients extends WebViewClient {
        /**
         * The constructor only makes the bar visible and keeps no reference to it.
         */
        public AppWebViewClients(ProgressBar progressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView; returning true stops the system from handing
            // it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
