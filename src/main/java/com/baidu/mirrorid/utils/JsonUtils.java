package com.baidu.mirrorid.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonUtils {

    /**
     * One Gson instance serves every call. It is public and can be replaced from outside.
     */
    public static Gson mGson;

    static {
        mGson = new Gson();
    }

    private JsonUtils() {
    }

    /**
     * 把实体转换成json
     *
     * @param object 实体对象
     * @param <T>    泛型
     * @return 字符串
     */
    public static <T> String objectToString(T object) {
        return mGson.toJson(object);
    }

    /**
     * 把map转换成json
     */
    public static String mapToJson(Map map) {
        return mGson.toJson(map);
    }

    /**
     * 把String转成实体
     *
     * @param json     字符串
     * @param classOfT 实体Class对象
     * @param <T>      泛型
     * @return 实体
     */
    public static <T> T stringToObject(String json, Class<T> classOfT) {
        return mGson.fromJson(json, classOfT);
    }

    /**
     * 把String转换成set
     *
     * @param json     字符串
     * @param classOfT 实体Class对象
     * @param <T>      泛型
     * @return 实体set
     */
    public static <T> Set<T> stringToSet(String json, Class<T> classOfT) {
        // Null or empty input gives an empty set. JSON that is not an array makes getAsJsonArray
        // throw.
        if (TextUtils.isEmpty(json)) {
            return new HashSet<>();
        }
        Set<T> set = new HashSet<>();
        JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement item : jsonArray) {
            T t = mGson.fromJson(item, classOfT);
            // Elements that are equal by equals/hashCode collapse into one, and order is lost.
            set.add(t);
        }
        return set;
    }


    /**
     * 把Json串解析成List
     *
     * @param jsonStr  json串
     * @param classOfT jsonArray实体对象
     * @param <T>      T
     * @return list对象
     */
    public static <T> List<T> stringToList(String jsonStr, Class<T> classOfT) {
        // Null or empty input gives an empty list. JSON that is not an array throws.
        if (TextUtils.isEmpty(jsonStr)) {
            return new ArrayList<>();
        }
        List<T> list = new ArrayList<>();
        JsonArray jsonArray = new JsonParser().parse(jsonStr).getAsJsonArray();
        for (JsonElement item : jsonArray) {
            T t = mGson.fromJson(item, classOfT);
            // Unlike stringToSet, order and duplicates are kept.
            list.add(t);
        }
        return list;
    }
}
