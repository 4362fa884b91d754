/*
 * Holds the process-wide current location and refreshes it on demand. requestLocation starts a new
 * thread for each call. That thread prepares a Looper, asks a LocationDetector for a fix, then
 * stores the fix in memory and writes it as Gson JSON to an ACache entry. Its outcome is posted on
 * the default EventBus as a constant string. Other components read the result through
 * getValidLocation or loadLocationFromCache. getCityName turns coordinates into a locality name
 * with the platform Geocoder.
 */
package com.welvolio.pluginweatherlib.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welvolio.lockerboxlib.utils.ACache;
import com.welvolio.lockerboxlib.utils.LogUtils;
import com.welvolio.pluginweatherlib.utils.Constants;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationRequestManager {
    private static LocationRequestManager instance = null;

    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads
     * racing here create only one.
     */
    public static LocationRequestManager getInstance() {
        if ( instance == null) {
            synchronized (LocationRequestManager.class) {
                if (instance == null) {
                    instance = new LocationRequestManager();
                }
            }
        }
        return instance;
    }

    private String tag = "LocationManager";
    /**
     * Starts as the -1.0/-1.0 sentinel, so getValidLocation returns null until a fetch succeeds.
     */
    private SimpleLocation currentLocation = new SimpleLocation();

    public SimpleLocation getValidLocation (){
        // Treats the pair (-1.0, -1.0) as no location; a real fix with only one coordinate equal
        // to -1.0 still passes.
        if (currentLocation == null || (currentLocation.latitude == -1.0 && currentLocation.longitude == -1.0)) return null;
        return currentLocation;
    }

    /**
     * Stores only latitude and longitude, for example {"latitude":51.5,"longitude":-0.1}, under
     * Constants.CACHE_LOCATION.
     */
    private void saveLocationToCache (Location location , Context context) {
        ACache cache = ACache.get(context);
        Gson gson = new Gson();

        SimpleLocation myLocation = new SimpleLocation();
        myLocation.latitude = location.getLatitude();
        myLocation.longitude = location.getLongitude();
        String strLocation = gson.toJson(myLocation);
        cache.put(Constants.CACHE_LOCATION, strLocation);
        LogUtils.v(tag , "write location to cache! location = " + strLocation);
    }

    /**
     * Returns null when there is no cache, no entry or malformed JSON, so callers must handle null
     * as well as a sentinel-valued object.
     */
    public SimpleLocation loadLocationFromCache (Context context) {
        ACache cache = ACache.get(context);
        if (cache == null) return null;
        String strLocation = cache.getAsString(Constants.CACHE_LOCATION);
        if (strLocation == null)
            return null;
        Gson gson = new Gson();
        try {
            LogUtils.v(tag , "get string from cache success, location = " + strLocation);
            return  gson.fromJson(strLocation, SimpleLocation.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every call starts a separate thread, so overlapping calls run independent detectors and the
     * last to finish sets currentLocation.
     */
    public void requestLocation(Context context) {
        Thread locationFetchThread = new LocationFetchThread(context);
        locationFetchThread.start();
    }

    private class LocationFetchThread extends Thread {
        Context context = null;
        public LocationFetchThread(Context c) {
            context = c;
        }

        @Override
        public void run() {
            // LocationDetector registers its listeners on the current thread's Looper, so one must
            // exist before it is constructed.
            Looper.prepare();

            final LocationDetector locationDetector = new LocationDetector(context);
            LogUtils.v(tag , "try to get location through location detector!");
            if (locationDetector.canGetLocation == true) {
                LogUtils.v(tag , "start to get location through location detector!");
                // Calls getLocation a second time after the constructor's own call, re-registering
                // updates and re-reading the last known fix.
                Location myLocation = locationDetector.getLocation();
                if (myLocation != null){
                    // Between this and the next assignment, another thread calling
                    // getValidLocation sees null, which that method already returns for no
                    // location.
                    currentLocation = null;
                    SimpleLocation tmp = new SimpleLocation();
                    tmp.latitude = myLocation.getLatitude();
                    tmp.longitude = myLocation.getLongitude();
                    currentLocation = tmp;
                    saveLocationToCache(myLocation, context);
                    EventBus.getDefault().post(Constants.MSG_LOCATION_UPDATED);
                    LogUtils.v(tag , "success to get location through location detector! currentLocation = " + String.valueOf(currentLocation));
                }else {
                    // No message is posted when neither provider is enabled, so listeners hear
                    // nothing in that case.
                    EventBus.getDefault().post(Constants.MSG_LOCATION_UPDATE_FAIL);
                }
            }

            // The thread stops listening and its loop ends once what is already queued is handled.
            locationDetector.locationManager.removeUpdates(locationDetector);
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    /**
     * Asks for at most one address and appends each result's locality, so the result is that
     * single locality. It returns an empty string on no results or a lookup IOException.
     */
    public String getCityName(double latitude, double longitude, Context context){
        Geocoder geocoder= new Geocoder(context);
        try {
            List<Address> listAddress=geocoder.getFromLocation(latitude, longitude,1);

            if(null!=listAddress&&listAddress.size()>0)
            {
                String city = "";
                for (int i=0;i<listAddress.size();i++){
                    city += listAddress.get(i).getLocality();
                }
                LogUtils.v(tag , "get city name success! city name = " + city);
                return city;
            }
        }catch (IOException exception) {
            exception.printStackTrace();
            LogUtils.v(tag , "get cityName fail!");
        }
        return "";
    }
}
