/*
 * Runs every test once for each of eight apps and checks the camera screen's main jobs: opening
 * the front camera under the overlay, reporting a missing camera or front camera, asking for
 * permissions and acting on the answer, and saving a front-camera photo. The screen is driven
 * through the helpers of ScreenCase, such as start, launch, view and click. The 360x640 dp
 * qualifier fixes the frame sizes that the assertions expect. ShadowJpegCamera stands in for the
 * camera, so the capture test can set the JPEG it hands over.
 */
package com.brirorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The jobs of all eight screens: open the camera, ask for the permissions, take a photo. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowJpegCamera.class)
public class AllScreensTest extends ScreenCase {

    /**
     * Each row holds one app name for the constructor, and "{0}" labels each run with that name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> apps() {
        return Arrays.asList(new Object[][]{{"bingbingfan"}, {"deepika"}, {"grillo"}, {"hillary"}, {"phteven"},
                {"salvini"}, {"tonas"}, {"trump"}});
    }

    public AllScreensTest(String app) {
        super(app);
    }

    @Test
    public void startOpensTheFrontCameraUnderTheOverlay() throws Exception {
        // Id 1 is the camera the test expects to open, the front one named in the test.
        start();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        List<android.view.SurfaceView> previews = previews();
        assertEquals(1, previews.size());
        FrameLayout frame = view(R.id.camera_preview);
        // A later child of the FrameLayout draws on top, so the overlay's index must be above the
        // preview's.
        assertTrue(frame.indexOfChild(view(R.id.imageView)) > frame.indexOfChild(previews.get(0)));
        assertTrue(previewing());
        // The front camera, mounted at 270 degrees, mirrored and turned to the upright screen.
        assertEquals(90, shadowOf(camera()).getDisplayOrientation());
        // Screens that size the frame to the camera get 4:3 across the 360 width, so 360 by 480.
        // From the offered sizes, the largest 4:3 preview is 1600x1200 and the 4:3 picture 1280
        // wide is 1280x960. Other screens leave the frame at MATCH_PARENT.
        if (sizesFrame()) {
            // Portrait: 4:3, the frame across the width; the largest 4:3 preview, the 1280 picture.
            assertEquals(360, frame.getLayoutParams().width);
            assertEquals(480, frame.getLayoutParams().height);
            Camera.Parameters params = camera().getParameters();
            assertEquals(1600, params.getPreviewSize().width);
            assertEquals(1280, params.getPictureSize().width);
        } else {
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().width);
        }
        // Only bingbingfan hides the gallery button and the ad and shows captureFront; each other
        // app must log exactly one loaded banner.
        if (app.equals("bingbingfan")) {
            assertEquals(View.GONE, view(R.id.galleryButton).getVisibility());
            assertEquals(View.GONE, view(R.id.adView).getVisibility());
            assertEquals(View.VISIBLE, view(R.id.captureFront).getVisibility());
        } else {
            assertEquals(1, logged("AdView", "banner loaded"));
        }
    }

    @Test
    public void noCameraAndNoFrontCameraAreTold() throws Exception {
        // With the camera feature turned off, creating the activity alone already brings the
        // no-camera toast.
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        activity = Robolectric.buildActivity(screen()).create().get();
        assertEquals(text(R.string.no_camera_on_device), toast());

        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Only a back camera, at id 0, is registered, so the lookup for a front camera finds none.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        AppHost.grantPermissions();
        launch();
        assertEquals(text(R.string.no_front_camera_on_device), toast());
        // No camera opens, so there is no preview and nothing to take a picture with.
        assertTrue(previews().isEmpty());
        // With no open camera, a click on capture must save nothing; list() gives null when the
        // folder does not exist.
        click(R.id.captureFront);
        assertTrue(pictureFolder().list() == null || pictureFolder().list().length == 0);
    }

    @Test
    public void missingPermissionsAreAskedForAndTheAnswerActedOn() throws Exception {
        // The device gets cameras but no granted permissions, so launching must ask for both; the
        // set comparison ignores their order.
        AppHost.device();
        launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Set.of(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new HashSet<>(Arrays.asList(request.requestedPermissions)));
        assertTrue(previews().isEmpty());

        // A new int array holds zeros, which is PERMISSION_GRANTED, so only the first answer is
        // denied. That single denial brings the toast and finishes the screen without killing the
        // process.
        int[] denied = new int[request.requestedPermissions.length];
        denied[0] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals(text(R.string.some_permission_denied), toast());
        assertTrue(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // All zeros means every permission is granted, and the screen is then expected to kill its
        // own process.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void captureSavesThePhotoWithTheOverlayMirroredForTheFrontCamera() throws Exception {
        start();
        ShadowJpegCamera.jpeg = ShadowJpegCamera.photo(640, 480, ExifInterface.ORIENTATION_NORMAL);
        View overlay = view(R.id.imageView);
        // The overlay over the left third of a 360 wide screen.
        overlay.setLeft(0);
        overlay.setRight(120);
        click(R.id.captureFront);

        File[] saved = pictureFolder().listFiles();
        assertEquals(1, saved.length);
        // Fourteen digits, matching the yyyyMMddHHmmss name used in PhotoHandlerTest, then .jpg.
        assertTrue(saved[0].getName().matches("\\d{14}\\.jpg"));
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        // Both kinds of screen save the 640 wide photo; the screens that do not size the frame are
        // also expected to save it 960 tall.
        if (sizesFrame()) {
            assertEquals(640, photo.getWidth());
        } else {
            assertEquals(640, photo.getWidth());
            assertEquals(960, photo.getHeight());
        }
        int middle = photo.getHeight() / 2;
        assertTrue(blue(photo.getPixel(photo.getWidth() * 5 / 6, middle)));
        assertFalse(blue(photo.getPixel(photo.getWidth() / 6, middle)));
        assertEquals(text(R.string.image_saved), toast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        // The activity must keep the canonical path of the saved photo in one of its String
        // fields.
        assertTrue(stringFields().contains(saved[0].getCanonicalPath()));
        assertTrue(previewing());
    }

    /**
     * Green is ignored, so a pixel counts as blue when its blue channel is over 180 and its red
     * under 80.
     */
    private static boolean blue(int pixel) {
        return Color.blue(pixel) > 180 && Color.red(pixel) < 80;
    }

    /**
     * getDeclaredFields sees only the fields of the activity's own class, not inherited ones.
     * setAccessible opens private fields, and a null value is added like any other.
     */
    private Set<Object> stringFields() throws IllegalAccessException {
        Set<Object> values = new HashSet<>();
        for (Field field : activity.getClass().getDeclaredFields()) {
            if (field.getType() == String.class) {
                field.setAccessible(true);
                values.add(field.get(activity));
            }
        }
        return values;
    }
}
