/*
 * Lays out a theme's decoration views in a RelativeLayout. Every size and margin is a design value
 * multiplied by width/720, so a 1080-pixel-wide screen gives a scale of 1.5 and a design width of
 * 100 becomes 150 px. addDecoration turns a DecorInfo into LayoutParams (id, background, size,
 * margins, neighbour rules and centring) and then adds the view. Images and fonts are read from
 * the theme's folder, chosen by fromType: ThemeInfo.getThemeDir when it is 1, getThemePath
 * otherwise.
 */
package com.brinedor.lock.screen.theme.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinedor.lock.screen.locker.model.DecorInfo;
import com.brinedor.lock.screen.locker.model.StyleInfo;
import com.brinedor.lock.screen.locker.model.ThemeInfo;

/**
 * A theme's lock-screen decorations (clock, date, battery, texts, images), each placed by its
 * DecorInfo like a RelativeLayout child, at sizes scaled from a 720-pixel-wide design.
 */
public class ThemeBaseView extends RelativeLayout {

    private final ThemeInfo theme;
    private final float scale;

    public ThemeBaseView(Context context, ThemeInfo theme, int width) {
        super(context);
        this.theme = theme;
        this.scale = width / 720f;
    }

    /** Adds a decoration's view with the size, margins and neighbours its DecorInfo gives. */
    public void addDecoration(View view, DecorInfo info) {
        // A zero id is left unset; other decorations name their neighbours by the ids set here.
        if (info.controlId != 0) {
            view.setId(info.controlId);
        }
        if (info.bgColor != 0) {
            view.setBackgroundColor(info.bgColor);
        }
        LayoutParams params = new LayoutParams(size(info.width), size(info.height));
        params.setMargins(px(info.leftMargin), px(info.topMargin), px(info.rightMargin), px(info.bottomMargin));
        rule(params, ABOVE, info.aboveId);
        rule(params, BELOW, info.belowId);
        rule(params, LEFT_OF, info.leftOfId);
        rule(params, RIGHT_OF, info.rightOfId);
        rule(params, ALIGN_LEFT, info.alignLeftId);
        rule(params, ALIGN_RIGHT, info.alignRightId);
        rule(params, ALIGN_TOP, info.alignAboveId);
        rule(params, ALIGN_BOTTOM, info.alignBelowId);
        if (info.centerH) {
            params.addRule(CENTER_HORIZONTAL);
        }
        if (info.centerV) {
            params.addRule(CENTER_VERTICAL);
        }
        addView(view, params);
    }

    /**
     * Zero means no neighbour, so no rule is added for it.
     */
    private static void rule(LayoutParams params, int verb, int id) {
        if (id != 0) {
            params.addRule(verb, id);
        }
    }

    private int size(int value) {
        // Negative sizes pass unscaled, so LayoutParams constants such as MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2) keep their meaning.
        return value < 0 ? value : px(value);
    }

    public int px(float value) {
        // Rounds to the nearest pixel: 13 at scale 1.5 gives 19.5, which rounds to 20.
        return Math.round(value * scale);
    }

    /** An image of the theme folder (assets for a bundled theme), or null. */
    public Bitmap loadImage(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        String dir = theme.fromType == 1 ? ThemeInfo.getThemeDir(theme.themeId) : ThemeInfo.getThemePath(theme.themeId);
        return new StyleInfo().loadBitmap(dir, name);
    }

    /** The font of the theme folder, or null for the default one. */
    public Typeface loadFont(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        try {
            if (theme.fromType == 1) {
                return Typeface.createFromAsset(getContext().getAssets(), ThemeInfo.getThemeDir(theme.themeId) + "/" + name);
            }
            return Typeface.createFromFile(ThemeInfo.getThemePath(theme.themeId) + "/" + name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
