/* Stand-in for the sign-in SDK's entry point: "web login" signs in the account that the system
 * property mirrorid.account names, at once and without a page. The account centre shows nothing
 * and does what the system property mirrorid.accountCenter says a user does there: a URL is a
 * link followed out of the page (onJumpTo), "destroyed" or "frozen" finishes with the account in
 * that state; unset, it finishes with a plain result. */
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

public class PassportSDK {
    private static final PassportSDK INSTANCE = new PassportSDK();

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    public void startLogin(Context context, WebAuthListener listener, WebLoginDTO dto) {
        SapiAccountManager.getInstance().signIn(System.getProperty("mirrorid.account", "mirrorid_test"));
        listener.onSuccess(new WebAuthResult());
    }

    public void loadAccountCenter(AccountCenterCallback callback, AccountCenterDTO dto) {
        String action = System.getProperty("mirrorid.accountCenter");
        AccountCenterResult result = new AccountCenterResult();
        result.isAccountDestory = "destroyed".equals(action);
        result.isAccountFreeze = "frozen".equals(action);
        if (action != null && !result.isAccountDestory && !result.isAccountFreeze) {
            callback.onJumpTo(action);
        } else {
            callback.onFinish(result);
        }
    }
}
