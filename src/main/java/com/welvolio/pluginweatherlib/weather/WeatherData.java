/*
 * Turns OpenWeatherMap JSON answers into WeatherData objects. Each public parser first rejects
 * error answers with isAnswer, then builds each reading with reading(), which fills the time and
 * icon, and adds the fields of its own answer kind. Any JSONException, from a missing or mistyped
 * required field, makes the whole call return null rather than a partial result. Time values are
 * converted from seconds to milliseconds, and the formatted times use the device's default time
 * zone.
 */
package com.welvolio.pluginweatherlib.weather;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One weather reading: the current weather, an hourly slot or a forecast day, parsed from the
 * OpenWeatherMap 2.5 answers (metric units). The views read different names for the same value,
 * so each pair (time/dateTime, iconCode/icon, temperature/temp, maxTemp/high, minTemp/low) is
 * filled together.
 */
public class WeatherData {
    /** Local time of the reading, "yyyy-MM-dd HH:mm:ss". */
    public String time;
    public String dateTime;
    public String iconCode;
    public String icon;
    /** "HH:mm" of the reading (current weather). */
    public String updateTime;
    /**
     * City name from the current-weather answer; it is empty when the answer has no name.
     */
    public String location;
    /**
     * Description of the first entry in the answer's weather array.
     */
    public String details;
    /** Degrees Celsius. */
    public float temperature;
    public float temp;
    public float maxTemp;
    public float high;
    public float minTemp;
    public float low;
    /** Metres per second and degrees. */
    public float windSpeed;
    public float windDirection;
    /** Hectopascal and percent. */
    public float pressure;
    public float humidity;
    /** Milliseconds since 1970. */
    public long sunrise;
    /**
     * Only parseCurrentWeather sets sunrise and sunset; hourly and daily readings leave them at 0.
     */
    public long sunset;

    public WeatherData() {
    }

    /**
     * Example: 20 °C gives 20 × 9 / 5 + 32 = 68 °F, and −40 stays −40.
     */
    public static float toFahrenheit(float celsius) {
        return celsius * 9 / 5 + 32;
    }

    /** Null for an error answer or one that lacks the fields. */
    public static WeatherData parseCurrentWeather(JSONObject json, Context context) {
        if (!isAnswer(json)) {
            return null;
        }
        try {
            // reading throws when dt or the first weather icon is missing, and the catch below
            // turns that into null.
            WeatherData data = reading(json);
            JSONObject main = json.getJSONObject("main");
            JSONObject wind = json.getJSONObject("wind");
            JSONObject sys = json.getJSONObject("sys");
            // dt is in seconds and Date takes milliseconds, hence the × 1000.
            data.updateTime = new SimpleDateFormat("HH:mm").format(new Date(json.getLong("dt") * 1000));
            data.location = json.optString("name");
            data.details = json.getJSONArray("weather").getJSONObject(0).optString("description");
            // The chained assignment fills both names the views read.
            data.temperature = data.temp = (float) main.getDouble("temp");
            data.pressure = (float) main.getDouble("pressure");
            data.humidity = (float) main.getDouble("humidity");
            // Wind values fall back to 0 when absent, whereas the main values use getDouble and
            // fail the whole parse.
            data.windSpeed = (float) wind.optDouble("speed", 0);
            data.windDirection = (float) wind.optDouble("deg", 0);
            // Converted to milliseconds, the unit that SunRiseSetAnimationView.setWeatherData
            // compares with System.currentTimeMillis.
            data.sunrise = sys.getLong("sunrise") * 1000;
            data.sunset = sys.getLong("sunset") * 1000;
            return data;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The 3-hourly slots, or null for an error answer. */
    public static List<WeatherData> parseHourlyForecast(JSONObject json, Context context) {
        if (!isAnswer(json)) {
            return null;
        }
        try {
            JSONArray list = json.getJSONArray("list");
            List<WeatherData> slots = new ArrayList<>();
            // An empty list gives an empty result, and one bad slot turns the whole result into
            // null.
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                WeatherData slot = reading(item);
                // A slot carries only time, icon and temperature; every other field keeps its
                // default.
                slot.temperature = slot.temp = (float) item.getJSONObject("main").getDouble("temp");
                slots.add(slot);
            }
            return slots;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The forecast days, or null for an error answer. */
    public static List<WeatherData> parseWeekForecast(JSONObject json, Context context) {
        if (!isAnswer(json)) {
            return null;
        }
        try {
            JSONArray list = json.getJSONArray("list");
            List<WeatherData> days = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                WeatherData day = reading(item);
                // Daily items hold a "temp" object with max and min instead of the "main" object.
                JSONObject temps = item.getJSONObject("temp");
                day.maxTemp = day.high = (float) temps.getDouble("max");
                day.minTemp = day.low = (float) temps.getDouble("min");
                // Here the wind values are top-level fields of the item, not inside a "wind"
                // object.
                day.windSpeed = (float) item.optDouble("speed", 0);
                day.windDirection = (float) item.optDouble("deg", 0);
                days.add(day);
            }
            return days;
        } catch (JSONException e) {
            return null;
        }
    }

    /** An error answer carries a "cod" other than 200, such as {"cod":"400","message":...}. */
    private static boolean isAnswer(JSONObject json) {
        // A missing cod counts as success. optString turns a numeric 200 into "200", so both the
        // string and the number pass, while "404" fails.
        return json != null && "200".equals(json.optString("cod", "200"));
    }

    /** Time and icon, which every kind of reading has. */
    private static WeatherData reading(JSONObject item) throws JSONException {
        WeatherData data = new WeatherData();
        data.time = data.dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(item.getLong("dt") * 1000));
        // Only the first weather entry is read, and getString makes a missing icon fail the parse.
        data.iconCode = data.icon = item.getJSONArray("weather").getJSONObject(0).getString("icon");
        return data;
    }
}
