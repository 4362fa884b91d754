/*
 * Returns a fixed colour int from each Theme getter and keeps no state, so every call yields the
 * same literal. Weekend and disabled share one value, as do primary and highlight text, so
 * changing one of a pair in a subclass does not change the other.
 */
package com.brinedor.calendarlib.calendar.theme;

public class DefaultTheme extends Theme {

    @Override
    public int getPrimaryTextColor() {
        return 0xffffffff;
    }

    @Override
    public int getSecondaryTextColor() {
        return 0xff75e0ee;
    }

    @Override
    public int getTodayColor() {
        return 0xff00bdd5;
    }

    @Override
    public int getWeekendColor() {
        return 0xeeff733a;
    }

    @Override
    public int getSelectedColor() {
        return 0xee666666;
    }

    @Override
    public int getHolidayColor() {
        return 0xeec08aa4;
    }

    @Override
    public int getGridColor() {
        return 0xeef78082;
    }

    @Override
    public int getEventColor() {
        return 0x80fed6d6;
    }

    @Override
    public int getDisabledColor() {
        return 0xeeff733a;
    }

    @Override
    public int getHighlightTextColor() {
        return 0xffffffff;
    }
}
