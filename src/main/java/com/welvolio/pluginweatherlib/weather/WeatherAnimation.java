/*
 * Plays a weather animation by drawing numbered PNG frames from the app's files directory onto a
 * translucent SurfaceView that sits above the window. A java.util.Timer runs a task every 62 ms on
 * its own thread. While running is true and an animation name is set, the task advances frameIndex
 * and drawFrame decodes and posts that frame. start schedules the task once, and pause only clears
 * the flag, so the timer keeps ticking without drawing. cancelTimers, which also runs when the
 * surface is destroyed, drops both timer and task, so the next start creates new ones.
 */
package com.welvolio.pluginweatherlib.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.welvolio.lockerboxlib.flurryutils.FlurryUtil;
import com.welvolio.lockerboxlib.reporting.CrashReporter;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.pluginweatherlib.utils.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class WeatherAnimation extends SurfaceView implements SurfaceHolder.Callback{
    private SurfaceHolder holder;
    private Context context;
    private Canvas canvas;
    /**
     * Holds the last decoded frame. An oversized frame's decode may reuse it through inBitmap,
     * while the path for frames that fit the screen recycles it after drawing.
     */
    private Bitmap bitmap;
    /**
     * Written by start, pause and cancelTimers and read on the timer thread; the frame task draws
     * only while it is true.
     */
    private boolean running = false;

    private Timer timer;
    private TimerTask timerTask;

    private String tag = "WeatherAnimation";

    private int intervalMillis = 62; // Interval between frames, about 16 frames per second
    private int frameIndex;
    /**
     * Frames run from 1 to 48, because nextFrame wraps at this count before incrementing, so index
     * 0 is never drawn.
     */
    private int frameCount = 48;

    private int screenWidth;
    private int screenHeight;

    private String animationName;

    private Matrix matrix = new Matrix();
    /**
     * Size of one full-screen frame at four bytes per pixel. drawFrame skips any frame when the
     * heap limit is below eight times this value.
     */
    private long maxBitmapBytes;
    private ImagePipeline imagePipeline;
    /**
     * Shared by every frame, so inSampleSize and inBitmap set for one oversized decode are still
     * in place for the next one.
     */
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public WeatherAnimation(Context context) {
        super(context);
        init(context);
    }

    public WeatherAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherAnimation(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        holder = this.getHolder();
        holder.addCallback(this);
        // Drawing above the window with a TRANSLUCENT format keeps cleared pixels see-through over
        // the content beneath.
        this.setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        frameIndex = 0;
        imagePipeline = Fresco.getImagePipeline();
        this.screenWidth = PhoneCommonUtils.getScreenWidth(this.getContext());
        this.screenHeight = PhoneCommonUtils.getScreenHeight(this.getContext());
        // Example: a 1080 x 1920 screen gives 8,294,400 bytes, so drawFrame needs a heap limit of
        // at least 66,355,200 bytes.
        this.maxBitmapBytes = screenHeight * screenWidth * 4; // RGBA, 4 bytes for each pixel
    }

    public String setAnimationName(String weatherType){
        // The timer task reads this field on every tick, so a new name takes effect at the next
        // frame.
        return this.animationName = weatherType;
    }

    // Identify the path of frame with animation name and frame index
    private String getFramePath(String animationName, int index) {
        // Example: name snow with index 7 yields
        // <filesDir>/PluginWeather/Animation/snow/snow07.png; Locale.US keeps the padded digits
        // ASCII.
        return context.getFilesDir()
                + "/" + "PluginWeather" + "/"
                + "Animation" + "/"
                + animationName + "/"
                + animationName + String.format(Locale.US, "%02d", index) + ".png";
    }


    public void pause() {
        // The timer and task stay alive, so a later start resumes from the current frameIndex
        // without scheduling a second task.
        this.running = false;
    }


    public void start() {
        running = true;
        this.scheduleFrames();
    }

    private void nextFrame() {
        // Reset the frame index
        if (frameIndex >= frameCount) {
            // Example: at 48 the index resets to 0 and is then incremented to 1.
            frameIndex = 0;
        }
        frameIndex++;
    }

    private void drawFrame(String filename) {
        synchronized(holder) {
            if (holder != null) {
                try {
                    File file = new File(filename);
                    // A missing file or a heap limit under eight full-screen frames skips the
                    // frame, and the surface keeps showing the previous one.
                    if (Runtime.getRuntime().maxMemory() < 8 * maxBitmapBytes || !file.exists())
                        return;

                    // This first pass only fills outWidth and outHeight; no pixels are allocated.
                    decodeOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filename, decodeOptions);
                    if (decodeOptions.outHeight > screenHeight
                            || decodeOptions.outWidth > screenWidth) {
                        int heightRatio = decodeOptions.outHeight / 2;
                        int widthRatio = decodeOptions.outWidth / 2;
                        int inSampleSize = 1;
                        // Doubles the sample size while half the image still exceeds the screen in
                        // both dimensions. Example: a 4000 x 8000 image on a 1080 x 1920 screen
                        // gives halves of 2000 and 4000. At 1 both exceed; at 2 the width half of
                        // 1000 does not, so the image decodes at 2000 x 4000.
                        while (heightRatio / inSampleSize > screenHeight && widthRatio / inSampleSize > screenWidth) {
                            inSampleSize *= 2;
                        }

                        decodeOptions.inSampleSize = inSampleSize;
                        decodeOptions.inJustDecodeBounds = false;
                        if (bitmap != null && !bitmap.isRecycled())
                            decodeOptions.inBitmap = bitmap;
                        bitmap = BitmapFactory.decodeFile(filename, decodeOptions);

                        canvas = holder.lockCanvas();
                        // CLEAR mode wipes the previous frame, so transparent areas of the new
                        // frame don't show it through.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        // Oversized frames are drawn unscaled from the top-left corner.
                        canvas.drawBitmap(bitmap, 0, 0, null);
                        holder.unlockCanvasAndPost(canvas);
                    }
                    else {
                        decodeOptions.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeFile(filename);
                        canvas = holder.lockCanvas();
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        matrix.reset();
                        // Each axis is scaled on its own to fill the screen. Example: a 540 x 960
                        // frame on a 1080 x 1920 screen scales by 2 in both directions.
                        matrix.postScale((float)screenWidth/bitmap.getWidth(), (float)screenHeight/bitmap.getHeight());
                        canvas.drawBitmap(bitmap, matrix, null);
                        holder.unlockCanvasAndPost(canvas);
                        // Recycled right after posting, so the next oversized decode finds a
                        // recycled bitmap and does not pass it as inBitmap.
                        bitmap.recycle();
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                    // A NullPointerException is only printed, which covers lockCanvas returning
                    // null once the surface is gone.
                    if (e instanceof NullPointerException) {
                        // Do nothing!!
                    }
                    else {
                        // Any other exception is sent both as an analytics event keyed by the
                        // view's tag and to the crash reporter.
                        HashMap map = new HashMap<>();
                        map.put(tag, e);
                        FlurryUtil.logEvent(Constants.FL_CRASH, map);
                        CrashReporter.report(e);
                    }
                }
            }
        }
    }


    private void scheduleFrames() {
        // Only one task is ever scheduled, and repeated start calls reuse it.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's thread, not the UI thread.
                    if (running && animationName != null) {
                        nextFrame();
                        drawFrame(getFramePath(animationName, frameIndex));
                    }
                }
            };

            if (timer == null) {
                timer = new Timer();
            }

            // A fixed-delay schedule with no initial delay, so the first frame draws at once.
            timer.schedule(timerTask, 0, intervalMillis);
        }
    }

    public void cancelTimers() {
        running = false;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so it is discarded and scheduleFrames
            // builds a new one.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface can no longer be drawn, so the timer stops; start must be called again after
        // the surface is recreated to resume.
        cancelTimers();
    }
}
