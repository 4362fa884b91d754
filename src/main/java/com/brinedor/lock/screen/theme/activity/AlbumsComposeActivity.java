/*
 * Screen for building a wallpaper from selected images for a chosen theme. It reads image URI
 * strings and a theme id from saved state or, failing that, from the launching intent, then hosts
 * an AlbumsComposeFragement in the materials container; the save button and OnTypeEditClicked both
 * hand work to that fragment's saveComposedWallpaper. saveWallpaper writes a bitmap as a PNG,
 * stores its path in preferences and posts an EventBus message. While started, the screen also
 * fills the shared LockerBoxApplication.lastLocation from the gps and network providers, and it
 * drops its listener on stop and destroy. On destroy it recycles the bitmaps handed in through
 * setBitmaps and, if opened with IsFromBox set, starts the locker again.
 */
package com.brinedor.lock.screen.theme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.LockerBoxApplication;
import com.brinedor.lock.screen.locker.LockerService;
import com.brinedor.lock.screen.locker.model.PasswordUpdateEvent;
import com.brinedor.lock.screen.locker.model.StyleInfo;
import com.brinedor.lock.screen.locker.model.ThemeInfo;
import com.brinedor.lock.screen.locker.custom.FullscreenActivity;
import com.brinedor.lock.screen.locker.custom.WallPaperBlurView;
import com.brinedor.lock.screen.theme.ThemeInfoParser;
import com.brinedor.lock.screen.theme.ThemeManager;
import com.brinedor.lock.screen.theme.ThemeStorage;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FrabricUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlbumsComposeActivity extends FullscreenActivity {

	public interface ComposeCallback {

	}

	private String logTag = "AlbumComposeActivity";
	private ComposeCallback callback = null;
	/**
	 * Image URIs as strings; onSaveInstanceState stores them so a recreated activity keeps the
	 * same selection.
	 */
	private ArrayList<String> selectedImageUris = null;
	private ArrayList<Bitmap> bitmaps = null;
	/**
	 * Falls back to 1 when neither saved state nor the intent carries an id.
	 */
	private int themeInfoId;
	private FrameLayout cancelButton;
	private FrameLayout saveButton;
	private FrameLayout maskLayout;
	/**
	 * Filled lazily by getThemeInfo; getThemeConfig falls back to a default StyleInfo until this
	 * is set.
	 */
	private ThemeInfo currentTheme;
	protected Handler handler = new Handler();
	private ProgressDialog progressDialog;
	/**
	 * Set only from the IsFromBox intent extra; onDestroy uses it to show the locker again.
	 */
	private boolean fromBox = false;
	private Button editTypeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.albums_compose_activity);

		WallPaperBlurView blurBgView =  (WallPaperBlurView) findViewById(R.id.blur_bg);
		blurBgView.updateBlur();

		Log.v(logTag, logTag + "onCreate");

		// Saved state wins over the intent, so a recreated activity keeps what it had rather than
		// rereading the launch extras.
		if (savedInstanceState != null) {
			this.selectedImageUris = savedInstanceState
					.getStringArrayList("SelectedImageUriStrings");
			this.themeInfoId = savedInstanceState.getInt("SelectedThemeInfoId",
					1);
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				this.selectedImageUris = intent
						.getStringArrayListExtra("SelectedImageUriStrings");
				this.themeInfoId = intent
						.getIntExtra("SelectedThemeInfoId", 1);
				if (intent.hasExtra("IsFromBox")) {
					this.fromBox = intent.getBooleanExtra("IsFromBox", false);
				}

			}
		}
		maskLayout = (FrameLayout) findViewById(R.id.ly_mask);
		// Returning true consumes the touch, so views under the mask get nothing while it hides
		// itself.
		maskLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				maskLayout.setVisibility(View.INVISIBLE);
				return true;
			}
		});

		// 放入合成fragment
		AlbumsComposeFragement fragement = new AlbumsComposeFragement();
		// onSaveClick and OnTypeEditClicked look this fragment up again by the same container id.
		this.getSupportFragmentManager().beginTransaction().replace(R.id.materials_contrainer, fragement)
				.commit();

		editTypeButton = (Button) findViewById(R.id.edit_type_btn);
		this.cancelButton = (FrameLayout) findViewById(R.id.btn_cancel);
		this.saveButton = (FrameLayout) findViewById(R.id.btn_save);
		// Starts hidden; onResume re-enables it each time the activity comes back.
		this.saveButton.setVisibility(View.INVISIBLE);
		this.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCancelClick(v);

			}
		});
		this.saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSaveClick(v);
			}
		});

	}

	/**
	 * Resolved once, then cached. fromType == 1 reads the bundled asset; otherwise conf.json is parsed
	 * from storage, including when the id is not in the user's list.
	 */
	public ThemeInfo getThemeInfo() {
		if (this.currentTheme == null) {
			this.currentTheme = ThemeManager.getInstance().getMyThemeById(
					this.themeInfoId);
			if (this.currentTheme != null && this.currentTheme.fromType == 1) {
				this.currentTheme = ThemeInfoParser.parseAssetConfig("theme_"
						+ String.valueOf(this.themeInfoId) + "/conf.json");
			} else {
				this.currentTheme = ThemeInfoParser.parseConfig(ThemeStorage.read(ThemeInfo
						.getThemePath(this.themeInfoId) + "/conf.json"));
			}
		}
		return this.currentTheme;
	}

	@Override
	protected void onResume() {
		Log.v(logTag, logTag + " onResume");
		super.onResume();
		if (saveButton != null) {
			this.saveButton.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {

		this.dismissProgress();

		// Asks LockerService to show the locker again when this screen was opened from the box.
		if (this.fromBox) {
			LockerService.startLockerWithFlag(this.getApplicationContext(),
					Constants.ACTION_SHOW_LOCKER, true);
		}

		// Each live bitmap is recycled and removed, so the list given to setBitmaps is also empty
		// afterwards.
		if (this.bitmaps != null) {
			for (Iterator<Bitmap> iterator = bitmaps.iterator(); iterator
					.hasNext();) {
				Bitmap bitmap = (Bitmap) iterator.next();
				if (bitmap != null && !bitmap.isRecycled()) {
					Log.v(logTag, logTag + " onDestroy recycle bitmap");
					bitmap.recycle();
				}
				iterator.remove();
			}
		}

		// The static LocationManager outlives this activity, so the listener is removed here too,
		// not only in onStop.
		this.removeLocationUpdates();

		super.onDestroy();

		Log.v(logTag, logTag + "onDestroy");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v(logTag, logTag + " onStart");

		// Location is requested only until the listener receives a fix. That fix sets
		// hasLocationFix, after which onStart skips the request.
		if (!LockerBoxApplication.hasLocationFix) {
			requestLocation();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v(logTag, logTag + " onStop");
		// Stops listening while hidden; onStart asks again if no fix has arrived yet.
		this.removeLocationUpdates();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("SelectedImageUriStrings",
				this.selectedImageUris);
		outState.putInt("SelectedThemeInfoId", this.themeInfoId);

	}

	protected void showProgress(String msg) {

		// Only one dialog is shown at a time, and none once the activity is finishing; exceptions
		// from showing it are logged through FrabricUtils.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			return;
		}
		if (this.isFinishing()) {
			return;
		}
		try {
			this.progressDialog = ProgressDialog.show(this, "", msg);
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			// Back can cancel the dialog but an outside touch can't; the cancel listener does
			// nothing, so cancelling only closes it.
			this.progressDialog.setCancelable(true);
		} catch (Exception e) {
			FrabricUtils.logException(e);
		}

	}

	protected void dismissProgress() {
		// Dismisses and clears the dialog only when it is showing and the activity is not
		// finishing; otherwise the field keeps its value.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {

			if (this.isFinishing()) {
				return;
			}
			try {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			} catch (Exception e) {
				FrabricUtils.logException(e);
			}
		}
	}

	public StyleInfo getThemeConfig() {
		// Uses the theme only when getThemeInfo has already filled currentTheme; before that it
		// returns a new default StyleInfo.
		return this.currentTheme != null ? this.getThemeInfo().getStyleInfo()
				: new StyleInfo();
	}

	public List<String> getSelectedImageUris() {
		return selectedImageUris;
	}

	public void setBitmaps(ArrayList<Bitmap> bitmaps) {
		// The old list is cleared, not recycled, before this reference is replaced with the
		// caller's list.
		if (this.bitmaps != null) {
			this.bitmaps.clear();
		}

		this.bitmaps = bitmaps;
	}

	public ArrayList<Bitmap> getBitmaps() {
		return bitmaps;
	}

	public void showMask() {
		maskLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the mask, then saves through the fragment the same way onSaveClick does, but without
	 * disabling a button.
	 */
	public void OnTypeEditClicked(View view) {

		maskLayout.setVisibility(View.INVISIBLE);
		Fragment myInfoFragment = this.getSupportFragmentManager().findFragmentById(
				R.id.materials_contrainer);
		if (myInfoFragment instanceof AlbumsComposeFragement) {

			((AlbumsComposeFragement) myInfoFragment).saveComposedWallpaper();
		}
	}

	public void setEditTypeVisible(boolean visible) {
		if (editTypeButton != null) {
			if (visible) {
				editTypeButton.setVisibility(View.VISIBLE);
			} else {
				editTypeButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void onCancelClick(View view) {
		this.finishActivity();
	}

	private void onSaveClick(View view) {
		// Only a Button is disabled, to block a second tap; onResume turns the save button back
		// on.
		if (view instanceof Button) {
			((Button) view).setEnabled(false);
		}

		Fragment myInfoFragment = this.getSupportFragmentManager().findFragmentById(
				R.id.materials_contrainer);
		if (myInfoFragment instanceof AlbumsComposeFragement) {
			((AlbumsComposeFragement) myInfoFragment).saveComposedWallpaper();
		}
	}

	public void finishActivity() {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyEventHandled = false;

		// override event
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			this.finishActivity();
			keyEventHandled = true;
		} else {
			keyEventHandled = super.onKeyDown(keyCode, event);
		}

		return keyEventHandled;
	}

	/**
	 * 获取当前位置
	 */
	private void requestLocation() {
		// 更新用户当前地址
		Log.v("InstaMagApplication", "InstaMagApplication" + " : requestLocation");
		// Static field, so the manager is fetched once and shared by every instance of this
		// activity.
		if (locationManager == null) {
			locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
		}
		// The listener field is always set, so any earlier request is dropped before new ones are
		// registered.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		final Location gpsLocation = requestProviderLocation("gps");
		final Location networkLocation = requestProviderLocation("network");
		// With fixes from both providers chooseBetterLocation picks one; with only one it is used;
		// with neither, lastLocation keeps its old coordinates.
		if (gpsLocation != null && networkLocation != null) {
			Location mostPreciseLocation = this.chooseBetterLocation(
					gpsLocation, networkLocation);
			LockerBoxApplication.lastLocation
					.setLatitude(mostPreciseLocation.getLatitude());
			LockerBoxApplication.lastLocation
					.setLongitude(mostPreciseLocation.getLongitude());
		} else if (gpsLocation != null) {
			LockerBoxApplication.lastLocation.setLatitude(gpsLocation
					.getLatitude());
			LockerBoxApplication.lastLocation.setLongitude(gpsLocation
					.getLongitude());
		} else if (networkLocation != null) {
			LockerBoxApplication.lastLocation.setLatitude(networkLocation
					.getLatitude());
			LockerBoxApplication.lastLocation.setLongitude(networkLocation
					.getLongitude());
		}
	}

	public static LocationManager locationManager;
	/**
	 * Takes the first fix it gets, stores it, sets hasLocationFix and unregisters, so each request
	 * yields at most one update.
	 */
	public final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			Log.v(logTag, logTag + " : onLocationChanged");
			if (location != null) {
				LockerBoxApplication.lastLocation.setLatitude(location
						.getLatitude());
				LockerBoxApplication.lastLocation.setLongitude(location
						.getLongitude());
				LockerBoxApplication.hasLocationFix = true;
			}
			// Unregisters even for a null location, which ends the request without setting
			// hasLocationFix.
			locationManager.removeUpdates(locationListener);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.v("InstaMagApplication", "InstaMagApplication"
					+ " : onProviderEnabled");
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.v("InstaMagApplication", "InstaMagApplication"
					+ " : onProviderDisabled");
		}
	};

	/**
	 * Does nothing if requestLocation never obtained a manager.
	 */
	public void removeLocationUpdates() {
		// 关闭GPS更新
		if (locationManager != null) {
			Log.v("InstaMagApplication", "InstaMagApplication"
					+ " : removeGPSLisenter");
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * 当前位置信息更新
	 */
	private Location requestProviderLocation(String locationProvider) {
		Location location = null;
		// A disabled provider returns null and registers no listener.
		if (locationManager.isProviderEnabled(locationProvider)) {
			Log.v("InstaMagApplication", "InstaMagApplication"
					+ " : requestLocationUpdates");
			location = locationManager.getLastKnownLocation(locationProvider);
			if (location != null) {
				if (locationProvider.equalsIgnoreCase("gps")) {
					Date curDate = new Date(System.currentTimeMillis());
					// 3 * 24 * 3600 * 1000 = 259,200,000 ms, three days, which still fits in an
					// int. A gps fix four days old asks for updates; one a day old is used without
					// asking.
					if (curDate.getTime() - location.getTime() > 3 * 24 * 3600 * 1000) {
						locationManager.requestLocationUpdates(
								locationProvider, 10000, 10, locationListener);
					}
				} else {
					// For non-gps providers new updates are always requested, even when a last fix
					// exists; the 10000 and 10 arguments are the minimum time in ms and distance
					// in metres between updates.
					locationManager.requestLocationUpdates(locationProvider,
							10000, 10, locationListener);
				}
			} else {
				locationManager.requestLocationUpdates(locationProvider, 10000,
						10, locationListener);
			}
		}

		// The last known fix is returned even when it is old; newer ones reach lastLocation later
		// through the listener.
		return location;
	}

	/**
	 * l1 must not be null; requestLocation passes the gps fix as l1 and the network fix as l2.
	 */
	protected Location chooseBetterLocation(Location l1, Location l2) {
		Location locationToUse = l1;
		if (l2 != null) {
			// 1000 * 60 * 2 = 120,000 ms. If l1 is 200 s newer, delta is 200,000 and l1 wins; if
			// it is 200 s older, l2 wins.
			final int TWO_MINUTES = 1000 * 60 * 2;

			final long timeDelta = l1.getTime() - l2.getTime();
			final boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			final boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			final boolean isNewer = timeDelta > 0;

			// 比TWO_MINUTES时间新，认为是新的可靠的
			if (isSignificantlyNewer) {
				locationToUse = l1;
			} else if (isSignificantlyOlder) {
				// 如果比TWO_MINUTES时间长，认为是旧的
				locationToUse = l2;
			} else {
				// 时间接近的情况下，判断准确度
				final int accuracyDelta = (int) (l1.getAccuracy() - l2
						.getAccuracy());
				final boolean isMoreAccurate = accuracyDelta < 0;
				final boolean isLessAccurate = accuracyDelta > 0;
				final boolean isSignificantlyLessAccurate = accuracyDelta > 200;
				// 来自同样的供应商
				final boolean isFromSameProvider = isSameProvider(
						l1.getProvider(), l2.getProvider());

				if (isMoreAccurate) {
					locationToUse = l1;
				} else if (isNewer && !isLessAccurate) {
					locationToUse = l1;
				} else if (isNewer && !isSignificantlyLessAccurate
						&& isFromSameProvider) {
					locationToUse = l1;
				} else {
					locationToUse = l2;
				}
			}
		}
		return locationToUse;
	}

	/**
	 * Checks whether two providers are the same
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as equal; a null and a non-null provider do not.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	public String saveWallpaper(Bitmap bitmap) {
		String dirPath = ThemeStorage.getCache()
				.getFileCacheAbsoutePath();
		FileOutputStream outStream;
		// A fixed file name, so each save overwrites the previous wallpaper in the cache
		// directory.
		final String wallpaperPath = dirPath + "/" + "wallpaper" + ".png";

		File dir_file = new File(dirPath);
		if (!dir_file.exists()) {
			dir_file.mkdirs();
		}
		File file = new File(wallpaperPath);
		if (file.exists()) {
			file.delete();
		}
		try {
			outStream = new FileOutputStream(file);
			// PNG is lossless, so the quality value 80 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, outStream);
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			FrabricUtils.logException(e);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The path is stored and the message posted even if writing the file failed.
		PreferencesUtils.putString(getApplicationContext(), "user_choose_wallpaper", wallpaperPath);
		EventBus.getDefault().post("make_wallpaper_msg");

		// The bitmap is recycled here, so callers must not use it after saveWallpaper returns.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

		return file.getAbsolutePath();
	}
}
