/*
 * Draws the slot outlines and the dragged photo above the slot container, and turns a finger
 * release into a swap between two photo views. startDrag copies the start rect and sets dragging.
 * Moves then arrive either through this view's own onTouchEvent or through onDragEvent, called by
 * the photo that first took the touch; that photo can find the active view from any root with
 * findDragging. On release, swap walks the whole window for photo views, matches them by screen
 * position and asks one of them to swapImage with the other.
 */
package com.brinedor.lock.screen.locker.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.lock.screen.locker.imagelib.imagezoom.MaskScrollImageViewTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over the photo slots while a photo is dragged to another slot. A long press on a photo
 * shows it and starts the drag from that slot's rect; the drag follows the finger, and on release
 * over another slot the two photos are swapped. Then it hides itself and lets the photos scroll
 * again. Rects are in this view's coordinates (it lies over the slots' container).
 */
public class ImagesMovingView extends View {

    /** The screen that owns the slots. */
    public interface MovingViewDelegate {
    }

    /**
     * Draws each target slot as a 4-pixel white frame.
     */
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Half-transparent white, used to mark the drag when no bitmap was given.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The list is kept as passed, not copied, so changes the caller makes to it appear on the next
     * draw.
     */
    private List<Rect> targetRects = new ArrayList<Rect>();
    private MovingViewDelegate delegate;
    private Rect startRect;
    private Bitmap dragBitmap;
    private Rect dragRect;
    private boolean dragging;

    public ImagesMovingView(Context context) {
        super(context);
        init();
    }

    public ImagesMovingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4);
        outlinePaint.setColor(Color.WHITE);
        fillPaint.setColor(Color.argb(120, 255, 255, 255));
    }

    public void setTargetRects(List<Rect> rects) {
        targetRects = rects;
        invalidate();
    }

    public void setDelegate(MovingViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** Starts a drag from the slot at rect; bitmap (may be null) is drawn under the finger. */
    public void startDrag(Rect rect, Bitmap bitmap) {
        // Copies are taken, so the caller's rect can change without moving the drag.
        startRect = new Rect(rect);
        dragRect = new Rect(rect);
        dragBitmap = bitmap;
        dragging = true;
        invalidate();
    }

    public void highlight(Rect rect, Bitmap bitmap) {
        startDrag(rect, bitmap);
    }

    /** The visible moving view in a drag under root, or null. */
    public static ImagesMovingView findDragging(View root) {
        if (root instanceof ImagesMovingView) {
            ImagesMovingView view = (ImagesMovingView) root;
            // Only a visible view that is dragging counts; the search is depth-first and returns
            // the first match.
            return view.dragging && view.getVisibility() == VISIBLE ? view : null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImagesMovingView found = findDragging(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when no drag is active lets touches fall through to the photos below.
        if (!dragging) {
            return false;
        }
        // No source photo is known here, so swap finds the start photo by its position.
        onDragEvent(null, event);
        return true;
    }

    /** A touch of the drag (source: the photo the drag started on, if it still gets the touches). */
    public void onDragEvent(MaskScrollImageViewTouch source, MotionEvent event) {
        int[] location = new int[2];
        // Raw coordinates are screen coordinates; subtracting this view's screen position puts
        // them in the same space as targetRects.
        getLocationOnScreen(location);
        int x = (int) event.getRawX() - location[0];
        int y = (int) event.getRawY() - location[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Centres the dragged rect on the finger: a 100x100 start rect with the finger at
                // (300, 200) moves to (250, 150, 350, 250).
                dragRect.offsetTo(x - startRect.width() / 2, y - startRect.height() / 2);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                Rect target = targetAt(x, y);
                // Releasing outside every slot, or back over the start slot, ends the drag without
                // a swap.
                if (target != null && !target.equals(startRect)) {
                    // Raw screen coordinates are passed because swap compares them with the
                    // photos' screen positions.
                    swap(source, (int) event.getRawX(), (int) event.getRawY());
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            // ACTION_DOWN and other actions change nothing; a drag is begun by startDrag, not by a
            // touch here.
            default:
                break;
        }
    }

    /**
     * Returns the first slot that contains the point, so where slots overlap, list order decides.
     */
    private Rect targetAt(int x, int y) {
        for (Rect rect : targetRects) {
            if (rect.contains(x, y)) {
                return rect;
            }
        }
        return null;
    }

    private void swap(MaskScrollImageViewTouch source, int rawX, int rawY) {
        List<MaskScrollImageViewTouch> photos = new ArrayList<MaskScrollImageViewTouch>();
        collectPhotos(getRootView(), photos);
        int[] location = new int[2];
        MaskScrollImageViewTouch from = source;
        MaskScrollImageViewTouch to = null;
        for (MaskScrollImageViewTouch photo : photos) {
            photo.getLocationOnScreen(location);
            Rect onScreen = new Rect(location[0], location[1], location[0] + photo.getWidth(),
                    location[1] + photo.getHeight());
            // Without a source, the start photo is the one under the centre of startRect,
            // converted to screen coordinates by adding this view's screen offset.
            if (from == null && onScreen.contains(startRect.centerX() + screenX(), startRect.centerY() + screenY())) {
                from = photo;
            } else if (photo != from && onScreen.contains(rawX, rawY)) {
                to = photo;
            }
        }
        // Nothing happens when either photo cannot be found.
        if (from != null && to != null && from != to) {
            from.swapImage(to);
        }
    }

    private int screenX() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[0];
    }

    private int screenY() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[1];
    }

    private static void collectPhotos(View view, List<MaskScrollImageViewTouch> photos) {
        if (view instanceof MaskScrollImageViewTouch) {
            photos.add((MaskScrollImageViewTouch) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectPhotos(group.getChildAt(i), photos);
            }
        }
    }

    private void endDrag() {
        dragging = false;
        dragBitmap = null;
        // GONE, so the view takes no touches and no layout space until it is shown again.
        setVisibility(GONE);
        // Scrolling is turned back on for every photo in the window, not only the two that took
        // part in the drag.
        List<MaskScrollImageViewTouch> photos = new ArrayList<MaskScrollImageViewTouch>();
        collectPhotos(getRootView(), photos);
        for (MaskScrollImageViewTouch photo : photos) {
            photo.setScrollEnabled(true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outlines are drawn whenever the view is visible, even when no drag is active.
        for (Rect rect : targetRects) {
            canvas.drawRect(rect, outlinePaint);
        }
        if (dragging) {
            if (dragBitmap != null) {
                // The bitmap is scaled to fill dragRect, which has the size of the start slot.
                canvas.drawBitmap(dragBitmap, null, dragRect, null);
            } else {
                canvas.drawRect(dragRect, fillPaint);
            }
        }
    }
}
