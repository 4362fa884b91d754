/*
 * Holds one parsed keypad key. It is Serializable so it can travel inside the Serializable
 * NumberInfo and ThemeInfo it belongs to.
 */
package com.brinedor.lock.screen.locker.model;

import java.io.Serializable;

/**
 * One key of a number keypad: its digit, its text style and its images. Image paths are absolute,
 * or relative to the folder of theme {@link #themeId}.
 */
public class ButtonInfo implements Serializable {
    public int themeId;
    public int textColor;
    public float textSize;
    public String textValue;
    public String textFontPath;
    public String defaultBgFilePath;
    public String selectedBgFilePath;
    public boolean drawText;
    public float scaleValue;
    public boolean isColorFilter;
}
