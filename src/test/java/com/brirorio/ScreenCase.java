package com.brirorio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the screen tests share: one app's MakePhotoActivity started under Robolectric as Android
 * starts it, and the looks at it that a user has.
 */
abstract class ScreenCase {

    /** The apps that keep the preview frame as the layout gives it, and so scale to fixed sizes. */
    static final List<String> FIXED_SIZE_APPS = List.of("hillary", "phteven", "tonas");

    final String app;
    ActivityController<? extends Activity> controller;
    Activity activity;

    ScreenCase(String app) {
        this.app = app;
    }

    Class<? extends Activity> screen() throws ClassNotFoundException {
        return Class.forName("com.brirorio." + app + ".MakePhotoActivity").asSubclass(Activity.class);
    }

    /** Starts the screen on a device with both cameras and both permissions. */
    Activity start() throws Exception {
        AppHost.device();
        AppHost.grantPermissions();
        return launch();
    }

    /** Create, start and resume as they are, then the surfaces Android creates once shown. */
    Activity launch() throws Exception {
        controller = Robolectric.buildActivity(screen()).setup();
        activity = controller.get();
        AppHost.createSurfaces(activity);
        return activity;
    }

    boolean sizesFrame() {
        return !FIXED_SIZE_APPS.contains(app);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
    }

    /** A finger moving over the overlay, at these screen coordinates. */
    void move(int x, int y) {
        view(R.id.imageView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
    }

    List<SurfaceView> previews() {
        ViewGroup frame = view(R.id.camera_preview);
        List<SurfaceView> previews = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof SurfaceView) {
                previews.add((SurfaceView) frame.getChildAt(i));
            }
        }
        return previews;
    }

    Camera camera() {
        return ReflectionHelpers.getField(activity, "camera");
    }

    boolean previewing() {
        return shadowOf(camera()).isPreviewing();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String text(int id) {
        return activity.getString(id);
    }

    int logged(String tag, String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(message)) {
                count++;
            }
        }
        return count;
    }

    /** Whether the view shows the drawable: the placeholders are one colour each. */
    boolean shows(Drawable background, int drawableId) {
        return colour(background) == colour(activity.getDrawable(drawableId));
    }

    private static int colour(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    static File pictureFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Selfies");
    }
}
