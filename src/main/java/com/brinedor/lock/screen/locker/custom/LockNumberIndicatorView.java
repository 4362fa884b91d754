/*
 * Shows input progress for a four-digit keypad as a row of four dots, each switched between an
 * empty look and a filled look. setInfos builds both looks for every dot, either from the theme's
 * images or from a drawn ring and disc. addInput, removeInput and clearAll then swap which look
 * each dot shows. showError paints every dot red and shakes the row, and the red stays until a
 * later input call or setInfos puts the normal looks back.
 */
package com.brinedor.lock.screen.locker.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.lock.screen.locker.model.IndicatorInfo;

import java.util.List;

/**
 * The four dots above a number keypad: one fills for each digit entered. A theme gives each dot
 * its colour or its two images (empty, filled). A wrong password shakes the dots in red.
 */
public class LockNumberIndicatorView extends LinearLayout {

    /**
     * The dots array and both look arrays are sized by this one constant, and every loop and index
     * check uses it.
     */
    private static final int DOTS = 4;
    private final ImageView[] dots = new ImageView[DOTS];
    private final Drawable[] emptyLooks = new Drawable[DOTS];
    private final Drawable[] filledLooks = new Drawable[DOTS];

    public LockNumberIndicatorView(Context context) {
        super(context);
        init();
    }

    public LockNumberIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts 14 dp to pixels; on a density-2 screen this gives 28 px squares.
        int size = Math.round(14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < DOTS; i++) {
            dots[i] = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot of margin on each side puts one full dot width between neighbours, e.g.
            // 14 dp between 14 dp dots.
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dots[i], params);
        }
        // Runs with no theme, so every dot starts as a white ring.
        setInfos(null);
    }

    public void setInfos(List<IndicatorInfo> infos) {
        for (int i = 0; i < DOTS; i++) {
            // A list shorter than four, or a null list, leaves the remaining dots with no info;
            // they fall back to white drawn shapes.
            IndicatorInfo info = infos != null && i < infos.size() ? infos.get(i) : null;
            // A colour of 0 counts as unset and becomes white.
            int color = info != null && info.defaultColor != 0 ? info.defaultColor : Color.WHITE;
            Drawable empty = info == null ? null : LockNumberButtonView.loadImage(getContext(), info.themeId, info.defaultBgFilePath);
            Drawable full = info == null ? null : LockNumberButtonView.loadImage(getContext(), info.themeId, info.selectedBgFilePath);
            // Each look falls back on its own, so a theme with only one of its two images gets a
            // drawn shape for the missing one.
            emptyLooks[i] = empty != null ? empty : circle(color, false);
            filledLooks[i] = full != null ? full : circle(color, true);
        }
        // Resets every dot to its empty look, so the new theme shows at once and no dot stays
        // filled from earlier input.
        clearAll();
    }

    private Drawable circle(int color, boolean fill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // The 2 dp outline is drawn in both looks; only the filled look also paints the inside.
        drawable.setStroke(Math.round(2 * getResources().getDisplayMetrics().density), color);
        if (fill) {
            drawable.setColor(color);
        }
        return drawable;
    }

    /** Digit number index (0..3) was entered: digit on key position. */
    public void addInput(int index, String digit, int position) {
        if (index >= 0 && index < DOTS) {
            dots[index].setImageDrawable(filledLooks[index]);
        }
    }

    public void removeInput(int index) {
        if (index >= 0 && index < DOTS) {
            dots[index].setImageDrawable(emptyLooks[index]);
        }
    }

    public void clearAll() {
        for (int i = 0; i < DOTS; i++) {
            removeInput(i);
        }
    }

    public void showError() {
        for (int i = 0; i < DOTS; i++) {
            // A new red disc is made for each dot on every call; the stored looks are left as they
            // are, so removeInput or clearAll restores them.
            dots[i].setImageDrawable(circle(Color.RED, true));
        }
        // Shifts the whole row up to 20 px to the right; with CycleInterpolator(3) it swings back
        // and forth three times within the 300 ms.
        TranslateAnimation shake = new TranslateAnimation(0, 20, 0, 0);
        shake.setDuration(300);
        shake.setInterpolator(new CycleInterpolator(3));
        startAnimation(shake);
    }
}
