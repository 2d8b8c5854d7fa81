// Stand-in for Baidu's location SDK (not served): a fix taken from Android's LocationManager.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;

    private final double latitude;
    private final double longitude;
    private final float radius;

    public BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Always GPS here, even for network fixes.
     */
    public int getLocType() {
        return TypeGpsLocation;
    }

    public String getCoorType() {
        return "wgs84";
    }
}
