/*
 * Keeps one lazily created instance that holds the current Theme, and every colour getter
 * delegates to that theme. The instance starts with an ExtendedTheme, and setTheme replaces it for
 * all later calls. Passing null to setTheme makes every delegated getter throw
 * NullPointerException.
 */
package com.brinedor.calendarlib.calendar.theme;

public final class ThemeManager {

    private static ThemeManager instance;

    private ThemeManager() {
        // Starting with ExtendedTheme means the accent and shadow colours are non-zero until a
        // plain Theme is set.
        setTheme(new ExtendedTheme());
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private Theme theme;

    public void setTheme(Theme theme) {
        this.theme = theme;
    }


    public int getTodayColor() {
        return theme.getTodayColor();
    }
    public int getPrimaryTextColor() {
        return theme.getPrimaryTextColor();
    }
    public int getSecondaryTextColor() {
        return theme.getSecondaryTextColor();
    }
    public int getHighlightTextColor() {
        return theme.getHighlightTextColor();
    }
    public int getDisabledColor() {
        return theme.getDisabledColor();
    }
    public int getWeekendColor() {
        return theme.getWeekendColor();
    }
    public int getSelectedColor() {
        return theme.getSelectedColor();
    }
    public int getHolidayColor() {
        return theme.getHolidayColor();
    }
    public int getGridColor() {
        return theme.getGridColor();
    }
    public int getEventColor() {
        return theme.getEventColor();
    }

    public int getAccentColor() {
        // Falls back to 0 when the current theme is not an ExtendedTheme, for example after
        // setTheme(new DefaultTheme()).
        return theme instanceof ExtendedTheme ? ((ExtendedTheme) theme).getAccentColor() : 0;
    }
    public int getShadowColor() {
        return theme instanceof ExtendedTheme ? ((ExtendedTheme) theme).getShadowColor() : 0;
    }
}
