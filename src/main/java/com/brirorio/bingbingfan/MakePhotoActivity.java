/*
 * Opens the first front-facing camera and keeps it under two overlay images while the screen is in
 * front, saving a photo on each button press. onCreate finds the views, hides the layout's other
 * controls, wires the button and looks up the camera id. onResume then either requests missing
 * permissions or opens the camera, sizes the frame and adds a fresh CameraPreview, and onPause
 * takes that preview away again. Each press hands the JPEG to a new PhotoHandler, which reports
 * the saved file back through setLastSelfiePath.
 */
package com.brirorio.bingbingfan;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera screen: a live preview of the front camera with the overlay image above it, sized by
 * LayoutUtils, and a capture button whose photos PhotoHandler saves with the overlay drawn in. The
 * layout's other controls are not served here and stay hidden.
 */
public class MakePhotoActivity extends Activity {

    /**
     * Marks this screen's permission request, so onRequestPermissionsResult can pass results for
     * any other code on to the superclass.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Null until onResume opens it, and set back to null when opening fails, so a press on the
     * capture button then does nothing.
     */
    private Camera camera;
    /**
     * Stays at the int default of 0 when the device lacks the camera feature, and is -1 when no
     * front camera is found. onResume still tries to open it, and any exception there leaves
     * camera null.
     */
    private int cameraId;
    /**
     * At most one preview sits in the frame: onPause removes and clears it, and each onResume adds
     * a new one.
     */
    private CameraPreview mPreview;
    private FrameLayout preview_frame;
    private ImageView overlay_image;
    private ImageView overlay_image2;
    private Button camera_button;
    private String storage_dir;
    /**
     * Null until PhotoHandler saves a photo and reports its canonical path.
     */
    private String lastSelfiePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_photo);

        camera_button = findViewById(R.id.captureFront);
        preview_frame = findViewById(R.id.camera_preview);
        overlay_image = findViewById(R.id.imageView);
        overlay_image2 = findViewById(R.id.imageView2);

        // Each id must exist in activity_make_photo, or findViewById returns null and the loop
        // throws. GONE also frees the space these views would take.
        int[] unused_views = {R.id.galleryButton, R.id.shareButton, R.id.changeCamera, R.id.flashCamera,
                R.id.resizeImage, R.id.adsButton, R.id.adView};
        for (int id : unused_views) {
            findViewById(id).setVisibility(View.GONE);
        }

        camera_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (camera != null) {
                    // A new PhotoHandler is made for each shot, so it copies the overlay's bounds
                    // as laid out at the moment of the press. Only the JPEG callback is given, and
                    // the handler restarts the preview that takePicture stops.
                    camera.takePicture(null, null, new PhotoHandler(MakePhotoActivity.this, getApplicationContext(),
                            overlay_image, preview_frame, camera, cameraId, storage_dir));
                }
            }
        });

        // The folder string begins with a separator, as "DCIM" + "/Selfies".
        storage_dir = Environment.DIRECTORY_DCIM + getString(R.string.custom_picture_folder);
        lastSelfiePath = null;

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(this, getString(R.string.no_camera_on_device), Toast.LENGTH_LONG).show();
        } else {
            cameraId = findFrontFacingCamera();
            if (cameraId < 0) {
                Toast.makeText(this, getString(R.string.no_front_camera_on_device), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the lowest index whose facing is front, or -1 when there is none. For example, with
     * camera 0 facing back and camera 1 facing front, it returns 1.
     */
    private int findFrontFacingCamera() {
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Asks for whatever is missing of CAMERA and WRITE_EXTERNAL_STORAGE; with both held it opens the
     * camera, sizes the frame and adds a new preview.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<String> permissionsList = new ArrayList<String>();
        // Collects only the permissions not yet granted, so a request asks for none that are
        // already held.
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            // The camera is not opened on this pass; the answer arrives in
            // onRequestPermissionsResult.
            return;
        }
        try {
            camera = Camera.open(cameraId);
            // The frame is sized before the preview is added, using the capture button's layout
            // height.
            LayoutUtils.set_frame_camera_picture_preview_size(getApplicationContext(), preview_frame,
                    camera_button.getLayoutParams().height, camera_button, camera, cameraId);
            mPreview = new CameraPreview(getApplicationContext(), camera, cameraId, camera_button, preview_frame,
                    overlay_image, overlay_image2);
            // Attaching the view creates its surface, and CameraPreview then starts the preview
            // itself.
            preview_frame.addView(mPreview);
        } catch (Exception e) {
            Log.d("ERROR", "Failed to get camera: " + e.getMessage());
            camera = null;
        }
    }

    /**
     * Taking the preview away destroys its surface, which releases the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mPreview != null) {
            preview_frame.removeView(mPreview);
            mPreview = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // A single denial finishes the screen. An empty result array, as when the request is
        // cancelled, passes this loop and reaches the process kill below.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.some_permission_denied, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        // As in the other screens, the process ends and the next start opens the camera.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void setLastSelfiePath(String path) {
        lastSelfiePath = path;
    }
}
