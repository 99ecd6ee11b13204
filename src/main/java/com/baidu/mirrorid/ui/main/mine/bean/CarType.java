package com.baidu.mirrorid.ui.main.mine.bean;

/**
 * One car type (model) of a brand.
 */
public class CarType {
    private String carType;

    public String getCarType() {
        return carType;
    }
}
