/* Stand-in for the sign-in SDK's account service. A bduss is good while it is the open session's:
 * OAuth then gives the access token "token-" + account, user info gives the account as user name
 * and a portrait on the backend stand-in (mirrorid.server; none when unset), and QR login accepts
 * a QR text of the join-login form. Callbacks run at once on the caller's thread. */
package com.baidu.sapi2;

import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.OAuthResult;
import com.baidu.sapi2.result.QrAppLoginResult;
import com.baidu.sapi2.utils.QrLoginUtils;

public class SapiAccountService {

    public void oauth(SapiCallback<OAuthResult> callback, String bduss, String clientId) {
        callback.onStart();
        OAuthResult result = new OAuthResult();
        String account = accountOf(bduss);
        if (account == null) {
            result.setResultCode(-1);
            result.setResultMsg("bduss invalid");
            callback.onFailure(result);
        } else {
            result.accessToken = "token-" + account;
            callback.onSuccess(result);
        }
        callback.onFinish();
    }

    public void getUserInfo(GetUserInfoCallback callback, String bduss) {
        callback.onStart();
        GetUserInfoResult result = new GetUserInfoResult();
        String account = accountOf(bduss);
        if (account == null) {
            result.setResultCode(-1);
            result.setResultMsg("bduss expired");
            callback.onBdussExpired(result);
        } else {
            String server = System.getProperty("mirrorid.server");
            result.username = account;
            result.portrait = server == null ? "" : server + "/files/portrait-" + account + ".png";
            callback.onSuccess(result);
        }
        callback.onFinish();
    }

    public void qrAppLogin(SapiCallback<QrAppLoginResult> callback, String qrText, String action) {
        callback.onStart();
        QrAppLoginResult result = new QrAppLoginResult();
        if (SapiAccountManager.getInstance().getSession() == null) {
            result.setResultCode(-1);
            result.setResultMsg("未登录");
            callback.onFailure(result);
        } else if (!QrLoginUtils.isJoinQrLoginSchema(qrText)) {
            result.setResultCode(-1);
            result.setResultMsg("二维码无效");
            callback.onFailure(result);
        } else {
            callback.onSuccess(result);
        }
        callback.onFinish();
    }

    private static String accountOf(String bduss) {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        return session != null && session.bduss.equals(bduss) ? session.account : null;
    }
}
