package com.brirorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * How each LayoutUtils picks the camera's preview and picture sizes and sizes the frame to them:
 * 4:3 in portrait and 16:9 in landscape, the other ratio when the camera has no preview size of
 * the wanted one, and a 1280 wide picture before a larger one.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LayoutUtilsTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> apps() {
        return Arrays.asList(new Object[][]{{"bingbingfan"}, {"deepika"}, {"grillo"}, {"salvini"}, {"trump"}});
    }

    private final String app;
    private FrameLayout frame;
    private Camera camera;

    public LayoutUtilsTest(String app) {
        this.app = app;
    }

    @Before
    public void device() {
        AppHost.device();
    }

    /** Sizes a frame for camera id, which offers these preview and picture sizes. */
    private RelativeLayout.LayoutParams size(int id, String previewSizes, String pictureSizes) throws Exception {
        AppHost.offer(id, previewSizes, pictureSizes);
        Context context = RuntimeEnvironment.getApplication();
        frame = new FrameLayout(context);
        camera = Camera.open(id);
        camera.startPreview();
        Method method = Class.forName("com.brirorio." + app + ".LayoutUtils").getMethod("set_frame_camera_picture_preview_size",
                Context.class, FrameLayout.class, int.class, Button.class, Camera.class, int.class);
        method.invoke(null, context, frame, 48, null, camera, id);
        return (RelativeLayout.LayoutParams) frame.getLayoutParams();
    }

    private void assertSizes(int previewWidth, int previewHeight, int pictureWidth, int pictureHeight) {
        Camera.Parameters params = camera.getParameters();
        assertEquals(previewWidth, params.getPreviewSize().width);
        assertEquals(previewHeight, params.getPreviewSize().height);
        assertEquals(pictureWidth, params.getPictureSize().width);
        assertEquals(pictureHeight, params.getPictureSize().height);
        // The sizes are set with the preview stopped; the caller starts it again.
        assertFalse(shadowOf(camera).isPreviewing());
    }

    private static void assertFrame(RelativeLayout.LayoutParams frame, int width, int height, int left, int top) {
        assertEquals(width, frame.width);
        assertEquals(height, frame.height);
        assertEquals(left, frame.leftMargin);
        assertEquals(top, frame.topMargin);
    }

    @Test
    public void portraitTakes4by3OrFallsBackTo16by9() throws Exception {
        assertFrame(size(1, AppHost.SIZES, AppHost.SIZES), 360, 480, 0, 80);
        assertSizes(1600, 1200, 1280, 960);

        // No 4:3 preview: 16:9, as tall as the screen and 9:16 across it.
        assertFrame(size(0, "1920x1080,1280x720", "1920x1080,1280x720"), 360, 640, 0, 0);
        assertSizes(1920, 1080, 1280, 720);
    }

    @Test
    public void aSizeThatNoSearchFindsStaysTheCamerasOwn() throws Exception {
        // Portrait: a 4:3 preview, but no 4:3 picture.
        AppHost.offer(1, "1280x960", "1920x1080");
        Camera.Size own = Camera.open(1).getParameters().getPictureSize();
        size(1, "1280x960", "1920x1080");
        assertSizes(1280, 960, own.width, own.height);

        // Alike where the sizes go straight to the camera.
        Class.forName("com.brirorio." + app + ".LayoutUtils").getMethod("set_camera_picture_preview_size",
                Context.class, Camera.class, int.class).invoke(null, RuntimeEnvironment.getApplication(), camera, 1);
        assertEquals(1280, camera.getParameters().getPreviewSize().width);
        assertEquals(own.width, camera.getParameters().getPictureSize().width);
    }

    @Test
    public void landscapeTakes16by9OrFallsBackTo4by3() throws Exception {
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        assertFrame(size(0, AppHost.SIZES, AppHost.SIZES), 640, 360, 0, 0);
        assertSizes(1920, 1080, 1280, 720);

        // No 16:9 preview: 4:3, as tall as the screen; no 1280 wide picture: the largest 4:3.
        assertFrame(size(1, "1600x1200,640x480", "2048x1536,1600x1200,640x480"), 480, 360, 80, 0);
        assertSizes(1600, 1200, 2048, 1536);
    }
}
