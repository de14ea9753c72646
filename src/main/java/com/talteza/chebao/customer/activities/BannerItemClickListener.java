/*
 * Handles taps on home banner slides by looking up the tapped banner in DataCache.banners and
 * acting on its op type.
 */
package com.talteza.chebao.customer.activities;

import android.view.View;

import com.talteza.chebao.CheBao;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.entity.ItemClickListener;

class BannerItemClickListener implements ItemClickListener {
    final HomeFragment homeFragment;

    BannerItemClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onItemClick(int position, View view) {
        if (DataCache.banners != null && DataCache.banners.size() != 0) {
            // The position must be a valid index into DataCache.banners. Only SERVICE_POINT does
            // anything: it loads check points for the stored service point id, and every other op
            // type is ignored.
            switch (DataCache.banners.get(position).getOpType()) {
                case "SERVICE_POINT":
                    homeFragment.loadCheckPoints(CheBao.getInstance().customerManager
                            .servicePointId().get());
                    break;
                default:
                    break;
            }
        }
    }
}
