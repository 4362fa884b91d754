/*
 * Stand-in for the Facebook Audience Network ads SDK (not to be used here): the error a load
 * reports. Ads never fill, so every load ends in one.
 */
package com.facebook.ads;

public final class AdError {

    static final int NO_FILL = 1;
    static final String NO_FILL_MESSAGE = "No fill: ads are not served in this build";

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code. */
    public int a() {
        return code;
    }

    /** The error message. */
    public String b() {
        return message;
    }
}
