/*
 * Turns the shared photo picker into a chooser for exactly the number of photos a theme needs,
 * with a blurred wallpaper backdrop, a transparent navigation bar and resized back and next
 * buttons. The required count and theme id come from the saved state or else the launching intent,
 * and both the minimum and maximum selection are set to that count. A title showing the required
 * count and the current selection count is rebuilt after every add or remove. When next is pressed
 * with a valid count, the chosen URIs go as strings to AlbumsComposeActivity (request 3000); a
 * result with SavePhoto true closes this picker. The camera button opens CameraActivity (request
 * 100), and the URI it returns is fed back through onPhotoSelected like a gallery pick; a
 * PasswordUpdateEvent received over EventBus between onCreate and onDestroy can also close the
 * screen.
 */
package com.brinedor.lock.screen.theme.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.LockerBoxApplication;
import com.brinedor.lock.screen.locker.custom.WallPaperBlurView;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.photoselector.PhotoSource;
import com.brinedor.lock.screen.photoselector.activity.CommonActionBarView;
import com.brinedor.lock.screen.photoselector.activity.PhotoSelectorActivity;
import com.brinedor.lock.screen.photoselector.simplecamera.CameraActivity;
import com.brinedor.lock.screen.photoselector.uicomp.PhotoItem;
import com.brinedor.lock.screen.photoselector.uicomp.PhotoSourceItem;
import com.brinedor.lock.screen.theme.ForegroundTracker;
import com.brinedor.lock.screen.utils.FlurryUtils;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumsPhotoSelectorActivity extends PhotoSelectorActivity implements View.OnClickListener {
    /**
     * Number of photos the theme needs; it becomes both the min and max selection, fills the "N"
     * in tips and the title, and survives recreation through onSaveInstanceState.
     */
    private int selectedImageCount = 1;
    /**
     * Theme id carried through unchanged and forwarded to the compose screen.
     */
    private int selectedThemeId = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without it onEvent never receives
        // PasswordUpdateEvent.
        EventBus.getDefault().register(this);
        final Button backBtn = (Button) findViewById(R.id.back_btn);
        // 向相机activity跳转
        RelativeLayout takeCameraBtn = (RelativeLayout) findViewById(R.id.camera_btn);

        CommonActionBarView actionBar = (CommonActionBarView) findViewById(R.id.actionBarView);
        // INVISIBLE hides the parent's action bar but keeps its layout space.
        actionBar.setVisibility(View.INVISIBLE);
        RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.ly_bg);


        // The blur view is added to the background layout and dimmed by a black mask with alpha
        // 120 of 255.
        WallPaperBlurView customWallpaperBlurView = new WallPaperBlurView(this);
        bgLayout.addView(customWallpaperBlurView);
        customWallpaperBlurView.loadWallpaper();
        customWallpaperBlurView.setForeMaskColor(Color.argb(120, 0, 0, 0));

        View navibarView = findViewById(R.id.navibar);
        // Raising the navibar within its parent's child order keeps it drawn above the other
        // children.
        navibarView.bringToFront();
        navibarView.setVisibility(View.VISIBLE);
        navibarView.setBackgroundColor(Color.TRANSPARENT);
        // 修改navibar bar的高度为自定义值
        ViewGroup.LayoutParams navibarParams = navibarView.getLayoutParams();
        if (navibarParams != null) {
            navibarParams.height = PhoneCommonUtils.dip2px(this, 50);
            navibarView.setLayoutParams(navibarParams);
        }

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setBackgroundResource(R.drawable.btn_back_w);
        // Resizes the back button to 36x36 dp once after the first layout pass; the listener
        // removes itself first so later layout passes do not repeat it.
        backBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                backBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (backBtn != null) {
                    ViewGroup.LayoutParams backBtnParams = backBtn.getLayoutParams();
                    if (backBtnParams != null) {
                        backBtnParams.height = PhoneCommonUtils.dip2px(AlbumsPhotoSelectorActivity.this, 36);
                        backBtnParams.width = PhoneCommonUtils.dip2px(AlbumsPhotoSelectorActivity.this, 36);
                        backBtn.setLayoutParams(backBtnParams);
                    }
                }
            }
        });


        takeCameraBtn.setOnClickListener(this);

        View photoFragmentView = findViewById(R.id.photo_fragment);
        photoFragmentView.findViewById(R.id.ly_fg_root);
        final Button nextBtn = (Button) photoFragmentView.findViewById(R.id.next_btn);
        nextBtn.setBackgroundResource(R.drawable.btn_select_next);
        nextBtn.setAllCaps(false);
        nextBtn.setTextSize(15);
        // Same one-shot resize as the back button, here 59 dp wide by 33 dp tall.
        nextBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                nextBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (nextBtn != null) {
                    ViewGroup.LayoutParams nextBtnParams = nextBtn.getLayoutParams();
                    if (nextBtnParams != null) {
                        nextBtnParams.height = PhoneCommonUtils.dip2px(AlbumsPhotoSelectorActivity.this, 33);
                        nextBtnParams.width = PhoneCommonUtils.dip2px(AlbumsPhotoSelectorActivity.this, 59);
                        nextBtn.setLayoutParams(nextBtnParams);
                    }
                }
            }
        });

        String tipStr = getResources().getString(R.string.photo_selected_Tip);
        String imageCount = "N";
        // Reset to 0 before reading; if there is neither saved state nor an intent it stays 0.
        selectedImageCount = 0;
        if (null != savedInstanceState) {
            // Saved state takes priority over the intent; getInt yields 0 for a missing key.
            selectedImageCount = savedInstanceState.getInt("SelectedComposeInfoImageCount");
            selectedThemeId = savedInstanceState.getInt("SelectedThemeInfoId");
        } else {
            Intent intent = getIntent();
            if (null != intent) {
                // Intent extras default to 1 photo and theme 1 when absent.
                selectedImageCount = intent.getIntExtra("SelectedComposeInfoImageCount", 1);
                selectedThemeId = intent.getIntExtra("SelectedThemeInfoId", 1);
            }
        }

        imageCount = String.valueOf(selectedImageCount);

        // The "N" placeholder gets the required count and, for exactly one, "photos" becomes
        // "photo"; a tip such as "Select N photos" becomes "Select 1 photo".
        tipStr = tipStr.replace("N", imageCount);
        if (selectedImageCount == 1) {
            tipStr = tipStr.replace("photos", "photo");
        }
        // The current selection count is appended in parentheses, e.g. "... (0)" before anything
        // is picked.
        String selectTitle = tipStr + "(" + Integer.toString(getSelectedImageUris().size()) + ")";
        setSelectTitle(selectTitle);

        // Equal min and max mean exactly selectedImageCount photos must be chosen before next is
        // accepted.
        setMinSelectCount(selectedImageCount);
        setMaxSelectCount(selectedImageCount);

        String maxStr = getResources().getString(R.string.photo_selected_Max);
        maxStr = maxStr.replace("N", String.valueOf(selectedImageCount));
        if (selectedImageCount == 1) {
            maxStr = maxStr.replace("photos", "photo");
        }
        setMaxSelectTip(maxStr);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PasswordUpdateEvent event) {
        // The message is matched by string; a successful custom password update closes this
        // picker.
        if (event.isSuccess() && event.getMessage().equals("MSG_PWD_CUSTOM_UPDATED")) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started and stopped calls are paired so ForegroundTracker sees this screen's visibility.
        ForegroundTracker.activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ForegroundTracker.activityStopped();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNextClicked() {
        // The parent's handling runs first; the count checks below then decide whether to move on.
        super.onNextClicked();

        int chosenCount = selectedPhotos.size();

        // Too few or too many picks only show a toast and stay on this screen; these tips skip the
        // singular "photo" replacement.
        if (chosenCount < getMinSelectCount()) {
            String tipStr = getResources().getString(R.string.photo_selected_Tip);
            tipStr = tipStr.replace("N", String.valueOf(selectedImageCount));

            Toast.makeText(this, tipStr, Toast.LENGTH_SHORT).show();
        } else if (chosenCount > getMaxSelectCount()) {
            String maxStr = getResources().getString(R.string.photo_selected_Max);
            maxStr = maxStr.replace("N", String.valueOf(selectedImageCount));

            Toast.makeText(this, maxStr, Toast.LENGTH_SHORT).show();
        } else {

            ArrayList<Uri> selectedImageUris = getSelectedImageUris();

            //进入图片编辑页面
            Intent intent = new Intent(AlbumsPhotoSelectorActivity.this, AlbumsComposeActivity.class);
            // The capacity is only a hint; the loop adds every selected URI.
            ArrayList<String> imageUriStrings = new ArrayList<>(selectedImageCount);
            for (int i = 0; i < selectedImageUris.size(); ++i) {
                imageUriStrings.add(selectedImageUris.get(i).toString());
            }
            intent.putStringArrayListExtra("SelectedImageUriStrings", imageUriStrings);
            intent.putExtra("SelectedThemeInfoId", selectedThemeId);
            // Request code 3000 is matched in onActivityResult to read the compose screen's
            // SavePhoto flag.
            startActivityForResult(intent, 3000);
            // Under low memory the picker closes right after launching the compose screen.
            if (LockerBoxApplication.isLowMemory()) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancellations from either screen are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3000) {
                boolean savePhoto = data.getBooleanExtra("SavePhoto", false);
                if (savePhoto) {
                    finish();
                }
            } else if (requestCode == 100 && data != null) {  // 相机界面返回结果
                // The camera's URI is wrapped in a PhotoSource item and passed with an empty
                // string to onPhotoSelected, so it is counted like a gallery pick and the title
                // refreshes.
                Uri uri = data.getData();
                PhotoSource photoSource = new PhotoSource();
                photoSource.setUri(uri);
                PhotoSourceItem takePhotoItem = new PhotoSourceItem(photoSource);
                onPhotoSelected("", takePhotoItem);
            }
        }
    }

    @Override
    public void onPhotoSelected(String s, PhotoItem photoItem) {
        super.onPhotoSelected(s, photoItem);

        // Rebuilds the title after the parent has recorded the new photo, so the count in
        // parentheses includes it.
        String tipStr = getResources().getString(R.string.photo_selected_Tip);
        tipStr = tipStr.replace("N", String.valueOf(selectedImageCount));
        if (selectedImageCount == 1) {
            tipStr = tipStr.replace("photos", "photo");
        }
        String selectTitle = tipStr + "(" + Integer.toString(getSelectedImageUris().size()) + ")";
        setSelectTitle(selectTitle);
    }

    @Override
    public void onPhotoRemoved( Object object) {
        // The object is expected to be an Integer position; intValue makes remove drop by index,
        // not by object equality.
        Integer index = (Integer) object;
        // An index past the end removes nothing and only logs.
        if (index < selectedPhotos.size()) {
            selectedPhotos.remove(index.intValue());

            String tipStr = getResources().getString(R.string.photo_selected_Tip);
            tipStr = tipStr.replace("N", String.valueOf(selectedImageCount));
            if (selectedImageCount == 1) {
                tipStr = tipStr.replace("photos", "photo");
            }
            String selectTitle = tipStr + "(" + Integer.toString(getSelectedImageUris().size()) + ")";
            setSelectTitle(selectTitle);
        } else {
            Log.v("photo selected ", "delete failed");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys as the intent extras, so onCreate reads either source the same way.
        outState.putInt("SelectedComposeInfoImageCount", selectedImageCount);
        outState.putInt("SelectedThemeInfoId", selectedThemeId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_btn:
                // Camera use is logged with value 1 before opening the camera; request code 100
                // routes its result to the camera branch of onActivityResult.
                FlurryUtils.logUseCameraStatistics(1);
                Intent cameraActivityIntent = new Intent(this, CameraActivity.class);
                startActivityForResult(cameraActivityIntent, 100);
                break;
            default:
                break;

        }

    }
}
