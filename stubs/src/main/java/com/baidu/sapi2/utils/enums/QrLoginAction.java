/* Stand-in for the sign-in SDK's QR-login actions. */
package com.baidu.sapi2.utils.enums;

public enum QrLoginAction {
    LOGIN("login");

    private final String name;

    QrLoginAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
