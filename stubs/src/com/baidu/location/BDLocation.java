/*
 * Stand-in for the Baidu location SDK (a device location service that can't be had here):
 * the street address of one position fix, as the SDK hands it to its listeners.
 */
package com.baidu.location;

public class BDLocation {
    private final String addrStr;

    public BDLocation(String addrStr) {
        this.addrStr = addrStr;
    }

    /** The street address, or null when it could not be looked up. */
    public String getAddrStr() {
        return addrStr;
    }
}
