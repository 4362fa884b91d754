/*
 * Fills each row of a list of hourly WeatherData with a time, a temperature and an icon. getView
 * reuses row views and caches their child lookups in a ViewHolder kept as the row's tag. It then
 * turns the item's dateTime into an hour:minute label, formats the temperature by the unit
 * preference, and loads the icon from app assets through Fresco. The preference is read once in
 * the constructor, so a change shows only in adapters built afterwards.
 */
package com.welvolio.pluginweatherlib.views;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;
import com.brinedor.applock.lockscreen.R;
import com.welvolio.pluginweatherlib.utils.Constants;
import com.welvolio.pluginweatherlib.weather.WeatherData;

import java.text.SimpleDateFormat;
import java.util.List;

public class WeatherHourAdapter extends ArrayAdapter<WeatherData> {
    /**
     * dateTime must match this pattern; sdfDate keeps only the clock part, so a value ending in
     * 14:30 shows as 14:30.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm");

    private LayoutInflater inflater;
    private int tempUnit = 0;

    public WeatherHourAdapter(Context context, List<WeatherData> data) {
        super(context, R.layout.view_weather_hour_item, data);

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 0 follows the device language, 1 forces Celsius and 2 forces Fahrenheit, as handled in
        // setTemperatureText.
        tempUnit = PreferencesUtils.getUserDefaultInteger(Constants.CurrentWeatherTemperatureUnit, 0, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_weather_hour_item, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.hourText = (TextView) convertView.findViewById(R.id.hour_text);
            mViewHolder.tempText = (TextView) convertView.findViewById(R.id.temp_text);
            mViewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.item_icon);
            // The holder is stored as the tag so the recycled branch below can skip the
            // findViewById calls.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        String dateTime = this.getItem(position).dateTime;
        // A dateTime that doesn't parse throws here, so the temperature and icon are not set and
        // the row's views keep their previous content.
        try {
            mViewHolder.hourText.setText(sdfDate.format(sdf.parse(dateTime)));

            setTemperatureText(mViewHolder.tempText, this.getItem(position));
            if (getItem(position).icon != null && !getItem(position).icon.equals("")) {
                Uri uri = Uri.parse("asset:///weather/" + this.getItem(position).icon + ".png");
                DraweeController controller = Fresco.newDraweeControllerBuilder().
                        setUri(uri).
                        build();
                mViewHolder.icon.setController(controller);
            } else {
                // With no icon name, the temperature text set just above is replaced by "N/A".
                mViewHolder.tempText.setText("N/A");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView hourText;
        public TextView tempText;
        public SimpleDraweeView icon;
    }

    /**
     * A unit value other than 0, 1 or 2 leaves the text untouched; the value is cast to int,
     * dropping any fraction, so 21.7 shows as 21.
     */
    private void setTemperatureText(TextView txtTemperature, final WeatherData weatherData) {
        if (tempUnit == 0) {
            if (PhoneCommonUtils.IsChinese()) {
                txtTemperature.setText((int) weatherData.temp + "°C");
            } else {
                txtTemperature.setText((int) WeatherData.toFahrenheit(weatherData.temp) + "°F");
            }

        } else if (tempUnit == 1) {
            txtTemperature.setText((int) weatherData.temp + "°C");
        } else if (tempUnit == 2) {
            txtTemperature.setText((int) WeatherData.toFahrenheit(weatherData.temp) + "°F");
        }
    }
}
