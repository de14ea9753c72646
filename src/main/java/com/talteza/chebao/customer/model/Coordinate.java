/*
 * Serializable latitude and longitude pair whose getters never return null or zero.
 */
package com.talteza.chebao.customer.model;

import java.io.Serializable;

public class Coordinate implements Serializable {

    /**
     * Serial ID
     */
    private static final long serialVersionUID = 1L;

    private Double latitude;

    private Double longitude;

    public Double getLatitude() {
        // A null or exactly 0.0 latitude is replaced with the fixed fallback 30.663456 and stored,
        // so later reads return the fallback too.
        if (latitude == null || latitude == 0.0) {
            latitude = 30.663456;
        }
        return latitude;
    }

    public Double getLongitude() {
        // Same rule as latitude: a null or 0.0 longitude becomes 104.072227 and is kept.
        if (longitude == null || longitude == 0.0) {
            longitude = 104.072227;
        }
        return longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
