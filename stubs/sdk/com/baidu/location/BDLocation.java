// Stand-in for the Baidu location SDK's BDLocation: one fix (coordinates, city, address).
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;

    public BDLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return city;
    }

    /** Accuracy radius in metres; the stand-in's fixes are exact. */
    public float getRadius() {
        return 0f;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude + " " + city;
    }
}
