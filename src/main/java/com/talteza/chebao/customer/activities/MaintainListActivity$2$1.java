/*
 * Opens ProductDetailActivity for a tapped row and passes that product's id as the "productId"
 * extra.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class MaintainListActivity$2$1
    implements AdapterView.OnItemClickListener
{

    MaintainListActivity$2$1(MaintainListActivity$2 responseListener)
    {
        this.listener = responseListener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Row 0 is the list's refresh header, so position i shows products[i - 1]; the footer row
        // after the last product opens nothing.
        if (i <= listener.activity.products.size())
        {
            Intent intent = new Intent(listener.activity, ProductDetailActivity.class);
            intent.putExtra("productId", listener.activity.products.get(i - 1).getId());
            listener.activity.startActivity(intent);
        }
    }

    final MaintainListActivity$2 listener;
}
