/*
 * Turns each DecorInfo of a theme into an Android view and hands it, with its info, to a
 * ThemeBaseView, which loads the images and fonts and converts sizes. Image and analog-clock
 * decorations become ImageViews. All the others become TextViews whose text is fixed once, when
 * the view is built, from the clock, the battery level or the info's own text. Battery and weather
 * decorations get an image beside their text, and slide text is wrapped in a ShimmerFrameLayout.
 */
package com.brinedor.lock.screen.theme;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.lock.screen.locker.model.AnalogClockDecorInfo;
import com.brinedor.lock.screen.locker.model.BatteryDecorInfo;
import com.brinedor.lock.screen.locker.model.DecorInfo;
import com.brinedor.lock.screen.locker.model.FlipClockDecorInfo;
import com.brinedor.lock.screen.locker.model.FlipClockNumDecorInfo;
import com.brinedor.lock.screen.locker.model.ImageDecorInfo;
import com.brinedor.lock.screen.locker.model.SlideTextDecorInfo;
import com.brinedor.lock.screen.locker.model.TextClockDecorInfo;
import com.brinedor.lock.screen.locker.model.ThemeInfo;
import com.brinedor.lock.screen.locker.model.WeatherDecorInfo;
import com.brinedor.lock.screen.theme.views.ThemeBaseView;
import com.welvolio.lockerboxlib.shimmer.ShimmerFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the view of a theme's lock-screen decorations.
 */
public class ThemeViewFactory {

    /** The decorations of the theme at the given width, or null if it has none. */
    public static ThemeBaseView createThemeView(Context context, ThemeInfo theme, int width) {
        if (theme == null || theme.decorInfos == null || theme.decorInfos.isEmpty()) {
            return null;
        }
        // The decorations are built against this view so that sizes, images and fonts all resolve
        // through it.
        ThemeBaseView themeView = new ThemeBaseView(context, theme, width);
        for (DecorInfo info : theme.decorInfos) {
            themeView.addDecoration(createView(context, themeView, info), info);
        }
        return themeView;
    }

    private static View createView(Context context, ThemeBaseView themeView, DecorInfo info) {
        // An analog clock shows only its dial image here; this factory draws no hands.
        if (info instanceof ImageDecorInfo || info instanceof AnalogClockDecorInfo) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageBitmap(themeView.loadImage(info instanceof ImageDecorInfo ? ((ImageDecorInfo) info).filePath
                    : ((AnalogClockDecorInfo) info).dialPath));
            return image;
        }
        TextView text = new TextView(context);
        text.setTextColor(info.textColor);
        // A size of zero or less keeps the TextView's default; any other size is converted through
        // themeView.px.
        if (info.textSize > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeView.px(info.textSize));
        }
        text.setGravity(info.gravity);
        if (themeView.loadFont(info.fontPath) != null) {
            text.setTypeface(themeView.loadFont(info.fontPath));
        }
        text.setText(textOf(context, info));
        Bitmap side = null;
        if (info instanceof BatteryDecorInfo) {
            side = themeView.loadImage(((BatteryDecorInfo) info).filePath);
        } else if (info instanceof WeatherDecorInfo) {
            side = themeView.loadImage(((WeatherDecorInfo) info).filePath);
        }
        if (side != null) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), side);
            // Weather images always go on the left; battery images go left only when leftImage is
            // set, and right otherwise.
            boolean left = !(info instanceof BatteryDecorInfo) || ((BatteryDecorInfo) info).leftImage;
            text.setCompoundDrawablesWithIntrinsicBounds(left ? drawable : null, null, left ? null : drawable, null);
        }
        if (info instanceof SlideTextDecorInfo) {
            ShimmerFrameLayout shimmer = new ShimmerFrameLayout(context);
            shimmer.addView(text);
            return shimmer;
        }
        return text;
    }

    private static String textOf(Context context, DecorInfo info) {
        if (info instanceof TextClockDecorInfo) {
            TextClockDecorInfo clock = (TextClockDecorInfo) info;
            // With no format given, US style gives a 12-hour time such as 09:05 PM and otherwise a
            // 24-hour time such as 21:05.
            return format(clock.format, clock.isFormatUs ? "hh:mm a" : "HH:mm");
        }
        if (info instanceof FlipClockDecorInfo) {
            return format(((FlipClockDecorInfo) info).format, "HH:mm");
        }
        if (info instanceof FlipClockNumDecorInfo) {
            FlipClockNumDecorInfo clock = (FlipClockNumDecorInfo) info;
            // HHmm gives four digits, such as 2105 at 21:05, and timeIndex picks one of them. The
            // bounds are checked against the real length, so an index out of range gives empty
            // text.
            String time = format(clock.format, "HHmm");
            return clock.timeIndex >= 0 && clock.timeIndex < time.length() ? time.substring(clock.timeIndex, clock.timeIndex + 1) : "";
        }
        if (info instanceof BatteryDecorInfo) {
            // Registering a null receiver reads the last battery broadcast; when that is null the
            // text is empty.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery == null ? 100 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Level 45 on a scale of 50 gives 90%; Math.max keeps a scale of 0 from dividing by
            // zero.
            return level < 0 ? "" : (level * 100 / Math.max(scale, 1)) + "%";
        }
        // Any other decoration shows its own text, or nothing when that is null.
        return info.text != null ? info.text : "";
    }

    /**
     * When SimpleDateFormat rejects the pattern it throws IllegalArgumentException, and the
     * fallback pattern is used instead.
     */
    private static String format(String pattern, String fallback) {
        try {
            return new SimpleDateFormat(pattern != null && pattern.length() > 0 ? pattern : fallback, Locale.getDefault()).format(new Date());
        } catch (IllegalArgumentException e) {
            return new SimpleDateFormat(fallback, Locale.getDefault()).format(new Date());
        }
    }
}
