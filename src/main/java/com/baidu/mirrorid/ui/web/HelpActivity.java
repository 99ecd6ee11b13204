/*
 * Shows the help center in a WebView with the base toolbar hidden, and keeps every link inside the
 * WebView. System back and the layout's back button both step back through the page history and
 * leave only when there is none. After each page load the back button is made visible, and a
 * main-frame load error swaps the WebView for the no-network layout.
 */
package com.baidu.mirrorid.ui.web;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;

public class HelpActivity extends BaseActivity {
    private static final String TAG = HelpActivity.class.getSimpleName();

    private WebView mWebView;
    private ImageView mBackBtn;
    private LinearLayout mLoseNet;

    @Override
    protected void afterCreate() {
        mToolBar.setVisibility(View.GONE);
        initView();
    }

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_help, null);
    }

    @Override
    public void onBackPressed() {

        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        mBackBtn = findViewById(R.id.back_base_in_du);
        // This activity is the listener, so taps reach onClick below.
        mBackBtn.setOnClickListener(this);
        mWebView = findViewById(R.id.id_help_wv);
        mLoseNet = findViewById(R.id.lose_net_ll);
        mWebView.loadUrl("https://carhelp.example/rearmirror/help_center");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both branches set the button visible, so it shows after every finished page
                // whether or not there is history.
                if (mWebView.canGoBack()) {
                    // 显示返回的
                    mBackBtn.setVisibility(View.VISIBLE);
                }
                else {
                    mBackBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the page's own failure shows the no-network layout, not a failed image or script.
                if (!request.isForMainFrame()) {
                    return;
                }
                mLoseNet.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.INVISIBLE);
            }

            /**
             * 使自己的 WebView 可以处理登陆和显示
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pass_url) {
                // Returning true after loading stops the WebView from also handling the URL on its
                // own.
                view.loadUrl(pass_url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.back_base_in_du) {
            // Same rule as onBackPressed, but it finishes directly rather than going through
            // super.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }
}
