/*
 * Shows the net-disk share page in a WebView and sends every link the page follows to another app
 * instead of loading it in place. Links starting with http go to any browsable activity, other
 * schemes go out as ACTION_VIEW in a new task, and in both cases the WebView does not navigate.
 * Back steps through WebView history before closing, and a failure of the main page swaps the
 * WebView for the no-network layout.
 */
package com.baidu.mirrorid.ui.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.utils.L;

public class BaiduNetDiskDownloadActivity extends BaseActivity {
    private static final String TAG = BaiduNetDiskDownloadActivity.class.getSimpleName();

    private WebView mWebView;
    private LinearLayout mLoseNet;


    @Override
    protected void afterCreate() {
        mTitle.setText("百度网盘");
        initView();
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_net_disk_download, null, false);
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
        mWebView = findViewById(R.id.web_load_net);
        mLoseNet = findViewById(R.id.lose_net_ll);
        mWebView.loadUrl("https://pan.baidu.com/union/smartProgramShare");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Local file URLs cannot be opened in this WebView.
        mWebView.getSettings().setAllowFileAccess(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                CharSequence description = error.getDescription();
                L.e("TAG", "error=" + description);
                // Only the page's own failure shows the no-network layout, not a failed image or script.
                if (!request.isForMainFrame()) {
                    return;
                }
                mLoseNet.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.e("TAG", "url=" + url);
                // The check also matches https; anything else, such as an app scheme, takes this
                // branch.
                if (!url.startsWith("http")) {
                    try {

                        // 以下固定写法
                        final Intent intent = new Intent(
                                Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(intent);
                    } catch (Exception e) {
                        L.er(TAG, e.toString());
                        // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)

                        return true;
                    }

                } else {

                    // Web links leave the WebView as well, and the browsable category limits the
                    // target to activities that accept links from a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No browser: the link is dropped, as for other schemes above.
                    }
                }

                // Returning true tells the WebView not to load the URL itself, whichever branch
                // ran.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The toolbar back button follows the same rule as onBackPressed, but finishes directly
        // instead of calling super.
        if (view.getId() == R.id.back_base_in_du) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }
}
