/*
 * Drives the app as a phone would and writes numbered PNGs of each screen it reaches. start()
 * registers the calendar provider, opens the launcher activity, follows the activities it starts,
 * presses through the activation dialogs if they show, sends screen-off and draws the window the
 * app adds. Between steps runServices() starts every service the app requested, reusing one
 * controller per service class, and idle() advances only the main looper's clock. save() draws a
 * view twice, half a second of looper time apart, before writing it.
 */
package com.brinedor.lock.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import calendarprovider.CalendarEventsProvider;
import stubserver.StubServer;

/**
 * The start: runs the app under Robolectric as the phone would and saves a screenshot of each
 * screen it reaches in target/start/. Robolectric makes the Application from the manifest; this
 * class plays the phone's part only: it opens the launcher activity, lets the clock run, starts the
 * activities and services the app asks for, turns the screen off, and draws the windows. Where the
 * app asks the user (the activation dialogs at first start), it presses what the user presses to
 * turn the lock screen on. No checks.
 *
 * Run: mvn -B test -Dtest=AppStart (as root, for the stand-in server's ports 80 and 443).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    /**
     * Screenshots go here.
     */
    private final File out = new File("target/start");
    /**
     * Service controllers by class name, so each service is created once and later starts reuse
     * it.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    /**
     * Counter that prefixes file names so they sort in the order taken.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        StubServer.start();
        // Registered before the app's activities run, so their calendar queries resolve.
        Robolectric.setupContentProvider(CalendarEventsProvider.class, "com.android.calendar");
        app = RuntimeEnvironment.getApplication();
        // A phone has a screen brightness setting; Robolectric starts without one.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        out.mkdirs();
        // Services the Application asked for while it was being created run before the launcher
        // opens.
        runServices();

        // The launcher activity comes from the manifest's launch intent and is loaded by name; a
        // class that is not an Activity fails asSubclass with ClassCastException.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcherType = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(launcherType, launcher).setup();
        idle(300);
        save("splash", splash.get());

        // Two seconds of looper time for the launcher's posted work, then every activity it
        // started is opened in turn.
        idle(2000);
        Activity main = runActivities(splash.get());
        save("main", main);
        Dialog activate = ShadowDialog.getLatestDialog();
        // getLatestDialog can return null or a dialog already closed; activation is then skipped.
        if (activate != null && activate.isShowing()) {
            save("main-activate-dialog", activate.getWindow().getDecorView());
            press(activate, "btn_do_activate_locker");
            Dialog success = ShadowDialog.getLatestDialog();
            save("main-activate-success", success.getWindow().getDecorView());
            press(success, "btn_confirm");
        }
        // Pressing the buttons may have asked for services, so they run before the next
        // screenshot.
        runServices();
        save("main-active", main);

        // After the screen-off broadcast, the looper and any services it started run, so the app
        // can add its own window.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(500);
        runServices();
        idle(500);
        WindowManager windowManager = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        for (View window : windows) {
            // The lock screen is the view the app adds itself; activity and dialog windows are decor views.
            if (!window.getClass().getName().contains("DecorView")) {
                save("lock-screen", window);
            }
        }
    }

    /** The phone starts each activity the app asked for; returns the last one. */
    private Activity runActivities(Activity from) throws ClassNotFoundException {
        Activity last = from;
        Intent next;
        // Only the last activity's started intents are followed; each call removes one intent.
        while ((next = shadowOf(last).getNextStartedActivity()) != null) {
            // An intent without a component is printed and skipped, and the loop reads the next
            // intent from the same activity.
            if (next.getComponent() == null) {
                System.out.println("start: a system screen, not shown here: " + next);
                continue;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            last = Robolectric.buildActivity(type, next).setup().get();
            idle(300);
        }
        return last;
    }

    /** The phone runs each service start the app asked for, creating the service the first time. */
    @SuppressWarnings("unchecked")
    private void runServices() throws Exception {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = next.getComponent();
            if (component == null) {
                continue;
            }
            ServiceController<? extends Service> service = services.get(component.getClassName());
            if (service == null) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                // create() runs onCreate once; the controller is then kept for later starts.
                service = Robolectric.buildService(type, next).create();
                services.put(component.getClassName(), service);
            }
            // The start id passed is the number of services created so far, not a count of starts
            // for this service.
            service.withIntent(next).startCommand(0, services.size());
            idle(100);
        }
    }

    private void press(Dialog dialog, String idName) {
        // Ids are looked up by name; an unknown name gives 0, findViewById then returns null and
        // the click throws.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        dialog.findViewById(id).performClick();
        idle(300);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    private void save(String name, Activity activity) throws IOException {
        save(name, activity.getWindow().getDecorView());
    }

    /** Draws the window, lets Fresco's fade-in run, draws it again and writes the PNG. */
    private void save(String name, View view) throws IOException {
        // A view never laid out has width 0 and takes the display's size; it is then measured and
        // laid out exactly at that size.
        int width = view.getWidth() > 0 ? view.getWidth() : app.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : app.getResources().getDisplayMetrics().heightPixels;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The first draw is discarded after half a second; the bitmap is cleared so the second
        // draw is not laid over it.
        view.draw(new Canvas(bitmap));
        idle(500);
        bitmap.eraseColor(Color.TRANSPARENT);
        view.draw(new Canvas(bitmap));
        // For example, the third shot, named main, is written as 03-main.png.
        File file = new File(out, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("start: " + file);
    }
}
