/*
 * Shows one theme passed in as the serializable extra "ThemeInfo": two preview images sized to the
 * screen and a button labeled download or make, depending on whether ThemeManager already holds
 * the theme. Pressing the button acts only for themeType 0: a theme already present goes straight
 * to openComposer, which finds its compose info and opens AlbumsPhotoSelectorActivity with the
 * required image count and theme id. A missing theme is downloaded first, with a progress dialog,
 * then registered, announced by broadcast and opened the same way. A receiver registered on the
 * application context for the whole life of the activity reacts to the theme-use broadcast by
 * opening password setup and switching the locker on.
 */
package com.brinedor.lock.screen.theme.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.custom.PasswordDetailActivity;
import com.brinedor.lock.screen.locker.model.ThemeInfo;
import com.brinedor.lock.screen.theme.ThemeDownloader;
import com.brinedor.lock.screen.theme.ThemeInfoParser;
import com.brinedor.lock.screen.theme.ThemeManager;
import com.brinedor.lock.screen.theme.ThemeStorage;
import com.brinedor.lock.screen.utils.Constants;
import com.welvolio.lockerboxlib.utils.LogUtils;
import com.welvolio.lockerboxlib.utils.NetWorkUtils;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

public class ThemeDetailsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Read from the intent in onCreate before initPreviews; every later method reads fields of it
     * directly.
     */
    private ThemeInfo themeInfo;

    private Button useButton;
    /**
     * Registered on the application context in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;


    private HorizontalScrollView scrollView;
    private LinearLayout previewContainer;

    /**
     * Non-null only from showProgress until dismissProgress clears it.
     */
    private ProgressDialog progressDialog;

    private SimpleDraweeView firstPreview;
    private SimpleDraweeView secondPreview;

    private String logTag = "ThemeDetailsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_theme_details);

        useButton = (Button) findViewById(R.id.use_it);
        useButton.setOnClickListener(new UseButtonClickListener());
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        // initPreviews dereferences themeInfo.themeId immediately, so this extra has to be
        // present.
        themeInfo = (ThemeInfo) intent.getSerializableExtra("ThemeInfo");

        initPreviews();

        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_NOTICE_THEME_USE);
        // An application-context registration outlives the activity, which is why onDestroy
        // unregisters it.
        getApplicationContext().registerReceiver(receiver, intentFilter);
    }

    private void initPreviews(){
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
        previewContainer = (LinearLayout) findViewById(R.id.linearLayout);
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Preview height is the screen height minus 200 dp and width keeps a 9:16 ratio; for a
        // 1920 px screen at density 3, 200 dp is 600 px, so height is 1320 and width 1320/16*9 =
        // 742.5, truncated to 742.
        int height = (int) (displayMetrics.heightPixels - PhoneCommonUtils.dip2px(getApplicationContext(), 200));

        int width = (int) (height / 16f * 9);

        // Theme not present yet: previews load from the remote iconUrl and passwordUrl, and the
        // button offers a download.
        if (!ThemeManager.getInstance().containsTheme(themeInfo.themeId)) {

            firstPreview = new SimpleDraweeView(getApplicationContext());
            firstPreview.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            firstPreview.setScaleType(ImageView.ScaleType.FIT_XY);
            loadImage(firstPreview, themeInfo.iconUrl);

            previewContainer.addView(firstPreview);

            secondPreview = new SimpleDraweeView(getApplicationContext());
            secondPreview.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            secondPreview.setScaleType(ImageView.ScaleType.FIT_XY);
            loadImage(secondPreview, themeInfo.passwordUrl);
            previewContainer.addView(secondPreview);

            useButton.setText(getResources().getString(R.string.download));
        } else {
            firstPreview = new SimpleDraweeView(getApplicationContext());
            String urlString = "";
            String passwordUrl = "";
            try {
                if (!TextUtils.isEmpty(themeInfo.iconUrl) && !TextUtils.isEmpty(themeInfo.passwordUrl)) {
                    urlString = "file:///" + ThemeStorage.getThemePath(ThemeInfo.getThemeDirName(themeInfo.themeId)) + "/" + themeInfo.iconUrl;
                    passwordUrl = "file:///" + ThemeStorage.getThemePath(ThemeInfo.getThemeDirName(themeInfo.themeId)) + "/" + themeInfo.passwordUrl;
                    if (themeInfo.fromType == 1) {
                        urlString = themeInfo.iconUrl.replaceAll("assets://", "asset:///");
                        passwordUrl = themeInfo.passwordUrl.replaceAll("assets://", "asset:///");
                        LogUtils.v(logTag, "passwordUrl = " + passwordUrl);
                    }
                }
                // If either path is empty no preview is added, but the button is still relabeled.
                if (!TextUtils.isEmpty(urlString) && !TextUtils.isEmpty(passwordUrl)) {
                    loadImage(firstPreview, urlString);
                    firstPreview.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                    firstPreview.setScaleType(ImageView.ScaleType.FIT_XY);
                    previewContainer.addView(firstPreview);
                    secondPreview = new SimpleDraweeView(this);
                    loadImage(secondPreview, passwordUrl);
                    secondPreview.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                    secondPreview.setScaleType(ImageView.ScaleType.FIT_XY);
                    previewContainer.addView(secondPreview);
                }
                useButton.setText(getResources().getString(R.string.make));
            } catch (Exception e) {

            }
        }
    }

    private void loadImage(SimpleDraweeView view, String url) {
        // A null view or a null or empty URL leaves the view untouched.
        if (view != null && url != null && url.length() > 0) {
            view.setImageURI(url);
        }
    }

    private void onUseClicked() {
        // Non-zero theme types do nothing when the button is pressed.
        if (themeInfo.themeType != 0) {
            return;
        }

        if (ThemeManager.getInstance().containsTheme(themeInfo.themeId)) {
            // 主题已经下载好了，进入组合界面
            openComposer();
        } else {
            // 先下载再进入组合界面
            downloadTheme();
        }
    }

    private void openComposer() {
        // fromType 1 themes already carry their info. Others are re-parsed from conf.json in the
        // theme folder. Without compose info the picker is not opened.
        ThemeInfo composeTheme = themeInfo.fromType == 1 ? themeInfo :
                ThemeInfoParser.parseFromFile(ThemeStorage.getThemePath(ThemeInfo.getThemeDirName(themeInfo.themeId) + "/conf.json"));
        if (composeTheme == null || composeTheme.getComposeInfo() == null) {
            return;
        }

        Intent photoSelectorIntent = new Intent(this, AlbumsPhotoSelectorActivity.class);
        // The compose info's imageCount becomes the exact number of photos the picker requires;
        // the keys match the extras that AlbumsPhotoSelectorActivity reads.
        photoSelectorIntent.putExtra("SelectedComposeInfoImageCount", composeTheme.getComposeInfo().imageCount);
        photoSelectorIntent.putExtra("SelectedThemeInfoId", composeTheme.themeId);
        startActivity(photoSelectorIntent);
    }

    private void downloadTheme() {
        // Without a network connection only a toast is shown and no download starts.
        if (!NetWorkUtils.isNetWorkConnected(getApplicationContext())) {
            String maxStr = getResources().getString(R.string.network_connect_error);
            Toast.makeText(ThemeDetailsActivity.this, maxStr, Toast.LENGTH_SHORT).show();
        } else {
            ThemeDownloader downloader = ThemeDownloader.getInstance();
            downloader.download(themeInfo, new ThemeDownloader.ThemeDownloadListener() {
                @Override
                public void onDownloadStart(ThemeInfo download) {
                    // The progress dialog opens at download start and is closed in
                    // onDownloadFinished.
                    showProgress(getResources().getString(R.string.download_please_later));
                }

                @Override
                public void onDownloadProgress(ThemeInfo download, float percent) {

                }

                @Override
                public void onDownloadFinished(ThemeInfo download) {
                    LogUtils.v(logTag, logTag + " downloadFinished");
                    if (download != null) {
                        // Only a type-0 download with compose info is registered, relabeled,
                        // broadcast and opened in the composer; any other result just dismisses
                        // the progress dialog.
                        if (download.themeType == 0 && download.getComposeInfo() != null) {
                            LogUtils.v(logTag, logTag + " downloadFinished getComposeInfo is not  null");
                            ThemeManager.getInstance().addTheme(download);
                            useButton.setText(getApplicationContext().getResources().getString(R.string.make));

                            // The success broadcast carries the theme id for any other registered
                            // receiver.
                            Intent intent = new Intent(Constants.ACTION_NOTICE_THEME_DOWNLOAD_SUCCESS);
                            intent.putExtra(Constants.EXTRA_THEME_ID, download.themeId);
                            sendBroadcast(intent);
                            openComposer();
                        }
                    } else {
                        LogUtils.v(logTag, logTag + " downloadFinished getComposeInfo is null");
                    }

                    // Reached in every finished case, including a null download.
                    dismissProgress();
                }

                @Override
                public void onDownloadFailed(ThemeInfo download) {
                    LogUtils.v(logTag, logTag + " downloadFailed");
                    Toast.makeText(ThemeDetailsActivity.this, R.string.theme_download_failed, Toast.LENGTH_SHORT).show();
                }
            }, getApplicationContext());
        }
    }

    protected void showProgress(String message) {
        // Returns early while a dialog is already showing, so dialogs never stack, and while
        // finishing, so no window opens on a closing activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        try {
            progressDialog = ProgressDialog.show(ThemeDetailsActivity.this, "", message);
            // The cancel listener does nothing; setCancelable(true) lets the back key close the
            // dialog.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            progressDialog.setCancelable(true);
        } catch (Exception e) {

        }
    }

    protected void dismissProgress() {
        // Skipped while finishing; clearing the field afterwards lets the next showProgress create
        // a fresh dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (isFinishing()) {
                return;
            }
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Balances the registration in onCreate.
            getApplicationContext().unregisterReceiver(receiver);
        }
    }

    public class UseButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Any Exception thrown by onUseClicked is caught and ignored.
            try {
                onUseClicked();
            } catch (Exception e) {

            }

        }
    }
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter has a single action, but the action is checked again before acting.
            if (intent.getAction().equals(Constants.ACTION_NOTICE_THEME_USE)) {
                try {
                    // When the "diy_password_mode" preference is not 1 (default 0), the password
                    // setup screen is opened.
                    if (PreferencesUtils.getInt(context, "diy_password_mode", 0) != 1) {
                        PasswordDetailActivity.start(ThemeDetailsActivity.this,
                                1, false, 100,
                                "password_for_phone_lock");
                    }
                    // If the locker-open flag is false (default true), a broadcast with that
                    // constant as its action is sent and the flag is set to true, so this happens
                    // once until the flag is cleared elsewhere.
                    if (!PreferencesUtils.getBoolean(Constants.LOCKER_OPEN_KEY, true, getApplicationContext())){
                        context.sendBroadcast(new Intent(Constants.LOCKER_OPEN_KEY));
                        PreferencesUtils.putBoolean(Constants.LOCKER_OPEN_KEY, true, getApplicationContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
