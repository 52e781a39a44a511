/*
 * Runs a camera screen that shows a live preview from the front camera inside a frame, with
 * overlay images drawn on top and buttons for capture, switching camera, flash, a resize mode,
 * opening a gallery app, sharing the newest saved photo and showing an interstitial ad. onStart
 * requests camera and storage permissions and, once both are held, opens the camera, sizes the
 * frame and adds a CameraPreview. onPause and onResume hide and re-show the preview and buttons,
 * and flag_onstart records whether onStart has run since the last pause or stop. The fields
 * camera, cameraId, flash_on and resize are shared by the lifecycle methods, the click handler and
 * the overlay touch handler. Captures go to PhotoHandler with storage_dir, and sharing reads the
 * last file back from that directory.
 */
package com.brirorio.salvini;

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

public class MakePhotoActivity extends Activity{

    /**
     * Request codes for startActivityForResult. onActivityResult hides selfie_image only for these
     * two and returns early for any other code.
     */
    private final int OPEN_GALLERY              = 1;
    private final int SHARE_PHOTO               = 2;

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    // Tag for Log
    private static final String DEBUG_TAG = "MakePhotoActivity";

    private GoogleApiClient client;

    private ImageView overlay_image;
    private ImageView overlay_image2;
    private Button camera_button;
    private Button share_button;
    private Button gallery_button;
    private ImageView selfie_image;
    private Button ads_button;
    private Button change_camera_button;
    private Button flash_button;
    private Button resize_button;
    /**
     * Refreshed from getLastSelfiePath by the share button just before it is used.
     */
    private String lastSelfiePath;
    /**
     * Directory name relative to the public external storage root. It is passed to PhotoHandler
     * for saving and resolved again by getLastSelfiePath for sharing.
     */
    private String storage_dir;
    /**
     * Toggled by the resize button and read by image_handler to choose between resizing and moving
     * the overlay. It is set in onCreate before any listener can fire.
     */
    private Boolean resize;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    private Camera camera;
    /**
     * Remembered flash choice, applied again whenever requestPermissionOnDevice reopens the
     * camera. It is reset to false when the camera is switched.
     */
    private Boolean flash_on;

    private CameraPreview mPreview;

    /**
     * Index handed to Camera.open. onCreate sets it to the front camera's index, or -1 when there
     * is none. The switch button flips it between the back and front facing constants.
     */
    private int cameraId = 0;
    /**
     * Set true at the end of onStart and cleared in onPause and onStop. onResume calls onStart
     * only while it is false, and onConfigurationChanged resizes the preview only while it is
     * true.
     */
    private boolean flag_onstart;

    private FrameLayout preview_frame;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppRater.app_launched(this);

        setContentView(R.layout.activity_make_photo);

        // Lets the screen follow the sensor into any of the four orientations.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        camera_button       = findViewById(R.id.captureFront);
        gallery_button      = findViewById(R.id.galleryButton);
        share_button        = findViewById(R.id.shareButton);
        change_camera_button= findViewById(R.id.changeCamera);
        flash_button        = findViewById(R.id.flashCamera);
        resize_button       = findViewById(R.id.resizeImage);

        preview_frame = findViewById(R.id.camera_preview);

        overlay_image       = findViewById((R.id.imageView));
        overlay_image2      = findViewById(R.id.imageView2);

        selfie_image        = findViewById((R.id.selfieView));

        camera_button.setOnClickListener(button_handler);
        gallery_button.setOnClickListener(button_handler);
        share_button.setOnClickListener(button_handler);
        // Only the overlay gets a touch listener. Every button shares button_handler, which
        // dispatches on the view id.
        overlay_image.setOnTouchListener(image_handler);
        change_camera_button.setOnClickListener(button_handler);
        flash_button.setOnClickListener(button_handler);
        resize_button.setOnClickListener(button_handler);

        String pathExternalPublicDir = Environment.DIRECTORY_DCIM;

        // The two strings are concatenated with no separator added here.
        storage_dir = pathExternalPublicDir + getString(R.string.custom_picture_folder);

        // Starting state: no known photo, resize mode off and flash off. flag_onstart is false
        // until onStart runs.
        lastSelfiePath = null;
        resize = false;
        flash_on = false;
        flag_onstart = false;

        // Check camera availability on device
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(this, getString(R.string.no_camera_on_device), Toast.LENGTH_LONG).show();
        } else {
            // When the camera feature is missing, cameraId keeps its initial 0. Otherwise it
            // becomes the first front-facing index, or -1, and that is the value
            // requestPermissionOnDevice later opens.
            cameraId = findFrontFacingCamera();
            if (cameraId < 0) {
                Toast.makeText(this, getString(R.string.no_front_camera_on_device), Toast.LENGTH_LONG).show();
            }
        }

        // Connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        //ads
        // Look up the AdView as a resource and load a request.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Loads the banner ad, which the share path later brings in front of the preview frame.
        mAdView.loadAd(adRequest);

        ads_button = findViewById(R.id.adsButton);
        ads_button.setOnClickListener(button_handler);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Shows the interstitial as soon as any load completes, so every loadAd call, including
        // the one from the ads button, ends with the ad on screen. onAdClosed starts no new load.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if(mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
            }

        });
    }

    /**
     * Only starts a load. The ad appears later, through onAdLoaded in the listener set in
     * onCreate.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Scans camera indices 0 to n-1 and returns the first front-facing one, or -1 if there is none
     * or there are no cameras. Example: with index 0 facing back and index 1 facing front, the
     * loop logs at i = 1 and returns 1.
     */
    private int findFrontFacingCamera() {
        int cameraID = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraID = i;

                Log.d(DEBUG_TAG,"Camera found");
                break;
            }
        }

        return cameraID;
    }

    @Override
    protected void onPause() {
        //Hide preview and icons
        super.onPause();
        // mPreview stays null until a preview has been built, so the hide is skipped before that.
        if (mPreview!=null)     hidePreviewAndCo();
        flag_onstart = false;
    }

    @Override
    protected void onResume() {
        //Show preview and icons again
        if (mPreview!=null)     showPreviewAndCo();

        super.onResume();

        //Restart camera
        if (!flag_onstart) {onStart();}
    }

    @Override
    public void onStart() {
        super.onStart();

        // AppLink
        client.connect();

        //android permission of camera and write_external_storage
        requestPermissionOnDevice();

        // Set even when permissions are still pending or the camera failed to open.
        flag_onstart = true;
    }

    @Override
    public void onStop() {

        super.onStop();

        flag_onstart = false;

        // Request garbage collection
        System.gc();

        // App Link
        client.disconnect();
    }

    /**
     * Collects every permission not yet granted. If any are missing on API 23 or higher, it asks
     * for them, and onRequestPermissionsResult takes over. Otherwise it opens cameraId, reapplies
     * the flash and resize button state, sizes the frame and adds a new CameraPreview.
     */
    private void requestPermissionOnDevice() {
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();

        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("CAMERA");
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");

        // Below API 23, addPermission adds nothing, so the list is empty and the camera is opened
        // directly.
        if (permissionsList.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        } else {
            // A preview from an earlier start goes first; taking it away releases its camera.
            preview_frame.removeView(mPreview);
            try {
                // Runs on every onStart that has all permissions. If cameraId is -1 (no front
                // camera) or the open fails, no camera is kept and no preview is built.
                camera = Camera.open(cameraId);

                // Reapplies the remembered flash mode to the freshly opened camera. The button
                // background is reset only when the flash is off; when it is on, the background
                // set by the flash toggle stays.
                if (!flash_on) {
                    Camera.Parameters params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                    flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                } else {
                    Camera.Parameters params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    camera.setParameters(params);
                }

                // Resets the resize button background only while resize mode is off.
                if (!resize) {
                    resize_button.setBackgroundResource(R.drawable.resize_button_off);
                }
            } catch (Exception e){
                // On any failure, camera is nulled and the method returns before layout and
                // preview, so no preview is added. The capture button checks camera for null.
                Log.d("ERROR", "Failed to get camera: " + e.getMessage());
                camera = null;
                return;
            }

            // Sizes the frame from the opened camera, passing the flash button's layout height.
            // This runs before the preview is built, and again on configuration change and camera
            // switch.
            LayoutUtils.set_frame_camera_picture_preview_size(
                    getApplicationContext(),
                    preview_frame,
                    flash_button.getLayoutParams().height,
                    camera_button,
                    camera,
                    cameraId);

            // The preview gets the camera, the capture button, the frame and both overlays.
            mPreview = new CameraPreview(
                    getApplicationContext(),
                    camera,
                    cameraId,
                    camera_button,
                    preview_frame,
                    overlay_image, overlay_image2);

            preview_frame.addView(mPreview);
        }
    }

    /**
     * Adds the permission to the list whenever it is not granted on API 23 or higher. It returns
     * false only when it is not granted and no rationale is due; otherwise it returns true.
     * Example: CAMERA never asked is added and returns false; CAMERA denied once is added and
     * returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        // The inner block has no braces of its own and belongs to this if. Below API 23, control
        // falls straight to return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            /*If a permission has been denied previously, this method returns true.*/
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        return true;
    }

    /**
     * Builds and shows a two-button dialog. OK runs the given listener, and Cancel has no
     * listener, so it only dismisses.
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
                // Both permissions start as granted, so one that was not requested, because it was
                // already held, still passes the check. Example: only CAMERA was requested and
                // granted, so storage keeps its default and both tests pass.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for all permissions results

                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    //Kill and restart
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    // A denial of either permission shows a toast and finishes the activity.
                    Toast.makeText(this, R.string.some_permission_denied, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            break;
            default:
                // Any other request code is left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration myConfig) {
        super.onConfigurationChanged(myConfig);

        try {
            // Resizes only after onStart has run. An exception, such as a null camera after a
            // failed open, is printed and otherwise ignored.
            if (flag_onstart) {
                LayoutUtils.set_frame_camera_picture_preview_size(
                        getApplicationContext(),
                        preview_frame,
                        flash_button.getLayoutParams().height,
                        camera_button,
                        camera,
                        cameraId);
                // Restarts the preview on the current camera after the frame has been resized.
                camera.startPreview();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both known request codes fall through to hide selfie_image, which the share path had
        // shown. Unknown codes return before that.
        switch (requestCode) {
            case OPEN_GALLERY:
                if(resultCode == RESULT_OK){
                    if (data != null && data.getData() != null){
                    }
                }
                break;
            case SHARE_PHOTO:
                break;

            default:
                return;
        }

        selfie_image.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Resolves storage_dir under the public external storage root, sorts the entries by pathname
     * and returns the canonical path of the last one. The result is null if the directory is
     * missing, cannot be listed, is empty, or the canonical path fails. Example: IMG_1.jpg and
     * IMG_2.jpg give IMG_2.jpg. The local variable shadows the field, so the field is untouched
     * here.
     */
    public String getLastSelfiePath() {

        String lastSelfiePath = null;

        File f = Environment.getExternalStoragePublicDirectory(storage_dir);

        // Every branch that finds nothing leaves the result null.
        if (f.exists()) {
            File[] fileList = f.listFiles();

            if (fileList != null) {
                if (fileList.length > 0) {
                    // sorts the filenames in ascending order
                    Arrays.sort(fileList);

                    // last element is the latest photo taken
                    try {
                        // The last entry after the ascending sort is the greatest pathname.
                        lastSelfiePath = fileList[fileList.length - 1].getCanonicalPath();

                    } catch (IOException e) {
                        // An IOException leaves the result null, so callers see the same value as
                        // an empty folder.
                        e.printStackTrace();
                    }

                } else {
                    lastSelfiePath = null;
                }

            } else {
                lastSelfiePath = null;
            }

        } else
            lastSelfiePath = null;

        return lastSelfiePath;
    }

    /**
     * Only sets the field. The share button overwrites it from getLastSelfiePath each time.
     */
    public void setLastSelfiePath(String lastSelfiePath) {
        this.lastSelfiePath = lastSelfiePath;
    }

    /**
     * The preview, overlay and capture button become GONE. The other buttons become INVISIBLE, so
     * they keep their layout space. Callers must ensure mPreview is not null.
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
     * Re-shows what hidePreviewAndCo hid and raises each overlay to the front after the preview,
     * so they draw above it. The shared selfie image is hidden again.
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
        share_button.setVisibility(View.VISIBLE);
        gallery_button.setVisibility(View.VISIBLE);
        ads_button.setVisibility(View.VISIBLE);
        resize_button.setVisibility(View.VISIBLE);

        selfie_image.setVisibility(View.GONE);
    }

    /**
     * One listener for every button, dispatching on the clicked view's id. Ids with no case are
     * ignored.
     */
    View.OnClickListener button_handler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.galleryButton:

                    // Base intent that views the shared images collection. It is used as the
                    // fallback when no filtered app remains.
                    Intent pick_from_gallery = new Intent(
                        Intent.ACTION_VIEW,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    final List<Intent> cameraIntents = new ArrayList<Intent>();

                    List<ResolveInfo> resolveInfo =
                            getPackageManager().queryIntentActivities(pick_from_gallery, 0);

                    for(final ResolveInfo res : resolveInfo){
                        final String packageName = res.activityInfo.packageName;

                        // Skips three named packages. Each remaining app gets its own intent
                        // pinned to that package.
                        if (!(packageName.equals("com.google.android.apps.photos") ||
                                packageName.equals("com.google.android.apps.plus") ||
                                packageName.equals("com.android.documentsui") ) ) {

                            final Intent intent = new Intent(Intent.ACTION_VIEW,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setPackage(packageName);

                            cameraIntents.add(intent);
                        }
                    }

                    // The first pinned intent becomes the chooser target and the rest go in
                    // EXTRA_INITIAL_INTENTS, so each app is listed once. Example: three apps give
                    // one target and two initial intents. With none left, the unfiltered intent is
                    // started directly.
                    if (cameraIntents.size() > 0) {
                        final Intent chooserIntent = Intent.createChooser(cameraIntents.remove(0), "Gallery");

                        chooserIntent.putExtra(
                                Intent.EXTRA_INITIAL_INTENTS,
                                cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

                        startActivityForResult(chooserIntent, OPEN_GALLERY);
                    } else {
                        startActivityForResult(pick_from_gallery, OPEN_GALLERY);
                    }
                    break;

                case R.id.changeCamera:
                    // Any exception in this block leads to the restart fallback at the end.
                    try {
                        // stop preview before making changes
                        mPreview.surfaceDestroyed(mPreview.getHolder());

                        // Flips between the back and front facing constants, 0 and 1, whatever
                        // index cameraId held before. Example: 1 becomes 0, and 0 becomes 1.
                        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                        } else {
                            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                        }

                        try {
                            // A failed open is only logged. camera keeps whatever it held before,
                            // and the rebuild below goes on with it.
                            camera = Camera.open(cameraId);

                            Camera.Parameters params = camera.getParameters();
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(params);

                            flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                            // A switched camera always starts with the flash off, matching the
                            // button background.
                            flash_on = false;

                        } catch (Exception e){
                            Log.d("ERROR", "Failed to get camera: " + e.getMessage());
                        }

                        // The old preview leaves the frame before the new one is built for the new
                        // camera.
                        preview_frame.removeView(mPreview);

                        mPreview = null;

                        LayoutUtils.set_frame_camera_picture_preview_size(
                                getApplicationContext(),
                                preview_frame,
                                flash_button.getLayoutParams().height,
                                camera_button,
                                camera,
                                cameraId);

                        mPreview = new CameraPreview(
                                getApplicationContext(),
                                camera,
                                cameraId,
                                camera_button,
                                preview_frame,
                                overlay_image, overlay_image2);

                        preview_frame.addView(mPreview);
                        // Keeps the first overlay above the newly added preview.
                        preview_frame.bringChildToFront(overlay_image);

                        // Called directly so the new preview starts without waiting for a surface
                        // callback.
                        mPreview.surfaceCreated(mPreview.getHolder());
                    }catch(Exception e){
                        // Fallback: shows a toast, pauses the calling thread for 500 ms, then
                        // reruns onStart so the permission-and-open path builds the camera again.
                        Toast.makeText(getApplicationContext(), getString(R.string.camera_not_available), Toast.LENGTH_SHORT).show();
                        //Wait and restart:
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                        onStart();
                    }
                    break;

                case R.id.shareButton:
                    try {
                        // Rereads the folder so the newest saved file is shared.
                        lastSelfiePath = getLastSelfiePath();

                        if (lastSelfiePath != null) {
                            File photoFile = new File(lastSelfiePath);
                            if (photoFile.exists()) {
                                // Swaps the live preview for the saved photo and brings the banner
                                // ad in front of the frame.
                                hidePreviewAndCo();
                                selfie_image.setVisibility(View.VISIBLE);
                                selfie_image.setImageDrawable(Drawable.createFromPath(lastSelfiePath));
                                preview_frame.getParent().bringChildToFront(mAdView);

                                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("image/jpg");
                                // A file URI of the photo goes in EXTRA_STREAM.
                                Uri bmpUri = Uri.fromFile(photoFile);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);

                                final Intent chooseerIntent = Intent.createChooser(shareIntent, getString(R.string.share_image_using));

                                // Delay the activity
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                // Starts the chooser 200 ms later through a Handler
                                                // on the current thread's looper. SHARE_PHOTO makes
                                                // onActivityResult hide the selfie image again when
                                                // sharing returns.
                                                startActivityForResult(chooseerIntent, SHARE_PHOTO);
                                            }
                                        }, 200);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.nothing_to_share), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Reached when the folder is missing, empty or unreadable.
                            Toast.makeText(getApplicationContext(), getString(R.string.nothing_to_share), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        // Failures such as a photo that cannot be decoded are printed, and the
                        // screen stays as it is.
                        e.printStackTrace();
                    }
                    break;

                case R.id.adsButton:
                    // If no ad is ready, a load is started and show is called at once. The
                    // listener set in onCreate then shows the ad once it finishes loading.
                    if (!mInterstitialAd.isLoaded()) {
                        requestNewInterstitial();
                        mInterstitialAd.show();
                    } else
                        mInterstitialAd.show();

                    break;

                // Toggles the flash from the camera's current mode. A mode containing "off"
                // switches to on, and one containing "on" switches to off. A null mode shows "not
                // available", and any other mode, such as "auto" or "torch", changes nothing.
                case R.id.flashCamera:
                    try {
                        String flash_mode;
                        // Both branches run the same steps, so front and back cameras behave alike
                        // here.
                        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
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

                                    } catch (Exception e1) {
                                        // Setting the mode failed, so flash_on and the button are
                                        // left unchanged.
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
                        } else {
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

                                    } catch (Exception e2) {
                                        // Same handling as the back-camera branch.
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
                    }catch(Exception e){
                        // Any failure, such as a null camera, uses the same 500 ms wait and
                        // onStart restart as the camera switch.
                        Toast.makeText(getApplicationContext(), getString(R.string.camera_not_available), Toast.LENGTH_SHORT).show();
                        //Wait and restart:
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                        onStart();
                    }

                    break;

                case R.id.captureFront:

                // A new PhotoHandler is built on each press with the current camera and
                // storage_dir. It is passed as the third argument, the JPEG callback, so it
                // receives the compressed image.
                PhotoHandler photo_handler = new PhotoHandler(MakePhotoActivity.this, getApplicationContext(),  overlay_image, preview_frame, camera, cameraId, storage_dir);
                // With no open camera, the press does nothing.
                if (camera != null) {
                    camera.takePicture(null, null, photo_handler);
                }

                    break;

                case R.id.resizeImage:

                    // Toggles resize mode, updating the button background and showing a toast. The
                    // flag changes only how image_handler handles drags.
                    if (!resize) {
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
     * Handles only ACTION_MOVE on the overlay. It returns true for every event, so the whole
     * gesture keeps arriving here. Resize mode moves only the right and top edges; otherwise the
     * overlay slides horizontally under the finger.
     */
    View.OnTouchListener image_handler = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (resize) {

                // Only the width is used below, as a right-hand limit.
                int window_width = getWindowManager().getDefaultDisplay().getWidth();
                int window_height = getWindowManager().getDefaultDisplay().getHeight();


                // Current overlay size, taken from its layout bounds.
                int image_size_x = overlay_image.getRight() - overlay_image.getLeft();
                int image_size_y = overlay_image.getBottom() - overlay_image.getTop();

                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_MOVE:
                        int x_cord = (int) event.getRawX();
                        int y_cord = (int) event.getRawY();

                        // Clamps the touch so the right edge stays within the window and the top
                        // stays at or below 0. Example: width 1080, overlay 200 wide, touch x 1050
                        // gives 1050 + 100 > 1080, so x becomes 980 and the right edge 1080.
                        if (x_cord + (image_size_x / 2) > window_width) {
                            x_cord = window_width - (image_size_x / 2);
                        }
                        if (y_cord - (image_size_y / 2) < 0) {
                            y_cord = (image_size_y / 2);
                        }

                        // RIGHT TOP
                        if (x_cord + (image_size_x / 2) > overlay_image.getLeft() + 30 &&
                                y_cord - (image_size_y / 2) < overlay_image.getBottom() - 30) {
                            // The right and top edges move only while they stay more than 30 px
                            // from the left and bottom edges. Left and bottom stay fixed, so
                            // dragging changes the size. Example: left 100, bottom 500, a 200 by
                            // 200 overlay and a touch at (400, 300) give right 500 and top 200.
                            overlay_image.setRight(x_cord + image_size_x / 2);
                            overlay_image.setTop(y_cord - image_size_y / 2);

                            // RIGHT
                        } else if (x_cord + (image_size_x / 2) > overlay_image.getLeft() + 30) {
                            overlay_image.setRight(x_cord + image_size_x / 2);

                            // TOP
                        } else if (y_cord - (image_size_y / 2) < overlay_image.getBottom() - 30) {
                            overlay_image.setTop(y_cord - image_size_y / 2);
                        }
                        break;
                }

            } else {

                // Move mode ignores vertical motion. Only the left and right edges are set.
                int window_width = getWindowManager().getDefaultDisplay().getWidth();
                int window_height = getWindowManager().getDefaultDisplay().getHeight();


                int image_size_x = overlay_image.getRight() - overlay_image.getLeft();
                int image_size_y = overlay_image.getBottom() - overlay_image.getTop();

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        //get x,y values..
                        int x_cord = (int) event.getRawX();
                        int y_cord = (int) event.getRawY();

                        // Only the right limit is clamped. Both edges are recentred on the finger,
                        // keeping the width. Example: width 200 and x 600 give left 500 and right
                        // 700.
                        if(x_cord>window_width){
                            x_cord=window_width;
                        }
                        overlay_image.setLeft(x_cord - image_size_x / 2);
                        overlay_image.setRight(x_cord + image_size_x / 2);
                    break;
                }
            }
            // Consumes every touch so later move events keep coming.
            return true;
        }
    };
}
