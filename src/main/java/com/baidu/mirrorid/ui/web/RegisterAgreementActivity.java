/*
 * Shows one web page under a title. getActivityView supplies the activity_agreement layout.
 * afterCreate writes title into mTitle and loads url in the layout's WebView. Subclasses pick
 * their page by reassigning title and url in their constructors, which run before afterCreate.
 */
package com.baidu.mirrorid.ui.web;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;

/**
 * desc   : 用户协议Activity
 */
public class RegisterAgreementActivity extends BaseActivity {

    /**
     * Defaults for the registration agreement, used when a subclass leaves them unchanged.
     */
    protected String title = "用户协议";
    protected String url = "https://vehicle.service.example/rearmirror/agreement_register";

    @Override
    protected void afterCreate() {
        mTitle.setText(title);
        WebView mWebview = findViewById(R.id.id_agreement_wv);
        mWebview.loadUrl(url);
        // Links load in this same WebView.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected View getActivityView() {
        // Inflated with a null parent, so the root view gets no layout params from a parent here.
        return LayoutInflater.from(this).inflate(R.layout.activity_agreement, null);
    }
}
