/*
 * Robolectric tests, with the setup inherited from ScreenTest, for the "mine" web screens. The
 * first test clicks each privacy-settings row and checks which page it starts, then launches the
 * personal-information page on its own and checks its address. The second test launches each web
 * screen and checks the address it loaded and the inherited showsAfterAnImageFails check. It also
 * covers the help page's toolbar and back button, the link handling of the trace and download
 * pages, and the title, address and JavaScript setting that OperateActivity takes from its intent.
 */
package com.baidu.mirrorid.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.ui.main.mine.DeviceActivity;
import com.baidu.mirrorid.ui.main.mine.OperateActivity;
import com.baidu.mirrorid.ui.main.mine.PrivacySettingActivity;
import com.baidu.mirrorid.ui.main.mine.ScreenTest;
import com.baidu.mirrorid.ui.main.netdisk.NetAgreementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineWebPagesTest extends ScreenTest {

    /**
     * Returns the last URL the WebView's shadow recorded from a load call; the id must name a
     * WebView or the cast throws.
     */
    private static String url(Activity page, int webView) {
        return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void privacyRowsOpenTheirPages() {
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        // rows and pages are parallel arrays: clicking row i must start page i, so both must keep
        // the same order and length.
        int[] rows = {R.id.id_setting_user_agreement_ly, R.id.id_setting_user_privacy_ly,
                R.id.id_setting_personal_information, R.id.id_setting_third_party_information};
        Class<?>[] pages = {RegisterAgreementActivity.class, ServiceAgreementActivity.class,
                PersonalInformationActivity.class, ThirdPartyInformationActivity.class};
        for (int i = 0; i < rows.length; i++) {
            privacy.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the oldest recorded intent, so each click's intent is
            // checked before the next click adds another.
            assertEquals(pages[i].getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        }
        // Launched directly rather than from the row's intent, so only the page's own fixed
        // address is checked.
        Activity personal = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        assertEquals("https://vehicle.service.example/rearmirror/personal_information", url(personal, R.id.id_agreement_wv));
    }

    @Test
    public void helpAgreementTraceAndTitledPagesLoadTheirAddresses() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("https://carhelp.example/rearmirror/help_center", url(help, R.id.id_help_wv));
        assertTrue(showsAfterAnImageFails(help.findViewById(R.id.id_help_wv)));
        // The help page hides the shared toolbar, yet its back view must still finish the
        // activity.
        assertEquals(View.GONE, help.findViewById(R.id.tool_bar).getVisibility());
        help.findViewById(R.id.back_base_in_du).performClick();
        assertTrue(help.isFinishing());

        Activity agreement = Robolectric.buildActivity(NetAgreementActivity.class).setup().get();
        assertEquals("https://vehicle.service.example/rearmirror/agreement_cloudservice", url(agreement, R.id.id_help_wv));
        assertTrue(showsAfterAnImageFails(agreement.findViewById(R.id.id_help_wv)));

        DeleteTraceWebActivity trace = Robolectric.buildActivity(DeleteTraceWebActivity.class).setup().get();
        WebView traceView = trace.findViewById(R.id.web_content);
        assertEquals("https://carhelp.example/rearmirror/service_trace_delete", shadowOf(traceView).getLastLoadedUrl());
        assertTrue(showsAfterAnImageFails(traceView));
        // A true result means the page handles the link itself instead of letting the WebView load
        // it; the null check below proves an ordinary link starts no activity.
        assertTrue(shadowOf(traceView).getWebViewClient().shouldOverrideUrlLoading(traceView, "https://carhelp.example/other"));
        assertNull(shadowOf(trace).getNextStartedActivity());
        // The return value is ignored here; only the started activity matters, which must be
        // DeviceActivity for the unbind address.
        shadowOf(traceView).getWebViewClient().shouldOverrideUrlLoading(traceView, DeleteTraceWebActivity.GO_UNBIND_URI);
        assertEquals(DeviceActivity.class.getName(), shadowOf(trace).getNextStartedActivity().getComponent().getClassName());

        // OperateActivity takes its title and address from the "title" and "url" extras, so any
        // caller must set both.
        Intent v2x = new Intent().putExtra("title", "V2X智慧交通").putExtra("url", "https://vehicle.mirror.example/static/smartprogram/v2x/index.html");
        OperateActivity operate = Robolectric.buildActivity(OperateActivity.class, v2x).setup().get();
        assertEquals("V2X智慧交通", ((TextView) operate.findViewById(R.id.title_base)).getText().toString());
        assertEquals("https://vehicle.mirror.example/static/smartprogram/v2x/index.html", url(operate, R.id.id_agreement_wv));
        // This page must run JavaScript, unlike the pages above, whose JavaScript setting goes
        // unchecked.
        assertTrue(((WebView) operate.findViewById(R.id.id_agreement_wv)).getSettings().getJavaScriptEnabled());

        BaiduNetDiskDownloadActivity download = Robolectric.buildActivity(BaiduNetDiskDownloadActivity.class).setup().get();
        WebView downloadView = download.findViewById(R.id.web_load_net);
        assertEquals("https://pan.baidu.com/union/smartProgramShare", shadowOf(downloadView).getLastLoadedUrl());
        assertTrue(showsAfterAnImageFails(downloadView));
        shadowOf(downloadView).getWebViewClient().shouldOverrideUrlLoading(downloadView, "https://pan.example/app.apk");
        assertEquals(Uri.parse("https://pan.example/app.apk"), shadowOf(download).getNextStartedActivity().getData());
    }
}
