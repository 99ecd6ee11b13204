/*
 * Caches one wrapper per preference-file name around Android SharedPreferences and offers typed
 * reads and writes on it. getInstance maps a null or blank name to "app", creates the wrapper on
 * the first request and returns the same object afterwards; each wrapper opens its file in private
 * mode through the application context. Writes use apply by default, and the String and boolean
 * overloads can switch to commit when the value must be on disk before the caller continues.
 */
package com.baidu.mirrorid.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.baidu.mirrorid.base.DuJApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpUtils {

    private SharedPreferences sp;

    /**
     * Keyed by the resolved file name; entries are never removed, so each wrapper lives as long as
     * the process.
     */
    private static final Map<String, SpUtils> SP_UTILS_MAP = new ConcurrentHashMap<>();

    public static final String USER_SP = "user";
    public static final String VERSION_SP = "version";

    public static final String ALL_DEVICES = "allDevices";
    public static final String CURRENT_DEVICE = "current";
    public static final String DEVICES = "devices";
    public static final String CODE = "code";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String PERMISSION_SHOW = "permission_show";
    public static final String PERSON = "person";
    public static final String SEARCH_HISTORY = "search_history";
    public static final String ADDRESS_COLLECT_LIST = "address_list";

    /**
     * 用户账户信息
     */
    public static final String BAIDU_USER_INFO = "baiduUserInfo";
    /**
     * 获得SpUtils实例
     *
     * @param spName sp名
     * @return {@link SpUtils}
     */
    public static SpUtils getInstance(String spName) {
        if (isSpace(spName)) {
            spName = "app";
        }
        SpUtils sp = SP_UTILS_MAP.get(spName);
        // Double-checked creation: the map read takes no lock, and the second lookup inside the
        // lock stops two threads that both missed from creating two wrappers for the same name.
        if (sp == null) {
            synchronized (SpUtils.class) {
                sp = SP_UTILS_MAP.get(spName);
                if (sp == null) {
                    sp = new SpUtils(spName);
                    SP_UTILS_MAP.put(spName, sp);
                }
            }
        }
        return sp;
    }

    private SpUtils(String spName) {
        sp = DuJApplication.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * Returns true for null, empty or all-whitespace input, e.g. "  " gives true, while " user"
     * gives false at its first non-space character.
     */
    private static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public void putInt(@NonNull String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(@NonNull String key) {
        // Missing keys read as -1, so a caller cannot tell an absent value from a stored -1.
        return sp.getInt(key, -1);
    }

    public void put(@NonNull final String key, final String value) {
        put(key, value, false);
    }

    /**
     * get string from sp
     *
     * @param key key
     * @return string from sp
     */
    public String getString(@NonNull String key) {
        return getString(key, "");
    }

    @SuppressLint("ApplySharedPref")
    public void put(@NonNull final String key, final String value, final boolean isCommit) {
        // commit writes synchronously on the calling thread and returns a result that is ignored
        // here; apply updates memory at once and writes to disk in the background.
        if (isCommit) {
            sp.edit().putString(key, value).commit();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    public void put(@NonNull final String key, final boolean value) {
        put(key, value, false);
    }

    public boolean getBoolean(@NonNull final String key) {
        return getBoolean(key, false);
    }

    @SuppressLint("ApplySharedPref")
    public void put(@NonNull final String key, final boolean value, final boolean isCommit) {
        if (isCommit) {
            sp.edit().putBoolean(key, value).commit();
        } else {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    private boolean getBoolean(@NonNull final String key, final boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public String getString(@NonNull final String key, final String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void clear() {
        // Empties every key of this file in the background; the cached wrapper stays in the map
        // and remains usable.
        sp.edit().clear().apply();
    }
}
