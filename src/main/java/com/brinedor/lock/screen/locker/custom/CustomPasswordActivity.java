/*
 * Hosts the custom password editor. It reads the chosen image URIs, the style id and the password
 * key, puts a CustomPasswordFragement in the materials container, and shows a horizontal list of
 * number styles whose taps restyle that fragment. The fragment reads its inputs back through
 * getCurrentStyle, getSelectedImageUris and getImageBitmaps, and stores its cropped bitmaps here
 * with setImageBitmaps; this activity recycles them in onDestroy. Save hands the password key to
 * the fragment and starts its save. Cancel, back or an ACTION_FINISH broadcast end the activity,
 * and the progress helpers are shared with the fragment.
 */
package com.brinedor.lock.screen.locker.custom;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.model.StyleInfo;
import com.brinedor.lock.screen.utils.FrabricUtils;
import com.welvolio.pluginweatherlib.views.HorizontalListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomPasswordActivity extends FullscreenActivity {
    private String logTag = "CustomPasswordActivity";
    private FrameLayout cancelButton;
    private FrameLayout saveButton;
    private HorizontalListView numberStyleList;
    private NumberStyleAdapter adapter;
    private ProgressDialog progressDialog;
    private Receiver receiver;

    /**
     * Image URIs as strings, taken from saved state or the intent; null when neither carries the
     * extra, and then the fragment starts no crop.
     */
    private ArrayList<String> selectedImageUris = null;
    /**
     * Cropped bitmaps handed over by the fragment; while this is null, the fragment starts a crop
     * when its view is created.
     */
    private ArrayList<Bitmap> imageBitmaps = null;

    /**
     * Key for CustomPasswordManager.getStyle. Picking a number style in the list does not change
     * it.
     */
    private int styleId;
    /**
     * Handed unchanged to the fragment on save. The intent path falls back to this default when
     * the extra is absent.
     */
    private String passwordKey = "password_for_phone_lock";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_password);

        WallPaperBlurView bluredView = (WallPaperBlurView) findViewById(R.id.blur_bg);
        bluredView.applyBlur();

        this.numberStyleList = (HorizontalListView) findViewById(R.id.hor_number_style);
        // Fills the style list from StyleManager's shared list. A later tap finds the fragment by
        // its container id.
        loadNumberStyles();

        Log.v(logTag, logTag + "onCreate");

        // Saved state takes priority over the intent. The style id defaults differ: 1 when
        // restored, 3 when read from the intent.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            selectedImageUris = savedInstanceState.getStringArrayList("SelectedImageUriStrings");
            styleId = savedInstanceState.getInt("SelectedStyleId", 1);
            passwordKey = savedInstanceState.getString("PWD_FOR_OBJECT");
        } else {
            // Probably initialize members with default values for a new
            // instance
            Intent intent = getIntent();
            if (intent != null) {
                selectedImageUris = intent.getStringArrayListExtra("SelectedImageUriStrings");
                styleId = intent.getIntExtra("SelectedStyleId", 3);
                passwordKey = intent.getStringExtra("PWD_FOR_OBJECT");
                if (passwordKey == null)
                    passwordKey = "password_for_phone_lock";
            }
        }

        // A new fragment replaces whatever the container holds on every onCreate, including after
        // recreation. The fields above are already set at this point, and the fragment reads them
        // when its view is created.
        CustomPasswordFragement fragment = new CustomPasswordFragement();
        getSupportFragmentManager().beginTransaction().replace(R.id.materials_contrainer, fragment).commit();

        cancelButton = (FrameLayout) findViewById(R.id.btn_cancel);
        saveButton = (FrameLayout) findViewById(R.id.btn_save);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }

        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSaveClick(v);
            }

        });

        // Lets other screens close this one. It is registered once per onCreate and unregistered
        // in onDestroy.
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConstants.ACTION_FINISH);
        this.registerReceiver(receiver, filter);

    }

    private void loadNumberStyles() {
        this.populateStyleList(StyleManager.getInstance().styles);
    }

    private void populateStyleList(final List<NumberStyle> styles) {
        try {
            // The adapter is built only once, so a second call does nothing, and a null style list
            // leaves the list empty. Any exception is printed and swallowed.
            if (styles != null && this.adapter == null) {
                adapter = new NumberStyleAdapter(this, styles);
                this.numberStyleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Order on a tap: restyle the fragment, wipe the highlight from every
                        // visible row, mark the tapped row with the red border, then tell the
                        // adapter the position.
                        selectStyle(position);
                        clearStyleSelection();
                        View bgSelected = view
                                .findViewById(R.id.bg_selected);
                        if (bgSelected != null) {
                            bgSelected
                                    .setBackgroundResource(R.drawable.bg_red_boder);
                        }
                        adapter.selectPosition(position);
                    }
                });

                this.numberStyleList.setAdapter(adapter);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void clearStyleSelection() {
        if (numberStyleList != null) {
            // Only rows currently laid out as children are reset. Background resource 0 removes
            // the highlight.
            int count = numberStyleList.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = numberStyleList.getChildAt(i).findViewById(R.id.bg_selected);
                if (view != null) {
                    view.setBackgroundResource(0);
                }
            }
        }
    }

    private void selectStyle(int styleIdx) {
        ArrayList<NumberStyle> styles = StyleManager.getInstance().styles;
        // A position outside the shared style list is ignored, and so is a container holding some
        // other fragment.
        if (styles != null && styles.size() > styleIdx) {
            NumberStyle newStyle = styles.get(styleIdx);
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.materials_contrainer);
            if (fragment instanceof CustomPasswordFragement) {
                CustomPasswordFragement customPasswordFragement = (CustomPasswordFragement) fragment;
                customPasswordFragement.updateNumberStyle(newStyle);
            }
        }
    }

    @Override
    protected void onResume() {
        Log.v(logTag, logTag + " onResume");
        super.onResume();
        // Enables save again after onSaveClick disabled it.
        if (saveButton != null) {
            saveButton.setEnabled(true);
        }

    }

    @Override
    protected void onDestroy() {
        // Hides the dialog and unregisters the receiver first. Then every bitmap not yet recycled
        // is recycled, and each one is removed, so the list ends empty.
        hideProgress();
        if (this.receiver != null) {
            this.unregisterReceiver(receiver);
        }
        if (imageBitmaps != null) {
            Iterator<Bitmap> iterator = imageBitmaps.iterator();
            while (iterator.hasNext()) {
                Bitmap bitmap = iterator.next();
                if (bitmap != null && !bitmap.isRecycled()) {
                    Log.v(logTag, logTag + " onDestroy recycle bitmap");
                    bitmap.recycle();
                }
                iterator.remove();
            }
        }

        super.onDestroy();
        Log.v(logTag, logTag + "onDestroy");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v(logTag, logTag + " onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v(logTag, logTag + " onStop");
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ActionConstants.ACTION_FINISH)) {
                CustomPasswordActivity.this.finish();

            }
        }

    }

    /**
     * The URIs, style id and password key survive recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the user's current state
        outState.putStringArrayList("SelectedImageUriStrings", selectedImageUris);
        outState.putInt("SelectedStyleId", styleId);
        outState.putString("PWD_FOR_OBJECT", passwordKey);
    }

    /**
     * Keeps at most one dialog: it returns while a dialog is showing or the activity is finishing.
     * The dialog can be cancelled with back but not by a touch outside, and cancelling does
     * nothing else. Failures are logged, not thrown.
     */
    protected void showProgress(String msg) {
        if ((progressDialog != null && progressDialog.isShowing()) || isFinishing()) {
            return;
        }
        try {
            progressDialog = ProgressDialog.show(this, "", msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            progressDialog.setCancelable(true);
        } catch (Exception ex) {
            FrabricUtils.logException(ex);
        }
    }

    protected void hideProgress() {
        // Does nothing when no dialog is showing or the activity is finishing. Otherwise it
        // dismisses the dialog and drops the reference, so showProgress can create a new one.
        if (progressDialog == null || !progressDialog.isShowing() || isFinishing()) {
            return;
        }

        try {
            progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception ex) {
            FrabricUtils.logException(ex);
        }

    }

    public StyleInfo getCurrentStyle() {
        // Looks the style up by styleId on each call; generateComposeView stops when this returns
        // null.
        return CustomPasswordManager.getInstance().getStyle(styleId);
    }

    public int getStyleId() {
        return styleId;
    }

    public List<String> getSelectedImageUris() {
        return selectedImageUris;
    }

    public void setImageBitmaps(ArrayList<Bitmap> bitmaps) {
        // The old list is emptied before the reference is replaced; its bitmaps are not recycled
        // here.
        if (imageBitmaps != null) {
            imageBitmaps.clear();
        }
        this.imageBitmaps = bitmaps;
    }

    public ArrayList<Bitmap> getImageBitmaps() {
        return imageBitmaps;
    }

    private void onCancelClick(View v) {
        this.closeActivity();
    }

    /**
     * Disabling the clicked save button blocks a second save while saving runs; onResume enables
     * the save button again. The key must be handed to the fragment before saving starts.
     */
    private void onSaveClick(View v) {
        v.setEnabled(false);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.materials_contrainer);
        if (fragment instanceof CustomPasswordFragement) {
            CustomPasswordFragement fg = (CustomPasswordFragement) fragment;
            fg.setPasswordKey(passwordKey);
            fg.saveAndSetPassword();
        }

    }

    public void closeActivity() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press closes the activity and is consumed; repeat events
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
