/*
 * Names one sub-brand under a CarBrand and holds its CarVolume variants, the middle level of the
 * brand tree.
 */
package com.talteza.chebao.customer.model;

import java.util.List;

public class CarStyle {

    /** 品牌的附属的名称 **/
    private String name;
    /** 车型的品牌对应的型 **/
    private List<CarVolume> volumes;

    public String getName() {
        return name;
    }

    public List<CarVolume> getVolumes() {
        return volumes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVolumes(List<CarVolume> volumes) {
        this.volumes = volumes;
    }
}
