/*
 * Builds fake installed apps on Robolectric's shadow package manager and moves the main looper's
 * clock, so app-lock and notification tests can find apps through a launcher query and let work
 * posted by a tap run. install registers both the package, with its label and an icon, and a
 * launcher ResolveInfo pointing back at it. click relies on idle to run what the tap posts.
 */
package com.brinedor.lock.screen.applock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

/** Test help shared by the app-lock and notification tests: installed apps, the clock, taps. */
final class ApplockTestKit {

    private ApplockTestKit() {
    }

    /** Installs an app with a launcher activity on the host's package manager. */
    static void install(Context app, String pkg, CharSequence label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // One ApplicationInfo is shared by the package entry and the resolve entry, so a label
        // read through either path gives the same text.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Without an icon the package would have none to load; any solid-colour drawable will do.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xFF3366CC));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        // Each package gets its own launcher activity name, derived from the package.
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = info.applicationInfo;
        ri.nonLocalizedLabel = label;
        // Keyed on an ACTION_MAIN plus CATEGORY_LAUNCHER intent, so a query for launcher
        // activities lists this package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task due in that span,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a view; the looper then runs, as ButterKnife's click listeners take the next click only after it. */
    static void click(View view) {
        view.performClick();
        idle(100);
    }
}
