/*
 * Serializable record of one trip: start and end points with their addresses and times, duration,
 * distance, speed figures and the track of LocationBean points between them. Every value except
 * the track is stored as a String exactly as set, with no parsing, range checks or unit
 * conversion, so callers must format and interpret them themselves. The class has only the default
 * constructor, so all fields start null and are filled through setters.
 */
package com.baidu.mirrorid.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DrivingDetail implements Serializable {

    private String averageSpeed;
    /**
     * The declared type is the concrete ArrayList, so setters accept only that class; LocationBean
     * is Serializable, so the whole track serializes with this object.
     */
    private ArrayList<LocationBean> drivingTrack;
    private String deviceId;
    private String distance;
    private String drivingTime;
    /**
     * endX and endY form a coordinate pair kept as two Strings, as do startX and startY below.
     */
    private String endX;
    private String endY;
    private String endTime;
    private String endAddress;
    private String maxSpeed;
    private String startX;
    private String startY;
    private String startTime;
    private String startAddress;

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDistance() {
        return distance;
    }

    public String getDrivingTime() {
        return drivingTime;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show in this object.
     */
    public ArrayList<LocationBean> getDrivingTrack() {
        return drivingTrack;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEndX() {
        return endX;
    }

    public String getEndY() {
        return endY;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartX() {
        return startX;
    }

    public String getStartY() {
        return startY;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDrivingTime(String drivingTime) {
        this.drivingTime = drivingTime;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits by the caller alter
     * this trip's track.
     */
    public void setDrivingTrack(ArrayList<LocationBean> drivingTrack) {
        this.drivingTrack = drivingTrack;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndX(String endX) {
        this.endX = endX;
    }

    public void setEndY(String endY) {
        this.endY = endY;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartX(String startX) {
        this.startX = startX;
    }

    public void setStartY(String startY) {
        this.startY = startY;
    }

    @Override
    public String toString() {
        // Prints the track as its point count only, which keeps the string short; a track never set
        // prints as null.
        return "DrivingDetail{"
            + "deviceId='" + deviceId + '\''
            + ", startX='" + startX + '\''
            + ", startY='" + startY + '\''
            + ", startAddress='" + startAddress + '\''
            + ", startTime='" + startTime + '\''
            + ", endX='" + endX + '\''
            + ", endY='" + endY + '\''
            + ", endAddress='" + endAddress + '\''
            + ", endTime='" + endTime + '\''
            + ", drivingTime='" + drivingTime + '\''
            + ", distance='" + distance + '\''
            + ", averageSpeed='" + averageSpeed + '\''
            + ", maxSpeed='" + maxSpeed + '\''
            + ", drivingTrack='" + (drivingTrack == null ? null : drivingTrack.size()) + '\''
            + '}';
    }
}
