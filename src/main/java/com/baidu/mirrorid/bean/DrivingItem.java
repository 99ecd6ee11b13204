/*
 * Trip list entry holding the same five String fields as DrivingHistory plus averageSpeed and day,
 * all stored as set with no parsing or validation. It has only the implicit no-argument
 * constructor, so every field starts null and must be filled through setters; it does not
 * implement Serializable.
 */
package com.baidu.mirrorid.bean;

public class DrivingItem {
    private String startTime;
    private String endTime;
    private String distance;
    private String drivingTime;
    private String id;
    private String averageSpeed;
    /**
     * day is a separate String, not derived from startTime, so the two can disagree unless the
     * caller keeps them in step.
     */
    private String day;

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public String getDay() {
        return day;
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

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setDay(String day) {
        this.day = day;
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

    /**
     * Prints all seven fields in declaration order, null for any never set.
     */
    @Override
    public String toString() {
        return "DrivingItem{"
            + "startTime='" + startTime + '\''
            + ", endTime='" + endTime + '\''
            + ", distance='" + distance + '\''
            + ", drivingTime='" + drivingTime + '\''
            + ", id='" + id + '\''
            + ", averageSpeed='" + averageSpeed + '\''
            + ", day='" + day + '\''
            + '}';
    }
}
