/*
 * Replaces SoLoader.init so that neither argument is read. Every call only switches SoLoader into
 * test mode.
 */
package com.brinedor.lock.screen.shadows;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: a JVM has no native libraries to load, so Fresco's loader runs in test mode. */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
