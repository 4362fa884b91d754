/*
 * Flip clock decoration model: the time format, the separator image path and the size of the dots
 * used as the separator.
 */
package com.brinedor.lock.screen.locker.model;

/**
 * A clock in format, its hours and minutes split by the image splitFilePath or by dots.
 */
public class FlipClockDecorInfo extends DecorInfo {

    public String splitFilePath;
    public String format;
    public int splitDotSize;
}
