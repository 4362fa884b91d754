/*
 * Shows the battery charge as a percent text and a charge icon that pulses while charging. The
 * constructor inflates the layout, makes the left icon the default target, and builds a
 * battery-change receiver with its filter. The receiver is registered only between attach and
 * detach. Each battery broadcast rewrites the percent text and, based on the status, starts, stops
 * or clears the icon animation. setChargeBitmap can change which icon later animations act on.
 */
package com.brinedor.lock.screen.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.welvolio.lockerboxlib.utils.LogUtils;

/**
 * 电量
 */
public class BatteryView extends FrameLayout {
    private static final String TAG = "BatteryView";

    private TextView batteryText;
    private ImageView chargeImageView;
    private Animation animation;

    public BatteryView(Context context) {
        super(context);
        initView(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The styling setters do nothing if the text view was not found in the inflated layout.
     */
    public void setTextColor(int color) {
        if (batteryText != null) {
            batteryText.setTextColor(color);
        }
    }

    public void setTextSize(float size) {
        if (batteryText != null) {
            batteryText.setTextSize(size);
        }
    }

    public void setTypeface(Typeface typeface) {
        if (batteryText != null) {
            batteryText.setTypeface(typeface);
        }
    }

    /**
     * isLeft is a boxed Boolean, so passing null throws on unboxing. The chosen icon replaces
     * chargeImageView, so later charge animations run on it instead of the left icon.
     */
    public void setChargeBitmap(Bitmap bitmap, Boolean isLeft) {
        //充电
        if (isLeft) {
            chargeImageView = (ImageView) findViewById(R.id.battery_icon_left);
        } else {
            chargeImageView = (ImageView) findViewById(R.id.battery_icon_right);
        }

        // A null bitmap keeps whatever image the chosen icon already shows.
        if (chargeImageView != null && bitmap != null) {
            chargeImageView.setImageBitmap(bitmap);
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout's views as children of this frame, so
        // the findViewById calls below search them.
        inflater.inflate(R.layout.view_battery, this, true);
        batteryText = (TextView) findViewById(R.id.battery);
        chargeImageView = (ImageView) findViewById(R.id.battery_icon_left);
        // This only builds the receiver; registration waits for onAttachedToWindow.
        monitorBatteryState();
    }

    private void startChargeAnimation() {
        //充电
        chargeImageView.setVisibility(View.VISIBLE);
        // The animation is loaded again on each charging broadcast and started on the icon, so
        // repeated charging broadcasts restart it from the beginning.
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.animation);
        chargeImageView.startAnimation(animation);
    }

    private void notCharging() {
        //电池中和未充电
        chargeImageView.clearAnimation();
        // INVISIBLE hides the icon but keeps its space in the layout.
        chargeImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * A full battery only stops the pulse; the icon keeps its current visibility, so it stays
     * shown if charging had made it visible.
     */
    private void batteryStatusFull() {
        //电池是否充满
        chargeImageView.clearAnimation();
    }

    private BroadcastReceiver mBatInfoReceiver;
    private IntentFilter batteryLevelFilter;

    private void monitorBatteryState() {
        mBatInfoReceiver = new BroadcastReceiver() {
            // These hold the last level and scale read; each broadcast overwrites them before use.
            int intLevel = 0;
            int intScale = 0;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    //是否电量改变检测
                    intLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                    // A missing scale defaults to 100, so the raw level reads directly as a
                    // percent; a missing level gives 0.
                    intScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    int percent = -1;
                    if (intLevel >= 0 && intScale > 0) {
                        // Integer division truncates: level 45 on scale 50 gives 4500 / 50 = 90,
                        // and level 2 on scale 3 gives 66. A zero scale or a negative level leaves
                        // -1, shown as -1%.
                        percent = (intLevel * 100) / intScale;
                    }
                    batteryText.setText(percent + "%");
                    LogUtils.d("Battery V", "" + intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
                    LogUtils.d("Battery T", "" + intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
                    // NOT_CHARGING or any other status matches no case and leaves the icon as the
                    // previous broadcast left it.
                    switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
                        case BatteryManager.BATTERY_STATUS_CHARGING:
                            //充电
                            startChargeAnimation();
                            break;
                        case BatteryManager.BATTERY_STATUS_DISCHARGING:
                            //电池中
                            notCharging();
                            break;
                        case BatteryManager.BATTERY_STATUS_FULL:
                            //电池是否充满
                            batteryStatusFull();
                            break;
                        case BatteryManager.BATTERY_STATUS_UNKNOWN:
                            //电池未知
                            break;
                    }

                    // Plug type and health are read into local values; their cases carry labels
                    // only and change nothing on screen.
                    int type = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_STATUS_UNKNOWN);
                    switch (type) {
                        case BatteryManager.BATTERY_PLUGGED_AC:
                            //充电器充电
                            break;
                        case BatteryManager.BATTERY_PLUGGED_USB:
                            //usb充电
                            break;
                        default:
                            break;
                    }

                    int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                    switch (health) {
                        case BatteryManager.BATTERY_HEALTH_COLD:
                            //电池太冷
                            break;
                        case BatteryManager.BATTERY_HEALTH_DEAD:
                            //电池坏了
                            break;
                        case BatteryManager.BATTERY_HEALTH_GOOD:
                            //电池好
                            break;
                        case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                            //电池超热
                            break;
                        case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                            //电池电压高
                            break;
                        case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                            //电池未知
                            break;
                        case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                            //电池故障
                            break;
                    }
                }
            }
        };
        // Only battery-change broadcasts pass this filter, which matches the action check in
        // onReceive.
        batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ACTION_BATTERY_CHANGED is sticky, so the current state arrives right after registering.
        // Registered on each attach, as detach unregisters it.
        getContext().registerReceiver(mBatInfoReceiver, batteryLevelFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBatInfoReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // the catch keeps detach from failing in that case.
                getContext().unregisterReceiver(mBatInfoReceiver);
            } catch (Exception ex) {

            }
        }
    }
}
