/*
 * Static helpers for Robolectric tests of the start screens. They advance the paused main looper,
 * read back the activities an activity started in call order, pull a target class name out of an
 * intent, and reopen ButterKnife's shared click gate. started() idles before reading so that
 * starts posted from click handlers are already queued.
 */
package com.brinedor.lock.screen.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Test help for the start area: the clock, the activities an activity started, clicks. */
final class StartTestKit {

    private StartTestKit() {
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** The activities started since the last call, oldest first (Robolectric hands out the newest first). */
    static List<Intent> started(Activity activity) {
        idle(10);
        List<Intent> intents = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            intents.add(next);
        }
        Collections.reverse(intents);
        return intents;
    }

    static String component(Intent intent) {
        // Returns null both for a null intent and for an implicit intent with no component, so a
        // test can compare the result directly against a class name.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /**
     * ButterKnife lets one click through per frame and opens again from a posted runnable; a test
     * that ends before it runs would leave the next test's clicks shut, so each test opens it.
     */
    static void openClicks() throws Exception {
        // The field is static, so the null receiver below sets it once for every debouncing
        // listener in the process.
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }
}
