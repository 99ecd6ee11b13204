/* Stand-in for the sign-in SDK's QR-login result. */
package com.baidu.sapi2.result;

public class QrAppLoginResult extends SapiResult {
}
