/*
 * Runs a camera screen that shows a live preview with a movable overlay image, takes pictures
 * through PhotoHandler, opens a gallery app, shares the newest file from the picture folder, and
 * shows banner and interstitial ads. onCreate wires the buttons and picks the front camera id.
 * onStart, which onResume also calls whenever flag_onstart is false, asks for camera and storage
 * permissions; once both are held, it opens the camera and adds a CameraPreview to preview_frame.
 * The click handler, touch handler and lifecycle methods share the camera, mPreview, cameraId,
 * flash_on and resize fields, so camera switching and flash changes must keep them in step. Camera
 * failures in the flash and switch buttons fall back to calling onStart to rebuild the preview.
 */
package com.brirorio.trump;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakePhotoActivity extends Activity {

	private static final String DEBUG_TAG = "MakePhotoActivity";

	/**
	 * Request codes for startActivityForResult; onActivityResult handles both the same way, by
	 * hiding the selfie view.
	 */
	private final int OPEN_GALLERY = 1;
	private final int SHARE_PHOTO = 2;
	/**
	 * Request code matched in onRequestPermissionsResult for the camera and storage request made
	 * in requestPermissionOnDevice.
	 */
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

	/**
	 * Open camera handed to PhotoHandler and CameraPreview; it is null after a failed open, which
	 * the capture button checks before takePicture.
	 */
	private Camera camera;
	private CameraPreview mPreview;

	// layout elements
	private Button camera_button;
	private Button gallery_button;
	private Button share_button;
	private Button change_camera_button;
	private Button flash_button;
	private Button resize_button;
	private Button ads_button;

	private FrameLayout preview_frame;
	private ImageView overlay_image;
	private ImageView overlay_image2;
	private ImageView selfie_image;

	//Variables
	private String storage_dir;
	private String lastSelfiePath;
	/**
	 * Stays 0 until onCreate replaces it with the first front-facing index, or -1 when no front
	 * camera is found; the switch button later sets it to the facing constants.
	 */
	private int cameraId = 0;
	/**
	 * Boxed flags set to false in onCreate before any handler can read them; flash_on is reapplied
	 * each time onStart reopens the camera.
	 */
	private Boolean flash_on;
	private Boolean resize;

	/**
	 * True between the end of onStart and the next onPause or onStop; onResume reopens the camera
	 * through onStart when it is false, and onConfigurationChanged only resizes the preview when
	 * it is true.
	 */
	private boolean flag_onstart;


	// admob
	private AdView mAdView;
	private InterstitialAd mInterstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppRater.app_launched(this);
		setContentView(R.layout.activity_make_photo);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		camera_button = findViewById(R.id.captureFront);
		gallery_button = findViewById(R.id.galleryButton);
		share_button = findViewById(R.id.shareButton);
		change_camera_button = findViewById(R.id.changeCamera);
		flash_button = findViewById(R.id.flashCamera);
		resize_button = findViewById(R.id.resizeImage);
		preview_frame = findViewById(R.id.camera_preview);
		overlay_image = findViewById(R.id.imageView);
		overlay_image2 = findViewById(R.id.imageView2);
		selfie_image = findViewById(R.id.selfieView);

		camera_button.setOnClickListener(button_handler);
		gallery_button.setOnClickListener(button_handler);
		share_button.setOnClickListener(button_handler);
		overlay_image.setOnTouchListener(image_handler);
		change_camera_button.setOnClickListener(button_handler);
		flash_button.setOnClickListener(button_handler);
		resize_button.setOnClickListener(button_handler);

		// Concatenated as is, with no separator added here; getLastSelfiePath resolves this
		// relative name under public external storage, and PhotoHandler receives it for saving.
		storage_dir = Environment.DIRECTORY_DCIM + getString(R.string.custom_picture_folder);
		lastSelfiePath = null;
		resize = false;
		flash_on = false;
		flag_onstart = false;

		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			Toast.makeText(this, getString(R.string.no_camera_on_device), Toast.LENGTH_LONG).show();
		} else {
			// The result stays in cameraId even when negative; the toast only informs the user.
			cameraId = findFrontFacingCamera();
			if (cameraId < 0) {
				Toast.makeText(this, getString(R.string.no_front_camera_on_device), Toast.LENGTH_LONG).show();
			}
		}

		// Built here so that onStart can connect it and onStop can disconnect it.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		ads_button = findViewById(R.id.adsButton);
		ads_button.setOnClickListener(button_handler);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// An interstitial is shown as soon as any load completes, so requesting one is enough to
		// get it displayed.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdLoaded() {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			}
		});
	}

	/**
	 * Only starts a load; display happens in onAdLoaded once the ad arrives.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}


	//OnClick Listener
	View.OnClickListener button_handler = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.adsButton: {
					if (!mInterstitialAd.isLoaded()) {
						requestNewInterstitial();
						mInterstitialAd.show();
					} else {
						mInterstitialAd.show();
					}
					break;
				}
				case R.id.captureFront: {
					// PhotoHandler gets the camera and id current at click time, so an earlier
					// camera switch is reflected here.
					PhotoHandler photoHandler = new PhotoHandler(MakePhotoActivity.this, getApplicationContext(),
							overlay_image, preview_frame, camera, cameraId , storage_dir);
					if (camera != null) {
						camera.takePicture(null, null, photoHandler);
					}

					break;
				}
				case R.id.galleryButton: {
					// Lists every activity that can view the image store, skips three fixed
					// packages and builds one explicit intent per remaining app. The first becomes
					// the chooser target and the rest are offered as initial intents; for example,
					// four handlers with one skipped give a chooser target plus two extra entries.
					// With none left, the plain implicit intent is started.
					Intent galleryIntent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(galleryIntent, 0);
					List<Intent> galleryIntents = new ArrayList<>();
					for (ResolveInfo resolveInfo : resolveInfos) {
						String packageName = resolveInfo.activityInfo.packageName;
						if (packageName.equals("com.google.android.apps.photos"))
							continue;
						if (packageName.equals("com.google.android.apps.plus"))
							continue;
						if (packageName.equals("com.android.documentsui"))
							continue;
						Intent packageIntent = new Intent(Intent.ACTION_VIEW,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						packageIntent.setPackage(packageName);
						galleryIntents.add(packageIntent);

					}

					if(galleryIntents.size() > 0) {
						Intent chooserIntent = Intent.createChooser(galleryIntents.remove(0), "Gallery");
						chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
								galleryIntents.toArray(new Parcelable[galleryIntents.size()]));
						startActivityForResult(chooserIntent, OPEN_GALLERY);
					} else {
						startActivityForResult(galleryIntent, OPEN_GALLERY);
					}
					break;
				}
				case R.id.shareButton: {
					try {
						// The newest file is chosen by name order, not by date; see
						// getLastSelfiePath.
						lastSelfiePath = getLastSelfiePath();

						if (lastSelfiePath != null) {
							File toShare = new File(lastSelfiePath);
							if (toShare.exists()) {
								// The preview and buttons are hidden and the picture is shown full
								// size, with the banner ad raised above it, before the share sheet
								// opens; onActivityResult hides the picture again on return.
								hidePreviewAndCo();
								selfie_image.setVisibility(View.VISIBLE);
								selfie_image.setImageDrawable(Drawable.createFromPath(lastSelfiePath));
								preview_frame.getParent().bringChildToFront(mAdView);


								Intent share = new Intent(Intent.ACTION_SEND);
								share.setType("image/jpg");
								share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(toShare));

								final Intent chooserIntent = Intent.createChooser(share, getString(R.string.share_image_using));
								// The chooser starts 200 ms later on the main thread, after the
								// view changes above have been queued.
								final Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										startActivityForResult(chooserIntent, SHARE_PHOTO);
									}
								}, 200);
							} else {
								Toast.makeText(getApplicationContext(), getString(R.string.nothing_to_share), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.nothing_to_share), Toast.LENGTH_LONG).show();
						}

					} catch (Exception e) {
						// Any exception on this path is only printed, and views already hidden
						// stay hidden.
						e.printStackTrace();
					}

					break;
				}
				case R.id.flashCamera: {
					try {
						String flash_mode;

						// Both camera directions toggle flash the same way. The mode string is
						// checked for off first and then for on, so a mode such as auto or torch
						// matches neither and nothing changes. A null flash mode means the camera
						// reports no flash support.
						if (cameraId == CameraInfo.CAMERA_FACING_BACK) {
							Camera.Parameters params = camera.getParameters();
							flash_mode = params.getFlashMode();

							if(flash_mode != null) {
								if (flash_mode.contains(Camera.Parameters.FLASH_MODE_OFF)) {
									try {
										Camera.Parameters p = camera.getParameters();
										p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
										camera.setParameters(p);
										flash_on = true;
										flash_button.setBackgroundResource(R.drawable.flash_widget_on);
										Toast.makeText(getApplicationContext(), getString(R.string.flash_ON), Toast.LENGTH_SHORT).show();
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
									}
								} else if (flash_mode.contains(Camera.Parameters.FLASH_MODE_ON)) {
									Camera.Parameters p = camera.getParameters();
									p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
									camera.setParameters(p);
									flash_on = false;
									flash_button.setBackgroundResource(R.drawable.flash_widget_off);
									Toast.makeText(getApplicationContext(), getString(R.string.flash_OFF), Toast.LENGTH_SHORT).show();
								}
							}  else {
								Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
							}
						} else {
							flash_mode = camera.getParameters().getFlashMode();

							if(flash_mode != null) {
								if (flash_mode.contains(Camera.Parameters.FLASH_MODE_OFF)) {
									try {
										Camera.Parameters p = camera.getParameters();
										p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
										camera.setParameters(p);
										flash_on = true;
										flash_button.setBackgroundResource(R.drawable.flash_widget_on);
										Toast.makeText(getApplicationContext(), getString(R.string.flash_ON), Toast.LENGTH_SHORT).show();
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
									}
								} else if (flash_mode.contains(Camera.Parameters.FLASH_MODE_ON)) {
									Camera.Parameters p = camera.getParameters();
									p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
									camera.setParameters(p);
									flash_on = false;
									flash_button.setBackgroundResource(R.drawable.flash_widget_off);
									Toast.makeText(getApplicationContext(), getString(R.string.flash_OFF), Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
							}
						}
					} catch (Exception e) {
						// Any camera error, such as a null camera, shows a toast, pauses the UI
						// thread for 500 ms and then rebuilds the camera and preview through
						// onStart.
						Toast.makeText(getApplicationContext(), getString(R.string.camera_not_available), Toast.LENGTH_SHORT).show();

						// Restart the camera
						try {
							Thread.sleep(500);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}

						e.printStackTrace();
						onStart();
					}
					break;
				}
				case R.id.changeCamera: {

					try {
						// The old preview's surfaceDestroyed runs before any new camera is opened;
						// the surface callbacks are invoked by hand here rather than by the
						// holder.
						mPreview.surfaceDestroyed(mPreview.getHolder());
						// The facing constants are used directly as camera indices, so id 0 is
						// treated as the back camera and id 1 as the front one.
						if (cameraId == CameraInfo.CAMERA_FACING_BACK) {
							cameraId = CameraInfo.CAMERA_FACING_FRONT;
						} else {
							cameraId = CameraInfo.CAMERA_FACING_BACK;
						}

						// A new camera always starts with flash off, so the button and flash_on
						// are reset to match. If opening fails, only a log line is written and the
						// code below carries on with the camera field as it stands.
						try {
							camera = Camera.open(cameraId);
							Camera.Parameters p = camera.getParameters();
							p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							camera.setParameters(p);

							flash_button.setBackgroundResource(R.drawable.flash_widget_off);
							flash_on = false;
						} catch (Exception e) {
							Log.d("ERROR", "Failed to get camera: " + e.getMessage());
						}

						preview_frame.removeView(mPreview);
						mPreview = null;

						// The frame is resized for the new camera before the new preview is
						// created and added. The overlay is then raised above the preview, and
						// surfaceCreated is called directly to start it.
						int bt_height = flash_button.getLayoutParams().height;
						LayoutUtils.set_frame_camera_picture_preview_size(getApplicationContext(), preview_frame,
								bt_height, camera_button, camera, cameraId);
						mPreview = new CameraPreview(getApplicationContext(), camera, cameraId, camera_button,
								preview_frame, overlay_image, overlay_image2);
						preview_frame.addView(mPreview);

						preview_frame.bringChildToFront(overlay_image);

						mPreview.surfaceCreated(mPreview.getHolder());
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), getString(R.string.camera_not_available), Toast.LENGTH_SHORT).show();

						// Restart the camera
						try {
							Thread.sleep(500);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}

						e.printStackTrace();
						onStart();
					}
					break;
				}
				case R.id.resizeImage: {
					// Only flips the flag and the button art; image_handler reads resize on each
					// touch to choose between resizing and moving the overlay.
					if (!resize) {
						resize_button.setBackgroundResource(R.drawable.resize_button_on);
						resize = true;
						Toast.makeText(getApplicationContext(), getString(R.string.resizing_on), Toast.LENGTH_SHORT).show();
					} else {
						resize_button.setBackgroundResource(R.drawable.resize_button_off);
						resize = false;
						Toast.makeText(getApplicationContext(), getString(R.string.resizing_off), Toast.LENGTH_SHORT).show();
					}
				}

			}
		}
	};

	/**
	 * Returns the index of the first camera reporting front facing, or -1 when none does,
	 * including when the device has no cameras.
	 */
	private int findFrontFacingCamera() {
		int cameraId = -1;
		// Search for the front facing camera
		int numberOfCameras = Camera.getNumberOfCameras();

		for (int i = 0; i < numberOfCameras; i++) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = i;
				Log.d("MakePhotoActivity", "Camera found");
				break;
			}
		}
		return cameraId;
	}

	/**
	 * Hides the preview and controls only when a preview exists, and clears flag_onstart so the
	 * next onResume reopens the camera.
	 */
	protected void onPause() {
		super.onPause();
		if (mPreview != null) {
			hidePreviewAndCo();
		}
		flag_onstart = false;
	}
	@Override
	protected void onResume() {

        // Restores the views hidden in onPause before the camera is reopened.
        if (mPreview != null) {
            showPreviewAndCo();
        }
        super.onResume();
		// onStart is run again here because a pause followed by a resume does not pass through
		// onStart on its own.
		if(!flag_onstart)
			onStart();
	}

	private GoogleApiClient client;

	@Override
	public void onStart() {
		super.onStart();
		// client must already have been built by onCreate.
		client.connect();
		// Either starts a permission request and returns, or opens the camera and builds the
		// preview.
		requestPermissionOnDevice();

		flag_onstart = true;
	}

	@Override
	public void onStop() {
		super.onStop();

		flag_onstart = false;

		System.gc();
		client.disconnect();
	}

	/**
	 * addPermission puts every missing permission into permissionsList. If any is missing on
	 * Android 6.0 or later, a single request is made and the camera stays closed until the result
	 * arrives. Below that version the list is always empty, so the camera path runs directly.
	 */
	private void requestPermissionOnDevice () {
		List<String> permissionsNeeded = new ArrayList<>();

		final List<String> permissionsList = new ArrayList<>();
		// permissionsNeeded only gets a label when a permission is missing and no rationale is
		// due.
		if (!addPermission(permissionsList, Manifest.permission.CAMERA))
			permissionsNeeded.add("CAMERA");
		if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");

		if (permissionsList.size() > 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
						REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
				return;
			}
		} else {
			// A preview from an earlier start goes first; taking it away releases its camera.
			preview_frame.removeView(mPreview);
			try {
				camera = Camera.open(cameraId);
				// A reopened camera gets the flash mode recorded in flash_on, so a restart keeps
				// the user's choice.
				if(!flash_on) {
					Camera.Parameters p = camera.getParameters();
					p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(p);
					flash_button.setBackgroundResource(R.drawable.flash_widget_off);
				} else {
					Camera.Parameters p = camera.getParameters();
					p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					camera.setParameters(p);
				}
				if (!resize) {
					resize_button.setBackgroundResource(R.drawable.resize_button_off);
				}
			} catch (Exception e) {
				// On failure camera is set to null and no preview is added, so the capture button
				// does nothing and the flash button falls into its error path.
				Log.d("ERROR", "Failed to get camera: " + e.getMessage());
				camera = null;
				return;
			}

			// The frame is sized from the open camera first; the preview is then built for that
			// size and added.
			LayoutUtils.set_frame_camera_picture_preview_size(getApplicationContext(), preview_frame,
					flash_button.getLayoutParams().height, camera_button, camera, cameraId);
			mPreview = new CameraPreview(getApplicationContext(), camera, cameraId, camera_button, preview_frame,
					overlay_image, overlay_image2);
			preview_frame.addView(mPreview);
		}
	}

	/**
	 * Returns true when the permission is held or the platform is older than Android 6.0. A
	 * missing permission is always added to the list, and the return is false only when no
	 * rationale is due, such as before the first request.
	 */
	private boolean addPermission(List<String> permissionsList, String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(permission);
				// Check for Rationale Option
				if (!shouldShowRequestPermissionRationale(permission))
					return false;
			}
		}
		return true;
	}

	/**
	 * Shows a two-button dialog in which Cancel just closes it and OK runs okListener.
	 */
	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(MakePhotoActivity.this)
				.setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null)
				.create()
				.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
				// Both permissions start as granted, so only those present in the result can count
				// as denied; an empty result, as after an interrupted request, is treated as all
				// granted.
				Map<String, Integer> perms = new HashMap<>();
				perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
				perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
				for (int i = 0; i < permissions.length; i++) {
					perms.put(permissions[i], grantResults[i]);
				}
				// When both are granted the whole process is ended; otherwise a toast is shown and
				// the activity closes.
				if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
						&& perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					//All Permission Granted

					android.os.Process.killProcess(android.os.Process.myPid());
				} else {
					Toast.makeText(this, R.string.some_permission_denied, Toast.LENGTH_SHORT).show();

					this.finish();
				}
			}
			break;
			default:{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);

				break;
			}
		}
	}

	/**
	 * Only while the activity is started, the frame is resized for the new configuration and the
	 * preview restarted; failures such as a null camera are only printed.
	 */
	public void onConfigurationChanged(Configuration myConfig){
		super.onConfigurationChanged(myConfig);	

		try {
			if(flag_onstart)
			{
				LayoutUtils.set_frame_camera_picture_preview_size(getApplicationContext(), preview_frame,
						flash_button.getLayoutParams().height, camera_button, camera, cameraId);
				camera.startPreview();
			}
		} catch (Exception e ) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
			case OPEN_GALLERY:
			// Returning from either the gallery or the share sheet hides the full-size picture
			// shown for sharing.
			case SHARE_PHOTO: {
				selfie_image.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
            super.onBackPressed();
	}

	/**
	 * Sorts the folder's entries by path name and returns the canonical path of the last one. Name
	 * order is character order, so of IMG_2.jpg and IMG_10.jpg the first is returned. Returns null
	 * when the folder is missing, cannot be listed, is empty, or the canonical path fails.
	 */
	public String getLastSelfiePath() {
		String lastSelfiePath = null;
		File f = Environment.getExternalStoragePublicDirectory(storage_dir);
		if (f.exists()) {
			File[] files = f.listFiles();

			if(files != null) {
				if (files.length > 0) {
					Arrays.sort(files);
					try {
						lastSelfiePath = files[files.length - 1].getCanonicalPath();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					lastSelfiePath = null;
				}
			}
		}
		return lastSelfiePath;
	}

	/**
	 * The share button overwrites this field from getLastSelfiePath before using it.
	 */
	public void setLastSelfiePath (String lastSelfiePath)
	{
		this.lastSelfiePath = lastSelfiePath;
	}

	/**
	 * Requires mPreview to be non-null. The capture button is removed from layout while the others
	 * keep their space, and overlay_image2 is left as it is.
	 */
	private void hidePreviewAndCo () {
		mPreview.setVisibility(View.GONE);
		overlay_image.setVisibility(View.GONE);
		camera_button.setVisibility(View.GONE);
		flash_button.setVisibility(View.INVISIBLE);
		change_camera_button.setVisibility(View.INVISIBLE);
		share_button.setVisibility(View.INVISIBLE);
		gallery_button.setVisibility(View.INVISIBLE);
		ads_button.setVisibility(View.INVISIBLE);
		resize_button.setVisibility(View.INVISIBLE);
	}

	/**
	 * Also requires mPreview. overlay_image2 is raised after overlay_image so it ends up on top,
	 * and the shared picture is hidden.
	 */
	private void showPreviewAndCo () {
		mPreview.setVisibility(View.VISIBLE);
		overlay_image.setVisibility(View.VISIBLE);
		preview_frame.bringChildToFront(overlay_image);
		overlay_image2.setVisibility(View.VISIBLE);
		preview_frame.bringChildToFront(overlay_image2);
		camera_button.setVisibility(View.VISIBLE);
		flash_button.setVisibility(View.VISIBLE);
		change_camera_button.setVisibility(View.VISIBLE);
		share_button.setVisibility(View.VISIBLE);
		gallery_button.setVisibility(View.VISIBLE);
		ads_button.setVisibility(View.VISIBLE);
		resize_button.setVisibility(View.VISIBLE);
		selfie_image.setVisibility(View.GONE);
	}


	// Resizes the overlay from its top-right corner in resize mode, otherwise moves it horizontally
	View.OnTouchListener image_handler = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// In resize mode only ACTION_MOVE acts. The raw touch point is taken as the centre of
			// a box the size of the overlay, clamped so its right edge stays on screen and its top
			// stays at or below 0. That box's right and top become the overlay's new right and
			// top, each only if it stays more than 30 pixels past the opposite edge.
			if (resize) {
				int x_cord = 0;
				int y_cord = 0;
				int image_size_x = 0;
				int image_size_y = 0;
				int window_width = getWindowManager().getDefaultDisplay().getWidth();
				int window_height = getWindowManager().getDefaultDisplay().getHeight();
				image_size_x = overlay_image.getRight() - overlay_image.getLeft();
				image_size_y = overlay_image.getBottom() - overlay_image.getTop();

				switch (motionEvent.getActionMasked()) {
					case MotionEvent.ACTION_MOVE:
						x_cord = (int) motionEvent.getRawX();
						y_cord = (int) motionEvent.getRawY();
						if (x_cord + (image_size_x / 2) > window_width) {
							x_cord = window_width - (image_size_x / 2);
						}
						if (y_cord - (image_size_y / 2) < 0) {
							y_cord = image_size_y/2;
						}
						// Example: an overlay at left 100, right 300, top 400, bottom 600 and a
						// move to (350, 380) give right 450 and top 280, since 450 > 130 and 280 <
						// 570, so the overlay grows to 350 by 320. Left and bottom never change
						// here.
						if (x_cord + (image_size_x/2) > overlay_image.getLeft() + 30 &&
								y_cord - (image_size_y/2) < overlay_image.getBottom() - 30) {
							overlay_image.setRight(x_cord + image_size_x / 2);
							overlay_image.setTop(y_cord - image_size_y / 2);
						} else if (x_cord + (image_size_x/2) > overlay_image.getLeft() + 30) {
							overlay_image.setRight(x_cord + image_size_x / 2);
						} else if (y_cord - (image_size_y/2) < overlay_image.getBottom() - 30) {
							overlay_image.setTop(y_cord - image_size_y / 2);
						}
						break;
					default:
						break;
				}
			} else {
				// In move mode the overlay is recentred on the touch x with its width kept, e.g.
				// width 200 and x 500 give left 400 and right 600; the vertical position never
				// changes.
				int x_cord = 0;
				int y_cord = 0;
				int image_size_x = 0;
				int image_size_y = 0;
				int window_width = getWindowManager().getDefaultDisplay().getWidth();
				int window_height = getWindowManager().getDefaultDisplay().getHeight();
				image_size_x = overlay_image.getRight() - overlay_image.getLeft();
				image_size_y = overlay_image.getBottom() - overlay_image.getTop();

				switch (motionEvent.getActionMasked()) {
					case MotionEvent.ACTION_MOVE:
						x_cord = (int) motionEvent.getRawX();
						y_cord = (int) motionEvent.getRawY();
						// Only an x larger than the window width is clamped, to that width, so at
						// most half the overlay passes the right edge.
						if (x_cord > window_width) {
							x_cord = window_width;
						}
						overlay_image.setLeft(x_cord - image_size_x / 2);
						overlay_image.setRight(x_cord + image_size_x / 2);
						break;
					default:
						break;
				}
			}

			// Consuming every event keeps the gesture's ACTION_MOVE events coming to this
			// listener.
			return true;
		}
	};

}
