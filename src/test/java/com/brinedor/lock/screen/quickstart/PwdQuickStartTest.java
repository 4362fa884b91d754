package com.brinedor.lock.screen.quickstart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/** Quick-start apps: the picker, the lock screen's app row, and the grouping by initial. */
@RunWith(RobolectricTestRunner.class)
public class PwdQuickStartTest {

    final Context ctx = RuntimeEnvironment.getApplication();

    /** A launcher app installed on the host's package manager, named after its label. */
    static String install(String label) {
        String pkg = "app.n" + Integer.toHexString(label.hashCode());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        pm.setApplicationIcon(pkg, new ColorDrawable(0xFF000000 | label.hashCode()));
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        launcher.nonLocalizedLabel = label;
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        return pkg;
    }

    static AppInfo app(String label) {
        AppInfo info = new AppInfo();
        info.setLabel(label);
        info.setPackageName(install(label));
        return info;
    }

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
        groups.put('%', new ArrayList<>(Arrays.asList(Constants.appInfos.get(2))));
        view.getAppListAdatper().updateData(groups);
        shadowOf(Looper.getMainLooper()).idle();

        ListSortAppsView.SectionAdapter adapter = view.getAppListAdatper();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) rows.append(adapter.getCharAt(i));
        assertEquals("%#CMNPRTW", rows.toString());
        SideBar side = view.findViewById(R.id.foto_apps_slid);
        assertEquals("[%, #, C, M, N, P, R, T, W]", Arrays.toString(side.displayChars));

        // A touch on the side index's slice for T scrolls the list to T's row.
        float slice = side.getHeight() / 9f;
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, slice * 7.5f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, ((ListView) view.findViewById(R.id.foto_apps_listview)).getFirstVisiblePosition());
    }
}
