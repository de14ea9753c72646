/*
 * Handles a successful product-list response by parsing the page of ProductInfo objects. The
 * first page with products is shown through a new ProductListAdapter with the row click handler;
 * later pages are appended, and paging stops after a short page.
 */
package com.talteza.chebao.customer.activities;

import com.android.volley.Response;
import com.talteza.chebao.customer.activities.adapter.ProductListAdapter;
import com.talteza.chebao.customer.dto.Page;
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
            Page<ProductInfo> page = JsonUtils.fromJsonPage(response, ProductInfo.class);
            activity.startIndex = page.getEndIndex();
            if (page.getNum() < page.getMaxPerPage())
            {
                activity.listView.setPullToRefreshEnabled(false);
            }
            if (activity.adapter != null)
            {
                activity.products.addAll(page.getItems());
                activity.adapter.notifyDataSetChanged();
                return;
            }
            activity.products = page.getItems();
            // An empty first page returns without setting an adapter.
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
