/*
 * Model of a single flip-clock figure, picked by timeIndex from the time written in format.
 */
package com.brinedor.lock.screen.locker.model;

/**
 * One figure of the clock in format: the character at timeIndex.
 */
public class FlipClockNumDecorInfo extends DecorInfo {

    public String format;
    public String splitFilePath;
    public int timeIndex;
}
