/*
 * Names the string constants that the DIY password screens use for broadcasts and saved settings,
 * mostly by reusing values from Constants. ACTION_FINISH and ACTION_PASSWORD_CHANGED hold the same
 * action, so a receiver registered for either one gets both broadcasts.
 */
package com.brinedor.lock.screen.locker.custom;

import com.brinedor.lock.screen.utils.Constants;

/**
 * Broadcast actions and preference keys of the password and compose screens.
 */
public class ActionConstants {
    /** Sent when a new password style is in use: the compose screen closes on it. */
    public static final String ACTION_FINISH = Constants.ACTION_NOTICE_PASSWORD_STYLE_USE;
    /** Sent when a password is set: the password settings screen shows the new type. */
    public static final String ACTION_PASSWORD_CHANGED = Constants.ACTION_NOTICE_PASSWORD_STYLE_USE;
    public static final String ACTION_WALLPAPER_CHANGED = "ACTION_WALLPAPER_CHANGED";

    public static final String CURRENT_THEME_ID = Constants.CurrentThemeID;
    public static final String CURRENT_THEME_TYPE = Constants.CurrentThemeType;
    public static final String KEY_PASSWORD_MODE = "diy_password_mode";
    /**
     * PREF_THEME_ID and PREF_THEME_KEY are the same keys as CURRENT_THEME_ID and
     * CURRENT_THEME_TYPE, so either name reads and writes one stored value.
     */
    public static final String PREF_THEME_ID = Constants.CurrentThemeID;
    public static final String PREF_THEME_KEY = Constants.CurrentThemeType;
}
