/*
 * Shows the trace-deletion service page in a full-screen WebView with a colored status bar, and
 * turns one custom link into a jump to DeviceActivity. onCreate only sets up the status bar, the
 * layout and the WebView field. onResume loads the page, enables JavaScript and DOM storage, wires
 * the back button and installs the client, so all of that is redone on every resume. Every
 * navigation the page attempts is swallowed, and only GO_UNBIND_URI leads anywhere.
 */
package com.baidu.mirrorid.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.ui.main.mine.DeviceActivity;
import com.baidu.mirrorid.utils.StatusBarUtils;

public class DeleteTraceWebActivity extends AppCompatActivity {

    private WebView mWebView;
    private LinearLayout mLoseNet;

    /**
     * Compared by exact string equality, so a link with extra or reordered query parameters does
     * not match.
     */
    public static final String GO_UNBIND_URI = "mirrorapp://app.example?type=native&page=goUnbind";

    /**
     * Not an override here, since this class extends AppCompatActivity; onCreate calls it before
     * setContentView.
     */
    protected void initStatusBar() {
        StatusBarUtils.fullScreenAndTranslateStatusBarColor(this);
        StatusBarUtils.addStatusViewWithColor(this, R.color.main_status_bar_color);
    }

    @Override
    public void onBackPressed() {
        // mWebView is assigned in onCreate, and the on-screen back button set up in onResume also
        // routes here.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化状态栏
        initStatusBar();
        setContentView(R.layout.activity_delete_trace_web);
        mWebView = findViewById(R.id.web_content);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 加载 URL
        mWebView.loadUrl("https://carhelp.example/rearmirror/service_trace_delete");
        // mLoseNet is first looked up here, before the client that uses it is installed.
        mLoseNet = findViewById(R.id.lose_net_ll);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        /**
         * 点击返回
         */
        findViewById(R.id.back_base_in_du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        this.mWebView.setWebViewClient(new WebViewClient() {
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (GO_UNBIND_URI.equals(url)) {
                    // 跳转解绑
                    startActivity(new Intent(DeleteTraceWebActivity.this, DeviceActivity.class));
                }
                // Returning true for every URL keeps the WebView on the loaded page, so ordinary
                // links do nothing.
                return true;
            }
        });

    }

}
