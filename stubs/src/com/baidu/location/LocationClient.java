/*
 * Stand-in for the Baidu location SDK (a device location service that can't be had here):
 * it hands on to Android's own LocationManager for the fix and Geocoder for the street address,
 * and reports each fix on the main thread, null when no location service may be used.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient implements LocationListener {
    private static Geocoder geocoder;
    private static Context geocoderContext;

    private final Context context;
    private final LocationManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The app's one geocoder (addresses in Chinese). */
    public static synchronized Geocoder geocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app, Locale.CHINA);
            geocoderContext = app;
        }
        return geocoder;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            manager.requestLocationUpdates(provider, 5000, 10, this, Looper.getMainLooper());
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
            }
        } catch (RuntimeException e) { // no permission or no such provider
            // Here listeners get null when the location can't be requested; the Baidu SDK instead
            // hands them a BDLocation whose getLocType() carries an error code.
            report(null);
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(final Location fix) {
        new Thread() {
            @Override
            public void run() {
                String address = null;
                try {
                    List<Address> found = geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        // Like the SDK, missing pieces come through as "null".
                        address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0)
                                : a.getAdminArea() + a.getLocality() + a.getSubLocality() + a.getThoroughfare();
                    }
                } catch (Exception e) {
                    address = null;
                }
                report(new BDLocation(address));
            }
        }.start();
    }

    private void report(final BDLocation location) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (started) {
                    for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                        l.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
