/*
 * Handles group taps while saved cars are shown: header and footer groups swallow the tap, and a
 * car group returns that car as the activity result and closes the activity. With no saved cars it
 * returns false, so brand groups expand normally.
 */
package com.talteza.chebao.customer.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final CarBrandFragment fragment;

    GroupClickListener(CarBrandFragment carbrandfragment) {
        super();
        fragment = carbrandfragment;
    }

    public boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l) {
        if (fragment.getCarInfoCount() > 0) {
            if (i == 0) {
                return true;
            }
            if (i == fragment.getCarInfoCount() - 1) {
                return true;
            }
            // Example: with 2 cars the count is 4, so groups 1 and 2 return carInfos entries 0 and
            // 1; groups from 4 on are brands and return false.
            if (i > 0 && i < fragment.getCarInfoCount() - 1) {
                Intent intent = new Intent();
                intent.putExtra("carinfo", fragment.carInfos.get(i - 1));
                // The chosen car is returned under "carinfo".
                fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                fragment.getActivity().finish();
                return true;
            }
        }
        return false;
    }
}
