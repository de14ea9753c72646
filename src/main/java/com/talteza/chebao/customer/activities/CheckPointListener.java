/*
 * Handles the service point reply. It parses the JSON into the fragment's checkPoints and, when
 * the list is non-empty, opens BaiduMapActivity with that list and, where known, the fragment's
 * position.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.talteza.chebao.customer.model.CheckPointInfo;
import com.talteza.chebao.customer.util.JsonUtils;

import java.io.Serializable;

class CheckPointListener implements Response.Listener<String> {
    final HomeFragment homeFragment;

    CheckPointListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onResponse(String s) {
        // A reply that arrives after the user has left the home screen has no screen to open from.
        if (homeFragment.getActivity() == null) {
            return;
        }
        try {
            homeFragment.checkPoints = JsonUtils.fromJsonList(s, CheckPointInfo.class);

            // A null or empty list opens nothing.
            if (homeFragment.checkPoints != null && homeFragment.checkPoints.size() != 0) {
                Intent intent = new Intent(homeFragment.getActivity(),
                        BaiduMapActivity.class);
                // Coordinates are sent only when both are non-zero, because 0 means no fix has
                // arrived yet. For example, latitude 0 with longitude 116 sends neither.
                if (homeFragment.latitude != 0 && homeFragment.longitude != 0) {
                    intent.putExtra("latitude", homeFragment.latitude);
                    intent.putExtra("longitude", homeFragment.longitude);
                }
                intent.putExtra("optype", 1);
                intent.putExtra("checkpointlist",
                        (Serializable) homeFragment.checkPoints);
                homeFragment.startActivity(intent);
            }
        } catch (Exception ex) {
            Toast.makeText(homeFragment.getActivity(), s, Toast.LENGTH_SHORT).show();
        }
    }
}
