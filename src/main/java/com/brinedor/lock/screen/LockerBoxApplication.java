/*
 * Application entry point that sets up process-wide services and holds shared static state.
 * attachBaseContext installs MultiDex first. onCreate then stores the application context and
 * configures ButterKnife, ad settings, Fresco, the file downloader and crash and analytics
 * reporting. It also starts the locker service and the notification monitor, and records the heap
 * limit. onLowMemory clears the Fresco and Glide memory caches.
 */
package com.brinedor.lock.screen;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSettings;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.notice.utils.NotificationMonitorUtils;
import com.brinedor.lock.screen.theme.model.GeoPoint;
import com.brinedor.lock.screen.utils.FlurryUtils;
import com.brinedor.lock.screen.utils.FrabricUtils;
import com.liulishuo.filedownloader.FileDownloader;

import cn.dreamtobe.filedownloader.OkHttp3Connection;

import okhttp3.OkHttpClient;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class LockerBoxApplication extends Application {
    /**
     * Null until onCreate runs, so getAppContext returns null before that point.
     */
    private static Context appContext;
    public static boolean isLowMemoryDevice = false;

    public static boolean hasLocationFix = false;
    public static GeoPoint lastLocation;
    public static int memoryClassMb =0;

    public static boolean isActive = true;

    static {
        lastLocation = new GeoPoint();
    }


    private String tag = "LockerBoxApplication";


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so classes from secondary dex files can be loaded before onCreate uses
        // them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ButterKnife.setDebug(false);

        AdSettings.addTestDevice("YOUR_FACEBOOK_ADS_ID");

        com.facebook.drawee.backends.pipeline.Fresco.initialize(this, ImagePipelineConfig.newBuilder(appContext).setDownsampleEnabled(true).build());

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Downloads go through this OkHttp client, which has a 15-second connect timeout and no
        // proxy.
        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        builder.proxy(Proxy.NO_PROXY);
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new OkHttp3Connection.Creator(builder)).commit();


        FrabricUtils.initFrabric(this);
        FlurryUtils.initFlurry(this);

        LockerService.startLocker(appContext);
        NotificationMonitorUtils.initNotificationMonitor(appContext);
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        memoryClassMb = am.getMemoryClass();
        // A heap limit of 32 MB or less marks the device as low memory; 48 MB would not.
        isLowMemoryDevice = am.getMemoryClass() <= 32;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isLowMemory() {
        return isLowMemoryDevice;
    }


    public static boolean isSmallScreen(Context context) {
        // Masks the screen layout bits down to the size class and tests only for the small bucket.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
        Glide.get(getAppContext()).clearMemory();
    }
}
