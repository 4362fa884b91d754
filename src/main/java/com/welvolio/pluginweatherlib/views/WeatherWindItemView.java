/*
 * A FrameLayout cell whose constructors all inflate the speed-and-degree layout into it. The two
 * getters expose its text views so the caller can fill in wind values.
 */
package com.welvolio.pluginweatherlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;

public class WeatherWindItemView extends FrameLayout {
    private TextView textDegree;
    private TextView textSpeed;

    public WeatherWindItemView(Context context) {
        super(context);
        initView(context);
    }

    public WeatherWindItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeatherWindItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The children are attached to this view, so the findViewById calls below search them.
        layoutInflater.inflate(R.layout.view_weather_temp_speed_item, this, true);

        textSpeed = (TextView) findViewById(R.id.txt_speed);
        textDegree = (TextView) findViewById(R.id.txt_deg);
    }

    /**
     * Returns the view found under txt_deg; the txt_speed view comes from getHtvWindSpeed.
     */
    public TextView getHtvWindDegree() {
        return textDegree;
    }

    public TextView getHtvWindSpeed() {
        return textSpeed;
    }
}
