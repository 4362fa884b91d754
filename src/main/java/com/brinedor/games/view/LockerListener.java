/*
 * LockerGameListView calls onLock(true) when its game opens and onLock(false) when it closes.
 */
package com.brinedor.games.view;

/** The lock screen, told whether a page must keep the screen on it (a game is open). */
public interface LockerListener {

    void onLock(boolean lock);
}
