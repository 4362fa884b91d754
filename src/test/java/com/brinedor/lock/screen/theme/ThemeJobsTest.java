/*
 * Robolectric tests, using native graphics, that follow a theme from the themes tab's online list
 * through download and install to the photo picker and the composer that saves the lock-screen
 * wallpaper. The themes tab runs in a bare FragmentActivity. Real background threads do part of
 * the work, so waitFor polls a check, sleeping real time and moving the main looper's clock, for
 * up to 20 s. setUp resets the ThemeManager and ThemeFileCache singletons, grants permissions and
 * turns the network on, and tests toggle it with network(). Gallery photos come from
 * ThemeMediaStore.PHOTOS, and broadcasts are checked against the shadow application's record of
 * sent intents.
 */
package com.brinedor.lock.screen.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.fragments.ThemeFragment;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.locker.WallpaperBlur;
import com.brinedor.lock.screen.locker.custom.DiyTestKit;
import com.brinedor.lock.screen.locker.custom.PasswordDetailActivity;
import com.brinedor.lock.screen.photoselector.simplecamera.CameraActivity;
import com.brinedor.lock.screen.locker.model.LayerInfo;
import com.brinedor.lock.screen.locker.model.ThemeInfo;
import com.brinedor.lock.screen.theme.activity.AlbumsComposeActivity;
import com.brinedor.lock.screen.theme.activity.AlbumsPhotoSelectorActivity;
import com.brinedor.lock.screen.theme.activity.ThemeDetailsActivity;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.file.FileCache;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The theme jobs from the themes tab, against the theme host of the stand-in server: the list, the
 * offline tab, a download, the photo picker and the composed wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemeJobsTest {

    private Application app;

    /**
     * Set only by runLockerService. tearDown destroys it when it is set.
     */
    private ServiceController<LockerService> locker;

    @Before
    public void setUp() throws Exception {
        // Robolectric's native graphics look the NIO buffer classes up once, on first use. Done here on the main
        // thread, so that the app's background image work never does it (the JVM aborted when a worker thread did).
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        forgetThemes();
        // Granting these up front makes the app's runtime permission checks pass without any
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        network(true);
    }

    @After
    public void tearDown() {
        if (locker != null) {
            locker.destroy();
        }
    }

    /** Each test has a new app folder: the registry and the theme root are made again for it. */
    static void forgetThemes() throws Exception {
        // Each class has to declare a static field named instance, or setUp fails with
        // NoSuchFieldException.
        for (Class<?> type : new Class<?>[] {ThemeManager.class, ThemeFileCache.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private void network(boolean on) {
        // When on, the active network is a connected Wi-Fi network. When off, there is no active
        // network at all, so ConnectivityManager reports no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Lets the background work and the main thread run until the check holds. */
    static void waitFor(Callable<Boolean> check) throws Exception {
        // The deadline uses wall-clock time because the work runs on real threads. Each pass
        // sleeps 20 ms of real time and then moves the looper 20 ms forward.
        long end = System.currentTimeMillis() + 20000;
        while (!check.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            // The phone's clock moves too, so layout passes and delayed posts run.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Reads the adapter's count fresh on every poll, so the check sees items added later.
     */
    private static Callable<Boolean> itemsAtLeast(final RecyclerView grid, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() >= count;
            }
        };
    }

    private FragmentActivity host;

    private RecyclerView themesTab() {
        // Each call makes a new host and replaces the field. commitNow attaches the fragment at
        // once, so its views can be found on return.
        host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ThemeFragment.newInstance()).commitNow();
        return (RecyclerView) host.findViewById(R.id.theme_list_view);
    }

    private boolean sent(String action) {
        // The shadow keeps every broadcast sent since the test started, so this is true if any of
        // them had the action.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Lays the grid out and taps its item at position. */
    private static void tap(RecyclerView grid, int position) {
        // At 720x8000 every item is laid out and bound, so any position has a view holder to tap.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 8000);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_thumb).performClick();
    }

    @Test
    public void themesTabShowsTheOnlineThemesBeforeTheUsersOwnAndCachesThem() throws Exception {
        RecyclerView grid = themesTab();
        waitFor(itemsAtLeast(grid, 6));
        assertEquals(6, grid.getAdapter().getItemCount());
        assertTrue(sent(Constants.ACTION_NOTICE_THEME_LIST_START_DOWNLOAD));
        assertTrue(sent(Constants.ACTION_NOTICE_THEME_LIST_DOWNLOAD_SUCCESS));
        tap(grid, 0);
        ThemeInfo first = (ThemeInfo) shadowOf(host).getNextStartedActivity().getSerializableExtra("ThemeInfo");
        assertEquals(1001, first.themeId);
        // The tapped entry carries the list's zip URL.
        assertEquals("http://cdn.dl.themes-global.example/locker/theme/blue-circle.zip", first.zipUrl);

        // Offline within the 600 s the list is kept: the tab shows it without the network bar.
        network(false);
        RecyclerView again = themesTab();
        // The second tab opens with no network and still shows all six online entries.
        assertEquals(6, again.getAdapter().getItemCount());
        assertEquals(View.GONE, host.findViewById(R.id.network_layout).getVisibility());
    }

    @Test
    public void offlineTabShowsTheNetworkBarAndFetchesOnceTheNetworkComesBack() throws Exception {
        network(false);
        RecyclerView grid = themesTab();
        // Without the network the tab shows only four entries.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.network_layout).getVisibility());

        network(true);
        // The connectivity broadcast is what makes the tab fetch again. Setting the network alone
        // starts nothing.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(itemsAtLeast(grid, 6));
        assertEquals(View.GONE, host.findViewById(R.id.network_layout).getVisibility());
    }

    private void leaveTab() {
        host.getSupportFragmentManager().beginTransaction()
                .remove(host.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
    }

    @Test
    public void tabLeftBeforeTheListComesStartsAndTakesNothingMore() throws Exception {
        // First pass: the tab is opened offline and left, so coming back online starts no
        // download.
        network(false);
        themesTab();
        leaveTab();
        network(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(sent(Constants.ACTION_NOTICE_THEME_LIST_START_DOWNLOAD));

        // Second pass: the tab is opened online and left at once, so the download starts but its
        // success is never sent.
        themesTab();
        leaveTab();
        // The list is answered, then parsed on a thread of its own: two turns of the main thread.
        for (int turn = 0; turn < 2; turn++) {
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(sent(Constants.ACTION_NOTICE_THEME_LIST_START_DOWNLOAD));
        assertFalse(sent(Constants.ACTION_NOTICE_THEME_LIST_DOWNLOAD_SUCCESS));
    }

    @Test
    public void downloadedThemeIsInstalledAnnouncedAndGoesOnToThePhotoPicker() throws Exception {
        RecyclerView grid = themesTab();
        waitFor(itemsAtLeast(grid, 6));
        tap(grid, 1);
        Intent details = shadowOf(host).getNextStartedActivity();
        // use_it starts the download. The wait below ends when the details screen starts its next
        // activity.
        final ThemeDetailsActivity activity = Robolectric.buildActivity(ThemeDetailsActivity.class, details).setup().get();
        activity.findViewById(R.id.use_it).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in the queue, so the next line can take it.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumsPhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is told how many photos the theme needs and which theme they are for.
        assertEquals(2, picker.getIntExtra("SelectedComposeInfoImageCount", 0));
        assertEquals(1002, picker.getIntExtra("SelectedThemeInfoId", 0));
        assertTrue(new File(ThemeInfo.getThemePath(1002), "bg.png").exists());
        assertEquals(1002, ThemeManager.getInstance().getMyThemes().get(0).themeId);
        assertTrue(sent(Constants.ACTION_NOTICE_THEME_DOWNLOAD_SUCCESS));
        // The tab swaps the list's entry for the installed theme.
        ShadowLooper.idleMainLooper();
        tap(grid, 1);
        ThemeInfo installed = (ThemeInfo) shadowOf(host).getNextStartedActivity().getSerializableExtra("ThemeInfo");
        assertEquals("icon.png", installed.iconUrl);
        assertEquals(2, installed.getComposeInfo().imageCount);
        // Once the theme is installed, the details button reads make.
        assertEquals("make", ((Button) activity.findViewById(R.id.use_it)).getText().toString().toLowerCase());

        // Once the composed theme is used, the theme's number password is set up next.
        app.sendBroadcast(new Intent(Constants.ACTION_NOTICE_THEME_USE));
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult password = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PasswordDetailActivity.class.getName(), password.intent.getComponent().getClassName());
        // The password screen is started for a result with request code 100.
        assertEquals(100, password.requestCode);
        assertEquals("password_for_phone_lock", password.intent.getStringExtra("PWD_FOR_OBJECT"));
    }

    @Test
    public void failedDownloadInstallsNothingAndOpensNoPicker() throws Exception {
        ThemeInfo missing = new ThemeInfo();
        missing.themeId = 1999;
        missing.zipUrl = "http://cdn.dl.themes-global.example/locker/theme/missing.zip";
        final ThemeDetailsActivity activity = Robolectric.buildActivity(ThemeDetailsActivity.class,
                new Intent(app, ThemeDetailsActivity.class).putExtra("ThemeInfo", missing)).setup().get();
        activity.findViewById(R.id.use_it).performClick();
        // One real second for the failed download, then 100 ms of looper time to handle it.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse("the download dialog ends", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.theme_download_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ThemeManager.getInstance().getMyThemeById(1999));
        // No conf.json is left in the theme's folder.
        assertTrue(!new File(ThemeInfo.getThemePath(1999), "conf.json").exists());
    }

    /** The lock-screen service the Application starts (it readies the wallpaper), run as the phone runs it. */
    private void runLockerService() {
        // getNextStartedService takes the intent the Application queued at startup, so the service
        // is built with the same intent.
        locker = Robolectric.buildService(LockerService.class, shadowOf(app).getNextStartedService()).create();
    }

    @Test
    public void pickerGoesOnWithExactlyTheThemesCountCameraPhotoIncluded() throws Exception {
        runLockerService();
        // PHOTOS is static, so it is cleared before the provider is registered under the media
        // authority.
        ThemeMediaStore.PHOTOS.clear();
        Robolectric.setupContentProvider(ThemeMediaStore.class, "media");
        photo(Color.RED);
        Intent pick = new Intent(app, AlbumsPhotoSelectorActivity.class)
                .putExtra("SelectedComposeInfoImageCount", 2).putExtra("SelectedThemeInfoId", 103);
        AlbumsPhotoSelectorActivity picker = Robolectric.buildActivity(AlbumsPhotoSelectorActivity.class, pick).setup().get();
        TextView title = (TextView) picker.findViewById(R.id.select_tip);
        assertEquals("Please select 2 photos(0)", title.getText().toString());
        // The Next button, laid out at 33 dp high, has room for its whole label.
        ShadowLooper.idleMainLooper();
        Button next = (Button) picker.findViewById(R.id.next_btn);
        // 33 dp at xhdpi (density 2) is 66 pixels.
        assertEquals(66, next.getHeight());
        assertTrue(next.getHeight() - next.getPaddingTop() - next.getPaddingBottom() >= next.getLineHeight());
        ((GridView) picker.findViewById(R.id.photo_grid)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.next_btn).performClick();
        // One picked photo out of the two required, so next starts nothing.
        assertNull(shadowOf(picker).getNextStartedActivity());

        picker.findViewById(R.id.camera_btn).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The camera's result is the first photo's file URI, and it counts as a second selection,
        // bringing the title to (2).
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(ThemeMediaStore.PHOTOS.get(0))));
        assertEquals("Please select 2 photos(2)", title.getText().toString());
        picker.findViewById(R.id.next_btn).performClick();
        Intent compose = shadowOf(picker).getNextStartedActivity();
        assertEquals(2, compose.getStringArrayListExtra("SelectedImageUriStrings").size());
        assertEquals(103, compose.getIntExtra("SelectedThemeInfoId", 0));
    }

    private void photo(int color) throws Exception {
        photo(color, null);
    }

    /** A photo in the gallery: a PNG, or a camera's JPEG with its EXIF date-time when date is given. */
    private void photo(int color, String date) throws Exception {
        // The name takes its number from the current PHOTOS size, so each call writes a new file:
        // photo0.png, then photo1.png, and so on.
        File file = new File(app.getCacheDir(), "photo" + ThemeMediaStore.PHOTOS.size() + (date == null ? ".png" : ".jpg"));
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument matters only for JPEG; PNG is lossless.
            bitmap.compress(date == null ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        if (date != null) {
            // EXIF is written only for the JPEG path, after the file is complete.
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_DATETIME, date);
            exif.saveAttributes();
        }
        ThemeMediaStore.PHOTOS.add(file);
    }

    private static boolean near(int expected, int actual) {
        // Compares red, green and blue and ignores alpha. A channel may differ by up to 15:
        // 0xFF0000 against 0xF20A05 gives differences of 13, 10 and 5, so it counts as near.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    /** The colour at (x, y) of the image the app's pipeline gives for uri, as the lock screen's wallpaper views get it. */
    private static int pipelineColor(Uri uri, int x, int y) throws Exception {
        final DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null);
        // Waits until the request has finished. A failed fetch leaves the result null, and the
        // colour read is 0.
        waitFor(source::isFinished);
        CloseableReference<CloseableImage> image = source.getResult();
        try {
            return image == null ? 0 : ((CloseableBitmap) image.get()).getUnderlyingBitmap().getPixel(x, y);
        } finally {
            // closeSafely accepts null. Closing both releases the pipeline's memory for this
            // image.
            CloseableReference.closeSafely(image);
            source.close();
        }
    }

    /** Picks the gallery's photos at positions, goes on to the composer and waits for it to lay them out. */
    private static AlbumsComposeActivity composeFrom(AlbumsPhotoSelectorActivity picker, int... positions) throws Exception {
        // Grid positions count from the newest photo.
        for (int position : positions) {
            ((GridView) picker.findViewById(R.id.photo_grid)).performItemClick(null, position, 0);
        }
        picker.findViewById(R.id.next_btn).performClick();
        ShadowActivity.IntentForResult compose = shadowOf(picker).getNextStartedActivityForResult();
        // The composer is started for a result with request code 3000, and it gets one URI per
        // pick.
        assertEquals(3000, compose.requestCode);
        assertEquals(positions.length, compose.intent.getStringArrayListExtra("SelectedImageUriStrings").size());
        final AlbumsComposeActivity composer = Robolectric.buildActivity(AlbumsComposeActivity.class, compose.intent).setup().get();
        // The composer's bitmaps are loaded off the main thread. The extra 100 ms lets the layout
        // pass run before taps.
        waitFor(() -> composer.getBitmaps() != null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return composer;
    }

    /** Taps the composer's save and returns the saved wallpaper. */
    private Bitmap save(final AlbumsComposeActivity composer) throws Exception {
        // edit_type_btn is the save button. The composer finishes once the file is written, and
        // its path is read back from preferences.
        composer.findViewById(R.id.edit_type_btn).performClick();
        waitFor(composer::isFinishing);
        return BitmapFactory.decodeFile(PreferencesUtils.getString(Constants.ComposedWallPaperPath, "", app));
    }

    private AlbumsPhotoSelectorActivity picker(int themeId, int count) {
        Intent pick = new Intent(app, AlbumsPhotoSelectorActivity.class)
                .putExtra("SelectedComposeInfoImageCount", count).putExtra("SelectedThemeInfoId", themeId);
        return Robolectric.buildActivity(AlbumsPhotoSelectorActivity.class, pick).setup().get();
    }

    @Test
    public void pickedPhotosAreComposedAndSavedAsTheLockScreenWallpaper() throws Exception {
        runLockerService();
        ThemeMediaStore.PHOTOS.clear();
        Robolectric.setupContentProvider(ThemeMediaStore.class, "media");
        photo(Color.RED);
        photo(Color.BLUE);
        AlbumsPhotoSelectorActivity picker = picker(122, 1);
        final GridView gallery = (GridView) picker.findViewById(R.id.photo_grid);
        // Two photos give two grid items.
        assertEquals(2, gallery.getAdapter().getCount());
        // The gallery's thumbnails show each photo, the newest first.
        waitFor(() -> DiyTestKit.shownColor(gallery.getChildAt(0)) == Color.BLUE
                && DiyTestKit.shownColor(gallery.getChildAt(1)) == Color.RED);
        // Position 0 is the newest photo, the blue one.
        AlbumsComposeActivity composer = composeFrom(picker, 0);

        // The theme's text layer (style rect 40,1140-560,1200 of 720x1280) is tapped and rewritten.
        ViewGroup canvas = (ViewGroup) composer.findViewById(R.id.composeFrameLayout);
        View decorations = canvas.getChildAt(2);
        // The tap point is scaled from the theme's 720x1280 space into the canvas. On a 360x640
        // canvas it would land at (50, 585), inside the text layer.
        float x = 100 * canvas.getWidth() / 720f;
        float y = 1170 * canvas.getHeight() / 1280f;
        // A down and an up at the same point 10 ms apart make a tap on the decorations layer.
        decorations.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decorations.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        EditText editor = (EditText) composer.findViewById(R.id.textEditor);
        assertEquals(View.VISIBLE, composer.findViewById(R.id.textEditorBar).getVisibility());
        assertEquals("Sunrise", editor.getText().toString());
        assertEquals(LayerInfo.TYPE_TEXT, editor.getTag());
        editor.setText("Hello");
        composer.findViewById(R.id.textModifyButton).performClick();
        assertEquals(View.INVISIBLE, composer.findViewById(R.id.textEditorBar).getVisibility());

        Bitmap saved = save(composer);
        String path = PreferencesUtils.getString(Constants.ComposedWallPaperPath, "", app);
        assertEquals(720, saved.getWidth());
        assertEquals(1280, saved.getHeight());
        // The centre pixel of the full-size 720x1280 save is the blue photo.
        assertEquals(Color.BLUE, saved.getPixel(360, 600));
        assertTrue(shadowOf(composer).getResultIntent().getBooleanExtra("SavePhoto", false));
        assertEquals(122, PreferencesUtils.getInt(app, Constants.CurrentThemeID, -1));
        assertTrue(sent(Constants.ACTION_NOTICE_THEME_USE));
        assertEquals("file://" + path, WallpaperBlur.getInstance().getWallpaperUri().toString());

        // A second theme from a dated camera photo (green, newest) and the red one: the saved file is what the
        // screen shows (the gap between the slots at 360,640), the date layer (40,1200-560,1250) shows the
        // photo's date, and the lock screen's wallpaper and its blurred copy become the new one.
        photo(Color.GREEN, "2019:05:04 10:20:30");
        // With green newest, the grid reads green, blue, red, so positions 0 and 2 pick green and
        // red for theme 103.
        composer = composeFrom(picker(103, 2), 0, 2);
        View screen = composer.findViewById(R.id.composeFrameLayout);
        int gap = DiyTestKit.shownColor(screen);
        saved = save(composer);
        assertTrue(near(gap, saved.getPixel(360, 640)));
        int dateText = 0;
        // Counts near-white pixels, each channel over 200, in the date layer's box from x 40 to
        // 559 and y 1205 to 1249. More than 50 means text was drawn there.
        for (int left = 40; left < 560; left++) {
            for (int top = 1205; top < 1250; top++) {
                int pixel = saved.getPixel(left, top);
                dateText += Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200 ? 1 : 0;
            }
        }
        assertTrue("the date is drawn", dateText > 50);
        // The blurred copy is wallpaper_blur.png in the wallpaper file cache. Both it and the
        // wallpaper URI have to decode green at (360, 400) before the wait ends.
        final Uri blurred = Uri.fromFile(new File(new FileCache(app, "wallpaper").getFileCacheAbsoutePath(), "wallpaper_blur.png"));
        waitFor(() -> near(Color.GREEN, pipelineColor(WallpaperBlur.getInstance().getWallpaperUri(), 360, 400))
                && near(Color.GREEN, pipelineColor(blurred, 360, 400)));
    }
}
