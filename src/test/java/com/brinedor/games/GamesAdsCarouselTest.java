/*
 * Robolectric tests drive the AdsFlashView carousel against StubServer's self-ads list, with the
 * server answering and then silent. setUp starts the server answering and registers a store app
 * for market links, since click outcomes depend on it. showCarousel builds the view and waits
 * through GamesPageTest.waitFor until the pager shows pages. page() and clickAd() find and press a
 * page by its title, and started() polls the activity for the intent a click starts.
 */
package com.brinedor.games;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.fbselfadslib.selfads.AutoScrollViewPager;
import com.brinedor.lock.screen.activitys.views.AdsFlashView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.brinedor.games.GamesPageTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad carousel (AdsFlashView, as the plug-ins tab makes it) against the stand-in self-ads
 * server, answering and not answering; with no network the ads SDK never fills.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesAdsCarouselTest {

    /**
     * The list address handed to initAdapter for every carousel in these tests.
     */
    private static final String SELF_ADS = "http://dl.adhost.example/mobiledev/lockscreen/selfads/selfads.json";
    private static final ComponentName STORE = new ComponentName("com.example.store", "com.example.store.Details");

    private Application app;
    private Activity activity;
    private AdsFlashView carousel;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Every test starts with the server answering; tests that need silence turn it off
        // themselves.
        StubServer.setAnswering(true);
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        storeApp(true);
    }

    /** A store app that opens market:// links, or none. */
    private void storeApp(boolean installed) throws Exception {
        if (installed) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(STORE);
            // ACTION_VIEW with the DEFAULT category and the market scheme is what an implicit
            // market link must match to resolve here.
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("market");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(STORE, filter);
        } else {
            // Without it, market links have no handler, which the last click case relies on.
            shadowOf(app.getPackageManager()).removeActivity(STORE);
        }
    }

    private AutoScrollViewPager pager() {
        return (AutoScrollViewPager) carousel.findViewById(R.id.ad_container);
    }

    private void showCarousel() throws Exception {
        // A fresh view on each call; a second call replaces the first as the activity's content.
        carousel = new AdsFlashView(activity);
        carousel.initAdapter(SELF_ADS);
        // A fixed 720 by 400 size so the pages are laid out and can be drawn.
        activity.setContentView(carousel, new ViewGroup.LayoutParams(720, 400));
        // Fails after about 10 s if the ads never load.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager().getVisibility() == View.VISIBLE && pager().getAdapter().getCount() > 0;
            }
        });
    }

    /** The page showing the ad with this title. */
    private View page(String title) {
        ViewGroup pager = pager();
        // Only the pager's current child views are searched, so the wanted page must be near the
        // current item. Every child is assumed to hold a self_ad_title TextView.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.self_ad_title)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page " + title);
    }

    private void clickAd(int position, String title) throws Exception {
        // Jumps without animation, then runs the main looper so the target page is attached before
        // its button is looked up.
        pager().setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        page(title).findViewById(R.id.self_ad_act_button).performClick();
    }

    private Intent started() throws Exception {
        // A one-element array, because the anonymous Callable can only write through a final
        // reference.
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each call removes the intent from the activity's queue, so every started intent
                // is returned once.
                intent[0] = shadowOf(activity).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        return intent[0];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCarouselShowsTheServersAdsEachForItsDuration() throws Exception {
        showCarousel();
        // Bright Light 8 s, Quick Notes 5 s, Daily Recipes 6 s, Weather Now 7 s; no native ad fills.
        assertEquals(4, pager().getAdapter().getCount());
        // The carousel opens on the first ad.
        assertEquals(0, pager().getCurrentItem());
        View first = page("Bright Light");
        assertEquals("A flashlight one tap away", ((TextView) first.findViewById(R.id.self_ad_desc)).getText().toString());
        assertEquals("Get it", ((TextView) first.findViewById(R.id.self_ad_act_button)).getText().toString());
        assertNotNull(((SimpleDraweeView) first.findViewById(R.id.self_ad_cover)).getController());

        // Each page shows for its ad's duration: the turns come 8, 5, 6 and 7 s apart (back to the first).
        long shown = SystemClock.uptimeMillis();
        long[] turns = new long[4];
        int[] pages = new int[4];
        int current = 0;
        // Steps the looper 50 ms at a time, for at most 1000 steps (50 s of looper time). It
        // records each page change and its time until four changes are seen.
        for (int seen = 0, step = 0; seen < 4 && step < 1000; step++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (pager().getCurrentItem() != current) {
                current = pager().getCurrentItem();
                pages[seen] = current;
                turns[seen++] = SystemClock.uptimeMillis();
            }
        }
        assertArrayEquals(new int[] {1, 2, 3, 0}, pages);
        // The first turn is measured from when watching began, not from when the page appeared, so
        // only its upper bound is tight; the 150 ms slack covers the 50 ms stepping.
        assertTrue(turns[0] - shown > 7000 && turns[0] - shown <= 8150);
        assertEquals(5000, turns[1] - turns[0], 150);
        assertEquals(6000, turns[2] - turns[1], 150);
        assertEquals(7000, turns[3] - turns[2], 150);

        // The cover image (the ad's icon from the server), darkened by ad_cover_bg, fills the page.
        Bitmap icon = BitmapFactory.decodeFile("stubs/server/data/ads/flashlight/icon.png");
        // The expected centre colour is the icon's centre pixel with ad_cover_bg laid over it by
        // that colour's alpha.
        int expected = tinted(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2), app.getResources().getColor(R.color.ad_cover_bg));
        View page = page("Bright Light");
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        int centre;
        int tries = 0;
        // Both the wall clock and the looper move on between draws, since the image can arrive
        // later. After 100 tries the loop gives up, and the assertion reports both colours in hex.
        do {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            page.draw(new Canvas(shot));
            centre = shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
        } while (!near(expected, centre) && ++tries < 100);
        assertTrue(Integer.toHexString(centre) + " is not " + Integer.toHexString(expected), near(expected, centre));
    }

    private static int tinted(int color, int tint) {
        // Per-channel source-over blend of the tint onto an opaque colour, truncated. A tint of
        // alpha 128 (a about 0.502) with red 0 over red 200 gives 200 * 0.498 = 99.6, so 99.
        float a = Color.alpha(tint) / 255f;
        return Color.rgb((int) (Color.red(color) * (1 - a) + Color.red(tint) * a),
                (int) (Color.green(color) * (1 - a) + Color.green(tint) * a), (int) (Color.blue(color) * (1 - a) + Color.blue(tint) * a));
    }

    private static boolean near(int a, int b) {
        // Alpha is ignored; red, green and blue may each differ by up to 4 to absorb rounding in
        // drawing and blending.
        return Math.abs(Color.red(a) - Color.red(b)) <= 4 && Math.abs(Color.green(a) - Color.green(b)) <= 4
                && Math.abs(Color.blue(a) - Color.blue(b)) <= 4;
    }

    @Test
    public void withNoAnswerTheCachedAdsShow() throws Exception {
        // The first, answered load leaves the ads on disk; the second load gets no answer and must
        // show them from there.
        showCarousel();
        StubServer.setAnswering(false);
        showCarousel();
        assertEquals(4, pager().getAdapter().getCount());
        page("Bright Light");
        // The cache file that was read is closed again.
        StringBuilder open = new StringBuilder();
        // Lists the JVM's open descriptors through Linux's /proc and resolves each one to its
        // path; a descriptor closed between listing and reading throws and is skipped.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                open.append(Files.readSymbolicLink(fd.toPath())).append('\n');
            } catch (IOException gone) {
                // Closed since it was listed.
            }
        }
        assertFalse(open.toString(), open.toString().contains("selfads.json"));
    }

    @Test
    public void withNoAnswerAndNoCacheTheCarouselStaysHidden() throws Exception {
        // No showCarousel here: its wait would fail, since the pager never shows. The cache is
        // empty because this test loads nothing beforehand.
        StubServer.setAnswering(false);
        carousel = new AdsFlashView(activity);
        carousel.initAdapter(SELF_ADS);
        activity.setContentView(carousel);
        // Real time first so the failing request can finish, then the looper runs whatever it
        // posted.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, pager().getVisibility());
    }

    @Test
    public void aClickOpensTheStoreOrTheRedirectsTarget() throws Exception {
        showCarousel();
        // A market:// url opens the store.
        clickAd(1, "Quick Notes");
        // started() consumes each intent, so each assertion sees only its own click's intent.
        assertEquals("market://details?id=com.example.quicknotes&referrer=utm_source%3Dselfads", started().getDataString());
        // No url: the store by package.
        clickAd(2, "Daily Recipes");
        assertEquals("market://details?id=com.example.dailyrecipes", started().getDataString());
        // A link that redirects to the store: its target opens.
        clickAd(0, "Bright Light");
        assertEquals("market://details?id=com.example.brightlight&referrer=utm_source%3Dselfads", started().getDataString());
        // A link that redirects to a web page: the ad's link opens in the browser.
        // The carousel takes a second link click within 3 s (of the wall clock) for the same click.
        Thread.sleep(3000);
        clickAd(3, "Weather Now");
        assertEquals("http://dl.adhost.example/mobiledev/lockscreen/selfads/click/weather", started().getDataString());
        // A redirect to the store where no store app is: its web page.
        storeApp(false);
        // From here on market links have no handler; the sleep keeps this link click 3 s after the
        // Weather Now click.
        Thread.sleep(3000);
        clickAd(0, "Bright Light");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.brightlight", started().getDataString());
    }
}
