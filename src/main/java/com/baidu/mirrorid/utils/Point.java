/*
 * Holds an immutable longitude and latitude pair, set once in the constructor and read through two
 * getters.
 */
package com.baidu.mirrorid.utils;

/**
 * A longitude/latitude pair returned by CoordinateTransformUtils.
 */
public class Point {
    private final double lng;
    private final double lat;

    public Point(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }
}
