/*
 * Place with a fixed position and editable destination and address labels; latitude and longitude
 * are final and have no setters, so a new position means a new object.
 */
package com.baidu.mirrorid.bean;

public class LocationItem {
    private final double latitude;
    private final double longitude;
    private String destination;
    private String address;

    /**
     * Takes longitude before latitude, the reverse of the field order, so swapping the two doubles
     * compiles but misplaces the point.
     */
    public LocationItem(double longitude, double latitude, String destination, String address) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.destination = destination;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getDestination() {
        return destination;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    @Override
    public String toString() {
        return "LocationItem{"
            + "latitude=" + latitude
            + ", longitude=" + longitude
            + ", destination='" + destination + '\''
            + ", address='" + address + '\''
            + '}';
    }
}
