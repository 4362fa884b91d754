/*
 * Builds the built-in themes as in-memory ThemeInfo objects, each made by builtin from its own id,
 * name and colour. Every getter returns a new object, so changes to one result are not seen by
 * later calls, and themes cannot be compared by identity.
 */
package com.brinedor.lock.screen.locker.custom;

import android.graphics.Color;

import com.brinedor.lock.screen.locker.model.DecorInfo;
import com.brinedor.lock.screen.locker.model.NumberInfo;
import com.brinedor.lock.screen.locker.model.ThemeInfo;

import java.util.ArrayList;

/**
 * The eight built-in themes (themeType 1): plain number pads in one text colour over the blurred
 * wallpaper, kept in memory only.
 */
public class DefaultThemes {

    public static ThemeInfo firstBuiltinTheme() {
        return builtin(1, "White", Color.WHITE);
    }

    public static ThemeInfo secondBuiltinTheme() {
        return builtin(2, "Black", Color.BLACK);
    }

    public static ThemeInfo thirdBuiltinTheme() {
        return builtin(3, "Red", Color.RED);
    }

    public static ThemeInfo fourthBuiltinTheme() {
        return builtin(4, "Green", Color.GREEN);
    }

    public static ThemeInfo fifthBuiltinTheme() {
        return builtin(5, "Blue", Color.BLUE);
    }

    public static ThemeInfo sixthBuiltinTheme() {
        return builtin(6, "Yellow", Color.YELLOW);
    }

    public static ThemeInfo seventhBuiltinTheme() {
        return builtin(7, "Cyan", Color.CYAN);
    }

    public static ThemeInfo eighthBuiltinTheme() {
        return builtin(8, "Magenta", Color.MAGENTA);
    }

    /**
     * textColor is applied only to the tip and cancel text; numberInfo gets a new NumberInfo with
     * nothing set here, and decorInfos gets an empty list rather than null.
     */
    private static ThemeInfo builtin(int id, String name, int textColor) {
        ThemeInfo theme = new ThemeInfo();
        theme.themeId = id;
        theme.themeType = 1;
        // Both name fields hold the same English name, so the label is the same in every language.
        theme.displayName = name;
        theme.displayNameEn = name;
        theme.tipTextColor = textColor;
        theme.cancelTextColor = textColor;
        // A black layer at alpha 80 of 255 (about 31%) darkens whatever lies beneath it.
        theme.foreMaskColor = Color.argb(80, 0, 0, 0);
        theme.numberInfo = new NumberInfo();
        theme.decorInfos = new ArrayList<DecorInfo>();
        return theme;
    }
}
