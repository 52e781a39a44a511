/*
 * Runs a camera screen that shows a live preview under a movable overlay picture, takes photos,
 * switches cameras, toggles flash, and opens a gallery or shares the newest saved photo. onStart
 * is called by the system and also directly from onResume, the ad-close listener and error
 * handlers; it goes through requestPermissionOnDevice, which either asks for camera and storage
 * permissions or opens the camera and installs a fresh CameraPreview. The flags flash_on and
 * resize outlive these reopenings, and flag_onstart records whether onStart has run since the last
 * pause or stop. Banner and interstitial ads and an app-indexing client are set up alongside.
 */
package com.brirorio.phteven;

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
import com.google.android.gms.appindexing.Action;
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
     * Replaced each time requestPermissionOnDevice or the switch-camera button opens a camera;
     * left null when opening fails, which the capture branch checks before shooting.
     */
    private Camera camera;
    /**
     * Null until the first successful camera open; onPause and onResume only touch the views
     * through it once it exists.
     */
    private CameraPreview mPreview;
    private static final String DEBUG_TAG = "MakePhotoActivity";
    private ImageView overlay_image,overlay_image2,selfie_image;
    private Button camera_button, change_camera_button, flash_button, shareButton, galleryButton,ads_button, resize_button;
    /**
     * Request codes that onActivityResult matches to hide the selfie view when the gallery or
     * share chooser returns.
     */
    private final int OPEN_GALLERY = 1;
    private final int SHARE_PHOTO = 2;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Boxed flags compared with == false or == true, which unboxes them; both are set in onCreate
     * before any listener can read them.
     */
    private Boolean resize;
    private Boolean flash_on;
    private FrameLayout preview_frame;
    /**
     * Overwritten by the share button with the result of getLastSelfiePath and by the public
     * setter.
     */
    private String last_selfie_path;
    /**
     * Camera index: 0 by default, set to the first front-facing camera in onCreate (or -1 if
     * none), then flipped between 0 and 1 by the switch button.
     */
    private int cameraId = 0;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private String storage_dir;
    private GoogleApiClient client;
    /**
     * True only between an onStart call and the next onPause or onStop, so onResume can tell
     * whether it must reopen the camera itself.
     */
    private boolean flag_onstart;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_photo);
        // Full-sensor orientation lets the screen follow the device through all four rotations.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        //LAYOUT
        camera_button = findViewById(R.id.captureFront);
        galleryButton = findViewById(R.id.galleryButton);
        shareButton = findViewById(R.id.shareButton);
        change_camera_button = findViewById(R.id.changeCamera);
        flash_button = findViewById(R.id.flashCamera);
        resize_button = findViewById(R.id.resizeImage);
        preview_frame = findViewById(R.id.camera_preview);
        overlay_image = findViewById(R.id.imageView);
        overlay_image2 = findViewById(R.id.imageView2);
        selfie_image = findViewById(R.id.selfieView);
        camera_button.setOnClickListener(button_handler);
        galleryButton.setOnClickListener(button_handler);
        shareButton.setOnClickListener(button_handler);
        overlay_image.setOnTouchListener(image_handler);
        change_camera_button.setOnClickListener(button_handler);
        flash_button.setOnClickListener(button_handler);
        resize_button.setOnClickListener(button_handler);

        // Plain string concatenation with no separator added; the result is later resolved under
        // the public external storage root by getLastSelfiePath.
        storage_dir=Environment.DIRECTORY_DCIM + getString(R.string.custom_picture_folder);

        //STANDARD INIT
        last_selfie_path=null;
        resize=false;
        flash_on = false;
        // Starts false so the first onResume after onCreate knows whether onStart already ran.
        flag_onstart=false;

        //Check if device has camera
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(this, getString(R.string.no_camera_on_device), Toast.LENGTH_LONG).show();
        } else {
            cameraId = findFrontFacingCamera();
            System.out.println("CAMERA ID " + cameraId);
            if (cameraId < 0) {
                Toast.makeText(this, getString(R.string.no_front_camera_on_device), Toast.LENGTH_LONG).show();
            }
        }
        //USED FOR APP INDEXING
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        //ADS INITIALIZATION
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        ads_button = findViewById(R.id.adsButton);
        ads_button.setOnClickListener(button_handler);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Closing the interstitial loads the next one and calls onStart directly, which reconnects
        // the indexing client and reopens the camera through the permission path.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                onStart();
            }
        });
        // Loads the first interstitial so the ads button can usually show one right away.
        requestNewInterstitial();

        System.out.println("ON CREATEEEEEEEEEEEEEEE ");

    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Returns the index of the first camera facing the user, scanning from 0, or -1 when none
     * faces front; for example, with a back camera at 0 and a front one at 1 it returns 1.
     */
    private int findFrontFacingCamera() {
        int frontCameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Log.d(DEBUG_TAG, "Camera found");
                frontCameraId = i;
                break;
            }
        }
        return frontCameraId;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // mPreview exists only after a camera has opened, so the guard keeps hidePreviewAndCo from
        // dereferencing null.
        if (mPreview != null) {
            hidePreviewAndCo();
        }
        // Clearing the flag makes the following onResume call onStart, so a pause without a stop
        // still reopens the camera.
        flag_onstart=false;
        System.out.println("ON PAUSEEEEEEEEEEEEEEEEEEEE ");
    }

    @Override
    protected void onResume() {

        // Controls are restored before super.onResume so the screen is fully visible again once
        // the activity resumes.
        if (mPreview != null) {
            showPreviewAndCo();
        }
        super.onResume();
        // On a normal start the system's onStart has already set the flag and this is skipped;
        // after a pause alone the flag is false and onStart runs here.
        if (!flag_onstart) {
            onStart();
        }
        System.out.println("ON RESUMEEEEEEEEEEEEEEEEEE ");
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        // Either requests missing permissions or, when all are granted, opens the camera and
        // installs a new preview; it must run before the flag is set so a failure still leaves the
        // screen usable.
        requestPermissionOnDevice();
        flag_onstart=true;
        System.out.println("ON STARTTTTTTTTTTTTTTTTTTTT ");
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "MakePhoto Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.brirorio.phteven/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Builds the same view action that onStart began so the indexing API can close that
        // session before the client disconnects.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "MakePhoto Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.brirorio.phteven/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        flag_onstart=false;
        System.gc();
        System.out.println("ON STOOOPPPPPPPPPP ");
        client.disconnect();
    }

    /**
     * Opens the camera only when no permission is missing; below API 23 addPermission never adds
     * anything, so the camera opens straight away.
     */
    private void requestPermissionOnDevice(){
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("CAMERA");
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");
        // When something is missing the camera is not opened here; onRequestPermissionsResult
        // decides what happens next.
        if (permissionsList.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }else{
            //Open the camera
            // A preview from an earlier start goes first; taking it away releases its camera.
            preview_frame.removeView(mPreview);
            try {
                camera = Camera.open(cameraId);
                // Reapplies the remembered flash choice to the freshly opened camera and syncs the
                // flash button icon.
                if(flash_on==false) {
                    Camera.Parameters params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                    flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                }else{
                    Camera.Parameters params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    camera.setParameters(params);
                }
                // Only the off icon is set here, matching the default; an on state keeps whatever
                // icon the resize button already shows.
                if(resize==false){
                    resize_button.setBackgroundResource(R.drawable.resize_button_off);
                }
            } catch (Exception e) {
                // On failure the old preview has already been removed and no new one is added, so
                // the frame stays empty until the next onStart.
                Log.d("ERROR", "Failed to get camera: " + e.getMessage());
                camera = null;
                return;
            }
            // Create our Preview view and add it to the preview frame.
            mPreview = new CameraPreview(getApplicationContext(),camera,cameraId,camera_button,preview_frame, overlay_image, overlay_image2);
            preview_frame.addView(mPreview);
        }
    }



    /**
     * Adds the permission to the list whenever it is not granted on API 23 and above; returns
     * false only when it is missing and no rationale should be shown, and true otherwise,
     * including every call below API 23.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        return true;
    }

    /**
     * Shows an OK/Cancel dialog; OK runs the given listener, Cancel only dismisses because its
     * listener is null.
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

                // Both permissions start as granted so that one already held, and therefore not
                // part of this request, counts as granted; if the results arrive empty the
                // defaults stand.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for CAMERA and WRITE_EXTERNAL_STORAGE
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    // Permission Denied
                    Toast.makeText(this, R.string.some_permission_denied, Toast.LENGTH_SHORT)
                            .show();
                    // With any permission refused the screen closes after the toast.
                    finish();
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration myConfig) {
        super.onConfigurationChanged(myConfig);
        System.out.println("CONFIGURATION CHANGED ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not examined; either request hides the shared or gallery selfie view
        // on return.
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case OPEN_GALLERY: {
                selfie_image.setVisibility(View.GONE);
                break;
            }
            case SHARE_PHOTO:{
                selfie_image.setVisibility(View.GONE);
                break;
            }
        }

        System.out.println("ON ACTIVITY RESULTS ");
    }

    @Override
    public void onBackPressed() {
        System.out.println("ON BACK PRESSED ");
        super.onBackPressed();
    }

    /**
     * One listener serves every button and picks the action by view id.
     */
    View.OnClickListener button_handler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.captureFront: // Take the picture
                    // The handler is built even without a camera but is passed to takePicture only
                    // when one is open, as the JPEG callback.
                    PhotoHandler photoHandler = new PhotoHandler(MakePhotoActivity.this, getApplicationContext(), overlay_image, preview_frame, camera, cameraId,storage_dir);
                    if (camera != null) {
                        camera.takePicture(null, null, photoHandler);
                    }
                    break;

                case R.id.galleryButton: // Gallery button; open user's gallery app
                    // Lists every app that can view the external images collection, drops three
                    // named packages, and pins one intent to each remaining package.
                    Intent galleryIntent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(galleryIntent, 0);
                    List<Intent> galleryIntentList = new ArrayList<Intent>();
                    for (ResolveInfo resolveInfo : resolveInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        if (packageName.equals("com.google.android.apps.photos") || packageName.equals("com.google.android.apps.plus") || packageName.equals("com.android.documentsui")) {
                            continue;
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setPackage(packageName);
                            galleryIntentList.add(intent);
                        }
                    }
                    if (galleryIntentList.size() > 0) {
                        // The first filtered intent becomes the chooser's main target and the rest
                        // are offered as initial intents; with three apps left, one is the target
                        // and two are extras.
                        Intent intent = Intent.createChooser(galleryIntentList.remove(0), "Gallery");
                        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, galleryIntentList.toArray(new Parcelable[galleryIntentList.size()]));
                        startActivityForResult(intent, OPEN_GALLERY);
                    } else {
                        // if there is no filtered gallery app, open the unfiltered intent

                        startActivityForResult(galleryIntent, OPEN_GALLERY);
                    }
                    break;

                case R.id.changeCamera: // Switch between front and back cameras
                    try {
                        // The old surface is torn down by calling the preview's callback directly;
                        // if there is no preview yet this throws and the outer catch takes over.
                        mPreview.surfaceDestroyed(mPreview.getHolder());
                        // Only ids 0 and 1 are toggled, so a cameraId of -1 becomes 0 here.
                        if (cameraId == 0) { // If camera id = back camera
                            cameraId = 1;
                        } else {         // If camera id = front camera
                            cameraId = 0;
                        }
                        try {
                            camera = Camera.open(cameraId);    // Open the selected camera
                            Camera.Parameters params = camera.getParameters(); // Set parameter
                            // A newly opened camera always starts with flash off, and flash_on is
                            // reset to match.
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(params);
                            flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                            flash_on = false;
                        } catch (Exception e) {
                            // An open failure is only logged; the code below still builds a
                            // preview with whatever the camera field holds.
                            Log.d("ERROR", "Failed to get camera: " + e.getMessage());
                        }

                        // Remove the existing Preview view from the FrameLayout
                        preview_frame.removeView(mPreview);
                        mPreview = null;
                        mPreview = new CameraPreview(getApplicationContext(), camera, cameraId, camera_button, preview_frame,
                                overlay_image, overlay_image2);
                        preview_frame.addView(mPreview);
                        // The overlay is raised again because the newly added preview would
                        // otherwise sit above it in the frame.
                        preview_frame.bringChildToFront(overlay_image);
                        System.out.println("SWITCHING CAMERAAAAAAAAAAA ");
                        // surfaceCreated is invoked directly so the new preview starts without
                        // waiting for a surface callback.
                        mPreview.surfaceCreated(mPreview.getHolder());

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.camera_not_available), Toast.LENGTH_SHORT).show();
                        try {
                            // Waits half a second on the UI thread before onStart retries opening
                            // the camera through the permission path.
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                        onStart(); //START ALL _ RECYCLE
                    }
                    break;

                case R.id.shareButton:
                    try {
                        last_selfie_path = getLastSelfiePath();
                // Shares only when a newest file exists in the storage folder; otherwise a
                // nothing-to-share toast appears.
                if (last_selfie_path != null) {
                    File last_selfie= new File(last_selfie_path);
                    if(last_selfie.exists()){
                        System.out.println("PATH ULTIMO SELFIE: "+last_selfie_path);
                        // The camera controls are hidden and the chosen photo shown full screen
                        // while the chooser is open; onActivityResult and onResume undo this.
                        hidePreviewAndCo();
                        selfie_image.setVisibility(View.VISIBLE);
                        selfie_image.setImageDrawable(Drawable.createFromPath(last_selfie_path));
                        preview_frame.getParent().bringChildToFront(mAdView);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpg");
                        // Sends the photo as a file URI stream with an image MIME type.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(last_selfie));
                        final Intent chooseerIntent = Intent.createChooser(shareIntent, getString(R.string.share_image_using));
                        final Handler handler = new Handler();
//select the application from a list and return the result onActivityResult
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivityForResult(chooseerIntent, SHARE_PHOTO);
                            }
                        }, 200);
                    }else{
                        Toast.makeText(getApplicationContext(), getString(R.string.nothing_to_share) , Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.nothing_to_share) , Toast.LENGTH_LONG).show();
                }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.adsButton: // Ads button; show the interstitial ad

                    // Shows a loaded interstitial; otherwise a new load is requested and show is
                    // called right after.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        requestNewInterstitial();
                        mInterstitialAd.show();
                    }
                    break;

                case R.id.flashCamera: // Flash button to switch flash on/off
                    try {
                        String flash_mode;
                        // Both camera branches run the same toggle: a mode containing off becomes
                        // on, one containing on becomes off, and any other mode such as auto or
                        // torch is left unchanged.
                        if (cameraId == 0) {
                            System.out.println("FLASH CAMERA BACK " + camera.getParameters().getFlashMode());
                            flash_mode = camera.getParameters().getFlashMode();

                            // getFlashMode returns null when the camera does not support flash,
                            // which is reported as flash not available.
                            if (flash_mode != null) {
                                if (flash_mode.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                                    try {
                                        Camera.Parameters params = camera.getParameters();
                                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                        camera.setParameters(params);
                                        flash_on = true;
                                        flash_button.setBackgroundResource(R.drawable.flash_widget_on);
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_ON), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                                    }
                                } else if (flash_mode.contains(Camera.Parameters.FLASH_MODE_ON)) {

                                    Camera.Parameters params = camera.getParameters();
                                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    camera.setParameters(params);
                                    flash_on = false;
                                    flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                                    Toast.makeText(getApplicationContext(), getString(R.string.flash_OFF), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                            }
                        } else {//flash in the selfie camera

                            System.out.println("FLASH CAMERA FRONT " + camera.getParameters().getFlashMode());
                            flash_mode = camera.getParameters().getFlashMode();
                            if (flash_mode != null) {
                                if (flash_mode.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                                    try {
                                        Camera.Parameters params = camera.getParameters();
                                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                        camera.setParameters(params);
                                        flash_on = true;
                                        flash_button.setBackgroundResource(R.drawable.flash_widget_on);
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_ON), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                                    }
                                } else if (flash_mode.contains(Camera.Parameters.FLASH_MODE_ON)) {

                                    Camera.Parameters params = camera.getParameters();
                                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    camera.setParameters(params);
                                    flash_on = false;
                                    flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                                    Toast.makeText(getApplicationContext(), getString(R.string.flash_OFF), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), getString(R.string.camera_not_available), Toast.LENGTH_SHORT).show();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                        onStart();// START ALL _RECYCLE
                    }
                    break;

                case R.id.resizeImage: // Button to set if the OVERLAY IMAGE have to be resize by moving your fingers_or_hands
                    // Only flips the flag and icon; the touch listener reads the flag on every
                    // event to choose between resizing and moving.
                    if (resize == false) {
                        resize_button.setBackgroundResource(R.drawable.resize_button_on);
                        resize = true;
                        Toast.makeText(getApplicationContext(), getString(R.string.resizing_on), Toast.LENGTH_SHORT).show();
                    } else {
                        resize_button.setBackgroundResource(R.drawable.resize_button_off);
                        resize = false;
                        Toast.makeText(getApplicationContext(), getString(R.string.resizing_off), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    };

    /**
     * Attached to the overlay image only; returning true for every event consumes the initial down
     * event so move events keep arriving.
     */
    View.OnTouchListener image_handler = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (resize == true) {

                int window_width = getWindowManager().getDefaultDisplay().getWidth();
                int window_height = getWindowManager().getDefaultDisplay().getHeight();
                // Sizes are recomputed from the current bounds on each event, so every resize step
                // changes the half-sizes used by the next one.
                int image_size_x = overlay_image.getRight() - overlay_image.getLeft();
                int image_size_y = overlay_image.getBottom() - overlay_image.getTop();

                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_MOVE:
                        int x_cord = (int) event.getRawX();
                        int y_cord = (int) event.getRawY();

                        // Keeps the right edge on screen: with a screen 1080 wide and an image 200
                        // wide, a finger at x 1050 is pulled back to 980.
                        if (x_cord + image_size_x / 2 > window_width) {
                            x_cord = window_width - image_size_x / 2;
                        }

                        // Keeps the top edge at or below zero: for an image 200 tall, a finger at
                        // y 50 is moved down to 100.
                        if (y_cord - image_size_y / 2 < 0) {
                            y_cord = image_size_y / 2;
                        }

                        // Resizes by moving only the right and top edges while keeping them more
                        // than 30 px from the left and bottom; for an image at left 100, right
                        // 300, top 400, bottom 600, a finger at 350,500 sets right 450 and top
                        // 400.
                        if ((x_cord + (image_size_x / 2) > overlay_image.getLeft() + 30) && (y_cord - (image_size_y / 2) < overlay_image.getBottom() - 30)) {
                            overlay_image.setRight(x_cord + (image_size_x / 2));
                            overlay_image.setTop(y_cord - (image_size_y / 2));
                        } else {
                            // When only one edge passes its 30 px check, just that edge moves and
                            // the other stays put.
                            if (x_cord + (image_size_x / 2) > overlay_image.getLeft() + 30) {
                                overlay_image.setRight(x_cord + (image_size_x / 2));
                            } else if (y_cord - (image_size_y / 2) < overlay_image.getBottom() - 30) {
                                overlay_image.setTop(y_cord - (image_size_y / 2));

                            }
                        }

                        break;
                }

            } else {

                int window_width = getWindowManager().getDefaultDisplay().getWidth();
                int window_height = getWindowManager().getDefaultDisplay().getHeight();
                int image_size_x = overlay_image.getRight() - overlay_image.getLeft();
                int image_size_y = overlay_image.getBottom() - overlay_image.getTop();

                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_MOVE:
                        // Without resize the overlay only slides horizontally, centred on the
                        // finger, and its vertical position is untouched.
                        int x_cord = (int) event.getRawX();
                        int y_cord = (int) event.getRawY();

                        if (x_cord > window_width) {
                            x_cord = window_width;
                        }

                        // Integer halving can drop a pixel: an overlay 201 wide becomes 200 wide
                        // after the first move.
                        overlay_image.setLeft(x_cord - (image_size_x / 2));
                        overlay_image.setRight(x_cord + (image_size_x / 2));

                        break;

                }
            }
            return true;
        }

    };

    /**
     * Returns the canonical path of the last entry after sorting the folder's entries by path, or
     * null when the folder is missing or empty or canonicalization fails.
     */
    public String getLastSelfiePath() {

        String file_path=null;
        File f = Environment.getExternalStoragePublicDirectory(storage_dir);
        File[] fileList;
        //check storage directory'
        if (f.exists()) {
            fileList = f.listFiles();
            if(fileList!=null) {
                if(fileList.length>0){
                    // File ordering compares path strings, so IMG_9 sorts after IMG_10 and would
                    // be picked as the newest.
                    Arrays.sort(fileList);
                    File last_selfie = fileList[fileList.length-1];
                    try {
                        file_path=last_selfie.getCanonicalPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else {
                    file_path= null;
                }
            }else{
                file_path=null;
            }
        }


        return file_path;
    }

    /**
     * Only stores the value; the share button replaces it with getLastSelfiePath before using it.
     */
    public void setLastSelfiePath(String last_selfie_path) {
        this.last_selfie_path = last_selfie_path;
    }

    /**
     * Needs mPreview to be non-null; the capture button and overlay are removed from layout while
     * the other buttons keep their space.
     */
    private void hidePreviewAndCo() {
        mPreview.setVisibility(View.GONE);
        overlay_image.setVisibility(View.GONE);
        camera_button.setVisibility(View.GONE);
        flash_button.setVisibility(View.INVISIBLE);
        change_camera_button.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
        galleryButton.setVisibility(View.INVISIBLE);
        ads_button.setVisibility(View.INVISIBLE);
        resize_button.setVisibility(View.INVISIBLE);
    }
    /**
     * Raises overlay_image and then overlay_image2, so the second overlay ends on top, and hides
     * the selfie view shown by the share flow.
     */
    private void showPreviewAndCo(){
        mPreview.setVisibility(View.VISIBLE);
        overlay_image.setVisibility(View.VISIBLE);
        preview_frame.bringChildToFront(overlay_image);
        overlay_image2.setVisibility(View.VISIBLE);
        preview_frame.bringChildToFront(overlay_image2);
        camera_button.setVisibility(View.VISIBLE);
        flash_button.setVisibility(View.VISIBLE);
        change_camera_button.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        galleryButton.setVisibility(View.VISIBLE);
        ads_button.setVisibility(View.VISIBLE);
        resize_button.setVisibility(View.VISIBLE);
        selfie_image.setVisibility(View.GONE);
    }
}
