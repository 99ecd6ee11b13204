/*
 * Hosts a single WebView that opens a fixed page once the layout is set, with JavaScript and DOM
 * storage turned on for it.
 */
package com.baidu.mirrorid.ui.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.EmptyBaseActivity;

public class BaiDuAppDownloadWebActivity extends EmptyBaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        WebView webView = findViewById(R.id.web_baidu);
        webView.loadUrl("http://mo.baidu.com/wuxia");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because the web_baidu lookup searches this
        // layout and finds nothing without it.
        setContentView(R.layout.activity_baiu_download);
        initView();
    }
}
