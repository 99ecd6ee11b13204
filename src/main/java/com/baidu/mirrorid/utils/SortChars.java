/*
 * Joins parallel key and value lists into one query-like string and returns its MD5 digest as
 * lower-case hex.
 */
package com.baidu.mirrorid.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class SortChars {

    /**
     * MD5 (32 lower-case hex digits) of "k1=v1&k2=v2..." over the pairs in the given order.
     */
    public static String getMD52String(List<String> keys, List<String> values) {
        StringBuilder sb = new StringBuilder();
        // The keys drive the loop, so values must be at least as long or get throws
        // IndexOutOfBoundsException. Nothing is sorted or escaped.
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(keys.get(i)).append('=').append(values.get(i));
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 so that %02x always gives two digits;
                // for example, -1 becomes ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
