package com.brirorio.trump;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Live camera preview that the screen adds to preview_frame. It is its own holder's callback: it
 * starts the preview when the surface is created or changed, raises the overlays above itself, and
 * stops the preview and releases the camera when the surface is destroyed. The screens also call
 * surfaceCreated and surfaceDestroyed by hand, so failures are logged, not thrown.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String DEBUG_TAG = "CameraPreview";

	private Camera camera;
	private int cameraId;
	private FrameLayout preview_frame;
	private ImageView overlay_image;
	private ImageView overlay_image2;

	/**
	 * camera_button is not used, as in LayoutUtils.
	 */
	public CameraPreview(Context context, Camera camera, int cameraId, Button camera_button, FrameLayout preview_frame, ImageView overlay_image, ImageView overlay_image2) {
		super(context);
		this.camera = camera;
		this.cameraId = cameraId;
		this.preview_frame = preview_frame;
		this.overlay_image = overlay_image;
		this.overlay_image2 = overlay_image2;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			camera.stopPreview();
		} catch (Exception e) {
			Log.d(DEBUG_TAG, "Failed to stop the preview: " + e.getMessage());
		}
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			camera.stopPreview();
			camera.release();
		} catch (Exception e) {
			Log.d(DEBUG_TAG, "Failed to release the camera: " + e.getMessage());
		}
	}

	/**
	 * The preview is added to the frame after the overlays, so they are raised above it here.
	 */
	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(getDisplayOrientation());
			camera.startPreview();
		} catch (Exception e) {
			Log.d(DEBUG_TAG, "Failed to start the preview: " + e.getMessage());
		}
		preview_frame.bringChildToFront(overlay_image);
		preview_frame.bringChildToFront(overlay_image2);
	}

	/**
	 * Turns the camera image to the screen's rotation. The front camera's image is mirrored, so its
	 * turn is taken the other way. For example, a back camera mounted at 90 degrees on a screen
	 * turned by 90 degrees needs no turn.
	 */
	private int getDisplayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Surface.ROTATION_0 to ROTATION_270 are 0 to 3.
		int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}
}
