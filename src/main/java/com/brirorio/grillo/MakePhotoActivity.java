/*
 * Runs a full-screen camera screen that shows a live preview with two overlay images, takes
 * pictures through PhotoHandler, opens a gallery app, shares the newest picture in the picture
 * folder and shows banner and interstitial ads. Every button goes through one click listener that
 * switches on the view id. Dragging the first overlay goes through one touch listener whose
 * behaviour depends on the resize flag. The camera and preview are opened in
 * requestPermissionOnDevice, which is reached from onStart (or from onResume through
 * flag_onstart), and only once the camera and storage permissions are held. The listeners and
 * lifecycle methods share camera, cameraId, mPreview, flash_on and resize, and each reopen of the
 * camera reapplies flash_on and rebuilds mPreview inside preview_frame.
 */
package com.brirorio.grillo;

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

    /**
     * Opened by Camera.open(cameraId) in requestPermissionOnDevice or on a camera switch. It is
     * set to null when the open in requestPermissionOnDevice fails, and a capture click then takes
     * no picture.
     */
    private Camera camera;
    private FrameLayout preview_frame;
    private Button camera_button;
    private Button gallery_button; // gallery button
    private Button share_button;
    private Button resize_button;
    private Button change_camera_button;
    private Button flash_button;
    /**
     * Surface view for the live preview, added to preview_frame. It is replaced, not reused,
     * whenever the camera is reopened, and stays null until the first successful open, which is
     * why onPause and onResume test it.
     */
    private CameraPreview mPreview;
    private ImageView overlay_image;
    private ImageView overlay_image2;
    private ImageView selfie_image;
    /**
     * Relative path made of DCIM plus the folder string. getLastSelfiePath resolves it with
     * getExternalStoragePublicDirectory, and it is passed to PhotoHandler as is.
     */
    private String storage_dir;
    private String lastSelfiePath;
    /**
     * Boxed flags set in onCreate before any listener can fire; reading them while null would
     * throw on unboxing. resize picks the touch mode, and flash_on is the flash choice reapplied
     * on every camera open.
     */
    private Boolean resize;
    private Boolean flash_on;
    private Button ads_button;
    private static final String DEBUG_TAG = "MakePhotoActivity";

    //request codes
    private final int OPEN_GALLERY = 1;
    /**
     * Request codes matched in onActivityResult; both results end by hiding selfie_image.
     */
    private final int SHARE_PHOTO = 2;
    /**
     * Matched in onRequestPermissionsResult for the joint camera and storage request.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Index handed to Camera.open and to the layout and preview helpers. It starts as the first
     * front-facing index from findFrontFacingCamera (-1 if none). It stays 0 when the device
     * reports no camera feature, and the switch button flips it between the back and front facing
     * constants.
     */
    private int cameraId;

    /**
     * Interstitial shown from the ads button or as soon as a load finishes. mAdView is the banner
     * loaded in onCreate and raised above the selfie in the share case.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    /**
     * True once onStart has run, until the next onPause or onStop. onResume uses it to call
     * onStart again after a pause that did not stop the activity, and onConfigurationChanged
     * resizes the preview only while it is set.
     */
    private boolean flag_onstart;


    /**
     * Shared click listener for every button; the case is chosen by the clicked view's id.
     */
    View.OnClickListener button_handler = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.captureFront:
                    // get an image from the camera
                    PhotoHandler photoHandler = new PhotoHandler(MakePhotoActivity.this, getApplicationContext(), overlay_image, preview_frame, camera, cameraId, storage_dir);
                    // The handler is built on each click with the current camera, id and folder.
                    // takePicture gets it only as the JPEG callback, with null shutter and raw
                    // callbacks. With no open camera, nothing is taken.
                    if (camera != null) {
                        camera.takePicture(null, null, photoHandler);
                    }
                    break;
                case R.id.galleryButton:
                    //here we can add intent to gallery or Google+
                    Intent openGallery = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    //pick the photo gallery
                    // We exclude some Google applications from list

                    //get all apps matching intent
                    List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(openGallery, 0);
                    // Each match outside the three excluded packages gets its own intent pinned to
                    // that package. Example: four matching apps with one excluded give three
                    // intents.
                    List<Intent> vis_intents = new ArrayList<Intent>();
                    for (ResolveInfo res : resInfos) {
                        //take package name from each match
                        String pack_name = res.activityInfo.packageName;
                        if (!pack_name.equals("com.google.android.apps.photos") && !pack_name.equals("com.google.android.apps.plus") && !pack_name.equals("com.android.documentsui")) {
                            Intent vis_intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            vis_intent.setPackage(pack_name);
                            vis_intents.add(vis_intent);
                        }
                    }
                    // The first kept intent becomes the chooser's main target and the rest go in
                    // as EXTRA_INITIAL_INTENTS, so all three from the example appear. With none
                    // kept, the unfiltered intent is started directly; either way the result
                    // returns as OPEN_GALLERY.
                    if (vis_intents.size() > 0) {
                        Intent chooser_intent = Intent.createChooser(vis_intents.remove(0), "Gallery");
                        chooser_intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, vis_intents.toArray(new Parcelable[vis_intents.size()]));
                        startActivityForResult(chooser_intent, OPEN_GALLERY);
                        break;
                    }
                    startActivityForResult(openGallery, OPEN_GALLERY);
                    break;
                case R.id.shareButton:
                    try {
                        // The newest file is looked up again on every click rather than taken from
                        // the field, so a picture saved since the last click is found.
                        lastSelfiePath = getLastSelfiePath();
                        if (lastSelfiePath != null) {
                            File shared_pic = new File(lastSelfiePath);
                            if (shared_pic.exists()) {
                                // The preview and controls are hidden and the saved picture is
                                // shown in their place, with the banner brought above it.
                                hidePreviewAndCo();
                                selfie_image.setVisibility(View.VISIBLE);
                                selfie_image.setImageDrawable(Drawable.createFromPath(lastSelfiePath));
                                preview_frame.getParent().bringChildToFront(mAdView);
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/jpg");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared_pic));
                                final Intent chooseerIntent = Intent.createChooser(shareIntent, getString(R.string.share_image_using));
                                // The chooser starts 200 ms later through a handler on the UI
                                // thread, after the view changes above were requested. Its result
                                // arrives as SHARE_PHOTO, where the selfie view is hidden, and
                                // onResume shows the preview again.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        startActivityForResult(chooseerIntent, SHARE_PHOTO);

                                    }
                                }, 200);

                            }
                            else Toast.makeText(getApplicationContext(), getString(R.string.nothing_to_share), Toast.LENGTH_LONG).show();
                        }
                        else Toast.makeText(getApplicationContext(), getString(R.string.nothing_to_share), Toast.LENGTH_LONG).show();

                    } catch (Exception e) { //TODO add double tap on share image
                        e.printStackTrace();
                    }

                    break;
                case R.id.changeCamera:
                    // Switching goes in three steps. The current preview is ended, the camera is
                    // reopened with the other facing constant and the flash forced off, then the
                    // old preview view is dropped and a new one is built for the new camera.
                    try {
                        //stop preview and release current camera first
                        mPreview.surfaceDestroyed(mPreview.getHolder());

                        //now we determine which is the target cameraID and set the proper ID

                        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                        } else {
                            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                        }

                        //Make sure flash is off
                        try {
                            camera = Camera.open(cameraId);
                            Camera.Parameters cam_params = camera.getParameters();
                            cam_params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(cam_params);
                            flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                            flash_on = false;
                        } catch (Exception e) {
                            Log.d("ERROR", "Failed to get camera: " + e.getMessage());
                        }

                        preview_frame.removeView(mPreview);
                        mPreview = null;
                        // The frame is resized for the new camera before the new preview is
                        // created and added. The overlay is then brought back in front of the
                        // preview.
                        LayoutUtils.set_frame_camera_picture_preview_size(getApplicationContext(), preview_frame, flash_button.getLayoutParams().height, camera_button, camera, cameraId);

                        //abandon frame and surface, recreate
                        mPreview = new CameraPreview(getApplicationContext(), camera, cameraId, camera_button, preview_frame, overlay_image, overlay_image2);
                        preview_frame.addView(mPreview);
                        preview_frame.bringChildToFront(overlay_image);
                        // The preview's own surfaceCreated is invoked by hand, matching the manual
                        // surfaceDestroyed at the start of this case.
                        mPreview.surfaceCreated(mPreview.getHolder());
                        //TODO optimize change
                    } catch (Exception e) {
                        // On any failure the user is told, the UI thread sleeps 500 ms, and
                        // onStart is called to run the permission check and camera open again.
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
                case R.id.flashCamera:
                    try {
                        // Both facing branches run the same steps. The current mode is read; if it
                        // contains the off value it is switched on, if it contains the on value it
                        // is switched off, and any other mode is left untouched. A null mode means
                        // the camera reports no flash setting, and the button image and flash_on
                        // follow the applied mode.
                        String flash_mode;
                        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            flash_mode = camera.getParameters().getFlashMode();
                            if (flash_mode != null) {
                                if (flash_mode.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                                    // If the camera rejects the on mode, setParameters throws and
                                    // is caught here, before flash_on and the button change, so
                                    // both keep their off state.
                                    try {
                                        Camera.Parameters cam_params = camera.getParameters();
                                        cam_params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                        camera.setParameters(cam_params);
                                        flash_on = true;
                                        flash_button.setBackgroundResource(R.drawable.flash_widget_on);
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_ON), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        // flash mode could not be set on this camera
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                                    }
                                } else if (flash_mode.contains(Camera.Parameters.FLASH_MODE_ON)) {
                                    Camera.Parameters cam_params = camera.getParameters();
                                    cam_params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    camera.setParameters(cam_params);
                                    flash_on = false;
                                    flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                                    Toast.makeText(getApplicationContext(), getString(R.string.flash_OFF), Toast.LENGTH_SHORT).show();
                                }
                            } else
                            {
                            Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            flash_mode = camera.getParameters().getFlashMode();
                            if (flash_mode != null) {
                                if (flash_mode.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                                    try {
                                        Camera.Parameters cam_params = camera.getParameters();
                                        cam_params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                        camera.setParameters(cam_params);
                                        flash_on = true;
                                        flash_button.setBackgroundResource(R.drawable.flash_widget_on);
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_ON), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        // flash mode could not be set on this camera
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                                    }
                                } else if (flash_mode.contains(Camera.Parameters.FLASH_MODE_ON)) {
                                    Camera.Parameters cam_params = camera.getParameters();
                                    cam_params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    camera.setParameters(cam_params);
                                    flash_on = false;
                                    flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                                    Toast.makeText(getApplicationContext(), getString(R.string.flash_OFF), Toast.LENGTH_SHORT).show();
                                }
                            } else
                            {
                                Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        // Any other failure, such as no open camera, is handled as in the camera
                        // switch: a message, a 500 ms sleep on the UI thread and a fresh onStart.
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

                // A loaded interstitial is shown at once. Otherwise a new load is requested, and
                // the listener's onAdLoaded shows the ad when the load completes.
                case R.id.adsButton: {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        requestNewInterstitial();
                        mInterstitialAd.show();
                    }

                }
                break;
                // Toggles resize, which switches the touch listener between edge dragging and
                // horizontal moving; the button image and a short message follow the new state.
                // The case has no break and falls into default, which only breaks.
                case R.id.resizeImage: {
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
                default:
                    break;
            }
        }
    };



    /**
     * Touch listener on the first overlay, where only ACTION_MOVE changes anything. Every event is
     * consumed by returning true, so the view keeps receiving the moves of the gesture.
     */
    View.OnTouchListener image_handler = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent e) {
            if (resize) { //Resizing mode
                int window_width, window_height; //get window parameters
                window_height = getWindowManager().getDefaultDisplay().getHeight();
                window_width = getWindowManager().getDefaultDisplay().getWidth();
                // Sizes come from the overlay's current bounds, so they change as the user resizes
                // it.
                int image_size_x = overlay_image.getRight() - overlay_image.getLeft();
                int image_size_y = overlay_image.getBottom() - overlay_image.getTop();

                int current_x, current_y;//Coordinates for moving
                switch (e.getActionMasked()) {

                    case MotionEvent.ACTION_MOVE:
                        // Raw coordinates are screen-based, so they are compared with the display
                        // size. The finger sets the new top-right corner, with the right edge kept
                        // inside the window and the top kept at or below 0.
                        current_x = (int) e.getRawX();
                        current_y = (int) e.getRawY();
                        if (current_x + image_size_x / 2 > window_width) {
                            current_x = window_width - image_size_x / 2;
                        }
                        if (current_y - image_size_y / 2 < 0) {
                            current_y = image_size_y / 2;
                        }

                        // An edge moves only if at least 30 px of width (right beyond left) or
                        // height (top above bottom) would remain. Example: display 1080 wide,
                        // overlay at 300..700 (400 wide), raw x 1000. Since 1000 + 200 exceeds
                        // 1080, x becomes 880, and the new right of 1080 is past 330, so it is
                        // applied. Left and bottom never move in this mode.
                        if (current_x + image_size_x / 2 > overlay_image.getLeft() + 30 && current_y - image_size_y / 2 < overlay_image.getBottom() - 30) {
                            overlay_image.setRight(current_x + image_size_x / 2);
                            overlay_image.setTop(current_y - image_size_y / 2);

                        } else if (current_x + image_size_x / 2 > overlay_image.getLeft() + 30) {
                            overlay_image.setRight(current_x + image_size_x / 2);
                        } else if (current_y - image_size_y / 2 < overlay_image.getBottom() - 30) {
                            overlay_image.setTop(current_y - image_size_y / 2);
                        }

                        break;
                }
            } else { //Normal mode

                int window_width, window_height; //get window parameters
                window_height = getWindowManager().getDefaultDisplay().getHeight();
                window_width = getWindowManager().getDefaultDisplay().getWidth();
                int image_size_x = overlay_image.getRight() - overlay_image.getLeft();
                int image_size_y = overlay_image.getBottom() - overlay_image.getTop();
                //TODO improve this and make it more general with other moving check

                int current_x, current_y;
                switch (e.getActionMasked()) {

                    case MotionEvent.ACTION_MOVE:

                        current_x = (int) e.getRawX();
                        current_y = (int) e.getRawY();

                            // Normal mode moves the overlay horizontally only, centred on the
                            // finger with its width kept; clamping x to the display width first
                            // lets at most half the overlay pass the right side.
                            if (current_x > window_width) {
                                current_x = window_width;

                            }

                            // Example: a 400-wide overlay and raw x 500 give left 300 and right
                            // 700.
                            overlay_image.setLeft(current_x - image_size_x / 2);
                            overlay_image.setRight(current_x + image_size_x / 2);

                        break;
                }
            }
            return true;
        }
    };
    /**
     * Views and listeners are wired first, and the default flags are set before any listener can
     * unbox them. The camera itself is not opened here but in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppRater.app_launched(this);
        setContentView(R.layout.activity_make_photo);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        //set up the UI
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

        //set handlers
        camera_button.setOnClickListener(button_handler);
        gallery_button.setOnClickListener(button_handler);
        share_button.setOnClickListener(button_handler);
        overlay_image.setOnTouchListener(image_handler);
        change_camera_button.setOnClickListener(button_handler);
        flash_button.setOnClickListener(button_handler);
        resize_button.setOnClickListener(button_handler);

        // Set folders
        storage_dir = Environment.DIRECTORY_DCIM + getString(R.string.custom_picture_folder);

        //Set default parameters
        lastSelfiePath=null;
        resize = false;
        flash_on=false;
        flag_onstart = false;

        // detect camera hardware and warn if there is no camera
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(this, getString(R.string.no_camera_on_device), Toast.LENGTH_LONG).show();
            //TODO a question on failure: we should ask the user to send an E-mail or leave a comment

        }
        else
        {
            // -1 when there is no front camera. That value is kept, and the camera switch maps it
            // to the back camera.
            cameraId = findFrontFacingCamera();
            if (cameraId < 0) {
                Toast.makeText(this, getString(R.string.no_front_camera_on_device), Toast.LENGTH_LONG).show();
            }
        }

        //added any app indexing
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        //AdMob banner
        mAdView = findViewById(R.id.adView);
        // The banner loads once here; the share case later raises it above the selfie view.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        ads_button = findViewById(R.id.adsButton);
        ads_button.setOnClickListener(button_handler);
        //Interstital ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Whenever an interstitial finishes loading it is shown straight away; loads start only
        // from requestNewInterstitial.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Starts an asynchronous load; the listener set in onCreate shows the ad when it succeeds.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }



    /**
     * Returns the index of the first camera reporting front facing, or -1 when none does,
     * including a device with zero cameras. Example: back at index 0 and front at 1 gives 1. The
     * local variable shadows the field, which is only set by the caller.
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                Log.d(DEBUG_TAG, "Camera found");
                break;
            }
        }
        return cameraId;
    }



    /**
     * Hides the preview and controls if a preview exists, and clears flag_onstart so the next
     * onResume reopens through onStart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mPreview!=null) {
            hidePreviewAndCo();
        }
        flag_onstart = false;
    }

    /**
     * Typical trace: a normal start sets the flag, so resume skips onStart. A pause clears it, and
     * a resume with no stop in between calls onStart itself, which checks permissions and reopens
     * the camera. The preview is shown before super.onResume runs.
     */
    @Override
    protected void onResume() { //Recreate view TODO hide normal mode
        if (mPreview!=null) {
            showPreviewAndCo();
        }
        super.onResume();
        if (!(flag_onstart)){
            onStart();
        }
    }

    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient client;

    /**
     * Connects the indexing client, then runs the permission check that opens the camera when
     * nothing is missing. The flag is marked only after that check.
     */
    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        requestPermissionOnDevice();
        flag_onstart = true;
    }

    /**
     * Clears the flag so a later onResume cannot skip onStart, requests garbage collection and
     * disconnects the indexing client.
     */
    @Override
    public void onStop() {
        super.onStop();
        flag_onstart = false;
        System.gc();
        client.disconnect();
    }

    /**
     * Either requests the missing permissions and returns, or opens the camera and builds a new
     * preview. On API levels below 23, addPermission adds nothing, so the list stays empty and the
     * camera is opened directly.
     */
    private void requestPermissionOnDevice() {
        // Needed permissions: Camera, Write External Storage

        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("CAMERA");
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");

        // Any missing permission stops here without a camera, and the answer arrives in
        // onRequestPermissionsResult.
        if (permissionsList.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            return;
        } else {
            //go on if everything is fine
            // A preview from an earlier start goes first; taking it away releases its camera.
            preview_frame.removeView(mPreview);
            try {
                // flash_on is reapplied after every reopen, so the flash choice survives pause,
                // resume and camera switches. If the open throws, no camera and no preview are left.
                camera = Camera.open(cameraId);

                // Both branches write the flash mode explicitly so the reopened camera matches
                // flash_on; only the off branch resets the button image.
                if (!flash_on) {
                    Camera.Parameters cam_params = camera.getParameters();
                    cam_params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cam_params);
                    flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                }
                else {
                    Camera.Parameters cam_params = camera.getParameters();
                    cam_params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    camera.setParameters(cam_params);
                }
                if (!resize) {
                    //TODO add checks later
                    resize_button.setBackgroundResource(R.drawable.resize_button_off);
                }
            } catch (Exception e) {
                Log.d("ERROR", "Failed to get camera: " + e.getMessage());
                camera = null;
                return;
            }

            // Reached only after a successful open: the frame is sized for this camera, then a
            // fresh preview is attached.
            LayoutUtils.set_frame_camera_picture_preview_size(getApplicationContext(), preview_frame, flash_button.getLayoutParams().height, camera_button, camera, cameraId);

            mPreview = new CameraPreview(getApplicationContext(), camera, cameraId, camera_button, preview_frame, overlay_image, overlay_image2);
            preview_frame.addView(mPreview);
        }
    }

    /**
     * Adds the permission to the list whenever it is not granted on API 23 or above. Returns false
     * only when it is missing and no rationale should be shown; it returns true in every other
     * case, including granted permissions and older API levels.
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
     * Builds and shows a two-button dialog in which OK runs the given listener and Cancel only
     * closes it.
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
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Both permissions start as granted and are overwritten by the returned results,
                // so a permission that was not part of the request counts as granted. Example:
                // only CAMERA requested and granted gives two grants.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check that camera and storage permissions are granted
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // With both granted, the process is ended; on the next launch both checks pass
                    // and requestPermissionOnDevice opens the camera.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    // All Permissions Granted

                } else {
                    // Permission Denied
                    Toast.makeText(MakePhotoActivity.this, R.string.some_permission_denied, Toast.LENGTH_SHORT)
                            .show();
                    // Any denial shows a message and closes the activity.
                    finish();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Only while flag_onstart is set, the frame is resized for the new configuration and the
     * preview restarted. A null camera or any other failure is printed and otherwise ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration  myConfig) {
        super.onConfigurationChanged(myConfig);
        try {
            if (flag_onstart) {
                //we have to change preview size immediately
                LayoutUtils.set_frame_camera_picture_preview_size(getApplicationContext(), preview_frame, flash_button.getLayoutParams().height, camera_button, camera, cameraId);
                camera.startPreview();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        //TODO optimize this thing
    }

    @Override
    /* Capture intent results here */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both known request codes end by hiding selfie_image, which the share case had shown.
        switch (requestCode) {
            case OPEN_GALLERY:
                /* This is case of opening gallery */
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                }
                selfie_image.setVisibility(View.GONE);
                break;

            case SHARE_PHOTO:
                selfie_image.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Keeps the default back behaviour.
     */
    public void onBackPressed() {
        //TODO i guess we should have any warning pop-up if back is pressed but unsaved
        super.onBackPressed();
    }

    /**
     * Returns the canonical path of the entry whose pathname sorts last in the picture folder. It
     * returns null when the folder is missing, unreadable or empty, or when the canonical path
     * fails. Example: a.jpg and b.jpg give the path of b.jpg. Subfolders are listed and sorted
     * too, so one can be returned.
     */
    public String getLastSelfiePath (){
        // Path of the last file (by name) in the picture folder
        String selectedImagePath = null;
        File f = Environment.getExternalStoragePublicDirectory(storage_dir);
        if (f.exists()) {
            File[] files = f.listFiles();
            if (files!=null) {
                //listFiles returns null if the folder cannot be read
                if (files.length > 0) {
                    Arrays.sort(files);
                    try {
                        selectedImagePath = files[files.length - 1].getCanonicalPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    selectedImagePath = null;
                }
            }
            else
            {
                selectedImagePath = null;
            }
        }

        return selectedImagePath;
    }

    /**
     * Stores a path in the field; the share click overwrites it from getLastSelfiePath before
     * using it.
     */
    public void setLastSelfiePath (String s){
        lastSelfiePath=s;
    }

    /**
     * mPreview must be non-null; onPause checks it first. The shutter and overlay become GONE,
     * taking no layout space, while the other buttons turn INVISIBLE and keep theirs;
     * overlay_image2 and selfie_image are left as they are.
     */
    private void hidePreviewAndCo(){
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
     * Reverses hidePreviewAndCo, and also shows overlay_image2 and hides selfie_image, so
     * returning from the share chooser restores the camera screen.
     */
    private void showPreviewAndCo(){
        //Show Preview and all widgets, if captured image is visible
        mPreview.setVisibility(View.VISIBLE);
        overlay_image.setVisibility(View.VISIBLE);
        // Bringing each overlay to the front after the preview is shown places it above the
        // preview again.
        preview_frame.bringChildToFront(overlay_image); //so the order is always re-ordered
        overlay_image2.setVisibility(View.VISIBLE);
        preview_frame.bringChildToFront(overlay_image2); //so the order is always re-ordered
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
