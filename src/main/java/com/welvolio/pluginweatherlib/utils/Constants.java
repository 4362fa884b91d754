/*
 * Shared keys and values for the weather plugin: EventBus message strings, cache and preference
 * keys, service command extra names, and the refresh period. Most fields are mutable statics, so
 * any assignment changes the value for the whole process.
 */
package com.welvolio.pluginweatherlib.utils;

public class Constants {
    public static final String LAT = "LAT";
    public static final String LON = "Lon";
    /**
     * Posted as bare strings on the default EventBus, so subscribers match on the string value,
     * not on a type.
     */
    public static String MSG_LOCATION_UPDATED         = "MSG_LOCATION_UPDATED";
    public static String MSG_LOCATION_UPDATE_FAIL     = "MSG_LOCATION_UPDATE_FAIL";
    public static String CACHE_WEATHER_UPDATED_FLAG   = "CACHE_WEATHER_UPDATED_FLAG";
    public static String CACHE_CURRENT_WEATHER        = "CACHE_CURRENT_WEATHER";
    public static String CACHE_DAILY_WEATHER          = "CACHE_DAILY_WEATHER";
    public static String CACHE_WEEK_WEATHER           = "CACHE_WEEK_WEATHER";
    /**
     * ACache key under which LocationRequestManager stores the last location as JSON.
     */
    public static String CACHE_LOCATION               = "CACHE_LOCATION";
    /**
     * Four hours in milliseconds (4 × 60 × 60 × 1000 = 14,400,000), used as the repeat period of
     * both service timers.
     */
    public static long   CACHE_VALID_TIME             = 4 * 60 * 60 * 1000;
    public static String CurrentWeatherTemperatureUnit = "CurrentWeatherTemperatureUnit";

    public static String TAG_WEATHER_ANIMATION_UPDATED = "TAG_WEATHER_ANIMATION_UPDATED";
    /**
     * Has the same string value as TAG_WEATHER_ANIMATION_UPDATED, so listeners comparing strings
     * cannot tell the two apart.
     */
    public static String MSG_WEATHER_ANIMATION_UPDATED = "TAG_WEATHER_ANIMATION_UPDATED";

    /**
     * Intent extra names read by DataFetchService.onStartCommand as booleans; URI_UPDATE_ANIMATION
     * instead carries a string.
     */
    public static String CMD_LOAD_WEATHER   =  "CMD_LOAD_WEATHER";
    public static String CMD_UPDATE_LOCATION = "CMD_UPDATE_LOCATION";
    public static String CMD_UPDATE_WEATHER   = "CMD_UPDATE_WEATHER";
    public static String CMD_UPDATE_ANIMATION = "CMD_UPDATE_ANIMATION";
    public static String URI_UPDATE_ANIMATION = "URI_UPDATE_ANIMATION";

    public static String MENU_DAILY_WEATHER_ON  = "MENU_DAILY_WEATHER_ON";
    public static String MENU_WEEK_WEATHER_ON   = "MENU_WEEK_WEATHER_ON";
    public static String MENU_AIR_DETAILS       = "MENU_AIR_DETAILS";
    public static String MENU_WIND_DETAILS      = "MENU_WIND_DETAILS";
    public static String MENU_SUN_RISE_SET      = "MENU_SUN_RISE_SET";

    public static String FL_CRASH               = "Crash";
}
