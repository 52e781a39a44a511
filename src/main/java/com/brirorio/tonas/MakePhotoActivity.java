/*
 * Runs a selfie-camera screen: a CameraPreview inside preview_frame, two overlay images above it,
 * and buttons that take a picture, switch or light the camera, open a gallery, share the newest
 * saved photo and show ads. The lifecycle methods and the button handler share one camera,
 * cameraId, mPreview, flash_on and resize, and each rebuilds or rereads them. onStart, called by
 * the system or directly by onResume and the error paths, runs requestPermissionOnDevice, which
 * requests the camera and storage permissions if any is missing and otherwise opens the camera and
 * adds a new preview. flag_onstart tracks whether onStart has run since the last pause or stop.
 */
package com.brirorio.tonas;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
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

    //Global Class variables
    private final int OPEN_GALLERY = 1;
    /**
     * Request codes for startActivityForResult; onActivityResult matches on them, so each must
     * stay distinct.
     */
    private final int SHARE_PHOTO = 2;
    private final static String DEBUG_TAG = "MakePhotoActivity";
    private Camera camera;
    /**
     * Camera index passed to Camera.open. It starts as the first front-facing camera or -1 if
     * there is none, and the change-camera button only ever sets it to 0 or 1.
     */
    private int cameraId;
    private CameraPreview mPreview;
    private ImageView overlay_image;
    private ImageView overlay_image2;
    private Button camera_button;
    private Button gallery_button;
    private Button share_button;
    private Button change_camera_button;
    private Button flash_button;
    private Button ads_button;
    private Button resize_button;
    private FrameLayout preview_frame;
    /**
     * Filled from getLastSelfiePath when sharing, or from outside through setLastSelfiePath.
     */
    private String lastSelfiePath;
    /**
     * Boxed flag set to false in onCreate; the touch handler and the resize button read it after
     * that, so it has a value when they run.
     */
    private Boolean resize;
    /**
     * Folder name relative to the public external storage root, handed to PhotoHandler and
     * resolved again in getLastSelfiePath.
     */
    private String storage_dir;
    /**
     * Flash setting that requestPermissionOnDevice reapplies each time it opens the camera;
     * switching cameras resets it to false.
     */
    private Boolean flash_on;
    /**
     * Request code that onRequestPermissionsResult matches on.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    private ImageView selfie_image;
    /**
     * True once onStart has run, cleared by onPause and onStop. After a pause and resume with no
     * stop, onResume sees false and calls onStart itself, so the permission check and camera
     * opening run again; after a stop, the system's own onStart sets it first, so onResume does
     * not run it twice.
     */
    private boolean flag_onstart;


    //UI Widget handlers
    View.OnClickListener button_handler = new View.OnClickListener()  {
        // One click listener for all seven buttons, chosen by view id.
        @Override
        public void onClick(View view) {
            switch (view.getId())  {
                //handle buttons
                case R.id.captureFront:
                    // A new PhotoHandler is built on every tap from the current camera and
                    // cameraId, and is given to takePicture as its JPEG callback, the third
                    // argument.
                    PhotoHandler photoHandler = new PhotoHandler(MakePhotoActivity.this, getApplicationContext(), overlay_image,
                            preview_frame, camera, cameraId, storage_dir);
                    // camera is null when no camera has been opened or opening failed; the tap
                    // then does nothing.
                    if (camera != null) {
                        camera.takePicture(null, null, photoHandler);
                    }
                    break;
                case R.id.galleryButton:
                    Intent intent = new Intent(Intent.ACTION_VIEW, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
                    List<Intent> galleryIntents = new ArrayList<Intent>();
                    // Builds one explicit ACTION_VIEW intent for each app that can show the
                    // images, skipping the three packages listed below.
                    for(ResolveInfo info : resInfo) {
                        String packageName = info.activityInfo.packageName;
                        if (!(packageName.equals("com.google.android.apps.photos") || packageName.equals("com.google.android.apps.plus") ||
                                packageName.equals("com.android.documentsui"))) {
                            Intent filtered_intent = new Intent(Intent.ACTION_VIEW, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            filtered_intent.setPackage(packageName);
                            galleryIntents.add(filtered_intent);
                        }
                    }
                    // The first filtered intent becomes the chooser's main target and the rest are
                    // added as initial intents. For example, with three apps left, one is the
                    // target and two are extra entries. If none is left, the unfiltered intent is
                    // started and the system resolves it.
                    if (galleryIntents.size() > 0) {
                        Intent chooser = Intent.createChooser(galleryIntents.remove(0), "Gallery");
                        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, galleryIntents.toArray(new Parcelable[galleryIntents.size()]));
                        startActivityForResult(chooser, OPEN_GALLERY);
                    }
                    else {
                        startActivityForResult(intent, OPEN_GALLERY);
                    }
                    break;

                case R.id.shareButton:
                    try {
                        // The newest photo is taken to be the last file by name in the storage
                        // folder; see getLastSelfiePath.
                        lastSelfiePath = getLastSelfiePath();
                        if (lastSelfiePath != null) {
                            File photoFile = new File(lastSelfiePath);
                            if (photoFile.exists()) {
                                System.out.println("PATH ULTIMO SELFIE: " + lastSelfiePath);
                                // Hides the camera controls, shows the photo full-size and raises
                                // the banner ad above the preview's parent layout while the share
                                // chooser is open. The SHARE_PHOTO result later hides the photo
                                // again.
                                hidePreviewAndCo();
                                selfie_image.setVisibility(View.VISIBLE);
                                selfie_image.setImageDrawable(Drawable.createFromPath(lastSelfiePath));
                                preview_frame.getParent().bringChildToFront(mAdView);
                                Intent share_intent = new Intent(android.content.Intent.ACTION_SEND);
                                // The photo is sent as a file URI with MIME type image/jpg.
                                share_intent.setType("image/jpg");
                                share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photoFile));
                                final Intent chooseerIntent = Intent.createChooser(share_intent, getString(R.string.share_image_using));
                                // The chooser is posted to run 200 ms later on this thread's
                                // looper, after the view changes above have been made.
                                Handler handler = new Handler();
                                Runnable r = new Runnable() {
                                    public void run() {
                                        MakePhotoActivity.this.startActivityForResult(chooseerIntent, SHARE_PHOTO);
                                    }
                                };
                                handler.postDelayed(r, 200);
                            }
                            else {
                                Toast.makeText(getApplicationContext(), getString(R.string.nothing_to_share), Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(getApplicationContext(), getString(R.string.nothing_to_share), Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.adsButton:
                    // When no interstitial is loaded, a new load is started and show is called at
                    // once; the onAdLoaded listener set in onCreate shows the ad again once the
                    // load finishes.
                    if (!mInterstitialAd.isLoaded()) {
                        requestNewInterstitial();
                        mInterstitialAd.show();
                    }
                    else {
                        mInterstitialAd.show();
                    }
                    break;
                case R.id.changeCamera:
                    try {
                        // The current preview's surfaceDestroyed is called directly with its
                        // holder before the other camera is opened.
                        mPreview.surfaceDestroyed(mPreview.getHolder());
                        // Toggles between cameras 0 and 1; any value other than 0, including -1
                        // when no front camera was found, becomes 0.
                        if (cameraId == 0)
                            cameraId = 1;
                        else
                            cameraId = 0;
                        // If opening fails, the error is only logged and a new preview is still
                        // built from whatever camera holds.
                        try {
                            camera = Camera.open(cameraId);
                            Camera.Parameters parameters = camera.getParameters();
                            // The newly opened camera starts with its flash off, and the button
                            // drawable and flash_on are set to match.
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(parameters);
                            flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                            flash_on = false;
                        } catch (Exception e) {
                            Log.d("ERROR", "Failed to get camera: " + e.getMessage());
                        }
                        // Swaps the old preview view for a new one on the new camera, then raises
                        // overlay_image so it stays drawn above the preview.
                        preview_frame.removeView(mPreview);
                        mPreview = null;
                        mPreview = new CameraPreview(getApplicationContext(), camera, cameraId, camera_button, preview_frame,
                                overlay_image, overlay_image2);
                        preview_frame.addView(mPreview);
                        preview_frame.bringChildToFront(overlay_image);
                        System.out.println("SWITCHING CAMERAAAAAAAAAAA ");
                        // surfaceCreated is called directly with the new preview's holder.
                        mPreview.surfaceCreated(mPreview.getHolder());
                    }
                    catch (Exception e) {
                        // On any failure the user is told the camera is unavailable, the UI thread
                        // sleeps 500 ms, and onStart is called to rerun the permission check and
                        // reopen the camera.
                        Toast.makeText(getApplicationContext(), getString(R.string.camera_not_available), Toast.LENGTH_SHORT).show();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                        onStart();
                    }
                    break;
                // Both branches below do the same work; cameraId only changes the log text. The
                // current mode string decides the toggle: a mode containing "off" is switched to
                // ON and one containing "on" to OFF. Other modes such as "auto" or "torch" contain
                // neither, so the tap changes nothing, and a null mode means the camera has no
                // flash.
                case R.id.flashCamera:
                    try {
                        String flash_mode;
                        if (cameraId == 0) {
                            System.out.println("FLASH CAMERA BACK " + camera.getParameters().getFlashMode());
                            flash_mode = camera.getParameters().getFlashMode();
                            if (flash_mode != null) {
                                if (flash_mode.contains("off")) {
                                    // flash_on and the button change only after setParameters
                                    // succeeds, so a camera that rejects FLASH_MODE_ON keeps its
                                    // old state and shows a toast.
                                    try {
                                        Camera.Parameters parameters = camera.getParameters();
                                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                        camera.setParameters(parameters);
                                        flash_on = true;
                                        flash_button.setBackgroundResource(R.drawable.flash_widget_on);
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_ON), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                                    }
                                } else if (flash_mode.contains("on")) {
                                    Camera.Parameters parameters = camera.getParameters();
                                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    camera.setParameters(parameters);
                                    flash_on = false;
                                    flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                                    Toast.makeText(getApplicationContext(), getString(R.string.flash_OFF), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            System.out.println("FLASH CAMERA FRONT " + camera.getParameters().getFlashMode());
                            flash_mode = camera.getParameters().getFlashMode();
                            if (flash_mode != null) {
                                if (flash_mode.contains("off")) {
                                    try {
                                        Camera.Parameters parameters = camera.getParameters();
                                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                        camera.setParameters(parameters);
                                        flash_on = true;
                                        flash_button.setBackgroundResource(R.drawable.flash_widget_on);
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_ON), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                                    }
                                } else if (flash_mode.contains("on")) {
                                    Camera.Parameters parameters = camera.getParameters();
                                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    camera.setParameters(parameters);
                                    flash_on = false;
                                    flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                                    Toast.makeText(getApplicationContext(), getString(R.string.flash_OFF), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch (Exception e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.camera_not_available), Toast.LENGTH_SHORT).show();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                        onStart();
                    }
                    break;
                case R.id.resizeImage:
                    // Flips the mode used by image_handler and shows it on the button.
                    if (!resize) {
                        resize_button.setBackgroundResource(R.drawable.resize_button_on);
                        resize = true;
                        Toast.makeText(getApplicationContext(), getString(R.string.resizing_on), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        resize_button.setBackgroundResource(R.drawable.resize_button_off);
                        resize = false;
                        Toast.makeText(getApplicationContext(), getString(R.string.resizing_off), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };




    //Image Handling
    View.OnTouchListener image_handler = new View.OnTouchListener()  {
        // Handles only ACTION_MOVE, working in raw screen coordinates. Returning true for every
        // event, ACTION_DOWN included, keeps the following move events coming to this view.
        @Override
        public boolean onTouch(View v, MotionEvent touch_event) {
            // In resize mode the touch point is moved to the centre of where the box would be, and
            // only the right and top edges follow it, while left and bottom stay fixed. The point
            // is first clamped so the right edge stays inside the window width and the top edge
            // stays at or below 0.
            if (resize) {
                int window_width = getWindowManager().getDefaultDisplay().getWidth();
                int window_height = getWindowManager().getDefaultDisplay().getHeight();
                int image_size_x = overlay_image.getRight() - overlay_image.getLeft();
                int image_size_y = overlay_image.getBottom() - overlay_image.getTop();
                switch (touch_event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        int x_cord = (int) touch_event.getRawX();
                        int y_cord = (int) touch_event.getRawY();
                        if (x_cord + image_size_x/2 > window_width) {
                            x_cord = window_width - image_size_x/2;
                        }
                        if (y_cord - image_size_y/2 < 0) {
                            y_cord = image_size_y/2;
                        }
                        // Each edge moves only if the image keeps more than 30 px in that
                        // direction. For example, with left 100, bottom 500 and a 200×200 image, a
                        // touch at (250, 350) gives right 350 (more than 130) and top 250 (less
                        // than 470), so the image becomes 250×250. If only one test passes, only
                        // that edge moves.
                        if ((x_cord + image_size_x/2 > overlay_image.getLeft() + 30) && (y_cord - image_size_y/2 < overlay_image.getBottom() - 30)) {
                            overlay_image.setRight(x_cord + image_size_x / 2);
                            overlay_image.setTop(y_cord - image_size_y / 2);
                        } else {
                            if (x_cord + image_size_x/2 > overlay_image.getLeft() + 30) {
                                overlay_image.setRight(x_cord + image_size_x / 2);
                            } else if (y_cord - image_size_y / 2 < overlay_image.getBottom() - 30) {
                                overlay_image.setTop(y_cord - image_size_y / 2);
                            }
                        }
                        break;
                }
            }
            else {
                // In move mode the image slides only horizontally, keeping its width and centred
                // on the touch x, which is first clamped to the window width. For example, a 200
                // px wide image touched at x 400 gets left 300 and right 500.
                int window_width = getWindowManager().getDefaultDisplay().getWidth();
                int window_height = getWindowManager().getDefaultDisplay().getHeight();
                int image_size_x = overlay_image.getRight() - overlay_image.getLeft();
                int image_size_y = overlay_image.getBottom() - overlay_image.getTop();
                switch (touch_event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        int x_cord = (int) touch_event.getRawX();
                        int y_cord = (int) touch_event.getRawY();
                        if (x_cord > window_width) {
                            x_cord = window_width;
                        }
                        overlay_image.setLeft(x_cord - image_size_x / 2);
                        overlay_image.setRight(x_cord + image_size_x / 2);
                        break;
                }
            }
            return true;
        }
    };

    //Setup all buttons, instantiate camera and preview
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Finds the views and attaches the shared listeners, sets the initial flags and chooses
        // the camera id. It then sets up the app-indexing client, loads the banner ad and prepares
        // an interstitial, but it does not open the camera; onStart does that.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_photo);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        //Set buttons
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
        // Builds the folder path by joining the DCIM directory name directly to the custom folder
        // string resource.
        storage_dir = Environment.DIRECTORY_DCIM + getString(R.string.custom_picture_folder);
        lastSelfiePath = null;
        resize = false;
        flash_on = false;
        flag_onstart = false;
        // Check if there is a camera on the device
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            Toast.makeText(this, getString(R.string.no_camera_on_device), Toast.LENGTH_LONG).show();
        }
        else {
            cameraId = findFrontFacingCamera();
            System.out.println("CAMERA ID " + cameraId);
            // With no front camera cameraId stays -1 and only a toast is shown.
            if (cameraId < 0) {
                Toast.makeText(this, getString(R.string.no_front_camera_on_device), Toast.LENGTH_LONG).show();
            }
        }
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest;
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        ads_button = findViewById(R.id.adsButton);
        ads_button.setOnClickListener(button_handler);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // onAdLoaded shows the interstitial as soon as any load completes, so the load started at
        // the end of onCreate, and each load from the ads button, shows an ad when it finishes.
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
        requestNewInterstitial();
        System.out.println("ON CREATEEEEEEEEEEEEEEE ");
    }

    private InterstitialAd mInterstitialAd;

    private AdView mAdView;

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    //Find the Id of the front-facing camera, if exists
    private int findFrontFacingCamera()     {
        // Returns the index of the first camera whose facing is front, or -1 when there is none or
        // no cameras at all. For example, with camera 0 facing back and camera 1 facing front, it
        // returns 1.
        int cam_id = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Log.d(DEBUG_TAG, "Camera found");
                cam_id = i;
                break;
            }
        }
        return cam_id;
    }

    /**
     * hidePreviewAndCo dereferences mPreview, so it runs only when a preview exists.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mPreview != null)
            hidePreviewAndCo();
        flag_onstart = false;
        System.out.println("ON PAUSEEEEEEEEEEEEEEEEEEEE ");
    }

    /**
     * Shows the preview again and, when flag_onstart was cleared by a pause, calls onStart
     * directly to reopen the camera.
     */
    @Override
    protected void onResume() {
        if (mPreview != null)
            showPreviewAndCo();
        super.onResume();
        if (!flag_onstart) {
            onStart();
        }
        System.out.println("ON RESUMEEEEEEEEEEEEEEEEEE ");
    }

    private GoogleApiClient client;
    /**
     * Besides the system, onResume and both error paths in the button handler call this directly.
     * Each call reconnects the client and reruns requestPermissionOnDevice.
     */
    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        requestPermissionOnDevice();
        flag_onstart = true;
        System.out.println("ON STARTTTTTTTTTTTTTTTTTTTT ");
    }


    /**
     * Clears flag_onstart so the next onResume does not call onStart again when the system has
     * already run it.
     */
    @Override
    public void onStop() {
        super.onStop();
        flag_onstart = false;
        System.gc();
        System.out.println("ON STOOOPPPPPPPPPP ");
        client.disconnect();
    }


    /**
     * The list is filled only on Android M and above, because addPermission checks only there. A
     * non-empty list sends a runtime request and returns without opening the camera, and
     * onRequestPermissionsResult handles the answer.
     */
    private void requestPermissionOnDevice() {
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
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

        }
        else {
            // A preview from an earlier start goes first; taking it away releases its camera.
            preview_frame.removeView(mPreview);
            // Opens cameraId, applies the remembered flash_on setting and resets the resize button
            // drawable when resize is off. On any failure camera is set to null and no new preview
            // is added, so the capture button then does nothing.
            try {
                camera = Camera.open(cameraId);
                if (!flash_on) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                    flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                }
                else {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    camera.setParameters(parameters);
                }
                if (!resize) {
                    resize_button.setBackgroundResource(R.drawable.resize_button_off);
                }

            } catch (Exception e) {
                Log.d("ERROR", "Failed to get camera: " + e.getMessage());
                camera = null;
                return;
            }
            // A fresh CameraPreview is built for every successful open and added to preview_frame.
            mPreview = new CameraPreview(getApplicationContext(), camera, cameraId, camera_button, preview_frame,
                    overlay_image, overlay_image2);
            preview_frame.addView(mPreview);
        }
    }

    /**
     * Adds the permission to the list whenever it is not granted. It returns false only when the
     * permission is missing and no rationale should be shown; in every other case, including
     * before M, it returns true. That result only decides what goes into permissionsNeeded.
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
     * Builds a dialog in which OK runs the given listener and Cancel just closes it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

                // Both permissions start as granted in the map and are then overwritten by the
                // reported results, so a permission absent from the arrays counts as granted. When
                // both are granted the app's own process is killed; otherwise a toast is shown and
                // the activity finishes.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check for CAMERA and WRITE_EXTERNAL_STORAGE
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    // Permission Denied
                    Toast.makeText(this, R.string.some_permission_denied, Toast.LENGTH_SHORT)
                            .show();
                    finish();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Only logs the change and keeps the default handling.
     */
    @Override
    public void onConfigurationChanged(Configuration myConfig) {
        super.onConfigurationChanged(myConfig);
        System.out.println("CONFIGURATION CHANGED ");
    }

    /**
     * For both the gallery and share requests the full-screen photo is hidden, whatever the result
     * code.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OPEN_GALLERY:
                if (resultCode == RESULT_OK  && null != data && data.getData() != null) {
                }
                selfie_image.setVisibility(View.GONE);
                break;
            case SHARE_PHOTO:
                selfie_image.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        System.out.println("ON ACTIVITY RESULTS ");
    }

    @Override
    public void onBackPressed() {
        System.out.println("ON BACK PRESSED ");
        super.onBackPressed();
    }

    /**
     * Resolves storage_dir under the public external storage root and returns the canonical path
     * of the file that sorts last by path name. For example, IMG_2.jpg is chosen over IMG_1.jpg,
     * but IMG_9.jpg is chosen over IMG_10.jpg. Subfolders are counted too. It returns null when
     * the folder is missing, empty or cannot be listed, or when the canonical path fails.
     */
    public String getLastSelfiePath() {
        File f = null;
        String path = null;

        f = Environment.getExternalStoragePublicDirectory(storage_dir);
        if(f.exists()) {
            File[] list = f.listFiles();
            if (list != null) {
                if (list.length > 0) {
                    Arrays.sort(list);
                    try {
                        path = list[list.length-1].getCanonicalPath();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    path = null;
                }
            }
            else {
                path = null;
            }
        }
        return path;
    }

    /**
     * Overwrites the cached path; the share button reads a fresh value from getLastSelfiePath
     * anyway.
     */
    public void setLastSelfiePath(String path) {
        lastSelfiePath = path;
    }

    /**
     * mPreview must not be null. The preview, overlay and capture button are removed from layout,
     * while the other buttons keep their space; overlay_image2 and selfie_image are left as they
     * are.
     */
    private void hidePreviewAndCo() {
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
     * mPreview must not be null. Both overlays are raised above the preview after it becomes
     * visible, and the full-screen photo is hidden.
     */
    private void showPreviewAndCo() {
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

}
