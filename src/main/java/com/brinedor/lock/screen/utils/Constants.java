/*
 * Shared String keys kept as compile-time constants, so the code that stores or sends a key and
 * the code that reads or receives it refer to one field rather than repeating the text. Values are
 * matched exactly, case included, so changing one cuts it off from data saved or messages posted
 * under the old text. The class also holds one mutable static list shared by the whole process.
 */
package com.brinedor.lock.screen.utils;

import com.brinedor.lock.screen.quickstart.AppInfo;

import java.util.ArrayList;

/**
 * App-wide keys: preference names, intent actions and extras, and the String messages posted on
 * EventBus. Each value is its own name, so no two are equal.
 */
public class Constants {

    /**
     * A cache key; data written under it is found again only while this text stays the same.
     */
    public static final String ACACHE_THEME_ONLINELIB_JSON_TAG = "ACACHE_THEME_ONLINELIB_JSON_TAG";
    /**
     * Intent actions are matched by exact string, so sender and receiver must both use these
     * fields.
     */
    public static final String ACTION_LOCK = "ACTION_LOCK";
    public static final String ACTION_NOTICE_PASSWORD_STYLE_USE = "ACTION_NOTICE_PASSWORD_STYLE_USE";
    public static final String ACTION_NOTICE_THEME_DELETE = "ACTION_NOTICE_THEME_DELETE";
    public static final String ACTION_NOTICE_THEME_DOWNLOAD_SUCCESS = "ACTION_NOTICE_THEME_DOWNLOAD_SUCCESS";
    public static final String ACTION_NOTICE_THEME_LIST_DOWNLOAD_FAIL = "ACTION_NOTICE_THEME_LIST_DOWNLOAD_FAIL";
    public static final String ACTION_NOTICE_THEME_LIST_DOWNLOAD_SUCCESS = "ACTION_NOTICE_THEME_LIST_DOWNLOAD_SUCCESS";
    public static final String ACTION_NOTICE_THEME_LIST_START_DOWNLOAD = "ACTION_NOTICE_THEME_LIST_START_DOWNLOAD";
    public static final String ACTION_NOTICE_THEME_USE = "ACTION_NOTICE_THEME_USE";
    public static final String ACTION_REMOVE_LOCKER = "ACTION_REMOVE_LOCKER";
    public static final String ACTION_SCREEN_OFF = "ACTION_SCREEN_OFF";
    public static final String ACTION_SCREEN_ON = "ACTION_SCREEN_ON";
    public static final String ACTION_SHOW_LOCKER = "ACTION_SHOW_LOCKER";
    public static final String ACTION_UNLOCK = "ACTION_UNLOCK";
    /**
     * The ACTIVE_ and APPLOCK_ keys share one string space with every other constant here, so no
     * new key may reuse an existing value.
     */
    public static final String ACTIVE_LOCKER = "ACTIVE_LOCKER";
    public static final String ACTIVE_NOTIFICATION = "ACTIVE_NOTIFICATION";
    public static final String APPLOCK_CHANGE_PASSWORD = "APPLOCK_CHANGE_PASSWORD";
    public static final String APPLOCK_GOTO_UNLOCK = "APPLOCK_GOTO_UNLOCK";
    public static final String APPLOCK_LOCKED_APP_LIST = "APPLOCK_LOCKED_APP_LIST";
    public static final String APPLOCK_LOCKED_APP_LIST_UPDATE = "APPLOCK_LOCKED_APP_LIST_UPDATE";
    public static final String APPLOCK_NEED_UNLOCK = "APPLOCK_NEED_UNLOCK";
    public static final String APPLOCK_SELECT_LOCKAPP_DONE = "APPLOCK_SELECT_LOCKAPP_DONE";
    public static final String APPLOCK_SET_SUCCESS = "APPLOCK_SET_SUCCESS";
    /**
     * Camel-case names follow the same rule: the value is the field name spelled exactly.
     */
    public static final String AutoScreenBrightState = "AutoScreenBrightState";
    public static final String ComposedWallPaper = "ComposedWallPaper";
    public static final String ComposedWallPaperPath = "ComposedWallPaperPath";
    public static final String CurrentThemeID = "CurrentThemeID";
    public static final String CurrentThemeType = "CurrentThemeType";
    public static final String EXTRA_THEME_ID = "EXTRA_THEME_ID";
    public static final String GUIDE_IMG_SHOW_TIMES = "GUIDE_IMG_SHOW_TIMES";
    public static final String HAS_PURCHASE = "HAS_PURCHASE";
    public static final String KEY_FB_TIME_LONG = "KEY_FB_TIME_LONG";
    public static final String LOCKER_OPEN_KEY = "LOCKER_OPEN_KEY";
    public static final String LoadAppPackageComplete = "LoadAppPackageComplete";
    /**
     * MSG_ values are posted as bare strings, so the text itself is all that tells one message
     * from another.
     */
    public static final String MSG_CLICK_LOGO = "MSG_CLICK_LOGO";
    public static final String MSG_PLUGIN_APPLIED = "MSG_PLUGIN_APPLIED";
    public static final String MSG_PLUGIN_MOVED = "MSG_PLUGIN_MOVED";
    public static final String MSG_PLUGIN_REMOVED = "MSG_PLUGIN_REMOVED";
    public static final String MSG_REMOVE_LOCKER = "MSG_REMOVE_LOCKER";
    public static final String MSG_TRY_UNLOCK = "MSG_TRY_UNLOCK";
    public static final String MSG_VIEW_ADDED = "MSG_VIEW_ADDED";
    public static final String MSG_WALLPAPER_UPDATED = "MSG_WALLPAPER_UPDATED";
    public static final String PLUGIN_HINTED_TIME = "PLUGIN_HINTED_TIME";
    public static final String PocketMode = "PocketMode";
    public static final String PrivacyProtection = "PrivacyProtection";
    /** Apps offered first for app lock, as ";package;package;". */
    public static final String RecommendApps = ";com.android.mms;com.android.contacts;com.android.gallery3d;com.android.settings;com.android.email;com.whatsapp;com.facebook.katana;com.facebook.orca;";
    /**
     * TAG_ keys follow the same rules; a new key needs a value that no other constant uses.
     */
    public static final String TAG_APPLYING_PLUGINS = "TAG_APPLYING_PLUGINS";
    public static final String TAG_IS_LOCKING = "TAG_IS_LOCKING";
    public static final String TAG_NOTIFICATION_APP = "TAG_NOTIFICATION_APP";
    public static final String TAG_PUSH_INDEX = "TAG_PUSH_INDEX";
    public static final String TAG_QUICKSTART_APPS = "TAG_QUICKSTART_APPS";
    public static final String TAG_UNACCELERATE_APP = "TAG_UNACCELERATE_APP";
    /**
     * The last key; appInfos below stays null until something assigns it, so readers must handle
     * null.
     */
    public static final String TELPackName = "TELPackName";

    /** The installed apps, loaded once by the quick-start picker. */
    public static ArrayList<AppInfo> appInfos = null;
}
