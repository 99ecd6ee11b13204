/* Stand-in for the sign-in SDK's QR-login helpers: a join-login QR text is an http(s) URL; the
 * prompt info is "-1" while no one is signed in, else "1". */
package com.baidu.sapi2.utils;

import com.baidu.sapi2.SapiAccountManager;

public class QrLoginUtils {

    public static boolean isJoinQrLoginSchema(String qrText) {
        return qrText != null && (qrText.startsWith("http://") || qrText.startsWith("https://"));
    }

    public static String getJoinQrLoginPromptInfo(String qrText) {
        return SapiAccountManager.getInstance().getSession() == null ? "-1" : "1";
    }
}
