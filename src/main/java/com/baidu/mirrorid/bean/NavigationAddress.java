/*
 * Serializable, cloneable saved navigation target: an X/Y coordinate pair as doubles plus remark
 * and address text, with an id assigned separately.
 */
package com.baidu.mirrorid.bean;

import java.io.Serializable;

public class NavigationAddress implements Serializable, Cloneable {
    private String id;
    private double lnglatX;
    private double lnglatY;
    private String remark;
    private String address;

    /**
     * Sets everything except id, which stays null until setId is called.
     */
    public NavigationAddress(double lnglatX, double lnglatY, String remark, String address) {
        this.lnglatX = lnglatX;
        this.lnglatY = lnglatY;
        this.remark = remark;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public double getLnglatX() {
        return lnglatX;
    }

    public double getLnglatY() {
        return lnglatY;
    }

    public String getRemark() {
        return remark;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLnglatX(double lnglatX) {
        this.lnglatX = lnglatX;
    }

    public void setLnglatY(double lnglatY) {
        this.lnglatY = lnglatY;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "NavigationAddress{"
            + "id='" + id + '\''
            + ", lnglatX=" + lnglatX
            + ", lnglatY=" + lnglatY
            + ", remark='" + remark + '\''
            + ", address='" + address + '\''
            + '}';
    }

    /**
     * Returns a shallow field-by-field copy from Object.clone; the copy shares the same String
     * instances, which cannot change in place, and the declared exception cannot arise here
     * because the class implements Cloneable, though callers must still handle it.
     */
    @Override
    public NavigationAddress clone() throws CloneNotSupportedException {
        return (NavigationAddress) super.clone();
    }
}
