/*
 * Runs a selfie screen: a live camera preview with movable overlay images, buttons for capture,
 * switching camera, flash, resize mode, gallery, sharing and ads, plus banner and interstitial
 * ads. Each time the activity starts it asks for camera and storage permissions, and if they are
 * already held it opens the camera and adds a CameraPreview to the preview frame. onResume calls
 * onStart if no start has happened since the last pause or stop, tracked through flag_onstart.
 * Captured shots go to PhotoHandler; the share button reloads the newest file in the output folder
 * and opens a share chooser.
 */
package com.brirorio.hillary;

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
     * Toggled by the resize button and never null after onCreate; it chooses which of the two drag
     * modes image_handler applies to the overlay.
     */
    private Boolean resize;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    private Button camera_button;
    private Button gallery_button;
    private Button change_camera_button;
    private Button flash_button;
    private Button share_button;
    private Button ads_button;
    private Button resize_button;

    /**
     * Overwritten from the output folder on every share click, so a value stored by
     * setLastSelfiePath lasts only until the next share.
     */
    private String lastSelfiePath;
    private FrameLayout preview_frame;
    private ImageView overlay_image;
    private ImageView overlay_image2;
    private ImageView selfie_image;
    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell the gallery,
     * share and permission results apart.
     */
    private final int OPEN_GALLERY = 1;
    private final int SHARE_PHOTO = 2;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    private CameraPreview mPreview;
    private static final String DEBUG_TAG = "MakePhotoActivity";

    /**
     * Relative path handed to Environment.getExternalStoragePublicDirectory, both by PhotoHandler
     * when saving and by getLastSelfiePath when reading back.
     */
    private String storage_dir;
    /**
     * Starts at 0; onCreate replaces it with the front camera id, or -1 when none exists, and the
     * switch button flips it between 0 and 1.
     */
    private int cameraId = 0;
    private Camera camera;
    /**
     * Remembered across restarts: requestPermissionOnDevice reapplies it to each newly opened
     * camera.
     */
    private Boolean flash_on;

    /**
     * True from onStart until the next onPause or onStop; onResume checks it to decide whether to
     * run onStart itself.
     */
    private boolean flag_onstart;

    private GoogleApiClient client;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_photo);

        // Allows all four sensor orientations; onConfigurationChanged only logs, so any rotation
        // handling depends on how the activity is declared.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        // get components.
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

        // add listeners
        camera_button.setOnClickListener(button_handler);
        gallery_button.setOnClickListener(button_handler);
        share_button.setOnClickListener(button_handler);
        overlay_image.setOnTouchListener(image_handler);
        change_camera_button.setOnClickListener(button_handler);
        flash_button.setOnClickListener(button_handler);
        resize_button.setOnClickListener(button_handler);

        // Joins the DCIM name and the folder string directly, with nothing added between them, so
        // any separator must come from the resource string.
        storage_dir = Environment.DIRECTORY_DCIM + getString(R.string.custom_picture_folder);

        lastSelfiePath = null;

        resize = false;
        flash_on = false;

        flag_onstart = false;

        // if no camera on device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(this, getString(R.string.no_camera_on_device), Toast.LENGTH_LONG).show();
        } else { // get id of front facing camera.
            // Picks the front camera before any preview exists; requestPermissionOnDevice later
            // opens whatever id is stored here.
            cameraId = findFrontFacingCamera();
            System.out.println("CAMERA ID " + cameraId);
            if (cameraId < 0) { // no front-facing camere on device.
                Toast.makeText(this, getString(R.string.no_front_camera_on_device), Toast.LENGTH_LONG).show();
            }
        }
        // App Indexing API client.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // Instanciate ads view
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Instanciate ad_button
        ads_button = findViewById(R.id.adsButton);
        ads_button.setOnClickListener(button_handler);
        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // The ad is shown as soon as it finishes loading, so the request made at the end of
        // onCreate brings up an interstitial by itself once it is ready.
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

    /**
     * Each call builds a fresh AdRequest; the listener above then shows the ad whenever this load
     * completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /** Returns the id of the front facing camera, or -1 if there is none. */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        // The loop breaks at the first front-facing match, so with two front cameras the lower
        // index is returned.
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

    // When one of the view elements is clicked.
    View.OnClickListener button_handler = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

                // if change camera button clicked.
                case R.id.changeCamera:
                    try {
                        // Stop the current preview first.
                        mPreview.surfaceDestroyed(mPreview.getHolder());
                        // change camera ID.
                        if (cameraId == 0)
                            cameraId = 1;
                        else
                            cameraId = 0;
                        // open camera again.
                        try {
                            // The toggle above sends 0 to 1 and every other value, -1 included, to
                            // 0; flash is forced off on the new camera so the button icon and
                            // flash_on match it.
                            camera = Camera.open(cameraId);
                            Camera.Parameters params = camera.getParameters();
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(params);

                            flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                            flash_on = false;
                        } catch (Exception e) {
                            Log.d("ERROR", "Failed to get camera: " + e.getMessage());
                        }
                        // The old preview view is dropped and a new one is built around the newly
                        // opened camera, then the overlay is raised above it so it stays visible.
                        preview_frame.removeView(mPreview);
                        mPreview = null;
                        mPreview = new CameraPreview(getApplicationContext(), camera, cameraId,
                                camera_button, preview_frame, overlay_image, overlay_image2);

                        preview_frame.addView(mPreview);
                        preview_frame.bringChildToFront(overlay_image);

                        System.out.println("SWITCHING CAMERAAAAAAAAAAA ");
                        // Restart the preview on the new camera.
                        mPreview.surfaceCreated(mPreview.getHolder());
                    } catch (Exception e) {
                        // Any failure in the switch lands here; the pause comes before onStart,
                        // which requests permissions again and, when they are held, reopens
                        // cameraId.
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.camera_not_available),
                                Toast.LENGTH_SHORT).show();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                        // onStart also connects the index client and sets flag_onstart, as in the
                        // normal lifecycle.
                        onStart();
                    }
                    break;
                // if resize button clicked.
                case R.id.resizeImage:
                    // Flips resize and swaps the button icon and toast to match; the new mode
                    // takes effect on the overlay's next touch event.
                    if(resize == false) {
                        resize_button.setBackgroundResource(R.drawable.resize_button_on);
                        resize = true;
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.resizing_on),
                                Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        resize_button.setBackgroundResource(R.drawable.resize_button_off);
                        resize = false;
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.resizing_off),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // if flash button clicked.
                case R.id.flashCamera:

                    try {
                        String flash_mode;
                        // Both the back camera (id 0) and the other camera run the same steps on
                        // the camera's current flash mode; a null mode means the camera reports no
                        // flash and only a toast is shown.
                        if (cameraId == 0) {
                            System.out.println("FLASH CAMERA BACK " + camera.getParameters().getFlashMode());
                            flash_mode = camera.getParameters().getFlashMode();
                            if (flash_mode != null) {
                                // OFF is tested before ON and both use contains, so a mode such as
                                // "auto" or "torch" matches neither branch and the click changes
                                // nothing.
                                if (flash_mode.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                                    try {
                                        Camera.Parameters params = camera.getParameters();
                                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                        camera.setParameters(params);
                                        flash_on = true;

                                        flash_button.setBackgroundResource(R.drawable.flash_widget_on);

                                        Toast.makeText(getApplicationContext(),
                                                getString(R.string.flash_ON),
                                                Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        // Only setting the ON mode is guarded here; a failure
                                        // while switching to OFF falls to the outer catch and
                                        // restarts through onStart.
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                                    }
                                } else if (flash_mode.contains(Camera.Parameters.FLASH_MODE_ON)) {
                                    Camera.Parameters params = camera.getParameters();
                                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    camera.setParameters(params);
                                    flash_on = false;

                                    flash_button.setBackgroundResource(R.drawable.flash_widget_off);

                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.flash_OFF),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.flash_not_available),
                                        Toast.LENGTH_LONG).show();
                            }


                        } else {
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

                                        Toast.makeText(getApplicationContext(),
                                                getString(R.string.flash_ON),
                                                Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                                    }
                                } else if (flash_mode.contains(Camera.Parameters.FLASH_MODE_ON)) {
                                    Camera.Parameters params = camera.getParameters();
                                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    camera.setParameters(params);
                                    flash_on = false;

                                    flash_button.setBackgroundResource(R.drawable.flash_widget_off);

                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.flash_OFF),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.flash_not_available),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.camera_not_available),
                                Toast.LENGTH_SHORT).show();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                        onStart();
                    }
                    break;
                // if ads button clicked.
                case R.id.adsButton:
                    // When no interstitial is loaded, a new load starts and show is called at
                    // once; the listener also shows the ad once that load ends.
                    if (!mInterstitialAd.isLoaded()) {
                        requestNewInterstitial();
                        mInterstitialAd.show();
                    } else {
                        mInterstitialAd.show();
                    }
                    break;
                // if gallery button clicked.
                case R.id.galleryButton:
                    // retrieval from other specific gallery app
                    Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Asks the package manager for every activity that can view the image store,
                    // so the chooser can offer each gallery app by its package.
                    List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(intent, 0);

                    List<Intent> galleryIntents = new ArrayList<Intent>();
                    for (ResolveInfo resInfo : resInfos) {
                        String packageName = resInfo.activityInfo.packageName;
                        // Three packages are left out by name; every other match gets its own
                        // ACTION_VIEW intent bound to that package.
                        if (!packageName.equals("com.google.android.apps.photos")
                                && !packageName.equals("com.google.android.apps.plus")
                                && !packageName.equals("com.android.documentsui")
                                ) {
                            Intent filtered_intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            filtered_intent.setPackage(packageName);
                            galleryIntents.add(filtered_intent);
                        }
                    }
                    // The first filtered intent becomes the chooser's base and the rest are passed
                    // as initial intents; with 3 matches, for example, one is the base and 2 are
                    // extra choices.
                    if (galleryIntents.size() > 0) {
                        Intent chooserIntent = Intent.createChooser(galleryIntents.remove(0), "Gallery");
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, galleryIntents.toArray(new Parcelable[galleryIntents.size()]));
                        startActivityForResult(chooserIntent, OPEN_GALLERY);
                    } else {
                        // With no filtered app the unfiltered intent is started, letting the
                        // system choose among all matches.
                        startActivityForResult(intent, OPEN_GALLERY);
                    }
                    break;
                // if camera button clicked.
                case R.id.captureFront:
                    // A new PhotoHandler is built for every shot from the current camera and
                    // cameraId, so it sees a camera switched just before.
                    PhotoHandler photoHandler = new PhotoHandler(MakePhotoActivity.this, getApplicationContext(),
                            overlay_image, preview_frame, camera, cameraId, storage_dir);
                    // With no open camera, for example after a failed open, the click does
                    // nothing.
                    if (camera != null) {
                        camera.takePicture(null, null, photoHandler);
                    }
                    break;
                // if share button clicked.
                case R.id.shareButton:
                    // go to preview page most recent selfie.
                    try {
                        // Select most recent selfie as pointed filepath.
                        lastSelfiePath = getLastSelfiePath();
                        // A null path means the output folder is missing, empty or could not be
                        // listed, and the user is told there is nothing to share.
                        if (lastSelfiePath != null) {
                            // Memo: not always file exists, eg. unsaved capture.
                            File requested_image_file = new File(lastSelfiePath);
                            if (requested_image_file.exists()) {
                                System.out.println("PATH ULTIMO SELFIE: " + lastSelfiePath);

                                // The preview and controls are hidden and the chosen file is drawn
                                // in selfie_image so it stays on screen behind the chooser;
                                // onActivityResult hides it again.
                                hidePreviewAndCo();
                                // Load most recent selfie in UI.
                                selfie_image.setVisibility(View.VISIBLE);
                                selfie_image.setImageDrawable(Drawable.createFromPath(lastSelfiePath));
                                // Raises the banner ad within the preview frame's parent so it
                                // stays above the newly shown selfie.
                                preview_frame.getParent().bringChildToFront(mAdView);

                                // Then go to Share UI.
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/jpg");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(requested_image_file));
                                final Intent chooseerIntent = Intent.createChooser(shareIntent, getString(R.string.share_image_using));

                                // Open the share chooser after a short delay.
                                Handler handler = new Handler();
                                // The chooser opens 200 ms later on the main thread, after the
                                // selfie view has been shown.
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        startActivityForResult(chooseerIntent, SHARE_PHOTO);
                                    }
                                }, 200);
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.nothing_to_share), Toast.LENGTH_LONG).show();
                            }
                        } else { // No most recent selfie available.
                            Toast.makeText(getApplicationContext(), getString(R.string.nothing_to_share), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    // handle image touch
    View.OnTouchListener image_handler = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent motionEvent) {


            // Only ACTION_MOVE events change the overlay; in resize mode the right and top edges
            // follow the finger, while the left and bottom edges stay put.
            if(resize) {
                int window_width = getWindowManager().getDefaultDisplay().getWidth();
                int window_height = getWindowManager().getDefaultDisplay().getHeight();
                // Sizes are read again on every event from the overlay's current bounds, so each
                // resize step changes the half-sizes used in the next one.
                int image_size_x = overlay_image.getRight() - overlay_image.getLeft();
                int image_size_y = overlay_image.getBottom() - overlay_image.getTop();
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        int x_cord = (int) motionEvent.getRawX();
                        int y_cord = (int) motionEvent.getRawY();

                        // The finger is read in raw screen coordinates and clamped so the right
                        // edge is at most the window width; for a 200 px wide overlay on a 1080 px
                        // window, rawX 1050 becomes 980 and the right edge lands at 1080.
                        if (x_cord + image_size_x / 2 > window_width) {
                            x_cord = window_width - image_size_x / 2;
                        }
                        // Clamps so the top cannot go above 0; for a 100 px tall overlay, rawY 30
                        // becomes 50 and the top lands at 0.
                        if (y_cord - image_size_y/2  < 0) {
                            y_cord = image_size_y / 2;
                        }

                        // Each edge moves only while the overlay keeps more than 30 px of width
                        // and height; if one would drop below that, just the other edge is moved.
                        if(x_cord + image_size_x/2 > overlay_image.getLeft() + 30
                                && y_cord - image_size_y/2 < overlay_image.getBottom() - 30)
                        {
                            overlay_image.setRight(x_cord + image_size_x/2);
                            overlay_image.setTop(y_cord - image_size_y/2);
                        }
                        else
                        {
                            if(x_cord + image_size_x/2 > overlay_image.getLeft() + 30)
                            {
                                overlay_image.setRight(x_cord + image_size_x/2);
                            }
                            else
                            {
                                if(y_cord - image_size_y/2 < overlay_image.getBottom() - 30)
                                {
                                    overlay_image.setTop(y_cord - image_size_y/2);
                                }
                            }
                        }

                        break;
                }
            }
            else
            {
                // Outside resize mode the overlay slides horizontally only, centred on the finger,
                // with its size kept the same.
                int window_width = getWindowManager().getDefaultDisplay().getWidth();
                int window_height = getWindowManager().getDefaultDisplay().getHeight();
                int image_size_x = overlay_image.getRight() - overlay_image.getLeft();
                int image_size_y = overlay_image.getBottom() - overlay_image.getTop();
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        int x_cord = (int) motionEvent.getRawX();
                        int y_cord = (int) motionEvent.getRawY();

                        // Only the centre is clamped, so the overlay can still hang half off the
                        // right side; a 200 px overlay at rawX 1200 on a 1080 px window gets left
                        // 980 and right 1180.
                        if (x_cord > window_width) {
                            x_cord = window_width;
                        }

                        // For a 200 px overlay with the finger at rawX 500, left becomes 400 and
                        // right 600; top and bottom are left unchanged.
                        overlay_image.setLeft(x_cord - image_size_x/2);
                        overlay_image.setRight(x_cord + image_size_x/2);
                        break;
                }
            }
            // Returning true consumes every event, including ACTION_DOWN, so the overlay keeps
            // receiving the move events that follow.
            return true;
        }
    };

    /**
     * Hides the preview and controls only once a preview exists, and clears flag_onstart so the
     * next onResume will run onStart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mPreview != null) {
            hidePreviewAndCo();
        }
        flag_onstart = false;
        System.out.println("ON PAUSEEEEEEEEEEEEEEEEEEEE ");
    }

    @Override
    protected void onResume() {


        // The preview and controls are shown again before super.onResume, the reverse of the order
        // used in onPause.
        if (mPreview != null) {
            showPreviewAndCo();
        }
        super.onResume();
        // After a pause without a stop the system does not call onStart, so it is called here to
        // request permissions and rebuild the preview; after a stop the system has already called
        // it and set the flag.
        if(!flag_onstart)
            onStart();
        System.out.println("ON RESUMEEEEEEEEEEEEEEEEEE ");

    }

    /**
     * Also called directly by onResume and by the camera error paths, so it may run more than once
     * per visible period; each run connects the client and checks permissions again.
     */
    @Override
    public void onStart() {
        super.onStart();
        client.connect();

        // Ask for all permissions the app requires on device.
        requestPermissionOnDevice();

        flag_onstart = true;
        System.out.println("ON STARTTTTTTTTTTTTTTTTTTTT ");
    }

    /**
     * Clears flag_onstart and disconnects the client that onStart connected.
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
     * Sorts the two needed permissions into those still missing; any missing one is requested,
     * otherwise the camera is opened and a new preview is added.
     */
    private void requestPermissionOnDevice() {
        List<String> permissionsNeeded = new ArrayList<String>();
        List<String> permissionsList = new ArrayList<String>();

        // permissionsNeeded is filled only with short labels and is not read later in this method.
        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("CAMERA");
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");
        // On systems before Android M addPermission never adds anything, so this list stays empty
        // and the camera is opened straight away.
        if (permissionsList.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else {
            // A preview from an earlier start goes first; taking it away releases its camera.
            preview_frame.removeView(mPreview);
            try {
                // The stored flash_on choice is applied to the camera just opened; the flash icon
                // is reset only when the choice is off.
                camera = Camera.open(cameraId);
                if(flash_on == false)
                {
                    Camera.Parameters params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                    flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                }
                else
                {
                    Camera.Parameters params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    camera.setParameters(params);
                }
                // The resize icon is reset when resize is off; with resize on, the icon is left as
                // it was.
                if(resize == false)
                {
                    resize_button.setBackgroundResource(R.drawable.resize_button_off);
                }
            } catch (Exception e) {
                // On failure camera is set to null and no new preview is added, which leaves the
                // capture button doing nothing.
                Log.d("ERROR", "Failed to get camera: " + e.getMessage());
                camera = null;
                return;
            }

            // Create our Preview view and set it as the content of our
            // activity.
            mPreview = new CameraPreview(getApplicationContext(), camera, cameraId,
                    camera_button, preview_frame, overlay_image, overlay_image2);
            // to actually implement the camera preview
            preview_frame.addView(mPreview);
        }
    }

    /**
     * Adds the permission to the list when it is not held on Android M or later, and returns false
     * only when it is missing and the system advises against a rationale; it returns true before
     * M, when the permission is held, or when a rationale should be shown.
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
     * Builds a dialog with the message, an OK button wired to okListener and a Cancel button that
     * only closes the dialog.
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
            // Both permissions start as granted in the map, so one left out of the result arrays
            // counts as granted; the arrays then overwrite these entries index by index.
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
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
                } else { // Permission Denied
                    // When either permission is refused, the user is told and the activity is
                    // finished.
                    Toast.makeText(this, R.string.some_permission_denied, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            break;
            // Request codes other than this one go to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration myConfig) {
        super.onConfigurationChanged(myConfig);
        System.out.println("CONFIGURATION CHANGED ");
    }

    /**
     * Both the gallery and share results hide the selfie view again, whatever the result code or
     * returned data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case OPEN_GALLERY:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                }
                selfie_image.setVisibility(View.GONE);
                break;
            case SHARE_PHOTO:
                selfie_image.setVisibility(View.GONE);

        }
        System.out.println("ON ACTIVITY RESULTS ");
    }

    /**
     * Only logs before the default back handling.
     */
    public void onBackPressed() {
        System.out.println("ON BACK PRESSED ");
        super.onBackPressed();
    }

    // Get path of the last selfie shot on Camera.
    public String getLastSelfiePath() {
        // Preset returned value to null.
        String filePath = null;
        // Define output directory for captured selfies.
        File dir = Environment.getExternalStoragePublicDirectory(storage_dir);
        // A missing folder, a folder that cannot be listed and an empty folder all give null.
        if (dir.exists()) {
            // List of selfies in output directory.
            File[] files = dir.listFiles();
            if (files != null) {
                if (files.length > 0) {
                    // sort files by path
                    Arrays.sort(files);
                    // choose path of last image
                    try {
                        // Files are sorted by full path, so the last one is the greatest name, not
                        // the newest by date; IMG_001, IMG_010 and IMG_002 would give IMG_010.
                        filePath = files[files.length - 1].getCanonicalPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // No file in output directory.
                    filePath = null;
                }
            } else {
                // Output directory could not be listed.
                filePath = null;
            }
        }

        // filePath also stays null if getCanonicalPath throws.
        return filePath;
    }

    public void setLastSelfiePath(String filePath) {
        this.lastSelfiePath = filePath;
    }

    /**
     * Expects mPreview to be set; onPause checks this first, the share path does not. The preview,
     * overlay and capture button use GONE and give up their space, while the other buttons use
     * INVISIBLE and keep theirs.
     */
    private void hidePreviewAndCo() {
        // Hide preview image and camera capture button
        mPreview.setVisibility(View.GONE);
        overlay_image.setVisibility(View.GONE);
        camera_button.setVisibility(View.GONE);

        // Hide flash, change camera, share and photo gallery buttons.
        flash_button.setVisibility(View.INVISIBLE);
        change_camera_button.setVisibility(View.INVISIBLE);
        share_button.setVisibility(View.INVISIBLE);
        gallery_button.setVisibility(View.INVISIBLE);
        ads_button.setVisibility(View.INVISIBLE);
        resize_button.setVisibility(View.INVISIBLE);
    }

    /**
     * Expects mPreview to be set, as onResume checks. Each overlay is raised right after it is
     * made visible so it is drawn above the camera preview.
     */
    private void showPreviewAndCo() {
        // Show preview, image and camera capture button
        mPreview.setVisibility(View.VISIBLE);
        overlay_image.setVisibility(View.VISIBLE);
        preview_frame.bringChildToFront(overlay_image);
        // overlay_image2 is shown and raised here, while hidePreviewAndCo does not hide it.
        overlay_image2.setVisibility(View.VISIBLE);
        preview_frame.bringChildToFront(overlay_image2);
        camera_button.setVisibility(View.VISIBLE);
        // Show flash, change camera, share and photo gallery buttons.
        flash_button.setVisibility(View.VISIBLE);
        change_camera_button.setVisibility(View.VISIBLE);
        share_button.setVisibility(View.VISIBLE);
        gallery_button.setVisibility(View.VISIBLE);
        ads_button.setVisibility(View.VISIBLE);
        resize_button.setVisibility(View.VISIBLE);

        // Hides the selfie view shown by the share button, returning the screen to the live
        // preview.
        selfie_image.setVisibility(View.GONE);
    }

}
