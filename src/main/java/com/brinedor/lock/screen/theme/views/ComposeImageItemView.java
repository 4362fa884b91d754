/*
 * Wraps one MaskScrollImageViewTouch that fills the frame and shows the photo for one ImageSlot of
 * a theme. Taps go to the ComposeImageListener and long presses to the listener given to
 * setLongClickDelegate. Panning can be switched off so that a parent view takes the drags.
 * applyMask swaps in a photo with the slot's mask from the theme's folder, while getCenterBitmap
 * and drawContent give the photo cropped or drawn.
 */
package com.brinedor.lock.screen.theme.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.brinedor.lock.screen.locker.custom.ImagesMovingView;
import com.brinedor.lock.screen.locker.imagelib.imagezoom.MaskScrollImageViewTouch;
import com.brinedor.lock.screen.locker.model.ImageSlot;
import com.brinedor.lock.screen.locker.model.StyleInfo;
import com.brinedor.lock.screen.locker.model.ThemeInfo;
import com.brinedor.lock.screen.theme.ThemeFileCache;

/**
 * One photo slot of the compose screen: the photo in a touch view, cut by the slot's mask image
 * if it has one.
 */
public class ComposeImageItemView extends FrameLayout {

    public interface ComposeImageListener {
        void onComposeImageClick(ComposeImageItemView view);
    }

    /**
     * The region gives the crop's proportions, and maskName names the mask file.
     */
    private final ImageSlot slot;
    private final ThemeInfo theme;
    /**
     * The photo given to the constructor; getCenterBitmap always crops this one, even after
     * applyMask has shown another.
     */
    private final Bitmap bitmap;
    private final MaskScrollImageViewTouch imageView;
    private ImagesMovingView.MovingViewDelegate movingDelegate;
    private ComposeImageListener maskDelegate;

    public ComposeImageItemView(Context context, ImageSlot slot, ThemeInfo theme, Bitmap bitmap) {
        super(context);
        this.slot = slot;
        this.theme = theme;
        this.bitmap = bitmap;
        imageView = new MaskScrollImageViewTouch(context);
        imageView.setImageBitmap(bitmap);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (maskDelegate != null) {
                    maskDelegate.onComposeImageClick(ComposeImageItemView.this);
                }
            }
        });
    }

    public void setLongClickDelegate(OnLongClickListener listener) {
        imageView.setOnLongClickListener(listener);
    }

    public void setImageMovingDelegate(ImagesMovingView.MovingViewDelegate delegate) {
        this.movingDelegate = delegate;
    }

    public void setMaskDelegate(ComposeImageListener listener) {
        this.maskDelegate = listener;
    }

    /** The slot when it has a mask image, else null. */
    public ImageSlot getMaskInfo() {
        // A null or empty maskName means the slot has no mask.
        return slot.maskName != null && slot.maskName.length() > 0 ? slot : null;
    }

    /** The middle of the photo, in the slot's proportions. */
    public Bitmap getCenterBitmap() {
        // The slot's width-to-height ratio.
        float slotRatio = slot.region.width() / slot.region.height();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A photo wider than the slot keeps its height; a taller one keeps its width. A 1200 by
        // 800 photo in a slot with ratio 0.75 gives 1.5 > 0.75, so its width becomes 600 and the
        // crop starts at x 300.
        if ((float) width / height > slotRatio) {
            width = Math.round(height * slotRatio);
        } else {
            height = Math.round(width / slotRatio);
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    /** Shows the photo cut by the slot's mask (centered: the middle of the photo, as given). */
    public void applyMask(Bitmap photo, boolean centered) {
        // The photo is set first and the mask after it; the mask is null when the slot has none or
        // no theme is set.
        imageView.setImageBitmap(photo);
        imageView.setMaskBitmap(loadMask());
    }

    private Bitmap loadMask() {
        if (getMaskInfo() == null || theme == null) {
            return null;
        }
        String dir = ThemeInfo.getThemeDir(theme.themeId);
        // For fromType 1 the mask path is built from the theme folder, the folder of styleIndex
        // and the mask name. Otherwise the theme folder is placed under the theme root and only
        // the bare mask name is passed.
        if (theme.fromType == 1) {
            return new StyleInfo().loadBitmap(dir, dir + "/instamag_style_" + theme.styleIndex + "/" + slot.maskName);
        }
        return new StyleInfo().loadBitmap(ThemeFileCache.getInstance().getFileCacheAbsoutePath() + "/" + dir, slot.maskName);
    }

    /** Draws the photo as it shows: within the slot (the caller saves and restores the canvas). */
    public void drawContent(Canvas canvas) {
        // Clipping to the view's own size keeps a zoomed or panned photo inside the slot; it
        // changes the canvas clip, which is why the caller saves and restores.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        imageView.draw(canvas);
    }

    /** While off, a drag goes to the moving view instead of panning the photo. */
    public void setImageTouchViewScrollEnabled(boolean enabled) {
        imageView.setScrollEnabled(enabled);
    }
}
