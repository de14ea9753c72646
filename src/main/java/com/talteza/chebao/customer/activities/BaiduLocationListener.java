/*
 * Takes location fixes from the Baidu client; once a fix names a city, it stores the coordinates
 * on the first fragment (cast to HomeFragment), hands the city to matchCity and stops the client.
 */
package com.talteza.chebao.customer.activities;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class BaiduLocationListener implements BDLocationListener {
    final MainActivity activity;

    public BaiduLocationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A fix without a city is ignored and the client keeps running.
        if (bdLocation != null && bdLocation.getCity() != null) {
            ((HomeFragment) activity.fragments.get(0)).latitude = bdLocation.getLatitude();
            ((HomeFragment) activity.fragments.get(0)).longitude = bdLocation.getLongitude();
            activity.matchCity(bdLocation.getCity());
            activity.locationClient.stop();
        }
    }
}
