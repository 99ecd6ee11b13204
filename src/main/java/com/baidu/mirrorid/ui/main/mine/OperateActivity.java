package com.baidu.mirrorid.ui.main.mine;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.ui.web.RegisterAgreementActivity;

/**
 * Web page titled and addressed by the extras "title" and "url", with scripts and DOM storage on
 * for its H5 pages.
 */
public class OperateActivity extends RegisterAgreementActivity {

    @Override
    protected void afterCreate() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // Set before super.afterCreate loads the page, so the page itself runs with them.
        WebSettings settings = ((WebView) findViewById(R.id.id_agreement_wv)).getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        super.afterCreate();
    }
}
