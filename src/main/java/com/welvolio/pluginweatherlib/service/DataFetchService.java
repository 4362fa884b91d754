/*
 * A background service drives the periodic refresh of location and weather with two timers started
 * in onCreate. Each location tick hands off to LocationRequestManager, which fetches on its own
 * thread. The weather timer starts 2000 ms later than the location timer, and both repeat at the
 * cache validity period. Callers can also send start intents with boolean extras named by
 * Constants commands, which trigger a location, weather or animation update at once. onDestroy
 * cancels both timers.
 */
package com.welvolio.pluginweatherlib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.welvolio.pluginweatherlib.location.LocationRequestManager;
import com.welvolio.pluginweatherlib.utils.AnimationUtils;
import com.welvolio.pluginweatherlib.utils.Constants;
import com.welvolio.pluginweatherlib.weather.WeatherManager;

import java.util.Timer;
import java.util.TimerTask;

public class DataFetchService extends Service {
    private Timer      locationTimer    = null;
    private TimerTask  locationTask     = null;

    private Timer      weatherTimer     = null;
    private TimerTask  weatherTask      = null;

    private Context context = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context outlives this service, so the timer tasks and worker threads can
        // keep using it.
        context = getApplicationContext();
        scheduleTasks();
    }

    public void scheduleTasks(){
        locationTimer = new Timer();
        locationTask  = new TimerTask() {
            @Override
            public void run() {
                LocationRequestManager.getInstance().requestLocation(context);
            }
        };
        // First run immediately, then every Constants.CACHE_VALID_TIME ms, which is 4 * 60 * 60 *
        // 1000 = 14,400,000 ms, or four hours.
        locationTimer.schedule(locationTask , 0 , Constants.CACHE_VALID_TIME);

        weatherTimer = new Timer();
        weatherTask  = new TimerTask() {
            @Override
            public void run() {
                WeatherManager.getInstance().requestWeather(getApplicationContext());
            }
        };
        // Same period as the location timer but offset by 2000 ms, so each weather request follows
        // a location request by about two seconds.
        weatherTimer.schedule(weatherTask, 2000, Constants.CACHE_VALID_TIME);
    }

    /**
     * Puts one boolean extra keyed by cmd, for example start(ctx, Constants.CMD_UPDATE_WEATHER,
     * true), which onStartCommand then dispatches.
     */
    public static void start(Context context, String cmd, boolean value) {
        Intent intent = new Intent();
        intent.setClass(context, DataFetchService.class);
        intent.putExtra(cmd, value);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        // Relies on onCreate having built both timers; cancel stops future runs but does not
        // interrupt fetch threads already started.
        locationTimer.cancel();
        weatherTimer.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent , int flags , int startId) {
        // A null intent carries no commands, so only the default result is returned.
        if (intent == null) {
            return super.onStartCommand(intent , flags, startId);
        }

        // Each command flag is checked independently, so one intent may trigger several actions,
        // handled in the order written.
        if (intent.getBooleanExtra(Constants.CMD_UPDATE_LOCATION, false)) {
            LocationRequestManager.getInstance().requestLocation(context);
        }

        if (intent.getBooleanExtra(Constants.CMD_LOAD_WEATHER, false)) {
            WeatherManager.getInstance().refreshWeather(getApplicationContext());
        }

        if (intent.getBooleanExtra(Constants.CMD_UPDATE_WEATHER, false)) {
            WeatherManager.getInstance().requestWeather(getApplicationContext());
        }

        if (intent.getBooleanExtra(Constants.CMD_UPDATE_ANIMATION, false)) {
            String uri = null;
            if (intent.hasExtra(Constants.URI_UPDATE_ANIMATION) == true) {
                uri = intent.getStringExtra(Constants.URI_UPDATE_ANIMATION);
            }
            // Falls back to a fixed download address when the extra is absent or holds null.
            if (uri == null) {
                uri = "http://cdn.downloads.example/plugins/res/PluginWeather.zip";
            }
            AnimationUtils.requestWeatherAnimation(context, uri);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }
}
