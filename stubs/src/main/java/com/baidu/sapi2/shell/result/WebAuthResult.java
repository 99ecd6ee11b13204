/* Stand-in for the sign-in SDK's web-login result. */
package com.baidu.sapi2.shell.result;

public class WebAuthResult {
}
