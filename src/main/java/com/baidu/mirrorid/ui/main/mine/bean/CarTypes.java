package com.baidu.mirrorid.ui.main.mine.bean;

import java.util.List;

/**
 * The car types of one brand, as the carbrand_info request returns them.
 */
public class CarTypes {
    private List<CarType> carTypes;

    public List<CarType> getCarTypes() {
        return carTypes;
    }
}
