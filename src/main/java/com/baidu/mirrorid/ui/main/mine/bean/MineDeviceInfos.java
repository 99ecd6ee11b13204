/*
 * Wraps a list of DeviceInfo entries in one Serializable object, so the whole list can be handed
 * on together.
 */
package com.baidu.mirrorid.ui.main.mine.bean;

import com.baidu.mirrorid.bean.DeviceInfo;

import java.io.Serializable;
import java.util.List;

/**
 * User绑定的多个设备的信息
 */

public class MineDeviceInfos implements Serializable{
    private List<DeviceInfo> deviceInfos;

    /**
     * Keeps the given list reference as is, so changes made through either reference are shared.
     */
    public MineDeviceInfos(List<DeviceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }

    public List<DeviceInfo> getDevices() {
        return deviceInfos;
    }

    public void setDevices(List<DeviceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }
}
