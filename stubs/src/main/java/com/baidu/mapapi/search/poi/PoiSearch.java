/*
 * Stand-in for the map SDK's POI search (not served by any registry): searches the POI file for
 * entries of the given city (a trailing 市 ignored) whose name or address holds the keyword
 * (case-insensitive), in file order, one page at a time; the result reaches the listener on the
 * main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        String city = cityName(option.city);
        String keyword = option.keyword == null ? "" : option.keyword.toLowerCase(Locale.ROOT);
        List<PoiInfo> matches = new ArrayList<>();
        for (PoiData.Entry e : PoiData.entries()) {
            if (cityName(e.city).equals(city) && (e.info.getName().toLowerCase(Locale.ROOT).contains(keyword)
                    || e.info.getAddress().toLowerCase(Locale.ROOT).contains(keyword))) {
                matches.add(e.info);
            }
        }
        int from = Math.min(matches.size(), option.pageNum * option.pageCapacity);
        List<PoiInfo> page = new ArrayList<>(matches.subList(from, Math.min(matches.size(), from + option.pageCapacity)));
        final PoiResult result = new PoiResult(page.isEmpty() ? null : page);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private static String cityName(String city) {
        String name = city == null ? "" : city.trim();
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }
}
