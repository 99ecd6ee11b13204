/* Stand-in for the map SDK's search result base (not served by any registry): error code and status. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, PERMISSION_UNFINISHED }

    public ERRORNO error;
    public int status;

    protected SearchResult(boolean found) {
        error = found ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
    }
}
