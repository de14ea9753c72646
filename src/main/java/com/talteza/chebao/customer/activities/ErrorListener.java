package com.talteza.chebao.customer.activities;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Shows any network error for fragment requests as a short toast.
 */
class ErrorListener implements Response.ErrorListener {
    final HomeFragment homeFragment;

    ErrorListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // getActivity() is null if the fragment was detached before the error arrived, and then
        // there is no screen to show it on.
        if (homeFragment.getActivity() == null) {
            return;
        }
        Toast.makeText(homeFragment.getActivity(), volleyError.toString(),
                Toast.LENGTH_SHORT).show();
    }
}
