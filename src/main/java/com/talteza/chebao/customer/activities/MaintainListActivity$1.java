/*
 * Passes the list's last-item-visible event to MaintainListActivity, which calls
 * loadProducts(false) so the product request runs without a progress dialog.
 */
package com.talteza.chebao.customer.activities;

import com.talteza.chebao.customer.view.pull2refresh.OnLastItemVisibleListener;

class MaintainListActivity$1
    implements OnLastItemVisibleListener
{

    MaintainListActivity$1(MaintainListActivity maintainlistactivity)
    {
        this.activity = maintainlistactivity;
    }

    @Override
    public void onLastItemVisible()
    {
        activity.loadProducts(false);
    }

    final MaintainListActivity activity;
}
