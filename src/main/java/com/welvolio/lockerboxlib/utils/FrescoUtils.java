/*
 * Wraps the global Fresco image pipeline for two jobs: removing decoded bitmaps from the memory
 * cache, and pointing a SimpleDraweeView at an image given by Uri or drawable resource id. The
 * display methods build an ImageRequest when they need resizing or rotation. Each wraps the
 * request in a new controller that reuses the view's current one, then sets it on the view. Every
 * method goes through the Fresco singleton, so Fresco must be initialized before any of them is
 * called.
 */
package com.welvolio.lockerboxlib.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoUtils {

    /**
     * Evicts the uri from the memory cache only when it is there. The eviction runs on a new
     * background thread, so this returns before it finishes and any exception there is only printed.
     */
    public static void recycleBitmapBuffer(final Uri uri){
        if (Fresco.getImagePipeline().isInBitmapMemoryCache(uri)){
            new Thread( new Runnable() {
                @Override
                public void run() {
                    try {
                        Fresco.getImagePipeline().evictFromMemoryCache(uri);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Same check as the Uri overload, but the eviction runs on the caller's thread. The string is
     * parsed twice.
     */
    public static void recycleBitmapBuffer(final String uriString){
        if (Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(uriString))){
            try {
                Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(uriString));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks Fresco to decode the image scaled down toward width by height pixels, which cuts memory
     * use for large sources, and to rotate it by its stored orientation.
     */
    public static void setImageUrlBig(Uri uri, int width, int height, SimpleDraweeView draweeView){
        ImageRequest imageRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width,height))
                .setAutoRotateEnabled(true)
                .build();

        // Handing over the old controller lets Fresco reuse it instead of allocating a new one
        // each time the view is rebound.
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController()).setImageRequest(imageRequest)
                .build());
    }

    /**
     * Same as the sized overload but with no ResizeOptions, so the image is decoded at full size.
     */
    public static void setImageUrlBig(Uri uri, SimpleDraweeView draweeView){
        ImageRequest imageRequest= ImageRequestBuilder.newBuilderWithSource(uri)
                .setAutoRotateEnabled(true)
                .build();

        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController()).setImageRequest(imageRequest)
                .build());
    }

    public static void setFrescoDrawable(SimpleDraweeView draweeView, int resId){
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setUri(Uri.parse("res:///"+resId))//设置uri
                .build());
    }

    /**
     * Resized, auto-rotated form of setFrescoDrawable; the argument order differs, with the id
     * first and the view second.
     */
    public static void setFrescoDrawable(int drawableId, SimpleDraweeView draweeView, int width, int height){
        ImageRequest imageRequest= ImageRequestBuilder.newBuilderWithSource(Uri.parse("res:///"+drawableId))
                .setResizeOptions(new ResizeOptions(width,height))
                .setAutoRotateEnabled(true)
                .build();

        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController()).setImageRequest(imageRequest)
                .build());
    }
}
