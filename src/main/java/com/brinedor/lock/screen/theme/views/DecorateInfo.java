/*
 * A mutable set of public fields for one layer, plus two checks of type against LayerInfo's
 * constants; its users read and write the fields directly.
 */
package com.brinedor.lock.screen.theme.views;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.brinedor.lock.screen.locker.model.LayerInfo;

/**
 * A style layer as the compose screen draws it: sourceRect in style units, bounds local to the
 * layer, turned by rotationMatrix (and scaleMatrix) in screen pixels.
 */
public class DecorateInfo {

    public Matrix rotationMatrix;
    public Matrix scaleMatrix;
    public Bitmap bitmap;
    public Bitmap maskBitmap;
    public RectF sourceRect;
    public RectF bounds;
    public int backgroundColor;
    public float offsetX;
    public float offsetY;
    /**
     * DecorateTextItem.clearFocusState resets this.
     */
    public boolean editing;
    public boolean visible;
    public boolean clickable;
    public boolean selectable;
    public boolean textBackground;
    public int type;
    public int maxLength;
    public String text;
    public int groupId;
    public int order;
    public int fontIndex;
    public float fontSize;
    public int textSize;
    public boolean shadow;
    public int colorIndex;
    public float textRotation;
    public boolean textLocked;
    public float letterSpacing;
    public int textAlign;
    public boolean textShadow;
    public int textStyle;
    public int textColor;
    public int anchor;
    public int alpha;
    public float scale;
    public float lineSpacing;
    public boolean flipped;

    /** Text the user may rewrite. */
    public boolean isEditable() {
        // Date layers count as text in isText but never pass this check.
        return clickable && type == LayerInfo.TYPE_TEXT;
    }

    /**
     * Both text and date layers take the text path, although only text layers can be edited.
     */
    public boolean isText() {
        return type == LayerInfo.TYPE_TEXT || type == LayerInfo.TYPE_DATE;
    }
}
