/*
 * Serializable car brand record with an id, a name, a logo URL and a list of CarStyle sub-brands.
 * That list is the top of a brand, style, volume and model-year tree.
 */
package com.talteza.chebao.customer.model;

import java.io.Serializable;
import java.util.List;

public class CarBrand implements Serializable {

    /** 车品牌ID **/
    private long id;
    /** 车品牌名称 **/
    private String name;
    /** 车品牌的附属品牌 **/
    private transient List<CarStyle> styles;
    /** 车品牌logo的url **/
    private String url;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * styles is transient, so Java serialization drops it and a deserialized copy returns null
     * here until setStyles is called. CarStyle does not implement Serializable.
     */
    public List<CarStyle> getStyles() {
        return styles;
    }

    public String getUrl() {
        return url;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStyles(List<CarStyle> styles) {
        this.styles = styles;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
