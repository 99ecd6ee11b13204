/* Stand-in for the location SDK's fix (not served by any registry): position, result code and place names. */
package com.baidu.location;

import com.baidu.mapapi.search.core.PoiData;

public class BDLocation {
    private final int locType;
    private final double latitude;
    private final double longitude;
    private final PoiData.Entry place;

    BDLocation(int locType, double latitude, double longitude, PoiData.Entry place) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.place = place;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return place == null ? null : place.province;
    }

    public String getCity() {
        return place == null ? null : place.city;
    }

    public String getStreet() {
        return place == null ? null : place.street;
    }

    public String getLocationDescribe() {
        return place == null ? null : "在" + place.info.getName() + "附近";
    }
}
