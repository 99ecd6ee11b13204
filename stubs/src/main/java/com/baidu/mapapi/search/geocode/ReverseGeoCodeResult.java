/* Stand-in for the map SDK's reverse-geocoding result (not served by any registry): nearby POIs, address, description. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final List<PoiInfo> pois;
    private final String address;
    private final String sematicDescription;

    ReverseGeoCodeResult(List<PoiInfo> pois, String address, String sematicDescription) {
        super(pois != null);
        this.pois = pois;
        this.address = address;
        this.sematicDescription = sematicDescription;
    }

    public List<PoiInfo> getPoiList() {
        return pois;
    }

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    @Override
    public String toString() {
        return "ReverseGeoCodeResult{error=" + error + ", address=" + address + ", description=" + sematicDescription + "}";
    }
}
