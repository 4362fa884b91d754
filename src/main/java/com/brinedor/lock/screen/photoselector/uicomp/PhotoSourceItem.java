/*
 * Reads the Uri from its PhotoSource on every call, so later changes to the source show through.
 */
package com.brinedor.lock.screen.photoselector.uicomp;

import android.net.Uri;

import com.brinedor.lock.screen.photoselector.PhotoSource;

/**
 * A photo item backed by a {@link PhotoSource}.
 */
public class PhotoSourceItem extends PhotoItem {
    private final PhotoSource source;

    public PhotoSourceItem(PhotoSource source) {
        this.source = source;
    }

    @Override
    public Uri getUri() {
        return source.getUri();
    }
}
