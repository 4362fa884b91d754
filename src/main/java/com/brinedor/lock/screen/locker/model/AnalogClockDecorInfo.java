/*
 * Model for an analog clock decoration: the three image paths its view draws from, on top of the
 * placement fields of DecorInfo.
 */
package com.brinedor.lock.screen.locker.model;

/**
 * An analog clock drawn from its dial and hand images.
 */
public class AnalogClockDecorInfo extends DecorInfo {

    public String dialPath;
    public String hourHandPath;
    public String minuteHandPath;
}
