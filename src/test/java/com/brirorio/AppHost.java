package com.brirorio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of starting a screen, as a phone would do it: the device's cameras, the held
 * permissions, and the surfaces that Android creates for a SurfaceView once it is shown.
 */
public final class AppHost {

    /** What the cameras offer: 16:9 and 4:3 sizes, 1280 wide among them. */
    public static final String SIZES = "1920x1080,1280x720,1600x1200,1280x960,640x480";

    private AppHost() {
    }

    /** A camera feature, a back camera 0 and a front camera 1, each offering SIZES. */
    public static void device() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            offer(id, SIZES, SIZES);
        }
    }

    /** The preview and picture sizes camera id offers, as "WxH,WxH". */
    public static void offer(int id, String previewSizes, String pictureSizes) {
        // Robolectric keeps one Parameters per camera id, so what is set here stays for later opens.
        Camera camera = Camera.open(id);
        Camera.Parameters params = camera.getParameters();
        params.set("preview-size-values", previewSizes);
        params.set("picture-size-values", pictureSizes);
        camera.release();
    }

    public static void grantPermissions() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Creates the surface of every shown SurfaceView of the screen, as Android does after layout. */
    public static void createSurfaces(Activity activity) {
        for (SurfaceView view : surfaceViews(activity.getWindow().getDecorView(), new ArrayList<SurfaceView>())) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
    }

    private static List<SurfaceView> surfaceViews(View view, List<SurfaceView> found) {
        if (view instanceof SurfaceView && view.getVisibility() == View.VISIBLE) {
            found.add((SurfaceView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                surfaceViews(group.getChildAt(i), found);
            }
        }
        return found;
    }
}
