/*
 * Serializable record of one lock-screen theme, passed whole between screens. Static helpers
 * derive its folder name and path from the theme id alone. The folder name is built in one place,
 * getDirName, and the other name getters return it unchanged, so a change to the naming there
 * reaches all of them.
 */
package com.brinedor.lock.screen.locker.model;

import com.brinedor.lock.screen.theme.ThemeStorage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One lock-screen theme: the fields of its conf.json (or of its entry in the online list), the
 * number pad skin, the decorations drawn on the lock screen and the photo style it composes.
 * themeType 0 is a user theme (downloaded or bundled), 1 a built-in; fromType 1 is a theme bundled
 * in the assets. Every theme lives in the folder "theme_&lt;id&gt;" (assets or the theme root).
 */
public class ThemeInfo implements Serializable {

    public int fromType;
    public int themeType;
    public int cateId;
    public int themeId;
    public int tLockViewType;
    public int magId;
    /**
     * A new ThemeInfo starts with blur 18 until a parsed value replaces it.
     */
    public int blur = 18;
    public int tipTextColor;
    public int cancelTextColor;
    public int foreMaskColor;
    public String displayName;
    public String displayNameEn;
    /** The thumbnail and lock preview: a URL, an "assets://" path or a file of the theme folder. */
    public String iconUrl;
    /** The password preview, in the same forms as iconUrl. */
    public String passwordUrl;
    public String zipUrl;
    public String version;
    public String settingFilePath;
    public String toolFilePath;
    public String cameraFilePath;
    public String magZipUrl;
    public String userBgFilePath;
    public NumberInfo numberInfo;
    public ArrayList<DecorInfo> decorInfos;
    /** The style folder "instamag_style_&lt;styleIndex&gt;" of a bundled theme. */
    public int styleIndex;
    public StyleInfo styleInfo;

    public StyleInfo getStyleInfo() {
        return styleInfo;
    }

    /** The photo style the theme composes (its imageCount photos), or null if it has none. */
    public StyleInfo getComposeInfo() {
        // Returns the same object as getStyleInfo, since both read styleInfo.
        return styleInfo;
    }

    public static String getDirName(int themeId) {
        // Theme id 7 gives "theme_7", and a negative id keeps its sign, as in "theme_-1".
        return "theme_" + themeId;
    }

    public static String getThemeDir(int themeId) {
        return getDirName(themeId);
    }

    public static String getThemeDirName(int themeId) {
        return getDirName(themeId);
    }

    public static String getFolderName(int themeId) {
        return getDirName(themeId);
    }

    /** The theme's folder under the one theme root. */
    public static String getThemePath(int themeId) {
        // Joins the folder name to the theme root through ThemeStorage.
        return ThemeStorage.getThemePath(getDirName(themeId));
    }
}
