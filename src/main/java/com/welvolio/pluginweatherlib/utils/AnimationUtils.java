/*
 * Downloads a zip of weather animations and unpacks it into app storage. The static requesting
 * flag lets only one request be started until the downloader reports back. Each request runs on a
 * fresh Timer thread, which starts a FileDownloader task writing to a fixed file in the cache
 * directory. On completion the archive is unpacked into getAnimationPath. A preference flag is
 * then set, which hasWeatherAnimation reads, and an EventBus message is posted.
 */
package com.welvolio.pluginweatherlib.utils;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.welvolio.lockerboxlib.utils.LogUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;
import com.welvolio.lockerboxlib.utils.ZipFileUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class AnimationUtils {
    private static String TAG = "AnimationUtils";

    /**
     * True only after at least one download has been unpacked successfully; the flag is never
     * cleared here.
     */
    public static boolean hasWeatherAnimation(Context context){
        return PreferencesUtils.getBoolean(Constants.TAG_WEATHER_ANIMATION_UPDATED , false , context);
    }

    /**
     * Static, unsynchronized guard shared by all callers; while true, requestWeatherAnimation
     * ignores new calls.
     */
    private static boolean requesting  = false;
    public static void requestWeatherAnimation(Context context , String strUri){
        if (requesting == false) {
            requesting = true;
            Timer timer = new Timer();
            // Delay 0 runs the task immediately on this Timer's own background thread rather than
            // the caller's.
            timer.schedule(new RequestAnimationTask(context, strUri), 0);
        }
    }

    /**
     * Built from the app's private files directory, so it needs no storage permission and is
     * removed with the app's data.
     */
    public static String getAnimationPath(Context context){
        LogUtils.v(TAG , "weather animation path = " + context.getFilesDir() + "/PluginWeather/Animation/");
        return context.getFilesDir() + "/PluginWeather/Animation/";
    }
    private static class RequestAnimationTask extends TimerTask {
        private Context context = null;
        private String downloadTmpPath = "";
        private String strUri = "";
        public RequestAnimationTask(Context context, String uri) {
            this.context = context;
            this.strUri = uri;
            // Every request uses the same file name in the cache directory, so each download
            // overwrites the previous one.
            this.downloadTmpPath = context.getCacheDir() + "/" + "PluginWeather.zip";
        }

        @Override
        public void run() {
            LogUtils.v(TAG , "try to request animation file from :: " + strUri);
            FileDownloader.getImpl().create(strUri).setPath(downloadTmpPath).setListener(new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // The guard is cleared as soon as the download is queued, so a later call may
                    // start another download before this one finishes.
                    requesting = false;
                    LogUtils.v(TAG, "animation download pending :: " + soFarBytes + " / " + totalBytes);
                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    LogUtils.v(TAG, "animation download progress :: " + soFarBytes + " / " + totalBytes);
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    // The preference flag is set only after unzip returns, and the zip is deleted
                    // only then, so a failed unzip leaves both the old flag state and the
                    // downloaded file in place.
                    try {
                        LogUtils.v(TAG, "downloadTmpPath  = " + downloadTmpPath);
                        File animationFile = new File(downloadTmpPath);
                        ZipFileUtils.upZipFile(animationFile, AnimationUtils.getAnimationPath(context));
                        PreferencesUtils.putBoolean(Constants.TAG_WEATHER_ANIMATION_UPDATED, true, context);
                        animationFile.delete();
                        EventBus.getDefault().post(Constants.MSG_WEATHER_ANIMATION_UPDATED);
                        requesting = false;
                    }catch (Exception e) {
                        e.printStackTrace();
                        requesting = false;
                    }
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    LogUtils.v(TAG, "animation download paused :: " + soFarBytes + " / " + totalBytes);
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    e.printStackTrace();
                    // Clearing the guard on failure lets the next service command or caller retry
                    // the download.
                    requesting = false;
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                    LogUtils.v(TAG, "animation download warn :: " + task.toString());
                }
            }).start();
        }
    }
}
