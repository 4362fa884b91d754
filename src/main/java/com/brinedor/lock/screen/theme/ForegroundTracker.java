/*
 * Keeps one count for the whole process, raised when an activity starts and lowered when it stops,
 * guarded by the class lock.
 */
package com.brinedor.lock.screen.theme;

/**
 * Counts the theme screens that are started, so the app knows whether one is in the foreground.
 */
public class ForegroundTracker {

    private static int startedActivities;

    public static synchronized void activityStarted() {
        startedActivities++;
    }

    public static synchronized void activityStopped() {
        // The count never goes below zero, so a stop without a matching start is absorbed.
        if (startedActivities > 0) {
            startedActivities--;
        }
    }
}
