/*
 * Serializable record of where the car was parked, filled by Gson from the car_search response in
 * FindCarActivity. It holds a coordinate pair, the URL of a photo of the spot and the time the
 * position was last updated, all readable and settable through plain accessors.
 */
package com.baidu.mirrorid.ui.main.fcar;

import java.io.Serializable;

public class CarPlace implements Serializable {

    /**
     * lnglatX is used as longitude and lnglatY as latitude, because initData builds
     * LatLng(lnglatY, lnglatX); these are raw GPS values that initData converts to map
     * coordinates, and both being 0.0 means the device had no fix.
     */
    private double lnglatX;
    private double lnglatY;
    /**
     * Photo URL handed to getPic, where an empty value means no photo; updatedTime is a date
     * string that TimeUtils.datesToTimes parses for the staleness check.
     */
    private String picture;
    private String updatedTime;

    public CarPlace(double lnglatX, double lnglatY, String picture, String updatedTime) {
        this.lnglatX = lnglatX;
        this.lnglatY = lnglatY;
        this.picture = picture;
        this.updatedTime = updatedTime;
    }

    public double getLnglatX() {
        return lnglatX;
    }

    public double getLnglatY() {
        return lnglatY;
    }

    public String getPicture() {
        return picture;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public void setLnglatX(double lnglatX) {
        this.lnglatX = lnglatX;
    }

    public void setLnglatY(double lnglatY) {
        this.lnglatY = lnglatY;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    @Override
    public String toString() {
        return "CarPlace{" +
                "lnglatX=" + lnglatX +
                ", lnglatY=" + lnglatY +
                ", picture='" + picture + '\'' +
                ", updatedTime='" + updatedTime + '\'' +
                '}';
    }
}
