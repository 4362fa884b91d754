package com.brinedor.lock.screen.locker.bottomtool.utils;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.brinedor.lock.screen.utils.FrabricUtils;

public class FlashLightUtils {
	
	/**
	 * Changes the flash only if the device lists FLASH_MODE_OFF, otherwise it does nothing. Errors
	 * are logged, never thrown.
	 */
	public static void flashLightOff(Camera.Parameters parameterss,Camera cameras) {
		try {
			if (parameterss != null) {
				if (parameterss.getSupportedFlashModes() != null
						&& parameterss
								.getSupportedFlashModes()
								.contains(
										Camera.Parameters.FLASH_MODE_OFF)) {
					parameterss.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					cameras.setParameters(parameterss);
					cameras.stopPreview();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			FrabricUtils.logException(e);
		}
	}
	
	public static void flashLightOn(Camera.Parameters parameterss,Camera cameras) {
		try {
			if (parameterss != null) {
				if (parameterss.getSupportedFlashModes() != null
						&& parameterss
								.getSupportedFlashModes()
								.contains(
										Camera.Parameters.FLASH_MODE_TORCH)) {
					parameterss
							.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					cameras.setParameters(parameterss);

					// A preview needs a target before startPreview. An off-screen SurfaceTexture
					// lets the torch run without a visible view.
					SurfaceTexture sft = new SurfaceTexture(0);
					cameras.setPreviewTexture(sft);
					cameras.startPreview();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			FrabricUtils.logException(e);
		}
	}
	
	/**
	 * Releases the camera only when the light was opened. After this the Camera object must not be
	 * used again.
	 */
	public static void closeLayout(boolean openLight,Camera cameras){
		if (openLight) {
			if (cameras != null) {
				cameras.setPreviewCallback(null);
				cameras.stopPreview();
				cameras.release();
			}
		}
	}
	
	public static String getCameraState(Camera parCamera){
		String mflashState = "";
		
		Camera.Parameters myParameters = parCamera.getParameters();
		mflashState = myParameters.getFlashMode();
		
		return mflashState;
	}
}
