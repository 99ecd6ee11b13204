/*
 * Serializable profile record of String values (uuid, gender, birthday, drivingAge, createdTime,
 * updatedTime, portrait), stored exactly as set with no parsing or validation. Only the implicit
 * no-argument constructor exists, so each field starts null and is filled by setters.
 */
package com.baidu.mirrorid.bean;

import java.io.Serializable;

public class Person implements Serializable {
    private String uuid;
    private String gender;
    /**
     * birthday and drivingAge are free-form Strings, so no date or number format is enforced here.
     */
    private String birthday;
    private String drivingAge;
    /**
     * createdTime and updatedTime are plain fields set by callers; nothing here stamps or updates
     * them automatically.
     */
    private String createdTime;
    private String updatedTime;
    private String portrait;

    public String getBirthday() {
        return birthday;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getDrivingAge() {
        return drivingAge;
    }

    public String getGender() {
        return gender;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDrivingAge(String drivingAge) {
        this.drivingAge = drivingAge;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Prints all seven fields, null for any never set.
     */
    @Override
    public String toString() {
        return "Person{"
            + "uuid='" + uuid + '\''
            + ", gender='" + gender + '\''
            + ", birthday='" + birthday + '\''
            + ", drivingAge='" + drivingAge + '\''
            + ", createdTime='" + createdTime + '\''
            + ", updatedTime='" + updatedTime + '\''
            + ", portrait='" + portrait + '\''
            + '}';
    }
}
