/* Stand-in for the map SDK's TransitRouteResult (not served by any registry): only walking routes are planned here. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
    private TransitRouteResult() {
        super(false);
    }
}
