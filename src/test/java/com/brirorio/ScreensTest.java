/*
 * Runs every test once for each of the seven app names, starting that app's MakePhotoActivity
 * through ScreenCase and acting as a user would: clicks, touch moves, lifecycle steps driven by
 * the controller, and results handed back to the activity. Checks read what Robolectric records:
 * started intents, the latest toast, log lines under the AdView, InterstitialAd, GoogleApiClient
 * and AppIndex tags, the camera shadow's state, and view visibility and bounds. sizesFrame()
 * splits the expected layout, since three apps leave the preview frame as the layout gives it.
 * Files written to the shared picture folder stay there for the rest of the run.
 */
package com.brirorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The jobs of the seven full screens, as a user touches them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ScreensTest extends ScreenCase {

    /** The controls that leaving hides and coming back shows, besides preview and overlay. */
    private static final int[] CONTROLS = {R.id.captureFront, R.id.flashCamera, R.id.changeCamera, R.id.shareButton,
            R.id.galleryButton, R.id.adsButton, R.id.resizeImage};

    /**
     * "{0}" puts the app name into each test's name, so a failure shows which screen broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> apps() {
        return Arrays.asList(new Object[][]{{"deepika"}, {"grillo"}, {"hillary"}, {"phteven"}, {"salvini"},
                {"tonas"}, {"trump"}});
    }

    public ScreensTest(String app) {
        super(app);
    }

    @Test
    public void galleryOffersTheViewersLessThreeNamedOnes() throws Exception {
        start();
        // The gallery button's choice depends on which activities the package manager reports for
        // this intent, so the test registers ResolveInfos for it.
        Intent viewImages = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // With this package as the only viewer, the button starts a plain ACTION_VIEW with no
        // package set.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(viewImages, viewer("com.google.android.apps.photos"));
        click(R.id.galleryButton);
        Intent plain = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        assertNull(plain.getPackage());

        // A second viewer from another package brings a chooser, and the intent it wraps targets
        // that package rather than the photos one.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(viewImages, viewer("org.example.viewer"));
        click(R.id.galleryButton);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("org.example.viewer", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        // Made visible first, so that the result's hiding of it can be seen.
        view(R.id.selfieView).setVisibility(View.VISIBLE);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(View.GONE, view(R.id.selfieView).getVisibility());
    }

    /**
     * A package name and an activity name are all the package manager needs to list this as a
     * viewer.
     */
    private static ResolveInfo viewer(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Viewer";
        return info;
    }

    @Test
    public void shareShowsTheNewestPhotoThenOffersToSendIt() throws Exception {
        start();
        click(R.id.shareButton);
        // With an empty picture folder, share only toasts.
        assertEquals(text(R.string.nothing_to_share), toast());

        // Both files hold the same photo; the 2021 one is written second and is also later by
        // name, so it counts as newest under either rule.
        File folder = pictureFolder();
        folder.mkdirs();
        byte[] jpeg = ShadowJpegCamera.photo(64, 48, ExifInterface.ORIENTATION_NORMAL);
        Files.write(new File(folder, "20200101120000.jpg").toPath(), jpeg);
        File newest = new File(folder, "20210101120000.jpg");
        Files.write(newest.toPath(), jpeg);
        click(R.id.shareButton);
        // The first step only shows the photo: preview and overlay become GONE, the gallery button
        // INVISIBLE, and no intent starts yet.
        assertEquals(View.VISIBLE, view(R.id.selfieView).getVisibility());
        assertEquals(View.GONE, previews().get(0).getVisibility());
        assertEquals(View.GONE, view(R.id.imageView).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.galleryButton).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The chooser is posted with a delay; 200 ms of main-looper time is enough for it to
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text(R.string.share_image_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Compared by canonical path, so the shared file has to resolve to the same file as the
        // newest one.
        assertEquals(Uri.fromFile(new File(newest.getCanonicalPath())), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Any result from the chooser hides the photo again.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(View.GONE, view(R.id.selfieView).getVisibility());
    }

    @Test
    public void changeCameraSwitchesToTheBackCameraWithTheFlashOff() throws Exception {
        start();
        Camera front = camera();
        SurfaceView frontPreview = previews().get(0);
        // The back camera offers no 4:3 preview, so the LayoutUtils screens frame it 9:16.
        AppHost.offer(0, "1920x1080,1280x720", AppHost.SIZES);
        click(R.id.changeCamera);

        // The front camera is released before the screen opens camera id 0, the one given the
        // 16:9-only sizes above, as a different Camera object.
        assertTrue(shadowOf(front).isReleased());
        assertEquals(0, (int) ReflectionHelpers.getField(activity, "cameraId"));
        assertNotSame(front, camera());
        assertTrue(previewing());
        // The back camera, mounted at 90 degrees, turned to the upright screen.
        assertEquals(90, shadowOf(camera()).getDisplayOrientation());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        assertTrue(shows(view(R.id.flashCamera).getBackground(), R.drawable.flash_widget_off));
        List<SurfaceView> previews = previews();
        // The old SurfaceView is replaced rather than joined: still one preview, but a new object.
        assertEquals(1, previews.size());
        assertNotSame(frontPreview, previews.get(0));
        ViewGroup frame = view(R.id.camera_preview);
        // The overlay keeps a higher child index than the new preview, so it is drawn on top.
        assertTrue(frame.indexOfChild(view(R.id.imageView)) > frame.indexOfChild(previews.get(0)));
        // The 640 dp high portrait screen at 9:16 gives 640 * 9 / 16 = 360 wide; fixed-size apps
        // keep MATCH_PARENT.
        assertEquals(sizesFrame() ? 640 * 9 / 16 : ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().width);
    }

    @Test
    public void changeCameraWithoutAPreviewSaysTheCameraIsNotAvailableAndStartsAgain() throws Exception {
        // Only the device is set up and no permissions are granted, so there is no preview to
        // switch.
        AppHost.device();
        launch();
        click(R.id.changeCamera);
        assertEquals(text(R.string.camera_not_available), toast());
        // Two connect lines: one from the first start and one from starting again after the failed
        // switch.
        assertEquals(2, logged("GoogleApiClient", "connect"));
    }

    @Test
    public void flashTurnsOnAndOffAndIsToldWhenMissing() throws Exception {
        start();
        // Each click flips the flash mode and the button's background and toasts the new state.
        click(R.id.flashCamera);
        assertEquals(text(R.string.flash_ON), toast());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera().getParameters().getFlashMode());
        assertTrue(shows(view(R.id.flashCamera).getBackground(), R.drawable.flash_widget_on));

        click(R.id.flashCamera);
        assertEquals(text(R.string.flash_OFF), toast());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        assertTrue(shows(view(R.id.flashCamera).getBackground(), R.drawable.flash_widget_off));

        // A camera without a flash reports no flash mode.
        camera().getParameters().remove("flash-mode");
        click(R.id.flashCamera);
        assertEquals(text(R.string.flash_not_available), toast());
    }

    @Test
    public void resizeModeTurnsOnAndOff() throws Exception {
        start();
        // Resize mode starts off, and each click toggles it with a toast.
        assertTrue(shows(view(R.id.resizeImage).getBackground(), R.drawable.resize_button_off));
        click(R.id.resizeImage);
        assertEquals(text(R.string.resizing_on), toast());
        assertTrue(shows(view(R.id.resizeImage).getBackground(), R.drawable.resize_button_on));
        click(R.id.resizeImage);
        assertEquals(text(R.string.resizing_off), toast());
        assertTrue(shows(view(R.id.resizeImage).getBackground(), R.drawable.resize_button_off));
    }

    @Test
    public void dragMovesTheOverlaySidewaysOrResizesItsRightAndTopEdges() throws Exception {
        start();
        View overlay = view(R.id.imageView);
        int top = overlay.getTop();
        int bottom = overlay.getBottom();
        // Outside resize mode the overlay moves sideways only: left 240 and right 360 put its
        // 120-wide span centred on x 300, and the top stays put.
        move(300, 50);
        assertEquals(240, overlay.getLeft());
        assertEquals(360, overlay.getRight());
        assertEquals(top, overlay.getTop());

        click(R.id.resizeImage);
        // In resize mode the left edge stays at 240, and the right edge becomes 310, the finger's
        // 250 plus 60 (half the earlier 120 width).
        move(250, 100);
        int halfHeight = (bottom - top) / 2;
        assertEquals(240, overlay.getLeft());
        assertEquals(310, overlay.getRight());
        // The top goes to the finger's y less half the starting height, while the bottom stays
        // fixed.
        assertEquals(100 - halfHeight, overlay.getTop());
        assertEquals(bottom, overlay.getBottom());

        // The right edge stays on the 360 wide screen.
        move(350, 100);
        assertEquals(360, overlay.getRight());

        // Too close to the left edge: the right edge stays; the top stops at the screen's top.
        move(10, 10);
        assertEquals(360, overlay.getRight());
        assertEquals(0, overlay.getTop());
    }

    @Test
    public void adsShowABannerAndAnInterstitialOnRequest() throws Exception {
        start();
        // Each start loads one banner, but only fixed-size apps load an interstitial at start.
        assertEquals(1, logged("AdView", "banner loaded"));
        assertEquals(FIXED_SIZE_APPS.contains(app) ? 1 : 0, logged("InterstitialAd", "interstitial loaded"));
        // Cleared so that the counts below cover only the click.
        ShadowLog.clear();
        SurfaceView preview = previews().get(0);

        click(R.id.adsButton);
        // InterstitialAd.show calls onAdClosed at once, so the screen's closed handling runs
        // within this click.
        assertEquals(1, logged("InterstitialAd", "interstitial shown"));
        // Exactly one preview remains, even for a screen that starts again.
        assertEquals(1, previews().size());
        if (app.equals("phteven")) {
            // Its closed ad loads the next one and starts the screen again, with a new preview.
            assertEquals(1, logged("InterstitialAd", "interstitial loaded"));
            assertNotSame(preview, previews().get(0));
        }
    }

    @Test
    public void rotatingSizesTheFrameAgainOrOnlyLogs() throws Exception {
        start();
        // Landscape qualifiers plus a configuration change rotate the running activity, and the
        // preview has to survive it.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        controller.configurationChange();
        assertTrue(previewing());
        ViewGroup.LayoutParams frame = view(R.id.camera_preview).getLayoutParams();
        if (sizesFrame()) {
            // Landscape: 16:9 across the width.
            assertEquals(640, frame.width);
            // 16:9 across the 640 width gives 640 * 9 / 16 = 360, the full landscape height.
            assertEquals(360, frame.height);
        } else {
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.width);
        }
    }

    @Test
    public void leavingHidesThePreviewAndComingBackStartsItAgain() throws Exception {
        start();
        Camera first = camera();
        // Pause makes preview, overlay and capture button GONE; copyOfRange skips captureFront at
        // index 0, since every other control turns INVISIBLE.
        controller.pause();
        assertEquals(View.GONE, previews().get(0).getVisibility());
        assertEquals(View.GONE, view(R.id.imageView).getVisibility());
        assertEquals(View.GONE, view(R.id.captureFront).getVisibility());
        for (int id : Arrays.copyOfRange(CONTROLS, 1, CONTROLS.length)) {
            assertEquals(View.INVISIBLE, view(id).getVisibility());
        }

        // Resume shows the overlay and every control again, with the photo view GONE.
        controller.resume();
        assertEquals(View.VISIBLE, view(R.id.imageView).getVisibility());
        assertEquals(View.GONE, view(R.id.selfieView).getVisibility());
        for (int id : CONTROLS) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
        // The start-up check ran again: a new preview of a newly opened camera, in the old one's place.
        assertEquals(1, previews().size());
        assertEquals(View.VISIBLE, previews().get(0).getVisibility());
        assertNotSame(first, camera());
        // Two connects, one for each start-up.
        assertEquals(2, logged("GoogleApiClient", "connect"));
    }

    @Test
    public void appIndexingConnectsOnStartAndDisconnectsOnStop() throws Exception {
        start();
        // Connect happens once on start, and disconnect only after the chained pause and stop.
        assertEquals(1, logged("GoogleApiClient", "connect"));
        assertEquals(0, logged("GoogleApiClient", "disconnect"));
        controller.pause().stop();
        assertEquals(1, logged("GoogleApiClient", "disconnect"));
        // Only phteven logs the view action; the expected text is AppIndexApi's "start " or "end "
        // prefix followed by Action.toString, type then name.
        int viewActions = app.equals("phteven") ? 1 : 0;
        assertEquals(viewActions, logged("AppIndex", "start " + "http://schema.org/ViewAction MakePhoto Page"));
        assertEquals(viewActions, logged("AppIndex", "end " + "http://schema.org/ViewAction MakePhoto Page"));
    }
}
