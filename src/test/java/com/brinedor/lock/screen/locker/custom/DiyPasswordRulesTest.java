/*
 * Drives the DIY password screens under Robolectric to check the rules beneath them: which
 * preference keys a password lands in when it is set for the app lock instead of the phone, what a
 * mismatched second entry and validate mode do, that the app-lock target survives activity
 * recreation, and how the photo selector bounds its choices. Before each test the locker is
 * started and an event collector is registered on the default EventBus, and afterwards both are
 * undone in reverse order, so posted messages can be read back as text. Each screen is built from
 * the intent the previous one recorded as started, so the extras under test are the ones the app
 * itself packs.
 */
package com.brinedor.lock.screen.locker.custom;

import static com.brinedor.lock.screen.locker.custom.DiyPasswordTest.keypadOf;
import static com.brinedor.lock.screen.locker.custom.DiyPasswordTest.secret;
import static com.brinedor.lock.screen.locker.custom.DiyPasswordTest.selectorIntent;
import static com.brinedor.lock.screen.locker.custom.DiyTestKit.APP;
import static com.brinedor.lock.screen.locker.custom.DiyTestKit.PHONE;
import static com.brinedor.lock.screen.locker.custom.DiyTestKit.tapKeys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.views.ViewPasswordCustom;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The rules under the DIY password: the keys of each lock, wrong digits, checking, the selection bounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DiyPasswordRulesTest {

    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Collects what is posted on the default bus; messages() renders it as "target:message" text,
     * and tests clear its got list between steps so each assertion sees only the newest events.
     */
    final DiyTestKit.Events events = new DiyTestKit.Events();
    /**
     * A plain activity that only launches detail screens, rebuilt per test so recorded starts
     * never carry over.
     */
    Activity host;

    @Before
    public void listen() throws Exception {
        DiyTestKit.startLocker();
        EventBus.getDefault().register(events);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        // The default bus is process-wide, so a collector left registered would keep receiving
        // events during later tests.
        EventBus.getDefault().unregister(events);
        DiyTestKit.stopLocker();
    }

    /**
     * Goes through PasswordDetailActivity.start with request code 101, then takes the intent the
     * shadow recorded, which removes it from the queue, and builds the screen from it.
     */
    Activity detail(int styleId, boolean validate, String target) {
        PasswordDetailActivity.start(host, styleId, validate, 101, target);
        return Robolectric.buildActivity(PasswordDetailActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
    }

    /** An app-lock DIY password goes under the app-lock keys; its lock view unlocks and cancels for the app lock. */
    @Test
    public void appLockKeysAndItsLockView() {
        // A marker phone secret, so the test can show that an app-lock save leaves the phone
        // lock's key alone.
        PreferencesUtils.putString(ctx, "TAG_PIN_PWD", "phone");
        LockNumberView keypad = keypadOf(detail(6, false, APP));
        // The first pass enters the digits and the second confirms them; only after the matching
        // second entry are the values below written.
        tapKeys(keypad.getButtonView(), "9876");
        tapKeys(keypad.getButtonView(), "9876");
        assertEquals("PWD_TYPE_CUSTOM", PreferencesUtils.getString("applock_password_type", "", ctx));
        // Both the app-lock mode key and CurrentPasswordMode receive the style id 6 passed to
        // detail().
        assertEquals(6, PreferencesUtils.getInt(ctx, "applock_diy_password_mode", 0));
        assertEquals(6, PreferencesUtils.getInt(ctx, "CurrentPasswordMode", 0));
        assertEquals(secret("9876"), PreferencesUtils.getString("applock_pin_pwd", "", ctx));
        assertEquals("phone", PreferencesUtils.getString("TAG_PIN_PWD", "", ctx));
        // Exactly one event, tagged for the app lock; a phone-tagged update here would mean the
        // wrong target was used.
        assertEquals("app:MSG_PWD_CUSTOM_UPDATED", events.messages());

        ViewPasswordCustom lock = new ViewPasswordCustom(host);
        lock.setPasswordForObject(APP);
        // Cleared so the next assertion sees only the cancel event and not the update from the
        // save.
        events.got.clear();
        lock.findViewById(R.id.deleteCancel).performClick();
        assertEquals("app:MSG_PWD_CANCEL", events.messages());
        events.got.clear();
        // The lock view checks the digits against the app-lock secret saved above, so "9876"
        // unlocks the app lock.
        tapKeys((LockNumberButtonView) lock.findViewById(R.id.lock_number_view), "9876");
        assertEquals("app:ACTION_UNLOCK", events.messages());

        // validate mode for the app lock checks the app-lock secret
        Activity check = detail(6, true, APP);
        // In validate mode one correct entry finishes the screen, with no confirmation pass.
        tapKeys(keypadOf(check).getButtonView(), "9876");
        assertTrue(check.isFinishing());
    }

    /** An app-lock DIY pattern goes under the app-lock keys, the phone lock's stay; validate mode checks it. */
    @Test
    public void appLockPattern() {
        PreferencesUtils.putString(ctx, "PWD_TYPE", "PWD_TYPE_PIN");
        PreferencesUtils.putString(ctx, "TAG_PIN_PWD", "1234");
        LockPatternView pad = detail(2, false, APP).findViewById(R.id.lockSettingView);
        // The pattern is given as a string of dot indices and stored just like digits, encrypted
        // the way secret() computes it.
        DiyTestKit.drawPattern(pad, "0367");
        DiyTestKit.drawPattern(pad, "0367");
        assertEquals("PWD_TYPE_PIN", PreferencesUtils.getString("PWD_TYPE", "", ctx));
        assertEquals("1234", PreferencesUtils.getString("TAG_PIN_PWD", "", ctx));
        assertEquals("PWD_TYPE_CUSTOM", PreferencesUtils.getString("applock_password_type", "", ctx));
        assertEquals(2, PreferencesUtils.getInt(ctx, "applock_diy_password_mode", 0));
        assertEquals(secret("0367"), PreferencesUtils.getString("applock_pin_pwd", "", ctx));

        Activity check = detail(2, true, APP);
        DiyTestKit.drawPattern((LockPatternView) check.findViewById(R.id.lockSettingView), "0367");
        assertTrue(check.isFinishing());
    }

    /** The app-lock target outlives the selector's and the compose screen's recreation. */
    @Test
    public void appLockTargetKeptOnRecreate() throws Exception {
        DiyTestKit.photos(Color.RED, Color.GREEN);
        // recreate() directly after setup destroys and rebuilds the selector, so the target must
        // be restored from its intent or saved state and not from a field.
        PasswordPhotoSelectorActivity selector = Robolectric.buildActivity(PasswordPhotoSelectorActivity.class,
                selectorIntent(ctx, 2, 5, APP)).setup().recreate().get();
        GridView grid = selector.findViewById(R.id.photo_grid);
        // Positions 0 and 1 fill the count of 2 passed in the intent, so the next button goes on.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        selector.findViewById(R.id.next_btn).performClick();
        Intent toCompose = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(APP, toCompose.getStringExtra("PWD_FOR_OBJECT"));

        final CustomPasswordActivity compose = Robolectric.buildActivity(CustomPasswordActivity.class, toCompose)
                .setup().recreate().get();
        final ViewGroup slots = compose.findViewById(R.id.scrollViewlayout);
        // The slots fill asynchronously; saving before both exist would test an empty composition.
        DiyTestKit.await(() -> slots.getChildCount() == 2);
        compose.findViewById(R.id.btn_save).performClick();
        // peek leaves the recorded start in place, so the next line's get still finds it.
        DiyTestKit.await(() -> shadowOf(compose).peekNextStartedActivityForResult() != null);
        assertEquals(APP, shadowOf(compose).getNextStartedActivityForResult().intent.getStringExtra("PWD_FOR_OBJECT"));
    }

    /** Two different entries are not saved; validate mode checks the stored phone-lock secret. */
    @Test
    public void mismatchAndValidateMode() {
        PreferencesUtils.putString(ctx, "TAG_PIN_PWD", "");
        Activity set = detail(5, false, PHONE);
        LockNumberView keypad = keypadOf(set);
        tapKeys(keypad.getButtonView(), "1111");
        // "2222" does not match "1111": the title stays on the enter-again prompt, nothing is
        // stored, and the screen stays open.
        tapKeys(keypad.getButtonView(), "2222");
        assertEquals(ctx.getString(R.string.dipassword_enter_again), keypad.getTitleView().getText().toString());
        assertEquals("", PreferencesUtils.getString("TAG_PIN_PWD", "", ctx));
        assertFalse(set.isFinishing());

        // The secret is written directly in its stored encrypted form, so validate mode is tested
        // on its own, apart from the setup flow.
        PreferencesUtils.putString(ctx, "TAG_PIN_PWD", secret("1357"));
        Activity check = detail(5, true, PHONE);
        keypad = keypadOf(check);
        assertEquals(ctx.getString(R.string.present_password), keypad.getTitleView().getText().toString());
        // "1358" differs from "1357" only in the last digit; the screen stays open, so the whole
        // entry is compared.
        tapKeys(keypad.getButtonView(), "1358");
        assertFalse(check.isFinishing());
        tapKeys(keypad.getButtonView(), "1357");
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    /** The selector takes no more than the style's count, goes on only with exactly it, and drops a tapped choice. */
    @Test
    public void selectionBounds() throws Exception {
        // Three photos, one more than the count of 2, so the upper bound can be hit.
        DiyTestKit.photos(Color.RED, Color.GREEN, Color.BLUE);
        PasswordPhotoSelectorActivity selector = Robolectric.buildActivity(PasswordPhotoSelectorActivity.class,
                selectorIntent(ctx, 2, 5, PHONE)).setup().get();
        GridView grid = selector.findViewById(R.id.photo_grid);
        TextView tip = selector.findViewById(R.id.select_tip);
        grid.performItemClick(null, 0, 0);
        // With one of two chosen, next starts nothing and the toast shows the tip with N replaced
        // by the required count, 2.
        selector.findViewById(R.id.next_btn).performClick();
        assertNull(shadowOf(selector).getNextStartedActivity());
        assertEquals(ctx.getString(R.string.photo_selected_Tip).replace("N", "2"), ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 1, 1);
        // The third tap is refused: the toast shows the maximum message and the tip still ends in
        // (2).
        grid.performItemClick(null, 2, 2);
        assertEquals(ctx.getString(R.string.photo_selected_Max).replace("N", "2"), ShadowToast.getTextOfLatestToast());
        assertTrue(tip.getText().toString().endsWith("(2)"));
        ViewGroup chosen = selector.findViewById(R.id.selected_list);
        // Tapping a chosen thumbnail drops it, so the list goes from 2 to 1 and the tip follows.
        chosen.getChildAt(0).performClick();
        assertEquals(1, chosen.getChildCount());
        assertTrue(tip.getText().toString().endsWith("(1)"));
    }
}
