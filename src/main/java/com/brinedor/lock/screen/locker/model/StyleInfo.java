/*
 * Describes a photo style and provides the helpers its parts share. These convert style units to
 * screen pixels through the static scale, classify the canvas shape and load bitmaps from storage
 * or assets. They also supply the rectangle write and read pair that ImageSlot and LayerInfo call
 * from their own serialization.
 */
package com.brinedor.lock.screen.locker.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.brinedor.lock.screen.LockerBoxApplication;
import com.brinedor.lock.screen.locker.custom.enumtype.InstaMagType;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * A photo style: a canvas in style units, its photo slots, background and fore images and the
 * decoration layers drawn over the photos. Each pair of names (width/canvasWidth,
 * height/canvasHeight, imageSlots/slots) holds the same value.
 */
public class StyleInfo implements Serializable {

    /** Style units to screen pixels, set by the screen that lays the style out. */
    public static float scale = 1.0f;

    public float canvasWidth;
    public float canvasHeight;
    public float width;
    public float height;
    public int imageCount;
    public int backgroundColor;
    public int foreColor;
    public String backgroundName;
    public String foreName;
    public List<ImageSlot> slots;
    public List<ImageSlot> imageSlots;
    public List<LayerInfo> layers;

    /**
     * Multiplies by the static scale, so every caller sees whatever value was last set. With scale
     * 2, 12 style units become 24 pixels.
     */
    public static float toScreen(float value) {
        return value * scale;
    }

    public static float scaleValue(float value) {
        return toScreen(value);
    }

    public static RectF scaleRect(RectF rect) {
        // Returns a new rectangle and leaves the argument unchanged. A null rect throws a
        // NullPointerException.
        return new RectF(toScreen(rect.left), toScreen(rect.top), toScreen(rect.right), toScreen(rect.bottom));
    }

    /** A square canvas is a square style; any other shape a rectangular one. */
    public static InstaMagType getSizeType(StyleInfo style) {
        // A missing style, or a canvas without a positive height, has no size type.
        if (style == null || style.canvasHeight <= 0) {
            return InstaMagType.NONE_SIZE_TYPE;
        }
        // Sides within one unit of each other count as square: 300 by 300.5 is square, while 300
        // by 302 is rectangular.
        return Math.abs(style.canvasWidth - style.canvasHeight) < 1 ? InstaMagType.SQ_LIB_SIZE_TYPE
                : InstaMagType.RECT_LIB_SIZE_TYPE;
    }

    /**
     * Loads an image of the style. An absolute dir is a folder on storage holding the named file;
     * otherwise the image is an asset, named by its whole asset path or by its name inside dir.
     */
    public Bitmap loadBitmap(String dir, String nameOrPath) {
        if (nameOrPath == null || nameOrPath.length() == 0) {
            return null;
        }
        // For a storage folder, an absolute name is used as it is and a plain name is joined to
        // dir with a slash. decodeFile returns null when the file cannot be decoded.
        if (dir != null && dir.startsWith("/")) {
            return BitmapFactory.decodeFile(nameOrPath.startsWith("/") ? nameOrPath : dir + "/" + nameOrPath);
        }
        // For assets, a name that contains a slash is already a full asset path. Otherwise, dir
        // "style_1" and name "bg.png" give "style_1/bg.png".
        String path = nameOrPath.contains("/") || dir == null ? nameOrPath : dir + "/" + nameOrPath;
        // try-with-resources closes the asset stream. A missing asset throws IOException, which
        // yields null.
        try (InputStream in = LockerBoxApplication.getAppContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** RectF is not Serializable: the models write their rectangles with these. */
    static void writeRect(ObjectOutputStream out, RectF rect) throws IOException {
        // A presence flag goes first so a null rectangle can round-trip, and readRect must consume
        // exactly this layout.
        out.writeBoolean(rect != null);
        if (rect != null) {
            out.writeFloat(rect.left);
            out.writeFloat(rect.top);
            out.writeFloat(rect.right);
            out.writeFloat(rect.bottom);
        }
    }

    static RectF readRect(ObjectInputStream in) throws IOException {
        // Java evaluates constructor arguments left to right, so the four floats come back as
        // left, top, right, bottom, the order they were written in.
        return in.readBoolean() ? new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat()) : null;
    }
}
