/*
 * Shows the pickup section of the help center in a WebView with the base toolbar hidden, and keeps
 * every link inside that WebView. The layout's own back button closes the screen at once, and
 * onBackPressed is not overridden here. A main-frame load error replaces the WebView with the
 * no-network layout.
 */
package com.baidu.mirrorid.ui.web;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;

public class DuPickUpActivity extends BaseActivity{

    private LinearLayout mLoseNet;

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void afterCreate() {

        // The layout supplies its own back button, which is wired below to finish.
        mToolBar.setVisibility(View.GONE);
         webView = findViewById(R.id.pick_web);
        mLoseNet = findViewById(R.id.lose_net_ll);
        webView.loadUrl("https://carhelp.example/rearmirror/help_center?act=pickup");

        findViewById(R.id.back_base_in_du).setOnClickListener(view -> finish());

        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the page's own failure shows the no-network layout, not a failed image or script.
                if (!request.isForMainFrame()) {
                    return;
                }
                mLoseNet.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pass_url) {
                // Loading the URL in the same view and returning true keeps navigation inside the
                // app instead of opening a browser.
                view.loadUrl(pass_url);
                return true;
            }
        });
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_pick_container,null,false);
    }
}
