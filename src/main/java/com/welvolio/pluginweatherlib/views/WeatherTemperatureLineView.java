/*
 * Draws up to five forecasts as two smoothed lines, one for highs and one for lows, with each
 * point labelled by its temperature. The caller sets the column x positions with
 * setPointPositions, then passes data to setForecasts. setForecasts copies the list, finds the
 * highest high and lowest low, sizes the chart layout and line view to that span, and asks for a
 * redraw. onDraw places each point by how far it lies below the highest high and joins each row of
 * points with a cubic spline built per axis in calcCubicSegments.
 */
package com.welvolio.pluginweatherlib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;
import com.welvolio.pluginweatherlib.utils.Constants;
import com.welvolio.pluginweatherlib.utils.Cubic;
import com.welvolio.pluginweatherlib.weather.WeatherData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WeatherTemperatureLineView extends View {
    private Context context;

    /**
     * Holds one x per column; only the first five forecasts have a slot.
     */
    private int[] xPositions = new int[5];
    private int pointSpacing;
    private float pointRadius = 5;

    private int tempUnit = 0;
    /**
     * Holds the highest forecast high, which is the top of the chart; every y is measured down
     * from it.
     */
    private int maxTemp = -100;
    /**
     * Each degree below maxTemp moves a point 8 pixels down.
     */
    private int pixelsPerDegree = 8;

    private List<WeatherData> forecasts;
    private List<Integer> highXs, highYs;
    private List<Integer> lowXs, lowYs;

    private Path curvePath;

    private Paint pointPaint;
    private Paint curvePaint;
    private Paint textPaint;

    public WeatherTemperatureLineView(Context context) {
        super(context);
        // The context is set before initPaints, which reads the unit preference through it.
        this.context = context;

        initPaints();
    }

    public WeatherTemperatureLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initPaints();
    }

    private void initPaints() {
        highXs = new ArrayList<>();
        highYs = new ArrayList<>();
        lowXs = new ArrayList<>();
        lowYs = new ArrayList<>();
        forecasts = new ArrayList<>();

        curvePath = new Path();

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.WHITE);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(25);

        textPaint.setTextAlign(Paint.Align.CENTER);

        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        curvePaint.setColor(Color.WHITE);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(2.0f);

        tempUnit = PreferencesUtils.getUserDefaultInteger(Constants.CurrentWeatherTemperatureUnit, 0, context);
    }

    /**
     * These are the centers of five equal columns: a width of 1000 gives 100, 300, 500, 700 and
     * 900.
     */
    public void setPointPositions(int width, int pointSpacing) {
        xPositions[0] = width / (5 * 2);
        xPositions[1] = width * 3 / 10;
        xPositions[2] = width * 5 / 10;
        xPositions[3] = width * 7 / 10;
        xPositions[4] = width * 9 / 10;

        this.pointSpacing = pointSpacing;
    }

    public void setForecasts(List<WeatherData> forecasts, LinearLayout chartLayout, WeatherTemperatureLineView temperatureLineView) {
        highXs.clear();
        highYs.clear();
        lowXs.clear();
        lowYs.clear();
        this.forecasts.clear();

        curvePath.reset();

        // A copy of the new list is kept and read again on every draw, so the caller's list stays
        // as it is.
        this.forecasts = new ArrayList<>(forecasts);

        // Any high above -100 and any low below 1000 replace these start values; the int casts
        // drop fractions.
        maxTemp = -100;
        int minTemp = 1000;

        for (int i = 0; i < forecasts.size(); i++) {
            if (maxTemp < forecasts.get(i).high) {
                maxTemp = (int) forecasts.get(i).high;
            }

            if (minTemp > forecasts.get(i).low) {
                minTemp = (int) forecasts.get(i).low;
            }
        }

        //设置文本的高度
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chartLayout.getLayoutParams();
        // The height is a top margin of 100, plus two label lines, plus the temperature span at 8
        // px per degree; highest 30 and lowest 18 give a span of 96 px. The outer layout gets 180
        // dp more than the line view.
        params.height = 100 + PhoneCommonUtils.dip2px(getContext(), 180) + (int) fontTotalHeight * 2 + Math.abs(maxTemp - minTemp) * pixelsPerDegree;
        chartLayout.setLayoutParams(params);

        LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) temperatureLineView.getLayoutParams();
        lineParams.height = 100 + (int) fontTotalHeight * 2 + Math.abs(maxTemp - minTemp) * pixelsPerDegree;
        temperatureLineView.setLayoutParams(lineParams);

        // postInvalidate queues a redraw and may be called off the UI thread.
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The point lists and curvePath are rebuilt on every draw; without the reset, the path
        // would keep earlier segments.
        highXs.clear();
        highYs.clear();
        lowXs.clear();
        lowYs.clear();

        curvePath.reset();

        //设置文本的高度
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;

        for (int i = 0; i < forecasts.size(); i++) {
            // This guards xPositions, which has only five slots.
            if (i >= 5) break;

            // A forecast without an icon gets both points at y 50, above the chart's top of 100,
            // and no labels.
            if (forecasts.get(i).icon == null || forecasts.get(i).icon.equals("")) {
                highXs.add(xPositions[i]);
                highYs.add(50);

                canvas.drawCircle(xPositions[i], 50, pointRadius, pointPaint);

                lowXs.add(xPositions[i]);
                lowYs.add(50);

                canvas.drawCircle(xPositions[i], 50, pointRadius, pointPaint);

                continue;
            }

            // The highest high sits at y 100, with its label one text height above.
            if (forecasts.get(i).high == maxTemp) {
                highXs.add(xPositions[i]);
                highYs.add(100);
                canvas.drawText(formatTemp(forecasts.get(i), (int) forecasts.get(i).high), xPositions[i], 100 - fontTotalHeight, textPaint);
                canvas.drawCircle(xPositions[i], 100, pointRadius, pointPaint);
            } else {
                // For example, maxTemp 30 and a high of 26 give 4 × 8 = 32, so the point sits at y
                // 132.
                float offsetY = Math.abs((int) (maxTemp - forecasts.get(i).high)) * pixelsPerDegree;
                highXs.add(xPositions[i]);
                highYs.add(100 + (int) offsetY);
                canvas.drawText(formatTemp(forecasts.get(i), (int) forecasts.get(i).high), xPositions[i], 100 + (int) offsetY - fontTotalHeight, textPaint);
                canvas.drawCircle(xPositions[i], 100 + (int) offsetY, pointRadius, pointPaint);
            }

            // Lows use the same scale from maxTemp, with the label one text height below; a low of
            // 18 under maxTemp 30 lands at y 196.
            float offsetY = Math.abs((int) (maxTemp - forecasts.get(i).low)) * pixelsPerDegree;
            lowXs.add(xPositions[i]);
            lowYs.add(100 + (int) offsetY);
            canvas.drawText(formatTemp(forecasts.get(i), (int) forecasts.get(i).low), xPositions[i], 100 + (int) offsetY + fontTotalHeight, textPaint);
            canvas.drawCircle(xPositions[i], 100 + (int) offsetY, pointRadius, pointPaint);
        }

        // Both curves go into the shared curvePath, and each starts with its own moveTo.
        drawSmoothCurve(canvas, highXs, highYs);

        drawSmoothCurve(canvas, lowXs, lowYs);
    }

    /**
     * Any unit other than 0, 1 or 2 returns an empty string.
     */
    private String formatTemp(WeatherData weatherData, float temp) {
        String strTemp = "";
        if (tempUnit == 0) {
            if (PhoneCommonUtils.IsSimpleChinese()) {
                strTemp = String.valueOf((int) temp) + "°C";
            } else {
                strTemp = String.valueOf((int) WeatherData.toFahrenheit(temp)) + "°F";
            }
        } else if (tempUnit == 1) {
            strTemp = String.valueOf((int) temp) + "°C";
        } else if (tempUnit == 2) {
            strTemp = String.valueOf((int) WeatherData.toFahrenheit(temp)) + "°F";
        }

        return strTemp;
    }

    private void drawSmoothCurve(Canvas canvas, List<Integer> xs, List<Integer> ys) {
        // A curve needs at least three points here; with fewer, only the dots already drawn
        // appear.
        if (xs == null || ys == null || xs.size() <= 2 || ys.size() <= 2) {
            return;
        }

        // x and y are splined separately against the point index, so each segment is traced as
        // (x(t), y(t)).
        List<Cubic> xCubics = calcCubicSegments(xs);
        List<Cubic> yCubics = calcCubicSegments(ys);

        curvePath.moveTo(xCubics.get(0).eval(0), yCubics.get(0).eval(0));

        // Each segment becomes 20 straight pieces; j starts at 1 because t = 0 is the previous
        // segment's end.
        for (int i = 0; i < xCubics.size(); i++) {
            //计算每一段的值
            for (int j = 1; j <= 20; j++) {
                float x = j / 20.0f;
                curvePath.lineTo(xCubics.get(i).eval(x), yCubics.get(i).eval(x));
            }
        }

        canvas.drawPath(curvePath, curvePaint);
    }

    /**
     * Finds the slope d[i] at each point of a natural cubic spline over evenly spaced steps. The
     * system 2d0 + d1 = 3(y1 − y0), d[i−1] + 4d[i] + d[i+1] = 3(y[i+1] − y[i−1]), d[n−1] + 2d[n] =
     * 3(y[n] − y[n−1]) is reduced forward with gamma and delta, then back-substituted. At least
     * two values are needed; 0, 10, 0 gives slopes 15, 0, −15.
     */
    private List<Cubic> calcCubicSegments(final List<Integer> values) {
        final int n = values.size() - 1;

        float[] gamma = new float[n + 1];
        float[] delta = new float[n + 1];
        float[] d = new float[n + 1];

        gamma[0] = 0.5f;
        for (int i = 1; i < n; i++) {
            gamma[i] = 1.0f / (4.0f - gamma[i - 1]);
        }
        gamma[n] = 1.0f / (2.0f - gamma[n - 1]);

        float delta0 = 3 * (values.get(1) - values.get(0));
        delta[0] = delta0 * gamma[0];
        for (int i = 1; i < n; i++) {
            float deltai = 3 * (values.get(i + 1) - values.get(i - 1));
            delta[i] = (deltai - delta[i - 1]) * gamma[i];
        }
        float deltan = 3 * (values.get(n) - values.get(n - 1));
        delta[n] = (deltan - delta[n - 1]) * gamma[n];

        d[n] = delta[n];
        for (int i = n - 1; i >= 0; i--) {
            d[i] = delta[i] - gamma[i] * d[i + 1];
        }

        List<Cubic> segments = new LinkedList<>();
        // These are the coefficients of a + b·t + c·t² + dd·t³ for t from 0 to 1, which equals
        // values[i] at 0 and values[i+1] at 1; for 0, 10, 0 the first segment is 15t − 5t³.
        for (int i = 0; i < n; i++) {
            float a = values.get(i);
            float b = d[i];
            float c = 3 * (values.get(i + 1) - values.get(i)) - 2 * d[i] - d[i + 1];
            float dd = 2 * (values.get(i) - values.get(i + 1)) + d[i] + d[i + 1];
            segments.add(new Cubic(a, b, c, dd));
        }
        return segments;
    }
}
