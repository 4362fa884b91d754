/*
 * Checks the Plugin base class through a minimal subclass. Once the constructor returns, key holds
 * the subclass's class name and title holds the name set in initInfo. getView wraps the view from
 * createView in a PluginView, which passes onCreate, onResume and onPause on to it. A later
 * getView returns the same view, detached from whatever parent held it.
 */
package com.welvolio.lockerboxlib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    static class Page extends View implements PluginLifecycle {
        /**
         * Records each lifecycle call in order, so the test sees that PluginView forwards each one
         * once and in the order sent.
         */
        final List<String> calls = new ArrayList<>();

        Page(Context context) {
            super(context);
        }

        @Override public void onCreate() { calls.add("create"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onPause() { calls.add("pause"); }
    }

    static class TestPlugin extends Plugin {
        TestPlugin(Context context) {
            super(context);
        }

        @Override
        public void initInfo(Context context) {
            name = "Test plug-in";
        }

        @Override
        public View createView(Context context) {
            return new Page(context);
        }
    }

    @Test
    public void pageIsAPluginViewThatPassesTheLifecycleOnAndIsHandedOutOnce() {
        Context context = RuntimeEnvironment.getApplication();
        Plugin plugin = new TestPlugin(context);
        assertEquals(TestPlugin.class.getName(), plugin.key);
        assertEquals("Test plug-in", plugin.title);

        View view = plugin.getView(context);
        PluginView page = (PluginView) view;
        page.onCreate();
        page.onResume();
        page.onPause();
        // The page from createView is the PluginView's first child.
        assertEquals("[create, resume, pause]", ((Page) page.getChildAt(0)).calls.toString());

        // This parent plays an earlier pager still holding the page; getView must detach it so a
        // new pager can add it without an already-has-a-parent error.
        FrameLayout oldPager = new FrameLayout(context);
        oldPager.addView(view);
        assertSame(view, plugin.getView(context));
        assertNull(view.getParent());
    }
}
