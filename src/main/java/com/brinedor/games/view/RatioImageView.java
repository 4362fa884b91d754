/*
 * Image view whose height follows its width. onMeasure takes the width offered by the parent and
 * requests a height of that width divided by the aspect ratio, which comes from the aspectRatio
 * attribute or defaults to 1.91.
 */
package com.brinedor.games.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welvolio.res.R;

public class RatioImageView extends ImageView {

    private final static float DEFAULT_ASPECT_RATIO = 1.91f;

    private float aspectRatio = DEFAULT_ASPECT_RATIO;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        aspectRatio = ta.getFloat(R.styleable.RatioImageView_aspectRatio, DEFAULT_ASPECT_RATIO);
        // Recycling hands the typed array back to the framework once the ratio has been read.
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The cast truncates: a width of 1080 at the default ratio gives 565.4, measured as 565
        // pixels; the parent's height spec is ignored.
        int height = (int) ((float) width / aspectRatio);
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float aspectRatio) {
        // The new ratio takes effect at the measure pass this asks for.
        this.aspectRatio = aspectRatio;
        requestLayout();
    }
}
