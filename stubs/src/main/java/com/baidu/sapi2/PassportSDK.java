/* Stand-in for the sign-in SDK's entry point: "web login" signs in the account that the system
 * property mirrorid.account names, at once and without a page; the account centre shows nothing
 * and finishes with a plain result. */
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
        callback.onFinish(new AccountCenterResult());
    }
}
