/*
 * Holds one car brand entry: its brand name, the address of its logo image and the initial pinyin
 * letter used for sorting or grouping entries. The class is Serializable, so an entry can be
 * stored or passed on as a whole.
 */
package com.baidu.mirrorid.ui.main.mine.bean;

import java.io.Serializable;

/**
 * 车型品牌信息类
 */

public class CarBrands implements Serializable {
    private String brandName; // 品牌名称
    private String imgUrl;    // 车标图片地址
    private String sortLetters;  // 显示数据拼音的首字母

    /**
     * The no-argument constructor leaves all three fields null until the setters fill them.
     */
    public CarBrands(){}

    public CarBrands(String brandName, String imgUrl, String sortLetters) {
        this.brandName = brandName;
        this.imgUrl = imgUrl;
        this.sortLetters = sortLetters;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    @Override
    public String toString() {
        // Wraps each field value in single quotes, so a null field shows as 'null'.
        return "CarBrand{" +
                "brandName='" + brandName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                '}';
    }
}
