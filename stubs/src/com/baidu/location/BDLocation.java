/*
 * Stand-in for the Baidu location SDK (a device location service that can't be had here):
 * one position fix with its street address, as the SDK hands it to its listeners.
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    public BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The street address, or null when it could not be looked up. */
    public String getAddrStr() {
        return addrStr;
    }
}
