/*
 * Serializable record of one device and its car details, all held as Strings. Identity rests on
 * deviceId alone: equals and hashCode both read only that field, so two instances that differ in
 * every other field still count as the same device in a HashSet or as a HashMap key.
 */
package com.baidu.mirrorid.bean;

import java.io.Serializable;
import java.util.Arrays;

public class DeviceInfo implements Serializable {
    private String imei;
    private String deviceName;
    private String deviceId;
    private String carBrand;
    private String carNumber;
    private String carBrandType;
    private String BrandImg;
    private String sn;
    private String cuid;
    private String syncCloud;
    private String current;

    public DeviceInfo() {
    }

    /**
     * Arguments come as name, imei, deviceId, which is not the field declaration order, so callers
     * must pass them in this sequence; every other field stays null.
     */
    public DeviceInfo(String deviceName, String imei, String deviceId) {
        this.imei = imei;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    /**
     * Compares deviceId only; the receiver's deviceId must be non-null or the call throws
     * NullPointerException, while a null deviceId on the argument simply yields false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceInfo)) return false;

        DeviceInfo that = (DeviceInfo) o;
        return deviceId.equals(that.deviceId);
    }

    public String getBrandImg() {
        return BrandImg;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public String getCarBrandType() {
        return carBrandType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCuid() {
        return cuid;
    }

    public String getCurrent() {
        return current;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getImei() {
        return imei;
    }

    public String getSn() {
        return sn;
    }

    public String getSyncCloud() {
        return syncCloud;
    }

    /**
     * Matches equals by hashing just deviceId: Arrays.hashCode gives 31 + deviceId.hashCode(), or
     * 31 when deviceId is null, so equal devices always land in the same bucket.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { deviceId });
    }

    public void setBrandImg(String brandImg) {
        BrandImg = brandImg;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public void setCarBrandType(String carBrandType) {
        this.carBrandType = carBrandType;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSyncCloud(String syncCloud) {
        this.syncCloud = syncCloud;
    }

    /**
     * Lists all eleven fields, printing null for any never set.
     */
    @Override
    public String toString() {
        return "DeviceInfo{"
            + "imei='" + imei + '\''
            + ", deviceName='" + deviceName + '\''
            + ", deviceId='" + deviceId + '\''
            + ", carBrand='" + carBrand + '\''
            + ", carNumber='" + carNumber + '\''
            + ", carBrandType='" + carBrandType + '\''
            + ", BrandImg='" + BrandImg + '\''
            + ", sn='" + sn + '\''
            + ", cuid='" + cuid + '\''
            + ", syncCloud='" + syncCloud + '\''
            + ", current='" + current + '\''
            + '}';
    }
}
