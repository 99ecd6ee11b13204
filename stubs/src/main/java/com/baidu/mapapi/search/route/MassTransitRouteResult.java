/* Stand-in for the map SDK's MassTransitRouteResult (not served by any registry): only walking routes are planned here. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
    private MassTransitRouteResult() {
        super(false);
    }
}
