// Stand-in for the Baidu map SDK's MapStatusUpdate: a new centre, or null for a zoom alone (nothing is drawn, so the zoom is not kept).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }
}
