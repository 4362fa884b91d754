/*
 * Builds a photo collage from the images the hosting AlbumsComposeActivity selected, laid out by
 * the activity's StyleInfo, and saves it as the lock-screen wallpaper. onCreateView sizes the
 * compose frame from the screen and the style canvas, sets the shared static StyleInfo.scale, and
 * adds the decoration and text-help layers. It then either starts an ImageCropper run
 * (processImages) or rebuilds from bitmaps the activity already holds (resetCompose). When
 * cropping finishes, onProcessed stores the bitmaps on the activity, and generateComposeView
 * places one ComposeImageItemView per style slot, turns style layers into DecorateInfo objects and
 * loads background and foreground art. Long clicks hand the slots to an ImagesMovingView for
 * swapping, text taps open an inline editor, and saveComposedWallpaper renders every layer into
 * one bitmap, writes it on a worker thread and then notifies the rest of the app.
 */
package com.brinedor.lock.screen.theme.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinedor.lock.screen.LockerBoxApplication;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.locker.model.ImageSlot;
import com.brinedor.lock.screen.locker.model.LayerInfo;
import com.brinedor.lock.screen.locker.model.StyleInfo;
import com.brinedor.lock.screen.locker.model.ThemeInfo;
import com.brinedor.lock.screen.locker.custom.ActionConstants;
import com.brinedor.lock.screen.locker.custom.ImageCropper;
import com.brinedor.lock.screen.locker.custom.ImagesMovingView;
import com.brinedor.lock.screen.locker.custom.ThemeShareUtils;
import com.brinedor.lock.screen.locker.custom.enumtype.InstaMagType;
import com.brinedor.lock.screen.locker.imagelib.imagezoom.MaskScrollImageViewTouch;
import com.brinedor.lock.screen.theme.ThemeFileCache;
import com.brinedor.lock.screen.theme.ThemeViewFactory;
import com.brinedor.lock.screen.theme.views.ComposeImageItemView;
import com.brinedor.lock.screen.theme.views.DecorateInfo;
import com.brinedor.lock.screen.theme.views.DecorateItem;
import com.brinedor.lock.screen.theme.views.DecorateTextItem;
import com.brinedor.lock.screen.theme.views.TDecorateInfosLayerTextHelpView;
import com.brinedor.lock.screen.theme.views.TDecorateInfosLayerView;
import com.brinedor.lock.screen.theme.views.ThemeBaseView;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FlurryUtils;
import com.brinedor.lock.screen.utils.FrabricUtils;
import com.welvolio.lockerboxlib.shimmer.ShimmerFrameLayout;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as listener for the cropper, the moving view, decoration text taps and slot item callbacks,
 * so each of these callbacks lands back on this fragment's shared state.
 */
@SuppressLint("DefaultLocale")
public class AlbumsComposeFragement extends Fragment implements View.OnLongClickListener,
		ImagesMovingView.MovingViewDelegate, ImageCropper.ProcessListener,
		TDecorateInfosLayerView.DecorateTextClickListener, ComposeImageItemView.ComposeImageListener {
	
	/**
	 * Host activity, cast in onCreateView; it holds the style config, theme info, selected URIs
	 * and the cropped bitmaps that a rebuild reuses.
	 */
	protected AlbumsComposeActivity activity;
	private String TAG = "MainComposeFragement";

	/**
	 * Longest-edge cap passed to ImageCropper; processImages recomputes it on each run, so this
	 * initial value is only a default.
	 */
	private int maxPixel = 612;
	/**
	 * One item per filled style slot, in slot order; index i here matches the tag i set in
	 * generateComposeView and the target rect i built in updateTargetRects.
	 */
	private List<ComposeImageItemView> imageViews = new ArrayList<ComposeImageItemView>();
	/**
	 * Decorations built from style layers, with list index equal to layer index.
	 */
	private List<DecorateInfo> decorateInfos = new ArrayList<DecorateInfo>();

	/**
	 * Limits the position-help dialog to once per fragment instance; a preference counter limits
	 * it across runs.
	 */
	private boolean helpShown = false;

	/**
	 * Set while generateComposeView scans the layers and cleared by resetCompose; hasDateLayer
	 * decides whether updateDateText runs.
	 */
	private boolean hasRotatedLayer = false;
	private boolean hasFlipLayer = false;
	private boolean hasDateLayer = false;

	/**
	 * Shrink factor applied to the screen-fitted canvas: computeModifyScale's result for the rect
	 * size type, 0.9 for the square type, otherwise 1.
	 */
	private float scale = 1.0f;
	/**
	 * True when the screen is wider relative to its height than the style canvas, so the canvas is
	 * fitted to screen height; makeResultImage uses it to pick which edge sets the export scale.
	 */
	private boolean useHeightScale;
	

	private ImageView backgroundImage;
	private FrameLayout scrollLayout;
	private ImageView foreImage;
	private FrameLayout composeFrameLayout;
	private TDecorateInfosLayerView decorateLayer;
	private TDecorateInfosLayerTextHelpView textHelpView;
	private ThemeInfo themeInfo;
	private RelativeLayout textEditorBar;
	private EditText textEditor;
	
	/**
	 * Overlay shown on long click to drag one slot onto another; its target rects mirror the slot
	 * views' layout params.
	 */
	ImagesMovingView movingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}
	
	
	
	@Override
	public void onResume() {

		super.onResume();
		Log.d(TAG, TAG + ": onResume");
	
		
	}
	
	@Override
	public void onPause() {
	
		super.onPause();
		
	}

	@Override
	public void onDestroy() {
		Log.v(TAG,TAG +" onDestroy");

		super.onDestroy();
	}

	/**
	 * Parses the activity's selected URI strings, reads a date for date layers, picks a pixel cap
	 * and starts an ImageCropper run whose callbacks are onProcessStart and onProcessed. Returns
	 * without cropping when the activity has no URI list.
	 */
	public void processImages() {

		ArrayList<Uri> inputPaths = new ArrayList<Uri>();

		
		if (this.activity != null) {

			List<String> uris = this.activity.getSelectedImageUris();
			if (uris == null) {
				return;
			}
			for (int i = 0; i < uris.size(); i++) {
				inputPaths.add(Uri.parse(uris.get(i)));
				// The first photo with an EXIF date gives the date decorations their text.
				if (this.dateString == null) {
					this.dateString = this.readPhotoDate(inputPaths.get(i));
				}
			}
		}

		Log.v(TAG,TAG +"crop item size:" + inputPaths.size());
		ImageCropper imageCropper = new ImageCropper();
		imageCropper.setInputUris(inputPaths);

	

		// Each later rule overrides the previous one, so the last matching rule wins. Example:
		// five photos on a screen 1080 pixels wide give 410 from the count rule, then 640 from the
		// wide-screen rule; a single photo on a device not flagged low-memory always ends at 1280.
		this.maxPixel = computeMaxPixel();

		if ((LockerBoxApplication.isLowMemoryDevice && inputPaths.size() > 3)
				|| inputPaths.size() >= 5) {
			this.maxPixel = 410;
		}
		if (this.getResources().getDisplayMetrics().widthPixels > 960
				|| LockerBoxApplication.memoryClassMb >= 64) {
			if (inputPaths.size() < 5) {
				this.maxPixel = 960;
			} else {
				this.maxPixel = 640;
			}
		}
		if (!LockerBoxApplication.isLowMemoryDevice && inputPaths.size() == 1) {
			this.maxPixel = 1280;
		}
		Log.v(TAG, TAG + " KMaxPix :" + this.maxPixel);

		imageCropper.setMaxPixel(this.maxPixel);

		imageCropper.setProcessListener(AlbumsComposeFragement.this);

		// onProcessed checks for this code before storing the results on the activity.
		imageCropper.setRequestCode(1000);
		// The input URIs were set through setInputUris above; execute itself gets no arguments.
		imageCropper.execute(new ArrayList[0]);

	}

	/**
	 * Rebuilds the compose views from bitmaps the activity already holds: clears slot views,
	 * decorations and art, re-runs layoutCompose for a fresh decoration layer, regenerates the
	 * views, then restores date text and centered masks. Does nothing before the activity is
	 * attached.
	 */
	public void resetCompose() {
		if (activity != null) {
			if (imageViews != null) {
				imageViews.clear();
			}
			if (scrollLayout != null) {
				scrollLayout.removeAllViews();
			}
			if (decorateInfos != null) {
				decorateInfos.clear();
			}
			if (backgroundImage != null) {
				backgroundImage.setImageBitmap(null);
			}
			if (foreImage != null) {
				foreImage.setImageBitmap(null);
			}
			// Flags are cleared before generateComposeView so they reflect only the current
			// style's layers.
			hasRotatedLayer = false;
			hasDateLayer = false;
			hasFlipLayer = false;

			// layoutCompose must run first: it sets StyleInfo.scale, which the slot placement in
			// generateComposeView and the pivots in buildDecorateInfo read.
			layoutCompose();
			generateComposeView();

			if (hasDateLayer) {
				this.updateDateText();
			}

			applyCenterMasks();
		}
	}

	/**
	 * Returns the extra shrink needed so the fitted canvas plus a 150 dp band still fits the
	 * screen height. Example: a 1080x1920 screen, a 1080x1920 canvas and 150 dp at density 3 (450
	 * px) give a fitted height of 1920, so the result is (1920 - 450) / 1920, about 0.766; when
	 * the fitted height plus the band already fits, the result is 1.
	 */
	private float computeModifyScale() {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		float w = dm.widthPixels;
		float h = PhoneCommonUtils.dip2px(activity, 150);
		
		float screenRatio = (float)dm.widthPixels/dm.heightPixels;
		float styleRatio = activity.getThemeConfig().canvasWidth / activity.getThemeConfig().canvasHeight;
		float adjust_scale = 1.0f;
		
		adjust_scale = w / activity.getThemeConfig().canvasWidth;
		// When the screen is relatively wider than the canvas, height is the limiting side, so the
		// fit uses height instead of width.
		if (screenRatio > styleRatio) {
			
			Log.v(TAG, "Using height as scale referance");
			adjust_scale = dm.heightPixels / activity.getThemeConfig().canvasHeight;
		}
		
		float themeHeight = adjust_scale*activity.getThemeConfig().canvasHeight;
		float modify_scale = 1.0f;
		if (themeHeight + h > dm.heightPixels) {
			modify_scale = (dm.heightPixels - h)/themeHeight;
		}
		
		
		Log.v(TAG, TAG + " ModifyScale :" + modify_scale);
		return modify_scale;
	}
	
	/**
	 * Recomputes scale, StyleInfo.scale and useHeightScale from the current style, resizes the
	 * centered compose frame, and replaces the decoration layer with a new one inserted at child
	 * index 2 of the frame. The old layer is removed first so only one decoration layer stays in
	 * the frame.
	 */
	public void layoutCompose() {
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float w = dm.widthPixels;
		float screenRatio = (float)dm.widthPixels/dm.heightPixels;
		float styleRatio = activity.getThemeConfig().canvasWidth / activity.getThemeConfig().canvasHeight;
		
		scale = 1.0f;
		InstaMagType type = StyleInfo.getSizeType(activity.getThemeConfig());
		
		if (  type == InstaMagType.RECT_LIB_SIZE_TYPE) {
			scale = computeModifyScale();
		}
		else if (type == InstaMagType.SQ_LIB_SIZE_TYPE) {
			scale = 0.9f;
		}
		
		float adjust_scale = w / activity.getThemeConfig().canvasWidth;
		adjust_scale = adjust_scale * scale;
		// StyleInfo.scale is static, so every later StyleInfo.toScreen and scaleRect call reads
		// the value stored here.
		StyleInfo.scale = adjust_scale;
		useHeightScale = false;
		if (screenRatio > styleRatio) {
			Log.v(TAG, "Using height as scale referance");
			adjust_scale = dm.heightPixels / activity.getThemeConfig().canvasHeight;
			adjust_scale = adjust_scale*scale;
			StyleInfo.scale = adjust_scale;
			useHeightScale = true;
		}
		
		FrameLayout.LayoutParams flp = (android.widget.FrameLayout.LayoutParams) composeFrameLayout
				.getLayoutParams();
		// Example for a width fit: a 1080-pixel-wide screen, a 1080x1080 canvas of the square type
		// and scale 0.9 give adjust_scale 0.9 and a 972x972 frame.
		flp.width = (int) (w*scale);
		flp.height = (int) (activity.getThemeConfig().canvasHeight*adjust_scale);
		
		if (useHeightScale) {
			flp.width = (int)(activity.getThemeConfig().canvasWidth*adjust_scale);
			flp.height = (int)(dm.heightPixels*scale);
		}
		Log.v(TAG, TAG + " width:" + flp.width + " height:" + flp.height + " top:" + flp.topMargin + " left:" + flp.leftMargin);
		flp.gravity = Gravity.CENTER;
		composeFrameLayout.setLayoutParams(flp);
		
		FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(flp.width,flp.height);
				
		if (decorateLayer != null) {
			composeFrameLayout.removeView(decorateLayer);
			decorateLayer = null;
		}
		
		decorateLayer = new TDecorateInfosLayerView(getActivity());
		rlp.gravity = Gravity.TOP | Gravity.LEFT;
		composeFrameLayout.addView(decorateLayer, 2,rlp);
		decorateLayer.setTextClickListener(this);
	}


	/**
	 * Fills the compose frame for the current style: background art, one ComposeImageItemView per
	 * bitmap that has a slot, decorations from layers, foreground art and an optional theme view,
	 * ending by flashing the text help. Returns early without a style, and everything after the
	 * background needs the activity's bitmaps.
	 */
	public void generateComposeView() {
		
		Log.v(TAG, TAG+" generateComposeView");

		if (activity == null || activity.getThemeConfig() == null) {
			return;
		}
		StyleInfo mConfig = activity.getThemeConfig();

		backgroundImage.setBackgroundColor(mConfig.backgroundColor);
		if (mConfig.backgroundName != null && mConfig.backgroundName.length() > 0) {
			
			try {
				// Themes with fromType 1 load art from the theme directory using a path through a
				// per-style subfolder named after styleIndex; other themes load the bare name from
				// the theme directory under the file cache.
				if (themeInfo != null && themeInfo.fromType == 1) {
					
					backgroundImage.setImageBitmap(mConfig.loadBitmap(
							ThemeInfo.getThemeDir(activity.getThemeInfo().themeId),
							ThemeInfo.getThemeDir(activity.getThemeInfo().themeId) 
							+ "/" 
							+ String.format("instamag_style_%s", String.valueOf(themeInfo.styleIndex))
							+ "/" 
							+ mConfig.backgroundName));
				}
				else {
					backgroundImage.setImageBitmap(mConfig.loadBitmap(ThemeFileCache.getInstance().getFileCacheAbsoutePath()+"/"+ThemeInfo.getThemeDir(activity.getThemeInfo().themeId),mConfig.backgroundName));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ArrayList<Bitmap> imageBitmaps = activity.getBitmaps();

		if (imageBitmaps != null) {
			
			Log.v(TAG, TAG+"imageBitmaps size :" + imageBitmaps.size());
			ImageSlot slot;
			Bitmap bmp;
			// Bitmaps beyond the style's slot count are skipped; each placed view gets its slot
			// index as its tag.
			for (int i = 0; i < imageBitmaps.size(); i++) {
				bmp = imageBitmaps.get(i);
				if (mConfig.slots != null) {   //add image view
					if (i < mConfig.slots.size()) {
						slot = mConfig.slots.get(i);
						// Slot regions are in canvas units; the toScreen results are used directly
						// as the view's pixel size and top-left margins.
						FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(Math.round(StyleInfo.toScreen(slot.region.width())),
								Math.round(StyleInfo.toScreen(slot.region.height())));
						rlp.setMargins(Math.round(StyleInfo.toScreen(slot.region.left)),
								Math.round(StyleInfo.toScreen(slot.region.top)), 0, 0);
						rlp.gravity = Gravity.TOP | Gravity.LEFT;
						
						ComposeImageItemView imageView = new ComposeImageItemView(activity, slot, themeInfo, bmp);
						scrollLayout.addView(imageView, rlp);
						imageViews.add(imageView);
						
						imageView.setLongClickDelegate(this);
						imageView.setImageMovingDelegate(this);
						
						imageView.setMaskDelegate(this);
						imageView.setTag(Integer.valueOf(i));
						
					}
					
				}
				
			}

			// Cleared before rebuilding, so buildDecorateInfo creates a new DecorateInfo for every
			// layer here instead of reusing an old entry.
			this.decorateInfos.clear();
			if (mConfig.layers != null) {
				for (int i = 0; i < mConfig.layers.size(); i++) {
					LayerInfo layer = mConfig.layers.get(i);

					if (layer.isRotated()) {
						hasRotatedLayer = true;
					}

					if (layer.isDate()) {
						hasDateLayer = true;
					}

					if (layer.isFlip()) {
						hasFlipLayer = true;
					}
					
					DecorateInfo decoInfo = buildDecorateInfo(layer, i);
					decorateInfos.add(decoInfo);

				}
			}

			this.decorateLayer.setDecorateInfos(decorateInfos);

			foreImage.setBackgroundColor(mConfig.foreColor);
			if (mConfig.foreName != null && mConfig.foreName.length() > 0) {
				
				try {
					if (themeInfo != null && themeInfo.fromType == 1) {
						foreImage.setImageBitmap(mConfig.loadBitmap(ThemeInfo.getThemeDir(activity.getThemeInfo().themeId),
								ThemeInfo.getThemeDir(activity.getThemeInfo().themeId)
								+ "/"
								+ String.format("instamag_style_%s", String.valueOf(themeInfo.styleIndex))
								+ "/"
								+ mConfig.foreName));
					}
					else {
						foreImage.setImageBitmap(mConfig.loadBitmap(ThemeFileCache.getInstance().getFileCacheAbsoutePath()+"/"+ThemeInfo.getThemeDir(activity.getThemeInfo().themeId),mConfig.foreName));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			// Uses the width already stored in the frame's layout params, which is set even before
			// the frame is measured.
			int adjustWidth = ((FrameLayout.LayoutParams) composeFrameLayout
					.getLayoutParams()).width;
			ThemeBaseView lockerThemeView = ThemeViewFactory.createThemeView(getActivity(),
					themeInfo,adjustWidth);
			if (lockerThemeView != null) {
				composeFrameLayout.addView(lockerThemeView);
				
				// Only the first ShimmerFrameLayout among the theme view's direct children is
				// started.
				for (int i = 0; i < lockerThemeView.getChildCount(); i++) {
					View childAt = lockerThemeView.getChildAt(i);
					if (childAt instanceof ShimmerFrameLayout) {
						ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout)childAt;
						shimmerFrameLayout.startShimmerAnimation();
						break;
					}
				}
			}
			
			showTextHelp();
		}

	}

	/**
	 * Shows a tip dialog at most twice across runs, counted under change_positonhelp_number in the
	 * config preferences, and at most once per fragment. Counts 0 and 1 show the dialog; from 2 on
	 * it never shows. The counter is committed before the dialog appears.
	 */
	private void showPositionHelp() {
		if (getActivity() != null && this.helpShown == false) {
			SharedPreferences sp = getActivity().getSharedPreferences("config",
					Context.MODE_PRIVATE);
			int changeNum = sp.getInt("change_positonhelp_number", 0);

			if (changeNum < 2) {
				SharedPreferences.Editor edit = sp.edit();
				changeNum++;
				edit.putInt("change_positonhelp_number", changeNum);
				edit.commit();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(getResources().getString(
						com.brinedor.applock.lockscreen.R.string.tip));
				builder.setMessage(getResources().getString(com.brinedor.applock.lockscreen.R.string.change_position_help));
				builder.setPositiveButton(
						getResources()
								.getString(com.brinedor.applock.lockscreen.R.string.input_ok),
						new DialogInterface.OnClickListener() {

							// The button only closes the dialog; nothing else happens.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				builder.show();
				this.helpShown = true;
			}

		}
	}

	/**
	 * Converts one style layer into a DecorateInfo for the decoration layer, reusing the existing
	 * entry at index zorder when the list already has one. Returns null for a null layer, and
	 * gives a layer without a rect a unit rect, changing the layer itself.
	 */
	public DecorateInfo buildDecorateInfo(LayerInfo layer, int zorder) {
		if (layer == null) {
			return null;
		}

		DecorateInfo decorateInfo = null;
		if (zorder < this.decorateInfos.size()) {
			decorateInfo = this.decorateInfos.get(zorder);
		} else {
			decorateInfo = new DecorateInfo();
		}

		Matrix matrix = new Matrix();

		//rotation
		float rotation = (float) (layer.rotation * 180 / Math.PI);

		if (layer.rect == null) {
			layer.rect = new RectF(0, 0, 1, 1);
		}

		// A nonzero rotation pivots on the layer's center in screen pixels: half the rect size
		// times StyleInfo.scale. Example: a 200x100 rect at scale 0.9 pivots at (90, 45). Zero
		// rotation keeps the pivot at the origin, where it has no effect.
		float cx = 0;
		float cy = 0;

		if (rotation != 0) {
			cx = layer.rect.width() / 2.0f * StyleInfo.scale;
			cy = layer.rect.height() / 2.0f * StyleInfo.scale;
		}

		matrix.postRotate(rotation, cx, cy);
		decorateInfo.rotationMatrix = matrix;

		//image
		if (layer.imageName != null && layer.imageName.length() > 0) {
			// Same fromType split as the background art in generateComposeView.
			if (themeInfo != null && themeInfo.fromType == 1) {
			decorateInfo.bitmap = layer.loadBitmap(ThemeInfo.getThemeDir(activity.getThemeInfo().themeId),
					ThemeInfo.getThemeDir(activity.getThemeInfo().themeId)
					+ "/"
					+ String.format("instamag_style_%s", String.valueOf(themeInfo.styleIndex))
					+ "/"
					+ layer.imageName);
			}
			else {
				decorateInfo.bitmap = layer.loadBitmap(ThemeFileCache.getInstance().getFileCacheAbsoutePath()+"/"+ThemeInfo.getThemeDir(activity.getThemeInfo().themeId), layer.imageName);
			}
		}

		//rect
		decorateInfo.sourceRect = layer.rect;
		// Bounds are the source rect moved to the origin, still in canvas units.
		decorateInfo.bounds = new RectF(0, 0, layer.rect.width(),
				layer.rect.height());
		//bg color
		decorateInfo.backgroundColor = Color.TRANSPARENT;

		//offset
		decorateInfo.offsetX = 0;
		decorateInfo.offsetY = 0;

		//arrange
		decorateInfo.groupId = layer.groupId;

		decorateInfo.order = layer.order;
		decorateInfo.maskBitmap = null;
		decorateInfo.editing = false;
		decorateInfo.visible = true;

		decorateInfo.clickable = layer.isClickable();
		decorateInfo.type = layer.type;
		decorateInfo.selectable = true;

		decorateInfo.fontIndex = layer.fontIndex;
		decorateInfo.fontSize = layer.fontSize;
		decorateInfo.textSize = layer.textSize;
		decorateInfo.text = layer.text;

		decorateInfo.shadow = layer.shadow;
		decorateInfo.colorIndex = layer.colorIndex;
		decorateInfo.textRotation = layer.textRotation;
		decorateInfo.textLocked = layer.textLocked;
		decorateInfo.letterSpacing = layer.letterSpacing;

		decorateInfo.textAlign = layer.textAlign;
		decorateInfo.textShadow = layer.textShadow;
		decorateInfo.textStyle = layer.textStyle;
		decorateInfo.textColor = layer.textColor;
		decorateInfo.textBackground = layer.textBackground;

		decorateInfo.anchor = layer.getAnchor();
		decorateInfo.alpha = layer.alpha;
		decorateInfo.scale = layer.scale;

		decorateInfo.lineSpacing = layer.lineSpacing;
		decorateInfo.flipped = layer.flipped;
		
		// The larger of the layer's textSize and its text length, with null text counting as 0.
		// Example: textSize 8 and an 11-character text give 11.
		decorateInfo.maxLength = Math.max(layer.textSize, layer.text != null
				? layer.text.length() : 0);
		
		
		
		// Only type 19 layers with a scale other than 1 or 0 get a scale matrix, pivoting on the
		// same center as the rotation; otherwise scaleMatrix is not touched here.
		if (decorateInfo.type == 19 && layer.scale != 1.0 && layer.scale != 0.0) {
			Matrix scaleMatrix = new Matrix();
			float pivotX = 0;
			float pivotY = 0;

			if (layer.rect != null) {
				pivotX = layer.rect.width() / 2.0f * StyleInfo.scale;
				pivotY = layer.rect.height() / 2.0f * StyleInfo.scale;
			}

			scaleMatrix.postScale(layer.scale, layer.scale, pivotX, pivotY);
			
			decorateInfo.scaleMatrix = scaleMatrix;
			
		}  

		return decorateInfo;
	}

	/**
	 * Finds the views, wires the text-edit button, sizes the compose frame, adds the decoration
	 * layer at index 2 and a hidden, non-interactive text-help layer at index 3, then starts
	 * cropping or rebuilds from stored bitmaps.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.v(TAG,TAG +" onCreateView ");
		View rootView = inflater.inflate(
				com.brinedor.applock.lockscreen.R.layout.albums_compose_fragment, container, false);
		
		activity = (AlbumsComposeActivity)getActivity();

        movingView = (ImagesMovingView)rootView.findViewById(com.brinedor.applock.lockscreen.R.id.movingView);
		backgroundImage = (ImageView) rootView
				.findViewById(com.brinedor.applock.lockscreen.R.id.backgroundImageView);
		scrollLayout = (FrameLayout) rootView
				.findViewById(com.brinedor.applock.lockscreen.R.id.scrollViewlayout);
		foreImage = (ImageView) rootView
				.findViewById(com.brinedor.applock.lockscreen.R.id.foreImageView);

		composeFrameLayout = (FrameLayout) rootView
				.findViewById(com.brinedor.applock.lockscreen.R.id.composeFrameLayout);
		
		textEditorBar = (RelativeLayout)rootView.findViewById(com.brinedor.applock.lockscreen.R.id.textEditorBar);
		textEditor = (EditText)rootView.findViewById(com.brinedor.applock.lockscreen.R.id.textEditor);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		
		Button mTextModifyButton = (Button)rootView.findViewById(com.brinedor.applock.lockscreen.R.id.textModifyButton);
		// Applying an edit writes the editor text into the selected decoration, brings back the
		// activity's edit controls, and hides the keyboard and the editor bar.
		mTextModifyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				decorateLayer.setCurSelectedDecorateText(textEditor.getText().toString());
				if (activity != null) {
					activity.setEditTypeVisible(true);
				}
				
				hideSoftInput(textEditor);
				textEditor.clearFocus();
				textEditorBar.setVisibility(View.INVISIBLE);
			}
		});
		
		
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float w = dm.widthPixels;
		float screenRatio = (float)dm.widthPixels/dm.heightPixels;
		
		if (this.activity == null) {
			this.activity = (AlbumsComposeActivity)this.getActivity();
		}
		
		themeInfo = this.activity.getThemeInfo();
		
		float styleRatio = this.activity.getThemeConfig().canvasWidth / this.activity.getThemeConfig().canvasHeight;
		
		// Same sizing as layoutCompose; on the cropping path, onProcessed calls
		// generateComposeView without layoutCompose, so the StyleInfo.scale set here is what
		// positions the slots.
		scale = 1.0f;
		InstaMagType type = StyleInfo.getSizeType(this.activity.getThemeConfig());
		
		if ( type == InstaMagType.RECT_LIB_SIZE_TYPE) {
			scale = computeModifyScale();
		}
		else if (type == InstaMagType.SQ_LIB_SIZE_TYPE) {
			scale = 0.9f;
		}
		
		float adjust_scale = w / this.activity.getThemeConfig().canvasWidth;
		adjust_scale = adjust_scale * scale;
		StyleInfo.scale = adjust_scale;
		
		if (screenRatio > styleRatio) {
			Log.v(TAG, "Using height as scale referance");
			adjust_scale = dm.heightPixels / this.activity.getThemeConfig().canvasHeight;
			adjust_scale = adjust_scale*scale;
			StyleInfo.scale = adjust_scale;
			useHeightScale = true;
		}

		FrameLayout.LayoutParams flp = (android.widget.FrameLayout.LayoutParams) composeFrameLayout
				.getLayoutParams();
		flp.width = (int) (w*scale);
		if (useHeightScale) {
			flp.width = (int)(this.activity.getThemeConfig().canvasWidth*adjust_scale);
			flp.height = (int)(dm.heightPixels*scale);
		}
		flp.height = (int) (adjust_scale*this.activity.getThemeConfig().canvasHeight);
		
		// keep the compose area at even pixel sizes
		if (flp.width % 2 == 1) {
			// Example: a width of 971 becomes 972.
			flp.width +=1;
		}
		
		if (flp.height % 2 == 1) {
			flp.height +=1;
		}
		
		composeFrameLayout.setLayoutParams(flp);
		FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(flp.width,flp.height);
		
		decorateLayer= new TDecorateInfosLayerView(getActivity());
		rlp.gravity = Gravity.TOP | Gravity.LEFT;
		composeFrameLayout.addView(decorateLayer, 2,rlp);
		decorateLayer.setTextClickListener(this);
		
		FrameLayout.LayoutParams trlp = new FrameLayout.LayoutParams(flp.width,flp.height);
		textHelpView = new TDecorateInfosLayerTextHelpView(getActivity());
		textHelpView.setClickable(false);
		textHelpView.setFocusable(false);
		textHelpView.setEnabled(false);
		textHelpView.setVisibility(View.INVISIBLE);
		// Index 3 places the help layer directly above the decoration layer added at index 2; it
		// takes no touches and stays invisible until showTextHelp.
		composeFrameLayout.addView(textHelpView, 3,trlp);
		
		
		// Bitmaps already held by the activity are reused instead of cropping again.
		if (this.activity.getBitmaps() == null) {
			this.processImages();
		} else {
			this.resetCompose();
		}

		return rootView;
	}

	/**
	 * Returns 410 for screens with xdpi under 160 or narrower than 400 pixels, otherwise 612;
	 * processImages may override the result.
	 */
	private int computeMaxPixel() {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		float density = dm.density;
		int densityDPI = dm.densityDpi;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		float screenWidth = dm.widthPixels;
		float screenHeight = dm.heightPixels;

		Log.e(this.TAG + "  DisplayMetrics", "xdpi=" + xdpi + "; ydpi=" + ydpi);
		Log.e(this.TAG + "  DisplayMetrics", "density=" + density
				+ "; densityDPI=" + densityDPI);
		Log.v(this.TAG + "  screenWidth ",
				String.format("%f", Float.valueOf(screenWidth)));
		Log.v(this.TAG + "  screenHeight ",
				String.format("%f", Float.valueOf(screenHeight)));

		if (xdpi < 160 || screenWidth < 400) {
			return 410;
		} else {
			return 612;
		}
	}

	/**
	 * Shows the activity's progress indicator while the cropper works; onProcessed dismisses it.
	 */
	@Override
	public void onProcessStart(int id) {

		if (this.activity != null) {
			this.activity.showProgress(this.getResources().getString(
					com.brinedor.applock.lockscreen.R.string.processing_tip));
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onProcessed(ArrayList<Bitmap> outputBitmaps, int id) {
		Log.v(TAG,TAG+" DidProcessed");

		if (this.activity != null && this.isAdded()) {
			this.activity.dismissProgress();
		}
		
		if (outputBitmaps.size() > 0) {
			
			if (1000 == id) {

				this.activity.setBitmaps(outputBitmaps);

			}
			
			this.generateComposeView(); // refresh view
			
			// hasDateLayer is only known after generateComposeView has scanned the layers.
			if (this.hasDateLayer) {
				this.updateDateText();
			}
            
			if (outputBitmaps.size() > 1) {
				this.showPositionHelp();
			}
			
			SharedPreferences config = this.activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		    
		    boolean isShowStyleHelp = config.getBoolean("isShowStyleHelp", false);
		    if (!isShowStyleHelp) {
		    		
		        SharedPreferences.Editor edit = config.edit();
		        edit.putBoolean("isShowStyleHelp", true);
		        edit.commit();
		        		        
		        this.activity.showMask();
		       
		    }
			
		
		
			// Masks are applied last, once every slot view exists.
			this.applyCenterMasks();

		}
	}

	
	@Override
	public void onDecorateTextClick(DecorateItem decoItem) {
		if (decoItem instanceof DecorateTextItem) {
			
			textEditorBar.setVisibility(View.VISIBLE);
			
			DecorateInfo editInfo = decoItem.getDecorateInfo();
			
			textEditor.setText(((DecorateTextItem) decoItem).getText());
			((DecorateTextItem) decoItem).clearFocusState();
			
			if (editInfo.isEditable()) {

				textEditor.setTag(editInfo.type);
			}
			else {
				textEditor.setTag(-1);
			}
			
			if (activity != null) {
				activity.setEditTypeVisible(false);
			}
			showSoftInput(textEditor);
		}
	}
	
	/**
	 * The keyboard is requested only if the view actually took focus.
	 */
	public void showSoftInput(View view) {
		if (view.requestFocus()) {
			((InputMethodManager) this.getActivity().getSystemService(
					Activity.INPUT_METHOD_SERVICE)).showSoftInput(view,
					InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Hides the keyboard attached to the view's window; a null view is ignored.
	 */
	public void hideSoftInput(View viewInput) {
		if (viewInput != null) {
			((InputMethodManager) this.getActivity().getSystemService(
					Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					viewInput.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		}

	}


	
	
	/**
	 * Draws each slot's content at its layout margins; save and restore keep each translation from
	 * adding onto the next slot's.
	 */
	private void drawImageViews(Canvas canvas) {

		for (ComposeImageItemView imageView : imageViews) {
			
			canvas.save();
			
			FrameLayout.LayoutParams flp = (android.widget.FrameLayout.LayoutParams) imageView
					.getLayoutParams();
			
			canvas.translate(flp.leftMargin,flp.topMargin);
			
			imageView.drawContent(canvas);
			
			canvas.restore();
		}
	}

	/**
	 * Renders background, slots, decorations and foreground, in that stacking order, into a new
	 * ARGB_8888 bitmap of the given size. The canvas scale maps the on-screen frame to the output
	 * by width, or by height when useHeightScale is set. Example: a 972-pixel-wide frame exported
	 * at 720 wide scales by about 0.741. Returns null when allocation runs out of memory; an error
	 * after allocation returns the bitmap as drawn so far.
	 */
	private Bitmap makeResultImage(int width, int height) {
		Bitmap resultImage = null;

		float scale = (float)width/this.composeFrameLayout.getWidth();
		if (this.useHeightScale) {
			scale = (float)height/this.composeFrameLayout.getHeight();
		}
		Log.v(TAG, TAG+" makeResultImage scale:"+scale);
		
		try {

			resultImage = Bitmap
					.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			
			Canvas outCanvas = new Canvas(resultImage);
			outCanvas.scale(scale, scale);
			
			
			this.backgroundImage.draw(outCanvas);
			this.drawImageViews(outCanvas);

			this.decorateLayer.drawLayer(outCanvas);

			this.foreImage.draw(outCanvas);

		}
		catch (Exception e) {

		}
		catch (OutOfMemoryError err) {
			err.printStackTrace();
			FrabricUtils.logException(err);
		}


		if (resultImage != null) {
			Log.v(TAG, TAG+" width:"+resultImage.getWidth()+" height:"+resultImage.getHeight());
		}
		
		return resultImage;
	}

	/**
	 * Written on the worker thread, then read on the UI thread inside the runOnUiThread block.
	 */
	String composedPath = "";
	
	/**
	 * Renders at 720x1280, or 504x896 on screens 480 pixels wide or less, then saves on a
	 * background thread. Progress stays shown until the UI-thread block runs, or is dismissed at
	 * once when rendering returns null.
	 */
	public void saveComposedWallpaper() {
		activity.showProgress(activity
				.getResources().getString(
						com.brinedor.applock.lockscreen.R.string.processing_tip));

		int iWidth = 720;
		int iHeight = 1280;
		if (PhoneCommonUtils.getScreenWidth(getActivity()) <= 480) {
			iWidth = 504;
			iHeight = 896;
		}
		
		Log.v(TAG,TAG+"makeResultImage before   w:"+iWidth+"        h:"+iHeight);
		
		final Bitmap resultBitmap = this.makeResultImage(iWidth,iHeight);

		if (resultBitmap != null) {

			// Only the file write runs off the main thread; the work on views, preferences and
			// broadcasts is posted back with runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					composedPath = activity.saveWallpaper(resultBitmap);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							activity.dismissProgress();	
							// The preference, the event and the broadcast announce the new
							// wallpaper path; the activity then finishes with RESULT_OK and
							// SavePhoto set to true.
							PreferencesUtils.putBoolean(Constants.ComposedWallPaper, true,getActivity());
							PreferencesUtils.putString(getActivity(),Constants.ComposedWallPaperPath,composedPath);
							EventBus.getDefault().post(Constants.MSG_WALLPAPER_UPDATED);
							
							Intent intent_themeChanged = new Intent("AlbumsComposeFinished");
							intent_themeChanged.putExtra("AlbumsComposeBitmap", composedPath);
							LockerBoxApplication.getAppContext().sendBroadcast(intent_themeChanged);
							
							Intent data = new Intent();
							data.putExtra("SavePhoto", true);
							activity.setResult(Activity.RESULT_OK, data);
							activity.finish();

							// Records this theme as the one in use before broadcasting the
							// wallpaper change and starting the locker service.
							PreferencesUtils.putInt(getActivity(), ActionConstants.PREF_THEME_ID, themeInfo.themeId);
							PreferencesUtils.putInt(getActivity(), ActionConstants.PREF_THEME_KEY, themeInfo.themeType);
							Intent intent = new Intent(ActionConstants.ACTION_WALLPAPER_CHANGED);
							LockerBoxApplication.getAppContext().sendBroadcast(intent);
							LockerBoxApplication.getAppContext().sendBroadcast(new Intent(Constants.ACTION_NOTICE_THEME_USE));
							LockerService.startLocker(getActivity());
							// isAdded guards the toast's getResources call.
							if (isAdded()) {
								Toast.makeText(
										LockerBoxApplication.getAppContext(),
										getResources().getString(
												com.brinedor.applock.lockscreen.R.string.successful_application_theme),
												Toast.LENGTH_SHORT).show();
							}

							FlurryUtils.logTheme(themeInfo.themeId);
							
							ThemeShareUtils.share(composedPath, 28, null);
						}
					});
				}
			}).start();

		} else {
			activity.dismissProgress();
		}
	}

	/**
	 * For each slot whose mask info is marked centered, applies that mask using the slot's center
	 * bitmap.
	 */
	private void applyCenterMasks() { // for start apply mask
		ComposeImageItemView imageViewItem;
		for (int i = 0; i < imageViews.size(); i++) {
			
			
			imageViewItem = imageViews.get(i);
			if (imageViewItem.getMaskInfo() != null && imageViewItem.getMaskInfo().centered) {
				imageViewItem.applyMask(imageViewItem.getCenterBitmap(), true);
			}
			
		}

	}

	/**
	 * Taps on a slot need no handling here.
	 */
	@Override
	public void onComposeImageClick(ComposeImageItemView composeItem) {
		
	}
	
	/**
	 * Builds one rect per slot view from its layout margins and size, in imageViews order, and
	 * hands them to the moving view with this fragment as delegate. Example: margins (40, 60) and
	 * size 300x200 give Rect(40, 60, 340, 260). Does nothing when there are no slots.
	 */
	public void updateTargetRects() {
		if (imageViews == null || imageViews.size() <= 0) {
			return;
		}
		int size = imageViews.size();
		List<Rect> targetRects = new ArrayList<Rect>(size);

		Rect rect = null;
		FrameLayout.LayoutParams lp = null;
		int left;
		int top;
		int width;
		int height;
		for (int i = 0; i < size; i++) {
			rect = new Rect();
			lp = (android.widget.FrameLayout.LayoutParams) imageViews.get(i)
					.getLayoutParams();
			
			left = lp.leftMargin;
			top = lp.topMargin;
			width = lp.width;
			height = lp.height;
			
			rect.left = left;
			rect.right = rect.left + width;
			rect.top = top;
			rect.bottom = rect.top + height;
			targetRects.add(rect);
		}
		movingView.setTargetRects(targetRects);
		movingView.setDelegate(this);
	}
	
	
	/**
	 * Keeps the view fully shown for one second, fades it over the next second, then hides it;
	 * fill-after is off, so the visibility change at the end is what keeps it hidden.
	 */
	public void fadeOutView(final View view) {
    	
    	 Animation animation =new AlphaAnimation(1, 0);
    	 animation.setStartOffset(1000);
    	 animation.setDuration(1000);
    	 AnimationSet set =new AnimationSet(true);
    	 set.addAnimation(animation);
    	 set.setRepeatCount(0);
    	 set.setFillEnabled(true);
    	 set.setFillAfter(false);
    	 
    	 set.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
			}
		});
    	 
    	 view.startAnimation(set);
    }
	
	/**
	 * Refreshes the help rects, shows the help layer, then lets fadeOutView hide it about two
	 * seconds later.
	 */
	private void showTextHelp() {
		if (this.textHelpView != null) {
			this.updateTextHelpRects();
			this.textHelpView.setVisibility(View.VISIBLE);
			fadeOutView(this.textHelpView);
			
		}
	}
	
	/**
	 * Collects screen-space rects for decorations that are both clickable and have a text
	 * background; when none qualify, or there are no decorations, the help view gets null.
	 */
	private void updateTextHelpRects() {
		
		if (this.decorateInfos == null || this.decorateInfos.size() <= 0) {
			if (this.textHelpView != null) {
				this.textHelpView.setTargetRects(null);
			}
			
			return;
		}
		int size = this.decorateInfos.size();
		List<Rect> targetRects = new ArrayList<Rect>(size);
		
		Rect rect = null;
		DecorateInfo decoInfo;
		for (int i = 0; i < size; i++) {
			decoInfo = this.decorateInfos.get(i);
			if (decoInfo.clickable && decoInfo.textBackground) {
				rect = new Rect();
				StyleInfo.scaleRect(decoInfo.sourceRect).round(rect);
				targetRects.add(rect);
			}
			
		}
		if (this.textHelpView != null) {
			if (targetRects.size() > 0) {
				this.textHelpView.setTargetRects(targetRects);
			}
			else {
				this.textHelpView.setTargetRects(null);
			}
		}
		
		
	}

	/**
	 * Top-left corner, in frame pixels, of the slot the latest long press started on.
	 */
	private float touchStartX;
	private float touchStartY;
	
	/**
	 * Starts a slot swap: with fewer than two slots nothing happens and the click is not consumed.
	 * Otherwise slot panning is turned off, the moving view is shown with current rects, and a
	 * MaskScrollImageViewTouch gets its parent slot highlighted. Both remaining branches return
	 * true, consuming the click.
	 */
	@Override
	public boolean onLongClick(View v) {

		if (imageViews.size() < 2) {
			return false;
		}

		if (movingView != null) {
			this.updateTargetRects();
			this.setImageTouchScrollEnabled(false);
			movingView.setVisibility(View.VISIBLE);
			
		}

		boolean swap = false;

		if (v instanceof MaskScrollImageViewTouch) {

			MaskScrollImageViewTouch imageViewTouch = (MaskScrollImageViewTouch) v;
			// The slot's rect comes from the parent ComposeImageItemView's layout params, built
			// the same way as in updateTargetRects.
			FrameLayout.LayoutParams flp = (android.widget.FrameLayout.LayoutParams) ((ComposeImageItemView) imageViewTouch
					.getParent()).getLayoutParams();
			int left = flp.leftMargin;
			int top = flp.topMargin;
			int width = flp.width;
			int height = flp.height;

			Rect rect = new Rect();
			rect.left = left;
			rect.right = rect.left + width;
			rect.top = top;
			rect.bottom = rect.top + height;

			swap = true;

			touchStartX = (float) left;
			touchStartY = (float) top;

			if (movingView != null) {
				movingView.highlight(rect, null);
			}

		} else {
			swap = true;
		}
		
		return swap;
	}
	
	/**
	 * Turns in-slot panning on or off for each slot; onLongClick turns it off while the moving
	 * view takes over dragging.
	 */
	private void setImageTouchScrollEnabled(boolean status) {
		ComposeImageItemView imageItem;
		for (int i = 0; i < imageViews.size(); i++) {
			imageItem = imageViews.get(i);
			
			if(null != imageItem) {
				imageItem.setImageTouchViewScrollEnabled(status);
			}
		}
	}

	/**
	 * Set by processImages only while null, from the first photo with a readable EXIF date;
	 * nothing here clears it, so later runs keep the first date found.
	 */
	private String dateString;

	/**
	 * The EXIF date-time ("yyyy:MM:dd HH:mm:ss") of a chosen photo's file (a gallery photo's file is
	 * its _data), or null when it has none or cannot be read.
	 */
	private String readPhotoDate(Uri uri) {
		// Falls back to the URI's own path when the content query returns no row; any failure,
		// including a query that throws, returns null.
		String path = uri.getPath();
		try {
			Cursor cursor = activity.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}
			return new ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses the stored EXIF string with the EXIF date-time pattern and passes the Date to the
	 * decoration layer. Null, empty or unparseable strings leave the date decorations as built.
	 */
	private void updateDateText() {
		if (this.hasDateLayer) {
			String dataInfo = this.dateString;
			if (dataInfo != null && dataInfo.length() > 0) {
				Log.v(TAG,TAG+"update before dateTime :"+dataInfo);

				SimpleDateFormat dateFormat  = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
				try{
					Date exctime = dateFormat.parse(dataInfo);
					if (exctime != null && decorateLayer != null) {
						decorateLayer.setDateText(exctime);
					}
				}catch(ParseException e)
				{    
					e.printStackTrace();
				} 
				
			}
		}
	}
}
