package com.baidu.mirrorid.ui.main.mine;

import com.baidu.mirrorid.ui.main.mine.bean.CarBrands;

import java.util.Comparator;

/**
 * 用于A - Z排序
 */
public class PinyinComparator implements Comparator<CarBrands> {

    /**
     * "@" sorts ahead of everything and "#" after everything; equal letters compare equal. Other
     * letters compare as plain strings.
     */
    @Override
    public int compare(CarBrands o1, CarBrands o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
