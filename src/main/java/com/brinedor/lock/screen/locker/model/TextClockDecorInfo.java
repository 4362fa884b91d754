/*
 * Text clock decoration model: a date or time format plus the flag that selects the US form.
 */
package com.brinedor.lock.screen.locker.model;

/**
 * A clock or date text in format (the 12-hour US form when isFormatUs).
 */
public class TextClockDecorInfo extends DecorInfo {

    public String format;
    public boolean isFormatUs;
}
