/*
 * Abstract source of a photo's Uri; the selector reads nothing else from it.
 */
package com.brinedor.lock.screen.photoselector.uicomp;

import android.net.Uri;

/**
 * A photo shown by the selector: the grid's cells and the chosen strip hold these.
 */
public abstract class PhotoItem {
    public abstract Uri getUri();
}
