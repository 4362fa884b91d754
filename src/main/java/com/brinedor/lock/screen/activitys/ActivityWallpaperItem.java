/*
 * Shows one wallpaper in full screen, downloads it once through Glide and OkHttp while a progress
 * bar fills, saves it as a JPEG, and then applies it as a composed lock-screen wallpaper, a system
 * wallpaper or both. onCreate builds an ImageModel from the intent, and restoreState merges it
 * with the database record to choose the downloaded or not-downloaded layout. OkHttp reports
 * download progress on a background thread; progressHandler carries it to the UI, and the finished
 * bitmap is written to disk and the media store. The bitmap, imageUrl, savedPath and imageModel
 * fields are shared by the click handlers, Glide targets and async tasks. The chooser activity's
 * result decides how the wallpaper is applied.
 */
package com.brinedor.lock.screen.activitys;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.LockerBoxApplication;
import com.brinedor.lock.screen.activitys.views.DialogSetWallPaperNotify;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.locker.custom.ActionConstants;
import com.brinedor.lock.screen.locker.custom.ThemeShareListener;
import com.brinedor.lock.screen.locker.custom.ThemeShareUtils;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.wallpaper.LocalWallpaper;
import com.brinedor.lock.screen.wallpaper.PreviewImageView;
import com.brinedor.lock.screen.wallpaper.ProgressView;
import com.brinedor.lock.screen.wallpaper.data.DataManager;
import com.brinedor.lock.screen.wallpaper.utils.BaseAsyncTask;
import com.brinedor.lock.screen.wallpaper.utils.FileUtils;
import com.brinedor.lock.screen.wallpaper.utils.ScreenUtils;
import com.brinedor.lock.screen.wallpaper.utils.WallPaperUrls;
import com.brinedor.lock.screen.wallpaper.utils.WallpaperPreferenceKeys;
import com.brinedor.lock.screen.wallpaper.dao.ImageModel;
import com.brinedor.lock.screen.wallpaper.dao.ImageModelDao;
import com.brinedor.lock.screen.wallpaper.dao.WallPaperDao;
import com.brinedor.lock.screen.wallpaper.model.Wallpaper;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Full-screen wallpaper detail screen that also receives taps on the zoomable image, which toggle
 * its top bar and action panel.
 */
public class ActivityWallpaperItem extends Activity implements View.OnClickListener, PreviewImageView.OnTapListener {

    private static final String TAG = "ActivityWallpaperItem";

    @BindView(R.id.imageView)
    protected PreviewImageView mImageView;

    @BindView(R.id.iv_back)
    protected ImageView mBackView;

    @BindView(R.id.iv_preload)
    protected ImageView mPreloadView;

    @BindView(R.id.rl_guide_download)
    protected RelativeLayout mGuideLayout;

    @BindView(R.id.progressview)
    protected ProgressView mProgressview;

    @BindView(R.id.rl_action)
    protected RelativeLayout mActionLayout;

    @BindView(R.id.rl_top)
    protected RelativeLayout mTopLayout;

    @BindView(R.id.button_diy_theme)
    protected Button btnMake;

    @BindView(R.id.tv_resolution_detail)
    protected TextView mResolutionView;

    @BindView(R.id.tv_size_detail)
    protected TextView mFileSizeView;

    @BindView(R.id.tv_notice_download)
    protected TextView mTvNoticeDownload;

    @BindView(R.id.loading_view)
    protected ProgressBar mLoadingView;

    @BindView(R.id.error_view)
    protected Button mErrorView;

    @BindView(R.id.tv_size_title)
    protected TextView mFileSizeTV;

    @BindView(R.id.tv_resolution_title)
    protected TextView mResolutionTV;

    /**
     * Full-size decoded wallpaper, set by a finished download, a local file load or
     * wallpaperTarget; setSystemWallpaper and the file save both read it.
     */
    private Bitmap bitmap;

    /**
     * Source for the full image: the saved file path when already downloaded, otherwise a remote
     * URL sized from the screen, built at the end of restoreState.
     */
    private String imageUrl;

    /**
     * Low-resolution preview URL, kept so preloadTarget can log it if the load fails.
     */
    private String previewUrl;

    /**
     * Wallpaper record for this screen; restoreState replaces it with the stored copy when one
     * exists, and it is written back after the size becomes known and after a save.
     */
    private ImageModel imageModel;

    private WallPaperDao database;

    private ImageModelDao imageModelDao;

    /**
     * Slide the action panel off and back onto the screen; both capture its height when created,
     * so the layout listener rebuilds them when that height changes.
     */
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    private ObjectAnimator topAnimator;

    private SharedPreferences prefs;

    private DialogSetWallPaperNotify notifyDialog;

    /**
     * Count of automatic retries after a failed download; the first attempt is not counted.
     */
    private final int maxRetries = 2;

    /**
     * Failed download attempts so far, incremented after each failure and kept for the life of the
     * activity.
     */
    private int retryCount;

    /**
     * Cleared while the system wallpaper task runs, so that taps on the set-wallpaper button do
     * nothing until it finishes.
     */
    private boolean canSetWallpaper = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calls below run in a fixed order: setupListeners creates prefs and loadDao creates
        // imageModelDao, and restoreState uses both; restoreState also reads imageModel, which
        // comes only from the "current_choose_wallpaper" extra.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_item);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            Wallpaper wallpaper = intent.getParcelableExtra("current_choose_wallpaper");
            if (wallpaper != null) {
                imageModel = ImageModel.fromWallpaper(wallpaper);
            }
        }

        setupListeners();
        loadDao();
        restoreState();
    }

    /**
     * Built as a field while the activity is created on the main thread, so its callback runs
     * there; the network thread that reads the download body sends progress here with what = 1.
     */
    Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                int currentProgress = bundle.getInt("progress");
                long currentSize = bundle.getLong("currentSize");
                long contentLength = bundle.getLong("contentLength");
                mProgressview.setProgress(currentProgress);
                // Only a message arriving while the size is still unknown (0 or less) records the
                // size, shows it and persists the model, and only once the server has sent a
                // length. Later messages only move the bar.
                if (imageModel.getFileSize() <= 0 && contentLength > 0) {
                    imageModel.setFileSize(bundle.getLong("contentLength"));
                    mFileSizeView.setText(FileUtils.formatSize(contentLength));
                    imageModelDao.insertOrReplace(imageModel);
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * 展示预览图片
     */
    private void showPreview(Bitmap bitmap) {
        // Each call in this class passes null, so the preview always comes from a smaller remote
        // image, kept in Glide's disk cache in its downloaded form so that later visits can reuse
        // it.
        if (bitmap != null) {
            mPreloadView.setImageBitmap(bitmap);
        } else {
            int width = WallPaperUrls.getPreviewWidth(this);
            int height = WallPaperUrls.getPreviewHeight(this);

            previewUrl = WallPaperUrls.getPreviewUrl(imageModel.getUrl(), width, height);
            Glide.with(this).load(previewUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(preloadTarget);
        }
    }

    private void loadPreviewImage() {
        // Loads imageUrl with both caches off into loadTarget; restoreState calls this only after
        // pointing imageUrl at the saved file.
        Glide.with(this).load(imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(loadTarget);
    }

    /**
     * 恢复状态
     */
    private void restoreState() {
        // The small preview starts loading first so something is on screen while the full image is
        // fetched.
        showPreview(null);
        ImageModel localModel = imageModelDao.load(imageModel.getId());
        if (localModel != null) {
            imageModel = localModel;
        }
        // A database record, when present, replaces the one from the intent, so downloaded state,
        // path and size carry over between visits. If the saved file is gone, the wallpaper counts
        // as not downloaded, so it is downloaded and saved again from the remote URL built below.
        if (imageModel.isDownloaded() && (TextUtils.isEmpty(imageModel.getPath()) || !new File(imageModel.getPath()).exists())) {
            imageModel.setDownloaded(false);
        }
        if (imageModel.isDownloaded()) {
            // Reads the path from localModel, the database copy, which carried the downloaded flag
            // into imageModel above.
            String path = localModel.getPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    // Kept so the make button and the apply paths use this file without
                    // downloading it again.
                    savedPath = path;

                    mGuideLayout.setVisibility(View.GONE);
                    mProgressview.setSetWallPaperFlag(true);
                    mProgressview.showSetWallpaperText();
                    mImageView.setScaleEnabled(true);
                    imageModel.setPath(path);
                    imageUrl = path;
                    mFileSizeView.setText(FileUtils.formatSize(file.length()));
                    loadPreviewImage();
                }
            }
            btnMake.setVisibility(View.VISIBLE);
            layoutViews();
        } else {
            btnMake.setVisibility(View.GONE);
            imageUrl = "";
            bitmap = null;

            // The download guide shows on the first two visits to a not-downloaded wallpaper: the
            // counter is stored as 1, then 2, and from the third visit it reads 2 and the guide
            // stays hidden.
            int guideNum = prefs.getInt("show_guide_num", 0);
            if (guideNum < 2) {
                mGuideLayout.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("show_guide_num", ++guideNum).commit();
            } else {
                mGuideLayout.setVisibility(View.GONE);
            }

            mProgressview.setSetWallPaperFlag(false);
            mProgressview.showDownloadText();
            mImageView.setScaleEnabled(false);
        }

        // A size stored by an earlier progress message is shown even before anything is
        // downloaded.
        if (imageModel.getFileSize() > 0) {
            mFileSizeView.setText(FileUtils.formatSize(imageModel.getFileSize()));
        }

        // With no local file, the request asks for twice the screen width at full screen height;
        // for example, a 1080 x 1920 screen gives 2160 x 1920, the same figure setupListeners
        // shows as the resolution.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = imageModel.getUrl();
            int w = ScreenUtils.getScreenWidth(this) * 2;
            int h = ScreenUtils.getScreenHeight(this);
            imageUrl = WallPaperUrls.getImageUrl(imageUrl, w, h);
        }

    }

    /**
     * 在代码中设置详情区各视图的布局参数
     */
    private void layoutViews() {
        // Rearranges the detail area for the downloaded state, called when the make button becomes
        // visible; -2 is ViewGroup.LayoutParams.WRAP_CONTENT, and dip2px converts each dp margin
        // or size to pixels for this device.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(PhoneCommonUtils.dip2px(this, 15f), PhoneCommonUtils.dip2px(this, 15f), 0, 0);
        mResolutionTV.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(PhoneCommonUtils.dip2px(this, 15f), PhoneCommonUtils.dip2px(this, 15f), PhoneCommonUtils.dip2px(this, 15f), 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mFileSizeTV.setLayoutParams(layoutParams);

        // The size value sits at the right edge, directly under the size title.
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.setMargins(0, PhoneCommonUtils.dip2px(this, 9f), PhoneCommonUtils.dip2px(this, 15f), 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_size_title);
        mFileSizeView.setLayoutParams(layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(PhoneCommonUtils.dip2px(this, 230f), PhoneCommonUtils.dip2px(this, 32f));
        layoutParams.setMargins(0, PhoneCommonUtils.dip2px(this, 12f), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mProgressview.setLayoutParams(layoutParams);

        // The make button, 230 x 30 dp, sits centred 9 dp below the 230 x 32 dp progress view.
        layoutParams = new RelativeLayout.LayoutParams(PhoneCommonUtils.dip2px(this, 230f), PhoneCommonUtils.dip2px(this, 30f));
        layoutParams.setMargins(0, PhoneCommonUtils.dip2px(this, 9f), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.progressview);
        btnMake.setLayoutParams(layoutParams);
    }

    /**
     * 加载数据库访问对象
     */
    private void loadDao() {
        // Called only for its effect; the result is discarded and the database comes from the
        // static getDatabase call. If that returns null, imageModelDao stays null.
        DataManager.getInstance();
        database = DataManager.getDatabase(this);
        if (database != null) {
            imageModelDao = database.newSession().getImageModelDao();
        }
    }

    private void setupListeners() {
        btnMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored theme type is used when positive; an unset key (-1) or any value of 0
                // or less falls back to 122. The saved file path travels with it on the event bus.
                int type = PreferencesUtils.getInt(getApplicationContext(), WallpaperPreferenceKeys.KEY_THEME_TYPE, -1);
                if (type <= 0) {
                    type = 122;
                }
                EventBus.getDefault().post(new LocalWallpaper(type, savedPath));
            }
        });

        // Shows the requested size, twice the screen width by the screen height, until loadTarget
        // replaces it with the decoded bitmap's real size.
        mResolutionView.setText(ScreenUtils.getScreenWidth(this) * 2 + " X " + ScreenUtils.getScreenHeight(this));
        mImageView.setOnTapListener(this);
        mImageView.setScreenHeight(ScreenUtils.getRealScreenHeight(this));
        mPreloadView.setOnClickListener(this);
        mProgressview.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mErrorView.setOnClickListener(this);
        mGuideLayout.setOnClickListener(this);
        mTvNoticeDownload.setOnClickListener(this);

        // While the panel is off screen (translationY above 0), a height change would leave it
        // partly visible, so it is snapped to the new height or to 0, depending on which animator
        // was interrupted.
        mActionLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            int lastHeight;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = mActionLayout.getHeight();
                Log.i(TAG, "ActionLayout LayoutChange,Height:" + height);
                float translationY = mActionLayout.getTranslationY();
                if (translationY > 0 && translationY != height) {
                    if (hideAnimator != null && hideAnimator.isRunning()) {
                        hideAnimator.cancel();
                        mActionLayout.setTranslationY(height);
                    } else if (showAnimator != null && showAnimator.isRunning()) {
                        showAnimator.cancel();
                        mActionLayout.setTranslationY(0);
                    } else {
                        mActionLayout.setTranslationY(height);
                    }
                }
                // Animators store the height as their end value, so they are rebuilt on the first
                // layout and whenever the height differs from the last one seen; lastHeight starts
                // at 0.
                if (hideAnimator == null || lastHeight != height) {
                    createAnimators();
                    lastHeight = height;
                }
            }
        });

        // Visible by default; restoreState hides it for a downloaded wallpaper or after two
        // visits. prefs must exist before restoreState runs, which is why it is created here.
        mGuideLayout.setVisibility(View.VISIBLE);
        prefs = getSharedPreferences("wallpaper_item_view", MODE_PRIVATE);
    }

    private void createAnimators() {
        final int height = mActionLayout.getHeight();
        // With a single value, the hide animation runs from the current translation to the full
        // height, moving the panel just below its own bottom edge.
        hideAnimator = ObjectAnimator.ofFloat(mActionLayout, "translationY", height);
        hideAnimator.setDuration(240);
        hideAnimator.setInterpolator(new AccelerateInterpolator());

        showAnimator = ObjectAnimator.ofFloat(mActionLayout, "translationY", height, 0);
        showAnimator.setDuration(240);
        showAnimator.setInterpolator(new DecelerateInterpolator());
    }

    /**
     * Taps on the progress view are routed by comparing its label with two string resources: the
     * default label starts a download, and the set-wallpaper label opens the chooser once a bitmap
     * is available.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_guide_download) {
            mGuideLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.progressview) {
            if (mProgressview.getDisplayText().equals(getResources().getString(R.string.download_button_default))) {
                // The bar goes back to zero before a new attempt, so a retry does not start from
                // the old percentage.
                mProgressview.setProgress(0.0);
                downloadImage(false);
            } else if (mProgressview.getDisplayText().equals(getResources().getString(R.string.download_button_setwallpaper))) {
                if (canSetWallpaper) {
                    if (bitmap != null) {
                        openWallpaperChooser();
                    }else{
                        // With no decoded bitmap yet (for example, the local file is still
                        // loading), the image is fetched again and wallpaperTarget opens the
                        // chooser when it arrives.
                        Glide.with(this).load(imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(wallpaperTarget);
                    }
                }
            }
        } else if (v.getId() == R.id.iv_back) {
            // Releases the zoom view before finishing the activity.
            mImageView.release();
            finish();
        } else if (v.getId() == R.id.tv_notice_download) {
            mGuideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 下载图片
     */
    private void downloadImage(boolean openChooser) {
        // Downloads the full image with per-byte progress; openChooser true shows a spinner and
        // opens the chooser when done, while false, the only value used here, saves the file
        // instead.
        mErrorView.setVisibility(View.INVISIBLE);

        if (openChooser) {
            mLoadingView.setVisibility(View.VISIBLE);
        }

        // Called on the thread reading the response body, so it only packages the values into a
        // Message for progressHandler rather than touching views.
        ProgressListener listener = new ProgressListener() {
            int lastProgress = 0;

            @Override
            public void onProgress(long currentSize, long contentLength, boolean done) {
                // Percent of bytes received; for example, 512000 of 2048000 bytes gives 25. With
                // no known length (-1, or 0) it stays 0.
                int progress = contentLength > 0 ? (int) (currentSize * 100 / contentLength) : 0;
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putLong("currentSize", currentSize);
                bundle.putLong("contentLength", contentLength);
                bundle.putInt("progress", progress);
                msg.setData(bundle);
                msg.what = 1;
                progressHandler.sendMessage(msg);
                lastProgress = progress;
            }
        };
        // The network interceptor swaps each response body for a ProgressResponseBody, so the
        // listener sees bytes as Glide reads them.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), listener))
                                .build();
                    }
                })
                .retryOnConnectionFailure(true)
                .build();

        // Registering a factory with this client on the shared Glide instance routes the next URL
        // load through it; both callbacks below register a plain Factory again so later loads stop
        // reporting to this listener.
        Glide.get(this)
                .register(GlideUrl.class, InputStream.class,
                        new OkHttpUrlLoader.Factory(client));

        Glide.with(this).load(imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Glide.get(getApplicationContext())
                        .register(GlideUrl.class, InputStream.class,
                                new OkHttpUrlLoader.Factory());

                // Success hides the error button, puts the full bitmap on screen, drops the
                // preview, and then either opens the chooser or saves the file.
                mErrorView.setVisibility(View.INVISIBLE);
                bitmap = resource;
                mImageView.setImageBitmap(bitmap);
                mPreloadView.setVisibility(View.INVISIBLE);
                if (openChooser) {
                    if (bitmap != null) {
                        openWallpaperChooser();
                    } else {
                        Toast.makeText(getBaseContext(), R.string.image_loading, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    //执行保存操作，将图片保存到文件
                    saveBitmapToFile();
                }
                // panelShown starts false, so the first completed download hides the panels and
                // switches the image to full screen.
                toggleActionPanel();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Glide.get(getApplicationContext())
                        .register(GlideUrl.class, InputStream.class,
                                new OkHttpUrlLoader.Factory());
                // Trace: the first failure (count 0) retries and the second (count 1) retries, but
                // the third (count 2) shows the error, so three attempts in all. The count is not
                // reset, so a later tap gets a single attempt before the error returns.
                if (retryCount < maxRetries) {
                    downloadImage(false);
                }else {
                    mErrorView.setVisibility(View.VISIBLE);
                    mProgressview.setSetWallPaperFlag(false);
                    mProgressview.resetState();
                }
                retryCount++;
            }
        });
    }

    /**
     * Path of the saved JPEG, or empty until a file exists; it is set by restoreState or by the
     * save task's background thread.
     */
    String savedPath = "";
    /**
     * 保存到图库
     */
    private void saveToGallery() {
        // Skips when nothing has been saved; otherwise it copies the file into the media store
        // under name_id.jpg and asks the media scanner to index the file on disk.
        if (savedPath != null && !savedPath.equals("")) {
            try {
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), savedPath, imageModel.getName() + "_" + imageModel.getId() + ".jpg", null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savedPath))));
        }
    }

    /**
     * 将位图保存到文件
     */
    private void saveBitmapToFile() {
        // Runs only once per download: the downloaded flag, set before the background work starts,
        // also stops a second save while this one is running.
        if (bitmap != null && !imageModel.isDownloaded()) {
            new BaseAsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    // Set before the background work so that a second call made in the meantime is
                    // skipped by the check above.
                    imageModel.setDownloaded(true);
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    FileOutputStream fos = null;
                    try {
                        String basePath = FileUtils.getSaveDir();
                        if (TextUtils.isEmpty(basePath)) {
                            // With no save directory the task returns null, which onPostExecute
                            // treats as a failure.
                            return null;
                        }
                        File dir = new File(basePath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The file name is the model's name, an underscore, its id and .jpg, the
                        // same name saveToGallery gives the media store entry.
                        File file = new File(dir, imageModel.getName() + "_" + imageModel.getId() + ".jpg");
                        savedPath = basePath + "/" + imageModel.getName() + "_" + imageModel.getId() + ".jpg";
                        fos = new FileOutputStream(file);
                        // Writes the bitmap as JPEG at quality 85.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                        imageModel.setPath(file.getAbsolutePath());
                        return true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return false;
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ex) {

                            }
                        }
                    }
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    // On success the model is stored with its downloaded flag and path, so
                    // restoreState finds the file on the next visit; on failure the flag is
                    // cleared so another download can save again.
                    if (aBoolean != null && aBoolean) {
                        imageModelDao.insertOrReplace(imageModel);
                        mProgressview.setSetWallPaperFlag(true);
                        btnMake.setVisibility(View.VISIBLE);
                        layoutViews();
                        saveToGallery();//执行保存到图库操作
                    } else {
                        imageModel.setDownloaded(false);
                        mProgressview.setSetWallPaperFlag(false);
                        mProgressview.resetState();
                    }
                }
            }.execute();
        }
    }

    /**
     * Used when the set-wallpaper label is tapped before a bitmap is in memory; it stores the
     * result and then opens the chooser.
     */
    private SimpleTarget wallpaperTarget = new SimpleTarget<Bitmap>(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL) {

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            bitmap = resource;
            openWallpaperChooser();
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
        }
    };

    /**
     * Receives the saved local file loaded by loadPreviewImage; it also registers a plain loader
     * factory, as the download callbacks do.
     */
    private SimpleTarget loadTarget = new SimpleTarget<Bitmap>(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL) {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            Glide.get(getApplicationContext())
                    .register(GlideUrl.class, InputStream.class,
                            new OkHttpUrlLoader.Factory());
            bitmap = resource;
            mImageView.setImageBitmap(bitmap);
            mPreloadView.setVisibility(View.INVISIBLE);

            // Replaces the screen-based resolution text with the decoded image's real width and
            // height.
            mResolutionView.setText(bitmap.getWidth() + " X " + bitmap.getHeight());
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            Glide.get(getApplicationContext())
                    .register(GlideUrl.class, InputStream.class,
                            new OkHttpUrlLoader.Factory());
            // Failure shows the error button and returns the progress view to its download state.
            mErrorView.setVisibility(View.VISIBLE);
            mProgressview.setSetWallPaperFlag(false);
            mProgressview.resetState();
            Log.i(TAG, "LoadFailed:" + imageUrl);
        }
    };

    /**
     * Shows the low-resolution preview under the full image; downloadImage and loadTarget hide it
     * again once the full bitmap arrives.
     */
    private SimpleTarget preloadTarget = new SimpleTarget<Bitmap>(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL) {

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            Log.i(TAG, "preload-onResourceReady width:" + resource.getWidth() + " height:" + resource.getHeight());
            mPreloadView.setVisibility(View.VISIBLE);
            mPreloadView.setImageBitmap(resource);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            Log.e(TAG, "preload-onLoadFailed:" + previewUrl);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1001, started by openWallpaperChooser, is handled, and only on RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    handleChooseResult(data);

                    break;
            }
        }
    }

    private void handleChooseResult(Intent data) {
        if (data != null) {
            // A missing type counts as 2. Type 3 applies both kinds: the dialog shown by
            // applyComposedWallpaper stays open until the system wallpaper task finishes it, since
            // neither callback in that path does.
            int type = data.getIntExtra("set_wallpaper_type", 2);
            //按类型设置合成壁纸或系统壁纸
            switch (type) {
                case 1:
                    applyComposedWallpaper(true);
                    break;
                case 2:
                    setSystemWallpaper(true);

                    break;
                case 3:
                    applyComposedWallpaper(false);
                    setSystemWallpaper(false);
                    break;
            }
        }
    }

    /**
     * Stores the saved path as the composed wallpaper, tells the event bus and broadcast
     * receivers, starts the locker, and hands the file to ThemeShareUtils with 28. The dialog is
     * shown regardless of showDialog, which only decides whether the apply callbacks close it.
     */
    private void applyComposedWallpaper(boolean showDialog) {
        PreferencesUtils.putBoolean(Constants.ComposedWallPaper, true, this);
        PreferencesUtils.putString(this, Constants.ComposedWallPaperPath, savedPath);
        PreferencesUtils.putString(this, "user_choose_wallpaper", savedPath);

        //发送壁纸更新消息
        EventBus.getDefault().post(Constants.MSG_WALLPAPER_UPDATED);
        Intent intent = new Intent("AlbumsComposeFinished");
        intent.putExtra("AlbumsComposeBitmap", savedPath);
        LockerBoxApplication.getAppContext().sendBroadcast(intent);
        Intent bitmapChangeIntent = new Intent(ActionConstants.ACTION_WALLPAPER_CHANGED);
        LockerBoxApplication.getAppContext().sendBroadcast(bitmapChangeIntent);

        LockerService.activateLockerFromActivity(this);

        notifyDialog = new DialogSetWallPaperNotify(this);
        notifyDialog.setCanceledOnTouchOutside(false);
        notifyDialog.show();

        ThemeShareUtils.applyWallpaper(savedPath, 28, new ThemeShareListener() {
            @Override
            public void onSuccess() {
                if (showDialog && notifyDialog != null) {
                    notifyDialog.setWallpaperFinish();
                }
            }

            @Override
            public void onFailure() {
                if (showDialog && notifyDialog != null) {
                    notifyDialog.setWallpaperFinish();
                }
            }
        });
    }

    /**
     * Sets the bitmap field as the system wallpaper on a background thread. Each call to
     * openWallpaperChooser in this class comes after bitmap is set, so the bitmap is in place when
     * the chooser's result arrives.
     */
    private void setSystemWallpaper(boolean showDialog) {
        new BaseAsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (showDialog) {
                    notifyDialog = new DialogSetWallPaperNotify(ActivityWallpaperItem.this);
                    notifyDialog.setCanceledOnTouchOutside(false);
                    notifyDialog.show();
                }
                // Cleared before the work starts and set again in onPostExecute, so taps on the
                // set-wallpaper label are ignored in between.
                canSetWallpaper = false;
            }

            @Override
            protected Void doInBackground(Void[] voids) {
                WallpaperManager mWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    // Failures are only printed; onPostExecute still runs, so the dialog closes
                    // and the button works again.
                    mWallpaperManager.setBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Finishes whichever dialog is open, including the one left by
                // applyComposedWallpaper in the both-types case.
                canSetWallpaper = true;
                if (notifyDialog != null) {
                    notifyDialog.setWallpaperFinish();
                }
            }
        }.execute();
    }

    /**
     * Wraps a body so that each read reports the running byte total and delegate.contentLength() to listener.
     * Every other call passes through to delegate.
     */
    private static class ProgressResponseBody extends ResponseBody {

        /**
         * The real response body; every call that is not a read passes straight through to it.
         */
        private final ResponseBody delegate;
        private final ProgressListener listener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        /**
         * The wrapped source is created once and cached, so repeated calls share one stream and
         * one running byte total.
         */
        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(delegate.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // Runs for every read, including the final one returning -1, which reports
                    // done; the content length is -1 when the server sends none, which onProgress
                    // turns into 0 percent.
                    listener.onProgress(totalBytesRead, delegate.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }

    /**
     * Receives download progress on the network thread that reads the body.
     */
    interface ProgressListener {
        void onProgress(long currentSize, long contentLength, boolean done);
    }

    /**
     * Opens the chooser with request code 1001, which onActivityResult picks up.
     */
    public void openWallpaperChooser() {
        Intent intent = new Intent(this, ActivityWallPaperSetChoose.class);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onTap() {
        // Toggles the panels only once the wallpaper is ready to set, so taps during or before a
        // download leave them in place.
        if (mProgressview.getSetWallPaperFlag()) {
            toggleActionPanel();
        }
    }

    /**
     * Becomes true once the panels are hidden and false again once they are shown, so each toggle
     * reverses the last one.
     */
    private boolean panelShown;

    private void toggleActionPanel() {
        // Animators are created here if the layout listener has not built them yet.
        if (hideAnimator == null) {
            createAnimators();
        }
        if (topAnimator == null) {
            createTopAnimator();
        }
        if (panelShown) {
            // setFullScreen(false) returns a delay in milliseconds; the panels slide back only
            // after it, once the image has left full screen.
            int delay = mImageView.setFullScreen(false);
            mImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAnimator.start();
                    topAnimator.reverse();
                }
            }, delay);
        } else {
            hideAnimator.start();
            topAnimator.start();

            mImageView.setFullScreen(true);
            mImageView.animateFullScreen();
        }
        panelShown = !panelShown;
    }

    /**
     * Slides the top bar up by its own height; the height is read once when the animator is
     * created, and reverse() brings the bar back to 0.
     */
    private void createTopAnimator() {
        final int height = mTopLayout.getHeight();
        topAnimator = ObjectAnimator.ofFloat(mTopLayout, "translationY", -height);
        topAnimator.setDuration(240);
        topAnimator.setInterpolator(new AccelerateInterpolator());
    }
}
