/* Stand-in for the map SDK's PoiDetailResult (not served by any registry): never produced here. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private PoiDetailResult() {
        super(false);
    }
}
