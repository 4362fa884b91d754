/*
 * Builds a fixed 3-by-4 grid of cells once, keeps the ten key cells in digit order, and redraws
 * them whenever setButtonInfos gets new theme data. showKey fills one cell with a pressable image,
 * built from the theme files or from a default round shape, adds the digit over it when needed,
 * and connects the tap to the listener. The static helpers resolve theme-relative paths and load
 * images and fonts, returning null for any file that is missing or unreadable so that callers fall
 * back to defaults.
 */
package com.brinedor.lock.screen.locker.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.lock.screen.locker.model.ButtonInfo;
import com.brinedor.lock.screen.locker.model.ThemeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A number keypad of 3 columns and 4 rows: keys 1..9, then 0 in the middle of the last row. Each
 * key shows its theme image (its pressed image while pressed), and its digit when the theme draws
 * text or has no image. A tap reports the key's digit and its position in the key list.
 */
public class LockNumberButtonView extends LinearLayout {

    public interface ButtonClickListener {
        void onDigit(String digit, int position);
    }

    private static final int KEYS = 10;
    private ButtonClickListener listener;
    private boolean tactileFeedback;
    /**
     * Key cells in digit order: indexes 0..8 are digits 1..9 and index 9 is the 0 key.
     */
    private final List<FrameLayout> keys = new ArrayList<FrameLayout>();

    public LockNumberButtonView(Context context) {
        super(context);
        init();
    }

    public LockNumberButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            // Rows and cells have zero size and weight 1, so the grid splits the view's space
            // evenly.
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            for (int column = 0; column < 3; column++) {
                FrameLayout cell = new FrameLayout(getContext());
                line.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                // In the last row only the middle cell becomes a key; the cells to its left and
                // right stay empty so the 0 key sits in the centre.
                if (row < 3 || column == 1) {
                    keys.add(cell);
                }
            }
        }
        // Draws the default keys at once, so the keypad works before any theme is set.
        setButtonInfos(null, null);
    }

    public void setItemClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /** Themes the keys (null: plain round keys with digits); colors, if given, tint key i. */
    public void setButtonInfos(List<ButtonInfo> infos, int[] colors) {
        for (int i = 0; i < KEYS; i++) {
            // If the infos list is short, the remaining keys use defaults; a missing or empty
            // textValue falls back to the key's own digit.
            ButtonInfo info = infos != null && i < infos.size() ? infos.get(i) : null;
            String digit = info != null && !TextUtils.isEmpty(info.textValue) ? info.textValue
                    : (i < 9 ? String.valueOf(i + 1) : "0");
            // A colour of 0, which is also what a null or too-short colors array gives, means no
            // tint.
            showKey(keys.get(i), info, digit, i, colors != null && i < colors.length ? colors[i] : 0);
        }
    }

    private void showKey(FrameLayout cell, ButtonInfo info, final String digit, final int position, int color) {
        // Old views are removed first, so calling setButtonInfos again replaces the key instead of
        // stacking a second one on it.
        cell.removeAllViews();
        Drawable normal = info == null ? null : loadImage(getContext(), info.themeId, info.defaultBgFilePath);
        Drawable pressed = info == null ? null : loadImage(getContext(), info.themeId, info.selectedBgFilePath);
        // When the normal image is missing, both states switch to the built-in circles, even if a
        // pressed image exists.
        if (normal == null) {
            normal = round(Color.argb(60, 255, 255, 255));
            pressed = round(Color.argb(140, 255, 255, 255));
        }
        if (color != 0) {
            // Only the normal state is tinted, with the colour multiplied into the image; mutate
            // keeps the colour filter from reaching other drawables that share the same state.
            normal.mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        StateListDrawable background = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first entry that
        // matches, and the empty state set matches every state.
        if (pressed != null) {
            background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        background.addState(new int[]{}, normal);

        // The base key size is 72dp; for example, at density 2 with scaleValue 1.2, 144 * 1.2 =
        // 172.8, which rounds to 173 pixels.
        int cellSize = Math.round(72 * getResources().getDisplayMetrics().density);
        // A scaleValue of 0 or less counts as 1.
        float scale = info != null && info.scaleValue > 0 ? info.scaleValue : 1;
        ImageView key = new ImageView(getContext());
        key.setScaleType(ImageView.ScaleType.FIT_CENTER);
        key.setImageDrawable(background);
        // The image view receives the clicks and shows the pressed state; the text view is laid
        // over it at the same size.
        key.setClickable(true);
        int size = Math.round(cellSize * scale);
        cell.addView(key, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        // This checks only that the image file exists.
        boolean hasImage = info != null && themeFile(info.themeId, info.defaultBgFilePath) != null;
        if (info == null || info.drawText || !hasImage) {
            TextView text = new TextView(getContext());
            text.setText(digit);
            text.setGravity(Gravity.CENTER);
            // A textColor of 0 is treated as unset, so fully transparent text cannot be chosen;
            // the defaults are white text at 30sp.
            text.setTextColor(info != null && info.textColor != 0 ? info.textColor : Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, info != null && info.textSize > 0 ? info.textSize : 30);
            Typeface font = info == null ? null : loadFont(info.themeId, info.textFontPath);
            if (font != null) {
                text.setTypeface(font);
            }
            cell.addView(text, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }
        // The listener and the feedback flag are read at tap time, so setting them after the keys
        // are built still takes effect.
        key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tactileFeedback) {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                if (listener != null) {
                    listener.onDigit(digit, position);
                }
            }
        });
    }

    private Drawable round(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // Adds a white ring one dp wide around the translucent circle.
        drawable.setStroke(Math.round(getResources().getDisplayMetrics().density), Color.WHITE);
        return drawable;
    }

    /** A theme file: an absolute path, or one relative to the theme's folder; null if absent. */
    static File themeFile(int themeId, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Paths starting with / are used as they are; other paths are resolved inside the theme's
        // folder given by ThemeInfo.getThemePath.
        File file = path.startsWith("/") ? new File(path) : new File(ThemeInfo.getThemePath(themeId), path);
        // isFile makes a directory or a missing path count as absent.
        return file.isFile() ? file : null;
    }

    static Drawable loadImage(Context context, int themeId, String path) {
        File file = themeFile(themeId, path);
        if (file == null) {
            return null;
        }
        // The image is decoded at full size; a file that is not an image gives null.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    private static Typeface loadFont(int themeId, String path) {
        File file = themeFile(themeId, path);
        try {
            return file == null ? null : Typeface.createFromFile(file);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
