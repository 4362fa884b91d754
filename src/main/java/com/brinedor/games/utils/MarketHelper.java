/*
 * Opens a store link with an ACTION_VIEW intent. Only when no app takes a market link does it
 * retry the same query on the store's web address.
 */
package com.brinedor.games.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a store link (market://details?id=...) in the store app, or its web page where no store app
 * is installed.
 */
public class MarketHelper {

    private static final String MARKET = "market://details?";
    private static final String WEB = "https://play.google.com/store/apps/details?";

    private MarketHelper() {
    }

    public static void openToMarket(Context context, String url) {
        try {
            view(context, url);
        } catch (ActivityNotFoundException e) {
            // Only market links have a web form; any other link that finds no app is dropped
            // silently.
            if (url.startsWith(MARKET)) {
                view(context, WEB + url.substring(MARKET.length()));
            }
        }
    }

    private static void view(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Lets this start from a context that is not an activity, which Android otherwise refuses.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
