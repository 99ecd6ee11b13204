/*
 * Serializable holder of a device count and a DeviceInfo list, set separately, so total need not
 * equal the list size.
 */
package com.baidu.mirrorid.bean;

import java.io.Serializable;
import java.util.List;

public class DeviceList implements Serializable {

    /**
     * Starts at 1, not 0, until setTotal runs.
     */
    private int total = 1;
    private List<DeviceInfo> list;

    public List<DeviceInfo> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<DeviceInfo> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Reports the list's size, not its elements, so list must be set first.
     */
    @Override
    public String toString() {
        return "DeviceList{"
            + ", total ='" + total + '\''
            + ", list='" + list.size() + '\''
            + '}';
    }
}
