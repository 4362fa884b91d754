/*
 * Draws the lock-screen wallpaper through Fresco's SimpleDraweeView. The WallpaperBlur singleton
 * puts either the blurred or the plain image into this view, and an optional colour overlay is
 * drawn on top. applyBlur, loadBlurWallpaper and updateBlur all just call showBlurWallpaper.
 */
package com.brinedor.lock.screen.locker.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.brinedor.lock.screen.locker.WallpaperBlur;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Background of the password and compose screens: the lock-screen wallpaper, blurred or sharp,
 * under an optional colour mask. Made in code it fills its parent.
 */
public class WallPaperBlurView extends SimpleDraweeView {

    public WallPaperBlurView(Context context) {
        super(context);
        // The XML constructor sets no layout params and keeps whatever the layout file gives.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WallPaperBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the blurred wallpaper. */
    public void showBlurWallpaper() {
        WallpaperBlur.getInstance().showBlurredWallpaper(this);
    }

    public void applyBlur() {
        showBlurWallpaper();
    }

    public void loadBlurWallpaper() {
        showBlurWallpaper();
    }

    public void updateBlur() {
        showBlurWallpaper();
    }

    /** Shows the wallpaper as it is. */
    public void loadWallpaper() {
        WallpaperBlur.getInstance().showWallpaper(this);
    }

    public void setForeMaskColor(int color) {
        // The overlay is drawn over the wallpaper, so a colour with an alpha below 255 tints it
        // and an opaque colour hides it.
        getHierarchy().setOverlayImage(new ColorDrawable(color));
    }
}
