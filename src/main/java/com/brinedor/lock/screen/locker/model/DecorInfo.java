/*
 * Base record shared by all decoration models. Subclasses add only their own image paths, formats
 * or selectors, so placement, colours and text style are read from this class for any of them.
 */
package com.brinedor.lock.screen.locker.model;

import java.io.Serializable;

/**
 * One decoration of a theme's lock screen, placed like a RelativeLayout child: its size (-2 wraps),
 * margins, its own id (controlId) and the ids of the decorations it sits beside.
 */
public class DecorInfo implements Serializable {

    /**
     * -2 is the wrap-content size, and it is the value a decoration keeps when no width or height
     * is given.
     */
    public int width = -2;
    public int height = -2;
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
    public int controlId;
    public int aboveId;
    public int belowId;
    public int leftOfId;
    public int rightOfId;
    public int alignLeftId;
    public int alignRightId;
    public int alignAboveId;
    public int alignBelowId;
    public int anchor;
    public int bgColor;
    public boolean centerH;
    public boolean centerV;
    public int textColor;
    public float textSize;
    public String fontPath;
    public int gravity;
    public String text;
}
