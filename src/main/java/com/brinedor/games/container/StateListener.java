/*
 * The callback pair a game container uses to report that its game view opened or closed.
 */
package com.brinedor.games.container;

/** Hears a game view open and close. */
public interface StateListener {

    void onOpen();

    void onClose();
}
