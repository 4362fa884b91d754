/*
 * Shows a rotating pager of ads that mixes the app's own ads, fetched from a remote config, with
 * Facebook native ads. Nothing loads until initAdapter runs. initAdapter builds the adapter and
 * click listener, starts auto-scroll, starts a SelfAdsFetcher thread that reports back through
 * mHandler with message 100, and may request native ads, whose callback rebuilds the pager. A tap
 * on an ad's action button goes to gotoLinkUrl. It either opens a store link at once or resolves a
 * redirect on a worker thread and posts message 101 to mHandler. Each step logs a Flurry event.
 */
package com.brinedor.lock.screen.activitys.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.flurry.android.FlurryAgent;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.fbselfadslib.FileUtils;
import com.brinedor.fbselfadslib.selfads.AutoScrollViewPager;
import com.brinedor.fbselfadslib.selfads.SelfAd;
import com.brinedor.fbselfadslib.selfads.SelfAdsListener;
import com.brinedor.fbselfadslib.selfads.SelfAdUtils;
import com.brinedor.fbselfadslib.selfads.SelfAdsFetcher;
import com.brinedor.lock.screen.LockerBoxApplication;
import com.brinedor.lock.screen.ads.FbSelfAdsPagerAdapter;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsFlashView extends RelativeLayout {

    /**
     * Used both as the count requested from NativeAdsManager and as the loop bound in onAdsLoaded,
     * so with 1 the callback pulls a single ad.
     */
    public static final int AD_BANNER_NUM = 1;
    private Context mContext;

    private AutoScrollViewPager adContainer;
    private FbSelfAdsPagerAdapter adsAdapter;
    private View.OnClickListener listener;

    /**
     * Path that the handler checks before it accepts fetched ads. init sets a default under the
     * resolved storage dir, but loadAds replaces it with a cache-dir path whenever the market is
     * available, and that is the path handed to the fetcher.
     */
    private String localCacheFile;

    /**
     * Time of the last tap that started a redirect lookup, used to drop repeat taps on web links
     * within 3000 ms.
     */
    private long lastClickTime;

    public final String TAG = getClass().getSimpleName() + "---";

    /**
     * Receives load, error and click callbacks. gotoLinkUrl does nothing while it is null, and
     * loadAds overwrites whatever was set before it ran.
     */
    private SelfAdsListener selfadsListener;

    public AdsFlashView(Context context) {
        super(context);
        init(null, 0);
    }

    public AdsFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AdsFlashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Inflates the ad layout with attachToRoot true, so its content becomes this view's children
     * and findViewById can find the pager straight after.
     */
    private void init(AttributeSet attrs, int defStyle) {
        mContext = getContext();
        LayoutInflater.from(mContext).inflate(R.layout.ads_layout, this, true);

        localCacheFile = FileUtils.resolveStorageDir(mContext, "selfads") + "/" + "locker_selfads.json";
        adContainer = (AutoScrollViewPager) findViewById(R.id.ad_container);
        adContainer.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
    }

    /**
     * Must be called once the view exists. Each call builds a new adapter and starts another fetch
     * thread.
     */
    public void initAdapter(String configUrl) {
        loadAds(configUrl);
    }

    // load self ads and, if enabled, the Facebook native ads
    private void loadAds(String configUrl) {
        // When ads are disabled nothing is built, so adsAdapter stays null and the pager is never
        // given an adapter.
        if (SelfAdUtils.isAdsEnabled(mContext)) {
            // A tap on the action button resolves that ad's link. A tap on any view tagged with a
            // SelfAdViewHolder is forwarded to that holder's action button, so tapping the card
            // acts like tapping the button.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.self_ad_act_button) {
                        Log.d(TAG, "onClick ");
                        SelfAd selfAd = (SelfAd) v.getTag();
                        gotoLinkUrl(selfAd);

                    }
                    Object viewObj = v.getTag();
                    if (viewObj instanceof FbSelfAdsPagerAdapter.SelfAdViewHolder) {
                        FbSelfAdsPagerAdapter.SelfAdViewHolder holder = (FbSelfAdsPagerAdapter.SelfAdViewHolder) viewObj;
                        holder.actionButton.performClick();
                    }
                }
            };

            // This listener replaces any set through setSelfadsListener, so clicks and loads are
            // always reported to Flurry from here.
            selfadsListener = new SelfAdsListener() {
                @Override
                public void onSelfadsLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                    FlurryAgent.logEvent("SelfAdDisplayed");

                }

                @Override
                public void onSelfadsError(String error) {
                    FlurryAgent.logEvent("SelfAdDisplayedError");

                }

                @Override
                public void onSelfadsClicked(SelfAd selfAd) {

                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("adTitle", selfAd.getTitle());
                    FlurryAgent.logEvent("SelfAdClicked", articleParams);

                }

            };

            adsAdapter = new FbSelfAdsPagerAdapter(mContext, listener);

            // Auto-scroll starts before any ad has arrived. Later results go into this same
            // adapter.
            adContainer.setAdapter(adsAdapter);
            adContainer.setInterval(5000);
            adContainer.startAutoScroll();

            if (SelfAdUtils.isMarketAvailable(mContext)) {

                // This path is the one the handler tests with fileExists, so the fetcher and the
                // handler must agree on it.
                localCacheFile = mContext.getCacheDir() + "/selfads/player_selfads.json";
                // The fetch runs off the main thread and returns its list to mHandler as message
                // 100.
                new Thread(new SelfAdsFetcher(configUrl, mHandler, localCacheFile)).start();
                FlurryAgent.logEvent("LoadSelfAd");
            }

            if (SelfAdUtils.isFbNativeAdsEnabled(mContext)) {
                // Native ads are requested only while LockerBoxApplication.isActive is true, even
                // when they are enabled.
                if (LockerBoxApplication.isActive) {
                    loadFBNativeAd(); // 主原生广告
                }

            }

        }

    }

    /**
     * Requests AD_BANNER_NUM native ads for the placement id in the ad_main_native string
     * resource. On success each non-null ad is appended to the adapter and the pager is shown. On
     * error only a log and a Flurry event happen, and the pager keeps its self ads.
     */
    private void loadFBNativeAd() {

        String adid = getResources().getString(R.string.ad_main_native);

        final NativeAdsManager nativeAd = new NativeAdsManager(mContext, adid, AD_BANNER_NUM);
        nativeAd.setListener(new NativeAdsManager.Listener() {

            @Override
            public void onAdsLoaded() {
                for (int index = 0; index < AD_BANNER_NUM; index++) {
                    NativeAd ad = nativeAd.nextNativeAd();
                    if (ad != null) {
                        Log.d(TAG, "onAdsLoaded  ad " + ad.getPlacementId() + ", " + ad.getAdTitle());
                        adsAdapter.addNativeAd(ad);
                        FlurryAgent.logEvent("MainNativeAdDisplayed");
                        adContainer.setVisibility(View.VISIBLE);
                    }

                }

                // Stopping, setting the adapter again and returning to page 0 makes the pager
                // rebuild its pages, so the new native ad is included, and then restarts the
                // rotation.
                adContainer.stopAutoScroll();
                adContainer.setAdapter(adsAdapter);
                adContainer.setCurrentItem(0);
                adContainer.startAutoScroll();

            }

            @Override
            public void onAdError(AdError error) {
                FlurryAgent.logEvent("MainNativeDisplayedError");
                Log.d(TAG, "onError " + error.getErrorCode() + error.getErrorMessage());

            }

        });

        // Initiate the request to load the ad.
        nativeAd.loadAds();
        FlurryAgent.logEvent("LoadMainNativeAd");

    }

    /**
     * Only has effect if called after initAdapter, because loadAds assigns its own listener.
     */
    public void setSelfadsListener(SelfAdsListener selfadsListener) {
        this.selfadsListener = selfadsListener;
    }

    /**
     * Turns off border animation, replaces the adapter's self ads and restarts auto-scroll.
     */
    public void updateList(List<SelfAd> selfAds) {
        adContainer.setBorderAnimation(false);
        adsAdapter.setSelfAds(selfAds);
        adContainer.startAutoScroll();

    }

    private void gotoLinkUrl(final SelfAd selfAd) {

        if (selfadsListener != null) {

            final String finalUrl = selfAd.getUrl();
            if (!TextUtils.isEmpty(finalUrl)) {

                if (finalUrl.startsWith("market://")) {
                    if (SelfAdUtils.isMarketAvailable(mContext)) {

                        SelfAdUtils.openMarketUrl(mContext, finalUrl);
                        selfadsListener.onSelfadsClicked(selfAd);
                    }

                } else {

                    long now = System.currentTimeMillis();
                    // Example: taps at 10000 ms and 12000 ms differ by 2000, so the second is
                    // ignored. A tap at 13000 ms or later goes through. This check covers only the
                    // redirect path.
                    if (now - lastClickTime < 3000) {
                        return;
                    }

                    lastClickTime = now;

                    // resolve the redirect target on a background thread
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            // The redirect itself is wanted: its Location is the ad's target.
                            OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).build();
                            Request request = new Request.Builder().url(finalUrl).build();
                            try {
                                // The "Location" header is null when the server does not redirect,
                                // and the handler then opens the ad's original URL.
                                String realUrl = client.newCall(request).execute().header("Location");

                                // Message 101 carries the ad in obj and the resolved URL under
                                // "url" in its data bundle, which is the layout case 101 reads.
                                Message msg = mHandler.obtainMessage(101, selfAd);

                                Bundle bundle = new Bundle();
                                bundle.putString("url", realUrl);
                                msg.setData(bundle);

                                mHandler.sendMessage(msg);

                            } catch (IOException e1) {
                                // On a network failure no message is sent and nothing opens.
                                // lastClickTime is already updated, so the next 3000 ms of taps
                                // are still dropped.
                                e1.printStackTrace();
                            }
                        }

                    }).start();

                }

            } else {
                if (!TextUtils.isEmpty(selfAd.getPkgname())) {
                    if (SelfAdUtils.isMarketAvailable(mContext)) {

                        SelfAdUtils.openMarketByPackage(selfAd.getPkgname(), getContext());
                        selfadsListener.onSelfadsClicked(selfAd);
                    }

                }

            }

        }

    }

    /**
     * Created with no looper argument, so it runs messages on the thread that built this view.
     * Case 100 takes fetched self ads, and case 101 opens a resolved ad link.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 100:

                // The fetched list is used only if the cache file exists. A null or empty list is
                // ignored without any callback.
                if (FileUtils.fileExists(localCacheFile)) {
                    List<SelfAd> selfAds = (List<SelfAd>) msg.obj;
                    if (selfAds != null && selfAds.size() > 0) {
                        adsAdapter.setSelfAds(selfAds);
                        adContainer.setVisibility(View.VISIBLE);

                        if (selfadsListener != null) {
                            selfadsListener.onSelfadsLoaded();
                        }

                    }
                } else {
                    selfadsListener.onSelfadsError("local cache is not exsit selfads.json");

                }

                // Passes the same list again through updateList, which also turns off border
                // animation and restarts auto-scroll.
                if (FileUtils.fileExists(localCacheFile)) {
                    List<SelfAd> selfAds = (List<SelfAd>) msg.obj;
                    if (selfAds != null && selfAds.size() > 0) {
                        updateList(selfAds);
                    }
                }

                break;

            case 101:

                SelfAd selfAd = (SelfAd) msg.obj;

                Bundle dataBundle = msg.getData();
                if (dataBundle != null) {

                    String realUrl = dataBundle.getString("url");
                    if (!TextUtils.isEmpty(realUrl) && realUrl.startsWith("market://")) {

                        if (SelfAdUtils.isMarketAvailable(mContext)) {

                            SelfAdUtils.openMarketUrl(mContext, realUrl);
                            selfadsListener.onSelfadsClicked(selfAd);
                        } else {

                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + selfAd.getPkgname());
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            // NEW_TASK lets the activity start even when the view's context is not
                            // an Activity.
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(it);
                            selfadsListener.onSelfadsClicked(selfAd);
                        }

                    } else {

                        // Used when there was no redirect or the target was not a store link: the
                        // ad's original URL opens in whatever app handles it.
                        Uri uri = Uri.parse(selfAd.getUrl());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(it);
                        selfadsListener.onSelfadsClicked(selfAd);
                    }

                }

                break;
            }
        }

    };

}
