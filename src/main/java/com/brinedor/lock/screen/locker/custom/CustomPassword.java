/*
 * Holds one selectable DIY style as a plain value; being Serializable, it can be put in an Intent
 * or Bundle extra.
 */
package com.brinedor.lock.screen.locker.custom;

import java.io.Serializable;

/**
 * One DIY photo password style: its id (3 and up) and the asset path of its thumbnail.
 */
public class CustomPassword implements Serializable {
    public int styleId;
    public String imagePath;

    public CustomPassword(int styleId, String imagePath) {
        this.styleId = styleId;
        this.imagePath = imagePath;
    }
}
