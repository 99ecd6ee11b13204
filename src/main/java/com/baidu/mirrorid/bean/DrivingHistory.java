/*
 * Plain summary of one trip, with start and end time, distance, duration and id, all as Strings,
 * without the speed fields or track that DrivingDetail carries; unlike that class it does not
 * implement Serializable.
 */
package com.baidu.mirrorid.bean;

public class DrivingHistory {

    private String startTime;
    private String endTime;
    private String distance;
    private String drivingTime;
    private String id;

    /**
     * Leaves every field null for setter-based filling.
     */
    public DrivingHistory() {
    }

    /**
     * Arguments follow the field order startTime, endTime, distance, drivingTime, id; all are
     * Strings, so a swapped pair still compiles and shows only in the stored values.
     */
    public DrivingHistory(String startTime, String endTime, String distance, String drivingTime,
        String id) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.distance = distance;
        this.drivingTime = drivingTime;
        this.id = id;
    }

    public String getDistance() {
        return distance;
    }

    public String getDrivingTime() {
        return drivingTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDrivingTime(String drivingTime) {
        this.drivingTime = drivingTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "DrivingHistory{"
            + "startTime='" + startTime + '\''
            + ", endTime='" + endTime + '\''
            + ", distance='" + distance + '\''
            + ", drivingTime='" + drivingTime + '\''
            + ", id='" + id + '\''
            + '}';
    }
}
