/*
 * Keeps a list of decoration items built from DecorateInfo values and paints them in list order,
 * each moved, rotated, scaled and optionally mirrored on the canvas before its background, bitmap
 * and text are drawn. Touch goes the other way: the topmost visible, clickable text under the
 * finger becomes the selected item, is marked as editing and is passed to the listener. The caller
 * then hands back the new words through setCurSelectedDecorateText, which writes them into that
 * same selected item. setDecorateInfos replaces everything and drops the selection, and
 * setDateText rewrites every date layer's text in place.
 */
package com.brinedor.lock.screen.theme.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.lock.screen.locker.model.LayerInfo;
import com.brinedor.lock.screen.locker.model.StyleInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Draws a style's decoration layers (images and texts) over the photos, scaled by StyleInfo.scale,
 * and reports a tap on a text the user may rewrite.
 */
public class TDecorateInfosLayerView extends View {

    public interface DecorateTextClickListener {
        void onDecorateTextClick(DecorateItem item);
    }

    /**
     * Drawn in this order, so a later item paints over an earlier one; textAt walks the list
     * backwards for the same reason.
     */
    private final List<DecorateItem> items = new ArrayList<DecorateItem>();
    /**
     * Shared by every layer: each step sets the colour, alpha, style or text settings it needs,
     * and the outline step puts the style back to FILL.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private DecorateTextClickListener textClickListener;
    /**
     * The text last tapped; null until a tap, and null again after setDecorateInfos.
     */
    private DecorateTextItem selected;

    public TDecorateInfosLayerView(Context context) {
        super(context);
    }

    public void setTextClickListener(DecorateTextClickListener listener) {
        this.textClickListener = listener;
    }

    public void setDecorateInfos(List<DecorateInfo> infos) {
        items.clear();
        selected = null;
        if (infos != null) {
            for (DecorateInfo info : infos) {
                if (info != null) {
                    // Only text infos become DecorateTextItem, the one kind textAt can return, so
                    // image layers never take taps.
                    items.add(info.isText() ? new DecorateTextItem(info) : new DecorateItem(info));
                }
            }
        }
        invalidate();
    }

    /** The date layers show the given day. */
    public void setDateText(Date date) {
        // Formatted once with the phone's locale, then shared by all date layers.
        String text = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(date);
        for (DecorateItem item : items) {
            if (item.getDecorateInfo().type == LayerInfo.TYPE_DATE) {
                item.getDecorateInfo().text = text;
            }
        }
        invalidate();
    }

    /** Gives the text last tapped its new words. */
    public void setCurSelectedDecorateText(String text) {
        if (selected != null) {
            selected.setText(text);
            selected.clearFocusState();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLayer(canvas);
    }

    public void drawLayer(Canvas canvas) {
        for (DecorateItem item : items) {
            DecorateInfo info = item.getDecorateInfo();
            if (!info.visible || info.sourceRect == null) {
                continue;
            }
            // Local box at the origin in screen pixels; the translate below places it, so the
            // matrices and the flip act on this box.
            RectF area = new RectF(0, 0, StyleInfo.toScreen(info.bounds.width()), StyleInfo.toScreen(info.bounds.height()));
            canvas.save();
            canvas.translate(StyleInfo.toScreen(info.sourceRect.left) + info.offsetX, StyleInfo.toScreen(info.sourceRect.top) + info.offsetY);
            if (info.rotationMatrix != null) {
                canvas.concat(info.rotationMatrix);
            }
            if (info.scaleMatrix != null) {
                canvas.concat(info.scaleMatrix);
            }
            // Mirrors about the box's centre, so a flipped layer keeps its place.
            if (info.flipped) {
                canvas.scale(-1, 1, area.centerX(), area.centerY());
            }
            paint.setAlpha(info.alpha);
            if (info.backgroundColor != 0) {
                paint.setColor(info.backgroundColor);
                canvas.drawRect(area, paint);
            }
            if (info.bitmap != null) {
                // Set again because setColor above also replaced the alpha.
                paint.setAlpha(info.alpha);
                canvas.drawBitmap(info.bitmap, null, area, paint);
            }
            if (info.isText() && info.text != null) {
                drawText(canvas, info, area);
            }
            if (info.editing) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xFFFFFFFF);
                canvas.drawRect(area, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            canvas.restore();
        }
    }

    private void drawText(Canvas canvas, DecorateInfo info, RectF area) {
        paint.setColor(info.textColor);
        paint.setAlpha(info.alpha);
        // Without a font size the text takes 70% of the box: a box 40 px high gives 28 px text.
        paint.setTextSize(info.fontSize > 0 ? StyleInfo.toScreen(info.fontSize) : area.height() * 0.7f);
        float x = area.left;
        if (info.textAlign == 1) {
            paint.setTextAlign(Paint.Align.CENTER);
            x = area.centerX();
        } else if (info.textAlign == 2) {
            paint.setTextAlign(Paint.Align.RIGHT);
            x = area.right;
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres the glyphs vertically: an ascent of -22 and a descent of 6 put the baseline 8 px
        // below the box centre.
        canvas.drawText(info.text, x, area.centerY() - (metrics.ascent + metrics.descent) / 2, paint);
    }

    /** The clickable text under the point, in this view's pixels, or null. */
    private DecorateTextItem textAt(float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            DecorateItem item = items.get(i);
            DecorateInfo info = item.getDecorateInfo();
            // Invisible or non-clickable texts, and texts without a source rect, never match.
            if (item instanceof DecorateTextItem && info.clickable && info.visible && info.sourceRect != null
                    && StyleInfo.scaleRect(info.sourceRect).contains(x, y)) {
                return (DecorateTextItem) item;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DecorateTextItem item = textAt(event.getX(), event.getY());
        if (item == null) {
            // Returning false lets touches outside any text reach the views below.
            return false;
        }
        // Selection happens only on the lift; returning true on the press is what lets the lift
        // arrive here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (selected != null) {
                selected.clearFocusState();
            }
            selected = item;
            item.getDecorateInfo().editing = true;
            invalidate();
            if (textClickListener != null) {
                textClickListener.onDecorateTextClick(item);
            }
        }
        return true;
    }
}
