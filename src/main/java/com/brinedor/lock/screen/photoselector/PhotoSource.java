/*
 * Holds the Uri of a chosen photo, and setData and setUri both store it in the one field.
 */
package com.brinedor.lock.screen.photoselector;

import android.net.Uri;

/**
 * Where a photo comes from: a gallery entry or the camera's picture, as a content or file Uri.
 */
public class PhotoSource {
    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setData(Uri uri) {
        setUri(uri);
    }

    public Uri getUri() {
        return uri;
    }
}
