// Stand-in for the Baidu map SDK's Projection: a fixed linear mapping, 100000 screen pixels per degree, north up.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private static final double PIXELS_PER_DEGREE = 100000d;

    public Point toScreenLocation(LatLng position) {
        return new Point((int) Math.round(position.longitude * PIXELS_PER_DEGREE),
                (int) Math.round(-position.latitude * PIXELS_PER_DEGREE));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(-point.y / PIXELS_PER_DEGREE, point.x / PIXELS_PER_DEGREE);
    }
}
