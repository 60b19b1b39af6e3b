/*
 * Stand-in for the Baidu location SDK (a device location service that can't be had here):
 * the listener that LocationClient reports fixes to.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
