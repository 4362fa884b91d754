/*
 * Callback for the result of ThemeShareUtils' wallpaper file check.
 */
package com.brinedor.lock.screen.locker.custom;

/**
 * Hears whether a wallpaper handed to the lock screen could be used.
 */
public interface ThemeShareListener {
    void onSuccess();

    void onFailure();
}
