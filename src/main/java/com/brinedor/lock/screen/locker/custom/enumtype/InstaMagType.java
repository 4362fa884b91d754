/*
 * Lists the canvas shapes a photo style may have.
 */
package com.brinedor.lock.screen.locker.custom.enumtype;

/**
 * The shape of a photo style's canvas.
 */
public enum InstaMagType {
    NONE_SIZE_TYPE,
    RECT_LIB_SIZE_TYPE,
    SQ_LIB_SIZE_TYPE
}
