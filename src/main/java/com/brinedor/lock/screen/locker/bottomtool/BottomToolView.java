/*
 * Builds a lock-screen quick-settings panel with several parts: tiles that toggle Wi-Fi, mobile
 * data, Bluetooth, ringer mode, auto-rotation and a camera torch, plus a brightness slider, a
 * memory-clear widget and a row of user-chosen app shortcuts. Each constructor inflates the layout
 * and runs initView, which reads current system state to pick each tile's icon. Taps arrive
 * through onClick or per-view listeners, change the setting and swap the icon. The torch Camera
 * and its parameters are static, shared by every instance and by closeFlash. Title taps, memory
 * clears and unlock requests go to the host through BottomToolClickListener.
 */
package com.brinedor.lock.screen.locker.bottomtool;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.activitys.CameraActivity;
import com.brinedor.lock.screen.activitys.QuickStartSelectAppActivity;
import com.brinedor.lock.screen.locker.bottomtool.utils.FlashLightUtils;
import com.brinedor.lock.screen.locker.bottomtool.utils.MobileDataUtils;
import com.brinedor.lock.screen.locker.bottomtool.utils.ScreenUtils;
import com.brinedor.lock.screen.locker.bottomtool.utils.SituationalModel;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FrabricUtils;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.util.ArrayList;

public class BottomToolView extends FrameLayout implements View.OnClickListener {
	/**
	 * Host callback; every use is null-checked, so the panel works without one but then cannot
	 * unlock or report events.
	 */
	private BottomToolClickListener bottomToolClickListener;
	private static final String TAG = "TBottomToolView";
	private WifiManager wifiManager = null;
	private ImageView wifi;
	private ImageView flashlight;
	private SeekBar brightnessSeekBar;
	/**
	 * Last brightness progress seen by the slider; written on each change and saved to settings
	 * only when the drag ends.
	 */
	private int current = 0;
	private ImageView dataFlow;
	private ImageView phonesound;
	private ImageView calculator;
	private ImageView blueTooth;
	private ImageView  btnScreenRotation;
	private BluetoothAdapter blueToothAdapter;
	private FrameLayout titleLayout;
	private LinearLayout linQuickStart;
	private AudioManager audio;
	/**
	 * Static so the open torch survives across panel instances and closeFlash can release it
	 * without an instance; null means the camera is not held.
	 */
	private static Camera camera;
	private static Camera.Parameters param;
	private boolean mPreviewRunning = false;
	/**
	 * Cached on/off state that operationWifi toggles from, instead of re-reading the system each
	 * tap.
	 */
	private boolean wifiState = false;
	/**
	 * Cached mobile-data state; operationDataFlow flips it without re-reading the system.
	 */
	private boolean mobileDataState = false;
	/**
	 * Installed shortcut package names in slot order; a slot's index is its position here, which
	 * operationQuickStart relies on.
	 */
	private ArrayList<String> arrApps = new ArrayList<String>();
	private MemoryClearWidget clearWidget;

	public BottomToolView(Context context) {
		super(context);
		initView(context);
	}

	public BottomToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BottomToolView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setBottomToolClickListener(
			BottomToolClickListener bottomToolClickListener) {
		this.bottomToolClickListener = bottomToolClickListener;
	}

	public ImageView getFlashlight() {
		return flashlight;
	}

	public static Camera getCamera() {
		return camera;
	}

	public Camera.Parameters getParam() {

		return param;
	}

	public boolean isPreviewRunning() {

		return mPreviewRunning;
	}

	/**
	 * The view lookups must run before the init calls, since each init method sets listeners and
	 * icons on those views; calculator and rotation get their click listener here, the other tiles
	 * inside their own init methods.
	 */
	private void initView(Context context) {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_bottom_toolbox, this, true);

		wifi = (ImageView) findViewById(R.id.wifi);
		flashlight = (ImageView) findViewById(R.id.flashlight);
		brightnessSeekBar = (SeekBar) findViewById(R.id.mySeekBar);
		dataFlow = (ImageView) findViewById(R.id.dataFlow);
		phonesound = (ImageView) findViewById(R.id.phone_sound);
		calculator = (ImageView) findViewById(R.id.calculator);
		blueTooth = (ImageView) findViewById(R.id.bluetooth);
		btnScreenRotation = (ImageView) findViewById(R.id.screen_rotation);
		linQuickStart = (LinearLayout) findViewById(R.id.lin_quick_start);
		clearWidget = (MemoryClearWidget) findViewById(R.id.memory);
		
		calculator.setOnClickListener(this);
		btnScreenRotation.setOnClickListener(this);
		
		initBlueTooth();
		initPhoneSound();
		initBrightnessSeekBar();
		initFlashLight();
		initWifi();
		initDataFlow(context);
		initTitleLayout();
		initQuickStart();
		initScreenRotation();
		initMemoryClear();
	}

	
	/**
	 * Forwards the widget's used and available memory figures to the host.
	 */
	private void initMemoryClear() {
		clearWidget.setClearListener(new MemoryClearWidget.MemoryClearListener() {
			
			@Override
			public void onClearMemory(long used, long available) {
				if (null != bottomToolClickListener) {
					bottomToolClickListener.onClearMemory(used, available );
				}
			}
		});
		
	}


	/**
	 * Also called after each rotation toggle, so the icon is re-read from the setting rather than
	 * assumed.
	 */
	private void initScreenRotation() {
		if (ScreenUtils.isAutoRotation(getContext())) {
			btnScreenRotation.setImageResource(R.drawable.bottom_tool_rotation_on);
		}else {
			btnScreenRotation.setImageResource(R.drawable.bottom_tool_rotation_off);
		}
	}

	/**
	 * Public so the host can rebuild the row after the saved list changes; clearing both the views
	 * and arrApps first keeps slot indexes in step with the list. Example: stored "a;b;;c" with c
	 * not installed gives arrApps [a, b], two app slots at 0 and 1, and an add slot at 2. An empty
	 * preference splits to one empty string, which is skipped, leaving a single add slot.
	 */
	public void initQuickStart() {
		linQuickStart.removeAllViewsInLayout();
		arrApps.clear();
		String [] arrPackNames = PreferencesUtils.getString(Constants.TAG_QUICKSTART_APPS, "", getContext()).split(";");
		if (arrPackNames != null) {
			for (String packName : arrPackNames) {
				if (!packName.equals("")) {
					if (PhoneCommonUtils.isInstalled(getContext(), packName)) {
						arrApps.add(packName);
					}
				}
			}
			for (int i = 0; i < arrApps.size() ; i++) {
				if (!TextUtils.isEmpty(arrApps.get(i))) {
					addQuickStartLayout(i, "", null);
				}
			}
			// No add slot is appended when exactly five apps are saved.
			if (arrApps.size() == 0) {
				addQuickStartLayout(0, "", null);
			}else if (arrApps.size() != 5) {
				addQuickStartLayout(arrApps.size(), null, null);
			}
		}
		
	}

	@SuppressWarnings("deprecation")
	private void addQuickStartLayout(final int index, String appName, Drawable appIconDrawable) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1f;
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PhoneCommonUtils.dip2px(getContext(), 35), PhoneCommonUtils.dip2px(getContext(), 35));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		linQuickStart.addView(relativeLayout, layoutParams);
		
		final ImageView image = new ImageView(getContext());
		// Ids 1..n give the title something to anchor its BELOW rule to; the id is offset by one
		// because an id of 0 is not usable for the rule.
		image.setId(index + 1);
		image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				operationQuickStart(index);
			}
		});
		relativeLayout.addView(image, params);
		
		final ImageView addImage = new ImageView(getContext());
		addImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				operationAddQuickStart();
			}
		});
		relativeLayout.addView(addImage, params);
		
		TextView titleText = new TextView(getContext());
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleLayoutParams.addRule(RelativeLayout.BELOW, image.getId());
		titleLayoutParams.topMargin = PhoneCommonUtils.dip2px(getContext(), 4);
		titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.transparent_black_50));
		titleText.setEms(6);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setSingleLine(true);
		titleText.setTextSize(12);
		titleText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		relativeLayout.addView(titleText, titleLayoutParams);
		
		// Index equal to arrApps.size() is the trailing add slot and skips the lookup.
		if (index <= arrApps.size() - 1) {
			appName = PhoneCommonUtils.getApplicationName(getContext(), arrApps.get(index));
			appIconDrawable = PhoneCommonUtils.getAppIcon(getContext(), arrApps.get(index));
			String telephonePackName= PreferencesUtils.getString(Constants.TELPackName, "", getContext());
			// The package saved as the phone app is labelled with a fixed string instead of its
			// own name.
			if (!TextUtils.isEmpty(telephonePackName) && arrApps.get(index).equalsIgnoreCase(telephonePackName)) {
				appName = getContext().getString(R.string.telephone_name);
			}
		}
		
		// Both a name and an icon are needed to show the app; if the icon lookup returns null, the
		// slot shows the add button.
		if (appName != null && appIconDrawable != null) {
			image.setBackgroundDrawable(appIconDrawable);
			image.setVisibility(View.VISIBLE);
			addImage.setVisibility(View.INVISIBLE);
			titleText.setText(appName);
		}else {
			addImage.setBackgroundResource(R.drawable.ic_add_qiuck_start_app);
			image.setVisibility(View.INVISIBLE);
			addImage.setVisibility(View.VISIBLE);
			titleText.setText(R.string.add_quick_start);
			
		}
		
	}
	
	/**
	 * Opens the package at this slot and then asks the host to unlock; any failure, such as the
	 * app being gone, is logged and the screen stays locked.
	 */
	private void operationQuickStart(int index){
		try  {
			PhoneCommonUtils.openAppByPackName(getContext(), arrApps.get(index));
			if (null != bottomToolClickListener) {
				bottomToolClickListener.unlockView();
			}
		}catch (Exception e) {
			e.printStackTrace();
			FrabricUtils.logException(e);
		}
    	
    }

	private void initTitleLayout() {
		titleLayout = (FrameLayout) findViewById(R.id.toolbox_title_container);
		titleLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != bottomToolClickListener) {
					bottomToolClickListener.onClickTitleLayout();
				}
				
			}
		});
		
	}

	/**
	 * Tiles are left without a click listener when the device has no Bluetooth adapter; during
	 * turning on or off the icon keeps its layout default.
	 */
	private void initBlueTooth() {
		blueToothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (blueToothAdapter != null) {
			blueTooth.setOnClickListener(this);
			switch (blueToothAdapter.getState()) {
			case BluetoothAdapter.STATE_TURNING_ON:
				break;
			case BluetoothAdapter.STATE_ON:
				blueTooth.setImageResource(R.drawable.btn_setup_blue);
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				break;
			case BluetoothAdapter.STATE_OFF:
				blueTooth.setImageResource(R.drawable.btn_setup_blueoff);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Maps the three ringer modes to three icons; any other value leaves the layout's icon.
	 */
	private void initPhoneSound() {
		phonesound.setOnClickListener(this);
		audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		SituationalModel.getInitring(audio, 0, 0);
		switch (audio.getRingerMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			phonesound.setImageResource(R.drawable.btn_setup_phonesound);
			break;
		case AudioManager.RINGER_MODE_SILENT:
			phonesound.setImageResource(R.drawable.btn_setup_phonemute);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			phonesound.setImageResource(R.drawable.btn_setup_phonevibrate);
			break;
		default:
			break;
		}
	}

	private void initDataFlow(Context context) {
		dataFlow.setOnClickListener(this);
		mobileDataState = MobileDataUtils.getMobileDataState(context, null); // 取得当前的数据连接的状态
		if (mobileDataState) {
			dataFlow.setImageResource(R.drawable.btn_setup_data);
		} else {
			dataFlow.setImageResource(R.drawable.btn_setup_dataoff);
		}
	}

	private void initBrightnessSeekBar() {
		brightnessSeekBar.setMax(255);
		brightnessSeekBar.setProgress(ScreenUtils.getScreenBrightness(getContext()));
		brightnessSeekBar
				.setOnSeekBarChangeListener(new SeekBarChangeListenerImp());
	}

	/**
	 * After the reset below, param is null, so the else branch sets the off icon.
	 */
	private void initFlashLight() {
		flashlight.setOnClickListener(this);
		if (camera != null || param != null) {
			// A torch left on by an earlier lock screen is switched off and its camera freed, so
			// the next tap can open it again.
			if (camera != null) {
				camera.release();
			}
			camera = null;
			param = null;
		}

		if (param != null) {
			if (FlashLightUtils.getCameraState(camera).equals(
					Camera.Parameters.FLASH_MODE_TORCH)) { // 如果当前的手电筒是打开的话,就将这张图片替换掉
				flashlight.setImageResource(R.drawable.btn_setup_flashon);
			} else {
				flashlight.setImageResource(R.drawable.btn_setup_flashoff);
			}
		} else {
			flashlight.setImageResource(R.drawable.btn_setup_flashoff);
		}
	}

	/**
	 * ENABLING counts as on and DISABLING as off, so a tap mid-transition reverses it; both show
	 * the off icon until the next refresh. UNKNOWN leaves the icon unchanged.
	 */
	private void initWifi() {
		wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
		wifi.setOnClickListener(this);
		switch (wifiManager.getWifiState()) {
		case WifiManager.WIFI_STATE_ENABLED:
			wifi.setImageResource(R.drawable.btn_setup_wifi);
			wifiState = true;
			break;
		case WifiManager.WIFI_STATE_DISABLED:
			wifi.setImageResource(R.drawable.btn_setup_wifioff);
			wifiState = false;
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			wifi.setImageResource(R.drawable.btn_setup_wifioff);
			wifiState = true;
			break;
		case WifiManager.WIFI_STATE_DISABLING:
			wifi.setImageResource(R.drawable.btn_setup_wifioff);
			wifiState = false;
			break;
		case WifiManager.WIFI_STATE_UNKNOWN:
			wifiState = false;
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi:
			operationWifi();
			break;
		case R.id.dataFlow:
			operationDataFlow();
			break;
		case R.id.phone_sound:
			operationPhoneSound();
			break;
		case R.id.bluetooth:
			operationBlueTooth();
			break;
		case R.id.screen_rotation:
			operationScreenRotation();
			break;
		case R.id.flashlight:
			operationFlashlight();
			break;
		case R.id.calculator:
			operationCalculator();
			break;
		default:
			break;
		}
	}

	private void operationScreenRotation() {
		ScreenUtils.changeAutoRotationState(getContext());
		initScreenRotation();
	}

	/**
	 * The host unlocks first and the activity start is posted to run later on the view's queue,
	 * after the unlock call returns. NEW_TASK is needed to start an activity from a non-Activity
	 * context, and CLEAR_TASK clears any existing task of that activity.
	 */
	private void operationAddQuickStart() {
		try {
			if (null != bottomToolClickListener) {
				bottomToolClickListener.unlockView();
			}
			
			post(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(getContext(), QuickStartSelectAppActivity.class);
					intent.putExtra("isFromBox", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					getContext().startActivity(intent);
				}
			});
			
		}catch (Exception e) {
			e.printStackTrace();
			FrabricUtils.logException(e);
		}
	}

	/**
	 * Taps while Bluetooth is turning on or off are ignored. The icon is set right after enable or
	 * disable, before the adapter finishes changing state.
	 */
	private void operationBlueTooth() {

		if (blueToothAdapter != null) {
			switch (blueToothAdapter.getState()) {
			case BluetoothAdapter.STATE_TURNING_ON:
				break;
			case BluetoothAdapter.STATE_ON: {
				try {
					blueToothAdapter.disable();
					blueTooth.setImageResource(R.drawable.btn_setup_blueoff);
				} catch (Exception e) {
					FrabricUtils.logException(e);
				}
			}
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				break;
			case BluetoothAdapter.STATE_OFF: {
				try {
					blueToothAdapter.enable();
					blueTooth.setImageResource(R.drawable.btn_setup_blue);
				} catch (Exception e) {
					e.printStackTrace();
					FrabricUtils.logException(e);
				}
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Opens the camera lazily on first use and refreshes param from it; after closeFlash sets
	 * camera to null, the next tap reopens it. A null state from FlashLightUtils leaves both torch
	 * and icon as they are, and any exception, such as the camera being busy, is logged.
	 */
	private void operationFlashlight() {
		Log.v(TAG, "TBottomToolView   operationFlashlight::");
		try {
			if (camera == null) {
				camera = Camera.open();
				param = camera.getParameters();
			}

			String cameraState = FlashLightUtils.getCameraState(camera);
			if (cameraState != null) {
				if (!cameraState.equals(Camera.Parameters.FLASH_MODE_TORCH)) { // 如果当前的手电筒是关闭状态,那么点击以后就切换到打开状态
					FlashLightUtils.flashLightOn(param, camera);
					flashlight
							.setImageResource(R.drawable.btn_setup_flashon);
				} else {
					closeFlash();
					flashlight
							.setImageResource(R.drawable.btn_setup_flashoff);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			FrabricUtils.logException(e);
		}
	}

	/**
	 * Turns the torch off, drops the preview callback and releases the camera so other apps can
	 * open it. It dereferences camera, so callers must only invoke it while camera is non-null;
	 * param is left set and is replaced on the next open.
	 */
	public static void closeFlash() {
		FlashLightUtils.flashLightOff(param, camera);
		camera.setPreviewCallback(null);
		camera.release();
		camera = null; //释放camera摄像头的占用
	}
	
	private void operationCalculator(){
        CameraActivity.start(getContext(), CameraActivity.MODE_CALCULATOR);
	}
	/**
	 * Each tap steps normal to silent, silent to vibrate and vibrate to normal; the icon shows the
	 * mode being entered and is set before the mode change is applied.
	 */
	private void operationPhoneSound() {
		try {
			switch (audio.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				phonesound.setImageResource(R.drawable.btn_setup_phonevibrate);
				SituationalModel.vibrate(audio);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				phonesound.setImageResource(R.drawable.btn_setup_phonemute);
				SituationalModel.noRingAndVibrate(audio);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				phonesound.setImageResource(R.drawable.btn_setup_phonesound);
				SituationalModel.ringAndVibrate(audio);
				break;
			default:
				break;
			}

		} catch (Exception e) {
			FrabricUtils.logException(e);
		}
	}

	/**
	 * Flips the cached flag before the toggle call, so if toggleMobileData throws, the flag
	 * changes but the icon does not.
	 */
	private void operationDataFlow() {
		try {
			if (mobileDataState) {
				mobileDataState = false;
				MobileDataUtils.toggleMobileData(getContext(), false);
				dataFlow.setImageResource(R.drawable.btn_setup_dataoff);
			} else {
				mobileDataState = true;
				MobileDataUtils.toggleMobileData(getContext(), true);
				dataFlow.setImageResource(R.drawable.btn_setup_data);
			}
			Log.v(TAG, "TBottomToolView" + "当前数据连接是:" + mobileDataState);
		} catch (Exception e) {
			e.printStackTrace();
			FrabricUtils.logException(e);
		}
	}

	/**
	 * Flag and icon change only when setWifiEnabled reports success; a refused request leaves both
	 * unchanged. The returned state reflects the system right after the request and may still be a
	 * transitional value.
	 */
	private int operationWifi() {
		if (wifiState) {
			try {
				if (wifiManager.setWifiEnabled(false)) {
					wifiState = false;
					wifi.setImageResource(R.drawable.btn_setup_wifioff);
				}
			} catch (Exception e) {
				e.printStackTrace();
				FrabricUtils.logException(e);
			}
		} else {
			try {
				if (wifiManager.setWifiEnabled(true)) {
					wifiState = true;
					wifi.setImageResource(R.drawable.btn_setup_wifi);
				}
			} catch (Exception e) {
				e.printStackTrace();
				FrabricUtils.logException(e);
			}
		}

		return wifiManager.getWifiState();
	}
	/**
	 * Dragging only records the value; the system brightness setting is written once, when the
	 * finger lifts.
	 */
	public class SeekBarChangeListenerImp implements
			SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			try {
				Integer nowLight = brightnessSeekBar.getProgress();
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				if (nowLight == -1) {
					lp.screenBrightness = -1;
				} else {
					// Progress 0 is raised to 1 so the ratio never reaches zero: 1 gives 1/255 ≈
					// 0.004, and 255 gives 1.0.
					if (nowLight <= 0) {
						nowLight = 1;
					}
					lp.screenBrightness = nowLight / 255.0f;
				}
				current = progress;
			} catch (Exception e) {
				FrabricUtils.logException(e);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Automatic brightness is switched off first, then the last progress value (0..255,
			// the slider's max) is saved as the brightness setting.
			try {
				ScreenUtils.stopAutoBrightness(getContext());
				ScreenUtils.saveBrightness(getContext().getContentResolver(),
						current);
			} catch (Exception e) {
				FrabricUtils.logException(e);
			}
		}
	}

	/**
	 * unlockView is called before leaving the lock screen to open an app or the shortcut picker;
	 * onClickTitleLayout reports a title tap, and onClearMemory passes on the memory widget's used
	 * and available figures.
	 */
	public interface BottomToolClickListener{
		public void onClickTitleLayout();
		public void unlockView();
		public void onClearMemory(long used, long available);
	}



}
