/*
 * Robolectric tests for the PIN and pattern passwords, run with native graphics so drawn pixels
 * can be read. Each test records EventBus password events in an Events collector that is
 * registered before it and unregistered after. Results are read from preferences: phone-lock
 * values under keys such as TAG_PIN_PWD and PWD_TYPE, app-lock values under keys such as
 * applock_pin_pwd and applock_password_type. Views are shown full screen in a plain Activity, or
 * whole screens are started through start(), which records each controller so teardown closes it.
 * Input is built as key clicks and touch events, and the main looper is advanced after each step
 * so posted work runs.
 */
package com.brinedor.lock.screen.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.ActivityMain;
import com.brinedor.lock.screen.activitys.ActivityPasswordSetting;
import com.brinedor.lock.screen.activitys.fragments.PasswordFragment;
import com.brinedor.lock.screen.locker.custom.CustomPassword;
import com.brinedor.lock.screen.locker.custom.CustomPasswordManager;
import com.brinedor.lock.screen.locker.custom.DiyTestKit;
import com.brinedor.lock.screen.locker.custom.PasswordDetailActivity;
import com.brinedor.lock.screen.locker.custom.PasswordPhotoSelectorActivity;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.locker.views.LockerContainer;
import com.brinedor.lock.screen.locker.views.ViewPasswordNone;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.activitys.views.ViewPatternSetting;
import com.brinedor.lock.screen.activitys.views.ViewPinSetting;
import com.brinedor.lock.screen.locker.views.ViewPasswordPattern;
import com.brinedor.lock.screen.locker.views.ViewPasswordPin;
import com.brinedor.lock.screen.password.views.PatternView;
import com.brinedor.lock.screen.password.views.PinButton;
import com.brinedor.lock.screen.password.views.PinView;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The PIN and pattern passwords: lock-screen views, setting views, the setting screen and the tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PwdPasswordsTest {

    /**
     * APP is given to setPasswordForObject, or sent as the PWD_FOR_OBJECT extra, to switch a view
     * or screen to the app-lock password; PHONE is the value the tab sends for the phone lock.
     */
    static final String PHONE = "password_for_phone_lock";
    static final String APP = "password_for_app_lock";

    final Context ctx = RuntimeEnvironment.getApplication();
    final DiyTestKit.Events events = new DiyTestKit.Events();
    /**
     * Every controller started through start(), closed in stop().
     */
    final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void listen() {
        // Registered before any view is built, so events posted during setup are recorded too.
        EventBus.getDefault().register(events);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(events);
        // Screens left open would go on answering the next test's password events.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view full screen in an activity, laid out. */
    <T extends View> T show(T view) {
        // Started through start() so the host activity is closed after the test.
        Activity a = start(Activity.class, null);
        a.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs the work already posted, so the view is laid out before the caller touches or draws
        // it.
        idle(0);
        return view;
    }

    static String text(View root, int id) {
        // The id must name a TextView under root, or this throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String str(int id) {
        return ctx.getString(id);
    }

    /** Taps the keypad's digit keys, then lets the 50 ms check run. */
    static void tapPin(View root, String digits) {
        // The keys are the children of the PinView's first child. Each digit clicks every key
        // whose value matches it, and a digit with no matching key is skipped without error.
        ViewGroup keys = (ViewGroup) ((PinView) root.findViewById(R.id.unlock_pin_view)).getChildAt(0);
        for (char d : digits.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                PinButton key = (PinButton) keys.getChildAt(i);
                if (key.getValue().equals(String.valueOf(d))) key.performClick();
            }
        }
        idle(100);
    }

    /** Draws through the dots given as indices 0-8 (row * 3 + col) with one finger. */
    void drawPattern(View root, String dots) {
        PatternView pattern = root.findViewById(R.id.unlock_pattern_view);
        int action = MotionEvent.ACTION_DOWN;
        float x = 0, y = 0;
        for (char c : dots.toCharArray()) {
            int i = c - '0';
            // Dot i is at column i % 3 and row i / 3, spaced 90 dp apart from a 20 dp margin. For
            // example, dot 5 is column 2, row 1, so it sits at (200 dp, 110 dp), converted to
            // pixels.
            x = PhoneCommonUtils.dip2px(ctx, 20 + 90 * (i % 3));
            y = PhoneCommonUtils.dip2px(ctx, 20 + 90 * (i / 3));
            // All events carry time 0; the first is DOWN, later ones are MOVE, and the lift comes
            // at the last dot.
            pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // 200 ms lets posted result handling run before the caller asserts.
        idle(200);
    }

    /** The colour at the centre of a dot, as the pattern view draws it. */
    int dotColour(View root, int dot) {
        PatternView pattern = root.findViewById(R.id.unlock_pattern_view);
        Bitmap bitmap = Bitmap.createBitmap(pattern.getWidth(), pattern.getHeight(), Bitmap.Config.ARGB_8888);
        pattern.draw(new Canvas(bitmap));
        // Samples at the same dot centres drawPattern touches; the view must be laid out to a
        // non-zero size.
        return bitmap.getPixel(PhoneCommonUtils.dip2px(ctx, 20 + 90 * (dot % 3)), PhoneCommonUtils.dip2px(ctx, 20 + 90 * (dot / 3)));
    }

    void store(String key, String value) {
        // The put and get helpers take their arguments in different orders. stored() passes null
        // as the default, so an absent key reads as null.
        PreferencesUtils.putString(ctx, key, value);
    }

    String stored(String key) {
        return PreferencesUtils.getString(key, null, ctx);
    }

    @Test
    public void pinUnlockChecksTheStoredPinOfItsTarget() {
        // Phone and app PINs sit under separate keys, so each view must read the key of its own
        // target.
        store("TAG_PIN_PWD", "1234");
        store("applock_pin_pwd", "5678");

        ViewPasswordPin phone = show(new ViewPasswordPin(ctx));
        tapPin(phone, "1234");
        assertEquals("phone:ACTION_UNLOCK", events.messages());
        assertEquals(str(R.string.unlock_title_success), text(phone, R.id.tv_unlock_pin_title));

        // Cleared so the next assertions see only the app view's events.
        events.got.clear();
        ViewPasswordPin app = show(new ViewPasswordPin(ctx));
        app.setPasswordForObject(APP);
        tapPin(app, "1234");
        // The phone PIN entered on the app-lock view posts nothing.
        assertEquals("", events.messages());
        tapPin(app, "5678");
        assertEquals("app:ACTION_UNLOCK", events.messages());
    }

    @Test
    public void wrongPinShowsTheFailTitleAndClearsTheDots() {
        store("TAG_PIN_PWD", "1234");
        ViewPasswordPin pin = show(new ViewPasswordPin(ctx));

        // The right digits in the wrong order.
        tapPin(pin, "1243");

        assertEquals("", events.messages());
        assertEquals(str(R.string.unlock_title_fail), text(pin, R.id.tv_unlock_pin_title));
        // The first and fourth entry dots both read pin_none, so the entered digits are gone.
        for (int id : new int[] {R.id.index_pin_number_1, R.id.index_pin_number_4}) {
            assertEquals(R.drawable.pin_none, shadowOf(((ImageView) pin.findViewById(id)).getDrawable()).getCreatedFromResId());
        }
        // With no digits left, the key's label is back to cancel.
        assertEquals(str(R.string.unlock_cancel), text(pin, R.id.tv_cancel));
    }

    @Test
    public void cancelKeyDeletesADigitThenPostsCancelForItsTarget() {
        ViewPasswordPin pin = show(new ViewPasswordPin(ctx));
        pin.setPasswordForObject(APP);
        tapPin(pin, "12");
        // While digits are entered, the key acts as delete.
        assertEquals(str(R.string.unlock_pin_delete), text(pin, R.id.tv_cancel));

        // The first press removes only the last digit: dot 2 goes to pin_none and dot 1 stays
        // pin_inputed.
        pin.findViewById(R.id.tv_cancel).performClick();
        assertEquals(R.drawable.pin_none, shadowOf(((ImageView) pin.findViewById(R.id.index_pin_number_2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pin_inputed, shadowOf(((ImageView) pin.findViewById(R.id.index_pin_number_1)).getDrawable()).getCreatedFromResId());
        // The second press empties the entry without posting. Only a press on an already empty
        // entry posts MSG_PWD_CANCEL, tagged with the APP target.
        pin.findViewById(R.id.tv_cancel).performClick();
        assertEquals("", events.messages());
        assertEquals(str(R.string.unlock_cancel), text(pin, R.id.tv_cancel));

        pin.findViewById(R.id.tv_cancel).performClick();
        assertEquals("app:MSG_PWD_CANCEL", events.messages());
    }

    @Test
    public void patternUnlockChecksTheDrawnDotsInOrder() {
        // Patterns are stored as strings of dot indices in drawing order.
        store("TAG_PATTERN_PWD", "0125");
        store("applock_pattern_pwd", "6304");
        ViewPasswordPattern phone = show(new ViewPasswordPattern(ctx));

        drawPattern(phone, "0125");
        assertEquals("phone:ACTION_UNLOCK", events.messages());
        assertEquals(str(R.string.unlock_title_success), text(phone, R.id.tv_pattern_unlock_title));
        // OR-ing in 0xFF000000 forces full alpha, so only the RGB of dot 0 is compared with white.
        assertEquals(Color.WHITE, dotColour(phone, 0) | 0xFF000000);

        events.got.clear();
        ViewPasswordPattern app = show(new ViewPasswordPattern(ctx));
        app.setPasswordForObject(APP);
        drawPattern(app, "6304");
        assertEquals("app:ACTION_UNLOCK", events.messages());
    }

    @Test
    public void wrongPatternShowsTheFailTitleAndTheErrorDrawing() {
        store("TAG_PATTERN_PWD", "0125");
        ViewPasswordPattern pattern = show(new ViewPasswordPattern(ctx));

        // Differs from the stored pattern only in its last dot, 4 instead of 5.
        drawPattern(pattern, "0124");

        assertEquals("", events.messages());
        assertEquals(str(R.string.unlock_title_fail), text(pattern, R.id.tv_pattern_unlock_title));
        int error = dotColour(pattern, 4);
        // The pixel at dot 4 must be reddish (red above 200, green below 150), and its hex value
        // is the failure message. Dot 8 was never touched and stays white.
        assertTrue(Integer.toHexString(error), Color.red(error) > 200 && Color.green(error) < 150);
        assertEquals(Color.WHITE, dotColour(pattern, 8) | 0xFF000000);

        // The next touch starts a fresh attempt.
        drawPattern(pattern, "0125");
        // Events were not cleared, so this equality also shows the failed try posted nothing.
        assertEquals("phone:ACTION_UNLOCK", events.messages());
    }

    @Test
    public void pinSettingTakesThePinTwiceAndSavesItUnderItsTargetsKeys() {
        ViewPinSetting phone = show(new ViewPinSetting(ctx));
        tapPin(phone, "2468");
        // A first entry asks for the same PIN again.
        assertEquals(str(R.string.unlock_title_enter_pin_again), text(phone, R.id.tv_unlock_pin_title));
        tapPin(phone, "2469");
        // A mismatched second entry shows the fail title and saves nothing.
        assertEquals(str(R.string.unlock_title_fail), text(phone, R.id.tv_unlock_pin_title));
        assertEquals(null, stored("TAG_PIN_PWD"));
        // This entry matches the first one, so the first entry is kept as the value to confirm
        // after a mismatch, and the PIN is saved.
        tapPin(phone, "2468");
        assertEquals("phone:MSG_PWD_PIN_UPDATED", events.messages());
        // Saving also sets the phone's password type to PWD_TYPE_PIN.
        assertEquals("PWD_TYPE_PIN", stored("PWD_TYPE"));
        assertEquals("2468", stored("TAG_PIN_PWD"));

        events.got.clear();
        ViewPinSetting app = show(new ViewPinSetting(ctx));
        app.setPasswordForObject(APP);
        tapPin(app, "1357");
        tapPin(app, "1357");
        assertEquals("app:MSG_PWD_PIN_UPDATED", events.messages());
        // The app target writes only the applock_ keys; the phone PIN saved above is left as it
        // was.
        assertEquals("PWD_TYPE_PIN", stored("applock_password_type"));
        assertEquals("1357", stored("applock_pin_pwd"));
        assertEquals("2468", stored("TAG_PIN_PWD"));
    }

    @Test
    public void patternSettingNeedsFourDotsTwiceAndSavesUnderItsTargetsKeys() {
        ViewPatternSetting phone = show(new ViewPatternSetting(ctx));
        // Three dots are rejected: the title stays on the draw prompt.
        drawPattern(phone, "036");
        assertEquals(str(R.string.unlock_title_draw_pattern), text(phone, R.id.tv_pattern_unlock_title));
        // Four dots are enough and move to the confirm step.
        drawPattern(phone, "0367");
        assertEquals(str(R.string.unlock_title_draw_pattern_confirm), text(phone, R.id.tv_pattern_unlock_title));
        drawPattern(phone, "0367");
        assertEquals("phone:MSG_PWD_PATTERN_UPDATED", events.messages());
        assertEquals("PWD_TYPE_PATTERN", stored("PWD_TYPE"));
        assertEquals("0367", stored("TAG_PATTERN_PWD"));

        events.got.clear();
        ViewPatternSetting app = show(new ViewPatternSetting(ctx));
        app.setPasswordForObject(APP);
        drawPattern(app, "8420");
        // A mismatch shows the fail title; drawing the first pattern, 8420, again then saves it.
        drawPattern(app, "8421");
        assertEquals(str(R.string.unlock_title_fail), text(app, R.id.tv_pattern_unlock_title));
        drawPattern(app, "8420");
        assertEquals("app:MSG_PWD_PATTERN_UPDATED", events.messages());
        assertEquals("PWD_TYPE_PATTERN", stored("applock_password_type"));
        assertEquals("8420", stored("applock_pattern_pwd"));
        // The phone pattern saved above is untouched.
        assertEquals("0367", stored("TAG_PATTERN_PWD"));
    }

    /** A tap, then the frame after it (the tab's rows take one tap a frame). */
    static void click(View v) {
        v.performClick();
        idle(0);
    }

    /** An activity started as the phone would, closed after the test. */
    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, as a launch would.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Recorded before the looper runs, so the activity is still closed after the test if a
        // later step throws.
        opened.add(c);
        idle(0);
        return c.get();
    }

    /** LockerService started as the screen goes off, with the locker on. */
    public static ServiceController<LockerService> screenOff(Context ctx) {
        // The flag is written before the service is built, so it is in place when startCommand
        // runs.
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, true, ctx);
        // The start intent carries the Constants.ACTION_SCREEN_OFF extra set to true; the service
        // is created, then given startCommand(flags 0, startId 1).
        ServiceController<LockerService> service = Robolectric.buildService(LockerService.class,
                new Intent(ctx, LockerService.class).putExtra(Constants.ACTION_SCREEN_OFF, true)).create().startCommand(0, 1);
        idle(0);
        return service;
    }

    /** The lock screen: the service's latest window. */
    public static LockerContainer lockScreen(ServiceController<LockerService> service) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The most recently added window is cast to LockerContainer; an empty list or a different
        // view type makes this throw.
        return (LockerContainer) windows.get(windows.size() - 1);
    }

    @Test
    public void noPasswordPageUnlocksWhenTheLockScreenPagesToIt() {
        ServiceController<LockerService> service = screenOff(ctx);
        LockerContainer locker = lockScreen(service);
        ViewPager pager = locker.findViewById(R.id.container_base_view_pager_h);
        // The lock screen opens on page 1, and the no-password page is at 0.
        assertEquals(1, pager.getCurrentItem());
        // Drops the events posted while the lock screen came up.
        events.got.clear();

        pager.setCurrentItem(0);
        idle(500);

        // Either child is accepted, since a ViewPager's child order need not follow page
        // positions.
        assertTrue(pager.getChildAt(0) instanceof ViewPasswordNone || pager.getChildAt(1) instanceof ViewPasswordNone);
        assertEquals("phone:ACTION_UNLOCK", events.messages());
        // Destroyed here because screenOff's service is not in the opened list.
        service.destroy();
    }

    @Test
    public void passwordsTabTicksTheCurrentTypeAndOpensTheSettingForARow() {
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, true, ctx);
        // Custom type with diy_password_mode 5.
        store("PWD_TYPE", "PWD_TYPE_CUSTOM");
        PreferencesUtils.putInt(ctx, "diy_password_mode", 5);
        ActivityMain main = start(ActivityMain.class, new Intent(ctx, ActivityMain.class));
        click(main.findViewById(R.id.password_item));
        idle(500);

        int[] ticks = {R.id.password_none_showimage, R.id.password_digital_showimage, R.id.password_pattern_showimage,
                R.id.diy_password1_showimage, R.id.diy_password2_showimage, R.id.diy_password3_showimage, R.id.diy_password4_showimage};
        StringBuilder shown = new StringBuilder();
        // One character per tick image, in the order of ticks, 'x' when visible; the expected
        // "....x.." means only diy_password1's tick shows.
        for (int id : ticks) shown.append(main.findViewById(id).getVisibility() == View.VISIBLE ? 'x' : '.');
        assertEquals("....x..", shown.toString());

        click(main.findViewById(R.id.password_pattern));
        // Robolectric records a started activity instead of launching it, so each row tap is read
        // back as the next started intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityPasswordSetting.class.getName(), next.getComponent().getClassName());
        assertEquals("PWD_TYPE_PATTERN", next.getStringExtra("RE_PWD_TYPE"));
        click(main.findViewById(R.id.diy_password3));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals("PWD_TYPE_CUSTOM", next.getStringExtra("RE_PWD_TYPE"));
        // The third DIY row passes a CustomPassword whose styleId is 3.
        assertEquals(3, ((CustomPassword) next.getSerializableExtra("PWD_CUSTOM_EXTRA")).styleId);
    }

    @Test
    public void theTabsViewGoesWithItsLayoutListener() {
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, true, ctx);
        ActivityMain main = start(ActivityMain.class, new Intent(ctx, ActivityMain.class));
        click(main.findViewById(R.id.password_item));
        idle(500);
        FragmentManager fm = main.getSupportFragmentManager();
        // commitNow detaches the tab's fragment synchronously, before the layout pass below.
        fm.beginTransaction().detach(fm.findFragmentByTag(PasswordFragment.class.getName())).commitNow();
        // A layout listener left behind would throw on the unbound views during this pass.
        main.getWindow().getDecorView().requestLayout();
        // The test passes if this layout pass and 100 ms of posted work throw nothing.
        idle(100);
    }

    @Test
    public void diyRowWithNoPasswordOpensThePhotoPicker() {
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, true, ctx);
        ActivityMain main = start(ActivityMain.class, new Intent(ctx, ActivityMain.class));
        click(main.findViewById(R.id.password_item));
        idle(500);
        click(main.findViewById(R.id.diy_password1));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PasswordPhotoSelectorActivity.class.getName(), next.getComponent().getClassName());
        // The first DIY row, with no DIY password set, asks the picker for style 6 for the phone
        // lock.
        assertEquals(6, next.getIntExtra("SelectedStyleId", 0));
        assertEquals(PHONE, next.getStringExtra("PWD_FOR_OBJECT"));
    }

    @Test
    public void settingAPinVerifiesTheCurrentPatternFirst() {
        store("PWD_TYPE", "PWD_TYPE_PATTERN");
        store("TAG_PATTERN_PWD", "0124");
        // The phone has a pattern, so asking for a PIN first shows the pattern-verify view.
        ActivityPasswordSetting screen = start(ActivityPasswordSetting.class,
                new Intent(ctx, ActivityPasswordSetting.class).putExtra("RE_PWD_TYPE", "PWD_TYPE_PIN"));
        View verify = screen.findViewById(R.id.view_lock_pattern);
        View setting = screen.findViewById(R.id.view_pin_setting);
        assertEquals(View.VISIBLE, verify.getVisibility());
        assertEquals(str(R.string.unlock_title_present), text(verify, R.id.tv_pattern_unlock_title));

        // A wrong pattern leaves the verify view up and the PIN setting hidden.
        drawPattern(verify, "0125");
        assertEquals(View.VISIBLE, verify.getVisibility());
        assertTrue(setting.getVisibility() != View.VISIBLE);
        // The stored pattern hides the verify view (GONE) and shows the PIN setting.
        drawPattern(verify, "0124");
        assertEquals(View.GONE, verify.getVisibility());
        assertEquals(View.VISIBLE, setting.getVisibility());

        tapPin(setting, "9090");
        tapPin(setting, "9090");
        assertEquals("9090", stored("TAG_PIN_PWD"));
        assertEquals("PWD_TYPE_PIN", stored("PWD_TYPE"));
        // Saving the new PIN finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void appLockWithNoPasswordGoesStraightToSettingAPattern() {
        store("PWD_TYPE", "PWD_TYPE_PIN");
        store("TAG_PIN_PWD", "1234");
        // The app lock has no password of its own, so no verification is shown, even though the
        // phone has a PIN.
        ActivityPasswordSetting screen = start(ActivityPasswordSetting.class, new Intent(ctx, ActivityPasswordSetting.class)
                .putExtra("RE_PWD_TYPE", "PWD_TYPE_PATTERN").putExtra("PWD_FOR_OBJECT", APP));
        View setting = screen.findViewById(R.id.view_pattern_setting);
        assertEquals(View.VISIBLE, setting.getVisibility());
        assertTrue(screen.findViewById(R.id.view_lock_pin).getVisibility() != View.VISIBLE);

        drawPattern(setting, "2468");
        drawPattern(setting, "2468");
        assertEquals("2468", stored("applock_pattern_pwd"));
        assertEquals("PWD_TYPE_PATTERN", stored("applock_password_type"));
        // Only the app keys change; the phone stays on its PIN.
        assertEquals("PWD_TYPE_PIN", stored("PWD_TYPE"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelWhileVerifyingClosesTheScreenAndKeepsThePassword() {
        store("PWD_TYPE", "PWD_TYPE_PIN");
        store("TAG_PIN_PWD", "1234");
        ActivityPasswordSetting screen = start(ActivityPasswordSetting.class,
                new Intent(ctx, ActivityPasswordSetting.class).putExtra("RE_PWD_TYPE", "PWD_TYPE_NONE"));
        // Cancel on the verify PIN view with nothing entered, where the key acts as cancel.
        screen.findViewById(R.id.view_lock_pin).findViewById(R.id.tv_cancel).performClick();
        idle(0);
        assertTrue(screen.isFinishing());
        // The stored type is unchanged.
        assertEquals("PWD_TYPE_PIN", stored("PWD_TYPE"));
    }

    @Test
    public void removingThePasswordFromTheTabVerifiesItAndTicksNone() {
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, true, ctx);
        store("PWD_TYPE", "PWD_TYPE_PIN");
        store("TAG_PIN_PWD", "4321");
        ActivityMain main = start(ActivityMain.class, new Intent(ctx, ActivityMain.class));
        click(main.findViewById(R.id.password_item));
        idle(500);
        click(main.findViewById(R.id.password_none));
        // The intent the tab sent is started as a real screen so the verify flow can run.
        ActivityPasswordSetting screen = start(ActivityPasswordSetting.class, shadowOf(main).getNextStartedActivity());

        tapPin(screen.findViewById(R.id.view_lock_pin), "4321");

        assertTrue(screen.isFinishing());
        assertEquals("PWD_TYPE_NONE", stored("PWD_TYPE"));
        // Back on the tab, the none tick is now visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.password_none_showimage).getVisibility());
    }

    @Test
    public void themeAndDiyPasswordsHandOnToTheirOwnScreens() {
        // The theme type hands on to PasswordDetailActivity with PASSWORD_STYLE_ID 1.
        ActivityPasswordSetting theme = start(ActivityPasswordSetting.class,
                new Intent(ctx, ActivityPasswordSetting.class).putExtra("RE_PWD_TYPE", "PWD_TYPE_THEME"));
        Intent next = shadowOf(theme).getNextStartedActivity();
        assertEquals(PasswordDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("PASSWORD_STYLE_ID", 0));

        // The manager's first custom style is sent as PWD_CUSTOM_EXTRA.
        CustomPassword style = CustomPasswordManager.getInstance().getCustomPasswords().get(0);
        ActivityPasswordSetting diy = start(ActivityPasswordSetting.class, new Intent(ctx, ActivityPasswordSetting.class)
                .putExtra("RE_PWD_TYPE", "PWD_TYPE_CUSTOM").putExtra("PWD_CUSTOM_EXTRA", style));
        next = shadowOf(diy).getNextStartedActivity();
        assertEquals(PasswordPhotoSelectorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(style.styleId, next.getIntExtra("SelectedStyleId", 0));
        // The image count passed on is the manager's count for the same style.
        assertEquals(CustomPasswordManager.getInstance().getStyleInfo(style.styleId).imageCount,
                next.getIntExtra("SelectedComposeInfoImageCount", 0));
        // The DIY screen finishes after handing on; the theme screen's state is not checked.
        assertTrue(diy.isFinishing());
    }
}
