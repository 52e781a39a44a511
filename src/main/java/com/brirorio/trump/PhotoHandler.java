/*
 * Saves a camera JPEG into a public external-storage folder, then rewrites it with an overlay
 * picture drawn where the overlay view sits over the preview. onPictureTaken writes the raw bytes
 * first so adjustImageOrientation can read their EXIF orientation from the file. It then turns the
 * bitmap and has getProperResolution scale the overlay view's bounds from preview-frame pixels to
 * photo pixels. Finally it draws the drawable and overwrites the same file. The saved path goes to
 * the activity, the file is handed to the media scanner, and the camera preview is restarted.
 */
package com.brirorio.trump;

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
    private MakePhotoActivity activity;
    private File pictureFile;
    private ImageView overlay_image;
    private FrameLayout preview_frame;
    /**
     * Overlay bounds hold view pixels after the constructor and photo pixels once
     * getProperResolution has run; onPictureTaken draws with the latter.
     */
    private int overlay_image_right;
    private int overlay_image_left;
    private int overlay_image_top;
    private int overlay_image_bottom;

    private float overlay_image_x;
    private float overlay_image_y;

    /**
     * Size of the turned photo, set in onPictureTaken just before getProperResolution reads it.
     */
    private int photo_width;
    private int photo_height;

    private Camera camera;
    private int cameraId;
    private String storage_dir;


    /**
     * The overlay view's position is read here, at construction, in the preview frame's pixels;
     * storage_dir names a folder under Environment.getExternalStoragePublicDirectory.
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
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int x = size.x;
        int y = size.y;

        File pictureFileDir = getDir();
        // Continues only if the folder already exists or was just created. Otherwise nothing is
        // saved and the preview is restarted here.
        if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
            Toast.makeText(context, R.string.cannot_create_folder, Toast.LENGTH_LONG).show();
            camera_parameter.startPreview();
        } else {
            // Names have fourteen digits from year to second, so two shots in the same second get
            // one name, and the second write truncates the first file.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = dateFormat.format(new Date());
            String photoFile = date + ".jpg";

            String filename = pictureFileDir.getPath() + File.separator + photoFile;

            pictureFile = new File(filename);

            // The raw bytes must reach disk before decoding, because ExifInterface in
            // adjustImageOrientation reads the orientation from this file's path; on failure the
            // preview restarts and nothing more is done.
            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                fos.write(data);
                fos.flush();
                fos.close();
            } catch (Exception error) {
                Toast.makeText(context, R.string.image_not_saved, Toast.LENGTH_LONG).show();
                camera_parameter.startPreview();
                return;
            }

            Bitmap raw_cameraBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            int bitmap_width = raw_cameraBitmap.getWidth();
            int bitmap_height = raw_cameraBitmap.getHeight();

            System.out.println("BITMAP RESOLUTION ....... " + bitmap_width + " " + bitmap_height );

            System.gc();

            // Returns raw_cameraBitmap itself when the EXIF orientation needs no turn, so both
            // names can refer to one bitmap.
            Bitmap cameraBitmap = adjustImageOrientation(raw_cameraBitmap, pictureFile.getAbsolutePath());

            // The overlay is drawn on the turned bitmap, so its dimensions are the photo's.
            // getProperResolution depends on them, so they must be set before it runs.
            this.photo_width = cameraBitmap.getWidth();
            this.photo_height = cameraBitmap.getHeight();

            // The explicit sizes set on the frame's layout params serve as the preview's pixel
            // size in the scaling.
            int frame_height = preview_frame.getLayoutParams().height;
            int frame_width = preview_frame.getLayoutParams().width;

            // Rescales the overlay bounds into photo pixels; drawing below uses the rescaled
            // fields, not the values read in the constructor.
            getProperResolution(frame_height, frame_width);


            // Canvas needs a mutable bitmap, and decoded or matrix-created bitmaps are immutable,
            // so an ARGB_8888 mutable copy is drawn on.
            Bitmap newImage = cameraBitmap.copy(Bitmap.Config.ARGB_8888, true);
            cameraBitmap.recycle();
            raw_cameraBitmap.recycle();
            Canvas canvas = new Canvas(newImage);

            Drawable drawable;
            // Only the back camera id gets the plain artwork; any other id gets the mirrored one.
            if(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                drawable = ContextCompat.getDrawable(context, R.drawable.phteven);
            }
            else {
                drawable = ContextCompat.getDrawable(context, R.drawable.phteven_mirrored);
            }

            int overlay_image_size_x = overlay_image_right - overlay_image_left;
            int overlay_image_size_y = overlay_image_bottom - overlay_image_top;


            // For the front camera the box is flipped across the photo's width: with photo_width
            // 1080, left 150 and width 300, the bounds run from 630 to 930, and the height is
            // kept.
            if(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                drawable.setBounds(overlay_image_left, overlay_image_top, overlay_image_right, overlay_image_bottom);
            }
            else {
                // Mirror the overlay position horizontally for the front camera
                drawable.setBounds(photo_width - (overlay_image_left + overlay_image_size_x), overlay_image_top, photo_width - overlay_image_left, overlay_image_top + overlay_image_size_y);

            }

            drawable.draw(canvas);


            // The JPEG at quality 80 overwrites the raw capture, and its pixels are already turned
            // by adjustImageOrientation.
            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                newImage.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
                fos.close();
                newImage.recycle();
                System.gc();
                // The canonical path of the finished file is stored on the activity only after the
                // rewrite succeeds.
                activity.setLastSelfiePath(pictureFile.getCanonicalPath());
                Toast.makeText(context, R.string.image_saved, Toast.LENGTH_SHORT).show();

                // Scanning makes the new file visible to media apps; the callback only logs the
                // path and content URI.
                MediaScannerConnection.scanFile(context, new String[]{pictureFile.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });

            } catch (Exception error) {
                Toast.makeText(context, R.string.image_not_saved, Toast.LENGTH_LONG).show();
            }

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The Camera API stops the preview after takePicture, so it must be restarted for the
            // next shot.
            camera_parameter.startPreview();
        }

    }

    /**
     * Resolves the public folder named by storage_dir; onPictureTaken creates it if it is missing.
     */
    private File getDir() {
        File sdDir = Environment.getExternalStoragePublicDirectory(storage_dir);
        return sdDir;
    }


    /**
     * Turns the EXIF orientation into a rotation or flip. Normal and undefined orientations return
     * the input untouched. Any other value returns a new bitmap and recycles the input. On
     * IOException or OutOfMemoryError the input comes back unturned.
     */
    private Bitmap adjustImageOrientation(Bitmap image, String picturePath) {
        ExifInterface exif;
        Bitmap bmRotated;
        try {
            exif = new ExifInterface(picturePath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Matrix matrix = new Matrix();

            System.out.println("EXIF ORIENTATION........... " + exifOrientation );

            // Each EXIF value maps to a matrix: ROTATE_270 is a -90 degree turn, TRANSPOSE and
            // TRANSVERSE turn and then mirror horizontally, and FLIP_VERTICAL is a 180 degree turn
            // followed by a horizontal mirror.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                      matrix.setRotate(-90);
                      matrix.postScale(-1, 1);
                    break;

                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setRotate(180);
                    matrix.postScale(-1, 1);
                    break;

                default:
                    return image;
            }


            // A quarter turn swaps the sides, so a 4000 by 3000 capture becomes 3000 by 4000; the
            // true filter argument smooths the resampling.
            bmRotated = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            image.recycle();
            System.gc();
            return bmRotated;


        } catch (IOException e) {
            return image;
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
            return image;
        }
    }


    /**
     * Queries the image's MediaStore row and returns its ORIENTATION column, in degrees, from the
     * first row; a null cursor gives 0.
     */
    public static int getRotationFromMediaStore(Context context, Uri imageUri) {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};

        Cursor query = context.getContentResolver().query(imageUri, columns, null, null, null);
        if (query == null) {
            return 0;
        }

        query.moveToFirst();

        int columnIndex = query.getColumnIndex(columns[1]);
        int rotation = query.getInt(columnIndex);
        query.close();
        return rotation;
    }


    /**
     * Scales each overlay coordinate by the photo-to-frame ratio of its axis: x values by
     * photo_width/frame_width, y values by photo_height/frame_height. For example, with a 720 by
     * 1280 frame and a 1080 by 1920 photo, a top of 400 becomes 400 * 1920 / 1280 = 600.
     */
    private void getProperResolution(int frame_height, int frame_width ) {

      if(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
        if(frame_width > frame_height) {
            // The int product is taken before the division, so only the final quotient is
            // truncated; an overlay edge at 101 gives 101 * 1080 / 720 = 151 rather than losing
            // precision early.
            overlay_image_right = overlay_image.getRight() * photo_width/frame_width;
            overlay_image_left = overlay_image.getLeft() * photo_width/frame_width;
            overlay_image_top = overlay_image.getTop() * photo_height/frame_height;
            overlay_image_bottom = overlay_image.getBottom() * photo_height/frame_height;

            overlay_image_x = overlay_image.getX() * photo_width/frame_width;
            overlay_image_y = overlay_image.getY() * photo_height/frame_height;
        }
        else {
            overlay_image_right = overlay_image.getRight() * photo_width/frame_width;
            overlay_image_left = overlay_image.getLeft() * photo_width/frame_width;
            overlay_image_top = overlay_image.getTop() * photo_height/frame_height;
            overlay_image_bottom = overlay_image.getBottom() * photo_height/frame_height;

            overlay_image_x = overlay_image.getX() * photo_width/frame_width;
            overlay_image_y = overlay_image.getY() * photo_height/frame_height;
        }
       }

      else {
          if(frame_width > frame_height) {
              overlay_image_right = overlay_image.getRight() * photo_width/frame_width;
              overlay_image_left = overlay_image.getLeft() * photo_width/frame_width;
              overlay_image_top = overlay_image.getTop() * photo_height/frame_height;
              overlay_image_bottom = overlay_image.getBottom() * photo_height/frame_height;

              overlay_image_x = overlay_image.getX() * photo_width/frame_width;
              overlay_image_y = overlay_image.getY() * photo_height/frame_height;
          }
          else {
              overlay_image_right = overlay_image.getRight() * photo_width/frame_width;
              overlay_image_left = overlay_image.getLeft() * photo_width/frame_width;
              overlay_image_top = overlay_image.getTop() * photo_height/frame_height;
              overlay_image_bottom = overlay_image.getBottom() * photo_height/frame_height;

              overlay_image_x = overlay_image.getX() * photo_width/frame_width;
              overlay_image_y = overlay_image.getY() * photo_height/frame_height;
          }
      }
    }
}
