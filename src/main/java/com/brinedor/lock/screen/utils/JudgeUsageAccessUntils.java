/*
 * Answers two questions about usage access on API 22 and above: whether some activity handles the
 * usage access settings intent, and whether this app can read usage statistics. The two checks are
 * independent of each other, and each catches its own exceptions so that callers always get a
 * plain boolean.
 */
package com.brinedor.lock.screen.utils;

import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

public class JudgeUsageAccessUntils {
     /**
     * Checks whether the system offers a usage access settings screen (API 22 and above only).
     */
     @SuppressLint("NewApi")
    public static boolean hasModule(Context context) {
         boolean isHas = false;

         // On older releases the query is skipped and the result stays false; an exception from
         // the package manager also leaves it false.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
             try {
                 List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                         PackageManager.MATCH_DEFAULT_ONLY);
                 if (list.size() > 0) {
                     isHas = true;
                 } else {
                     isHas = false;
                 }
             } catch (Exception e) {
            	 
             }
         }
         return isHas;
     }

     /**
     * check Usage access permission; always true below API 22
     **/
     @SuppressLint("NewApi")
    public static boolean usageStatsEnable(Context context) {
         boolean granted = true;
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
             try {
                 long now = System.currentTimeMillis();
                 UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
                 // Asks for all buckets from time 0 up to now; a null or empty list is taken as
                 // access not granted.
                 List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, now);

                 if (usageStatsList == null || usageStatsList.isEmpty()){
                     granted = false;
                 }

             } catch (Exception e) {
                 e.printStackTrace();
                 // A failing query, such as a null service from getSystemService, also counts as
                 // not granted. Only API levels below 22 keep the initial true.
                 granted = false;
             }
         }
         return granted;
     }
 }
