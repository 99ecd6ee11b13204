package com.baidu.mirrorid.ui.main.mine.bean;

import java.util.List;

/**
 * The car brand list the carbrand request returns.
 */
public class Brands {
    private List<CarBrands> brands;

    public List<CarBrands> getBrands() {
        return brands;
    }
}
