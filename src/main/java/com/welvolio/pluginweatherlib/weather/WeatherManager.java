/*
 * Loads weather for the device location and broadcasts each piece as a WeatherResult on the
 * default EventBus. While the update flag is in the cache, refreshWeather reads the three cached
 * responses on a background thread. Otherwise requestWeather picks coordinates from the live
 * location, then the cached location, then saved preferences. It then fires three OpenWeatherMap
 * requests for current conditions, the 3-hour forecast and the daily forecast. Each successful
 * response renews the shared flag, stores its JSON under its own key and posts the parsed data;
 * failures post an empty WeatherResult. Subscribers can therefore get up to three separate results
 * per refresh, in no fixed order.
 */
package com.welvolio.pluginweatherlib.weather;

import android.content.Context;
import android.text.TextUtils;

import com.welvolio.lockerboxlib.utils.ACache;
import com.welvolio.lockerboxlib.utils.LogUtils;
import com.welvolio.lockerboxlib.utils.NetWorkUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;
import com.welvolio.pluginweatherlib.location.LocationRequestManager;
import com.welvolio.pluginweatherlib.location.SimpleLocation;
import com.welvolio.pluginweatherlib.utils.Constants;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherManager {
    private static WeatherManager instance = null;


    /**
     * Creates the shared instance lazily and locks on the class only while none exists yet.
     */
    public static WeatherManager getInstance() {
        if(instance == null) {
            synchronized (WeatherManager.class){
                if(instance == null) {
                    instance = new WeatherManager();
                }
            }
        }
        return instance;
    }

    public void refreshWeather(Context context) {
        LogUtils.v("WeatherManager","try to load weather !");
        // The flag is stored with the same lifetime as the data, so while it is present the cached
        // responses count as current and no network call is made.
        if (ACache.get(context).getAsString(Constants.CACHE_WEATHER_UPDATED_FLAG) != null) {
            LogUtils.v("WeatherManager","try to load weather from cache!");
            // Runs off the calling thread. A missing cache entry is skipped, so a refresh from
            // cache can post fewer than three results.
            new CachedWeatherLoadThread(context).start();
        } else {
            requestWeather(context);
        }
    }


    private void loadCachedCurrentWeather(Context context) {
        ACache cache = ACache.get(context);
        if (cache != null){
            JSONObject jsonObject = cache.getAsJSONObject(Constants.CACHE_CURRENT_WEATHER);
            if (jsonObject != null) {
                EventBus.getDefault().post(new WeatherResult(WeatherData.parseCurrentWeather(jsonObject, context)));
            }
        }
    }

    private void loadCachedDailyWeather(Context context) {
        ACache cache = ACache.get(context);
        if (cache != null){
            JSONObject jsonObject = cache.getAsJSONObject(Constants.CACHE_DAILY_WEATHER);
            if (jsonObject != null) {
                // The 3-hour forecast response is stored under CACHE_DAILY_WEATHER, so this key
                // must stay paired with parseHourlyForecast here and in the request callback.
                EventBus.getDefault().post(new WeatherResult(WeatherData.parseHourlyForecast(jsonObject, context)));
            }
        }
    }

    private void loadCachedWeekWeather(Context context) {
        ACache cache = ACache.get(context);
        if (cache != null){
            JSONObject jsonObject = cache.getAsJSONObject(Constants.CACHE_WEEK_WEATHER);
            if (jsonObject != null) {
                EventBus.getDefault().post(new WeatherResult(WeatherData.parseWeekForecast(jsonObject, context)));
            }
        }
    }

    public void requestWeather(Context context) {
        LogUtils.v("WeatherManager", "try to request weather from cloud!");
        // Requests are made only on Wi-Fi; otherwise an empty WeatherResult tells subscribers that
        // no data is coming.
        if (!NetWorkUtils.isWifiConnected(context)) {
            EventBus.getDefault().post(new WeatherResult());
            return;
        }
        SimpleLocation location = LocationRequestManager.getInstance().getValidLocation();
        if (location == null) {
            location = LocationRequestManager.getInstance().loadLocationFromCache(context);
        }
        // With no location at all, the last saved coordinates are used if present, and a fresh
        // location request is started as well.
        if (location == null) {
            WeatherManager.getInstance().requestWeatherFromPreferences(context);
            LocationRequestManager.getInstance().requestLocation(context);
        } else {
            WeatherManager.getInstance().requestWeatherForLocation(context, location);
        }
    }

    private void requestCurrentWeather(Context context, double lattitude, double longitude) {
        String language = Locale.getDefault().getLanguage();
        LogUtils.v("WeatherManager","WeatherManagerrequestURL： latitude= "+lattitude + " longitude = " + longitude);
        // Locale.US keeps a dot as the decimal separator, and %f prints six decimals, so latitude
        // 52.52 becomes lat=52.520000. Only this request sends the device language.
        String requesUrl = String.format(Locale.US, "%sweather?lat=%f&lon=%f&units=%s&lang=%s&APPID=%s",
                "http://api.openweathermap.org/data/2.5/", lattitude, longitude, "metric",
                language, "YOUR_OPENWEATHERMAP_APP_ID");
        // The logged URL has its APPID value replaced by ***.
        LogUtils.v("WeatherManager","WeatherManagerrequestURL：" + requesUrl.replaceFirst("APPID=[^&]*", "APPID=***"));
        new WeatherRequestThread(context, requesUrl, "currentConditionWithLocation").start();
    }

    private void requestHourlyWeather(Context context, double lattitude, double longitude) {
        String requesUrl = String.format(Locale.US, "%sforecast?lat=%f&lon=%f&units=%s&APPID=%s",
                "http://api.openweathermap.org/data/2.5/", lattitude, longitude,
                "metric", "YOUR_OPENWEATHERMAP_APP_ID");
        LogUtils.v("WeatherManager","WeatherManagerrequestURL：" + requesUrl.replaceFirst("APPID=[^&]*", "APPID=***"));
        new WeatherRequestThread(context, requesUrl, "hourConditionWithLocation").start();
    }

    private void requestWeekWeather(Context context, double lattitude, double longitude) {
        // cnt is 5, which matches the five entries WeatherResult.hasDailyForecast requires.
        String requesUrl = String.format(Locale.US, "%sforecast/daily?lat=%f&lon=%f&units=%s&cnt=%o&APPID=%s",
                "http://api.openweathermap.org/data/2.5/", lattitude, longitude,
                "metric", 5, "YOUR_OPENWEATHERMAP_APP_ID");
        LogUtils.v("WeatherManager","WeatherManagerrequestURL：" + requesUrl.replaceFirst("APPID=[^&]*", "APPID=***"));
        new WeatherRequestThread(context, requesUrl, "weekConditionWithLocation").start();
    }

    private void requestWeatherForLocation(Context context, SimpleLocation cachedLocation) {
        double cachedLat = cachedLocation.latitude;
        double cachedLon = cachedLocation.longitude;
        // A coordinate of exactly 0.0 on either axis counts as unset, and then nothing is
        // requested or posted.
        if (cachedLat != 0.0 && cachedLon != 0.0) {
            requestCurrentWeather(context, cachedLat, cachedLon);
            requestHourlyWeather(context, cachedLat, cachedLon);
            requestWeekWeather(context, cachedLat, cachedLon);
        }
    }

    // No available current location and cached location, use the last saved coordinates
    private void requestWeatherFromPreferences(Context context) {
        // Coordinates are saved as strings, and an empty string means none was saved.
        String lat = PreferencesUtils.getString(Constants.LAT, "", context);
        String lon = PreferencesUtils.getString(Constants.LON, "", context);
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            try {
                double cachedLat = Double.parseDouble(lat);
                double cachedLon = Double.parseDouble(lon);
                if (cachedLat != 0.0 && cachedLon != 0.0) {
                    requestCurrentWeather(context, cachedLat, cachedLon);
                    requestHourlyWeather(context, cachedLat, cachedLon);
                    requestWeekWeather(context, cachedLat, cachedLon);
                }
            } catch (Exception e) {
                // Saved coordinates that fail to parse are dropped without posting any result.
                return;
            }
        }
    }

    private class CachedWeatherLoadThread extends Thread {
        private Context context;

        public CachedWeatherLoadThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // The three loads run in sequence on this thread, and each posts its own result.
            WeatherManager.this.loadCachedCurrentWeather(this.context);
            WeatherManager.this.loadCachedDailyWeather(this.context);
            WeatherManager.this.loadCachedWeekWeather(this.context);
        }
    }

    private class WeatherRequestThread extends Thread {
        Context context = null;
        String url;
        String conditionType;
        ACache cache;

        public WeatherRequestThread(Context context, String url, String conditionType) {
            this.context = context;
            this.url = url;
            this.conditionType = conditionType;
            // The cache handle is taken at construction and used later from the OkHttp callback
            // thread.
            this.cache = ACache.get(context);
        }

        @Override
        public void run() {

            Request request = new Request.Builder()
                    .url(this.url)
                    .build();

            OkHttpClient client = new OkHttpClient();
            // enqueue makes the call asynchronous, so this thread ends at once and the callback
            // runs on an OkHttp thread.
            client.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A network failure gives subscribers an empty result.
                            EventBus.getDefault().post(new WeatherResult());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String jsonBody = response.body().string();

                            try {
                                // A body that is not JSON throws JSONException and posts an empty
                                // result. A JSON body with a non-2xx status also posts an empty
                                // result, through the isSuccessful check.
                                JSONObject result = new JSONObject(jsonBody);
                                if (result == null || !response.isSuccessful()) {
                                    EventBus.getDefault().post(new WeatherResult());
                                } else {
                                    cache.remove(Constants.CACHE_WEATHER_UPDATED_FLAG);
                                    // Any single successful response renews the shared flag, so
                                    // refreshWeather may later use the cache even if the other two
                                    // requests failed.
                                    cache.put(Constants.CACHE_WEATHER_UPDATED_FLAG, Constants.CACHE_WEATHER_UPDATED_FLAG, (int) (Constants.CACHE_VALID_TIME/1000));
                                    // conditionType selects the cache key and parser, so these
                                    // strings must match the ones passed by the three request
                                    // methods.
                                    if (conditionType.equalsIgnoreCase("currentConditionWithLocation")) {
                                        cache.remove(Constants.CACHE_CURRENT_WEATHER);
                                        cache.put(Constants.CACHE_CURRENT_WEATHER, result, (int) (Constants.CACHE_VALID_TIME / 1000));
                                        EventBus.getDefault().post(new WeatherResult(WeatherData.parseCurrentWeather(result, context)));
                                    }
                                    else if (conditionType.equalsIgnoreCase("hourConditionWithLocation")){
                                        cache.remove(Constants.CACHE_DAILY_WEATHER);
                                        cache.put(Constants.CACHE_DAILY_WEATHER, result, (int) (Constants.CACHE_VALID_TIME / 1000));
                                        EventBus.getDefault().post(new WeatherResult(WeatherData.parseHourlyForecast(result, context)));
                                    }
                                    else if (conditionType.equalsIgnoreCase("weekConditionWithLocation")) {
                                        cache.remove(Constants.CACHE_WEEK_WEATHER);
                                        cache.put(Constants.CACHE_WEEK_WEATHER, result, (int) (Constants.CACHE_VALID_TIME / 1000));
                                        EventBus.getDefault().post(new WeatherResult(WeatherData.parseWeekForecast(result, context)));
                                    }
                                }
                            }
                            catch (JSONException ex) {
                                EventBus.getDefault().post(new WeatherResult());
                                ex.printStackTrace();
                            }
                        }
                    });
        }
    }
}
