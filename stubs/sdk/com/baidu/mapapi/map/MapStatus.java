// Stand-in for the Baidu map SDK's MapStatus: the centre of a map (nothing is drawn, so no zoom is kept).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final LatLng target;

    MapStatus(LatLng target) {
        this.target = target;
    }
}
