/*
 * Shows the cloud service agreement page in a WebView with the toolbar hidden, and swaps in a
 * no-network layout when the page itself fails to load. Links stay inside the WebView, and both
 * the on-screen back icon and the system back key step back through its history before leaving the
 * activity.
 */
package com.baidu.mirrorid.ui.main.netdisk;

import android.annotation.SuppressLint;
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

/**
 * 百度网盘服务协议
 *
 */
public class NetAgreementActivity extends BaseActivity {

	/** webview 控件*/
	private WebView mWebView;
	/** 加载失败 */
	private LinearLayout mLoseNet;

	@SuppressLint("InflateParams")
	@Override
	protected View getActivityView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_help, null);
	}

	@Override
	protected void afterCreate() {
		mToolBar.setVisibility(View.GONE);    //不显示Toolbar
		initView();
	}

	private void initView() {
		//返回键
		ImageView back = findViewById(R.id.back_base_in_du);
		back.setOnClickListener(this);
		mWebView = findViewById(R.id.id_help_wv);
		mLoseNet = findViewById(R.id.lose_net_ll);
		mWebView.loadUrl("https://vehicle.service.example/rearmirror/agreement_cloudservice");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// The page's own load error swaps it for the no-network layout; a failed image or
				// script does not. The WebView is set INVISIBLE rather than GONE.
				if (!request.isForMainFrame()) {
					return;
				}
				mLoseNet.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.INVISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link in the same view and returning true keeps navigation out of
				// an external browser and adds each page to the history that back walks through.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onBackPressed() {
		if(mWebView != null && mWebView.canGoBack()){
			mWebView.goBack();
		}else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.back_base_in_du){
			// Same rule as onBackPressed, but ends with finish() instead of the default back
			// handling.
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}else{
				finish();
			}
		}
	}
}
