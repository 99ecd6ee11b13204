/* Stand-in for the sign-in SDK's web-login options. */
package com.baidu.sapi2.dto;

public class WebLoginDTO {
}
