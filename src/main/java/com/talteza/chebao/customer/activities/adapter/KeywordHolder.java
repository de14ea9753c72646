/*
 * Caches the keyword text view of one row, with its KeywordAdapter.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.TextView;

class KeywordHolder {
    public TextView nameView;

    final KeywordAdapter outerAdapter;

    KeywordHolder(KeywordAdapter outer) {
        this.outerAdapter = outer;
    }
}
