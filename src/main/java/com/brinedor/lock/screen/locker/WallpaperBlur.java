/*
 * Keeps a blurred copy of the current lock screen wallpaper on disk and shows either version in
 * Fresco drawee views. init, and each later MSG_WALLPAPER_UPDATED event, evicts and re-prefetches
 * the wallpaper. It then decodes the image, blurs it and writes a fixed PNG in the "wallpaper"
 * file cache, storing that file's URI in blurredUri. Until that file exists, showBlurredWallpaper
 * blurs the original on the fly with the same radius. The context comes from init, and most
 * methods depend on it.
 */
package com.brinedor.lock.screen.locker;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.brinedor.lock.screen.utils.Blur;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FrabricUtils;
import com.brinedor.lock.screen.utils.file.FileCache;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import jp.wasabeef.fresco.processors.BlurPostprocessor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WallpaperBlur {
    private static WallpaperBlur instance = null;

    /**
     * Null before init; getWallpaperUri then returns null and prefetchBlur does nothing.
     */
    private Context context = null;
    private Uri blurredUri;

    public static WallpaperBlur getInstance() {
        if (instance == null) {
            synchronized (WallpaperBlur.class) {
                if (instance == null) {
                    instance = new WallpaperBlur();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // unregister reverses this registration and is called from LockerService.onDestroy.
        EventBus.getDefault().register(this);
        refresh();
        generateBlur();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onWallPaperEvent(String msg) {
        // Every String posted on the bus arrives here; other messages are ignored.
        if (msg.equals(Constants.MSG_WALLPAPER_UPDATED)) {
            refresh();
            generateBlur();
        }
    }

    private void refresh(){
        prefetchBlur(getWallpaperUri());
    }

    private void prefetchBlur(Uri uri){
        if (this.context != null) {
            // The wallpaper and blur files keep their paths when their content changes, so the
            // cached copy is evicted first; otherwise the prefetch would reuse the old image.
            evictCachedImage(uri);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .build();
            Fresco.getImagePipeline().prefetchToBitmapCache(request, this.context);
        }
    }

    private void evictCachedImage(Uri uri){
        try {
            Fresco.getImagePipeline().evictFromCache(uri);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void generateBlur() {
        // Cleared first so that, while a new blur is being made or if making it fails,
        // showBlurredWallpaper falls back to blurring the original on the fly.
        blurredUri = null;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(getWallpaperUri())
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);

        // CallerThreadExecutor runs the callback on the thread that delivers the result. The
        // bitmap is valid only during onNewResultImpl, so it is blurred and written before the
        // method returns.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
                          @Override
                          protected void onNewResultImpl(Bitmap bitmap) {
                              String fDir = getCacheDir();
                              String path = getBlurFilePath();

                              File destDir = new File(fDir);
                              if (!destDir.exists()) {
                                  destDir.mkdirs();
                              }
                              File file = new File(path);
                              if (file.exists()) {
                                  file.delete();
                              }

                              FileOutputStream outStream = null;
                              try {
                                  outStream = new FileOutputStream(file);

                                  // Radius 25 matches the BlurPostprocessor fallback below; PNG is
                                  // lossless, so the quality value 80 has no effect.
                                  Bitmap blurImg = Blur.fastBlur(context, bitmap, 25);
                                  blurImg.compress(Bitmap.CompressFormat.PNG, 80, outStream);

                                  outStream.close();
                                  outStream = null;
                                  // Set only after the stream is closed, so the URI points at a
                                  // complete file.
                                  blurredUri = Uri.parse("file://" + path);

                                  // Evicts any cached copy of the previous blur at this same URI
                                  // and loads the new one.
                                  prefetchBlur(blurredUri);
                              } catch (FileNotFoundException e) {
                                  // A missing or unwritable file is also sent to crash logging;
                                  // other errors are only printed. In both cases blurredUri stays
                                  // null.
                                  e.printStackTrace();
                                  FrabricUtils.logException(e);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }

                          // A failed decode leaves blurredUri null, so the on-the-fly fallback
                          // stays in use.
                          @Override
                          protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                          }
                      },
                com.facebook.common.executors.CallerThreadExecutor.getInstance()
        );
    }

    public Uri getWallpaperUri() {
        if (context == null) return null;
        String wallpaperPath = PreferencesUtils.getString(Constants.ComposedWallPaperPath, "", context);
        Uri uri;
        if (wallpaperPath.length() > 0){
            uri = Uri.parse("file://" + wallpaperPath);
        } else {
            uri = Uri.parse("asset:///default_bg.jpg");
        }
        return uri;
    }

    public void showBlurredWallpaper(SimpleDraweeView mDraweeWallpaper) {
        ImageRequest request;
        AbstractDraweeController controller;
        // Uses the pre-blurred file when it exists; otherwise Fresco blurs the original while
        // decoding it.
        if (blurredUri != null) {
            request = ImageRequestBuilder.newBuilderWithSource(blurredUri)
                    .build();
            controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                    .setOldController(mDraweeWallpaper.getController())
                    .build();
            mDraweeWallpaper.setController(controller);
        } else {
            BlurPostprocessor blurPostprocessor = new BlurPostprocessor(context, 25);
            request = ImageRequestBuilder.newBuilderWithSource(this.getWallpaperUri())
                    .setPostprocessor(blurPostprocessor)
                    .build();
            controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                    .setOldController(mDraweeWallpaper.getController())
                    .build();
            mDraweeWallpaper.setController(controller);
        }
    }

    public void showWallpaper(SimpleDraweeView mDraweeWallpaper) {
        ImageRequest request;
        AbstractDraweeController controller;

        request = ImageRequestBuilder.newBuilderWithSource(this.getWallpaperUri())
                .build();
        controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(mDraweeWallpaper.getController())
                .build();
        mDraweeWallpaper.setController(controller);
    }

    public void unregister(){
        EventBus.getDefault().unregister(this);
    }

    /**
     * A single fixed file name, so each new blur overwrites the previous one.
     */
    private String getBlurFilePath(){
        String fDir = getCacheDir();
        return fDir + "/wallpaper_blur.png";
    }
    private String getCacheDir(){
        // Dereferences context, so init must have run first.
        FileCache fileCache = new FileCache(context.getApplicationContext(),"wallpaper");
        return fileCache.getFileCacheAbsoutePath();
    }
}
