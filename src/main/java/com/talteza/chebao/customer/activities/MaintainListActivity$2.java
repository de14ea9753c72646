/*
 * Handles a successful product-list response by parsing the JSON array into ProductInfo objects.
 * When any products come back, it shows them through a new ProductListAdapter and attaches the row
 * click handler.
 */
package com.talteza.chebao.customer.activities;

import com.android.volley.Response;
import com.talteza.chebao.customer.activities.adapter.ProductListAdapter;
import com.talteza.chebao.customer.model.ProductInfo;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

class MaintainListActivity$2
    implements Response.Listener<String>
{

    MaintainListActivity$2(MaintainListActivity maintainlistactivity)
    {
        this.activity = maintainlistactivity;
    }

    @Override
    public void onResponse(String response)
    {
        // Dismissed before parsing, so the dialog closes even when parsing throws.
        activity.dismissProgress();
        try
        {
            activity.products = JsonUtils.fromJsonList(response, ProductInfo.class);
            // A null or empty result returns without touching the adapter or the list view.
            if (activity.products == null || activity.products.size() == 0)
            {
                return;
            } else
            {
                activity.adapter = new ProductListAdapter(activity, activity.products);
                activity.listView.setAdapter(activity.adapter);
                activity.listView.setOnItemClickListener(new MaintainListActivity$2$1(this));
                return;
            }
        }
        catch (Exception exception)
        {
            // Any exception from parsing or binding is caught here, and the raw response is logged
            // under the activity's tag.
            LogUtil.logInfo(activity.tag, response, new Object[0]);
        }
    }

    final MaintainListActivity activity;
}
