/*
 * Header for a PtrFrameLayout pull-to-refresh view. Each constructor inflates the header layout
 * into this FrameLayout and prepares one endless rotation. The frame's refresh callbacks then
 * start and stop that rotation on the image.
 */
package com.welvolio.pluginweatherlib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.applock.lockscreen.R;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header for PtrFrameLayout that spins one image. Only onUIRefreshBegin and
 * onUIRefreshComplete act, and the other callbacks are left empty.
 */
public class WeatherRefreshPtrHeader extends FrameLayout implements PtrUIHandler {
    private ImageView rotateImageView;
    private Animation rotateAnimation;

    public WeatherRefreshPtrHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public WeatherRefreshPtrHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeatherRefreshPtrHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot true, the layout's children are added to this header and the returned
        // view is the header itself, so the lookup below searches the header.
        View containerView = layoutInflater.inflate(R.layout.header_view_weather_refresh, this, true);

        rotateImageView = (ImageView) containerView.findViewById(R.id.img_weather_refresh_ptr_rotate);

        LinearInterpolator lin = new LinearInterpolator();
        // The pivot sits at half the image's own width and height, so the image spins in place.
        rotateAnimation = new RotateAnimation(0, +360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(lin);
        // One full turn takes 500 ms, and the linear interpolator with endless restarts gives a
        // steady 720 degrees per second until the animation is cleared.
        rotateAnimation.setDuration(500);
    }

    /**
     * Reset, prepare and position changes are ignored, so the image stays still while the user
     * pulls.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // onUIRefreshBegin starts the spin and onUIRefreshComplete clears it.
        rotateImageView.startAnimation(rotateAnimation);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // clearAnimation stops the endless spin and drops the rotation applied to the image.
        rotateImageView.clearAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }
}
