/*
 * Follows each kind of DIY password end to end through its screens under Robolectric: the photo
 * password from gallery and camera selection, through composing and key-image output, to the
 * stored secret and an unlock on the lock screen; the theme number password from the main and
 * setting screens; the pattern from the settings screen, with validate mode; and the legacy
 * settings rows. Each test starts the locker and registers an event collector before it runs, and
 * undoes both afterwards. Screens are chained by building each activity from the intent its
 * predecessor recorded. Its static helpers are also imported by the rules test to compute stored
 * secrets, build the selector's intent and reach the keypad.
 */
package com.brinedor.lock.screen.locker.custom;

import static com.brinedor.lock.screen.locker.custom.DiyTestKit.APP;
import static com.brinedor.lock.screen.locker.custom.DiyTestKit.PHONE;
import static com.brinedor.lock.screen.locker.custom.DiyTestKit.await;
import static com.brinedor.lock.screen.locker.custom.DiyTestKit.center;
import static com.brinedor.lock.screen.locker.custom.DiyTestKit.drag;
import static com.brinedor.lock.screen.locker.custom.DiyTestKit.drawPattern;
import static com.brinedor.lock.screen.locker.custom.DiyTestKit.idle;
import static com.brinedor.lock.screen.locker.custom.DiyTestKit.tapKeys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.ActivityMain;
import com.brinedor.lock.screen.activitys.ActivityPasswordSetting;
import com.brinedor.lock.screen.locker.views.ViewPasswordCustom;
import com.brinedor.lock.screen.photoselector.simplecamera.CameraActivity;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.SecretSaveHelpr;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;
import com.welvolio.pluginweatherlib.views.HorizontalListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The DIY photo password, the theme number password and the DIY pattern, from their screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DiyPasswordTest {

    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Collects bus events; messages() gives them as "target:message" text for the assertions.
     */
    final DiyTestKit.Events events = new DiyTestKit.Events();

    @Before
    public void listen() throws Exception {
        DiyTestKit.startLocker();
        EventBus.getDefault().register(events);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(events);
        DiyTestKit.stopLocker();
    }

    static String secret(String digits) {
        // Encrypts with the key looked up for PASSWORD_KEY and strips spaces and newlines, so the
        // result compares equal to the stored preference even if the encrypted text carries line
        // breaks; digits "1234" and pattern "0367" go through the same path.
        return SecretSaveHelpr.encrypt(KeyLookup.getValue("PASSWORD_KEY"), digits).replace(" ", "").replace("\n", "");
    }

    static Intent selectorIntent(Context ctx, int count, int styleId, String target) {
        // The three extras the selector reads: how many photos to pick, the style id, and whether
        // the password is for the phone or the app lock.
        return new Intent(ctx, PasswordPhotoSelectorActivity.class).putExtra("SelectedComposeInfoImageCount", count)
                .putExtra("SelectedStyleId", styleId).putExtra("PWD_FOR_OBJECT", target);
    }

    /** The number keypad that PasswordDetailActivity shows. */
    static LockNumberView keypadOf(Activity detail) {
        // The keypad is the first child of the fra_content frame; if a style puts something else
        // there, such as a pattern view, this cast throws ClassCastException.
        return (LockNumberView) ((FrameLayout) detail.findViewById(R.id.fra_content)).getChildAt(0);
    }

    /** A photo from the gallery and one from the camera, swapped, a style, saved, 4 digits twice, unlocked. */
    @Test
    public void diyPhonePasswordFromPhotosToUnlock() throws Exception {
        // Position 0 in the grid is the photo that later shows as red in the first slot.
        DiyTestKit.photos(Color.GREEN, Color.RED);
        PasswordPhotoSelectorActivity selector = Robolectric.buildActivity(PasswordPhotoSelectorActivity.class,
                selectorIntent(ctx, 2, 5, PHONE)).setup().get();
        ShadowActivity shadowSelector = shadowOf(selector);
        GridView grid = selector.findViewById(R.id.photo_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);

        // the camera: the phone's camera app writes its picture where CameraActivity asked
        selector.findViewById(R.id.camera_btn).performClick();
        ShadowActivity.IntentForResult toCamera = shadowSelector.getNextStartedActivityForResult();
        assertEquals(100, toCamera.requestCode);
        // On setup CameraActivity launches an image capture with EXTRA_OUTPUT, and the test takes
        // the role of the phone's camera app.
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup();
        Intent capture = shadowOf(camera.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri picture = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A blue image is written to the requested uri before the result is delivered, so the
        // picture exists when CameraActivity reports it.
        DiyTestKit.write(Color.BLUE, ctx.getContentResolver().openOutputStream(picture));
        // The capture comes back with an empty intent; CameraActivity answers RESULT_OK with the
        // uri it asked for as its data.
        shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(camera.get()).getResultCode());
        assertEquals(picture, shadowOf(camera.get()).getResultIntent().getData());
        // Forwarding that result makes the picture the second selection, and the tip now reads
        // (2).
        shadowSelector.receiveResult(toCamera.intent, Activity.RESULT_OK, shadowOf(camera.get()).getResultIntent());
        assertTrue(((TextView) selector.findViewById(R.id.select_tip)).getText().toString().endsWith("(2)"));

        selector.findViewById(R.id.next_btn).performClick();
        Intent toCompose = shadowSelector.getNextStartedActivityForResult().intent;
        assertEquals(2, toCompose.getStringArrayListExtra("SelectedImageUriStrings").size());
        // Order is kept: the gallery photo comes first, the camera picture second at index 1.
        assertEquals(picture.toString(), toCompose.getStringArrayListExtra("SelectedImageUriStrings").get(1));

        // compose: the photos are cropped into the style's two slots
        ActivityController<CustomPasswordActivity> compose = Robolectric.buildActivity(CustomPasswordActivity.class, toCompose).setup();
        final ViewGroup slots = compose.get().findViewById(R.id.scrollViewlayout);
        await(() -> slots.getChildCount() == 2);
        // After both slots exist, a short idle lets their images settle before colours and sizes
        // are read.
        idle(100);
        // each slot shows its photo (the slot's first child), cropped to 240 px
        View first = ((ViewGroup) slots.getChildAt(0)).getChildAt(0);
        View second = ((ViewGroup) slots.getChildAt(1)).getChildAt(0);
        assertEquals(Color.RED, DiyTestKit.shownColor(first));
        Drawable red = ((ImageView) first).getDrawable();
        // Whichever side is longer is 240, so this holds for portrait and landscape crops.
        assertEquals(240, Math.max(red.getIntrinsicWidth(), red.getIntrinsicHeight()));

        // long press the first and drop it on the second: they swap, and a finger pans each photo again
        first.performLongClick();
        int[] to = center(second);
        // The long click starts the drag, which is dropped at the centre of the second slot.
        drag(first, to[0], to[1]);
        assertEquals(Color.RED, DiyTestKit.shownColor(second));
        assertEquals(Color.BLUE, DiyTestKit.shownColor(first));
        assertTrue(DiyTestKit.pans(first) && DiyTestKit.pans(second));
        // a drop outside the slots changes nothing
        second.performLongClick();
        // (2, 2) lies outside both slots, so the drop is ignored and the swapped state stays.
        drag(second, 2, 2);
        assertEquals(Color.RED, DiyTestKit.shownColor(second));
        assertTrue(DiyTestKit.pans(second));

        // the round number style, then save: one key image a photo, then the digits
        HorizontalListView styles = compose.get().findViewById(R.id.hor_number_style);
        // Style position 0 is chosen directly by performItemClick with its child view, with no
        // touch events.
        styles.performItemClick(styles.getChildAt(0), 0, 0);
        compose.get().findViewById(R.id.btn_save).performClick();
        // Saving writes the key images and starts the detail screen asynchronously, hence the
        // wait.
        await(() -> shadowOf(compose.get()).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toDetail = shadowOf(compose.get()).getNextStartedActivityForResult();
        assertEquals(101, toDetail.requestCode);
        String folder = CustomPasswordManager.getInstance().getKeyImageFolder();
        Bitmap key1 = BitmapFactory.decodeFile(new File(folder, "num_1.png").getPath());
        // After the swap the first slot is blue, so num_1 is blue at (80, 80) while its corner
        // pixel is fully transparent, which shows the round mask; num_2 takes the second slot's
        // red.
        assertEquals(Color.BLUE, key1.getPixel(80, 80));
        assertEquals(0, Color.alpha(key1.getPixel(1, 1)));
        assertEquals(Color.RED, BitmapFactory.decodeFile(new File(folder, "num_2.png").getPath()).getPixel(80, 80));

        Activity detail = Robolectric.buildActivity(PasswordDetailActivity.class, toDetail.intent).setup().get();
        LockNumberView keypad = keypadOf(detail);
        tapKeys(keypad.getButtonView(), "1234");
        // After the first "1234" the title changes to the enter-again prompt; the second matching
        // entry saves and finishes.
        assertEquals(ctx.getString(R.string.enter_password_again), keypad.getTitleView().getText().toString());
        tapKeys(keypad.getButtonView(), "1234");
        assertTrue(detail.isFinishing());
        assertEquals("PWD_TYPE_CUSTOM", PreferencesUtils.getString("PWD_TYPE", "", ctx));
        assertEquals(5, PreferencesUtils.getInt(ctx, "diy_password_mode", 0));
        assertEquals(secret("1234"), PreferencesUtils.getString("TAG_PIN_PWD", "", ctx));
        // contains and not equals, since more than one event may be posted during the whole flow.
        assertTrue(events.messages().contains("phone:MSG_PWD_CUSTOM_UPDATED"));
        // Compose closes too, once the detail screen has saved.
        assertTrue(compose.get().isFinishing());

        // screen off: the lock screen's password page is the photo keypad; wrong digits clear, right ones unlock
        com.brinedor.lock.screen.locker.views.LockerContainer screen = DiyTestKit.lockScreen();
        ViewPasswordCustom lock = find(screen, ViewPasswordCustom.class);
        LockNumberButtonView lockKeys = lock.findViewById(R.id.lock_number_view);
        // Wrong digits leave the same lock screen shown; deliverStarts runs the starts that are
        // pending so any unlock would take effect.
        tapKeys(lockKeys, "4321");
        DiyTestKit.deliverStarts();
        assertSame(screen, DiyTestKit.shownLockScreen());
        tapKeys(lockKeys, "1234");
        DiyTestKit.deliverStarts();
        // The right digits remove the lock screen, so nothing is shown any longer.
        assertEquals(null, DiyTestKit.shownLockScreen());
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The theme number password from the setting screen, the passwords tab open: the built-in default theme's keypad. */
    @Test
    public void themeNumberPassword() {
        // The locker is marked active before the main screen is built, so the main screen starts
        // with the locker on.
        PreferencesUtils.putBoolean(Constants.ACTIVE_LOCKER, true, ctx);
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        main.get().findViewById(R.id.password_item).performClick();
        idle(500);
        // With RE_PWD_TYPE set to the theme type, the setting screen starts the detail screen at
        // once, with request code 100.
        ActivityController<ActivityPasswordSetting> setting = Robolectric.buildActivity(ActivityPasswordSetting.class,
                new Intent(ctx, ActivityPasswordSetting.class).putExtra("RE_PWD_TYPE", "PWD_TYPE_THEME")).setup();
        ShadowActivity.IntentForResult toDetail = shadowOf(setting.get()).getNextStartedActivityForResult();
        assertEquals(100, toDetail.requestCode);
        Activity detail = Robolectric.buildActivity(PasswordDetailActivity.class, toDetail.intent).setup().get();
        LockNumberView keypad = keypadOf(detail);
        tapKeys(keypad.getButtonView(), "2580");
        tapKeys(keypad.getButtonView(), "2580");
        // The setting screen closes once the detail screen's save is done, and exactly one
        // phone-tagged theme update is posted.
        assertTrue(setting.get().isFinishing());
        assertEquals("phone:MSG_PWD_THEME_UPDATED", events.messages());
        assertEquals("PWD_TYPE_THEME", PreferencesUtils.getString("PWD_TYPE", "", ctx));
        // the setting screen resets the DIY mode, as for the PIN and pattern
        assertEquals(0, PreferencesUtils.getInt(ctx, "diy_password_mode", -1));
        assertEquals(122, PreferencesUtils.getInt(ctx, ActionConstants.CURRENT_THEME_ID, 0));
        assertEquals(secret("2580"), PreferencesUtils.getString("TAG_PIN_PWD", "", ctx));
        // Both controllers are run through pause, stop and destroy so their teardown code runs
        // within the test.
        setting.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /** The pattern style from the settings, no theme current: at least four dots, the same twice, checked in validate mode, then the lock screen. */
    @Test
    public void diyPatternPassword() throws Exception {
        // The settings screen is the host; its pattern row records the detail screen's start.
        Activity host = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        host.findViewById(R.id.setting_pattern_layout).performClick();
        Activity detail = Robolectric.buildActivity(PasswordDetailActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        LockPatternView pad = detail.findViewById(R.id.lockSettingView);
        TextView tips = detail.findViewById(R.id.lockTipsView);
        // Three dots are refused with the at-least-four tip, and the drawing does not count as a
        // first entry.
        drawPattern(pad, "036");
        assertEquals(ctx.getString(R.string.least_four), tips.getText().toString());
        drawPattern(pad, "0367");
        assertEquals(ctx.getString(R.string.again_draw), tips.getText().toString());
        drawPattern(pad, "0367");
        assertTrue(detail.isFinishing());
        assertEquals("PWD_TYPE_CUSTOM", PreferencesUtils.getString("PWD_TYPE", "", ctx));
        assertEquals(2, PreferencesUtils.getInt(ctx, "diy_password_mode", 0));
        assertEquals(secret("0367"), PreferencesUtils.getString("TAG_PIN_PWD", "", ctx));

        PasswordDetailActivity.start(host, 2, true, 102, PHONE);
        Activity check = Robolectric.buildActivity(PasswordDetailActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        pad = check.findViewById(R.id.lockSettingView);
        // One dot differs from the stored pattern, so the check screen stays open.
        drawPattern(pad, "0368");
        assertFalse(check.isFinishing());
        drawPattern(pad, "0367");
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        // screen off: the lock screen shows its password page
        assertNotNull(find(DiyTestKit.lockScreen(), ViewPasswordCustom.class));
    }

    /** The legacy screens open when started: rows and switches, the style list opens the selector, and the style screen leaves the event bus when closed. */
    @Test
    public void legacySettingScreens() {
        SetPasswordActivity settings = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.list_customer_style);
        settings.findViewById(R.id.setting_number_layout).performClick();
        Intent number = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The number row passes style id 1 under PASSWORD_STYLE_ID.
        assertEquals(1, number.getExtras().getInt("PASSWORD_STYLE_ID"));
        settings.findViewById(R.id.vibration_layout).performClick();
        // The vibration row turns the preference from its default of false to true.
        assertTrue(PreferencesUtils.getBoolean("ClickPasswordVibrate", false, ctx));
        assertEquals(4 + 2, list.getAdapter().getCount());

        ActivityController<SetCustomPasswordActivity> customScreen = Robolectric.buildActivity(SetCustomPasswordActivity.class).setup();
        SetCustomPasswordActivity custom = customScreen.get();
        ListView styles = custom.findViewById(R.id.list_customer_style);
        // The row is built straight from the adapter, so its thumbnail can be clicked without a
        // layout pass.
        View row = styles.getAdapter().getView(0, null, styles);
        row.findViewById(R.id.img_thumb).performClick();
        Intent toSelector = shadowOf(custom).getNextStartedActivity();
        assertEquals(PasswordPhotoSelectorActivity.class.getName(), toSelector.getComponent().getClassName());
        // Row 0 opens the selector with a count of 10 and style id 3.
        assertEquals(10, toSelector.getIntExtra("SelectedComposeInfoImageCount", 0));
        assertEquals(3, toSelector.getIntExtra("SelectedStyleId", 0));
        customScreen.pause().stop().destroy();
        // Destroying the style screen must unregister it from the default bus, or the bus would
        // keep a destroyed activity.
        assertFalse(EventBus.getDefault().isRegistered(custom));

        // a phone whose settings app lacks the lock screen page: the fingerprint title opens nothing and
        // throws nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.fingerprint_set_title).performClick();
    }
}
