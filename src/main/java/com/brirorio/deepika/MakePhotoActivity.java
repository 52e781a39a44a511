/*
 * Runs a selfie camera screen: it opens a camera (the front one when one is found), shows a live
 * preview with a draggable overlay image, and offers buttons to capture, browse the gallery, share
 * the saved photo that sorts last, switch cameras, toggle flash and toggle overlay resizing, plus
 * banner and interstitial ads. The camera is opened only in requestPermissionOnDevice, which
 * onStart calls, and onResume calls onStart itself when flag_onstart shows it has not run since
 * the last pause or stop. The fields camera, cameraId, mPreview, flash_on and resize are shared by
 * the click handler, the touch handler and the lifecycle methods. Captures go through PhotoHandler
 * into storage_dir, and getLastSelfiePath later reads that folder back for sharing.
 */
package com.brirorio.deepika;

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

public class MakePhotoActivity extends Activity
{
    private InterstitialAd mInterstitialAd;
    private CameraPreview mPreview;
    private Button camera_button;
    private ImageView selfie_image;
    private ImageView overlay_image;
    private ImageView overlay_image2;
    private FrameLayout preview_frame;
    private Button gallery_button;
    private Button share_button;
    private Button change_camera_button;
    private Button flash_button;
    private Button resize_button;
    private Button ads_button;
    private GoogleApiClient client;
    private AdView mAdView;


    /**
     * Request codes passed to startActivityForResult and requestPermissions; onActivityResult and
     * onRequestPermissionsResult switch on the same values, so they must stay distinct.
     */
    private final int OPEN_GALLERY = 1;
    private final int SHARE_PHOTO = 2;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Folder name relative to public external storage, built from the DCIM constant plus a string
     * resource; getLastSelfiePath resolves it and PhotoHandler receives it for saving.
     */
    private String storage_dir;
    private String lastSelfiePath;
    /**
     * Boxed flags set to false in onCreate before any handler can unbox them; flash_on is
     * reapplied to each newly opened camera, and resize picks the drag mode in image_handler.
     */
    private Boolean flash_on;
    private Boolean resize;
    private Camera camera;
    /**
     * Index passed to Camera.open; it stays 0 when the device lacks a camera feature and becomes
     * -1 when no front camera exists, in which case the open fails inside its try block.
     */
    private int cameraId = 0;

    private static final String DEBUG_TAG = "MakePhotoActivity";
    /**
     * True once onStart has run since the last onPause or onStop; onResume uses it to avoid
     * running onStart twice, and onConfigurationChanged only touches the camera while it is set.
     */
    private boolean flag_onstart;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppRater.app_launched(this);
        setContentView(R.layout.activity_make_photo);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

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

        // The string resource is appended directly to the DCIM name, so any separator between them
        // must come from the resource itself.
        storage_dir = Environment.DIRECTORY_DCIM
                + getString(R.string.custom_picture_folder);
        lastSelfiePath = null;

        resize = false;
        flash_on = false;

        flag_onstart = false;

        // Without the camera feature cameraId keeps its default 0, and only a toast is shown; the
        // screen still loads.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
        {
            Toast.makeText(this, getString(R.string.no_camera_on_device), Toast.LENGTH_LONG).show();
        }
        else
        {
            cameraId = findFrontFacingCamera();

            if (cameraId < 0)
            {
                Toast.makeText(this, getString(R.string.no_front_camera_on_device), Toast.LENGTH_LONG).show();
            }
        }

        // The client is connected in onStart and disconnected in onStop, so those two calls must
        // stay paired.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ads_button = findViewById(R.id.adsButton);
        ads_button.setOnClickListener(button_handler);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // The listener shows the interstitial as soon as a load finishes, so calling
        // requestNewInterstitial is enough to get it displayed later.
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
            }


            @Override
            public void onAdLoaded()
            {
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                }
            }
        });

    }

    /**
     * Starts an asynchronous load; display happens in onAdLoaded of the listener set in onCreate,
     * not here.
     */
    private void requestNewInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Returns the index of the first camera that reports front facing, or -1 when none does or the
     * device reports zero cameras; for example with a back camera at 0 and a front camera at 1 it
     * returns 1.
     */
    private int findFrontFacingCamera()
    {

        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++)
        {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                cameraId = i;
                Log.d(DEBUG_TAG, "Camera found");
                break;
            }
        }
        return cameraId;
    }


    /**
     * Hiding needs mPreview, which exists only after a successful camera open, hence the null
     * check; clearing flag_onstart makes the next onResume run onStart again.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        if (mPreview != null)
        {
            hidePreviewAndCo();
        }

        flag_onstart = false;
    }

    @Override
    protected void onResume()
    {
        // On a pause followed by a resume with no stop, the system does not call onStart, so the
        // flag is false here and onStart is run by hand to recheck permissions and rebuild the
        // preview; after a stop the system's own onStart has already set the flag.
        if (mPreview != null)
        {
            showPreviewAndCo();
        }

        super.onResume();

        if (!flag_onstart)
        {
            onStart();
        }
    }

    @Override
    public void onStart()
    {
        // Each start reconnects the indexing client and goes through the permission check, which
        // also reopens the camera when everything is granted.
        super.onStart();
        client.connect();

        requestPermissionOnDevice();

        flag_onstart = true;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        flag_onstart = false;

        // Only a hint to the runtime to collect garbage; no state depends on it.
        System.gc();

        client.disconnect();
    }

    /**
     * Collects every permission that is not yet granted; if any remain on API 23 or later they are
     * requested and the camera stays closed until onRequestPermissionsResult, otherwise the camera
     * is opened and a new preview is built. Below API 23 addPermission adds nothing, so the camera
     * branch always runs.
     */
    private void requestPermissionOnDevice()
    {

        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
        {
            permissionsNeeded.add("CAMERA");
        }

        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            permissionsNeeded.add("WRITE_EXTERNAL_STORAGE");
        }

        // When permissions are missing on a device below API 23 nothing happens, but that case
        // cannot arise because addPermission only adds entries on API 23 and later.
        if (permissionsList.size() > 0)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }
        else
        {
            // A preview from an earlier start goes first; taking it away releases its camera. A
            // failed open leaves no camera and builds no preview.
            preview_frame.removeView(mPreview);
            try
            {
                camera = Camera.open(cameraId);

                // The remembered flash_on is pushed into the newly opened camera so the flash
                // choice survives a stop and restart; only the off branch updates the button
                // image.
                if (!flash_on)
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

                // The resize button image is reset only when resizing is off; when it is on the
                // image set by the click handler is left unchanged.
                if (!resize)
                {
                    resize_button.setBackgroundResource(R.drawable.resize_button_off);
                }
            }
            catch (Exception e)
            {
                Log.d("ERROR", "Failed to get camera: " + e.getMessage());
                camera = null;
                return;
            }

            // The frame is sized from the opened camera before the preview view is created and
            // added, so the preview is laid out at the new size.
            LayoutUtils.set_frame_camera_picture_preview_size(getApplicationContext(), preview_frame, flash_button.getLayoutParams().height, camera_button, camera, cameraId);

            mPreview = new CameraPreview(getApplicationContext(), camera, cameraId, camera_button, preview_frame, overlay_image, overlay_image2);
            preview_frame.addView(mPreview);
        }
    }

    /**
     * Adds the permission to the list when it is not granted on API 23 or later; returns false
     * only in that case when no rationale is to be shown, and true otherwise, including when the
     * permission is already granted or the API is older.
     */
    private boolean addPermission(List<String> permissionsList, String permission)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Builds and shows a two-button dialog; OK runs the given listener and Cancel only dismisses,
     * since its listener is null.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener)
    {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
            {
                // Both permissions are seeded as granted so that one left out of this request,
                // because it was already held, still counts as granted; the loop then overwrites
                // entries with the actual results, index by index.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                {
                    perms.put(permissions[i], grantResults[i]);
                }

                // Both granted ends this process with killProcess; any denial shows a toast and
                // finishes the activity, so the camera is never opened without both permissions.
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                else
                {
                    Toast.makeText(this, R.string.some_permission_denied, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * One listener for all buttons, dispatching on the view id; each case works on the shared
     * camera, cameraId, flash_on and resize fields.
     */
    Button.OnClickListener button_handler = new Button.OnClickListener()
    {
        public void onClick(View v)
        {

            switch (v.getId())
            {
                case R.id.captureFront:
                {
                    // The PhotoHandler is the JPEG callback of takePicture, the third argument,
                    // and gets the current camera, cameraId and storage_dir; with no open camera
                    // nothing is captured.
                    final PhotoHandler photoHandler = new PhotoHandler(MakePhotoActivity.this, getApplicationContext(), overlay_image, preview_frame, camera, cameraId, storage_dir);
                    if (camera != null)
                    {
                        camera.takePicture(null, null, photoHandler);
                    }
                }
                break;
                case R.id.galleryButton:
                {

                    // Finds every activity that can view external images, drops three listed
                    // packages and offers the rest in a chooser; for example four handlers with
                    // two excluded yield a chooser whose main intent is the first remaining
                    // handler and whose one extra entry is the second.
                    Intent intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    PackageManager packageManager = getPackageManager();
                    List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                    List<Intent> intentList = new ArrayList<Intent>();

                    for (ResolveInfo info : activities)
                    {
                        String packageStr = info.activityInfo.packageName;

                        if (!(
                                packageStr.equals("com.google.android.apps.photos")
                                        ||  packageStr.equals("com.google.android.apps.plus")
                                        ||  packageStr.equals("com.android.documentsui")
                        ))
                        {
                            Intent intentNew = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intentNew.setPackage(info.activityInfo.packageName);
                            intentList.add(intentNew);
                        }
                    }

                    // When every handler was excluded, or none exists, the plain viewing intent is
                    // started instead, letting the system resolve it.
                    if (intentList.size() > 0)
                    {
                        Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Gallery");
                        chooserIntent.putExtra(
                                Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()])
                        );



                        startActivityForResult(chooserIntent, OPEN_GALLERY);
                    }
                    else
                    {
                        startActivityForResult(intent, OPEN_GALLERY);
                    }
                }
                break;
                case R.id.shareButton:
                {
                    try
                    {
                        // The path is recomputed from the folder each time, so it reflects the
                        // file that sorts last there rather than the value stored by
                        // setLastSelfiePath.
                        lastSelfiePath = getLastSelfiePath();

                        if (lastSelfiePath != null)
                        {
                            final File photoFile = new File(lastSelfiePath);

                            if (photoFile.exists())
                            {
                                // The live preview and buttons are hidden and the photo is shown
                                // in their place, with the ad view raised above it;
                                // onActivityResult hides the photo again when the share activity
                                // returns.
                                hidePreviewAndCo();
                                selfie_image.setVisibility(View.VISIBLE);
                                Drawable drawable = Drawable.createFromPath(lastSelfiePath);
                                selfie_image.setImageDrawable(drawable);
                                preview_frame.getParent().bringChildToFront(mAdView);

                                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("image/jpg");
                                // The stream is a file URI built from the photo's path, sent as a
                                // JPEG image.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photoFile));

                                final Intent chooseerIntent = Intent.createChooser(shareIntent, getString(R.string.share_image_using));

                                // The chooser is posted 200 ms later on this thread's looper, so
                                // it starts after this click returns and after the view changes
                                // above have been queued.
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        startActivityForResult(chooseerIntent, SHARE_PHOTO);
                                    }
                                }, 200);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), getString(R.string.nothing_to_share), Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), getString(R.string.nothing_to_share), Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.changeCamera:
                {
                    try
                    {
                        // Tears down the current preview surface by calling its callback directly
                        // before the camera index changes.
                        mPreview.surfaceDestroyed(mPreview.getHolder());

                        // Toggles between indices 0 and 1 only; any other value, such as -1 when
                        // no front camera was found, also becomes 0.
                        if (cameraId == 0)
                        {
                            cameraId = 1;
                        }
                        else
                        {
                            cameraId = 0;
                        }

                        try
                        {
                            // Every switch forces flash off in both the camera and the button
                            // image and clears flash_on; an open failure is only logged and the
                            // rebuild below still runs.
                            camera = Camera.open(cameraId);


                            Camera.Parameters params = camera.getParameters();
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(params);
                            flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                            flash_on = false;

                        }
                        catch (Exception e)
                        {
                            Log.d("ERROR", "Failed to get camera: " + e.getMessage());
                        }

                        // The old preview is removed and a new one is built for the new camera,
                        // after sizing the frame, with the overlay raised above it and the surface
                        // callback called by hand.
                        preview_frame.removeView(mPreview);
                        mPreview = null;

                        LayoutUtils.set_frame_camera_picture_preview_size(getApplicationContext(), preview_frame, flash_button.getLayoutParams().height, camera_button, camera, cameraId);

                        mPreview = new CameraPreview(getApplicationContext(), camera, cameraId, camera_button, preview_frame, overlay_image, overlay_image2);
                        preview_frame.addView(mPreview);

                        preview_frame.bringChildToFront(overlay_image);

                        mPreview.surfaceCreated(mPreview.getHolder());

                    }
                    catch (Exception e)
                    {
                        // Any failure during the switch shows a toast, blocks the UI thread for
                        // 500 ms and then reruns onStart, which rechecks permissions and reopens
                        // the camera at the current cameraId.
                        Toast.makeText(getApplicationContext(), getString(R.string.camera_not_available), Toast.LENGTH_SHORT).show();
                        try
                        {
                            Thread.sleep(500);
                        }
                        catch (InterruptedException e2)
                        {
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                        onStart();
                    }

                }
                break;
                case R.id.flashCamera:
                {
                    // The current mode read from the camera decides the toggle: a mode containing
                    // off turns flash on and a mode containing on turns it off, while any other
                    // mode changes nothing and a null mode is reported as flash not available.
                    String flash_mode;

                    try
                    {

                        // The branch for cameraId 0 and the branch for other cameras run the same
                        // steps.
                        if (cameraId == 0)
                        {
                            flash_mode = camera.getParameters().getFlashMode();

                            if (flash_mode != null)
                            {
                                if (flash_mode.contains(Camera.Parameters.FLASH_MODE_OFF))
                                {

                                    // Turning flash on has its own catch so a camera that rejects
                                    // the mode shows a toast without leaving this handler;
                                    // flash_on and the button image change only after
                                    // setParameters succeeds.
                                    try
                                    {
                                        Camera.Parameters params = camera.getParameters();
                                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                        camera.setParameters(params);
                                        flash_on = true;
                                        flash_button.setBackgroundResource(R.drawable.flash_widget_on);
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_ON), Toast.LENGTH_SHORT).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                                    }
                                }
                                else if (flash_mode.contains(Camera.Parameters.FLASH_MODE_ON))
                                {

                                    Camera.Parameters params = camera.getParameters();
                                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    camera.setParameters(params);
                                    flash_on = false;
                                    flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                                    Toast.makeText(getApplicationContext(), getString(R.string.flash_OFF), Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            flash_mode = camera.getParameters().getFlashMode();

                            if (flash_mode != null)
                            {
                                if (flash_mode.contains(Camera.Parameters.FLASH_MODE_OFF))
                                {

                                    try
                                    {
                                        Camera.Parameters params = camera.getParameters();
                                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                        camera.setParameters(params);
                                        flash_on = true;
                                        flash_button.setBackgroundResource(R.drawable.flash_widget_on);
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_ON), Toast.LENGTH_SHORT).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                                    }
                                }
                                else if (flash_mode.contains(Camera.Parameters.FLASH_MODE_ON))
                                {

                                    Camera.Parameters params = camera.getParameters();
                                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    camera.setParameters(params);
                                    flash_on = false;
                                    flash_button.setBackgroundResource(R.drawable.flash_widget_off);
                                    Toast.makeText(getApplicationContext(), getString(R.string.flash_OFF), Toast.LENGTH_SHORT).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), getString(R.string.flash_not_available), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Reached, for example, when camera is null; it shows a toast, waits 500
                        // ms on the UI thread and reruns onStart as the camera switch does.
                        Toast.makeText(getApplicationContext(), getString(R.string.camera_not_available), Toast.LENGTH_SHORT).show();
                        try
                        {
                            Thread.sleep(500);
                        }
                        catch (InterruptedException e2)
                        {
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                        onStart();
                    }
                }
                break;
                case R.id.resizeImage:
                {
                    // Toggles the flag read by image_handler and the matching button image; no
                    // camera state changes here.
                    if (!resize)
                    {
                        resize_button.setBackgroundResource(R.drawable.resize_button_on);
                        resize = true;
                        Toast.makeText(getApplicationContext(), getString(R.string.resizing_on), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        resize_button.setBackgroundResource(R.drawable.resize_button_off);
                        resize = false;
                        Toast.makeText(getApplicationContext(), getString(R.string.resizing_off), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case R.id.adsButton:
                {
                    // When nothing is loaded a load is started and show is called at once; the
                    // listener set in onCreate also calls show once the load finishes.
                    if (!mInterstitialAd.isLoaded())
                    {
                        requestNewInterstitial();
                        mInterstitialAd.show();
                    }
                    else
                    {
                        mInterstitialAd.show();
                    }
                }
                break;
            }
        }
    };

    /**
     * Moves or resizes the overlay image from raw screen coordinates of move events, depending on
     * the resize flag; returning true consumes every event so later move events keep arriving.
     */
    View.OnTouchListener image_handler = new View.OnTouchListener()
    {
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            if (resize)
            {
                int window_width = getWindowManager().getDefaultDisplay().getWidth();
                int window_height = getWindowManager().getDefaultDisplay().getHeight();
                // Overlay size is measured from its current bounds on each event, so it changes as
                // earlier moves reshape the view.
                int image_size_x = overlay_image.getRight() - overlay_image.getLeft();
                int image_size_y= overlay_image.getBottom() - overlay_image.getTop();

                switch (motionEvent.getActionMasked())
                {
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x_cord = (int) motionEvent.getRawX();
                        int y_cord = (int) motionEvent.getRawY();

                        // Clamps the touch so the right edge stays inside the window width and the
                        // top stays at or below 0, taking the touch as the overlay's centre.
                        if (x_cord + (image_size_x / 2) > window_width)
                        {
                            x_cord = window_width - (image_size_x / 2);
                        }
                        if ((y_cord - (image_size_y / 2)) < 0)
                        {
                            y_cord = (image_size_y / 2);
                        }
                        // Only the right and top edges move, so the overlay grows or shrinks from
                        // its top-right corner, and each edge moves only while it stays more than
                        // 30 pixels away from the opposite edge. For example with bounds left 100,
                        // right 300, top 200, bottom 400 and a touch at 350, 250, the right edge
                        // becomes 450 and the top becomes 150.
                        if (x_cord + (image_size_x / 2) > overlay_image.getLeft() + 30)
                        {
                            if ((y_cord - (image_size_y / 2)) < overlay_image.getBottom() - 30)
                            {
                                overlay_image.setRight(x_cord + (image_size_x / 2));
                                overlay_image.setTop(y_cord - (image_size_y / 2));
                            }
                            else
                            {
                                overlay_image.setRight(x_cord + (image_size_x / 2));
                            }
                        }
                        else if ((y_cord - (image_size_y / 2)) < overlay_image.getBottom() - 30)
                        {
                            overlay_image.setTop(y_cord - (image_size_y / 2));
                        }
                        break;
                }
            }
            else
            {
                int window_width = getWindowManager().getDefaultDisplay().getWidth();
                int window_height = getWindowManager().getDefaultDisplay().getHeight();
                int image_size_x = overlay_image.getRight() - overlay_image.getLeft();
                int image_size_y= overlay_image.getBottom() - overlay_image.getTop();

                switch (motionEvent.getActionMasked())
                {
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x_cord = (int) motionEvent.getRawX();
                        int y_cord = (int) motionEvent.getRawY();

                        // Horizontal drag only: the overlay is centred on the touch x with its
                        // width kept, and x is capped at the window width; for example a
                        // 200-pixel-wide overlay touched at x 500 gets left 400 and right 600.
                        if (x_cord > window_width)
                        {
                            x_cord = (window_width);
                        }

                        overlay_image.setLeft(x_cord - (image_size_x / 2));
                        overlay_image.setRight(x_cord + (image_size_x / 2));
                        break;
                }
            }
            return true;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration myConfig)
    {
        super.onConfigurationChanged(myConfig);
        try
        {
            // Only while started, the frame is resized for the new configuration and the preview
            // is restarted; any failure, such as a null camera, is printed and ignored.
            if (flag_onstart)
            {
                LayoutUtils.set_frame_camera_picture_preview_size(getApplicationContext(), preview_frame, flash_button.getLayoutParams().height, camera_button, camera, cameraId);
                camera.startPreview();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // For the gallery and share codes the switch falls out to hide the shown photo; any other
        // code returns before that, leaving the views unchanged.
        switch (requestCode)
        {
            case OPEN_GALLERY:
                if (resultCode == RESULT_OK && data != null)
                {
                    Uri selectedImage = data.getData();

                    if (selectedImage != null)
                    {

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
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Returns the canonical path of the entry that sorts last by pathname in the photo folder, or
     * null when the folder is missing, cannot be listed, is empty, or the path cannot be resolved;
     * for example entries a.jpg and b.jpg give b.jpg.
     */
    public String getLastSelfiePath()
    {
        String ret = null;
        File dir = Environment.getExternalStoragePublicDirectory(storage_dir);

        if (dir.exists())
        {
            File list[] = dir.listFiles();

            if (list != null)
            {
                if (list.length > 0)
                {
                    Arrays.sort(list);
                    try
                    {
                        ret = list[list.length - 1].getCanonicalPath();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Stores a path in the same field the share button overwrites with getLastSelfiePath before
     * using it.
     */
    public void setLastSelfiePath(String path)
    {
        lastSelfiePath = path;
    }

    /**
     * Requires a non-null mPreview; the preview, overlay and capture button are made GONE, freeing
     * their layout space, while the other buttons are INVISIBLE and keep theirs.
     */
    private void hidePreviewAndCo()
    {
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
     * Requires a non-null mPreview; restores the preview and every button, raises both overlays
     * above the preview in the frame's drawing order and hides the shown photo.
     */
    private void showPreviewAndCo()
    {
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
