/*
 * Keeps process-wide plugin state in static fields behind a lazily created singleton: the fixed
 * catalogue of available plugins, the ordered list of applied ones, and the views built for them.
 * The applied order is saved in preferences as keys each followed by ';', and loadApplyingPlugins
 * reads it back once. applyPlugin, removePlugin and movePlugin each change the live list and then
 * rewrite the whole string. getPluginViews caches the views it builds, so reloadPluginViews is
 * needed to rebuild them after the applied list changes.
 */
package com.brinedor.lock.screen.plugin;

import android.content.Context;
import android.view.View;

import com.brinedor.calendarlib.CalendarPlugin;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FlurryUtils;
import com.brinedor.snakegame.SnakeGamePlugin;
import com.welvolio.lockerboxlib.plugin.Plugin;
import com.welvolio.lockerboxlib.plugin.PluginLifecycle;
import com.welvolio.lockerboxlib.utils.LogUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;
import com.welvolio.pluginweatherlib.WeatherPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlugInManager {

    private static String logTag = "PlugInManager";
    private static PlugInManager instance = null;

    private static List<View> pluginViews = new ArrayList<>();

    private static List<Plugin> allPlugins = null;
    private static List<Plugin> applyingPlugins = null;
    /**
     * Read by isFull and by AdapterPluginApplying for its slot count.
     */
    private static int maxApplying = 4;

    public static PlugInManager getInstance() {
        if (instance == null) {
            // Double-checked locking: only the first caller that finds no instance inside the lock
            // creates one.
            synchronized (PlugInManager.class) {
                if (instance == null) {
                    instance = new PlugInManager();
                }
            }
        }

        return instance;
    }

    public List<Plugin> getAllPlugins(Context context) {
        if (allPlugins != null) {
            return allPlugins;
        }
        else {
            // Built once with the Context of the first call. Later calls return the same three
            // instances whatever Context they pass.
            allPlugins = new ArrayList<>();

            //WeatherPlugin
            Plugin weatherPlugin = new WeatherPlugin(context);
            allPlugins.add(weatherPlugin);

            //SnakePlugin
            Plugin snakePlugin   = new SnakeGamePlugin(context);
            allPlugins.add(snakePlugin);
            //CalendarPlugin
            Plugin calendarPlugin = new CalendarPlugin(context);
            allPlugins.add(calendarPlugin);

            return allPlugins;
        }
    }

    public List<Plugin> getApplyingPlugins() {
        // Returns null until loadApplyingPlugins or applyPlugin has run.
        return applyingPlugins;
    }

    /**
     * The applied plugins, loaded from the saved keys on the first call: the same live list that
     * apply, remove and move change.
     */
    public List<Plugin> getApplyingPlugins(Context context) {
        return loadApplyingPlugins(context);
    }

    public int getMaxApplying() {
        return maxApplying;
    }

    /**
     * Loaded once and cached. Keys are matched against allPlugins, which getAllPlugins builds on
     * first use. The result follows the stored key order, so "b;a;" gives [b, a].
     */
    public List<Plugin> loadApplyingPlugins(Context context) {
        if (applyingPlugins != null) {
            return applyingPlugins;
        }

        applyingPlugins = new ArrayList<>();

        // saved as plugin keys separated by ";"
        String pluginKeysStr = PreferencesUtils.getString(Constants.TAG_APPLYING_PLUGINS, "", context);
        // An empty string, or one too short to hold a key and its ';', gives an empty list that
        // then stays cached.
        if (pluginKeysStr.length() <= 1) {
            return applyingPlugins;
        }

        // split drops trailing empty strings, so "a;b;" gives the two keys a and b. Keys without a
        // matching plugin are skipped.
        String[] keys = pluginKeysStr.split(";");
        for (String key: keys) {
            for (Plugin plugin: getAllPlugins(context)) {
                if (plugin.key.equals(key)) {
                    // The flag is set on the shared catalogue instance, which AdapterPlugin reads
                    // to show the applied state.
                    plugin.applying = true;
                    FlurryUtils.logPlugin(plugin.name);
                    applyingPlugins.add(plugin);
                }
            }
        }

        return applyingPlugins;
    }

    public boolean applyPlugin(Plugin plugin, Context context) {
        try {
            if (applyingPlugins == null)
                applyingPlugins = new ArrayList<>();

            // Relies on Plugin's equals, so applying the same plugin twice returns false and
            // writes nothing.
            if (applyingPlugins.contains(plugin)) {
                return false;
            }

            plugin.applying = true;
            applyingPlugins.add(plugin);
            // The whole list is re-serialised; for example, applying c to [a, b] stores "a;b;c;".
            String pluginlist = "";
            for (int i = 0; i < applyingPlugins.size(); i++) {
                pluginlist += applyingPlugins.get(i).key + ";";
            }

            PreferencesUtils.putString(context, Constants.TAG_APPLYING_PLUGINS, pluginlist);
        }
        catch (Exception ex) {
            return false;
        }

        return true;
    }

    public boolean removePlugin(int position, Context context) {
        try {
            // A null list, or a position at or past its size, returns false without saving.
            if (applyingPlugins == null || applyingPlugins.size() <= position) {
                return false;
            }

            for (int i = 0; i < allPlugins.size(); i++ ) {
                // The match is by key against the catalogue, which clears that entry's applying
                // flag and removes it from the applied list. If no key matches, the list is
                // unchanged but is still saved.
                if (allPlugins.get(i).key.equals(applyingPlugins.get(position).key)) {
                    allPlugins.get(i).applying = false;
                    applyingPlugins.remove(position);
                    break;
                }
            }

            String pluginlist = "";
            for (int i = 0; i < applyingPlugins.size(); i++) {
                pluginlist += applyingPlugins.get(i).key + ";";
            }

            PreferencesUtils.putString(context, Constants.TAG_APPLYING_PLUGINS, pluginlist);
        }
        catch (Exception ex) {
            return false;
        }

        return true;
    }

    public boolean movePlugin(int fromPosition, int toPosition, Context context) {
        try {
            if (applyingPlugins == null
                    || applyingPlugins.size() <= fromPosition
                    || applyingPlugins.size() <= toPosition) {
                return false;
            }

            // A swap, not a shift: moving 0 to 2 in [a, b, c] gives [c, b, a].
            Collections.swap(applyingPlugins, fromPosition, toPosition);

            String pluginlist = "";
            for (int i = 0; i < applyingPlugins.size(); i++) {
                pluginlist += applyingPlugins.get(i).key + ";";
            }

            PreferencesUtils.putString(context, Constants.TAG_APPLYING_PLUGINS, pluginlist);

            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    public List<View> getPluginViews(Context ctx) {
        if(pluginViews!=null&&pluginViews.size()>0){
            LogUtils.v(logTag, " getPluginViews views = " + pluginViews);
            return pluginViews;
        }else{
            LogUtils.v(logTag, " getPluginViews views = " + pluginViews);
            // The applied list is loaded only when it was never loaded; an already loaded but
            // empty list simply yields no views.
            if (applyingPlugins == null){
                loadApplyingPlugins(ctx);
                if(applyingPlugins == null || applyingPlugins.size() <= 0){
                    return pluginViews;
                }
            }

            for (int i = 0; i < applyingPlugins.size(); i++) {
                View pluginView = applyingPlugins.get(i).getView(ctx);
                pluginViews.add(pluginView);
            }

            // onCreate runs in a second pass, after a view exists for every applied plugin.
            for (int j = 0; j < pluginViews.size(); j++) {
                View pluginView = pluginViews.get(j);
                if (pluginView instanceof PluginLifecycle) {
                    ((PluginLifecycle) pluginView).onCreate();
                }
            }

            return pluginViews;
        }

    }

    public void reloadPluginViews(Context ctx){
        // Clearing first forces getPluginViews to rebuild. The new views get onCreate again, and
        // the old ones are only dropped from the cache.
        pluginViews.clear();
        getPluginViews(ctx);
    }

    public boolean isFull(){
        // Only an exact match with maxApplying counts, so with 4 allowed, three applied plugins
        // are not full.
        if (applyingPlugins!=null && applyingPlugins.size() == maxApplying){
            return true;
        }

        return false;
    }


}
