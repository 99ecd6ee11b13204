/* Stand-in for the sign-in SDK's session: the signed-in account and its bduss ("bduss-" + account). */
package com.baidu.sapi2;

public class SapiAccount {
    final String account;
    public String bduss;

    SapiAccount(String account) {
        this.account = account;
        this.bduss = "bduss-" + account;
    }
}
