/*
 * Draws a sun path in five layers and slides the sun along it: onMeasure works out the drawing
 * width and height, the arc radius and the circle bounds, and every draw helper and
 * getSunX/getSunY reads those values. onDraw paints the layers in a fixed order, so later layers
 * cover earlier ones. setWeatherData formats the two times, works out the target angle and puts
 * the sun back at angle 0. startAnimation then runs a ValueAnimator that writes sunProgress and
 * asks for a redraw on every frame. Measuring must come before drawing, because until then the
 * bounds are all zero.
 */
package com.welvolio.pluginweatherlib.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.brinedor.applock.lockscreen.R;
import com.welvolio.pluginweatherlib.weather.WeatherData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Draws the sunrise and sunset arc: a dashed upper semicircle on a horizon line, a filled area up
 * to the sun, two end dots and the two time labels. sunProgress is an angle in degrees along the
 * arc, 0 at the left end and 180 at the right. setWeatherData sets the times and where the sun
 * stands now; startAnimation moves the sun there along the arc.
 */
public class SunRiseSetAnimationView extends View {

    /**
     * Angle drawn now, in degrees. setWeatherData resets it to 0 and the animator writes it, and
     * at 0 the sun icon is not drawn.
     */
    private float sunProgress = 0;
    /** Where the sun stands now, in the same degrees. */
    private float targetProgress = 0;
    /**
     * Kept so startAnimation can tell whether a run is still going; each new run replaces it.
     */
    private ValueAnimator animator;

    /** Set by the page while the view is within the screen. */
    public boolean visible = false;

    /**
     * Set in onMeasure; it also sizes the end dots, at a fifteenth of the radius.
     */
    private float arcRadius;// 圆弧半径

    /**
     * The drawing extents that onMeasure derives from the measure specs.
     */
    private float width; //宽度
    private float height; //高度

    /**
     * Shown until setWeatherData replaces them with the formatted sunrise and sunset.
     */
    private String riseTime = "06:00"; //上午6:00
    private String setTime = "18:00"; //晚上18:00

    /**
     * 14 dp, recomputed on every measure pass. It sets the horizon offset, the label baseline and
     * the label shift.
     */
    private float basePadding;

    /**
     * Left, top, right and bottom of the full circle, in pixels, in the order RectF.set takes
     * them.
     */
    private float[] arcBounds = new float[4];

    /**
     * Side of the square the sun bitmap is scaled to, 24.57 dp, set in onMeasure.
     */
    private float sunIconSize = 0;

    /**
     * Kept for the colour lookups in drawSunRise.
     */
    private Context context = null;

    private String logTag = "SunRiseSetAnimationView";

    /**
     * All three constructors end in initView, so each way of creating the view gets the same layer
     * setup.
     */
    public SunRiseSetAnimationView(Context context) {
        super(context);
        initView(context);
    }

    public SunRiseSetAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SunRiseSetAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Renders this view into a software layer for the dashed paths, fills and the bitmap drawn
        // in onDraw.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // All drawing is in drawSunRise; nothing else is painted here.
        drawSunRise(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        // Adds nothing to the base behaviour.
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width and height fields only drive drawing, and the measured size still comes from
        // super.onMeasure. Under UNSPECIFIED a field keeps its previous value, which is 0 on the
        // first pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        basePadding = PhoneCommonUtils.dip2px(getContext(), 14);

        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        // AT_MOST takes a fixed 300 dp and ignores the size it is offered.
        if (wmode == MeasureSpec.AT_MOST) {
            this.width = PhoneCommonUtils.dip2px(getContext(), 300);
        }

        if (wmode == MeasureSpec.EXACTLY) {
            this.width = MeasureSpec.getSize(widthMeasureSpec);
        }

        int hmode = MeasureSpec.getMode(heightMeasureSpec);
        if (hmode == MeasureSpec.AT_MOST) {
            // AT_MOST height is 150 dp plus 1.2 basePadding, which leaves room under the horizon
            // for the labels.
            this.height = PhoneCommonUtils.dip2px(getContext(), 150) + (float) (basePadding * 1.2);
        }

        if (hmode == MeasureSpec.EXACTLY) {
            this.height = MeasureSpec.getSize(heightMeasureSpec);
        }

        // The radius comes from the height when the view is wide, otherwise it is 40% of the
        // width. Example: width 600, height 200, basePadding 28 gives 600 > 332.8, so radius = 160
        // − 33.6 = 126.4.
        arcRadius = width > 2.0 * ((height) - basePadding * 1.2) ? (float) ((height * 0.80) - basePadding * 1.2) : (float) (width * 0.4);

        // The circle is centred horizontally and on the horizon line y = height·0.9 −
        // basePadding·1.2. drawHorizon, drawProgressFill and drawEndpoints repeat that expression,
        // so change them together.
        arcBounds[0] = width / 2.0f - arcRadius;
        arcBounds[1] = (float) (height * 0.90 - basePadding * 1.2 - arcRadius);
        arcBounds[2] = width / 2.0f + arcRadius;
        arcBounds[3] = (float) (height * 0.90 - basePadding * 1.2 + arcRadius);

        // Recomputed each pass along with the other sizes.
        this.sunIconSize = PhoneCommonUtils.dip2px(getContext(), 24.57f);
    }

    public void setWeatherData(WeatherData data) {
        // HH:mm in the device's default time zone, so the labels show local clock times.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        riseTime = format.format(new Date(data.sunrise));
        setTime = format.format(new Date(data.sunset));
        // Example: sunrise 06:00, sunset 18:00, now 09:00 gives 180 × 3 h / 12 h = 45°. Before
        // sunrise the value is negative and is clamped to 0; after sunset it is clamped to 180.
        float progress = 180f * (System.currentTimeMillis() - data.sunrise) / (data.sunset - data.sunrise);
        targetProgress = Math.max(0, Math.min(180, progress));
        // The sun goes back to the left end and is hidden until startAnimation moves it.
        sunProgress = 0;
        invalidate();
    }

    /**
     * Moves the sun from its place to where it stands now over one second. Does nothing while it
     * moves or once it is there.
     */
    public void startAnimation() {
        // With a target of 0 (before sunrise) and a sun at 0, nothing runs and no sun is drawn.
        if ((animator != null && animator.isRunning()) || sunProgress == targetProgress) {
            return;
        }
        // Starts from the current angle, so after setWeatherData the sun always moves from 0 up to
        // the target.
        animator = ValueAnimator.ofFloat(sunProgress, targetProgress).setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is in the same degrees as targetProgress.
                sunProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * 画日出和日落的图形
     */
    private void drawSunRise(Canvas canvas) {
        //画虚线大圆
        drawDashedArc(canvas, ContextCompat.getColor(context, R.color.sun_rise_set));

        //画进度线条
        drawProgressArc(canvas, ContextCompat.getColor(context, R.color.sun_area));
        // The arc's chord segment and the triangle under the chord share a colour, so together
        // they fill the area between the horizon, the arc up to the sun and the vertical line down
        // from the sun.
        drawProgressFill(canvas, ContextCompat.getColor(context, R.color.sun_area));

        //画左右两无时间戳
        drawTimeLabels(canvas, ContextCompat.getColor(context, R.color.sun_rise_set));

        //画地平线
        drawHorizon(canvas, ContextCompat.getColor(context, R.color.sun_rise_set));

        //画左右两圆点
        drawEndpoints(canvas, ContextCompat.getColor(context, R.color.sun_rise_set));

        //画太阳
        if (sunProgress > 0) {
            // Skipped at 0, which covers both the time before startAnimation runs and a target
            // before sunrise.
            drawSunIcon(canvas);
        }
    }

    /**
     * 画地平线
     */
    private void drawHorizon(Canvas canvas, int lineColor) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
        paint.setStrokeWidth(PhoneCommonUtils.dip2px(getContext(), 0.5f));

        // The horizon spans the full drawing width, with y truncated to a whole pixel.
        canvas.drawLine(0, (int) (height * 0.90 - basePadding * 1.2), width, (int) (height * 0.90 - basePadding * 1.2), paint);
    }

    /**
     * 绘制圆弧
     */
    private void drawDashedArc(Canvas canvas, int lineColor) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
        paint.setStrokeWidth(PhoneCommonUtils.dip2px(getContext(), 0.5f));

        float dashSize = PhoneCommonUtils.dip2px(getContext(), 2);
        // On and off lengths are both dashSize, and the pattern is shifted by 1 px.
        paint.setPathEffect(new DashPathEffect(new float[]{dashSize, dashSize, dashSize, dashSize}, 1));
        paint.setStyle(Paint.Style.STROKE);

        RectF rectF = new RectF();
        // The bounds are truncated to whole pixels here and in drawProgressArc, while the dots and
        // the sun position use the unrounded values.
        rectF.set((int) arcBounds[0], (int) arcBounds[1], (int) arcBounds[2], (int) arcBounds[3]);

        // A start of 180° and a sweep of 180° give only the upper half of the circle.
        canvas.drawArc(rectF, 180, 180, false, paint);
    }

    /**
     * 绘制当前的太阳处于哪里
     */
    private void drawProgressArc(Canvas canvas, int color) {
        Paint paint = new Paint();
        paint.setColor(color);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        RectF rectF = new RectF();
        rectF.set((int) arcBounds[0], (int) arcBounds[1], (int) arcBounds[2], (int) arcBounds[3]);

        // The sweep grows clockwise from the left end through the top. With a fill style and no
        // centre, this fills the chord segment under the swept arc.
        canvas.drawArc(rectF, 180, sunProgress, false, paint);
    }

    private void drawProgressFill(Canvas canvas, int color) {
        Paint paint = new Paint();
        paint.setColor(color);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        Path path = new Path();
        // This is a triangle from the left end on the horizon to the sun and straight down to the
        // horizon, filling the area under the chord.
        path.moveTo((int) arcBounds[0], (int) (height * 0.90 - basePadding * 1.2));
        // Top of the triangle is the sun's own point on the circle.
        path.lineTo(getSunX(sunProgress), getSunY(sunProgress));
        // Foot of the sun on the horizon closes the vertical side.
        path.lineTo(getSunX(sunProgress), (int) (height * 0.90 - basePadding * 1.2));
        path.close();

        canvas.drawPath(path, paint);
    }

    /**
     * 画太阳
     */
    private void drawSunIcon(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Bitmap sunIcon = BitmapFactory.decodeResource(getResources(), R.drawable.litte_sun);
        Matrix matrix = new Matrix();
        // Scales the bitmap to a sunIconSize square and centres it on the sun's point.
        matrix.postScale(sunIconSize / sunIcon.getWidth(), sunIconSize / sunIcon.getHeight());
        // The translation is added after the scale, so it is applied in view pixels and is not
        // scaled with the bitmap.
        matrix.postTranslate(getSunX(sunProgress) - sunIconSize / 2, getSunY(sunProgress) - sunIconSize / 2);
        canvas.drawBitmap(sunIcon, matrix, paint);
    }

    /**
     * 画两个圆点
     */
    private void drawEndpoints(Canvas canvas, int dotColor) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(dotColor);

        // The dot radius is 1/15 of the arc radius.
        canvas.drawCircle(arcBounds[0], (float) (height * 0.90 - basePadding * 1.2), arcRadius / 15, paint);
        // The dots sit where the circle meets the horizon, at its left and right ends.
        canvas.drawCircle(arcBounds[2], (float) (height * 0.90 - basePadding * 1.2), arcRadius / 15, paint);
    }

    /**
     * 画日出和日落的时间
     */
    private void drawTimeLabels(Canvas canvas, int textColor) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);

        // Label text is 14 dp, the same figure as basePadding.
        paint.setTextSize(PhoneCommonUtils.dip2px(getContext(), 14));

        // Each label moves left a quarter basePadding per character to sit roughly centred under
        // its end point. The baseline is 0.6·basePadding above the bottom.
        canvas.drawText(riseTime, (float) (arcBounds[0] - 0.25 * basePadding * riseTime.length()), (float) (height - basePadding * 0.6), paint);
        // Example: "06:00" has 5 characters, so with basePadding 28 the label starts 0.25 × 28 × 5
        // = 35 px left of the end point.
        canvas.drawText(setTime, (float) (arcBounds[2] - 0.25 * basePadding * setTime.length()), (float) (height - basePadding * 0.6), paint);
    }

    /**
     * Public, but meaningful only after onMeasure has filled arcBounds and arcRadius. Because of
     * the 1 − cos term, progress 180 gives arcBounds[0] + 2·radius, which is arcBounds[2].
     */
    public float getSunX(final float progress) {
        // Gives the point on the circle at the given degrees from the left end: 0 is the left end,
        // 90 the top centre, 180 the right end. Example: arcBounds[0] 50, radius 100, progress 90
        // gives x 150.
        return (float) (arcBounds[0] + arcRadius * (1 - Math.cos(2 * Math.PI * progress / 360.0)));
    }

    /**
     * arcBounds[1] + arcRadius is the horizon line, so progress 0 and 180 land on the horizon and
     * 90 gives arcBounds[1].
     */
    public float getSunY(final float progress) {
        // Example: radius 100 and progress 30 give arcBounds[1] + 100 × (1 − 0.5), which is 50 px
        // above the horizon.
        return (float) (arcBounds[1] + arcRadius * (1 - Math.sin(2 * Math.PI * progress / 360.0)));
    }
}
