/*
 * Shows the user agreement and privacy terms in a WebView under a fixed title, and keeps every
 * link the user follows inside that same WebView.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;

/**
 * desc   : 用户协议Activity
 */
public class AgreementActivity extends BaseActivity {
    private static final String TAG = AgreementActivity.class.getSimpleName();

    @Override
    protected void afterCreate() {
        // The title is set on the base class's title view before the page is set up.
        mTitle.setText("用户协议与隐私条款");
        initData();
        initView();
    }

    private void initView() {
        WebView webView = findViewById(R.id.id_agreement_wv);
        webView.loadUrl("");
        // Loading the URL in the same view and returning true stops the system from handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_agreement, null);
    }
}
