/*
 * Supplies one lazily created, shared list of four number styles in the fixed order circle,
 * rounded, square, diamond. Each style pairs frame_<shape>.png with mask_<shape>.png under
 * number_style/.
 */
package com.brinedor.lock.screen.locker.custom;

import java.util.ArrayList;

/**
 * The number styles offered in the compose screen's strip, from the assets under number_style/.
 */
public class StyleManager {

    private static StyleManager instance;

    public ArrayList<NumberStyle> styles = new ArrayList<NumberStyle>();

    private StyleManager() {
        String[] shapes = {"circle", "rounded", "square", "diamond"};
        for (String shape : shapes) {
            styles.add(new NumberStyle("number_style/frame_" + shape + ".png",
                    "number_style/mask_" + shape + ".png"));
        }
    }

    /**
     * Synchronized so two threads asking at once cannot build two instances.
     */
    public static synchronized StyleManager getInstance() {
        if (instance == null) {
            instance = new StyleManager();
        }
        return instance;
    }
}
