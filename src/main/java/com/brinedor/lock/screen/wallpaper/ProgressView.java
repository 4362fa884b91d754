/*
 * Draws a pill-shaped button that also works as a download progress bar, and its label tells the
 * state. Callers move it through three states: showDownloadText empties the bar and sets the first
 * label, setProgress fills the bar and shows the percentage, and setSetWallPaperFlag(true) fills
 * the bar and switches the label. The flag and progress are shared between these setters and
 * onDraw, which repaints the bar beneath the text on every invalidate.
 */
package com.brinedor.lock.screen.wallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;

/**
 * The wallpaper screen's button. Its label is its state: "download" before a download, the
 * percentage while one runs, "set wallpaper" once the file is saved (setSetWallPaperFlag(true)).
 * Behind the label it fills from the left as the download goes on.
 */
public class ProgressView extends TextView {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Always kept within 0 to 100, since both setProgress and the show methods only store values
     * in that range.
     */
    private double progress;
    /**
     * While true, setProgress still moves the bar but leaves the label alone; clearing it with
     * false does not change the label back.
     */
    private boolean setWallPaperFlag;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        progressPaint.setColor(Color.rgb(0x43, 0xA0, 0x47));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // A transparent view background leaves only the rounded shape drawn in onDraw visible.
        setBackgroundColor(Color.TRANSPARENT);
        showDownloadText();
    }

    /** Percent, 0 to 100; the label shows it until the file is saved. */
    public void setProgress(double progress) {
        // Out-of-range input is clamped: -5 becomes 0 and 130 becomes 100, and 42.7 shows as "42%"
        // because the cast truncates.
        this.progress = Math.max(0, Math.min(100, progress));
        if (!setWallPaperFlag) {
            setText((int) this.progress + "%");
        }
        invalidate();
    }

    public void setSetWallPaperFlag(boolean flag) {
        setWallPaperFlag = flag;
        if (flag) {
            showSetWallpaperText();
        }
    }

    public boolean getSetWallPaperFlag() {
        return setWallPaperFlag;
    }

    public void showDownloadText() {
        progress = 0;
        setText(R.string.download_button_default);
        invalidate();
    }

    public void showSetWallpaperText() {
        progress = 100;
        setText(R.string.download_button_setwallpaper);
        invalidate();
    }

    public String getDisplayText() {
        return getText().toString();
    }

    /** Back to "download", as after a failed download. */
    public void resetState() {
        setWallPaperFlag = false;
        showDownloadText();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as corner radius makes both ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        if (progress > 0) {
            canvas.save();
            // The full rounded shape is drawn but clipped to the done fraction, so the left end
            // keeps its curve: a 600 px wide view at 25 percent shows 150 px.
            canvas.clipRect(0, 0, (float) (getWidth() * progress / 100), getHeight());
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
            canvas.restore();
        }
        // Called last, so the label is drawn over both layers.
        super.onDraw(canvas);
    }
}
