/* Stand-in for the sign-in SDK's account manager: holds the session that PassportSDK.startLogin
 * opens (none before it) and hands out the account service. */
package com.baidu.sapi2;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private final SapiAccountService service = new SapiAccountService();
    private SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public SapiAccount getSession() {
        return session;
    }

    public SapiAccountService getAccountService() {
        return service;
    }

    void signIn(String account) {
        session = new SapiAccount(account);
    }
}
