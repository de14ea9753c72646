/*
 * Updates the cart badge on MainActivity from a broadcast's cartCount extra. A positive count
 * shows the badge with the number, and anything else hides it.
 */
package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class MainCartCountReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainCartCountReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing extra reads as 0 and hides the badge. If the intent has no extras, the
            // exception is caught and the badge stays as it was.
            int cartCount = intent.getExtras().getInt("cartCount", 0);

            if (cartCount > 0) {
                activity.cartUnreadView.setVisibility(View.VISIBLE);
                // The tag mirrors the count shown and is set to 0 whenever the badge is hidden.
                activity.cartUnreadView.setTag(cartCount);
                activity.cartUnreadView.setText(String.valueOf(cartCount));
            } else {
                activity.cartUnreadView.setTag(0);
                activity.cartUnreadView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }
}
