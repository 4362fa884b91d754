/*
 * A FrameLayout cell whose constructors all inflate one layout into it and keep its two text views
 * and its Fresco icon view. The getters hand those views out, and the caller sets their content.
 */
package com.welvolio.pluginweatherlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;

public class WeatherTempLineItemView extends FrameLayout {
    private TextView txtDate;
    private TextView txtWeek;
    private SimpleDraweeView imgWeatherIcon;

    public WeatherTempLineItemView(Context context) {
        super(context);
        initView(context);
    }

    public WeatherTempLineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeatherTempLineItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated children under this view, which is why findViewById
        // on this works right after.
        layoutInflater.inflate(R.layout.view_weather_temp_line_item, this, true);

        txtDate = (TextView) findViewById(R.id.txt_date);
        txtWeek = (TextView) findViewById(R.id.txt_week);
        imgWeatherIcon = (SimpleDraweeView) findViewById(R.id.img_weather_icon);
    }

    /**
     * Each getter returns the view found once at construction.
     */
    public TextView getTxtDate() {
        return txtDate;
    }

    public TextView getTxtWeek() {
        return txtWeek;
    }

    public SimpleDraweeView getImgWeatherIcon() {
        return imgWeatherIcon;
    }
}
