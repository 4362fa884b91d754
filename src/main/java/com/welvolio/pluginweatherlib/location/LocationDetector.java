/*
 * Works out a device position from the platform location service. The constructor calls
 * getLocation at once, and getLocation can be called again later. It checks which providers are
 * on, registers this object for periodic updates, and reads the last cached fix. The network
 * provider is tried first, and GPS is used only when the network gave nothing. The result is kept
 * in lastLocation, latitude and longitude, and callers also read the public flags. Update
 * callbacks only log, so a newer fix reaches callers only when getLocation is called again.
 */
package com.welvolio.pluginweatherlib.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.welvolio.lockerboxlib.utils.LogUtils;

public class LocationDetector implements LocationListener {
    protected LocationManager locationManager;
    private final Context context;
    private String tag   = "LocationDetector";

    /**
     * Set on every getLocation call; false when the service lookup itself throws before this
     * point.
     */
    public boolean isGpsEnabled = false;
    boolean isNetworkEnabled = false;

    /**
     * Becomes true when at least one of the two providers is enabled, even if no fix is then
     * found; it is never reset to false.
     */
    public boolean canGetLocation = false;
    Location lastLocation;
    double latitude;
    double longitude;

    /**
     * Registers update listeners at construction time, so the constructing thread must have a
     * Looper prepared or the registration throws and is swallowed below.
     */
    public LocationDetector(Context context){
        this.context = context;
        getLocation();
    }

    public Location getLocation() {
        try{
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            LogUtils.v(tag , "isGPSEnabled = " + isGpsEnabled);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            LogUtils.v(tag , "isNetworkEnabled = " + isNetworkEnabled);

            // With both providers off, nothing is registered and the method returns whatever
            // lastLocation already held, which is null on a fresh object.
            if(!isGpsEnabled && !isNetworkEnabled) {
                // no network provider is enabled
                LogUtils.v(tag , "no network provider is enabled");
            }else {
                this.canGetLocation = true;

                if (isNetworkEnabled) {
                    try {
                        LogUtils.v(tag , "Network");
                        // Minimum interval of 60000 ms and minimum distance of 10 m between
                        // updates; this object is the listener, tied to the calling thread's
                        // Looper.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                60000,
                                10, this);

                        if (locationManager != null) {
                            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    } catch (SecurityException s) {
                        s.printStackTrace();
                    }
                }

                //get the location by gps
                if (isGpsEnabled) {
                    // GPS is consulted only as a fallback, so a network fix, even a stale one,
                    // always wins over GPS.
                    if (lastLocation == null) {
                        try {
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    60000,
                                    10, this);
                            LogUtils.d(tag , "GPS Enabled");
                            if (locationManager != null) {
                                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                                if (lastLocation != null) {
                                    latitude = lastLocation.getLatitude();
                                    longitude = lastLocation.getLongitude();
                                }
                            }
                        }catch (SecurityException s){
                            s.printStackTrace();
                        }
                    }
                }
            }

        }catch (Exception e){
            // Any other failure, such as a missing Looper, is swallowed, and the method still
            // returns the current lastLocation.
            e.printStackTrace();
        }

        // May be null when no provider has a cached fix yet.
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        LogUtils.v(tag , "get location success = " + String.valueOf(location));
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
