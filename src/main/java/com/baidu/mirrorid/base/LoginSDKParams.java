package com.baidu.mirrorid.base;

public class LoginSDKParams {
    /**
     * OAuth client id handed to the sign-in SDK.
     */
    public static final String CLIENT_ID = "mirrorid-client";
}
