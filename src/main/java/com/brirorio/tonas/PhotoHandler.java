/*
 * Saves each JPEG the camera delivers and burns an overlay into it at a fixed output size.
 * onPictureTaken writes the raw bytes to a time-stamped file, decodes them and turns them to their
 * EXIF orientation. getProperResolution then picks the output size from the camera id and the
 * screen's shape and scales the overlay view's bounds to that size. The bitmap is scaled to that
 * size and the drawable is drawn at those bounds, mirrored in position for any camera id other
 * than 0. The same file is then rewritten as JPEG, reported to the activity and passed to the
 * media scanner, and the preview is restarted on each exit.
 */
package com.brirorio.tonas;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoHandler implements Camera.PictureCallback {
    private final Context context;
    private File pictureFile;
    private FrameLayout preview_frame;
    /**
     * Output size, set by getProperResolution to one of four fixed pairs before the bitmap is
     * scaled.
     */
    private int photo_width;
    private int photo_height;
    /**
     * Overlay bounds. The constructor copies them from the view, and getProperResolution replaces
     * them with values scaled to the output size.
     */
    private int overlay_image_right;
    private int overlay_image_left;
    private int overlay_image_top;
    private int overlay_image_bottom;
    private float overlay_image_x;
    private float overlay_image_y;
    private ImageView overlay_image;
    private int cameraId;
    /**
     * Name passed to getExternalStoragePublicDirectory, so photos land in that public folder of
     * shared storage.
     */
    private String storage_dir;
    private Camera camera;
    private MakePhotoActivity activity;

    /**
     * The overlay should already be laid out when this is built, since its bounds are read here; a
     * view that has not been laid out reports zero for each of them.
     */
    public PhotoHandler(MakePhotoActivity activity, Context context, ImageView overlay_image, FrameLayout preview_frame, Camera camera, int cameraId, String storage_dir) {
        this.activity = activity;
        this.context = context;
        this.overlay_image = overlay_image;
        this.preview_frame = preview_frame;
        this.cameraId = cameraId;
        this.storage_dir = storage_dir;
        this.camera = camera;
        overlay_image_right = overlay_image.getRight();
        overlay_image_left = overlay_image.getLeft();
        overlay_image_top = overlay_image.getTop();
        overlay_image_bottom = overlay_image.getBottom();
        overlay_image_x = overlay_image.getX();
        overlay_image_y = overlay_image.getY();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera_parameter) {
        // The display size, not the preview frame's, is the reference for scaling the overlay, and
        // comparing its width with its height picks landscape or portrait output.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        int frame_width = size.x;
        int frame_height = size.y;

        // This local holds the folder; this.pictureFile, set below, holds the photo file inside
        // it.
        File pictureFile = getDir();
        // If the folder is missing and can't be created, the shot is dropped and the preview
        // restarted.
        if (!pictureFile.exists() && !pictureFile.mkdirs()) {
            Toast.makeText(context, R.string.cannot_create_folder, Toast.LENGTH_LONG).show();
            camera_parameter.startPreview();

        } else {
            // Names have one-second resolution, so two shots within the same second get the same
            // name and the later write replaces the earlier file.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = sdf.format(new Date());
            String photoFile = date + ".jpg";
            String filename = pictureFile.getPath() + File.separator + photoFile;
            this.pictureFile = new File(filename);

            // The raw bytes go to disk first so the EXIF tag can be read from this file by its
            // path. If the write throws, the shot is dropped and the preview restarted.
            try (FileOutputStream fos = new FileOutputStream(this.pictureFile)) {
                fos.write(data);
                fos.flush();
                fos.close();

            } catch (Exception error) {
                Toast.makeText(context, R.string.image_not_saved, Toast.LENGTH_LONG).show();
                camera_parameter.startPreview();
                return;
            }


            // Decodes the full JPEG into memory; the bytes on disk are replaced later by the
            // composited image.
            Bitmap raw_cameraBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            int raw_width = raw_cameraBitmap.getWidth();
            int raw_height = raw_cameraBitmap.getHeight();
            // Comes back unturned if the EXIF read fails or memory runs out. This step relies on
            // the raw write above having succeeded.
            Bitmap cameraBitmap = adjustImageOrientation(raw_cameraBitmap, this.pictureFile.getAbsolutePath());

            // Must run before the scaling below, because it is what sets photo_width and
            // photo_height.
            getProperResolution(frame_height, frame_width);

            // Scales to the fixed output size without filtering, whatever the source's aspect
            // ratio, after which the turned bitmap is recycled.
            Bitmap newImage = Bitmap.createScaledBitmap(cameraBitmap, photo_width, photo_height, false);
            cameraBitmap.recycle();

            Canvas c = new Canvas(newImage);

            Drawable overlayDrawable;
            // Camera id 0 selects the plain drawable and any other id the mirrored one; the same
            // test decides the bounds below.
            if (cameraId == 0) {
                overlayDrawable = ContextCompat.getDrawable(context, R.drawable.phteven);
            } else {
                overlayDrawable = ContextCompat.getDrawable(context, R.drawable.phteven_mirrored);
            }

            // Overlay size in output pixels. In the mirrored case, with photo_width 640, left 100
            // and right 300, the bounds become 340 to 540, while top and bottom stay the same.
            int overlay_image_size_x = overlay_image_right - overlay_image_left;
            int overlay_image_size_y = overlay_image_bottom - overlay_image_top;

            if (cameraId == 0) { //Rear camera, just position the image, no mirror
                overlayDrawable.setBounds(overlay_image_left, overlay_image_top, overlay_image_right, overlay_image_bottom);
            } else { //Prepare to draw the mirrored overlay
                overlayDrawable.setBounds(photo_width - (overlay_image_left + overlay_image_size_x), overlay_image_top,
                        photo_width - overlay_image_left, overlay_image_top + overlay_image_size_y);
            }

            overlayDrawable.draw(c);


            // Opening the stream again truncates the raw file, so the composited JPEG at quality
            // 80 replaces it at the same path.
            try (FileOutputStream fos = new FileOutputStream(this.pictureFile)) {
                newImage.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
                fos.close();

                newImage.recycle();
                System.gc();

                // Reached only when compress and close have not thrown, so the activity records
                // the path of the finished image.
                activity.setLastSelfiePath(this.pictureFile.getCanonicalPath());

                Toast.makeText(context, R.string.image_saved, Toast.LENGTH_SHORT).show();

                // Asks the media scanner to index the new file so gallery apps can see it; the
                // callback only logs the path and the content URI.
                MediaScannerConnection.scanFile(context,
                        new String[]{this.pictureFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });


            } catch (Exception error) {
                Toast.makeText(context, R.string.image_not_saved, Toast.LENGTH_LONG).show();
            }

            try
            {
                // Waits 200 ms on the calling thread before restarting the preview; if
                // interrupted, the trace is printed and the restart still happens.
                Thread.sleep( 200 );
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            camera_parameter.startPreview();
        }
    }


    private File getDir() {
        // Resolves storage_dir as a public directory of shared storage; onPictureTaken creates it
        // when it does not exist.
        File sdDir = Environment.getExternalStoragePublicDirectory(storage_dir);
        return sdDir;
    }

    /**
     * Rotates or mirrors the bitmap to match its EXIF orientation tag. A missing or unlisted tag
     * returns the input unchanged. Otherwise the input is recycled and a new bitmap is returned,
     * or the input unturned on IOException or OutOfMemoryError.
     */
    private Bitmap adjustImageOrientation(Bitmap image, String picturePath) {
        try {
            ExifInterface exif = new ExifInterface(picturePath);
            // A file with no orientation tag yields ORIENTATION_UNDEFINED, which reaches the
            // default branch.
            int exifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            Matrix matrix = new Matrix();

            System.out.println("EXIF ORIENTATION........... " + exifOrientation);
            switch (exifOrientation) {
                // A half turn followed by a horizontal mirror gives a vertical flip.
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setRotate(180);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    // A turn of -90 degrees is the same as 270, and the mirror applied afterwards
                    // gives the transverse case.
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                default:
                    return image;
            }

            // Filtering smooths the result; a quarter turn swaps width and height, though the
            // output size is fixed later regardless.
            Bitmap bmRotated = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            image.recycle();
            System.gc();
            // The input has just been recycled, so image must point at the new bitmap before the
            // shared return below.
            image = bmRotated;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return image;

    }


    /**
     * Reads the ORIENTATION column from the first row returned for the given content URI and
     * closes the cursor. It returns 0 only when the resolver gives back no cursor.
     */
    public static int getRotationFromMediaStore(Context context, Uri imageUri) {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION};

        Cursor cursor = context.getContentResolver().query(imageUri, columns, null, null, null) ;


        if (null == cursor) return 0;

        cursor.moveToFirst();

        int orientationColumnIndex = cursor.getColumnIndex(columns[1]);

        int rotation = cursor.getInt(orientationColumnIndex);
        cursor.close();
        return rotation;

    }

    /**
     * Picks the output size by camera id and screen shape: for id 0 it is 1600 by 900 when the
     * screen is wider than tall and 900 by 1600 otherwise, including a square screen; for any
     * other id it is 960 by 640 or 640 by 960. Each view coordinate is then scaled by output size
     * over screen size, multiplying before the integer division. For example, on a 1080 by 1920
     * screen with id 0, the output is 900 by 1600, a right edge at 540 becomes 540*900/1080 = 450
     * and a top at 300 becomes 300*1600/1920 = 250. Both screen sizes must be nonzero.
     */
    private void getProperResolution(int frame_height, int frame_width) {
        if (cameraId == 0) {
            if (frame_width > frame_height) {
                photo_width = 1600;
                photo_height = 900;
                overlay_image_right = overlay_image.getRight() * 1600 / frame_width;
                overlay_image_left = overlay_image.getLeft() * 1600 / frame_width;
                overlay_image_top = overlay_image.getTop() * 900 / frame_height;
                overlay_image_bottom = overlay_image.getBottom() * 900 / frame_height;
                overlay_image_x = overlay_image.getX() * 1600 / frame_width;
                overlay_image_y = overlay_image.getY() * 900 / frame_height;
            } else {
                photo_width = 900;
                photo_height = 1600;
                overlay_image_right = overlay_image.getRight() * 900 / frame_width;
                overlay_image_left = overlay_image.getLeft() * 900 / frame_width;
                overlay_image_top = overlay_image.getTop() * 1600 / frame_height;
                overlay_image_bottom = overlay_image.getBottom() * 1600 / frame_height;
                overlay_image_x = overlay_image.getX() * 900 / frame_width;
                overlay_image_y = overlay_image.getY() * 1600 / frame_height;
            }
        } else {
            if (frame_width > frame_height) {
                photo_width = 960;
                photo_height = 640;
                overlay_image_right = overlay_image.getRight() * 960 / frame_width;
                overlay_image_left = overlay_image.getLeft() * 960 / frame_width;
                overlay_image_top = overlay_image.getTop() * 640 / frame_height;
                overlay_image_bottom = overlay_image.getBottom() * 640 / frame_height;
                overlay_image_x = overlay_image.getX() * 960 / frame_width;
                overlay_image_y = overlay_image.getY() * 640 / frame_height;
            } else {
                photo_width = 640;
                photo_height = 960;
                overlay_image_right = overlay_image.getRight() * 640 / frame_width;
                overlay_image_left = overlay_image.getLeft() * 640 / frame_width;
                overlay_image_top = overlay_image.getTop() * 960 / frame_height;
                overlay_image_bottom = overlay_image.getBottom() * 960 / frame_height;
                overlay_image_x = overlay_image.getX() * 640 / frame_width;
                overlay_image_y = overlay_image.getY() * 960 / frame_height;
            }
        }


    }
}
