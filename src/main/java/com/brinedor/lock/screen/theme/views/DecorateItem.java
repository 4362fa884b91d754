/*
 * Keeps its DecorateInfo by reference, so changes made through getDecorateInfo or a subclass
 * change the shared layer data.
 */
package com.brinedor.lock.screen.theme.views;

/**
 * One drawn decoration of the compose screen.
 */
public class DecorateItem {

    protected final DecorateInfo info;

    public DecorateItem(DecorateInfo info) {
        this.info = info;
    }

    public DecorateInfo getDecorateInfo() {
        return info;
    }
}
