package com.brinedor.fbselfadslib.selfads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * When the ads show, and how a click reaches the store.
 */
public class SelfAdUtils {

    private static final String MARKET_DETAILS = "market://details?id=";

    private SelfAdUtils() {
    }

    /** The self ads follow the ads switch. */
    public static boolean isAdsEnabled(Context context) {
        return AdSwitchUtils.isAdEnabled(context);
    }

    /** The network's native ads are asked for when ads are on and one can be loaded now. */
    public static boolean isFbNativeAdsEnabled(Context context) {
        return AdSwitchUtils.isAdEnabled(context) && AdSwitchUtils.canLoadAd(context);
    }

    /** True when a store app opens market:// links on this phone. */
    public static boolean isMarketAvailable(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS + context.getPackageName()));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void openMarketUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start from a non-Activity context. startActivity throws
        // ActivityNotFoundException when no app handles the URI, which isMarketAvailable can check
        // beforehand.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMarketByPackage(String packageName, Context context) {
        openMarketUrl(context, MARKET_DETAILS + packageName);
    }
}
