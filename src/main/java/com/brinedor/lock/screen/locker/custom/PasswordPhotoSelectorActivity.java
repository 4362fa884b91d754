/*
 * Lets the user pick exactly the number of photos a custom password style needs, then hands their
 * URIs on to CustomPasswordActivity. onCreate reads the count, style id and password tag from
 * saved state or from the launching intent. It sets both the minimum and maximum selection to that
 * count and styles the screen over a blurred wallpaper. Each add or delete rebuilds the tip text
 * with the live selection count. The camera button starts CameraActivity with request 100, and its
 * returned URI joins the selection. On confirm, onConfirmSelection checks the count and starts
 * CustomPasswordActivity with request 3000.
 */
package com.brinedor.lock.screen.locker.custom;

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
import com.brinedor.lock.screen.photoselector.PhotoSource;
import com.brinedor.lock.screen.photoselector.activity.CommonActionBarView;
import com.brinedor.lock.screen.photoselector.activity.PhotoSelectorActivity;
import com.brinedor.lock.screen.photoselector.simplecamera.CameraActivity;
import com.brinedor.lock.screen.photoselector.uicomp.PhotoItem;
import com.brinedor.lock.screen.photoselector.uicomp.PhotoSourceItem;
import com.brinedor.lock.screen.utils.FlurryUtils;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;

import java.util.ArrayList;

public class PasswordPhotoSelectorActivity extends PhotoSelectorActivity implements View.OnClickListener {

    /**
     * Number of photos the style requires; onCreate resets it to 0 and then fills it from saved
     * state, or from the intent with a default of 1.
     */
    private int imageCount = 10;
    /**
     * Style id passed on to CustomPasswordActivity; from the intent it defaults to 10.
     */
    private int styleId = 3;
    /**
     * Tag sent on as PWD_FOR_OBJECT; this same value is restored when the intent lacks that extra.
     */
    private String passwordTag = "password_for_phone_lock";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Button backBtn =  (Button) findViewById(R.id.back_btn);
        RelativeLayout cameraBtn = (RelativeLayout) findViewById(R.id.camera_btn);


        CommonActionBarView commonActionBarView = (CommonActionBarView)findViewById(R.id.actionBarView);
        // INVISIBLE hides the base class's action bar but keeps the space it takes in the layout.
        commonActionBarView.setVisibility(View.INVISIBLE);

        // blurred wallpaper behind the photo list
        RelativeLayout ly = (RelativeLayout)findViewById(R.id.ly_bg);
        WallPaperBlurView blurView = new WallPaperBlurView(this);
        ly.addView(blurView);
        blurView.loadBlurWallpaper();
        // Alpha 120 of 255 lays a black mask of about 47% opacity over the blurred wallpaper.
        blurView.setForeMaskColor(Color.argb(120, 0, 0, 0));



        View navi = findViewById(R.id.navibar);
        // Moves the navigation bar to the top of its parent's drawing order and makes it
        // transparent, so it shows over the background.
        navi.bringToFront();
        navi.setVisibility(View.VISIBLE);
        navi.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams lp = navi.getLayoutParams();
        if (lp!=null) {
            lp.height = PhoneCommonUtils.dip2px(this, 50.0F);
            navi.setLayoutParams(lp);
        }

        backBtn.setBackgroundResource(R.drawable.btn_back_w);
        // Sizes the back button to 36 by 36 dp once, after the first layout pass has given it
        // layout params.
        backBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, because setLayoutParams requests another
                // layout, which would otherwise call it again.
                backBtn.getViewTreeObserver().removeGlobalOnLayoutListener
                    (this);


                if (backBtn!=null) {
                    ViewGroup.LayoutParams lp = backBtn.getLayoutParams();
                       if (lp!=null) {
                        lp.height = PhoneCommonUtils.dip2px(PasswordPhotoSelectorActivity.this,36.0F);
                        lp.width = PhoneCommonUtils.dip2px(PasswordPhotoSelectorActivity.this,36.0F);
                        backBtn.setLayoutParams(lp);
                    }
                }
            }
        });



                cameraBtn.setOnClickListener(this);

        View photoFragmentContainer = findViewById(R.id.photo_fragment);
        Button nextBtn = (Button) photoFragmentContainer.findViewById(R.id.next_btn);

        // Bundle.getInt returns 0 for a missing key, and with no intent the count stays 0, so min
        // and max would both be 0.
        imageCount = 0;
        if( savedInstanceState!=null ) {
            // Keys match those written in onSaveInstanceState, so a recreated activity keeps the
            // same count, style and tag.
            imageCount = savedInstanceState.getInt("SelectedComposeInfoImageCount");
            styleId = savedInstanceState.getInt("SelectedStyleId");
            passwordTag = savedInstanceState.getString("PWD_FOR_OBJECT");

        } else {
            final Intent intent = getIntent();
            if( intent!=null ) {
                // Defaults apply only when the caller left the extra out; SetPasswordActivity and
                // SetCustomPasswordActivity send both counts but no PWD_FOR_OBJECT.
                imageCount = intent.getIntExtra("SelectedComposeInfoImageCount", 1);
                styleId = intent.getIntExtra("SelectedStyleId", 10);
                passwordTag = intent.getStringExtra("PWD_FOR_OBJECT");
                if (passwordTag==null) {
                    passwordTag = "password_for_phone_lock";
                }

            }
        }

        // String.replace swaps every "N" in the resource text for the count; for a count of 1 the
        // plural word is then made singular.
        String tipString = getResources().getString(R.string.photo_selected_Tip).replace("N", String.valueOf(imageCount));
        if (imageCount==1) {
            tipString = tipString.replace("photos", "photo");
        }

        // The current selection size is appended in brackets; with 4 required and 2 chosen the tip
        // ends in "(2)".
        setTipText(tipString + "(" + Integer.toString(getSelectedImageUris().size()) + ")");
        // Equal min and max mean the user must choose exactly imageCount photos;
        // onConfirmSelection enforces both bounds.
        setMinCount(imageCount);
        setMaxCount(imageCount);

        String tooMuchString =  getResources().getString(R.string.photo_selected_Max).replace("N", String.valueOf(imageCount));

        if (imageCount==1) {
            tooMuchString = tooMuchString.replace("photos", "photo");
        }
        setMaxText( tooMuchString );
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onConfirmSelection() {

        super.onConfirmSelection();
        int selectedCount = selectedItems.size();
        // Too few or too many selections show a toast of the unsingularised tip or max text and
        // keep the user on this screen.
        if (selectedCount < getMinCount()) {
            Toast.makeText(this, getResources().getString(R.string.photo_selected_Tip).replace("N", String.valueOf(imageCount)), Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedCount > getMaxCount()){
            Toast.makeText(this, getResources().getString(R.string.photo_selected_Max).replace("N", String.valueOf(imageCount)), Toast.LENGTH_SHORT).show();
            return;
        }

        final ArrayList<Uri> items = getSelectedImageUris();
        Intent intent = new Intent(this, CustomPasswordActivity.class);

        // The capacity is only a size hint; the list ends up holding one string per selected URI,
        // in selection order.
        ArrayList<String> imageUriStrings = new ArrayList<String>(imageCount);
        for (int i = 0; i < items.size(); i++) {
            imageUriStrings.add( items.get(i).toString() );
        }

        intent.putExtra("PWD_FOR_OBJECT", this.passwordTag);
        intent.putStringArrayListExtra("SelectedImageUriStrings", imageUriStrings);
        intent.putExtra("SelectedStyleId", styleId);
        // Request code 3000 is the one matched in onActivityResult.
        startActivityForResult(intent, 3000);

        // Finishes right after the launch, so back from CustomPasswordActivity does not return to
        // this picker.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 3000) {
                // Only a SavePhoto flag of true from the password screen passes RESULT_OK on to
                // this activity's caller.
                if (data.getBooleanExtra("SavePhoto", false) == true) {
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (requestCode == 100 && data!=null ){
                PhotoSource photoSource = new PhotoSource();
                photoSource.setData(data.getData());
                onPhotoItemAdded("", new PhotoSourceItem(photoSource));
            }
        }
    }

    @Override
    public void onPhotoItemAdded(String folder, PhotoItem item) {
        // After the base class handles the new item, the tip is rebuilt so its bracketed count
        // matches the selection.
        super.onPhotoItemAdded(folder, item);

        String tipString = getResources().getString(R.string.photo_selected_Tip).replace("N", String.valueOf(imageCount));
        if (imageCount==1) {
            tipString = tipString.replace("photos", "photo");
        }

        setTipText(tipString + "(" + Integer.toString(getSelectedImageUris().size()) + ")");
    }

    @Override
    public void onPhotoDeleted(Object object) {
        // The object must be an Integer index into selectedItems; an index at or past the end only
        // logs a message.
        int index = ((Integer) object).intValue();
        if (index < selectedItems.size()) {
            selectedItems.remove(index);
            String tipString = getResources().getString(R.string.photo_selected_Tip).replace("N", String.valueOf(imageCount));
            if (imageCount==1) {
                tipString = tipString.replace("photos", "photo");
            }

            setTipText(tipString + "(" + Integer.toString(getSelectedImageUris().size()) + ")");
        } else {
            Log.v("photo selected ", "delete failed");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three values are what onCreate reads back when the activity is recreated.
        outState.putInt("SelectedComposeInfoImageCount",  this.imageCount);
        outState.putInt("SelectedStyleId", this.styleId);
        outState.putString("PWD_FOR_OBJECT", this.passwordTag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_btn: {
                // Records camera use before the camera opens.
                FlurryUtils.logUseCameraStatistics(2);

                Intent intent = new  Intent(PasswordPhotoSelectorActivity.this, CameraActivity.class);
                // The result comes back with request code 100 and is handled in onActivityResult.
                startActivityForResult(intent, 100);
            }
            break;

        default:
            break;
        }
    }


}
