/*
 * Caches the title view of one case cell, with its CaseAdapter.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.TextView;

class CaseHolder {
    public TextView titleView;
   
    final CaseAdapter outerAdapter;

    CaseHolder(CaseAdapter outer) {
        this.outerAdapter = outer;
    }
}
