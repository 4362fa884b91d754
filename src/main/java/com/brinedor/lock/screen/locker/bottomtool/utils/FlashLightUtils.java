/*
 * Static helpers that switch a camera's flash between torch and off, release the camera and read
 * its flash mode. Each switch changes the mode only when the device lists it as supported, and it
 * logs and swallows any exception.
 */
package com.brinedor.lock.screen.locker.bottomtool.utils;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.brinedor.lock.screen.utils.FrabricUtils;

public class FlashLightUtils {
	
	/**
	 * parameters should come from the same camera; stopping the preview ends the session that
	 * flashLightOn started.
	 */
	public static void flashLightOff(Camera.Parameters parameters,Camera camera) {
		try {
			if (parameters != null) {
				if (parameters.getSupportedFlashModes() != null
						&& parameters
								.getSupportedFlashModes()
								.contains(
										Camera.Parameters.FLASH_MODE_OFF)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
					camera.stopPreview();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			FrabricUtils.logException(e);
		}
	}
	
	public static void flashLightOn(Camera.Parameters parameters,Camera camera) {
		try {
			if (parameters != null) {
				if (parameters.getSupportedFlashModes() != null
						&& parameters
								.getSupportedFlashModes()
								.contains(
										Camera.Parameters.FLASH_MODE_TORCH)) {
					parameters
							.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);

					// Preview needs a target surface, and a SurfaceTexture gives one without any
					// visible view so the torch mode can take effect once preview starts.
					SurfaceTexture sft = new SurfaceTexture(0);
					camera.setPreviewTexture(sft);
					camera.startPreview();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			FrabricUtils.logException(e);
		}
	}
	
	/**
	 * Does nothing unless openLight is true and camera is non-null; after release the Camera
	 * object cannot be used again.
	 */
	public static void releaseCamera(boolean openLight,Camera camera){
		if (openLight) {
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
			}
		}
	}
	
	/**
	 * Reads the live parameters, so camera must be open and not yet released.
	 */
	public static String getCameraState(Camera camera){
		return camera.getParameters().getFlashMode();
	}
}
