/*
 * Battery decoration model: DecorInfo placement plus the image path and the side of the text where
 * the image sits.
 */
package com.brinedor.lock.screen.locker.model;

/**
 * The battery level as text, beside the battery image filePath (on its left when leftImage).
 */
public class BatteryDecorInfo extends DecorInfo {

    public String filePath;
    public boolean leftImage;
}
