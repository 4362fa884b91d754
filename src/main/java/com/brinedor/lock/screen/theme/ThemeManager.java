/*
 * Keeps two theme lists behind one lazily created shared instance: the user's themes, restored
 * from and saved to a JSON string in ThemeStorage's cache, and eight built-in themes that are
 * never saved. The constructor restores the saved list first and only then loads defaults, so four
 * themes bundled as assets can replace saved entries with the same id in place or be appended.
 * addTheme puts new user themes at the front or replaces an existing entry, then rewrites the
 * whole list. getCurrentTheme maps the theme id and type stored in preferences to a list entry,
 * then parses that theme's conf.json again from assets or storage.
 */
package com.brinedor.lock.screen.theme;

import android.util.Log;

import com.brinedor.lock.screen.LockerBoxApplication;
import com.brinedor.lock.screen.locker.model.ThemeInfo;
import com.brinedor.lock.screen.locker.custom.DefaultThemes;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.file.ObjectSerializer;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ThemeManager
{

    /**
     * Created once by getInstance under the class lock and reused by every later call.
     */
    private static ThemeManager instance = null;
    /**
     * User themes, newest first, since addTheme inserts at index 0; loadArchivedThemes may swap
     * this for the list Gson builds.
     */
    private ArrayList<ThemeInfo> myThemes = null;
    /**
     * Filled only by loadDefaults and looked up by id through getBuiltinThemeById; saveThemes
     * never writes it.
     */
    private ArrayList<ThemeInfo> builtinThemes = null;
    private ArrayList<Object> extras = null;

    public ThemeManager()
    {
        this.myThemes = new ArrayList<ThemeInfo>();
        this.builtinThemes = new ArrayList<ThemeInfo>();
        this.extras = new ArrayList<Object>();

        // Must run before loadDefaults, whose containsTheme checks decide whether a bundled theme
        // replaces a saved entry or is appended.
        loadArchivedThemes();

        // Gson returns null for an empty JSON string, which would otherwise leave the list null
        // for every later lookup.
        if (this.myThemes == null)
        {
            this.myThemes = new ArrayList<ThemeInfo>();
        }

        loadDefaults();
    }

    /**
     * 单例生成器
     */
    public static ThemeManager getInstance()
    {

        // Double-checked: the unlocked test skips the lock once the instance exists, and the
        // locked test stops two threads that both saw null from each building one.
        if (instance == null)
        {

            synchronized (ThemeManager.class)
            {
                if (instance == null)
                {
                    instance = new ThemeManager();
                }
            }
        }

        return instance;
    }

    private void loadDefaults()
    {
        builtinThemes.add(DefaultThemes.firstBuiltinTheme());
        builtinThemes.add(DefaultThemes.secondBuiltinTheme());
        builtinThemes.add(DefaultThemes.thirdBuiltinTheme());
        builtinThemes.add(DefaultThemes.fourthBuiltinTheme());
        builtinThemes.add(DefaultThemes.fifthBuiltinTheme());
        builtinThemes.add(DefaultThemes.sixthBuiltinTheme());
        builtinThemes.add(DefaultThemes.seventhBuiltinTheme());
        builtinThemes.add(DefaultThemes.eighthBuiltinTheme());
        
        // Bundled themes go into the user list, not the built-in one; a saved entry with the same
        // id is replaced where it stands, so its position is kept. Nothing is saved here, so the
        // merge is written out only on the next saveThemes call.
        ThemeInfo theme = ThemeInfoParser.parseAssetConfig("theme_122/conf.json");
        if (theme != null)
        {
            if (containsTheme(theme.themeId))
            {
                updateTheme(theme);
            }
            else
            {
                myThemes.add(theme);
            }
        }
        
        theme = ThemeInfoParser.parseAssetConfig("theme_103/conf.json");
        if (theme != null)
        {
            if (containsTheme(theme.themeId))
            {
                updateTheme(theme);
            }
            else
            {
                myThemes.add(theme);
            }
        }
        
        theme = ThemeInfoParser.parseAssetConfig("theme_118/conf.json");
        if (theme != null)
        {
            if (containsTheme(theme.themeId))
            {
                updateTheme(theme);
            }
            else
            {
                myThemes.add(theme);
            }
        }
        
        theme = ThemeInfoParser.parseAssetConfig("theme_127/conf.json");
        if (theme != null)
        {
            if (containsTheme(theme.themeId))
            {
                updateTheme(theme);
            }
            else
            {
                myThemes.add(theme);
            }
        }
    }

    public ArrayList<ThemeInfo> getMyThemes()
    {
        return this.myThemes;
    }

    private void loadArchivedThemes()
    {

        // Same key that saveThemes writes, so the value is the JSON array of ThemeInfo from the
        // last save.
        Object obj = readCache("kMyInfoFileName");
        if (obj != null)
        {
            try
            {
                String json = (String) obj;
                Gson gson = new Gson();
                // The anonymous subclass keeps the generic type List<ThemeInfo>, so Gson builds
                // ThemeInfo objects rather than untyped maps.
                Type type = new TypeToken<List<ThemeInfo>>()
                {
                }.getType();
                this.myThemes = gson.fromJson(json, type);
                if (this.myThemes != null)
                {
                    Log.v("CallThemeManager", "CallThemeManagerunArchiveMagThemeInfos size:" + this.myThemes.size());
                }
            }
            catch (JsonSyntaxException e)
            {
                // On malformed JSON the list keeps the empty ArrayList the constructor set before
                // this call.
                Log.v("CallThemeManager", "CallThemeManagerunarchive error:" + e.toString());

            }
        }
    }

    /**
     * Returns null when the key is null or empty, when there is no cache, when the key is missing,
     * or when reading throws.
     */
    private Object readCache(String key)
    {
        Object result = null;
        if (key != null && key.length() != 0)
        {
            try
            {

                if (ThemeStorage.getCache() != null)
                {
                    result = ThemeStorage.getCache().get(key, new ObjectSerializer());
                }
            }
            catch (Exception e)
            {
                Log.v("CallThemeManager", "CallThemeManagerdeserializeAblumCacheObject error:" + e.toString());
            }

            if (result == null)
            {
                Log.v("CallThemeManager", "CallThemeManagerdeserializeAblumCacheObject is null");
            }
        }

        return result;
    }

    /**
     * 更新指定主题
     *
     * @param theme
     */
    public void updateTheme(ThemeInfo theme)
    {
        // An empty list returns at once, so updateTheme never adds a theme; callers add it
        // themselves when containsTheme is false.
        if (theme == null || myThemes == null || myThemes.size() <= 0)
        {
            return;
        }

        for (int index = 0; index < myThemes.size(); index++)
        {
            // Only the first entry with an equal themeId is replaced.
            if (this.myThemes.get(index).themeId == theme.themeId)
            {
                this.myThemes.set(index, theme);
                break;
            }
        }
    }

    /**
     * 添加或更新主题
     * 新添加的主题放在第一位
     *
     * @param theme
     */
    public void addTheme(ThemeInfo theme)
    {
        if (theme == null)
        {
            return;
        }
        // Only type 0 is stored; type 1 and any other value leave the list unchanged and are not
        // saved.
        if (theme.themeType == 0)
        {
            if (myThemes != null)
            {
                if (!containsTheme(theme.themeId))
                {
                    // A new id goes to index 0, while a known id is replaced in its current slot
                    // by updateTheme.
                    this.myThemes.add(0, theme);
                }
                else
                {
                    updateTheme(theme);
                }

                // The whole list is written again on every add or update.
                saveThemes();

            }
        }
        else if (theme.themeType == 1)
        {
            // 内置主题暂时不处理~~~
        }

    }

    public void saveThemes()
    {
        if (myThemes == null)
        {
            return;
        }

        try
        {
            // With no cache the save is skipped, and any exception below is swallowed, so callers
            // get no sign that a save failed.
            if (ThemeStorage.getCache() != null)
            {
                Gson gson = new Gson();
                String json = gson.toJson(myThemes);
                ThemeStorage.getCache().put("kMyInfoFileName", json, new ObjectSerializer());
            }
        }
        catch (Exception e)
        {

        }

    }

    /**
     * Linear scan by int id; true as soon as one entry matches, so duplicates don't change the
     * result.
     */
    public boolean containsTheme(int themeId)
    {
        boolean contains = false;
        for (int i = 0; i < this.myThemes.size(); i++)
        {
            if (this.myThemes.get(i).themeId == themeId)
            {
                contains = true;
                break;
            }
        }

        return contains;
    }

    /**
     * Returns the first entry with this id, or null when none matches.
     */
    public ThemeInfo getMyThemeById(int themeId)
    {
        for (int i = 0; i < this.myThemes.size(); i++)
        {
            ThemeInfo info = this.myThemes.get(i);
            if (info.themeId == themeId)
            {
                return info;
            }
        }

        return null;
    }

    /**
     * Same lookup as getMyThemeById, but over the eight built-in themes only.
     */
    public ThemeInfo getBuiltinThemeById(int themeId)
    {
        for (int i = 0; i < this.builtinThemes.size(); i++)
        {
            ThemeInfo info = this.builtinThemes.get(i);
            if (info.themeId == themeId)
            {
                return info;
            }
        }

        return null;
    }

    /**
     * 获取当前主题
     *
     * @return
     */
    public ThemeInfo getCurrentTheme()
    {
        ThemeInfo themeInfo = null;
        // app根据了解用户选择的锁屏主题（id）来找出该主题的配置信息
        int id = PreferencesUtils.getInt(LockerBoxApplication.getAppContext(), Constants.CurrentThemeID, -1);
        int type = PreferencesUtils.getInt(LockerBoxApplication.getAppContext(), Constants.CurrentThemeType, 0);
        ThemeInfo info = null;
        // Type 1 selects the built-in list; every other value, including the default 0, selects
        // the user list.
        if (type == 1)
        {
            info = ThemeManager.getInstance().getBuiltinThemeById(id);
        }
        else
        {
            info = ThemeManager.getInstance().getMyThemeById(id);
        }

        if (info != null)
        {
            // The result is a fresh parse, not the list entry. fromType == 1 reads from bundled assets;
            // otherwise storage is read, and null is returned when conf.json is absent.
            if (info.fromType == 1)
            {
                themeInfo = ThemeInfoParser.parseAssetConfig("theme_" + String.valueOf(id) + "/conf.json");
            }
            else
            {
                String path = ThemeInfo.getThemePath(id) + "/conf.json";
                if (ThemeStorage.exists(path))
                {
                    themeInfo = ThemeInfoParser.parseConfig(ThemeStorage.read(path));
                }
            }
        }
        return themeInfo;
    }
}
