/*
 * Serializable record for a car model group, holding the brand, group and model ids, the group
 * name, a logo id and a logo URL.
 */
package com.talteza.chebao.customer.model;

import java.io.Serializable;

public class GroupInfo implements Serializable {

    /** 品牌的id **/
    long brandId;
    /** 车型的组id **/
    long groupId;
    /** 车型的汽车车型组名称 **/
    String groupName;
    /** 车型logo的id **/
    String logo;
    /** 车型品牌的url路径 **/
    String logoUrl;
    /** 车型的id **/
    long modelId;

    /**
     * The fields have package access, so other classes in this package can read and write them
     * directly and bypass these accessors.
     */
    public long getBrandId() {
        return brandId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * logo holds the logo's id as a String, while logoUrl holds its path. The two are set
     * independently.
     */
    public String getLogo() {
        return logo;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public long getModelId() {
        return modelId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

}
