/*
 * Converts between strings or bytes and single-line Base64 text with Android's Base64.
 */
package com.baidu.mirrorid.utils;

import android.util.Base64;

public class EncodeUtils {
    /**
     * 将base64编码的串解码，失败时返回空串。
     */
    public static String decodeBase64(String base64) {
        String result = "";
        try {
            // NO_WRAP means no line breaks are expected; decoded bytes become text in the platform
            // default charset.
            result = new String(Base64.decode(base64, Base64.NO_WRAP));
        } catch (Exception e) {
        }
        return result;
    }

    public static String enCode2Base64(String str) {
        return enCode2Base64(str.getBytes());
    }

    /**
     * 将字节数组转换成base64编码字符。
     */
    public static String enCode2Base64(byte[] bs) {
        return Base64.encodeToString(bs, Base64.NO_WRAP);
    }

}
