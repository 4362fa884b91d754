/*
 * Abstract palette that a concrete theme fills in. Each getter returns one packed ARGB colour int
 * for a role such as today, weekend, grid lines or event marks.
 */
package com.brinedor.calendarlib.calendar.theme;

/**
 * Colours of the month and week views, as packed ARGB ints.
 */
public abstract class Theme {

    public abstract int getPrimaryTextColor();

    public abstract int getSecondaryTextColor();

    public abstract int getTodayColor();

    public abstract int getWeekendColor();

    public abstract int getSelectedColor();

    public abstract int getHolidayColor();

    public abstract int getGridColor();

    public abstract int getEventColor();

    public abstract int getDisabledColor();

    public abstract int getHighlightTextColor();
}
