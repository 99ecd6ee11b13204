/* Stand-in for the sign-in SDK's results: a code (0 = success) and a message. */
package com.baidu.sapi2.result;

public class SapiResult {
    private int resultCode;
    private String resultMsg = "";

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
