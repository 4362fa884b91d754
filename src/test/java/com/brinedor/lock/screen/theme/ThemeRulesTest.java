/*
 * Checks, under Robolectric, how ThemeManager and ThemeInfoParser build the theme list and what
 * the themes tab shows from it. setUp resets the registry through ThemeJobsTest.forgetThemes, so
 * each test starts from the four themes it loads. The tests merge an online list built by list
 * with the local themes, reload added themes after a reset, open ThemeFragment offline over an
 * ACache entry of chosen lifetime, and set the current-theme preferences to check that
 * AdapterTheme marks that theme. The last tests parse conf.json from the assets and from a file.
 */
package com.brinedor.lock.screen.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.fragments.ThemeFragment;
import com.brinedor.lock.screen.locker.custom.ActionConstants;
import com.brinedor.lock.screen.locker.model.FlipClockDecorInfo;
import com.brinedor.lock.screen.locker.model.SlideTextDecorInfo;
import com.brinedor.lock.screen.locker.model.StyleInfo;
import com.brinedor.lock.screen.locker.model.TextClockDecorInfo;
import com.brinedor.lock.screen.locker.model.ThemeInfo;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.JsonUtil;
import com.welvolio.lockerboxlib.utils.ACache;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules the theme jobs rest on: the registry and its merge with the online list, the cache
 * expiry of that list, the current-theme keys and the two forms of a theme's conf.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeRulesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Drops the registry's state so the next getMyThemes loads it afresh; the first test
        // counts on that giving four themes.
        ThemeJobsTest.forgetThemes();
    }

    /**
     * Builds a response shaped like the online list, with status 1 and one entry per id of theme
     * type 0, e.g. list(900) gives one entry named T900 whose icon and zip URLs end in 900.png and
     * 900.zip.
     */
    private static JSONObject list(int... ids) throws Exception {
        JSONArray data = new JSONArray();
        for (int id : ids) {
            data.put(new JSONObject().put("themeId", id).put("themeType", 0).put("displayNameEN", "T" + id)
                    .put("iconUrl", "http://x/" + id + ".png").put("zipUrl", "http://x/" + id + ".zip"));
        }
        return new JSONObject().put("status", 1).put("data", data);
    }

    @Test
    public void onlineListTakesTheInstalledEntryOutOfTheLocalListInsteadOfShowingItTwice() throws Exception {
        ArrayList<ThemeInfo> mine = new ArrayList<>(ThemeManager.getInstance().getMyThemes());
        assertEquals(4, mine.size());
        // Id 900 is new and comes back as a fresh entry with its zip URL. Id 103 is installed, so
        // the result holds the registry's own object and 103 is removed from mine, which drops
        // from 4 to 3.
        ArrayList<ThemeInfo> online = ThemeInfoParser.parseThemeList(mine, list(900, 103));
        assertEquals(2, online.size());
        assertEquals(900, online.get(0).themeId);
        assertEquals("http://x/900.zip", online.get(0).zipUrl);
        assertSame(ThemeManager.getInstance().getMyThemeById(103), online.get(1));
        assertEquals(3, mine.size());
        // Status 0 with empty data gives null, not an empty list.
        assertNull(ThemeInfoParser.parseThemeList(mine, new JSONObject().put("status", 0).put("data", new JSONArray())));
    }

    @Test
    public void addedUserThemeGoesFirstAndOutlivesTheProcessBesideTheBundledOnes() throws Exception {
        ThemeInfo theme = ThemeInfoParser.parseAssetConfig("theme_127/conf.json");
        theme.themeId = 555;
        // The first copy keeps fromType 0; the second is given themeType 1, which the reload below
        // leaves out of my themes.
        theme.fromType = 0;
        ThemeManager.getInstance().addTheme(theme);
        ThemeInfo builtin = ThemeInfoParser.parseAssetConfig("theme_127/conf.json");
        builtin.themeId = 556;
        builtin.themeType = 1;
        ThemeManager.getInstance().addTheme(builtin);

        // Resetting forces a reload from storage, so the checks below see what was persisted
        // rather than what is held in memory.
        ThemeJobsTest.forgetThemes();
        ArrayList<ThemeInfo> reloaded = ThemeManager.getInstance().getMyThemes();
        // Four loaded themes plus 555 make five, with 555 first; 556, of themeType 1, is not found
        // among my themes, and builtin id 1 still reports themeType 1.
        assertEquals(5, reloaded.size());
        assertEquals(555, reloaded.get(0).themeId);
        // The compose info survives the round trip, since theme_127's conf gives imageCount 4.
        assertEquals(4, reloaded.get(0).getComposeInfo().imageCount);
        assertNull(ThemeManager.getInstance().getMyThemeById(556));
        assertEquals(1, ThemeManager.getInstance().getBuiltinThemeById(1).themeType);
    }

    /** The themes tab while offline, over a cached list that expires after the given seconds. */
    private View offlineTabOverCache(int seconds) throws Exception {
        // Caches list(900) as the online list for the given seconds; -1 gives an entry that is
        // already expired.
        ACache.get(app).put(Constants.ACACHE_THEME_ONLINELIB_JSON_TAG, list(900), seconds);
        // With no active network, the tab can only show what the cache holds.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ThemeFragment.newInstance()).commitNow();
        return host.findViewById(android.R.id.content);
    }

    @Test
    public void cachedOnlineListIsShownUntilItExpires() throws Exception {
        View tab = offlineTabOverCache(10 * 60);
        // The 4 installed themes plus the cached 900 give 5 rows, and the network notice stays
        // hidden.
        assertEquals(5, ((RecyclerView) tab.findViewById(R.id.theme_list_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, tab.findViewById(R.id.network_layout).getVisibility());

        // An expired entry leaves just the 4 installed themes and shows the network notice.
        tab = offlineTabOverCache(-1);
        assertEquals(4, ((RecyclerView) tab.findViewById(R.id.theme_list_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.network_layout).getVisibility());
    }

    @Test
    public void currentThemeIsTheOneTheComposerWritesAndTheTabMarksIt() throws Exception {
        // There is no current theme until the preference keys are written.
        assertNull(ThemeManager.getInstance().getCurrentTheme());
        PreferencesUtils.putInt(app, ActionConstants.PREF_THEME_ID, 118);
        PreferencesUtils.putInt(app, ActionConstants.PREF_THEME_KEY, 0);
        // getCurrentTheme resolves id 118 from both keys, with its numberInfo filled.
        ThemeInfo current = ThemeManager.getInstance().getCurrentTheme();
        assertEquals(118, current.themeId);
        assertNotNull(current.numberInfo);

        AdapterTheme adapter = new AdapterTheme(app, ThemeManager.getInstance().getMyThemes());
        FrameLayout parent = new FrameLayout(app);
        // Binds every row and checks that only the row of theme 118 shows the in-use mark.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, position);
            boolean inUse = ThemeManager.getInstance().getMyThemes().get(position).themeId == 118;
            assertEquals(inUse ? View.VISIBLE : View.GONE, holder.itemView.findViewById(R.id.img_use).getVisibility());
        }
    }

    @Test
    public void confJsonParsesFromTheAssetsAndFromAFileOfTheThemeRoot() throws Exception {
        ThemeInfo asset = ThemeInfoParser.parseAssetConfig("theme_118/conf.json");
        StyleInfo style = asset.getComposeInfo();
        assertEquals(3, style.imageCount);
        // slots and imageSlots are one and the same list object.
        assertSame(style.slots, style.imageSlots);
        assertEquals(720f, style.width, 0f);
        // A theme parsed from the assets gets fromType 1; decor 0 is a text clock of size 72 and
        // decor 2 is a slide text.
        assertEquals(1, asset.fromType);
        assertTrue(asset.decorInfos.get(0) instanceof TextClockDecorInfo);
        assertTrue(asset.decorInfos.get(2) instanceof SlideTextDecorInfo);
        assertEquals(72f, asset.decorInfos.get(0).textSize, 0f);

        // Writes a minimal conf.json under theme 7's root, with a themeId and one flip-clock
        // decor.
        File file = new File(ThemeInfo.getThemePath(7), "conf.json");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("{\"themeId\":7,\"decorateInfos\":[{\"type\":\"TFlipClockInfo\",\"splitdotSize\":6}]}".getBytes("UTF-8"));
        }
        ThemeInfo fromFile = ThemeInfoParser.parseFromFile(file.getPath());
        assertEquals(7, fromFile.themeId);
        assertEquals(6, ((FlipClockDecorInfo) fromFile.decorInfos.get(0)).splitDotSize);
        // Fields the file lacks take defaults, such as width -2, and with no compose data
        // getComposeInfo is null.
        assertEquals(-2, fromFile.decorInfos.get(0).width);
        assertNull(fromFile.getComposeInfo());
        // parseConfig over the text read from the file gives the same theme, while reading a
        // missing path ends in null.
        assertEquals(7, ThemeInfoParser.parseConfig(ThemeStorage.read(file.getPath())).themeId);
        assertNull(ThemeInfoParser.parseConfig(ThemeStorage.read(file.getPath() + ".missing")));
    }

    @Test
    public void stringArrayOfParsedJsonGivesItsStrings() throws Exception {
        assertEquals(Arrays.asList("a", "b"), JsonUtil.getStringArray(new JSONObject("{\"names\":[\"a\",\"b\"]}"), "names"));
    }
}
