package com.brinedor.lock.screen.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.views.ViewPatternSetting;
import com.brinedor.lock.screen.activitys.views.ViewPinSetting;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.locker.views.ViewPasswordPattern;
import com.brinedor.lock.screen.locker.views.ViewPasswordPin;
import com.brinedor.lock.screen.password.views.PatternView;
import com.brinedor.lock.screen.password.views.PinButton;
import com.brinedor.lock.screen.password.views.PinView;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The PIN and pattern passwords: lock-screen views, setting views, the setting screen and the tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PwdPasswordsTest {

    static final String PHONE = "password_for_phone_lock";
    static final String APP = "password_for_app_lock";

    final Context ctx = RuntimeEnvironment.getApplication();
    final Events events = new Events();

    /** Every password event posted while a test runs. */
    public static class Events {
        final List<PasswordUpdateEvent> got = new ArrayList<>();

        @Subscribe
        public void on(PasswordUpdateEvent e) {
            got.add(e);
        }

        String messages() {
            StringBuilder b = new StringBuilder();
            for (PasswordUpdateEvent e : got) b.append(e.isForAppLock() ? "app:" : "phone:").append(e.getMessage()).append(' ');
            return b.toString().trim();
        }
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(events);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(events);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view full screen in an activity, laid out. */
    <T extends View> T show(T view) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        idle(0);
        return view;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String str(int id) {
        return ctx.getString(id);
    }

    /** Taps the keypad's digit keys, then lets the 50 ms check run. */
    static void tapPin(View root, String digits) {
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
            x = PhoneCommonUtils.dip2px(ctx, 20 + 90 * (i % 3));
            y = PhoneCommonUtils.dip2px(ctx, 20 + 90 * (i / 3));
            pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle(200);
    }

    /** The colour at the centre of a dot, as the pattern view draws it. */
    int dotColour(View root, int dot) {
        PatternView pattern = root.findViewById(R.id.unlock_pattern_view);
        Bitmap bitmap = Bitmap.createBitmap(pattern.getWidth(), pattern.getHeight(), Bitmap.Config.ARGB_8888);
        pattern.draw(new Canvas(bitmap));
        return bitmap.getPixel(PhoneCommonUtils.dip2px(ctx, 20 + 90 * (dot % 3)), PhoneCommonUtils.dip2px(ctx, 20 + 90 * (dot / 3)));
    }

    void store(String key, String value) {
        PreferencesUtils.putString(ctx, key, value);
    }

    String stored(String key) {
        return PreferencesUtils.getString(key, null, ctx);
    }

    @Test
    public void pinUnlockChecksTheStoredPinOfItsTarget() {
        store("TAG_PIN_PWD", "1234");
        store("applock_pin_pwd", "5678");

        ViewPasswordPin phone = show(new ViewPasswordPin(ctx));
        tapPin(phone, "1234");
        assertEquals("phone:ACTION_UNLOCK", events.messages());
        assertEquals(str(R.string.unlock_title_success), text(phone, R.id.tv_unlock_pin_title));

        events.got.clear();
        ViewPasswordPin app = show(new ViewPasswordPin(ctx));
        app.setPasswordForObject(APP);
        tapPin(app, "1234");
        assertEquals("", events.messages());
        tapPin(app, "5678");
        assertEquals("app:ACTION_UNLOCK", events.messages());
    }

    @Test
    public void wrongPinShowsTheFailTitleAndClearsTheDots() {
        store("TAG_PIN_PWD", "1234");
        ViewPasswordPin pin = show(new ViewPasswordPin(ctx));

        tapPin(pin, "1243");

        assertEquals("", events.messages());
        assertEquals(str(R.string.unlock_title_fail), text(pin, R.id.tv_unlock_pin_title));
        for (int id : new int[] {R.id.index_pin_number_1, R.id.index_pin_number_4}) {
            assertEquals(R.drawable.pin_none, shadowOf(((ImageView) pin.findViewById(id)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(str(R.string.unlock_cancel), text(pin, R.id.tv_cancel));
    }

    @Test
    public void cancelKeyDeletesADigitThenPostsCancelForItsTarget() {
        ViewPasswordPin pin = show(new ViewPasswordPin(ctx));
        pin.setPasswordForObject(APP);
        tapPin(pin, "12");
        assertEquals(str(R.string.unlock_pin_delete), text(pin, R.id.tv_cancel));

        pin.findViewById(R.id.tv_cancel).performClick();
        assertEquals(R.drawable.pin_none, shadowOf(((ImageView) pin.findViewById(R.id.index_pin_number_2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pin_inputed, shadowOf(((ImageView) pin.findViewById(R.id.index_pin_number_1)).getDrawable()).getCreatedFromResId());
        pin.findViewById(R.id.tv_cancel).performClick();
        assertEquals("", events.messages());
        assertEquals(str(R.string.unlock_cancel), text(pin, R.id.tv_cancel));

        pin.findViewById(R.id.tv_cancel).performClick();
        assertEquals("app:MSG_PWD_CANCEL", events.messages());
    }

    @Test
    public void patternUnlockChecksTheDrawnDotsInOrder() {
        store("TAG_PATTERN_PWD", "0125");
        store("applock_pattern_pwd", "6304");
        ViewPasswordPattern phone = show(new ViewPasswordPattern(ctx));

        drawPattern(phone, "0125");
        assertEquals("phone:ACTION_UNLOCK", events.messages());
        assertEquals(str(R.string.unlock_title_success), text(phone, R.id.tv_pattern_unlock_title));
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

        drawPattern(pattern, "0124");

        assertEquals("", events.messages());
        assertEquals(str(R.string.unlock_title_fail), text(pattern, R.id.tv_pattern_unlock_title));
        int error = dotColour(pattern, 4);
        assertTrue(Integer.toHexString(error), Color.red(error) > 200 && Color.green(error) < 150);
        assertEquals(Color.WHITE, dotColour(pattern, 8) | 0xFF000000);

        // The next touch starts a fresh attempt.
        drawPattern(pattern, "0125");
        assertEquals("phone:ACTION_UNLOCK", events.messages());
    }

    @Test
    public void pinSettingTakesThePinTwiceAndSavesItUnderItsTargetsKeys() {
        ViewPinSetting phone = show(new ViewPinSetting(ctx));
        tapPin(phone, "2468");
        assertEquals(str(R.string.unlock_title_enter_pin_again), text(phone, R.id.tv_unlock_pin_title));
        tapPin(phone, "2469");
        assertEquals(str(R.string.unlock_title_fail), text(phone, R.id.tv_unlock_pin_title));
        assertEquals(null, stored("TAG_PIN_PWD"));
        tapPin(phone, "2468");
        assertEquals("phone:MSG_PWD_PIN_UPDATED", events.messages());
        assertEquals("PWD_TYPE_PIN", stored("PWD_TYPE"));
        assertEquals("2468", stored("TAG_PIN_PWD"));

        events.got.clear();
        ViewPinSetting app = show(new ViewPinSetting(ctx));
        app.setPasswordForObject(APP);
        tapPin(app, "1357");
        tapPin(app, "1357");
        assertEquals("app:MSG_PWD_PIN_UPDATED", events.messages());
        assertEquals("PWD_TYPE_PIN", stored("applock_password_type"));
        assertEquals("1357", stored("applock_pin_pwd"));
        assertEquals("2468", stored("TAG_PIN_PWD"));
    }

    @Test
    public void patternSettingNeedsFourDotsTwiceAndSavesUnderItsTargetsKeys() {
        ViewPatternSetting phone = show(new ViewPatternSetting(ctx));
        drawPattern(phone, "036");
        assertEquals(str(R.string.unlock_title_draw_pattern), text(phone, R.id.tv_pattern_unlock_title));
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
        drawPattern(app, "8421");
        assertEquals(str(R.string.unlock_title_fail), text(app, R.id.tv_pattern_unlock_title));
        drawPattern(app, "8420");
        assertEquals("app:MSG_PWD_PATTERN_UPDATED", events.messages());
        assertEquals("PWD_TYPE_PATTERN", stored("applock_password_type"));
        assertEquals("8420", stored("applock_pattern_pwd"));
        assertEquals("0367", stored("TAG_PATTERN_PWD"));
    }
}
