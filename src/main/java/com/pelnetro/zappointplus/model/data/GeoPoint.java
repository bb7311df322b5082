package com.pelnetro.zappointplus.model.data;

/**
 * A Parse GeoPoint, as a query value: {"__type":"GeoPoint","latitude":..,"longitude":..}.
 */
public class GeoPoint {
    public String __type = "GeoPoint";
    public double latitude;
    public double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
