package com.welvolio.pluginweatherlib;

import com.brinedor.applock.lockscreen.R;

/**
 * The resources of the weather plug-in, which live in the app's resource set.
 */
public class Resources2 {

    public static class Layout {
        public static final int header_view_weather_refresh = R.layout.header_view_weather_refresh;
        public static final int view_weather_details = R.layout.view_weather_details;
        public static final int view_weather_hour_item = R.layout.view_weather_hour_item;
        public static final int view_weather_temp_line_item = R.layout.view_weather_temp_line_item;
        public static final int view_weather_temp_speed_item = R.layout.view_weather_temp_speed_item;
    }

    public static class Id {
        public static final int hour_text = R.id.hour_text;
        public static final int image_button_menu = R.id.image_button_menu;
        public static final int img_view_back_from_menu = R.id.img_view_back_from_menu;
        public static final int img_view_weather_details = R.id.img_view_weather_details;
        public static final int img_weather_icon = R.id.img_weather_icon;
        public static final int img_weather_loading = R.id.img_weather_loading;
        public static final int img_weather_refresh_ptr_rotate = R.id.img_weather_refresh_ptr_rotate;
        public static final int item_icon = R.id.item_icon;
        public static final int layout_weather_air_details = R.id.layout_weather_air_details;
        public static final int layout_weather_brief_information = R.id.layout_weather_brief_information;
        public static final int layout_weather_details_week = R.id.layout_weather_details_week;
        public static final int layout_weather_loading = R.id.layout_weather_loading;
        public static final int layout_weather_week = R.id.layout_weather_week;
        public static final int layout_weather_wind_details = R.id.layout_weather_wind_details;
        public static final int layout_weather_wind_week = R.id.layout_weather_wind_week;
        public static final int list_weather_daily = R.id.list_weather_daily;
        public static final int menu_layout_setting = R.id.menu_layout_setting;
        public static final int sun_rise_set_view = R.id.sun_rise_set_view;
        public static final int temp_text = R.id.temp_text;
        public static final int toggle_button_air_condition = R.id.toggle_button_air_condition;
        public static final int toggle_button_daily_weather = R.id.toggle_button_daily_weather;
        public static final int toggle_button_sun = R.id.toggle_button_sun;
        public static final int toggle_button_week_weather = R.id.toggle_button_week_weather;
        public static final int toggle_button_wind_condition = R.id.toggle_button_wind_condition;
        public static final int tv_daily_weather_label = R.id.tv_daily_weather_label;
        public static final int tv_humidity = R.id.tv_humidity;
        public static final int tv_humidity_num = R.id.tv_humidity_num;
        public static final int tv_min_max_temperature = R.id.tv_min_max_temperature;
        public static final int tv_pressure = R.id.tv_pressure;
        public static final int tv_pressure_num = R.id.tv_pressure_num;
        public static final int tv_temperature = R.id.tv_temperature;
        public static final int tv_weather_air_details_label = R.id.tv_weather_air_details_label;
        public static final int tv_weather_details = R.id.tv_weather_details;
        public static final int tv_weather_sun_details_label = R.id.tv_weather_sun_details_label;
        public static final int tv_weather_update_time = R.id.tv_weather_update_time;
        public static final int tv_weather_wind_details_label = R.id.tv_weather_wind_details_label;
        public static final int tv_week_weather_label = R.id.tv_week_weather_label;
        public static final int tv_wind_degree = R.id.tv_wind_degree;
        public static final int tv_wind_direction = R.id.tv_wind_direction;
        public static final int txt_date = R.id.txt_date;
        public static final int txt_deg = R.id.txt_deg;
        public static final int txt_speed = R.id.txt_speed;
        public static final int txt_week = R.id.txt_week;
        public static final int weather_location_view = R.id.weather_location_view;
        public static final int weather_refresh_view_frame = R.id.weather_refresh_view_frame;
        public static final int weather_scroll_view = R.id.weather_scroll_view;
        public static final int weather_temperature_line_view = R.id.weather_temperature_line_view;
    }

    public static class StringRes {
        public static final int humidity_dry = R.string.humidity_dry;
        public static final int humidity_humid = R.string.humidity_humid;
        public static final int humidity_suitable = R.string.humidity_suitable;
        public static final int pressure_hight = R.string.pressure_hight;
        public static final int pressure_low = R.string.pressure_low;
        public static final int pressure_standard = R.string.pressure_standard;
        public static final int today = R.string.today;
        public static final int weather_update_time_label = R.string.weather_update_time_label;
        public static final int wind_direction = R.string.wind_direction;
        public static final int wind_direction_east = R.string.wind_direction_east;
        public static final int wind_direction_ne = R.string.wind_direction_ne;
        public static final int wind_direction_north = R.string.wind_direction_north;
        public static final int wind_direction_nw = R.string.wind_direction_nw;
        public static final int wind_direction_se = R.string.wind_direction_se;
        public static final int wind_direction_south = R.string.wind_direction_south;
        public static final int wind_direction_sw = R.string.wind_direction_sw;
        public static final int wind_direction_west = R.string.wind_direction_west;
        public static final int wind_speed = R.string.wind_speed;
        public static final int wind_speed_unit = R.string.wind_speed_unit;
    }

    public static class Color {
        public static final int sun_area = R.color.sun_area;
        public static final int sun_rise_set = R.color.sun_rise_set;
    }

    public static class Drawable {
        public static final int litte_sun = R.drawable.litte_sun;
    }
}
