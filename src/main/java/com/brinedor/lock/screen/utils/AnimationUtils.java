/*
 * Static factory methods that each build a new, unstarted Android view animation or frame
 * animation drawable. Every method sets its own duration and repeat behaviour, and most set a
 * linear interpolator. No state is shared between calls, so the caller decides when and on which
 * view each result runs.
 */
package com.brinedor.lock.screen.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {



	public static AlphaAnimation getAlpha(long duration) {
		// Fades in from 10% opacity to fully opaque. It plays once with the default interpolator.
		AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1.0f);
		alphaAnim.setDuration(duration);
		return alphaAnim;
	}

	public static Animation getAlphaAnimation(long duration, boolean isRepeat,int repeatMode) {

		// Fades out from opaque to transparent. With isRepeat it loops forever, and passing
		// Animation.REVERSE gives a repeated fade out then fade in.
		final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(duration);
		if (isRepeat) {
			animation.setRepeatCount(Animation.INFINITE);// 设置重复，不间断的淡出淡人效果
			animation.setRepeatMode(repeatMode);
		}
		animation.setInterpolator(new LinearInterpolator());

		return animation;
	}


	/***
	 * @param toDegrees
	 *            顺时针为正 0~360
	 */
	public static RotateAnimation getRotaAnim(float fromDegrees,
			float toDegrees, float fromXValue,
			float fromYValue, long duration) {
		// The pivot values are fractions of the view's own size, so 0.5f, 0.5f rotates about its
		// centre.
		RotateAnimation rotateAnim = new RotateAnimation(fromDegrees,
				toDegrees, Animation.RELATIVE_TO_SELF, fromXValue, Animation.RELATIVE_TO_SELF, fromYValue);
		rotateAnim.setDuration(duration);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnim.setInterpolator(lin);
		// With fillAfter off, the view snaps back to its untransformed state when the rotation
		// ends.
		rotateAnim.setFillAfter(false);
		return rotateAnim;
	}


	/***
	 * @param toDegrees
	 *            顺时针为正 0~360
	 */
	public static RotateAnimation getRotateAnimation(float fromDegrees,
												 float toDegrees, float fromXValue,  float fromYValue, long duration,boolean isRepeat,int repeatMode) {
		RotateAnimation rotateAnim = new RotateAnimation(fromDegrees,
				toDegrees,Animation.RELATIVE_TO_SELF, fromXValue,Animation.RELATIVE_TO_SELF, fromYValue);
		rotateAnim.setDuration(duration); //设置运行时间
		if (isRepeat) {
			rotateAnim.setRepeatCount(Animation.INFINITE);
			rotateAnim.setRepeatMode(repeatMode);
		}
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnim.setInterpolator(lin);
		return rotateAnim;
	}

	public static Animation getCenterRotateAnimation(long duration,boolean isRepeat){
		LinearInterpolator lin = new LinearInterpolator();
		// One full clockwise turn about the view's centre. The repeat mode stays at its default,
		// so an infinite repeat gives a continuous spin with no reversal.
		RotateAnimation mRotateAnim = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnim.setDuration(duration);
		if (isRepeat) {
			mRotateAnim.setRepeatCount(Animation.INFINITE);
		}
		mRotateAnim.setInterpolator(lin);
		return mRotateAnim;
	}

	/*** 位移动画 */
	public static TranslateAnimation getTransAnim(float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta, long duration,
			boolean isRepeat) {
		// The deltas are absolute pixel offsets from the view's laid-out position.
		TranslateAnimation transAnim = new TranslateAnimation(fromXDelta,
				toXDelta, fromYDelta, toYDelta);
		transAnim.setDuration(duration);
		transAnim.setInterpolator(new LinearInterpolator());
		// A repeating translation loops without holding a position. A one-shot translation keeps
		// the view at its end offset through fillAfter.
		if (isRepeat)
			transAnim.setRepeatCount(Animation.INFINITE);
		else {
			transAnim.setFillAfter(true);

		}
		return transAnim;
	}

	public static AnimationSet getTransRotAnim(float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta,
			float fromDegrees, float toDegrees, float fromXValue,
			float fromYValue) {
		// Children share the set's interpolator. No duration is set on the set or on either child
		// here.
		AnimationSet anims = new AnimationSet(true);
		
		RotateAnimation rotaAnim  = new RotateAnimation(fromDegrees,
				toDegrees, Animation.RELATIVE_TO_SELF, fromXValue,Animation.RELATIVE_TO_SELF, fromYValue);
		
		TranslateAnimation transAnim = new TranslateAnimation(fromXDelta,
				toXDelta, fromYDelta, toYDelta);
		
		// The rotation is added before the translation, so the two transforms are composed in that
		// order.
		anims.addAnimation(rotaAnim);
		anims.addAnimation(transAnim);
		return anims;
	}
	
	public static AnimationDrawable getFrameAnimation(Drawable[] lDraws, int[] playTimes){
		AnimationDrawable animatonDrawable = new AnimationDrawable(); 
		animatonDrawable.setOneShot(false); 
		// The two arrays are paired by index. If playTimes is shorter than lDraws, an
		// ArrayIndexOutOfBoundsException is thrown. Frames loop because one-shot is off.
		for (int i = 0; i < lDraws.length; i++) {
			animatonDrawable.addFrame(lDraws[i], playTimes[i]);
		}
		
		return  animatonDrawable;
	}
	
	public static Animation getHeartbeatAnimation(long duration){
		Animation anim = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(duration);
		// Three repeats in reverse mode give four plays: grow to 1.2x, shrink, grow, shrink back
		// to 1x. This takes 4 × duration in total.
		anim.setRepeatCount(3);
		anim.setRepeatMode(Animation.REVERSE);
		return anim;
	}
	
	/***
	 * 由右下到左上
	 */
	public static TranslateAnimation getTAofRBtoLT(){
		// The view starts 320 px right of and 480 px below its position, then slides into place
		// over 400 ms.
		TranslateAnimation translate = new TranslateAnimation(320, 0, 480, 0);
		translate.setDuration(400);
		return translate;
	}
	
	
	/***
	 * frame 上下波动
	 */
	public static Animation getUpTranslate(float highHead,long durationTime,boolean isRepeat){
		LinearInterpolator lin = new LinearInterpolator();
		
		// The view moves from 230 px below its position to highHead px above it. For example,
		// highHead 50 gives a 280 px rise.
		Animation upTranslate = new TranslateAnimation(0, 0, 230, -highHead);
		upTranslate.setDuration(durationTime);
		if (isRepeat) {
			
			upTranslate.setRepeatCount(Animation.INFINITE);
		}
		upTranslate.setInterpolator(lin);
		// The motion waits 300 ms after the animation starts.
		upTranslate.setStartOffset(300);
		
		return upTranslate;
	}

}
