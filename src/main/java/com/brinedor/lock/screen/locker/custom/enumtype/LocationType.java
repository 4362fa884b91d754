/*
 * Lists location sources; NONE is the only one.
 */
package com.brinedor.lock.screen.locker.custom.enumtype;

/**
 * Where a location came from.
 */
public enum LocationType {
    NONE
}
