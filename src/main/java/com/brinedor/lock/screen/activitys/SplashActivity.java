/*
 * Shows a full-screen splash with a logo and, after a fixed delay, opens ActivityMain and
 * finishes. When the application is active and the ad switches allow it, it also requests an
 * interstitial ad. The ad is shown on load, and the load time is saved so that at most one is
 * shown per calendar day. The logo is loaded through an image URI whose bitmap buffer is released
 * again in onDestroy.
 */
package com.brinedor.lock.screen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.fbselfadslib.selfads.AdSwitchUtils;
import com.brinedor.lock.screen.LockerBoxApplication;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.TimeUtils;
import com.welvolio.lockerboxlib.utils.FrescoUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends Activity {

    /**
     * Prefix for debug log lines, made from this class's simple name.
     */
    private String logTag = getClass().getSimpleName() + "---";

    /**
     * The delay before moving on is fixed at 2000 ms, whether or not the ad has loaded or is
     * showing.
     */
    private long splashDelayMs = 2000;
    private InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or Android throws once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.view_splash);

        loadLogo();

        // Ads are only considered when LockerBoxApplication.isActive is true; the splash timing is
        // the same either way.
        if (LockerBoxApplication.isActive)
            loadInterstitialAd();

        Handler mHandler = new Handler();
        // The handler is bound to the main looper, so the navigation runs on the UI thread after
        // the delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(SplashActivity.this, ActivityMain.class);
                startActivity(intent);
                finish();
            }
        }, splashDelayMs);

    }

    private void loadLogo() {

        SimpleDraweeView imgSplashLogo = (SimpleDraweeView) findViewById(R.id.img_splash_logo);
        // The same URI is parsed in onDestroy, so the two strings must stay equal for the buffer
        // to be released.
        Uri uri = Uri.parse("res:///2130837754");
        imgSplashLogo.setImageURI(uri);
    }

    private void loadInterstitialAd() {
        // Both the global ad switch and the can-load check must pass before any date check.
        if (AdSwitchUtils.isAdEnabled(this) && AdSwitchUtils.canLoadAd(this)) {

            // With nothing saved, the last load time is 0, which formats to a day long past, so
            // the first launch always tries to load.
            final long lastLoadMillis = PreferencesUtils.getLong(this, Constants.KEY_FB_TIME_LONG, 0);
            long currentTimeLong = System.currentTimeMillis();

            // Days are compared as yyyy-MM-dd strings in the default time zone, so a load late one
            // evening and a launch just after midnight count as different days.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            String formatedBeginDate = formatter.format(lastLoadMillis);
            String formatedCurrentDate = formatter.format(currentTimeLong);

            // load the interstitial at most once a day
            if (!formatedBeginDate.equals(formatedCurrentDate)) {

                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                        Map<String,String> eventParam = new HashMap<>();
                        eventParam.put("time", TimeUtils.formatDateTime(System.currentTimeMillis()));
                        FlurryAgent.logEvent("InterstitialAdDisplayed", eventParam);

                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        Log.d(logTag, "onError " + adError.getErrorCode() + adError.getErrorMessage());

                        // Events are recorded only for this activity's own ad instance.
                        if (ad == interstitialAd) {

                            FlurryAgent.logEvent("InterstitialAdDisplayedError");
                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Show the ad when it's done loading.
                        if (ad == interstitialAd) {

                            // The time is saved only on a successful load, so a failed load is
                            // retried on the next launch that same day.
                            PreferencesUtils.putLong(SplashActivity.this, Constants.KEY_FB_TIME_LONG, System.currentTimeMillis());

                            interstitialAd.show();

                            FlurryAgent.logEvent("InterstitialAdLoadSuc");

                        }

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback

                        if (ad == interstitialAd) {
                            FlurryAgent.logEvent("InterstitialAdClicked");

                        }

                    }




                };
                // The ad unit id comes from the ad_welcome_inter string resource.
                String adID = getResources().getString(R.string.ad_welcome_inter);
                interstitialAd = new InterstitialAd(this, adID);
                interstitialAd.setAdListener(interstitialAdListener);
                interstitialAd.loadAd();
                // This event is logged when the load is requested, before the outcome is known.
                FlurryAgent.logEvent("LoadInterstitialAd");
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the logo's decoded bitmap by the same URI used in loadLogo.
        Uri uri = Uri.parse("res:///2130837754");
        FrescoUtils.recycleBitmapBuffer(uri);
    }







}
