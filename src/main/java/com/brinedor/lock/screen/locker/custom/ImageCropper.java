/*
 * Decodes a list of image Uris off the UI thread into bitmaps whose longer side is at most
 * maxPixels. Callers set the Uris, the limit, a request code and a listener before execute; the
 * execute arguments are ignored, and doInBackground reads the uris field instead. Both callbacks
 * pass the request code back, so one listener can tell several loads apart.
 */
package com.brinedor.lock.screen.locker.custom;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.brinedor.lock.screen.LockerBoxApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Loads the chosen photos in the background, each scaled down so that its longer side is at most
 * the maximum number of pixels. The listener hears the start and the bitmaps (in the order of the
 * Uris; a photo that cannot be read is left out) on the UI thread, with the request code.
 */
public class ImageCropper extends AsyncTask<ArrayList, Void, ArrayList<Bitmap>> {

    public interface ProcessListener {
        void onProcessStart(int requestCode);

        void onProcessed(ArrayList<Bitmap> bitmaps, int requestCode);
    }

    private ArrayList<Uri> uris = new ArrayList<Uri>();
    /**
     * The default limit is 612 pixels on the longer side.
     */
    private int maxPixels = 612;
    private int requestCode;
    private ProcessListener listener;

    public void setUris(ArrayList<Uri> uris) {
        this.uris = uris;
    }

    /**
     * Same as setUris.
     */
    public void setInputUris(ArrayList<Uri> uris) {
        setUris(uris);
    }

    public void setMaxPixels(int maxPixels) {
        this.maxPixels = maxPixels;
    }

    /**
     * Same as setMaxPixels.
     */
    public void setMaxPixel(int maxPixels) {
        setMaxPixels(maxPixels);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setProcessListener(ProcessListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onProcessStart(requestCode);
        }
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(ArrayList... params) {
        ContentResolver resolver = LockerBoxApplication.getAppContext().getContentResolver();
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        // The Uris are handled one after another; the order of the result follows them because a
        // failed Uri is skipped rather than replaced.
        for (Uri uri : uris) {
            try {
                Bitmap bitmap = decode(resolver, uri);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            } catch (IOException e) {
                // A read failure drops only that photo; the rest still load.
                Log.w("ImageCropper", "cannot read " + uri, e);
            }
        }
        return bitmaps;
    }

    private Bitmap decode(ContentResolver resolver, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels, so the sample size can be
        // chosen before the real decode.
        bounds.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving would still leave at least maxPixels, so
        // the decoded side stays at or above the limit. For a 3000x2000 photo at 612: 3000/2 =
        // 1500 and 3000/4 = 750 pass, but 3000/8 = 375 does not, so inSampleSize is 4 and the
        // decode is about 750x500.
        while (longer / (options.inSampleSize * 2) >= maxPixels) {
            options.inSampleSize *= 2;
        }
        in = resolver.openInputStream(uri);
        // The bounds pass used up the first stream, so a second stream is opened for the pixel
        // decode.
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            return null;
        }
        // Brings the size to the exact limit: in the example above, 612 / 750 = 0.816 gives
        // 612x408. A bitmap already within the limit gets a scale of 1 or more and is kept as it
        // is.
        float scale = maxPixels / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            // Math.max(1, ...) keeps a very thin image from rounding to a side of zero.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap, which must not be recycled because it
            // is the one returned.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
        if (listener != null) {
            listener.onProcessed(bitmaps, requestCode);
        }
    }
}
