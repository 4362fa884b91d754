/*
 * Decoration model for a fixed image, adding only its path to DecorInfo.
 */
package com.brinedor.lock.screen.locker.model;

/**
 * A fixed image of the theme folder.
 */
public class ImageDecorInfo extends DecorInfo {

    public String filePath;
}
