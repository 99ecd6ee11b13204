/* Stand-in for the map SDK's PoiIndoorResult (not served by any registry): never produced here. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
    private PoiIndoorResult() {
        super(false);
    }
}
