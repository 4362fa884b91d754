/*
 * Builds the editable board of number images. When its view is created it sizes the compose area
 * to the current style and, if the host has no bitmaps yet, crops the chosen images in a
 * background task, then places one NumberImageView per bitmap that has a slot. adjustComposeLayout
 * sets the static StyleInfo.scale that every later slot position uses. numberViews keeps the views
 * in slot order, which fixes the drag targets and the saved file names. A long press drags numbers
 * through ImagesMovingView, and save renders each view to a PNG before opening the password detail
 * screen.
 */
package com.brinedor.lock.screen.locker.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.locker.model.ImageSlot;
import com.brinedor.lock.screen.locker.model.StyleInfo;
import com.brinedor.lock.screen.locker.model.ThemeInfo;
import com.brinedor.lock.screen.locker.imagelib.imagezoom.MaskScrollImageViewTouch;
import com.brinedor.lock.screen.utils.FlurryUtils;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class CustomPasswordFragement extends Fragment implements View.OnLongClickListener,
        ImagesMovingView.MovingViewDelegate, ImageCropper.ProcessListener, NumberImageView.MaskDelegate {

    /**
     * Overlay that runs the drag; a long press makes it visible.
     */
    private ImagesMovingView movingView;
    private ImageView backgroundImage;
    private Bitmap backgroundBitmap;
    private FrameLayout scrollContainer;
    private FrameLayout composeContainer;

    /**
     * Set in onCreateView. Several methods check it for null before use.
     */
    protected CustomPasswordActivity activity;
    private String logTag = "CustomPasswordFragement";
    /**
     * Starts at 612 and is overwritten with the crop limit of 240 when a crop starts.
     */
    private int maxPixels = 612;
    private float dragStartX;
    private float dragStartY;
    /**
     * Filled in slot order by generateComposeView. An index here is the slot index, the view's tag
     * and, on save, the digit its file stands for.
     */
    private List<NumberImageView> numberViews = new ArrayList<NumberImageView>();
    /**
     * Limits the position help to one dialog per fragment instance, on top of the stored count.
     */
    private boolean helpShown = false;
    private String passwordKey = "password_for_phone_lock";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        Log.v(logTag, logTag + " onDestroy");
        // The image view is cleared before recycling, so it never keeps drawing a recycled bitmap.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundImage.setImageBitmap(null);
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        super.onDestroy();
    }

    public void startImageCrop() {
        // With no activity the list stays empty and the crop still runs. With null URIs no crop
        // starts, so no bitmaps or number views appear.
        ArrayList<Uri> itemURIs = new ArrayList<Uri>();
        if (activity != null) {
            List<String> selectedImageUris = activity.getSelectedImageUris();
            if (selectedImageUris == null) {
                return;
            }

            for (int i = 0; i < selectedImageUris.size(); i++) {
                itemURIs.add(Uri.parse(selectedImageUris.get(i)));
            }
        }

        Log.v(logTag, logTag + "crop item size:" + itemURIs.size());

        ImageCropper task = new ImageCropper();
        task.setUris(itemURIs);
        // The crop limit of 240 also becomes the new maxPixels.
        int cropMaxPixels = 240;
        maxPixels = cropMaxPixels;
        Log.v(logTag, logTag + " cropMaxPixels :" + cropMaxPixels);
        task.setMaxPixels(cropMaxPixels);

        // onProcessed checks request code 1000 before storing the result in the activity.
        task.setProcessListener(this);
        task.setRequestCode(1000);
        task.execute(new ArrayList[] {});
    }

    public void adjustComposeLayout() {
        // Sizes are in pixels. Example, a 1080x1920 screen at density 3: the screen is wider than
        // 720, so maxWidth is 320dp = 960 px, and 1080 is not above 1920, so it stays 960. A style
        // 480 wide gives scale 2. A style 600 high then gives maxHeight 1200, which fits in 1920
        // minus 140dp = 1500, so the box is 960x1200.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float width = dm.widthPixels;
        float height = dm.heightPixels;
        int maxWidth = PhoneCommonUtils.dip2px(activity, 300);
        if (width > 720) {
            maxWidth = PhoneCommonUtils.dip2px(activity, 320);
        }

        // 策略调整，若手机宽度大于maxWith限定的的两倍，以屏幕的3／5为maxWidth
        if (width > maxWidth * 2) {
            maxWidth = (int) (width * 3 / 5);
        }

        float scale = maxWidth / activity.getCurrentStyle().width;
        int maxHeight = (int) (activity.getCurrentStyle().height * scale);

        // 140dp of height is kept free. When the width-based height does not fit, the scale comes
        // from the height instead and the width shrinks to match, so the box keeps the style's
        // proportions.
        int availableHeight = (int) height - PhoneCommonUtils.dip2px(activity, 140);
        if (availableHeight <= maxHeight) {
            scale = availableHeight / activity.getCurrentStyle().height;
            maxWidth = (int) (activity.getCurrentStyle().width * scale);
        }
        maxHeight = Math.min(availableHeight, maxHeight);
        // Static and shared: StyleInfo.scaleValue applies this to every slot and margin, so it
        // must be set before generateComposeView runs.
        StyleInfo.scale = scale;

        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) composeContainer.getLayoutParams());
        params.width = maxWidth;
        params.height = maxHeight;

        Log.v(logTag, logTag + " width:" + params.width + " height:" + params.height + " top:" + params.topMargin
                + " left:" + params.leftMargin);

        params.gravity = Gravity.CENTER;
        this.composeContainer.setLayoutParams(params);
    }

    public void generateComposeView() {
        Log.v(logTag, logTag + " generateComposeView");
        if (activity == null || activity.getCurrentStyle() == null) {
            return;
        }

        StyleInfo currentStyle = activity.getCurrentStyle();
        ArrayList<Bitmap> imageBitmaps = activity.getImageBitmaps();

        if (imageBitmaps == null) {
            return;
        }

        Log.v(logTag, logTag + "imageBitmaps size :" + imageBitmaps.size());
        for (int i = 0; i < imageBitmaps.size(); i++) {
            Bitmap bitmap = imageBitmaps.get(i);
            // Bitmaps beyond the number of slots get no view. Each view is sized and placed at its
            // slot bounds times the shared scale, measured from the top-left of the scroll
            // container.
            if (currentStyle.imageSlots != null && i < currentStyle.imageSlots.size()) {
                ImageSlot slot = currentStyle.imageSlots.get(i);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(StyleInfo.scaleValue(slot.bounds
                        .width())), Math.round(StyleInfo.scaleValue(slot.bounds.height())));

                params.setMargins(Math.round(StyleInfo.scaleValue(slot.bounds.left)),
                        Math.round(StyleInfo.scaleValue(slot.bounds.top)), 0, 0);
                params.gravity = Gravity.LEFT | Gravity.TOP;

                NumberImageView maskScrollImageView = new NumberImageView(activity, slot, bitmap);
                scrollContainer.addView(maskScrollImageView, params);
                numberViews.add(maskScrollImageView);

                maskScrollImageView.setLongClickDelegate(this);
                maskScrollImageView.setImageMovingDelegate(this);
                maskScrollImageView.setMaskDelegate(this);
                // The tag holds the slot index.
                maskScrollImageView.setTag(i);
            }
        }

        // The help label sits 90 style units (scaled) below the top of the compose area and is
        // added on every call.
        TextView textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        textView.setText(activity.getResources().getString(R.string.change_position_help));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) StyleInfo.scaleValue(90), 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        composeContainer.addView(textView, params);
    }

    private void showPositionHelp() {
        if (getActivity() == null) {
            return;
        }

        // Two gates apply: once per fragment, and at most twice across runs through the counter in
        // the config preferences. The count is written before the dialog is shown, so a dialog
        // that is dismissed or interrupted still counts.
        if (!helpShown) {
            SharedPreferences prefs = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
            int count = prefs.getInt("custom_change_positonhelp_number", 0);

            if (count < 2) {

                SharedPreferences.Editor editor = prefs.edit();
                count = count + 1;
                editor.putInt("custom_change_positonhelp_number", count);
                editor.commit();

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(getResources().getString(R.string.tip));
                alertDialog.setMessage(getResources().getString(R.string.change_position_help));
                alertDialog.setPositiveButton(getResources().getString(R.string.ok_action),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog.show();
                helpShown = true;
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_custom_password, container, false);
        // The cast ties this fragment to CustomPasswordActivity as its host.
        activity = (CustomPasswordActivity) getActivity();
        movingView = (ImagesMovingView) rootView.findViewById(R.id.movingView);
        backgroundImage = (ImageView) rootView.findViewById(R.id.backgroundImageView);

        scrollContainer = (FrameLayout) rootView.findViewById(R.id.scrollViewlayout);
        composeContainer = (FrameLayout) rootView.findViewById(R.id.composeFrameLayout);
        // Sizing comes before the crop, so the scale is already set when the crop result builds
        // the views. When the activity already holds bitmaps, no crop starts and no views are
        // built here.
        adjustComposeLayout();

        if (activity.getImageBitmaps() == null) {
            startImageCrop();
        }

        return rootView;
    }

    // ============ ImageCropper.ProcessListener ================

    @Override
    public void onProcessStart(int requestCode) {
        // Progress opens on the task's start callback and closes in onProcessed.
        if (activity != null) {
            activity.showProgress(getResources().getString(R.string.processing_tip));
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onProcessed(ArrayList<Bitmap> bitmaps, int requestCode) {
        Log.v(logTag, logTag + " DidProcessed");
        // The dialog is hidden only while the fragment is attached; the rest of the method runs
        // either way.
        if (activity != null && isAdded()) {
            activity.hideProgress();
        }

        // An empty result does nothing more. Only request 1000 stores the bitmaps in the activity.
        // Views are built for any request code, and the position help appears only when there are
        // at least two images to swap.
        if (bitmaps.size() > 0) {
            if (1000 == requestCode) {
                activity.setImageBitmaps(bitmaps);
            }

            generateComposeView();
            if (bitmaps.size() > 1) {
                showPositionHelp();
            }

            SharedPreferences prefs = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
            // The flag is read only to decide whether to write it; once it is stored as true it is
            // not written again.
            boolean isShowStyleHelp = prefs.getBoolean("isShowStyleHelp", false);

            if (!isShowStyleHelp) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isShowStyleHelp", true);
                editor.commit();
            }
        }
    }

    public void saveNumberImages() {
        // The target folder is the file cache path plus the folder name for id -1, created if
        // absent. Progress is shown on the calling thread and hidden on the UI thread after the
        // loop finishes.
        final String cacheFolder = FileCacheHelper.getInstance().getFileCacheAbsoutePath() + "/"
                + ThemeInfo.getFolderName(-1);
        File folder = new File(cacheFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        this.activity.showProgress(this.activity.getResources().getString(R.string.processing_tip));

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each view is drawn into a fixed 160x160 bitmap, with the canvas scaled so the
                // whole view fits; for example, a 320x320 view is drawn at 0.5.
                for (int i = 0; i < numberViews.size(); i++) {
                    NumberImageView view = numberViews.get(i);
                    int width = 160;
                    int height = 160;
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.scale(width / (float) view.getWidth(), height / (float) view.getHeight());

                    view.drawTo(canvas);
                    String fileName = "";
                    // Indices map to keypad digits: 0 to 8 become num_1 to num_9, index 9 becomes
                    // num_0, and later indices get an empty name.
                    if (i < 9) {
                        fileName = "num_" + String.valueOf(i + 1) + ".png";
                    } else if (i == 9) {
                        fileName = "num_0.png";
                    }

                    String path = cacheFolder + "/" + fileName;
                    File file = new File(path);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each bitmap is recycled right after it is compressed, so only one is held at
                    // a time.
                    if (!bitmap.isRecycled())
                        bitmap.recycle();
                }

                // Hiding progress and starting the next screen run on the UI thread.
                // PasswordDetailActivity opens, with the style id, request code 101 and this
                // fragment's password key, only when CustomPasswordManager reports a custom
                // password; the style id is logged after that.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                activity.hideProgress();
                
                if (CustomPasswordManager.getInstance().hasCustomPassword()) {
                    PasswordDetailActivity.start(activity, activity.getStyleId(),false,
                            101,passwordKey);
                    FlurryUtils.logDiyPassword(activity.getStyleId());
                }
                    }
                });
              
            }
        }).start();
    }

    public void saveAndSetPassword() {
        // Saving means writing the images, so setPasswordKey must be called first for the right
        // key to reach the detail screen.
        this.saveNumberImages();
    }

    public void setPasswordKey(String key) {
        this.passwordKey = key;
    }

    @Override
    public void onMaskClick(NumberImageView view) {
    }

    public void updateTargetRects() {

        // Builds one drop target per number view, in numberViews order, from the margins and size
        // that generateComposeView gave it. With no views, the moving view is left untouched.
        if (numberViews != null && numberViews.size() > 0) {
            int viewSize = numberViews.size();
            List<Rect> targetRects = new ArrayList<Rect>(viewSize);
            for (int i = 0; i < viewSize; i++) {
                Rect rect = new Rect();
                FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) numberViews.get(i).getLayoutParams());
                int leftMargin = params.leftMargin;
                int topMargin = params.topMargin;
                int width = params.width;
                int height = params.height;

                rect.left = leftMargin;
                rect.right = leftMargin + width;
                rect.top = topMargin;
                rect.bottom = topMargin + height;
                targetRects.add(rect);
            }

            movingView.setTargetRects(targetRects);
            movingView.setDelegate(this);

        }
    }

    // ***************long press drag drop***************
    @Override
    public boolean onLongClick(View v) {
        boolean result = false;
        // Dragging needs at least two numbers to swap; with fewer, the long press is not consumed.
        // Scrolling inside every number view is turned off so the overlay gets the touches.
        if (numberViews.size() >= 2) {
            if (movingView != null) {
                updateTargetRects();
                this.setNumberScrollEnabled(false);
                movingView.setVisibility(View.VISIBLE);
            }

            if (v instanceof MaskScrollImageViewTouch) {
                MaskScrollImageViewTouch maskImageView = (MaskScrollImageViewTouch) v;
                // The pressed image lives inside a NumberImageView. The drag starts from that
                // parent's slot rectangle, and its top-left corner is kept as the drag start.
                NumberImageView parent = (NumberImageView) maskImageView.getParent();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parent.getLayoutParams();

                int leftMargin = params.leftMargin;
                int topMargin = params.topMargin;
                int width = params.width;
                int height = params.height;

                Rect effectiveRect = new Rect();
                effectiveRect.left = leftMargin;
                effectiveRect.right = leftMargin + width;
                effectiveRect.top = topMargin;
                effectiveRect.bottom = topMargin + height;
                this.dragStartX = leftMargin;
                this.dragStartY = topMargin;
                if (movingView != null) {
                    movingView.startDrag(effectiveRect, null);
                }
                result = true;
            } else {
                // Any other view also consumes the long press once the overlay is shown.
                result = true;
            }
        }

        return result;
    }

    /**
     * Null entries are skipped.
     */
    private void setNumberScrollEnabled(boolean enable) {
        for (int i = 0; i < numberViews.size(); i++) {
            NumberImageView maskScrollImageView = numberViews.get(i);
            if (maskScrollImageView != null) {
                maskScrollImageView.setImageTouchViewScrollEnabled(enable);
            }
        }
    }

    public void updateNumberStyle(NumberStyle style) {
        // A null style is ignored; otherwise every number view takes the style's image and mask
        // URLs.
        if (style != null) {
            for (int i = 0; i < numberViews.size(); i++) {
                NumberImageView numberView = numberViews.get(i);
                Log.v(logTag, logTag + " updateNewNumberStyle: " + i + " maskurl:" + style.maskUrl);
                numberView.setImageUrl(style.imageUrl);
                numberView.setMaskUrl(style.maskUrl);
            }
        }
    }
}
