/* Stand-in for the map SDK's PoiDetailSearchResult (not served by any registry): never produced here. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
    private PoiDetailSearchResult() {
        super(false);
    }
}
