/*
 * Runs the main screen: a toolbar with a side drawer, a row of five tab items, and a frame that
 * shows one of five fragments at a time. A tap on a tab item goes to onClick, which uses
 * resetTabStates to restyle the old tab and then highlights the new one. It then calls switchTab,
 * which picks a slide direction and hides the old fragment while it adds or shows the new one. The
 * fragments array, currentFragment and currentTabIndex are shared state, and an array index is
 * always the tab index. On creation it also asks for overlay permission on API 23 and up, and
 * shows an activation dialog while the locker preference is unset. Leaving with back takes two
 * presses within two seconds.
 */
package com.brinedor.lock.screen.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flurry.android.FlurryAgent;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.fragments.AppLockFragment;
import com.brinedor.lock.screen.activitys.fragments.PasswordFragment;
import com.brinedor.lock.screen.activitys.fragments.PluginFragment;
import com.brinedor.lock.screen.activitys.fragments.ThemeFragment;
import com.brinedor.lock.screen.activitys.fragments.WallPaperFragment;
import com.brinedor.lock.screen.activitys.views.DialogActivate;
import com.brinedor.lock.screen.activitys.views.DialogActivateSuccess;
import com.brinedor.lock.screen.applock.ActivityAppLockFirstStep;
import com.brinedor.lock.screen.localpush.PushManager;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.plugin.PlugInManager;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FlurryUtils;
import com.brinedor.lock.screen.utils.SettingUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

public class ActivityMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private String TAG = ActivityMain.class.getSimpleName() ;

    /**
     * Set in onCreate and null before it. Used for preferences, resources, toasts and the targets
     * of the drawer intents.
     */
    protected Context appContext = null;

    /**
     * Holds the tab fragments. Each one is added with its class name as tag, and onCreate finds
     * them by that tag after recreation.
     */
    protected FragmentManager fragmentManager;

    //子Fragment
    protected Fragment[] fragments = new Fragment[5];

    // 当前Fragment
    protected Fragment currentFragment = null;

    /**
     * Index of the tab styled as selected. Slots in fragments follow the order in onClick: 0
     * theme, 1 app lock, 2 wallpaper, 3 plugin, 4 password. It is not saved across recreation, so
     * it starts at 0 again, which is also the tab that restoreFragments shows.
     */
    private int currentTabIndex = 0;

    /**
     * These fields stay null until ButterKnife.bind in onCreate fills them, and unbinding sets
     * them to null again.
     */
    @BindView(R.id.drawer_layout_main)      protected DrawerLayout mDrawerLayout;
    @BindView(R.id.nav_view_main)           protected NavigationView mNavigationView;
    @BindView(R.id.toolbar_main)            protected Toolbar mToolbar;
    @BindView(R.id.theme_title)             protected TextView themeItemTextView;
    @BindView(R.id.applock_title)           protected TextView appLockItemTextView;
    @BindView(R.id.wallpaper_title)         protected TextView wallpaperItemTextView;
    @BindView(R.id.plugin_title)            protected TextView pluginItemTextView;
    @BindView(R.id.password_title)          protected TextView passwordItemTextView;
    /**
     * The reset-password link. switchTab and showResetPassword change its visibility, and onClick
     * treats it like a tab item.
     */
    @BindView(R.id.reset_password)          TextView resetPassword;
    @BindView(R.id.theme_image)             protected ImageView themeItemImageView;
    @BindView(R.id.applock_image)           protected ImageView appLockItemImageView;
    @BindView(R.id.wallpaper_image)         protected ImageView wallpaperItemImageView;
    @BindView(R.id.plugin_image)            protected ImageView pluginItemImageView;
    @BindView(R.id.password_image)          protected ImageView passwordItemImageView;

    /**
     * Both dialogs are built on first use and kept in these fields for reuse, so a second
     * showActivateDialog call shows the same instances.
     */
    private DialogActivateSuccess activateSuccessDialog;
    private DialogActivate activateDialog;

    /**
     * Passed to startActivityForResult when the system overlay settings screen opens.
     */
    private int OVERLAY_REQUEST_CODE = 1;

    // 是否尝试退出App
    private boolean exitPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because binding looks up every id
        // in it and fails if one is missing.
        setContentView(R.layout.view_main);

        ButterKnife.bind(this);

        appContext = this.getApplicationContext();

        fragmentManager = this.getSupportFragmentManager();

        mToolbar.setTitle(R.string.tab_theme);
        // The toolbar has to be bound and set as action bar before the drawer toggle is attached
        // to it.
        this.setSupportActionBar(mToolbar);

        final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);

        // Makes the toolbar's drawer indicator match whether the drawer is open right now.
        actionBarDrawerToggle.syncState();

        mNavigationView.setNavigationItemSelectedListener(this);

        // A state list, so the drawer item text can change colour with the item's state.
        ColorStateList csl = ContextCompat.getColorStateList(appContext, R.color.nav_title);
        mNavigationView.setItemTextColor(csl);

        // On a fresh start every tab fragment is built here; on recreation they are looked up by
        // their class name (the tag they are added with), and restoreFragments fills any slot whose
        // tag is not found.
        if (savedInstanceState == null) {
            // 首次初始化
             fragments[0] = ThemeFragment.newInstance();
             fragments[1] = AppLockFragment.newInstance();
             fragments[2] = WallPaperFragment.newInstance();
             fragments[3] = PluginFragment.newInstance();
             fragments[4] = PasswordFragment.newInstance();
        } else {
            // 重建！！
            fragments[0] = fragmentManager.findFragmentByTag(ThemeFragment.class.getName());
            fragments[1] = fragmentManager.findFragmentByTag(AppLockFragment.class.getName());
            fragments[2] = fragmentManager.findFragmentByTag(WallPaperFragment.class.getName());
            fragments[3] = fragmentManager.findFragmentByTag(PluginFragment.class.getName());
            fragments[4] = fragmentManager.findFragmentByTag(PasswordFragment.class.getName());
        }

        // 默认显示界面
        if (savedInstanceState == null) {
            // A fresh start adds only the theme fragment. The other four are added the first time
            // switchTab reaches them.
            showInitialFragment(fragments[0]);
        } else {
            restoreFragments();
        }

        PushManager.instance().initRedDotPush(this.getApplication());

        // requestOverlayPermission repeats this version check itself. Settings.canDrawOverlays
        // only exists from API 23.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            requestOverlayPermission();
        }

        // The flag defaults to false, so a first run shows the dialog. Any onCreate that still
        // reads false shows it again, recreation included.
        boolean needActiveLocker = PreferencesUtils.getBoolean(Constants.ACTIVE_LOCKER,
                false, getApplication());
        if (!needActiveLocker) {
            showActivateDialog(); // 锁屏未激活时弹出激活对话框
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session opens in onStart and closes in onStop, so it spans only the time
        // the screen is visible.
        FlurryAgent.onStartSession(getApplicationContext());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Public so code outside this class can reveal the reset link, which switchTab otherwise shows
     * only on tab 1.
     */
    public void showResetPassword(){
        resetPassword.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.theme_item, R.id.applock_item,R.id.wallpaper_item,R.id.plugin_item,R.id.password_item, R.id.reset_password})
    public void onClick(View view) {
        // Unstyles the tab stored in currentTabIndex. This runs for every id, including
        // reset_password, whose case restyles no tab.
        resetTabStates();
        switch (view.getId()){
            case R.id.reset_password:
                // Marks that the password is being changed and tells the next screen not to
                // unlock, then opens it.
                Intent intent = new Intent(this, ActivityAppLockFirstStep.class);
                intent.putExtra(Constants.APPLOCK_GOTO_UNLOCK,false);
                PreferencesUtils.putBoolean(Constants.APPLOCK_CHANGE_PASSWORD,true,appContext);
                startActivity(intent);
                break;
            case R.id.applock_item:
                // The app lock tab uses the same icon pair as the password tab. Selected tabs get
                // 13dip text against 11dip for unselected ones.
                appLockItemImageView.setImageResource(R.drawable.ic_password_click);
                appLockItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                appLockItemTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_selected_text));
                // switchTab must see the old index as its from argument, so currentTabIndex is
                // updated only afterwards. Each tab case below keeps this order.
                switchTab(currentTabIndex, 1);
                currentTabIndex = 1;
                mToolbar.setTitle(getResources().getString(R.string.tab_applock));
                FlurryUtils.logTab(appContext.getString(R.string.flurry_tab_applock));
                break;
            case R.id.theme_item:
                themeItemImageView.setImageResource(R.drawable.ic_theme_click);
                themeItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                themeItemTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_selected_text));
                switchTab(currentTabIndex, 0);
                currentTabIndex = 0;
                mToolbar.setTitle(getResources().getString(R.string.tab_theme));
                FlurryUtils.logTab(appContext.getString(R.string.flurry_tab_theme));
                break;
            case R.id.wallpaper_item:
                wallpaperItemImageView.setImageResource(R.drawable.ic_wallpaper_click);
                wallpaperItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                wallpaperItemTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_selected_text));
                switchTab(currentTabIndex, 2);
                currentTabIndex = 2;
                mToolbar.setTitle(getResources().getString(R.string.tab_wallpaper));
                FlurryUtils.logTab(appContext.getString(R.string.flurry_tab_wallpaper));
                break;
            case R.id.plugin_item:
                pluginItemImageView.setImageResource(R.drawable.ic_plugin_click);
                pluginItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                pluginItemTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_selected_text));
                switchTab(currentTabIndex, 3);
                currentTabIndex = 3;
                mToolbar.setTitle(getResources().getString(R.string.tab_plugin));
                FlurryUtils.logTab(appContext.getString(R.string.flurry_tab_plugin));
                break;
            case R.id.password_item:
                passwordItemImageView.setImageResource(R.drawable.ic_password_click);
                passwordItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                passwordItemTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_selected_text));
                switchTab(currentTabIndex, 4);
                currentTabIndex = 4;
                mToolbar.setTitle(getResources().getString(R.string.tab_password));
                FlurryUtils.logTab(appContext.getString(R.string.flurry_tab_password));
                break;
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only one tab is highlighted at a time, so only the tab at currentTabIndex goes back to its
     * normal icon, 11dip text and the unselected colour.
     */
    private void resetTabStates() {
        switch (currentTabIndex){
            case 0:
                themeItemImageView.setImageResource(R.drawable.ic_theme_normal);
                themeItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                themeItemTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_unselected_text));
                break;
            case 1:
                appLockItemImageView.setImageResource(R.drawable.ic_password_normal);
                appLockItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                appLockItemTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_unselected_text));
                break;
            case 2:
                wallpaperItemImageView.setImageResource(R.drawable.ic_wallpaper_normal);
                wallpaperItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                wallpaperItemTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_unselected_text));
                break;
            case 3:
                pluginItemImageView.setImageResource(R.drawable.ic_plugin_normal);
                pluginItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                pluginItemTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_unselected_text));
                break;
            case 4:
                passwordItemImageView.setImageResource(R.drawable.ic_password_normal);
                passwordItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                passwordItemTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.tab_unselected_text));
                break;
        }
    }

    private void requestOverlayPermission() {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // Only asks when permission is not yet granted. The "package:" URI opens the settings
            // page of this app.
            if (!Settings.canDrawOverlays(appContext)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + appContext.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent,OVERLAY_REQUEST_CODE);
            }
        }
    }


    /**
     * A two-step flow. The positive button shows the success dialog and dismisses this one. On the
     * success dialog, confirm starts LockerService and shows a toast, and the remove-system-lock
     * action logs the attempt and opens a settings screen.
     */
    private void showActivateDialog() {
        if (activateDialog == null) {
            DialogActivate.Builder builder = new DialogActivate.Builder(this);
            builder.setNegativeButtonClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The field is assigned by builder.create() before show(), so it is set by the
                    // time a button is clicked.
                    activateDialog.dismiss();
                }
            });
            builder.setPositiveButtonClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (activateSuccessDialog == null) {
                        // This builder shadows the outer one, which belongs to the first dialog.
                        DialogActivateSuccess.Builder builder = new DialogActivateSuccess.Builder(
                                ActivityMain.this);
                        builder.setActivateSuccessDialogClickListener(new DialogActivateSuccess.ActivateSuccessDialogClickListener() {
                            @Override public void onConfirm() {
                                // Dismisses before starting the service, and the toast uses the
                                // application context.
                                activateSuccessDialog.dismiss();
                                LockerService.start(ActivityMain.this);
                                Toast.makeText(appContext, R.string.activate_lock_screen_success, Toast.LENGTH_SHORT).show();
                            }

                            @Override public void onRemoveSystemLock() {
                                FlurryUtils.logSetting("try to disable system locker");
                                SettingUtils.startRemoveSystemLockActivity(ActivityMain.this);
                            }
                        });
                        activateSuccessDialog = builder.create();
                    }
                    activateSuccessDialog.show();
                    activateDialog.dismiss();
                }
            });
            activateDialog = builder.create();
        }
        activateDialog.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch ( item.getItemId() ){

            case R.id.nav_help:
                Intent intent = new Intent(appContext,HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_setting:
                Intent sintent = new Intent(appContext,ActivitySetting.class);
                startActivity(sintent);
                break;
            case R.id.nav_about:
                Intent aintent = new Intent(appContext,ActivityAbout.class);
                startActivity(aintent);
                break;
            case R.id.nav_feedback:
                Intent fintent = new Intent(appContext,ActivityFeedback.class);
                startActivity(fintent);
                break;
            case R.id.nav_privacy:
                Intent pintent = new Intent(Intent.ACTION_VIEW);
                pintent.setData(Uri.parse("http://www.vendor-site.example/privacy.html"));
                startActivity(pintent);
                break;
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * 切换Fragment
     */
    private void switchTab(int from, int to) {

        // Indices outside 0..4 are ignored. If from equals to, re-tapping the selected tab changes
        // nothing here, though onClick has already restyled it.
        if (from < 0 || to < 0 || from >= fragments.length || to >= fragments.length) {
            return;
        }

        if (from == to) {
            return;
        }

        // 当前前进
        if( from > to ) {
            // A higher source index slides the new fragment in from the left. For example, 3 to 1
            // runs forward, while 2 to 4 runs backward.
            switchFragmentForward(fragments[from],fragments[to]);
        } else{ // 当前后退
            switchFragmentBackward(fragments[from],fragments[to]);
        }

        // The reset link hides on every tab except 1. On tab 1 it shows only if the stored
        // password type is not empty, otherwise its visibility stays as it was.
        if (to != 1) {
            resetPassword.setVisibility(View.GONE);
        }else if (!PreferencesUtils.getString("applock_password_type","",appContext).equals("")) resetPassword.setVisibility(View.VISIBLE);

        // Opens the plugin guide when tab 3 is entered with no plugin views, but only while the
        // stored count is below 3. The count rises on every such entry: counts 0, 1 and 2 show the
        // guide, and on the fourth entry the count is 3, so the guide is skipped and 4 is stored.
        if(PlugInManager.getInstance().getPluginViews(this).size() == 0 && to == 3){
            int guideCount = PreferencesUtils.getInt(this,"PLUGIN_GUIDE_ADD_NUM",0);
            if(guideCount< 3) {
                Intent intent = new Intent(this, ActivityPluginGuide.class);
                intent.putExtra("PLUGIN_GUIDE_TYPE", 1);
                startActivity(intent);
            }
            guideCount++;
            PreferencesUtils.putInt(this,"PLUGIN_GUIDE_ADD_NUM",guideCount);
        }

    }

    // 从左向右移动，从tab 1 切换到 tab 0
    private void switchFragmentForward(Fragment from, Fragment to) {

        // currentFragment stops a repeat switch to the fragment already shown. The first switch to
        // a fragment adds it with its class-name tag, and later switches only hide and show, so
        // the fragment keeps its views and state.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = fragmentManager.beginTransaction() .setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            if (!to.isAdded()) {
                transaction.hide(from) .add(R.id.frame_content, to, to.getClass().getName()).commit();
            } else {
                transaction.hide(from)  .show(to).commit();
            }
        }
    }

    // 从右向左移动，从tab 0 切换到　tab 1
    private void switchFragmentBackward(Fragment from, Fragment to) {

        // Same steps as switchFragmentForward, but with the opposite slide animations.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = fragmentManager.beginTransaction() .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            if (!to.isAdded()) {
                transaction.hide(from) .add(R.id.frame_content, to, to.getClass().getName()).commit();
            } else {
                transaction.hide(from)   .show(to).commit();
            }
        }
    }

    /**
     * 显示默认界面
     */
    private void showInitialFragment(Fragment to) {
        // Adds with a fade, tagged with the class name so that recreation can find it again.
        FragmentTransaction transaction = fragmentManager.beginTransaction() .setCustomAnimations(android.R.anim.fade_in, R.anim.fade_out).add(R.id.frame_content, to, to.getClass().getName());
        transaction.commit();
        currentFragment = to;
    }

    /**
     * After recreation the theme tab is shown again, as currentTabIndex says: the other restored
     * tabs are hidden, and tabs that were never shown get new fragments.
     */
    private void restoreFragments() {
        // All five are built up front and each is used only when its slot came back null. A slot
        // filled here is not added to the manager until switchTab first reaches it.
        Fragment[] fresh = {ThemeFragment.newInstance(), AppLockFragment.newInstance(), WallPaperFragment.newInstance(),
                PluginFragment.newInstance(), PasswordFragment.newInstance()};
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                fragments[i] = fresh[i];
            } else if (i != 0) {
                // Each restored fragment other than the theme one is hidden, so only one is
                // visible in the frame.
                transaction.hide(fragments[i]);
            }
        }
        // Slot 0 may hold a fresh, unadded fragment when its tag was not found, so it is added
        // instead of shown.
        if (fragments[0].isAdded()) {
            transaction.show(fragments[0]);
        } else {
            transaction.add(R.id.frame_content, fragments[0], fragments[0].getClass().getName());
        }
        transaction.commit();
        currentFragment = fragments[0];
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back never reaches super, so it does not finish the activity. It goes to
        // handleExitPress, and the method returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExitPress();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * The first press sets exitPending, shows a toast and posts message 1000 to clear the flag
     * after 2000 ms. A second press while the flag is set stores APPLOCK_NEED_UNLOCK, goes to the
     * home screen and ends the process. For example, presses at 0 s and 1.5 s exit, while a press
     * at 2.5 s just starts the cycle again.
     */
    public void handleExitPress() {

        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, R.string.app_exit, Toast.LENGTH_LONG).show();
            exitHandler.sendEmptyMessageDelayed(1000, 2000);
        } else {
            PreferencesUtils.putBoolean(Constants.APPLOCK_NEED_UNLOCK, true, this);

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        }
    }

    /**
     * Created as a field, so it uses the looper of the thread that builds the activity. It acts
     * only on message 1000.
     */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {
                    exitPending = false;
                    break;
                }
            }
        }
    };
}
