/*
 * Describes one decoration layer of a style and serializes itself by hand, because rect is a
 * transient RectF written through StyleInfo.writeRect and read back with readRect. The type
 * constants choose image, text or date. The query methods derive simple flags from type, rotation,
 * flipped and textLocked, and loadBitmap hands image loading to StyleInfo.
 */
package com.brinedor.lock.screen.locker.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One decoration layer of a style: an image or a text (plain, or the date) placed on rect, in
 * style units, turned by rotation (radians) about its centre.
 */
public class LayerInfo implements Serializable {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_DATE = 2;

    public int type;
    public transient RectF rect;
    public float rotation;
    public String imageName;
    public String text;
    public int textSize;
    /**
     * A new layer starts with scale 1 and alpha 255 from these initializers. A deserialized layer
     * takes both values from the stream instead.
     */
    public float scale = 1.0f;
    public int groupId;
    public int order;
    public int fontIndex;
    public float fontSize;
    public boolean shadow;
    public int colorIndex;
    public float textRotation;
    public boolean textLocked;
    public float letterSpacing;
    public int textAlign;
    public boolean textShadow;
    public int textStyle;
    public int textColor;
    public boolean textBackground;
    public int anchor;
    public int alpha = 255;
    public float lineSpacing;
    public boolean flipped;

    public boolean isRotated() {
        return rotation != 0;
    }

    public boolean isDate() {
        return type == TYPE_DATE;
    }

    public boolean isFlip() {
        return flipped;
    }

    /** Text layers the user may rewrite. */
    public boolean isClickable() {
        return type == TYPE_TEXT && !textLocked;
    }

    public int getAnchor() {
        return anchor;
    }

    /**
     * The default fields are written first and the rectangle after them, so readObject must read
     * in that same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        StyleInfo.writeRect(out, rect);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        rect = StyleInfo.readRect(in);
    }

    public Bitmap loadBitmap(String dir, String nameOrPath) {
        // A fresh StyleInfo serves here because its loadBitmap reads no instance fields. A null or
        // empty name yields null.
        return new StyleInfo().loadBitmap(dir, nameOrPath);
    }
}
