/*
 * Names one variant under a CarStyle and holds its CarModelYear list, the lowest level of the
 * brand tree. Both fields stay null until set.
 */
package com.talteza.chebao.customer.model;

import java.util.List;

public class CarVolume {

    /** 车品牌型-名称 **/
    private String name;
    /** 车品牌型-年 **/
    private List<CarModelYear> modelYears;

    public List<CarModelYear> getModelYears() {
        return modelYears;
    }

    public String getName() {
        return name;
    }

    public void setModelYears(List<CarModelYear> modelYears) {
        this.modelYears = modelYears;
    }

    public void setName(String name) {
        this.name = name;
    }
}
