/*
 * Robolectric tests for quick-start apps. They cover grouping by initial (AppGrouper,
 * PinyinUtils), the sectioned list with its side index (ListSortAppsView, SideBar), the picker
 * that saves up to five packages as a ';'-joined preference, the lock screen's row built from that
 * preference, and the settings row's loading dialog. install registers fake launcher apps with the
 * shadow package manager so that app loading finds them. idle, screenOff and lockScreen are shared
 * with PwdPasswordsTest. Constants.appInfos is a static list that the picker fills and one test
 * sets by hand.
 */
package com.brinedor.lock.screen.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brinedor.lock.screen.password.PwdPasswordsTest.idle;
import static com.brinedor.lock.screen.password.PwdPasswordsTest.lockScreen;
import static com.brinedor.lock.screen.password.PwdPasswordsTest.screenOff;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.ActivitySetting;
import com.brinedor.lock.screen.activitys.QuickStartSelectAppActivity;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.locker.views.LockerContainer;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/** Quick-start apps: the picker, the lock screen's app row, and the grouping by initial. */
@RunWith(RobolectricTestRunner.class)
public class PwdQuickStartTest {

    /**
     * Both the picker tests and saved() read the quick-start preference from this application
     * context.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    /** A launcher app installed on the host's package manager, named after its label. */
    static String install(String label) {
        // The package name comes from the label's hash in hex, so the same label always gives the
        // same package.
        String pkg = "app.n" + Integer.toHexString(label.hashCode());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // The activity is named pkg.Main, the same component that the launcher filter below and
        // the recent-task intent in the picker test use.
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".Main";
        main.applicationInfo = info.applicationInfo;
        main.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        pm.addOrUpdateActivity(main);
        // The OR sets the alpha byte, so every icon is opaque whatever the label's hash is.
        pm.setApplicationIcon(pkg, new ColorDrawable(0xFF000000 | label.hashCode()));
        // ACTION_MAIN plus CATEGORY_LAUNCHER makes launcher queries return this activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(pkg, main.name), launcher);
        return pkg;
    }

    static AppInfo app(String label) {
        AppInfo info = new AppInfo();
        info.setLabel(label);
        info.setPackageName(install(label));
        return info;
    }

    /**
     * The TreeMap orders keys by char value, so '#' (35) comes before '?' (63), then 'A' to 'Z',
     * then 'Ä' (196). Each group prints as key=label,label, and the final space is trimmed off.
     */
    static String keysAndLabels(HashMap<Character, ArrayList<AppInfo>> groups) {
        StringBuilder b = new StringBuilder();
        for (Character key : new TreeMap<>(groups).keySet()) {
            b.append(key).append('=');
            for (AppInfo info : groups.get(key)) b.append(info.getLabel()).append(',');
            b.append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void groupsByInitialWithPinyinForChineseLabels() {
        List<AppInfo> apps = Arrays.asList(app("zebra"), app("Apple"), app("7-Zip"), app("@home"), app("微信"),
                app("中国银行"), app("  "), app("Ärzte"));

        // Results of the grouping: 7-Zip starts with a digit and goes under '#'. @home and the
        // blank label go under '?'. 微信 and 中国银行 take their pinyin initials W and Z, and 中国银行
        // follows zebra in input order. Ärzte keeps Ä as its own key.
        assertEquals("#=7-Zip, ?=@home,  , A=Apple, W=微信, Z=zebra,中国银行, Ä=Ärzte,",
                keysAndLabels(AppGrouper.groupByInitial(apps)));
        assertEquals('Z', PinyinUtils.getPinyinInitial('中'));
        assertEquals('Y', PinyinUtils.getPinyinInitial('银'));
    }

    @Test
    public void recentGroupComesFirstInTheListAndTheSideIndexWhichJumpsToAGroup() {
        Constants.appInfos = new ArrayList<>(Arrays.asList(app("Camera"), app("9Gag"), app("Maps"), app("Notes"),
                app("Photos"), app("Radio"), app("Weather"), app("淘宝")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListSortAppsView view = new ListSortAppsView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));

        HashMap<Character, ArrayList<AppInfo>> groups = AppGrouper.groupByInitial(Constants.appInfos);
        // '%' is added by hand with Maps in it.
        groups.put('%', new ArrayList<>(Arrays.asList(Constants.appInfos.get(2))));
        view.getAppListAdapter().updateData(groups);
        shadowOf(Looper.getMainLooper()).idle();

        ListSortAppsView.SectionAdapter adapter = view.getAppListAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) rows.append(adapter.getCharAt(i));
        // By char value '%' (37) sorts after '#' (35), yet the adapter puts it first. 淘宝 lands
        // under T.
        assertEquals("%#CMNPRTW", rows.toString());
        SideBar side = view.findViewById(R.id.foto_apps_slid);
        assertEquals("[%, #, C, M, N, P, R, T, W]", Arrays.toString(side.displayChars));

        // A touch on the side index's slice for T scrolls the list to T's row.
        float slice = side.getHeight() / 9f;
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, slice * 7.5f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // T's group row is at position 7 in the same list, so the list scrolls to put it on top.
        assertEquals(7, ((ListView) view.findViewById(R.id.foto_apps_listview)).getFirstVisiblePosition());
    }

    /**
     * LABELS is ordered so that indices match pkgs in the picker test: 6 is 2048, which gets the
     * recent task, and 7 is 淘宝.
     */
    static final String[] LABELS = {"Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot", "2048", "淘宝"};

    /** Taps the bubble with the label in the picker's list. */
    static void tapBubble(View root, String label) {
        // Searches the picker's tree depth-first and clicks the first bubble whose title matches.
        // Throws AssertionError if no bubble does.
        for (BubbleView bubble : bubbles(root)) {
            if (((TextView) bubble.findViewById(R.id.txt_title)).getText().toString().equals(label)) {
                bubble.findViewById(R.id.rel_root).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no bubble " + label);
    }

    static List<BubbleView> bubbles(View view) {
        List<BubbleView> found = new ArrayList<>();
        if (view instanceof BubbleView) found.add((BubbleView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(bubbles(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    String saved() {
        return PreferencesUtils.getString(Constants.TAG_QUICKSTART_APPS, "", ctx);
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void pickerTakesAtMostFiveAppsAndSavesThem() {
        List<String> pkgs = new ArrayList<>();
        for (String label : LABELS) pkgs.add(install(label));
        final int[] loaded = {0};
        // The receiver counts the load-complete broadcasts, so the test can check the picker
        // loaded its apps exactly once.
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                loaded[0]++;
            }
        }, new IntentFilter(Constants.LoadAppPackageComplete));

        ActivityManager.RecentTaskInfo recent = new ActivityManager.RecentTaskInfo();
        // The recent task points at 2048's launcher activity, which gives the list its '%' row
        // ahead of '#'.
        recent.baseIntent = new Intent().setComponent(new ComponentName(pkgs.get(6), pkgs.get(6) + ".Main"));
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Arrays.asList(recent));

        QuickStartSelectAppActivity picker = Robolectric.buildActivity(QuickStartSelectAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded[0]);
        assertEquals(LABELS.length + 1, Constants.appInfos.size()); // and this app's own launcher
        ListSortAppsView list = picker.findViewById(R.id.foto_sort_customize_pane_content);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAppListAdapter().getCount(); i++) rows.append(list.getAppListAdapter().getCharAt(i));
        assertEquals("%#ABCDEFLT", rows.toString());

        // Six taps: the first five are saved in tap order, and the sixth, Foxtrot, is refused with
        // the limit toast.
        for (int i = 0; i < 6; i++) tapBubble(list, LABELS[i]);
        assertEquals(picker.getString(R.string.most_number_quick_start), ShadowToast.getTextOfLatestToast());
        assertEquals(pkgs.get(0) + ";" + pkgs.get(1) + ";" + pkgs.get(2) + ";" + pkgs.get(3) + ";" + pkgs.get(4) + ";", saved());
        // Tapping a chosen app again removes it. That frees a slot, so 淘宝 is then added at the
        // end.
        tapBubble(list, "Bravo");
        assertEquals(pkgs.get(0) + ";" + pkgs.get(2) + ";" + pkgs.get(3) + ";" + pkgs.get(4) + ";", saved());
        tapBubble(list, "淘宝");
        assertEquals(pkgs.get(0) + ";" + pkgs.get(2) + ";" + pkgs.get(3) + ";" + pkgs.get(4) + ";" + pkgs.get(7) + ";", saved());
        assertEquals("5 apps chosen", ((TextView) picker.findViewById(R.id.txt_number2)).getText().toString());

        // The chosen-apps panel slides in over a mask and out again.
        picker.findViewById(R.id.lin_number2).performClick();
        // The 500 ms of looper time lets the panel's slide run to the end before its visibility is
        // read.
        idle(500);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rel_has_select).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.lock_mask_view).getVisibility());
        assertEquals(5, ((GridView) picker.findViewById(R.id.gridview)).getAdapter().getCount());
        picker.findViewById(R.id.lock_mask_view).performClick();
        idle(500);
        assertEquals(View.GONE, picker.findViewById(R.id.rel_has_select).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.lin_number2).getVisibility());
    }

    /**
     * In each slot of the row the third child is the title. The icon is child 0 in an app slot and
     * child 1 in the add slot.
     */
    static String title(ViewGroup toolboxRow, int slot) {
        return ((TextView) ((ViewGroup) toolboxRow.getChildAt(slot)).getChildAt(2)).getText().toString();
    }

    @Test
    public void lockScreenToolboxOpensTheChosenAppsAndThePicker() {
        String maps = install("Maps");
        String dialer = install("Dialer");
        // The DIAL filter makes Dialer resolvable as the phone's dialer, so the lock screen titles
        // it with telephone_name instead of its label.
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(new ComponentName(dialer, dialer + ".Main"), dial);
        // The user picks both apps in the picker, which learns the phone's telephone app.
        ActivityController<QuickStartSelectAppActivity> chooser = Robolectric.buildActivity(QuickStartSelectAppActivity.class).setup();
        tapBubble(chooser.get().findViewById(R.id.foto_sort_customize_pane_content), "Maps");
        tapBubble(chooser.get().findViewById(R.id.foto_sort_customize_pane_content), "Dialer");
        assertEquals(maps + ";" + dialer + ";", saved());
        chooser.destroy();
        ServiceController<LockerService> service = screenOff(ctx);
        LockerContainer locker = lockScreen(service);

        ViewGroup row = locker.findViewById(R.id.lin_quick_start);
        // The row holds the two chosen apps plus the add slot, which is last.
        assertEquals(3, row.getChildCount());
        assertEquals("Maps", title(row, 0));
        assertEquals(ctx.getString(R.string.telephone_name), title(row, 1));
        assertEquals(ctx.getString(R.string.add_quick_start), title(row, 2));

        // An app's icon opens it and asks to unlock: the pager goes to the password page.
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        idle(500);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(maps, app.getNextStartedActivity().getComponent().getPackageName());
        assertEquals(0, ((ViewPager) locker.findViewById(R.id.container_base_view_pager_h)).getCurrentItem());

        // "+" opens the picker; back from it shows the lock screen again.
        ((ViewGroup) row.getChildAt(2)).getChildAt(1).performClick();
        idle(0);
        Intent open = app.getNextStartedActivity();
        assertEquals(QuickStartSelectAppActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isFromBox", false));
        ActivityController<QuickStartSelectAppActivity> picker = Robolectric.buildActivity(QuickStartSelectAppActivity.class, open).setup();
        // Each call takes one queued service start off the queue, so the loop empties it. The next
        // start read is then the one caused by the back press.
        while (app.getNextStartedService() != null) {
            // services started earlier (the unlock above)
        }
        picker.get().onBackPressed();
        Intent again = app.getNextStartedService();
        assertEquals(LockerService.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra(Constants.ACTION_SHOW_LOCKER, false));
        picker.destroy();
        service.destroy();
    }

    @Test
    public void settingsRowShowsLoadingUntilThePickerHasLoaded() {
        install("Maps");
        ActivityController<ActivitySetting> settings = Robolectric.buildActivity(ActivitySetting.class).setup();
        settings.get().findViewById(R.id.layout_quick_app_edit).performClick();
        // idle(0) runs only the tasks due now, without moving the clock.
        idle(0);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        Intent open = shadowOf(settings.get()).getNextStartedActivity();
        ActivityController<QuickStartSelectAppActivity> picker = Robolectric.buildActivity(QuickStartSelectAppActivity.class, open).setup();
        idle(0);

        // The settings screen's dialog closes once the picker has been set up, with no other step
        // taken on the settings side.
        assertFalse(loading.isShowing());
        picker.destroy();
        settings.destroy();
    }
}
