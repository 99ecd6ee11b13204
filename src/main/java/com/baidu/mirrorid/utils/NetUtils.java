package com.baidu.mirrorid.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.manager.LocalDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NetUtils {

    public static boolean isNetWorkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) DuJApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The Wi-Fi gateway's IPv4 address, "" when there is none.
     */
    public static String getHostIp() {
        WifiManager wm = (WifiManager) DuJApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
        // Without a WifiManager or DhcpInfo, and when the gateway is 0, the method gives "".
        if (dhcp == null || dhcp.gateway == 0) {
            return "";
        }
        int ip = dhcp.gateway;
        // DhcpInfo keeps the first octet in the low byte, so the bytes are read from low to high.
        // For example, 0x0101A8C0 gives 192.168.1.1. Masking with 0xff removes the sign bits that
        // >> carries into the top byte.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    /**
     * The dashcam's address: the mirrorid.device setting, else 192.168.43.1.
     */
    public static String getDeviceIp() {
        return System.getProperty("mirrorid.device", "192.168.43.1");
    }

    public static String getHostIpWithHttp() {
        return "http://" + getHostIp();
    }

    /**
     * The path is put into the query exactly as given, with no URL encoding.
     */
    public static String downLoadFileUrl(String path) {
        return getHostIpWithHttp() + ":2018/Download?filePath=" + path;
    }

    public static String getVideoThumbUrl(String path) {
        return getHostIpWithHttp() + ":2018/Thumbnail?path=" + path + "&time=2&quality=50";
    }

    public static String getDevicePicUrl() {
        return getHostIpWithHttp() + ":2018/FileList?type=PIC";
    }

    public static String getDeviceFrontVideoUrl() {
        return getHostIpWithHttp() + ":2018/FileList?type=VID";
    }

    public static String getDeviceLockVideoUrl() {
        return getHostIpWithHttp() + ":2018/FileList?type=LOCK";
    }

    public static TreeMap<String, String> getNetCommonParams(String key, String value) {
        // A TreeMap keeps its keys sorted. A caller key of access_token replaces the token here,
        // and no sign is added.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("access_token", LocalDataManager.getInstance().getAccessToken());
        params.put(key, value);
        return params;
    }

    /**
     * Adds the access token and a sign: the MD5 of the non-null pairs in key order.
     */
    @SuppressWarnings("unchecked")
    public static <V> TreeMap<String, V> getNetCommonParamsAndSign(TreeMap<String, V> params) {
        // Works on a copy, so the caller's map is left untouched; a null map starts empty. A
        // caller's access_token is overwritten by the saved one.
        TreeMap<String, V> signed = params == null ? new TreeMap<>() : new TreeMap<>(params);
        signed.put("access_token", (V) LocalDataManager.getInstance().getAccessToken());
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        // Entries come out in key order, so the key and value lists stay aligned and the sign does
        // not depend on insertion order. Null values are left out of the sign but stay in the map.
        // A caller's own sign entry is hashed with the rest and then overwritten.
        for (Map.Entry<String, V> entry : signed.entrySet()) {
            if (entry.getValue() != null) {
                keys.add(entry.getKey());
                values.add(String.valueOf(entry.getValue()));
            }
        }
        // The two parallel lists are passed to SortChars.getMD52String, and its result is stored
        // under sign through an unchecked cast to V.
        signed.put("sign", (V) SortChars.getMD52String(keys, values));
        return signed;
    }
}
