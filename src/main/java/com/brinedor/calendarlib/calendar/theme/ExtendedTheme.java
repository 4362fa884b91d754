/*
 * Adds accent and shadow colour getters on top of the default constants.
 */
package com.brinedor.calendarlib.calendar.theme;

public class ExtendedTheme extends DefaultTheme {

    public int getAccentColor() {
        return 0xee888888;
    }

    public int getShadowColor() {
        return 0x50b48172;
    }
}
