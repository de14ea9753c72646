// Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker or info window (a resource or a view); nothing is drawn.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    private final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }

    /** The view it was made from, or null for a resource. */
    public View getView() {
        return view;
    }
}
