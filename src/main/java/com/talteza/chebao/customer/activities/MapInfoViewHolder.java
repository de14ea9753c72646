/*
 * Holds a title TextView and a subtitle TextView together with the owning map activity; it has no
 * behavior of its own.
 */
package com.talteza.chebao.customer.activities;

import android.widget.TextView;

class MapInfoViewHolder {
	final BaiduMapActivity activity;
	
	TextView titleView;
	TextView subtitleView;
	
	MapInfoViewHolder(BaiduMapActivity baidumapactivity)  {
        super();
        activity = baidumapactivity;
    }
}
