/*
 * Robolectric test that opens the agreement screen, clicks the second link in the dialog it shows,
 * and checks that the agreement page and the privacy page it starts each set their own title and
 * load their own fixed address.
 */
package com.baidu.mirrorid.ui.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.ui.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AgreementPagesTest extends AppTestBase {

    @Test
    public void agreementDialogLinksOpenTheTwoPages() {
        // The first screen of the app gets the agreement dialog; its two links open the pages.
        RegisterAgreementActivity first = Robolectric.buildActivity(RegisterAgreementActivity.class).setup().get();
        // Reads the dialog that Robolectric saw shown last, so the activity's setup must show the
        // agreement dialog.
        TextView describe = ShadowDialog.getLatestDialog().findViewById(R.id.tv_describe);
        ClickableSpan[] links = ((Spanned) describe.getText()).getSpans(0, describe.length(), ClickableSpan.class);
        // Clicking the second span must start ServiceAgreementActivity; with fewer than two spans
        // this throws.
        links[1].onClick(describe);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(ServiceAgreementActivity.class.getName(), next.getComponent().getClassName());

        assertPage(first, "用户协议", "https://vehicle.service.example/rearmirror/agreement_register");
        // Built from the captured intent, so any extras the link added reach the privacy page.
        ServiceAgreementActivity privacy = Robolectric.buildActivity(ServiceAgreementActivity.class, next).setup().get();
        assertPage(privacy, "隐私条款", "https://vehicle.service.example/rearmirror/agreement_privacy");
    }

    /**
     * Takes RegisterAgreementActivity, so a ServiceAgreementActivity can be passed only because it
     * extends it; text() is inherited.
     */
    private void assertPage(RegisterAgreementActivity page, String title, String url) {
        assertEquals(title, text(page, R.id.title_base));
        WebView webView = page.findViewById(R.id.id_agreement_wv);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
