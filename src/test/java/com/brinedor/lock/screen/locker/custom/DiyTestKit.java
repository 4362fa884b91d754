/*
 * Drives a Robolectric phone for DIY password tests. photos() fills ThemeMediaStore with generated
 * PNG files. startLocker(), deliverStarts(), lockScreen() and stopLocker() share the static locker
 * controller, so startLocker() must run first. lockScreen() broadcasts screen-off, forwards the
 * resulting LockerService start intents and finds the LockerContainer window. The other helpers
 * build clicks and touch sequences for keypads, pattern pads and photos, read back pixels or image
 * matrices, and advance the main looper so posted work runs.
 */
package com.brinedor.lock.screen.locker.custom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.locker.views.LockerContainer;
import com.brinedor.lock.screen.theme.ThemeMediaStore;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test help for the DIY password: the phone's media store with photos, the clock, taps and drags. */
public final class DiyTestKit {
    /**
     * The same strings as the password test's PHONE and APP: the value given to a view or screen
     * to pick the phone-lock or the app-lock password.
     */
    static final String PHONE = "password_for_phone_lock";
    static final String APP = "password_for_app_lock";

    /** Every password event posted while a test runs. */
    public static class Events {
        /**
         * Filled in posting order while this object is registered on an EventBus; tests clear it
         * between steps so later assertions see only new events.
         */
        public final List<PasswordUpdateEvent> got = new ArrayList<>();

        @Subscribe
        public void on(PasswordUpdateEvent e) {
            got.add(e);
        }

        public String messages() {
            StringBuilder b = new StringBuilder();
            // Each event becomes target:message and the entries are joined by spaces; two events
            // give "phone:ACTION_UNLOCK app:MSG_PWD_CANCEL". trim drops the trailing space, and no
            // events give an empty string.
            for (PasswordUpdateEvent e : got) b.append(e.isForAppLock() ? "app:" : "phone:").append(e.getMessage()).append(' ');
            return b.toString().trim();
        }
    }

    /** Puts photos of the given colours (300x200) in the media store, newest last; the user lets the app read them. */
    static void photos(int... colors) throws IOException {
        // The read permission is granted before any photo is listed, as a user's consent would be.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Cleared because PHOTOS is static and would otherwise keep the previous test's files.
        ThemeMediaStore.PHOTOS.clear();
        // Registers ThemeMediaStore under the authority "media", so content queries against that
        // authority reach it.
        Robolectric.setupContentProvider(ThemeMediaStore.class, "media");
        for (int color : colors) {
            // Each photo is its own temp file, and list order follows the colour arguments, so the
            // last colour is the newest.
            File file = File.createTempFile("photo", ".png");
            write(color, new FileOutputStream(file));
            ThemeMediaStore.PHOTOS.add(file);
        }
    }

    static void write(int color, OutputStream out) throws IOException {
        // ARGB_8888 at 300x200; PNG is lossless, so decoding gives back the exact colour.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closes the stream it was given, so callers pass a fresh stream and must not reuse it.
        out.close();
    }

    /**
     * Null until startLocker runs; deliverStarts and stopLocker dereference it, so they need
     * startLocker first.
     */
    static ServiceController<LockerService> locker;

    /** The app's locker service runs (it readies the wallpaper blur), as on a phone. */
    static void startLocker() {
        locker = Robolectric.buildService(LockerService.class).create();
    }

    static void stopLocker() {
        // The lock view is removed through the service's static helper before the service is
        // destroyed.
        LockerService.removeLockerView(RuntimeEnvironment.getApplication());
        locker.destroy();
    }

    /** Screen off with the locker on: the service shows the lock screen; returns it. */
    static LockerContainer lockScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The active-locker flag and a brightness value are written before the screen-off
        // broadcast, so they are in place when receivers run.
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, true, app);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        deliverStarts();
        // Null if no LockerContainer window was added.
        return shownLockScreen();
    }

    /** The phone hands the locker service the start intents sent to it. */
    static void deliverStarts() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // 50 rounds of 10 ms looper time plus 20 ms real sleep give background threads about a
        // second to request starts. Each drained intent for LockerService goes to the shared
        // controller as startCommand(flags 0, startId 1); intents for other services are taken off
        // the queue and dropped.
        for (int i = 0; i < 50; i++) {
            idle(10);
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (LockerService.class.getName().equals(next.getComponent().getClassName())) {
                    locker.withIntent(next).startCommand(0, 1);
                }
            }
            Thread.sleep(20);
        }
        // A final 300 ms lets work posted by those start commands finish.
        idle(300);
    }

    static LockerContainer shownLockScreen() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Returns the first LockerContainer among the views added to the window manager.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof LockerContainer) return (LockerContainer) view;
        }
        return null;
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs whatever falls due; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets background work run until check holds (at most 10 s). */
    static void await(java.util.function.BooleanSupplier check) throws InterruptedException {
        // Up to 500 rounds of 20 ms real sleep plus 20 ms looper time, about 10 s. It returns
        // quietly if check never holds, so the caller must assert afterwards.
        for (int i = 0; i < 500 && !check.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
    }

    /** Taps keys of a number keypad (3 columns, 4 rows, 0 in the middle of the last). */
    static void tapKeys(LockNumberButtonView keypad, String digits) {
        for (char c : digits.toCharArray()) {
            // Digits map to key indices: '1'-'9' give 0-8 and '0' gives 9. The row is index / 3
            // and the column is index % 3, except index 9, which is column 1. For example, '6'
            // gives 5, so row 1, column 2; '0' gives row 3, column 1.
            int index = c == '0' ? 9 : c - '1';
            int row = index / 3, column = index < 9 ? index % 3 : 1;
            ViewGroup cell = (ViewGroup) ((ViewGroup) keypad.getChildAt(row)).getChildAt(column);
            // The keypad's children are its rows in order, and the clickable key is each cell's
            // first child.
            cell.getChildAt(0).performClick();
        }
        idle(500);
    }

    static int[] center(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Screen coordinates of the centre, using integer halves of width and height.
        return new int[]{at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    /** A finger given to target, from its centre to the screen point (x, y). */
    static void drag(View target, int x, int y) {
        int[] from = center(target);
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t. The move at the centre sets the start point, the next
        // move reaches (x, y) 50 ms later, and the lift follows at 100 ms.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, from[0], from[1], 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The colour at the middle of the view as it draws. */
    public static int shownColor(View view) {
        // The view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // Reads the pixel at the integer centre, for example (150, 100) for a 300x200 view.
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Whether a finger moved across the photo (left, then right) pans it: the matrix it is drawn with changes. */
    static boolean pans(View photo) {
        float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
        // Swipes 40 px left, then 40 px right, from the centre; the right swipe runs only when the
        // left one left the matrix unchanged.
        for (int dx : new int[] {-40, 40}) {
            // Copied so the before value stays fixed even if the view changes the object that
            // getImageMatrix returns.
            Matrix before = new Matrix(((ImageView) photo).getImageMatrix());
            long t = SystemClock.uptimeMillis();
            photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
            photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
            if (!before.equals(((ImageView) photo).getImageMatrix())) {
                return true;
            }
        }
        return false;
    }

    /** Draws through dots given as indices 0-8 (row * 3 + column) on a pattern pad. */
    static void drawPattern(LockPatternView pad, String dots) {
        long t = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        float x = 0, y = 0;
        for (char c : dots.toCharArray()) {
            int i = c - '0';
            // Dot i sits at column i % 3 and row i / 3, at the centre of its third: x = width * (2
            // * column + 1) / 6. For example, dot 5 is column 2, row 1, so x = 5/6 of the width
            // and y = 1/2 of the height.
            x = pad.getWidth() * (i % 3 * 2 + 1) / 6f;
            y = pad.getHeight() * (i / 3 * 2 + 1) / 6f;
            // The first event is DOWN and later ones are MOVE; t += 10 is evaluated for the event
            // time, so each event comes 10 ms after the last.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, action, x, y, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        // The lift is at the last dot; with no dots it is at (0, 0).
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }
}
