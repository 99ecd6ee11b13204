/*
 * Robolectric tests of the key-auth helpers. The first checks that SignatureHelper reports ";"
 * plus the package name, and null keys, for the default package. It then installs a package record
 * signed with a test certificate and expects the fingerprint in front of the package name. The
 * other two send an ak parameter through AsyncPoster and through RequestRunnable with
 * AsyncRequest. They expect the callback to receive, within five seconds, JSON whose status shows
 * a refusal.
 */
package com.baidu.lbsapi.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSigningInfo;

import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KeyAuthTest {
    // A self-signed test certificate; its SHA-1 fingerprint is FINGERPRINT.
    private static final String CERT = "MIIB+jCCAWOgAwIBAgIUfZLSAgfJcKPLnT292zeAp48oLqwwDQYJKoZIhvcNAQELBQAwDzENMAsGA1UEAwwEdGVzdDAeFw0yNjEyMTcwNzU2NDBaFw0zNjEyMTQwNzU2NDBaMA8xDTALBgNVBAMMBHRlc3QwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBALfpZhamdHhHLepfps0x8XlMtUE4Vphbf6q4pEL7UxFnDchDFlkzOqSo0IM5VU9VtlREm05clF3ldxh+T72Ct3cE0oL9AaekNK2ieyBC1OboV+U5tvNB4J5H6/S/bRfRnZKXP9PafRtgmBSZxz/k64UhqB//wmAhtclBzn7Qh9ZzAgMBAAGjUzBRMB0GA1UdDgQWBBTR1qvsL6/Wemb2+cyy28v9gnAOvTAfBgNVHSMEGDAWgBTR1qvsL6/Wemb2+cyy28v9gnAOvTAPBgNVHRMBAf8EBTADAQH/MA0GCSqGSIb3DQEBCwUAA4GBAB4SBRYALOeLrwZaUZXMCeTMqv4i07DgCVRQL/aRT7AfQJj0x5qQfvp8W4y4Cj64H0jGwLMqvfXmpsUt17l8V65bN2ua1KIpyM7qYzRjuE/iMs7wz9VBYZiaekDtZAcFLp1kk70EU/3jOQWhJSphYvxF/4MHOlywwgtY6fEdez+S";
    private static final String FINGERPRINT = "85:15:8D:1A:27:85:32:EF:93:3F:25:0F:A4:52:6F:37:78:2E:4E:C6";

    @Test
    public void signatureIsTheCertificateFingerprintAndPackage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(";com.baidu.mirrorid", SignatureHelper.getPackageSignature(context));
        assertNull(SignatureHelper.getSignatureKeys(context));

        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        SigningInfo signingInfo = new SigningInfo();
        // Shadow.extract gives the Robolectric shadow, and the test sets through it the signatures
        // this SigningInfo returns.
        ShadowSigningInfo shadow = org.robolectric.shadow.api.Shadow.extract(signingInfo);
        shadow.setSignatures(new Signature[]{new Signature(Base64.getDecoder().decode(CERT))});
        info.signingInfo = signingInfo;
        // installPackage replaces the app's package record, so later lookups see the new signing
        // info.
        shadowOf(context.getPackageManager()).installPackage(info);

        assertEquals(FINGERPRINT + ";com.baidu.mirrorid", SignatureHelper.getPackageSignature(context));
        assertEquals(FINGERPRINT + ";com.baidu.mirrorid", SignatureHelper.getSignatureKeys(context)[0]);
    }

    @Test
    public void licenceCheckHandsOnTheServersRefusal() throws Exception {
        CompletableFuture<Object> posted = new CompletableFuture<>();
        // posted::complete finishes the future with whatever the poster delivers. The get with a
        // timeout fails the test instead of hanging if nothing arrives.
        new AsyncPoster(RuntimeEnvironment.getApplication()).post(key(), posted::complete);
        // Expects the delivered value to be a JSON string whose status is exactly 403.
        assertEquals(403, new JSONObject((String) posted.get(5, TimeUnit.SECONDS)).getInt("status"));
    }

    @Test
    public void keyAuthRequestGetsTheServersRefusal() throws Exception {
        CompletableFuture<String> requested = new CompletableFuture<>();
        // run is called directly, so the request starts on the test thread.
        new RequestRunnable(new AsyncRequest(RuntimeEnvironment.getApplication(), key(), requested::complete)).run();
        // Requires only a nonzero status, so any refusal code passes.
        assertTrue(new JSONObject(requested.get(5, TimeUnit.SECONDS)).getInt("status") != 0);
    }

    /**
     * Builds a fresh map on each call, so the tests share no parameter state.
     */
    private static HashMap<String, String> key() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ak", "key");
        return params;
    }
}
