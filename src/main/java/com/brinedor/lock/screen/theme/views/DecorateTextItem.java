/*
 * Reads and writes the text and the editing flag directly on the shared DecorateInfo, so every
 * holder of that info sees the change.
 */
package com.brinedor.lock.screen.theme.views;

/**
 * A text decoration; while it is being edited it is drawn with a frame.
 */
public class DecorateTextItem extends DecorateItem {

    public DecorateTextItem(DecorateInfo info) {
        super(info);
    }

    public String getText() {
        return info.text;
    }

    public void setText(String text) {
        info.text = text;
    }

    public void clearFocusState() {
        info.editing = false;
    }
}
