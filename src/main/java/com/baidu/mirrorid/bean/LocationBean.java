/*
 * Serializable point with public boxed Double lat and lon, each null until assigned; toString
 * prints lon first.
 */
package com.baidu.mirrorid.bean;

import java.io.Serializable;

public class LocationBean implements Serializable {

    public Double lat;
    public Double lon;

    @Override
    public String toString() {
        return "LocationBean{"
            + "longitude='" + lon + '\''
            + ", latitude='" + lat + '\''
            + '}';
    }
}
