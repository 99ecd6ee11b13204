/* Stand-in for the map SDK's forward-geocoding result (not served by any registry): never produced here. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private GeoCodeResult() {
        super(false);
    }
}
