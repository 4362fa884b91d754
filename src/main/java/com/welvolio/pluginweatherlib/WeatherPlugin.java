/*
 * Supplies the weather plug-in's catalogue fields from assets and string resources and builds a
 * WeatherDetailsView as its page; Plugin wraps that view and reuses it.
 */
package com.welvolio.pluginweatherlib;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.brinedor.applock.lockscreen.R;
import com.welvolio.lockerboxlib.plugin.Plugin;

/**
 * Describes the weather plug-in to the plug-in host and supplies its page.
 */
public class WeatherPlugin extends Plugin {

    public WeatherPlugin(Context context) {
        super(context);
    }

    @Override
    public void initInfo(Context context) {
        backgroundUri = Uri.parse("asset:///plugin_bg_weather.png");
        iconUri = Uri.parse("asset:///plugin_ic_weather.png");
        // initInfo runs from the Plugin constructor, so these strings are read with the context
        // passed there.
        name = context.getString(R.string.plugin_weather_name);
        brief = context.getString(R.string.plugin_weather_brief);
        flurryName = context.getString(R.string.flurry_plugin_weather);
        version = "2016082301";
    }

    @Override
    public View createView(Context context) {
        return new WeatherDetailsView(context);
    }
}
