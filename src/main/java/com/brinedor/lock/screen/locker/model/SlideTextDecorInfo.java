/*
 * Slide-text decoration model, adding only the path of the image shown beside the text.
 */
package com.brinedor.lock.screen.locker.model;

/**
 * The shimmering "slide to unlock" text, with the image slideFilePath beside it.
 */
public class SlideTextDecorInfo extends DecorInfo {

    public String slideFilePath;
}
