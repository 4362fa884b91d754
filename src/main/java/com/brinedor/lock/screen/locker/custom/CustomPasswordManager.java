/*
 * Describes the DIY photo password styles in two forms. getStyleInfo gives the photo slots the
 * compose screen fills, and getNumberInfo gives the keypad drawn from the key images saved under
 * getKeyImageFolder. photoCount reads STYLE_IDS and PHOTO_COUNTS side by side and is the only
 * place a style id is checked. Apart from its lazily made single instance the manager keeps no
 * state, so every call builds fresh objects.
 */
package com.brinedor.lock.screen.locker.custom;

import android.graphics.Color;
import android.graphics.RectF;

import com.brinedor.lock.screen.locker.model.ButtonInfo;
import com.brinedor.lock.screen.locker.model.ImageSlot;
import com.brinedor.lock.screen.locker.model.IndicatorInfo;
import com.brinedor.lock.screen.locker.model.NumberInfo;
import com.brinedor.lock.screen.locker.model.StyleInfo;
import com.brinedor.lock.screen.locker.model.ThemeInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * The DIY photo password styles (ids 3 to 6) and the keypad made from the saved key images.
 * A style is a 360x480 keypad of 3 columns and 4 rows (1..9, then 0 in the middle); it takes
 * 10, 5, 2 or 1 photos, placed on the first keys. Each photo is saved as one key image
 * (num_1..num_9, num_0); keys without a photo of their own reuse the photos in turn.
 */
public class CustomPasswordManager {

    /**
     * Parallel to PHOTO_COUNTS: the style at index i takes PHOTO_COUNTS[i] photos, so both arrays
     * must keep the same length and order.
     */
    private static final int[] STYLE_IDS = {3, 4, 5, 6};
    private static final int[] PHOTO_COUNTS = {10, 5, 2, 1};
    /**
     * Keys are 100 units square with 15-unit gaps: three keys plus gaps span 15 + 3 * 115 = 360
     * wide, and four rows starting at a top margin of 20 end at 465, inside the height of 480.
     */
    private static final float KEY_SIZE = 100;

    private static CustomPasswordManager instance;

    /**
     * Synchronized so that two threads calling it first cannot create two instances.
     */
    public static synchronized CustomPasswordManager getInstance() {
        if (instance == null) {
            instance = new CustomPasswordManager();
        }
        return instance;
    }

    public ArrayList<CustomPassword> getCustomPasswords() {
        ArrayList<CustomPassword> passwords = new ArrayList<CustomPassword>();
        for (int styleId : STYLE_IDS) {
            // One thumbnail per id, for example custom_password/style_4.png.
            passwords.add(new CustomPassword(styleId, "custom_password/style_" + styleId + ".png"));
        }
        return passwords;
    }

    /** The style's canvas and photo slots, or null for an id that is not a DIY style. */
    public StyleInfo getStyleInfo(int styleId) {
        int count = photoCount(styleId);
        // photoCount returns 0 only for ids that are not in STYLE_IDS.
        if (count == 0) {
            return null;
        }
        StyleInfo style = new StyleInfo();
        style.width = 360;
        style.height = 480;
        style.canvasWidth = style.width;
        style.canvasHeight = style.height;
        style.imageCount = count;
        ArrayList<ImageSlot> slots = new ArrayList<ImageSlot>();
        for (int i = 0; i < count; i++) {
            ImageSlot slot = new ImageSlot();
            // Slot i is key i, so the photos take the first keys in digit order: with 5 photos,
            // keys 1 to 5.
            RectF bounds = keyBounds(i);
            slot.bounds = bounds;
            // bounds and region are the same RectF object, so changing one changes the other; in
            // the same way, imageSlots and slots below share one list.
            slot.region = bounds;
            slots.add(slot);
        }
        style.imageSlots = slots;
        style.slots = slots;
        return style;
    }

    public StyleInfo getStyle(int styleId) {
        return getStyleInfo(styleId);
    }

    /** Key i (0..8 = digits 1..9, 9 = digit 0) in style units. */
    private static RectF keyBounds(int i) {
        int row = i / 3;
        // Index 9 (digit 0) goes to row 3, column 1, the middle cell. For example, i = 4 gives row
        // 1 and column 1, so left = 15 + 115 = 130 and top = 20 + 115 = 135, which makes the rect
        // (130, 135, 230, 235).
        int column = i < 9 ? i % 3 : 1;
        float left = 15 + column * (KEY_SIZE + 15);
        float top = 20 + row * (KEY_SIZE + 15);
        return new RectF(left, top, left + KEY_SIZE, top + KEY_SIZE);
    }

    private static int photoCount(int styleId) {
        for (int i = 0; i < STYLE_IDS.length; i++) {
            if (STYLE_IDS[i] == styleId) {
                return PHOTO_COUNTS[i];
            }
        }
        return 0;
    }

    /** Folder of the saved key images (the compose screen writes them there). */
    public String getKeyImageFolder() {
        // The folder is the one for theme id -1 under the theme cache root; -1 is also the themeId
        // given to the keypad buttons below.
        return FileCacheHelper.getInstance().getFileCacheAbsoutePath() + "/" + ThemeInfo.getFolderName(-1);
    }

    private static String keyImageName(int index) {
        // Indexes 0..8 map to num_1..num_9 and index 9 maps to num_0, the same order keyBounds
        // uses.
        return index < 9 ? "num_" + (index + 1) + ".png" : "num_0.png";
    }

    /** True once the key images of a DIY password have been saved. */
    public boolean hasCustomPassword() {
        // Only num_1.png is checked, because every style saves at least one photo as key image 0.
        return new File(getKeyImageFolder(), keyImageName(0)).exists();
    }

    /** The keypad of a DIY style: key i shows photo i modulo the style's photo count. */
    public NumberInfo getNumberInfo(int styleId) {
        // Math.max keeps an unknown id from dividing by zero below: such an id counts as one
        // photo, so every key uses num_1.png.
        int count = Math.max(1, photoCount(styleId));
        String folder = getKeyImageFolder();
        ArrayList<ButtonInfo> buttons = new ArrayList<ButtonInfo>();
        for (int i = 0; i < 10; i++) {
            ButtonInfo button = new ButtonInfo();
            button.themeId = -1;
            button.textValue = i < 9 ? String.valueOf(i + 1) : "0";
            button.textColor = Color.WHITE;
            button.textSize = 28;
            // Digits are drawn over the photos unless every key has its own photo. For example,
            // style 4 has 5 photos: keys 6..9 reuse num_1..num_4 and key 0 (index 9) reuses num_5,
            // so the text is what tells those keys apart.
            button.drawText = count < 10;
            button.scaleValue = 1;
            button.defaultBgFilePath = folder + "/" + keyImageName(i % count);
            // The pressed image is the same file, so a key looks the same while pressed.
            button.selectedBgFilePath = button.defaultBgFilePath;
            buttons.add(button);
        }
        ArrayList<IndicatorInfo> indicators = new ArrayList<IndicatorInfo>();
        for (int i = 0; i < 4; i++) {
            IndicatorInfo indicator = new IndicatorInfo();
            indicator.themeId = -1;
            indicator.defaultColor = Color.WHITE;
            indicators.add(indicator);
        }
        NumberInfo info = new NumberInfo();
        info.buttonInfos = buttons;
        // buttonInfos and buttons refer to the same list.
        info.buttons = buttons;
        info.indicatorInfos = indicators;
        info.tipTextColor = Color.WHITE;
        info.titleColor = Color.WHITE;
        info.cancelTextColor = Color.WHITE;
        info.deleteButtonColor = Color.WHITE;
        return info;
    }
}
