/*
 * Weather decoration model, adding an image path and the weatherType selector to DecorInfo.
 */
package com.brinedor.lock.screen.locker.model;

/**
 * The weather: its image filePath and text (1 temperature, 2 condition).
 */
public class WeatherDecorInfo extends DecorInfo {

    public String filePath;
    public int weatherType;
}
