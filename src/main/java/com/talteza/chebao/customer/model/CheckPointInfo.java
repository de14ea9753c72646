/*
 * Carries one point's id, name, address, description and coordinates, filled either field by field
 * through the setters or all at once through the six-argument constructor.
 */
package com.talteza.chebao.customer.model;

import java.io.Serializable;

/**
 * A service (check) point shown on the map; passed between screens as Serializable.
 */
public class CheckPointInfo implements Serializable {
    private long id;
    private String name;
    private String address;
    private String description;
    /**
     * lat and lng are doubles defaulting to 0.0, so an unset point sits at 0,0 instead of reading
     * as missing.
     */
    private double lat;
    private double lng;

    /**
     * Leaves id 0, the strings null and the coordinates 0.0 for setter-based filling.
     */
    public CheckPointInfo() {
    }

    /**
     * Copies each argument straight into its field; a caller passing lng before lat gets no error,
     * only a wrong position.
     */
    public CheckPointInfo(long id, String name, String address, String description, double lat, double lng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.description = description;
        this.lat = lat;
        this.lng = lng;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
