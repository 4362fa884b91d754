/*
 * Holds one photo-key style as two asset paths, a frame and a mask.
 */
package com.brinedor.lock.screen.locker.custom;

/**
 * A look for the photo keys: a frame drawn over each photo (imageUrl, also the strip's thumbnail)
 * and the mask that cuts the photo's shape (maskUrl). Both are asset paths.
 */
public class NumberStyle {
    public String imageUrl;
    public String maskUrl;

    public NumberStyle(String imageUrl, String maskUrl) {
        this.imageUrl = imageUrl;
        this.maskUrl = maskUrl;
    }
}
