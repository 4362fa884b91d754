/*
 * Stores the app's feature switches, unit choices, guide-dismissal flags, counters and cached
 * strings in shared preferences through static getter and setter pairs, each bound to one constant
 * key and to the application context from LockerBoxApplication. Most feature setters also report
 * analytics events through AnalysisUtils around the write. Some switches cascade: turning the lock
 * screen off turns gesture unlock off, which in turn clears the stored lock-screen password. The
 * nested LockScreenSettings class holds lock-screen options, and Data holds one-way "shown" flags,
 * a timestamp, a counter and version numbers. No value is held in memory; every call reads or
 * writes storage directly, so callers always see the latest stored value.
 */
package com.brinedor.games.utils;

import android.text.TextUtils;

import com.brinedor.lock.screen.LockerBoxApplication;
import com.brinedor.lock.screen.utils.Constants;

public class AppSettings {
    /**
     * Each key string is the name a value is saved under, so changing one leaves the old stored
     * value unreachable and the matching getter falls back to its default.
     */
    private static final String KEY_AD_CLOSED = "ad_closed";
    private static final String KEY_LOCATION_MODE = "location_mode";
    private static final String KEY_LASTEST_CHECK_APP_UPDATE_TIME = "lastest_check_app_update_time";
    private static final String KEY_INFO_PUSH_TIME_HOURS = "info_push_time_hours";
    private static final String KEY_INFO_PUSH_TIME_MINUTES = "info_push_time_minutes";
    private static final String KEY_FUNCTION_GUIDE_CLOSED = "function_guide_closed";
    private static final String KEY_LOCKER_GAMES = "locker_games";
    private static final String KEY_NEWS_VIDEO_DATA = "key_news_video_data";
    private static final String KEY_LOCKER_GAME_CLICK = "locker_game_click";

    private static final String KEY_FEATURE_WEATHER_NOTIFICATION_GUIDE_CLOSE = "feature_weather_notification_guide_close";
    private static final String KEY_FEATURE_INFORMATION_PUSH_GUIDE_CLOSE = "feature_information_push_guide_close";
    private static final String KEY_FEATURE_WEATHER_BALL_GUIDE_CLOSE = "feature_weather_ball_guide_close";
    private static final String KEY_FEATURE_WEATHER_ALARM_GUIDE_CLOSE = "feature_weather_alarm_guide_close";
    private static final String KEY_FEATURE_CHARGING_LOCK_SCREEN_GUIDE_CLOSE = "feature_charging_lock_screen_guide_close";
    private static final String KEY_FEATURE_QUICK_TOOLS_GUIDE_CLOSE = "feature_quick_tools_guide_close";
    private static final String KEY_FEATURE_LOCK_SCREEN_GUIDE_CLOSE = "feature_lock_screen_guide_close";
    private static final String KEY_FEATURE_REMOVE_ADS_GUIDE_CLOSE = "feature_remove_ads_guide_close";

    private static final String KEY_TEMP_UNIT_TYPE = "key_temp_unit";
    private static final String KEY_WEED_UNIT_TYPE = "key_weed_unit";
    /**
     * getTempUnit() falls back to TEMP_UNIT_TYPE_CELSIUS; passing TEMP_UNIT_TYPE_NONE to
     * getTempUnit(int) instead returns -1 when no unit has been stored yet, which tells "never
     * chosen" apart from an explicit Celsius.
     */
    public static final int TEMP_UNIT_TYPE_CELSIUS = 0;
    public static final int TEMP_UNIT_TYPE_FAHRENHEIT = 1;
    public static final int TEMP_UNIT_TYPE_NONE = -1;
    /**
     * getWeedUnit() falls back to WIND_UNIT_TYPE_KMH (0); WIND_UNIT_TYPE_NONE (-1) plays the same
     * "not yet stored" role as its temperature counterpart when passed to getWeedUnit(int).
     */
    public static final int WIND_UNIT_TYPE_KMH = 0;
    public static final int WIND_UNIT_TYPE_MPH = 1;
    public static final int WIND_UNIT_TYPE_MS = 2;
    public static final int WIND_UNIT_TYPE_NONE = -1;

    private static final String KEY_WIDGET_ENABLE = "appwidge_enable";

    /**
     * getLocationMode() returns LOCATION_MODE_AUTO until setLocationMode stores another value.
     */
    public static final int LOCATION_MODE_AUTO = 0;
    public static final int LOCATION_MODE_MANUAL = 1;

    /**
     * Keys for the on/off state of each feature; every matching getter defaults to false, so a
     * feature counts as off until its switch method has stored true.
     */
    private static final String FEATURE_LOCK_SCREEN = "feature_lock_screen";
    private static final String FEATURE_QUICK_TOOLS = "feature_quick_tools";
    private static final String FEATURE_WEATHER_NOTIFICATION = "feature_weather_notification";
    private static final String FEATURE_SEARCH_NOTIFICATION = "feature_search_notification";
    private static final String FEATURE_INFORMATION_PUSH = "feature_information_push";
    private static final String FEATURE_WEATHER_BALL = "feature_weather_ball";
    private static final String FEATURE_WEATHER_ALARM_CLOCK = "feature_weather_alarm";
    private static final String FEATURE_CHARGING_LOCK_SCREEN = "feature_charging_lock_screen";
    private static final String FEATURE_USER_CLOSE_QUICK_TOOLS = "user_close_quick_tools";

    public static void switchADStatus(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_AD_CLOSED, closed);
    }

    /**
     * Writes the flag first, then logs analytics, then cascades, so the stored state is already
     * updated even if a later step fails.
     */
    public static void switchLockScreenFeature(boolean enabled) {
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_LOCK_SCREEN, enabled);

        // Turning off logs an extra one-argument event on top of the three-argument on/off event
        // below, so the off case produces two events and the on case one.
        if (enabled == false) {
            AnalysisUtils.logEvent("锁屏开关关闭");
        }
        AnalysisUtils.logEvent("锁屏", "锁屏开关", enabled ? "开" : "关");

        // Disabling the lock screen also disables gesture unlock, which clears the stored
        // password; enabling it leaves gesture unlock and the password untouched.
        if (enabled == false) {
            LockScreenSettings.switchGestureUnlockFeature(false);
        }
    }

    public static boolean canLockScreenFeature() {
        return SharedPreferencesUitl.getBoolean(LockerBoxApplication.getAppContext(), FEATURE_LOCK_SCREEN, false);
    }

    /**
     * The "user closed" flag is always stored as the opposite of the feature flag: enabled=false
     * stores true under FEATURE_USER_CLOSE_QUICK_TOOLS and false under FEATURE_QUICK_TOOLS.
     */
    public static void switchQuickToolsFeature(boolean enabled) {
        setUserCloseQuickTools(!enabled);
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_QUICK_TOOLS, enabled);

        if (enabled == false) {
            AnalysisUtils.logEvent("底部工具栏开关关闭");
        }
        AnalysisUtils.logEvent("底部工具栏", "开关", enabled ? "开" : "关");
    }

    /**
     * Whether ad is closed, after user purchase remove AD.
     *
     * @return true if user purchase ad remover.
     */
    public static boolean isADClosed() {
        // Reads the purchase flag under Constants.HAS_PURCHASE with a false default, so a device
        // with nothing stored reports that ads are not closed.
        return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), Constants.HAS_PURCHASE, false);
    }

    /**
     * Returns true only after switchQuickToolsFeature(false) or setUserCloseQuickTools(true) has
     * run; defaults to false.
     */
    public static boolean isUserCloseQuickTools() {
        return SharedPreferencesUitl.getBoolean(LockerBoxApplication.getAppContext(), FEATURE_USER_CLOSE_QUICK_TOOLS, false);
    }

    /**
     * Despite the parameter name, true here means the user turned the quick tools off, as the
     * inverted call in switchQuickToolsFeature shows.
     */
    public static void setUserCloseQuickTools(boolean enabled) {
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_USER_CLOSE_QUICK_TOOLS, enabled);
    }

    public static boolean canShowQuickToolsFeature() {
        return SharedPreferencesUitl.getBoolean(LockerBoxApplication.getAppContext(), FEATURE_QUICK_TOOLS, false);
    }

    /**
     * The three-argument event carrying the boolean is logged before the write, and one of two
     * count events after it, so each call yields exactly two events.
     */
    public static void switchWeatherNotificationFeature(boolean enabled) {
        AnalysisUtils.logEvent("天气通知栏", "开关", enabled);
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_WEATHER_NOTIFICATION, enabled);
        if(enabled) {
            AnalysisUtils.logEvent("天气通知栏开启开关人数");
        } else {
            AnalysisUtils.logEvent("天气通知栏关闭开关人数");
        }
    }

    public static boolean canWeatherNotificationFeature() {
        return SharedPreferencesUitl.getBoolean(LockerBoxApplication.getAppContext(), FEATURE_WEATHER_NOTIFICATION, false);
    }

    public static void switchSearchNotificationFeature(boolean enabled) {
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_SEARCH_NOTIFICATION, enabled);
    }

    public static boolean canSearchNotificationFeature() {
        return SharedPreferencesUitl.getBoolean(LockerBoxApplication.getAppContext(), FEATURE_SEARCH_NOTIFICATION, false);
    }

    /**
     * Both events are logged before the flag is written, the reverse of the order in
     * switchWeatherNotificationFeature.
     */
    public static void switchInformationPushFeature(boolean enabled) {
        AnalysisUtils.logEvent("天气消息推送", "开关", enabled);
        if (enabled) {
            AnalysisUtils.logEvent("打开天气推送次数");
        } else {
            AnalysisUtils.logEvent("关闭天气推送次数");
        }
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_INFORMATION_PUSH, enabled);
    }

    /**
     * No range check is made, so any ints are stored as given; hours 7 and minutes 30 log the text
     * "hours:7, minutes:30" and store 7 and 30 under separate keys.
     */
    public static void saveTimerPushInfo(int hours, int minutes) {
        AnalysisUtils.logEvent("天气消息推送", "时间", "hours:" + hours + ", minutes:" + minutes);
        SharedPreferencesUitl.setUserDefaultInteger(LockerBoxApplication.getAppContext(), AppSettings.KEY_INFO_PUSH_TIME_HOURS, hours);
        SharedPreferencesUitl.setUserDefaultInteger(LockerBoxApplication.getAppContext(), AppSettings.KEY_INFO_PUSH_TIME_MINUTES, minutes);
    }

    public static boolean canInformationPushFeature() {
        return SharedPreferencesUitl.getBoolean(LockerBoxApplication.getAppContext(), FEATURE_INFORMATION_PUSH, false);
    }

    /**
     * Logs the three-argument event and one count event, then writes the flag;
     * canWeatherBallFeature reads it back with a false default.
     */
    public static void switchWeatherBallFeature(boolean enabled) {
        AnalysisUtils.logEvent("天气球", "天气球开关", enabled);
        if (enabled) {
            AnalysisUtils.logEvent("天气球开启人数");
        } else {
            AnalysisUtils.logEvent("天气球关闭人数");
        }
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_WEATHER_BALL, enabled);
    }

    public static boolean canWeatherBallFeature() {
        return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_WEATHER_BALL, false);
    }

    /**
     * The int is stored as given with no check against the TEMP_UNIT_TYPE constants.
     */
    public static void setTempUnit(int tempUnitType) {
        SharedPreferencesUitl.setUserDefaultInteger(LockerBoxApplication.getAppContext(), KEY_TEMP_UNIT_TYPE, tempUnitType);
    }

    public static int getTempUnit() {
        return getTempUnit(TEMP_UNIT_TYPE_CELSIUS);
    }

    /**
     * defaultValue is returned only when nothing has been stored under KEY_TEMP_UNIT_TYPE; once
     * setTempUnit has run, the stored value always wins.
     */
    public static int getTempUnit(int defaultValue) {
        return SharedPreferencesUitl.getUserDefaultInteger(LockerBoxApplication.getAppContext(), KEY_TEMP_UNIT_TYPE, defaultValue);
    }

    /**
     * Returns the alarm-clock switch written by setAlarmClockEnable, false until it has been set.
     */
    public static boolean enableAlarmClock() {
        return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_WEATHER_ALARM_CLOCK, false);
    }

    public static void setAlarmClockEnable(boolean enabled) {
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_WEATHER_ALARM_CLOCK, enabled);
    }

    /**
     * Only writes the widget state; no getter in this class reads KEY_WIDGET_ENABLE back.
     */
    public static void recordWidgetEnable(boolean enable) {
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_WIDGET_ENABLE, enable);
    }

    /**
     * Stores the int as given with no check against the WIND_UNIT_TYPE constants.
     */
    public static void setWeedUnit(int unitType) {
        SharedPreferencesUitl.setUserDefaultInteger(LockerBoxApplication.getAppContext(), KEY_WEED_UNIT_TYPE, unitType);
    }

    public static int getWeedUnit() {
        return getWeedUnit(WIND_UNIT_TYPE_KMH);
    }

    /**
     * defaultValue applies only when nothing is stored under KEY_WEED_UNIT_TYPE.
     */
    public static int getWeedUnit(int defaultValue) {
        return SharedPreferencesUitl.getUserDefaultInteger(LockerBoxApplication.getAppContext(), KEY_WEED_UNIT_TYPE, defaultValue);
    }

    /**
     * The mode is stored unchecked; getLocationMode returns LOCATION_MODE_AUTO while nothing is
     * stored.
     */
    public static void setLocationMode(int mode) {
        SharedPreferencesUitl.setUserDefaultInteger(LockerBoxApplication.getAppContext(), AppSettings.KEY_LOCATION_MODE, mode);
    }

    public static int getLocationMode() {
        return SharedPreferencesUitl.getUserDefaultInteger(LockerBoxApplication.getAppContext(), AppSettings.KEY_LOCATION_MODE, AppSettings.LOCATION_MODE_AUTO);
    }

    /**
     * Each guide has an is/switch pair over one key; all getters default to false, so a guide
     * reads as not closed until its switch method stores true.
     */
    public static boolean isLockScreenGuideClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_LOCK_SCREEN_GUIDE_CLOSE, false);
    }

    public static void switchLockScreenGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_LOCK_SCREEN_GUIDE_CLOSE, closed);
    }

    /**
     * Reads the quick tools guide key, not the quick tools feature flag that
     * canShowQuickToolsFeature reads.
     */
    public static boolean isQuickToolsClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_QUICK_TOOLS_GUIDE_CLOSE, false);
    }

    public static void switchQuickToolsGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_QUICK_TOOLS_GUIDE_CLOSE, closed);
    }

    public static boolean isNotificationGuideClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_WEATHER_NOTIFICATION_GUIDE_CLOSE, false);
    }

    public static void switchNotificationGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_WEATHER_NOTIFICATION_GUIDE_CLOSE, closed);
    }

    public static boolean isInformationPushGuideClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_INFORMATION_PUSH_GUIDE_CLOSE, false);
    }

    public static void switchInformationPushGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_INFORMATION_PUSH_GUIDE_CLOSE, closed);
    }

    public static boolean isWeatherBallGuideClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_WEATHER_BALL_GUIDE_CLOSE, false);
    }

    public static void switchWeatherBallGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_WEATHER_BALL_GUIDE_CLOSE, closed);
    }

    public static boolean isWeatherAlarmGuideClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_WEATHER_ALARM_GUIDE_CLOSE, false);
    }

    public static void switchWeatherAlarmGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_WEATHER_ALARM_GUIDE_CLOSE, closed);
    }

    public static boolean isChargingGuideClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_CHARGING_LOCK_SCREEN_GUIDE_CLOSE, false);
    }

    public static void switchChargingGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_CHARGING_LOCK_SCREEN_GUIDE_CLOSE, closed);
    }

    public static boolean isRemoveAdsGuideClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_REMOVE_ADS_GUIDE_CLOSE, false);
    }

    public static void switchRemoveAdsGuideClosed(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FEATURE_REMOVE_ADS_GUIDE_CLOSE, closed);
    }

    // Increments the stored locker game click count.
    public static void isLockerGameClick() {
        // Reads the current count and writes it back plus one: with nothing stored the result is 0
        // + 1 = 1, and a stored 2 becomes 3.
        SharedPreferencesUitl.setUserDefaultInteger(LockerBoxApplication.getAppContext(), KEY_LOCKER_GAME_CLICK, getLockerGameClickTimes() + 1);
    }

    /**
     * Sets the count back to 0, the same value getLockerGameClickTimes returns before any click
     * has been stored.
     */
    public static void resetLockerGameClick() {
        SharedPreferencesUitl.setUserDefaultInteger(LockerBoxApplication.getAppContext(), KEY_LOCKER_GAME_CLICK, 0);
    }

    public static int getLockerGameClickTimes() {
        return SharedPreferencesUitl.getUserDefaultInteger(LockerBoxApplication.getAppContext(), KEY_LOCKER_GAME_CLICK, 0);
    }

    /**
     * Returns whatever switchFunctionGuideShow last stored; its parameter is named closed, so
     * passing true makes this return true.
     */
    public static boolean isFunctionGuideNeverShow() {
        return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), AppSettings.KEY_FUNCTION_GUIDE_CLOSED, false);
    }

    public static void switchFunctionGuideShow(boolean closed) {
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), AppSettings.KEY_FUNCTION_GUIDE_CLOSED, closed);
    }

    /**
     * Returns null when nothing has been stored, so callers must handle a null before parsing the
     * text.
     */
    public static String getLockerGames() {
        return SharedPreferencesUitl.getUserDefaultString(LockerBoxApplication.getAppContext(), KEY_LOCKER_GAMES, null);
    }

    public static void setLockerGames(String games) {
        // Null or empty input is ignored and the earlier value kept, so this method can replace
        // the stored games text but never clear it.
        if (!TextUtils.isEmpty(games)) {
            SharedPreferencesUitl.setUserDefaultString(LockerBoxApplication.getAppContext(), KEY_LOCKER_GAMES, games);
        }
    }

    /**
     * Returns null until setNewsVideoData has stored a non-empty string.
     */
    public static String getNewsVideoData() {
        return SharedPreferencesUitl.getUserDefaultString(LockerBoxApplication.getAppContext(), KEY_NEWS_VIDEO_DATA, null);
    }

    public static void setNewsVideoData(String data) {
        // Same guard as setLockerGames: an empty or null string leaves the previous data in place.
        if(!TextUtils.isEmpty(data)) {
            SharedPreferencesUitl.setUserDefaultString(LockerBoxApplication.getAppContext(), KEY_NEWS_VIDEO_DATA, data);
        }
    }

    /**
     * Lock-screen options; every method writes or reads a single key, except
     * switchGestureUnlockFeature, which also clears the password when disabling.
     */
    public static class LockScreenSettings {
        private static final String FEATURE_GESTURE_UNLOCK = "feature_gesture_unlock";
        private static final String FEATURE_LOCK_SCREEN_NEWS = "feature_lock_screen_news";
        private static final String FEATURE_LOCK_SCREEN_GAME = "feature_lock_screen_game";
        private static final String FEATURE_LOCK_SCREEN_SEARCH = "feature_lock_screen_search";
        private static final String FEATURE_LOCK_SCREEN_VOICE = "feature_lock_screen_voice";
        private static final String KEY_LOCK_SCREEN_PASSWORD = "key_lock_screen_password";

        private static final String KEY_LOCK_SCREEN_TYPE = "key_lock_screen_type";
        private static final String KEY_LOCK_SCREEN_IMAGE_PATH = "key_lock_screen_image";

        /**
         * getLockScreenType returns LOCK_SCREEN_TYPE_NONE (0) until setLockScreenType stores
         * another value; the setter does not restrict the int.
         */
        public static final int LOCK_SCREEN_TYPE_NONE = 0;
        public static final int LOCK_SCREEN_TYPE_PATTERN = 1;

        public static void setLockScreenType(int value) {
            SharedPreferencesUitl.setUserDefaultInteger(LockerBoxApplication.getAppContext(), KEY_LOCK_SCREEN_TYPE, value);
        }

        public static int getLockScreenType() {
            return SharedPreferencesUitl.getUserDefaultInteger(LockerBoxApplication.getAppContext(), KEY_LOCK_SCREEN_TYPE, LOCK_SCREEN_TYPE_NONE);
        }

        /**
         * The flag is written before the password is cleared; enabling leaves any stored password
         * as it was.
         */
        public static void switchGestureUnlockFeature(boolean enabled) {
            SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_GESTURE_UNLOCK, enabled);
            if (!enabled) {
                // Clearing stores an empty string rather than removing the key, which matches the
                // "" default of getLockScreenPossword, so cleared and never-set read the same.
                setLockScreenPassword("");
            }
        }

        public static boolean canGestureUnlockFeature() {
            return SharedPreferencesUitl.getBoolean(LockerBoxApplication.getAppContext(), FEATURE_GESTURE_UNLOCK, false);
        }

        public static void switchLockScreenVoice(boolean enabled) {
            SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_LOCK_SCREEN_VOICE, enabled);
        }

        public static boolean canLockScreenVoice() {
            return SharedPreferencesUitl.getBoolean(LockerBoxApplication.getAppContext(), FEATURE_LOCK_SCREEN_VOICE, false);
        }

        /**
         * Returns "" both when no password was ever stored and after gesture unlock was turned
         * off.
         */
        public static String getLockScreenPossword() {
            return SharedPreferencesUitl.getUserDefaultString(LockerBoxApplication.getAppContext(), KEY_LOCK_SCREEN_PASSWORD, "");
        }

        /**
         * Stores the string as given, with no empty check, unlike setLockerGames.
         */
        public static void setLockScreenPassword(String password) {
            SharedPreferencesUitl.setUserDefaultString(LockerBoxApplication.getAppContext(), KEY_LOCK_SCREEN_PASSWORD, password);
        }

        public static void setLockScreenImage(String imagePath) {
            SharedPreferencesUitl.setUserDefaultString(LockerBoxApplication.getAppContext(), KEY_LOCK_SCREEN_IMAGE_PATH, imagePath);
        }

        public static String getLockScreenImage() {
            // Falls back to a bundled asset image path when no custom image has been stored.
            return SharedPreferencesUitl.getUserDefaultString(LockerBoxApplication.getAppContext(), KEY_LOCK_SCREEN_IMAGE_PATH, "file:///android_asset/wallpaper_blur.jpg");
        }

        /**
         * The open or close event is logged before the flag is written.
         */
        public static void setLockerGameOpen(boolean open) {
            if (open) {
                AnalysisUtils.logEvent("打开锁屏游戏");
            } else {
                AnalysisUtils.logEvent("关闭锁屏游戏");
            }
            SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_LOCK_SCREEN_GAME, open);
        }

        public static boolean isLockerGameOpen() {
            // Defaults to true, unlike most switches in this class, so lock-screen games count as
            // open until setLockerGameOpen(false) is called.
            return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_LOCK_SCREEN_GAME, true);
        }

        public static void setLockerNewsOpen(boolean open) {
            if (open) {
                AnalysisUtils.logEvent("打开锁屏新闻");
            } else {
                AnalysisUtils.logEvent("关闭锁屏新闻");
            }
            SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_LOCK_SCREEN_NEWS, open);
        }

        public static boolean isLockerNewsOpen() {
            // Also defaults to true: lock-screen news counts as open until turned off.
            return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_LOCK_SCREEN_NEWS, true);
        }

        public static void setLockerSearchOpen(boolean open) {
            if (open) {
                AnalysisUtils.logEvent("打开锁屏搜索");
            } else {
                AnalysisUtils.logEvent("关闭锁屏搜索");
            }
            SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_LOCK_SCREEN_SEARCH, open);
        }

        public static boolean isLockerSearchOpen() {
            // Also defaults to true: lock-screen search counts as open until turned off.
            return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_LOCK_SCREEN_SEARCH, true);
        }
    }

    /**
     * The "on" event is logged only when the main lock screen feature is off; the "off" event is
     * logged on every close. The flag is written in every case.
     */
    public static void switchChargingLocker(boolean open) {
        if (open) {
            // For example, open=true with canLockScreenFeature() true writes the flag but logs
            // nothing.
            if (!canLockScreenFeature()) {
                AnalysisUtils.logEvent("开启充电锁屏");
            }
        } else {
            AnalysisUtils.logEvent("关闭充电锁屏");
        }
        SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_CHARGING_LOCK_SCREEN, open);
    }

    /**
     * Returns the charging lock flag, false until switchChargingLocker(true) has run.
     */
    public static boolean enableCharingLocker() {
        return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), FEATURE_CHARGING_LOCK_SCREEN, false);
    }

    /**
     * One-way records and counters: the "record" methods for tips and alarm use only ever store
     * true, and nothing in this class sets those flags back to false.
     */
    public static class Data {
        private static final String KEY_SHOW_TOOLS_TIP = "key_show_tool_tip";
        private static final String KEY_SHOW_LOCKER_TIP = "key_show_locker_tip";
        private static final String KEY_SHOW_ALARM_TIP = "key_show_alarm_tip";
        private static final String KEY_USED_ALARM = "key_used_alarm";
        private static final String KEY_ENABLE_ALARM_CLOCK_NUM = "key_enable_alarm_clock_num";
        private static final String KEY_SHOW_CHARGING_TIP = "key_show_charging";
        private static final String KEY_FIVE_RATE_TIP = "key_show_five_rate";
        private static final String KEY_USER_INSTALL_VERSION = "key_user_install_version";
        private static final String KEY_USER_LASTEST_VERSION = "key_user_lastest_version";
        private static final String KEY_LASTEST_TRIGGERED_TIME_PUSH_NOTIFICATION = "key_lastest_triggered_push_notification";
        private static final String KEY_WALLPAPER_CURRENT_VERSION = "key_wallpaper_current_version";

        public static void recordLastestTriggeredPushNotification() {
            // Wall-clock milliseconds from System.currentTimeMillis, so the value can move
            // backwards if the device clock is changed.
            long time = System.currentTimeMillis();
            SharedPreferencesUitl.setUserDefaultLong(LockerBoxApplication.getAppContext(), KEY_LASTEST_TRIGGERED_TIME_PUSH_NOTIFICATION, time);
        }

        /**
         * Returns 0 when nothing has been recorded yet, which callers can treat as earlier than
         * any real timestamp.
         */
        public static long getLastestTriggeredPushNotification() {
            return SharedPreferencesUitl.getUserDefaultLong(LockerBoxApplication.getAppContext(), KEY_LASTEST_TRIGGERED_TIME_PUSH_NOTIFICATION, 0);
        }

        public static int getEnableAlarmClockNum() {
            return SharedPreferencesUitl.getUserDefaultInteger(LockerBoxApplication.getAppContext(), KEY_ENABLE_ALARM_CLOCK_NUM, 0);
        }

        /**
         * Overwrites the count with the given value rather than adding to it, so callers must pass
         * the full total.
         */
        public static void recordEnableAlarmClockNum(int alarmClockNum) {
            SharedPreferencesUitl.setUserDefaultInteger(LockerBoxApplication.getAppContext(), KEY_ENABLE_ALARM_CLOCK_NUM, alarmClockNum);
        }

        /**
         * Marks the locker tip as shown; isShowenLockerTip returns false only until this first
         * call.
         */
        public static void recordUserShowenLockerTip() {
            SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_SHOW_LOCKER_TIP, true);
        }

        public static boolean isShowenLockerTip() {
            return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_SHOW_LOCKER_TIP, false);
        }

        public static void recordUserShowenToolsTip() {
            SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_SHOW_TOOLS_TIP, true);
        }

        public static boolean isShowenToolsTip() {
            return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_SHOW_TOOLS_TIP, false);
        }

        /**
         * Marks the alarm tip as shown; like the other tip flags it is never reset here.
         */
        public static void recordUserShowenAlarmTip() {
            SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_SHOW_ALARM_TIP, true);
        }

        public static boolean isShowenAlarmTip() {
            return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_SHOW_ALARM_TIP, false);
        }

        /**
         * Records that the alarm feature has been used; isUsedAlarm returns false only before this
         * call.
         */
        public static void recordUsedAlarm() {
            SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_USED_ALARM, true);
        }

        public static boolean isUsedAlarm() {
            return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_USED_ALARM, false);
        }

        public static void recordUserShowenChargingLockerTip() {
            SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_SHOW_CHARGING_TIP, true);
        }

        public static boolean isShowenChargingLockerTip() {
            return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_SHOW_CHARGING_TIP, false);
        }

        /**
         * Marks the rate tip as shown under KEY_FIVE_RATE_TIP; the flag stays set once written.
         */
        public static void recordUserShowenRateTip() {
            SharedPreferencesUitl.setUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FIVE_RATE_TIP, true);
        }

        public static boolean isShowenRateTip() {
            return SharedPreferencesUitl.getUserDefaultBool(LockerBoxApplication.getAppContext(), KEY_FIVE_RATE_TIP, false);
        }

        /**
         * Returns 0 when no install version has been stored.
         */
        public static int getUserInstallVersion() {
            return SharedPreferencesUitl.getUserDefaultInteger(LockerBoxApplication.getAppContext(), KEY_USER_INSTALL_VERSION, 0);
        }

        /**
         * Returns 0 when no latest version has been stored.
         */
        public static int getUserLastestVersion() {
            return SharedPreferencesUitl.getUserDefaultInteger(LockerBoxApplication.getAppContext(), KEY_USER_LASTEST_VERSION, 0);
        }

        /**
         * Stored as a long, separate from the int-valued version keys above; getWallpaperVersion
         * returns 0 until this runs.
         */
        public static void recordWallpaperVersion(long version) {
            SharedPreferencesUitl.setUserDefaultLong(LockerBoxApplication.getAppContext(), KEY_WALLPAPER_CURRENT_VERSION, version);
        }

        public static long getWallpaperVersion() {
            return SharedPreferencesUitl.getUserDefaultLong(LockerBoxApplication.getAppContext(), KEY_WALLPAPER_CURRENT_VERSION, 0);
        }
    }
}
