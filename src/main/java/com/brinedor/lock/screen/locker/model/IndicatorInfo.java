/*
 * Serializable description of one indicator dot, carried in NumberInfo's indicatorInfos list
 * beside the keypad keys.
 */
package com.brinedor.lock.screen.locker.model;

import java.io.Serializable;

/**
 * One dot of a keypad's input indicator: its colour and its images (empty, filled). Image paths
 * are absolute, or relative to the folder of theme {@link #themeId}.
 */
public class IndicatorInfo implements Serializable {
    public int themeId;
    public int defaultColor;
    public boolean isColorFilter;
    public String defaultBgFilePath;
    public String selectedBgFilePath;
}
