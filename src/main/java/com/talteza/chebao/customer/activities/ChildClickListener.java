/*
 * Opens the style screen for a tapped child row. The group position minus getCarInfoCount gives
 * the brand index, and the child position picks one of that brand's styles. The brand id and url
 * are passed along with that style's name and volumes.
 */
package com.talteza.chebao.customer.activities;

import android.view.View;
import android.widget.ExpandableListView;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final CarBrandFragment fragment;

    ChildClickListener(CarBrandFragment carbrandfragment) {
        super();
        fragment = carbrandfragment;
    }

    public boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l) {
        // Example: with 2 saved cars the offset is 4, so group 6, child 1 maps to brand 2, style
        // 1. The false result leaves the click unconsumed.
        fragment.openStyleFragment(fragment.carBrands.get(i - fragment.getCarInfoCount()).getId(), fragment.carBrands.get(i - fragment.getCarInfoCount()).getStyles().get(j).getName(), fragment.carBrands.get(i - fragment.getCarInfoCount()).getUrl(), fragment.carBrands.get(i - fragment.getCarInfoCount()).getStyles().get(j).getVolumes());
        return false;
    }
}
