/*
 * Part of the map-search stand-in (the SDK is not served by any registry): the POI file that POI
 * search, reverse geocoding and the location stand-in read: the JSON array in stubs/poi.json
 * under the working directory (the project root), read once.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PoiData {
    private static List<Entry> entries;

    public static final class Entry {
        public final PoiInfo info;
        public final String province, city, street;

        Entry(JSONObject o) {
            info = new PoiInfo(o.optString("name"), o.optString("address"),
                    new LatLng(o.optDouble("lat"), o.optDouble("lng")));
            province = o.optString("province");
            city = o.optString("city");
            street = o.optString("street");
        }
    }

    public static synchronized List<Entry> entries() {
        if (entries == null) {
            File file = new File("stubs/poi.json");
            try {
                JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                List<Entry> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Entry(array.getJSONObject(i)));
                }
                entries = list;
            } catch (Exception e) {
                throw new IllegalStateException("POI file " + file.getAbsolutePath() + " unreadable", e);
            }
        }
        return entries;
    }

    /** Entries within maxMetres of point, nearest first. */
    public static List<Entry> near(final LatLng point, double maxMetres) {
        List<Entry> hits = new ArrayList<>();
        for (Entry e : entries()) {
            if (DistanceUtil.getDistance(point, e.info.getLocation()) <= maxMetres) {
                hits.add(e);
            }
        }
        Collections.sort(hits, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Double.compare(DistanceUtil.getDistance(point, a.info.getLocation()),
                        DistanceUtil.getDistance(point, b.info.getLocation()));
            }
        });
        return hits;
    }
}
