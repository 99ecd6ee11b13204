/* Stand-in for the sign-in SDK's OAuth result. */
package com.baidu.sapi2.result;

public class OAuthResult extends SapiResult {
    public String accessToken;
}
