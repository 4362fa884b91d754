/*
 * Describes one photo slot of a style and serializes itself by hand. Its rectangle is a transient
 * RectF, written and read through StyleInfo's rectangle helpers.
 */
package com.brinedor.lock.screen.locker.model;

import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One photo slot of a style, in style units. region and bounds are the same rectangle.
 */
public class ImageSlot implements Serializable {

    public transient RectF region;
    public transient RectF bounds;
    /** The mask image of the slot (a file of the style folder), or null. */
    public String maskName;
    /** The photo is centred in the slot and masked as soon as the composer opens. */
    public boolean centered;

    public ImageSlot() {
    }

    public ImageSlot(float left, float top, float right, float bottom) {
        this.region = new RectF(left, top, right, bottom);
        // bounds aliases region, so changing the coordinates through one name changes them through
        // the other as well.
        this.bounds = this.region;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        StyleInfo.writeRect(out, region);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        region = StyleInfo.readRect(in);
        // Restores the alias after reading, so both names share one rectangle again. A slot
        // written without a region reads back with both fields null.
        bounds = region;
    }
}
