/*
 * Stacks two layers into one photo key: a pannable, zoomable photo cut by a mask, and under it
 * nothing else but a frame image drawn on top. The frame and the mask are loaded from app assets
 * by path, and a missing path or file leaves the matching layer empty. Taps and long presses on
 * the photo are passed on to delegates. drawTo renders the current state, frame included, onto a
 * caller's canvas to make the saved key image.
 */
package com.brinedor.lock.screen.locker.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.lock.screen.locker.imagelib.imagezoom.MaskScrollImageViewTouch;
import com.brinedor.lock.screen.locker.model.ImageSlot;

import java.io.IOException;
import java.io.InputStream;

/**
 * One photo key of the DIY password compose screen: the photo (pan, zoom, cut by the number
 * style's mask) with the style's frame drawn over it. Saving draws it into a key image.
 */
public class NumberImageView extends FrameLayout {

    public interface MaskDelegate {
        void onMaskClick(NumberImageView view);
    }

    private final MaskScrollImageViewTouch imageView;
    private final ImageView frameView;
    private ImagesMovingView.MovingViewDelegate movingDelegate;

    public NumberImageView(Context context, ImageSlot slot, Bitmap bitmap) {
        super(context);
        imageView = new MaskScrollImageViewTouch(context);
        imageView.setImageBitmap(bitmap);
        // The photo is added first and the frame second, so the frame is drawn over the photo.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * MaskScrollImageViewTouch turns a long press into performLongClick, which calls this
     * listener.
     */
    public void setLongClickDelegate(OnLongClickListener listener) {
        imageView.setOnLongClickListener(listener);
    }

    public void setImageMovingDelegate(ImagesMovingView.MovingViewDelegate delegate) {
        this.movingDelegate = delegate;
    }

    public void setMaskDelegate(final MaskDelegate delegate) {
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    // Fires on a confirmed single tap on the photo, which MaskScrollImageViewTouch
                    // turns into performClick.
                    delegate.onMaskClick(NumberImageView.this);
                }
            }
        });
    }

    /**
     * Passing false sends the photo's touches to the dragging ImagesMovingView instead of panning
     * or zooming it.
     */
    public void setImageTouchViewScrollEnabled(boolean enabled) {
        imageView.setScrollEnabled(enabled);
    }

    /** The number style's frame (an asset path). */
    public void setImageUrl(String assetPath) {
        frameView.setImageBitmap(loadAsset(assetPath));
    }

    /** The number style's mask (an asset path). */
    public void setMaskUrl(String assetPath) {
        imageView.setMaskBitmap(loadAsset(assetPath));
    }

    private Bitmap loadAsset(String assetPath) {
        // Both a null path and an asset that cannot be opened give null, which clears the frame or
        // removes the mask.
        if (assetPath == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = getContext().getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Draws the key as it shows (photo, mask and frame) onto canvas, at the view's size. */
    public void drawTo(Canvas canvas) {
        // Draws at the canvas's current transform and clip, at the view's laid-out size, so the
        // caller must size the canvas, or scale it, to the wanted key image.
        draw(canvas);
    }
}
