/*
 * Groups a keypad theme's parsed look into one Serializable object, held by ThemeInfo.numberInfo.
 */
package com.brinedor.lock.screen.locker.model;

import java.io.Serializable;
import java.util.List;

/**
 * Look of a number keypad: its ten keys (1..9, 0), its indicator dots and its text colours.
 * The theme parser fills buttonInfos, tipTextColor and cancelTextColor; buttons, titleColor and
 * deleteButtonColor are the same values under the names the keypad view once read.
 */
public class NumberInfo implements Serializable {
    public List<ButtonInfo> buttonInfos;
    public List<ButtonInfo> buttons;
    /**
     * One entry per indicator dot, each carrying its own theme id for resolving relative image
     * paths.
     */
    public List<IndicatorInfo> indicatorInfos;
    /** Optional key colours, one per key; null keeps each key's own colour. */
    public int[] buttonColors;
    public int tipTextColor;
    public int titleColor;
    public int cancelTextColor;
    public int deleteButtonColor;
}
