/*
 * Draws one round keypad key: a translucent ring, a filled disc while pressed, and a centered
 * label. press() grows the key from scale 1 to 1.1 over 300 ms with an overshoot. Ten ms after
 * that ends, it calls release(), which shrinks the key back over 100 ms. Each animation step
 * rescales the text size and rewrites the RelativeLayout size and margins from the bounds given to
 * setBounds. So setBounds must come first, and the parent must use RelativeLayout params.
 */
package com.brinedor.lock.screen.password.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.brinedor.applock.lockscreen.R;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;

public class PinButton extends View {

	private float baseTextSize;
	/**
	 * setValue ignores null or empty input, so this keeps its last non-empty label.
	 */
	private String value = "";
	private int baseWidth;
	private int baseHeight;
	private int originX;
	private int originY;
	/**
	 * Stops press from starting a second grow while one runs; the shrink in release clears it
	 * again.
	 */
	private boolean animating;
	private Paint circlePaint;
	private Paint textPaint;
	private float scale = 1.0f;
	/**
	 * When non-empty, drawn in place of value.
	 */
	private String altText = "";
	private boolean showNumber = true;
	private Bitmap normalBitmap;
	private Bitmap pressedBitmap;
	private boolean pressed = false;

	public PinButton(Context context) {
		super(context);
		initPaints();
	}

	public PinButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public PinButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Style.FILL);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(PhoneCommonUtils.dip2px(getContext(), 28));
		// Kept so every animation step scales from the 28dp size, not from an already scaled one.
		baseTextSize = textPaint.getTextSize();
		textPaint.setColor(Color.WHITE);
	}

	/**
	 * Records the rectangle that applyScale scales around; PinView passes the same values it puts
	 * in the layout params.
	 */
	public void setBounds(int left, int top, int width, int height) {
		originX = left;
		originY = top;
		baseWidth = width;
		baseHeight = height;
	}

	public void setNeedDrawNumber(boolean isNeedDraw) {
		this.showNumber = isNeedDraw;
	}

	public void setNumTextColor(int color) {
		if (textPaint != null)
			textPaint.setColor(color);
	}

	public void setNumTextTypeface(Typeface typeface) {
		if (textPaint != null)
			textPaint.setTypeface(typeface);

	}

	public void setValue(String value) {
		if (!TextUtils.isEmpty(value)) {
			this.value = value;
		}
	}

	public String getValue() {
		return value;
	}

	public Paint getPaint() {
		return circlePaint;
	}

	public int getButtonColor() {
		return circlePaint != null ? circlePaint.getColor() : Color.WHITE;
	}

	/**
	 * Chooses overshoot tension 4 instead of 2 in press.
	 */
	private boolean hasBitmaps() {
		return pressedBitmap != null && normalBitmap != null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRing(canvas);

		if (pressed)
			drawPressedFill(canvas);

		drawLabel(canvas);
	}

	private void drawRing(Canvas canvas) {

		canvas.save();
		int x = getWidth() / 2;
		int y = getHeight() / 2;
		float radius = (x > y ? y : x);

		// Ring radius is 97.5% of half the smaller side, and the stroke 5% of that. For a 72px
		// square that gives radius 35.1 and stroke about 1.76, so the outer edge (about 35.98)
		// stays inside 36.
		radius = (float) (radius * 0.975);
		circlePaint.setColor(ContextCompat.getColor(getContext(),
				R.color.white_transparent_50));
		circlePaint.setStyle(Style.STROKE);
		circlePaint.setStrokeWidth((float) (radius * 0.05));

		canvas.drawCircle(x, y, radius, circlePaint);

		canvas.restore();
	}

	private void drawPressedFill(Canvas canvas) {

		canvas.save();
		int x = getWidth() / 2;
		int y = getHeight() / 2;
		float radius = (x > y ? y : x);

		radius = (float) (radius * 0.975);

		// Applies 0.95 on top of 0.975; for a 72px square that is 33.35, inside the ring's inner
		// edge near 34.22.
		radius = (float) (radius * 0.95);
		circlePaint.setColor(ContextCompat.getColor(getContext(),
				R.color.pin_button_fill_pressed));
		circlePaint.setStyle(Style.FILL);

		canvas.drawCircle(x, y, radius, circlePaint);

		canvas.restore();
	}

	public void press() {

		pressed = true;
		// The pressed fill appears at once, even when no new animation starts below.
		this.invalidate();

		// If a grow is already running, only the fill is redrawn, and the running chain still
		// calls release.
		if (!animating) {
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, pressScale());
			valueAnimator.addUpdateListener(new AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {

					scale = (Float) animation.getAnimatedValue();
					animating = true;
					if (textPaint != null) {
						textPaint.setTextSize(scale * baseTextSize);
					}
					applyScale();
				}

			});
			valueAnimator.setDuration(300);
			valueAnimator.setInterpolator(new OvershootInterpolator(hasBitmaps() ? 4
					: 2));
			valueAnimator.start();

			valueAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					animating = true;

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {

					// The key releases itself 10 ms after the grow ends, so no touch-up is needed
					// to undo a press.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							release();

						}
					}, 10);

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		}
	}

	public void release() {

		pressed = false;
		this.invalidate();

		// Always starts from 1.1, the value press ends on, not from the current scale.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(pressScale(), 1);
		valueAnimator.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				scale = (Float) animation.getAnimatedValue();

				// onAnimationEnd also clears the flag, so it ends false even if no update lands
				// exactly on 1.
				if (scale == 1) {
					animating = false;
				} else {
					animating = true;
				}
				if (textPaint != null) {
					textPaint.setTextSize(scale * baseTextSize);
				}
				applyScale();
			}

		});

		valueAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
				invalidate();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		valueAnimator.setDuration(100);
		valueAnimator.start();
	}

	private float pressScale() {
		return 1.1f;
	}

	private void drawLabel(Canvas canvas) {
		canvas.save();

		Rect bounds = new Rect(0, 0, this.getWidth(), this.getHeight());
		Paint.FontMetricsInt metrics = this.textPaint.getFontMetricsInt();
		// Centers the font box vertically, then subtracts metrics.top (negative) to reach the
		// baseline. For height 72, top -30 and bottom 8: (72-8-30)/2 = 17, so the baseline is 47
		// and the box spans 17 to 55.
		int y = bounds.top
				+ (bounds.bottom - bounds.top - metrics.bottom + metrics.top)
				/ 2 - metrics.top;
		this.textPaint.setTextAlign(Paint.Align.CENTER);

		// Falls back to value whenever altText is null or empty.
		String text = altText;
		if (TextUtils.isEmpty(text)) {
			text = value;
		}

		canvas.drawText(text, bounds.centerX(), y, this.textPaint);

		canvas.restore();
	}

	private void applyScale() {

		// The cast fails unless the parent is a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

		// grow around the center of the original bounds
		int deltaX = (int) ((scale - 1) * baseWidth / 2.0f);
		int deltaY = (int) ((scale - 1) * baseHeight / 2.0f);

		// For base 144px and scale 1.1f: width (int)158.4 = 158 and delta (int)7.2 = 7, so
		// leftMargin shifts 7px left and the key stays centred to within about a pixel.
		params.width = (int) (baseWidth * scale);
		params.height = (int) (baseHeight * scale);
		params.leftMargin = originX - deltaX;
		params.topMargin = originY - deltaY;

		setLayoutParams(params);
	}

}
