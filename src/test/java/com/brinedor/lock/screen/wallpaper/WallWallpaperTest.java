/*
 * Drives the main screen's wallpapers tab and the wallpaper screen under Robolectric, with
 * StubServer answering the network calls. setUp starts the server, marks external storage mounted,
 * turns the locker on and nulls DataManager's static cache, database and context; tearDown closes
 * the main activity and nulls EventBus's default instance. Tests reach each category grid through
 * the pager adapter's viewsByTag map by reflection. They wait for work done on network threads
 * with waitUntil, which advances the main looper and sleeps in turn. download and choose walk the
 * screen's download and set flows, which the later tests build on.
 */
package com.brinedor.lock.screen.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.ActivityMain;
import com.brinedor.lock.screen.activitys.ActivityWallPaperSetChoose;
import com.brinedor.lock.screen.activitys.ActivityWallpaperItem;
import com.brinedor.lock.screen.activitys.views.WallPaperChildViewPager;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.locker.WallpaperBlur;
import com.brinedor.lock.screen.theme.activity.AlbumsComposeActivity;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.wallpaper.dao.ImageModel;
import com.brinedor.lock.screen.wallpaper.data.DataManager;
import com.brinedor.lock.screen.wallpaper.model.CategoryDetailResponse;
import com.brinedor.lock.screen.wallpaper.model.Wallpaper;
import com.brinedor.lock.screen.wallpaper.utils.FileUtils;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The wallpapers tab and the wallpaper screen, from the main screen, against the stand-in
 * server's wallpaper catalogue (categories 1: 5 images, 2: 32 images, 3: 3 images).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class WallWallpaperTest {

    private Application app;
    /**
     * Set by openWallpaperTab; tearDown closes it only when a test opened it.
     */
    private ActivityController<ActivityMain> main;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, true, app);
        // Nulls the statics DataManager holds, which an earlier test may have filled.
        clearStatics(DataManager.class, "httpCache", "database", "appContext");
    }

    @After
    public void tearDown() throws Exception {
        if (main != null) {
            main.pause().stop().destroy();
        }
        // Drops the default EventBus, so subscribers registered by this test's activities are not
        // seen by the next test.
        clearStatics(EventBus.class, "defaultInstance");
    }

    @Test
    public void eachTabLoadsItsCategoryOnceAndTheGridPagesToTheLastPage() throws Exception {
        ViewPager pager = openWallpaperTab();
        GridView featured = grid(pager, 1);
        // Category 1 holds 5 images, all on its first page.
        waitUntil(() -> count(featured) == 5);
        // Lets a second pass of time run to show that no second load adds rows.
        idle(1000);
        assertEquals("the first page of category 1 is bound once", 5, count(featured));
        ImageView thumbnail = featured.getChildAt(0).findViewById(R.id.imageView);
        // Faded in over the placeholder, or at once when Glide's memory cache has it.
        waitUntil(() -> thumbnail.getDrawable() instanceof TransitionDrawable
                || thumbnail.getDrawable() instanceof GlideBitmapDrawable);

        TabLayout tabs = main.get().findViewById(R.id.view_pager_tab);
        assertEquals(3, tabs.getTabCount());
        // Category 3's grid exists but stays empty until its tab is picked; tabs count from 0, so
        // getTabAt(2) is category 3.
        GridView plain = grid(pager, 3);
        assertEquals("a category loads when its tab is selected", 0, count(plain));
        tabs.getTabAt(2).select();
        waitUntil(() -> count(plain) == 3);

        tabs.getTabAt(1).select();
        GridView shapes = grid(pager, 2);
        // Category 2 has 32 images, and its first page stops at 30.
        waitUntil(() -> count(shapes) == 30);
        // Scrolling to the last row asks for the next page, which adds the remaining 2.
        shapes.setSelection(29);
        waitUntil(() -> count(shapes) == 32);
        // Distinct ids show that the second page continues the list rather than repeating the
        // first.
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < 32; i++) {
            ids.add(wallpaperAt(shapes, i).getId());
        }
        assertEquals("the second page goes on after the first", 32, ids.size());

        // The second page held 2 entries, fewer than 30, so reaching its end asks for nothing
        // more.
        shapes.setSelection(31);
        idle(1000);
        assertEquals("a page of fewer than 30 is the last", 32, count(shapes));
    }

    @Test
    public void aDownloadIsSavedRecordedAndOpensAsDownloadedLater() throws Exception {
        Intent open = openFirstFeatured();
        Wallpaper wallpaper = open.getParcelableExtra("current_choose_wallpaper");
        ActivityWallpaperItem item = download(open);

        // The file is named from the wallpaper's name, an underscore and its id, in the save
        // directory.
        File saved = new File(FileUtils.getSaveDir(), wallpaper.getName() + "_" + wallpaper.getId() + ".jpg");
        assertTrue(saved.isFile());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(2, in.read(head));
        }
        // FF D8 is the start-of-image marker that begins every JPEG file.
        assertEquals("saved as JPEG", (byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        assertEquals(View.VISIBLE, item.findViewById(R.id.button_diy_theme).getVisibility());
        View panel = item.findViewById(R.id.rl_action);
        idle(500);
        // Once the image loads, the action panel slides down by its own height, off the image.
        assertEquals("the image shows full screen once loaded", panel.getHeight(), panel.getTranslationY(), 1);
        View image = item.findViewById(R.id.imageView);
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap.
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        idle(1000);
        assertEquals("a tap brings the panel back", 0, panel.getTranslationY(), 1);

        // The record is keyed by the wallpaper's id and holds the saved path and the file size.
        ImageModel record = DataManager.getDatabase(app).newSession().getImageModelDao().load(wallpaper.getId());
        assertTrue(record.isDownloaded());
        assertEquals(saved.getAbsolutePath(), record.getPath());
        assertTrue(record.getFileSize() > 0);
        boolean scanned = false;
        // Searches every broadcast for a scan request whose data path is the saved file.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && saved.getAbsolutePath().equals(broadcast.getData().getPath());
        }
        assertTrue("the media scanner hears of the file", scanned);

        // A fresh screen for the same wallpaper starts in the downloaded state, with the set
        // label, the DIY button shown and the download guide hidden.
        ActivityWallpaperItem again = Robolectric.buildActivity(ActivityWallpaperItem.class, open).setup().get();
        assertEquals(app.getString(R.string.download_button_setwallpaper), label(again));
        assertEquals(View.VISIBLE, again.findViewById(R.id.button_diy_theme).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.rl_guide_download).getVisibility());

        // Once the saved file is gone, the screen offers the download again and saves it anew.
        assertTrue(saved.delete());
        download(open);
        // download already waited for the set label; this also waits for the file itself to be
        // written.
        waitUntil(saved::isFile);
    }

    @Test
    public void setForTheLockScreen() throws Exception {
        Intent open = openFirstFeatured();
        ActivityWallpaperItem item = download(open);
        String saved = DataManager.getDatabase(app).newSession().getImageModelDao()
                .load(((Wallpaper) open.getParcelableExtra("current_choose_wallpaper")).getId()).getPath();
        // The locker is turned off first, so the check below shows that choosing the wallpaper
        // turns it back on.
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, false, app);
        // Initialised here so its wallpaper Uri can be read after the choice.
        WallpaperBlur.getInstance().init(app);

        // After the just_theme row is picked, the saved path must appear in two preferences and in
        // WallpaperBlur's Uri.
        choose(item, R.id.just_theme);
        assertEquals(saved, PreferencesUtils.getString(Constants.ComposedWallPaperPath, "", app));
        assertEquals(saved, PreferencesUtils.getString("user_choose_wallpaper", "", app));
        assertTrue(PreferencesUtils.getBoolean(Constants.ComposedWallPaper, false, app));
        assertTrue("the locker is activated", PreferencesUtils.getBoolean(Constants.ACTIVE_LOCKER, false, app));
        assertEquals("file://" + saved, WallpaperBlur.getInstance().getWallpaperUri().toString());
        // Waits until the latest dialog shows its check mark.
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil(() -> dialog.findViewById(R.id.check_mark).getVisibility() == View.VISIBLE);

    }

    @Test
    public void diyPostsTheWallpaperAndTheLockerServiceOpensTheComposer() throws Exception {
        // Creates the locker service so it exists before the DIY button posts the wallpaper.
        Robolectric.buildService(LockerService.class).create();
        Intent open = openFirstFeatured();
        ActivityWallpaperItem item = download(open);
        item.findViewById(R.id.button_diy_theme).performClick();
        Intent[] started = new Intent[1];
        // Takes started activities one by one, skipping any others, until the composer appears.
        waitUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(AlbumsComposeActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Wallpaper wallpaper = open.getParcelableExtra("current_choose_wallpaper");
        assertEquals("file://" + new File(FileUtils.getSaveDir(), wallpaper.getName() + "_" + wallpaper.getId() + ".jpg"),
                started[0].getStringArrayListExtra("SelectedImageUriStrings").get(0));
        assertEquals(122, started[0].getIntExtra("SelectedThemeInfoId", 0));
    }

    @Test
    public void aDownloadThatFailsIsRetriedThenShowsTheErrorView() throws Exception {
        Intent open = openFirstFeatured();
        Wallpaper wallpaper = open.getParcelableExtra("current_choose_wallpaper");
        // Points the wallpaper at an image the server lacks, so every attempt fails.
        wallpaper.setUrl("http://cdn.wallpapers.example/wallpaper/image/1/missing.png");
        open.putExtra("current_choose_wallpaper", wallpaper);
        ActivityWallpaperItem item = Robolectric.buildActivity(ActivityWallpaperItem.class, open).setup().get();
        assertEquals(View.VISIBLE, item.findViewById(R.id.rl_guide_download).getVisibility());
        item.findViewById(R.id.progressview).performClick();
        waitUntil(() -> item.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals("Download failed, tap Download to retry", ((TextView) item.findViewById(R.id.error_view)).getText().toString());
        // After the failure the button offers the download again, and no record is written.
        assertEquals(app.getString(R.string.download_button_default), label(item));
        assertNull("nothing is recorded", DataManager.getDatabase(app).newSession().getImageModelDao().load(wallpaper.getId()));
    }

    @Test
    public void viewsMadeInCodeTakeATouchAndAPageWithoutMeta() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Built in code rather than inflated, so no layout attributes apply.
        WallPaperChildViewPager pager = new WallPaperChildViewPager(activity);
        activity.setContentView(pager);
        boolean[] tapped = {false};
        pager.setOnSingleTouchListener(() -> tapped[0] = true);
        // A down and an up at the same point 50 ms apart count as a single touch.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue("a tap is heard", tapped[0]);

        // Category 2 with a null third argument; a page whose data is empty binds a grid of 0
        // items.
        WallPaperSpecCategoryView category = new WallPaperSpecCategoryView(activity, 2, null);
        CategoryDetailResponse page = new CategoryDetailResponse();
        page.setData(new ArrayList<Wallpaper>());
        category.onResponse(null, page);
        assertEquals(0, count(category.findViewById(R.id.gridView)));
    }

    // --- the phone's part ---

    private ViewPager openWallpaperTab() {
        // setup carries the activity through create, start and resume.
        main = Robolectric.buildActivity(ActivityMain.class).setup();
        // Clicks the wallpaper entry, then gives the switch 300 ms of looper time.
        main.get().findViewById(R.id.wallpaper_item).performClick();
        idle(300);
        return main.get().findViewById(R.id.viewPager);
    }

    private Intent openFirstFeatured() throws Exception {
        GridView featured = grid(openWallpaperTab(), 1);
        waitUntil(() -> count(featured) == 5);
        // Tapping the first thumbnail starts the wallpaper screen, and its intent carries the
        // chosen Wallpaper.
        featured.performItemClick(featured.getChildAt(0), 0, 0);
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ActivityWallpaperItem.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /** Opens the wallpaper screen and taps Download until the button offers to set it. */
    private ActivityWallpaperItem download(Intent open) throws Exception {
        ActivityWallpaperItem item = Robolectric.buildActivity(ActivityWallpaperItem.class, open).setup().get();
        // A new screen must start with the default label, or the wallpaper was already saved
        // before this download.
        assertEquals(app.getString(R.string.download_button_default), label(item));
        item.findViewById(R.id.progressview).performClick();
        waitUntil(() -> app.getString(R.string.download_button_setwallpaper).equals(label(item)));
        return item;
    }

    /** Taps the set button, picks a row of the chooser and hands its result back. */
    private void choose(ActivityWallpaperItem item, int row) throws Exception {
        item.findViewById(R.id.progressview).performClick();
        // The set button starts the chooser for a result with request code 1001; the test builds
        // that chooser itself and hands its result back to the screen.
        ShadowActivity.IntentForResult request = shadowOf(item).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        Activity chooser = Robolectric.buildActivity(ActivityWallPaperSetChoose.class, request.intent).setup().get();
        chooser.findViewById(row).performClick();
        shadowOf(item).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle(300);
    }

    private GridView grid(ViewPager pager, int category) throws Exception {
        // viewsByTag maps a category number to its page view, e.g. 2 gives the page of the
        // 32-image category.
        Map<?, ?> byTag = (Map<?, ?>) field(pager.getAdapter(), "viewsByTag");
        return ((View) byTag.get(category)).findViewById(R.id.gridView);
    }

    private static int count(GridView grid) {
        // The grid's adapter wraps the real one, so the count comes from the wrapped adapter; a
        // grid with no adapter yet counts as 0.
        return grid.getAdapter() == null ? 0 : ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter().getCount();
    }

    private Wallpaper wallpaperAt(GridView grid, int position) {
        // Clicks with no view and reads the Wallpaper from the intent that click starts, taking
        // that intent off the started queue.
        grid.performItemClick(null, position, 0);
        return shadowOf(main.get()).getNextStartedActivity().getParcelableExtra("current_choose_wallpaper");
    }

    private static String label(Activity item) {
        // The label is read from the ProgressView's display text.
        return ((ProgressView) item.findViewById(R.id.progressview)).getDisplayText();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock, running everything that falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets the main looper and the network threads run until the condition holds (10 s at most). */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each round advances the looper 50 ms and sleeps 20 ms of real time so network threads
        // can post, so 500 rounds give the looper 25 s and the threads at least 10 s of sleep.
        for (int i = 0; i < 500; i++) {
            if (condition.call()) {
                return;
            }
            idle(50);
            Thread.sleep(20);
        }
        // One last check after the rounds, so a timeout fails with the message instead of
        // returning quietly.
        assertTrue("condition not reached", condition.call());
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not at its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void clearStatics(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // Passing a null target sets the static field.
            field.set(null, null);
        }
    }
}
