/*
 * Builds each app's PhotoHandler by reflection for back camera 0, with a Selfies folder under
 * DCIM, and calls onPictureTaken on it directly with a synthetic JPEG. take then reads back the
 * last listed saved file and deletes it, so the next take in the same test finds only its own
 * photo. The tests check three things: the overlay lands where it sits without mirroring, the EXIF
 * orientation turns or flips the photo, and a save that cannot be written brings a toast and a
 * running preview.
 */
package com.brirorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Each app's PhotoHandler, handed a photo of the back camera: the overlay drawn where it sits on
 * screen, and the photo turned by its EXIF orientation. The photos are white with a black left half.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PhotoHandlerTest extends ScreenCase {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> apps() {
        return Arrays.asList(new Object[][]{{"bingbingfan"}, {"deepika"}, {"grillo"}, {"hillary"}, {"phteven"},
                {"salvini"}, {"tonas"}, {"trump"}});
    }

    public PhotoHandlerTest(String app) {
        super(app);
    }

    /** The back camera hands this JPEG to the app's PhotoHandler. */
    private Camera shoot(byte[] jpeg) throws Exception {
        Camera camera = Camera.open(0);
        // getConstructor needs the exact parameter types, so the first one is the app's own
        // activity class from screen(). The same camera goes to the constructor and to the
        // callback, and it is returned so a caller can check its preview.
        Object handler = Class.forName("com.brirorio." + app + ".PhotoHandler")
                .getConstructor(screen(), Context.class, ImageView.class, FrameLayout.class, Camera.class, int.class, String.class)
                .newInstance(activity, activity.getApplicationContext(), view(R.id.imageView), view(R.id.camera_preview),
                        camera, 0, Environment.DIRECTORY_DCIM + "/Selfies");
        ((Camera.PictureCallback) handler).onPictureTaken(jpeg, camera);
        return camera;
    }

    /** What the handler saves of this JPEG from the back camera. */
    private Bitmap take(byte[] jpeg) throws Exception {
        shoot(jpeg);
        File[] saved = pictureFolder().listFiles();
        // The file is read before it is deleted, so the bitmap is decoded from bytes already in
        // memory.
        byte[] bytes = Files.readAllBytes(saved[saved.length - 1].toPath());
        saved[saved.length - 1].delete();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * x and y are fractions of the size and are cut down to whole pixels, so 0.95 of 120 is pixel
     * 114. A pixel is dark when all three channels are under 60.
     */
    private static boolean dark(Bitmap photo, double x, double y) {
        int pixel = photo.getPixel((int) (photo.getWidth() * x), (int) (photo.getHeight() * y));
        return Color.red(pixel) < 60 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    private static boolean red(Bitmap photo, double x, double y) {
        int pixel = photo.getPixel((int) (photo.getWidth() * x), (int) (photo.getHeight() * y));
        return Color.red(pixel) > 180 && Color.blue(pixel) < 80;
    }

    @Test
    public void theBackCameraGetsTheOverlayUnmirroredWhereItSits() throws Exception {
        start();
        View overlay = view(R.id.imageView);
        // The overlay spans 240 to 360, the right third. The back camera is not mirrored, so red
        // must show at 5/6 of the width and not at 1/6. The fixed-size apps save 900x1600 whatever
        // the input; the others keep 640x480.
        overlay.setLeft(240);
        overlay.setRight(360);
        Bitmap photo = take(ShadowJpegCamera.photo(640, 480, ExifInterface.ORIENTATION_NORMAL));
        if (FIXED_SIZE_APPS.contains(app)) {
            assertEquals(900, photo.getWidth());
            assertEquals(1600, photo.getHeight());
        } else {
            assertEquals(640, photo.getWidth());
            assertEquals(480, photo.getHeight());
        }
        assertTrue(red(photo, 5 / 6.0, 0.5));
        assertFalse(red(photo, 1 / 6.0, 0.5));
    }

    @Test
    public void theExifOrientationTurnsThePhoto() throws Exception {
        start();
        // The overlay over the right third of the screen, from 240 to 480 down.
        View overlay = view(R.id.imageView);
        overlay.setLeft(240);
        overlay.setRight(360);
        overlay.setTop(240);
        overlay.setBottom(480);
        // The 160x120 photo, turned a quarter, becomes 120x160 for the apps that keep the input
        // size.
        Bitmap photo = take(ShadowJpegCamera.photo(160, 120, ExifInterface.ORIENTATION_ROTATE_90));
        if (!FIXED_SIZE_APPS.contains(app)) {
            assertEquals(120, photo.getWidth());
            assertEquals(160, photo.getHeight());
        }
        // Turned a quarter clockwise, the black left half is on top; the overlay still on the right.
        assertTrue(dark(photo, 0.05, 0.05));
        assertFalse(dark(photo, 0.05, 0.95));
        // The overlay runs from 240 to 480 down a 640 tall screen, 0.375 to 0.75 of the height, so
        // the check at 0.7 falls inside it.
        assertTrue(red(photo, 5 / 6.0, 0.7));

        // A quarter counter-clockwise puts the black half at the bottom.
        photo = take(ShadowJpegCamera.photo(160, 120, ExifInterface.ORIENTATION_ROTATE_270));
        assertFalse(dark(photo, 0.05, 0.05));
        assertTrue(dark(photo, 0.05, 0.95));

        // A horizontal flip moves the black half to the right, so the top-right corner is dark and
        // the top-left is not.
        photo = take(ShadowJpegCamera.photo(160, 120, ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
        assertFalse(dark(photo, 0.05, 0.05));
        assertTrue(dark(photo, 0.95, 0.05));
    }

    @Test
    public void aPhotoThatCannotBeWrittenIsToldAndThePreviewComesBack() throws Exception {
        start();
        // A folder stands where the photo of each of the next seconds would go.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // Folders cover five seconds of names, so a clock tick before the save still hits one;
        // mkdirs also creates the picture folder if needed.
        for (int second = 0; second < 5; second++) {
            new File(pictureFolder(), format.format(new Date(System.currentTimeMillis() + second * 1000L)) + ".jpg").mkdirs();
        }
        Camera camera = shoot(ShadowJpegCamera.photo(160, 120, ExifInterface.ORIENTATION_NORMAL));
        // After the failed write, the handler must show the not-saved toast and start the preview
        // again.
        assertEquals(text(R.string.image_not_saved), toast());
        assertTrue(shadowOf(camera).isPreviewing());
    }
}
