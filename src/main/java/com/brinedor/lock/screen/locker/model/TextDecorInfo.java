package com.brinedor.lock.screen.locker.model;

/**
 * A fixed text.
 */
public class TextDecorInfo extends DecorInfo {
}
