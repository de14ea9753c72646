/*
 * Pairs a displacement description with its list of CarModelYear entries. The accessors keep the
 * field's m prefix, as in getmModelList, so callers must use those exact names.
 */
package com.talteza.chebao.customer.model;

import java.util.List;

public class CarDisplacement {
    /**车型排量描述**/
    private String mDisplacementName;

    /**车型数据列表**/
    private List<CarModelYear> mModelList;

    public String getmDisplacementName() {
        return mDisplacementName;
    }

    public List<CarModelYear> getmModelList() {
        return mModelList;
    }

    public void setmDisplacementName(String mDisplacementName) {
        this.mDisplacementName = mDisplacementName;
    }

    public void setmModelList(List<CarModelYear> mModelList) {
        this.mModelList = mModelList;
    }
}
