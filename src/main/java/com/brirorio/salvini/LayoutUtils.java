/*
 * Sizes camera preview frames and picks camera picture and preview sizes for an Android camera
 * screen, using the default display's pixel size to choose between a portrait and a landscape
 * layout. The frame methods give a FrameLayout RelativeLayout params whose width and height follow
 * a fixed ratio taken from one screen side. set_camera_preview_PolaroidPortrait then reads the
 * pixel sizes already on that frame to inset the preview inside it, so the frame has to be sized
 * first. The two size methods search the camera's supported sizes for the largest exact 16:9 or
 * 4:3 size. set_frame_camera_picture_preview_size also records its picks and the chosen ratio in
 * the static fields, per facing and orientation, then applies them and resizes the frame to match.
 */
package com.brirorio.salvini;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class LayoutUtils {

    //---- C A M E R A   R E S O L U T I O N S ----
    static String preview_resolution_FRONT_PORTRAIT = "";
    /**
     * Each ratio string, like the one above, is written only by
     * set_frame_camera_picture_preview_size, as "4:3" or "16:9" for one facing and orientation,
     * and the frame resize at the end of that method acts only on those two values.
     */
    static String preview_resolution_BACK_PORTRAIT = "";
    static String preview_resolution_FRONT_LANDASCAPE = "";
    static String preview_resolution_BACK_LANDASCAPE = "";

    //---- C A M E R A   S I Z E S ----
    static int selected_preview_width_FRONT_PORTRAIT = 0;
    /**
     * The sixteen size fields, starting with the one above, hold the preview and picture sizes
     * that set_frame_camera_picture_preview_size last picked per facing and orientation. A value
     * of 0 means either no pick yet or no supported size of the wanted ratio, and that method
     * applies the sizes from here rather than from its locals.
     */
    static int selected_preview_height_FRONT_PORTRAIT = 0;
    static int selected_picture_width_FRONT_PORTRAIT = 0;
    static int selected_picture_height_FRONT_PORTRAIT = 0;
    static int selected_preview_width_BACK_PORTRAIT = 0;
    static int selected_preview_height_BACK_PORTRAIT = 0;
    static int selected_picture_width_BACK_PORTRAIT = 0;
    static int selected_picture_height_BACK_PORTRAIT = 0;
    static int selected_preview_width_FRONT_LANDSCAPE = 0;
    static int selected_preview_height_FRONT_LANDSCAPE = 0;
    static int selected_picture_width_FRONT_LANDSCAPE = 0;
    static int selected_picture_height_FRONT_LANDSCAPE = 0;
    static int selected_preview_width_BACK_LANDSCAPE = 0;
    static int selected_preview_height_BACK_LANDSCAPE = 0;
    static int selected_picture_width_BACK_LANDSCAPE = 0;
    static int selected_picture_height_BACK_LANDSCAPE = 0;


    //=============================================================================================================
    //                                     L A Y O U T    C A L C U L A T I O N    M E T H O D S
    //-------------------------------------------------------------------------------------------------------------


    public static void set_preview_frame_for_camera_preview(Context context, FrameLayout camera_preview_frame, int preview_TopMargin, Button CameraButton){
        ///================ P R E V I E W    F R A M E
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Portrait is chosen only when the display is strictly taller than wide, so a square
        // screen gets the landscape frame.
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        if(size.y > size.x){
            int frame_width = size.x;
            // Portrait frames fill the screen width with a 960:1280 shape; multiplying before
            // dividing keeps the integer result exact to a pixel, so 1080 wide gives 1080*1280/960
            // = 1440 tall.
            int frame_height = frame_width * 1280/960;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
            layoutParams.topMargin = preview_TopMargin;
            // The frame width equals the screen width, so this margin always works out to 0.
            layoutParams.leftMargin = (size.x - frame_width) / 2;
            camera_preview_frame.setLayoutParams(layoutParams);
        }else {
            int frame_height = size.y;
            // Landscape frames fill the screen height and take a 16:9 width: 1080 tall gives 1920
            // wide, and on a 2160x1080 screen the left margin is (2160-1920)/2 = 120. A screen
            // narrower than 16:9 gets a negative margin; 1920x1200 gives width 2133 and margin
            // -106.
            int frame_width = frame_height * 16/9;
            // No topMargin is set in this branch, so it keeps its default 0 and preview_TopMargin
            // has no effect in landscape.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
            layoutParams.leftMargin = (size.x - frame_width) / 2;
            camera_preview_frame.setLayoutParams(layoutParams);
        }
    }



    public static void set_preview_frame_PolaroidPortrait(Context context, FrameLayout camera_preview_frame, int preview_TopMargin, Button CameraButton){
        ///================ P R E V I E W   F R A M E
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Same screen test and centring as set_preview_frame_for_camera_preview, but portrait uses
        // a taller 960:1530 shape and landscape a 4:3 one.
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        if(size.y > size.x){
            // portrait frame is taller to leave room for the polaroid bottom border
            int frame_width = size.x;
            // 1080 wide gives 1080*1530/960 = 1721 tall after dropping the .25, which is 281 px
            // more than the 1440 a plain 3:4 frame would get.
            int frame_height = frame_width * 1530/960;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
            layoutParams.topMargin = preview_TopMargin;
            layoutParams.leftMargin = (size.x - frame_width) / 2;
            camera_preview_frame.setLayoutParams(layoutParams);
        }else {
            int frame_height = size.y;
            // Landscape is 4:3 from the screen height: 1080 tall gives 1440 wide, centred on a
            // 2160-wide screen with leftMargin (2160-1440)/2 = 360.
            int frame_width = frame_height * 4/3;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
            layoutParams.leftMargin = (size.x - frame_width) / 2;
            camera_preview_frame.setLayoutParams(layoutParams);
        }
    }



    /**
     * Insets camera_preview inside preview_frame with equal side and top borders and whatever is
     * left as the bottom border. It reads the frame's width and height from its current layout
     * params, so those must already hold pixel sizes, as set_preview_frame_PolaroidPortrait leaves
     * them. The screen test here matches that method's test, so both pick the same branch on the
     * same display.
     */
    public static void set_camera_preview_PolaroidPortrait(Context context, CameraPreview camera_preview, FrameLayout preview_frame){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        if (size.y > size.x) {
            int preview_FRAME_w = preview_frame.getLayoutParams().width;
            int preview_FRAME_h = preview_frame.getLayoutParams().height;
            // Portrait: the preview is 8.2/8.8 of the frame width. With a 1080x1721 frame, the
            // width is (int)(1080*8.2/8.8) = 1006, and the height is (1006/3)*4 = 335*4 = 1340,
            // because dividing first drops the remainder.
            int camera_preview_w = (int) ((preview_FRAME_w * 8.2) / 8.8);
            int camera_preview_h = (camera_preview_w / 3) * 4;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(camera_preview_w, camera_preview_h);
            // Continuing that example, the sides are (1080-1006)/2 = 37, the top is also 37, and
            // the bottom is 1721-1340-37 = 344, the space left under the picture.
            int sides_border_dim = (preview_FRAME_w - camera_preview_w) / 2;
            int top_border_dim = sides_border_dim;
            int bottom_border_dim = preview_FRAME_h - camera_preview_h - top_border_dim;
            layoutParams.setMargins(sides_border_dim, top_border_dim, sides_border_dim, bottom_border_dim);
            camera_preview.setLayoutParams(layoutParams);
        } else {
            int preview_FRAME_w = preview_frame.getLayoutParams().width;
            int preview_FRAME_h = preview_frame.getLayoutParams().height;
            // Landscape: a 16:9 preview 10.1/10.7 of the frame width. A 1440x1080 frame gives
            // width 1359 and height 1359*9/16 = 764, side and top borders of 40, and a bottom
            // border of 1080-764-40 = 276.
            int camera_preview_w = (int) ((preview_FRAME_w * 10.1) / 10.7);
            int camera_preview_h = camera_preview_w * 9 / 16;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(camera_preview_w, camera_preview_h);
            int sides_border_dim = (preview_FRAME_w - camera_preview_w) / 2;
            int top_border_dim = sides_border_dim;
            int bottom_border_dim = preview_FRAME_h - camera_preview_h - top_border_dim;
            layoutParams.setMargins(sides_border_dim, top_border_dim, sides_border_dim, bottom_border_dim);
            camera_preview.setLayoutParams(layoutParams);
        }
    }




    /**
     * In landscape this applies the largest 16:9 sizes, and in portrait the largest 4:3 sizes,
     * straight to the camera. Nothing is stored and no layout is touched. A ratio with no
     * supported size leaves the camera's size as it is.
     */
    public static void set_camera_picture_preview_size(Context context, Camera mCamera, int mCameraId){
        // The search is skipped only when one of these strings is found in both supported lists;
        // fixed 1280x720 (landscape) or 960x1280 (portrait) sizes are then used instead.
        String preferred_LandscapeSize = "";
        String preferred_PortraitSize = "";
        ///================ S E T    C A M E R A    S I Z E
        boolean landscape;
        // Landscape here means strictly wider than tall, so a square screen takes the portrait
        // path, the opposite of the frame methods above.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        if (size.x > size.y) {
            landscape = true;
        } else landscape = false;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        }

        ///=================== A V A I L A B L E   S U P P O R T E D   P I C T U R E   S I Z E S
        ArrayList<String> sPictureSizes = new ArrayList<>();
        // Each supported size becomes text such as "1280, 720", the form that contains() compares
        // the preferred strings against.
        for (Camera.Size Size : mCamera.getParameters().getSupportedPictureSizes()) {
            String availablePictureSize = Size.width + ", " + Size.height;
            sPictureSizes.add(availablePictureSize);
        }

        //=================== A V A I L A B L E   S U P P O R T E D   P R E V I E W   S I Z E S
        ArrayList<String> sPreviewSizes = new ArrayList<>();
        for (Camera.Size pSize : mCamera.getParameters().getSupportedPreviewSizes()) {
            String availablePreviewSize = pSize.width + ", " + pSize.height;
            sPreviewSizes.add(availablePreviewSize);
        }

        int preview_w;
        int preview_h;
        int picture_w;
        int picture_h;

        //==== L A N D S C A P E =====
        if (landscape) {
            if (sPictureSizes.contains(preferred_LandscapeSize) && sPreviewSizes.contains(preferred_LandscapeSize)){
                preview_w = 1280;
                preview_h = 720;
                picture_w = 1280;
                picture_h = 720;
            }
            else {
                //*** FIND LARGEST 16:9 RATIO SIZE FOR PREVIEW AND PICTURE FROM LIST OF AVAILABLE SIZES
                preview_w = 0;
                preview_h = 0;
                for (Camera.Size pSize : mCamera.getParameters().getSupportedPreviewSizes()) {
                    // The exact ratio is tested by cross-multiplying: 1920x1080 passes (17280 =
                    // 17280) while 854x480 fails (7686 vs 7680). A size replaces the best only
                    // when both of its sides are larger, which for one fixed ratio means the
                    // largest match wins whatever the list order. With no match, both values stay
                    // 0.
                    if ((pSize.width * 9 == pSize.height * 16) && (pSize.width > preview_w && pSize.height > preview_h)) {
                        preview_w = pSize.width;
                        preview_h = pSize.height;
                    }
                }
                picture_w = 0;
                picture_h = 0;
                for (Camera.Size Size : mCamera.getParameters().getSupportedPictureSizes()) {
                    if ((Size.width * 9 == Size.height * 16) && (Size.width > picture_w && Size.height > picture_h)) {
                        picture_w = Size.width;
                        picture_h = Size.height;
                    }
                }
            }
        }

        //==== P O R T R A I T =====
        else if (sPictureSizes.contains(preferred_PortraitSize) && sPreviewSizes.contains(preferred_PortraitSize)){
            preview_w = 960;
            preview_h = 1280;
            picture_w = 960;
            picture_h = 1280;
        }
        else {
            //*** FIND LARGEST 4:3 RATIO SIZE FOR PREVIEW AND PICTURE FROM LIST OF AVAILABLE SIZES
            preview_w = 0;
            preview_h = 0;
            for (Camera.Size pSize : mCamera.getParameters().getSupportedPreviewSizes()) {
                // The same search for exact 4:3, where 1280x960 passes (3840 = 3840). Sizes are
                // tested as the camera lists them, so a 960x1280 entry would fail (2880 vs 5120).
                if ((pSize.width * 3 == pSize.height * 4) && (pSize.width > preview_w && pSize.height > preview_h)){
                    preview_w = pSize.width;
                    preview_h = pSize.height;
                }
            }
            picture_w = 0;
            picture_h = 0;
            for (Camera.Size Size : mCamera.getParameters().getSupportedPictureSizes()) {
                if ((Size.width * 3 == Size.height * 4) && (Size.width > picture_w && Size.height > picture_h)){
                    picture_w = Size.width;
                    picture_h = Size.height;
                }
            }
        }

        // The current sizes are read before the set calls, because afterwards the getters return
        // the new values.
        Camera.Parameters params = mCamera.getParameters();
        // A size that no search found (0 x 0) keeps the one the camera has now.
        Camera.Size current_preview_size = params.getPreviewSize();
        Camera.Size current_picture_size = params.getPictureSize();
        params.setPreviewSize(preview_w, preview_h);
        params.setPictureSize(picture_w, picture_h);
        // Only the width is tested; each search sets width and height together, so a 0 width means
        // that search found nothing.
        if (params.getPreviewSize().width == 0) {
            params.setPreviewSize(current_preview_size.width, current_preview_size.height);
        }
        if (params.getPictureSize().width == 0) {
            params.setPictureSize(current_picture_size.width, current_picture_size.height);
        }
        // Camera.setParameters throws a RuntimeException when the camera rejects a value, and
        // nothing here catches it; the preview is not stopped before this call.
        mCamera.setParameters(params);
    }




    /**
     * Picks preview and picture sizes for the camera's facing and the screen orientation and
     * stores them and the ratio in the static fields. It then applies them with the preview
     * stopped and resizes preview_frame to that ratio. Landscape tries 16:9 and falls back to 4:3
     * when no preview size is 16:9; portrait does the reverse. The picture ratio follows whichever
     * preview ratio was used.
     */
    public static void set_frame_camera_picture_preview_size(Context context, FrameLayout preview_frame, int preview_TopMargin, Button CameraButton, Camera mCamera, int mCameraId){
        // When a preferred string is present in both lists, the whole search is skipped, and the
        // static fields and ratio string keep whatever an earlier call left, 0 sizes if there was
        // none.
        String preferred_LandscapeSize = "";
        String preferred_PortraitSize = "";

        boolean landscape;
        boolean camera_FRONT;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // As in set_camera_picture_preview_size, a square screen counts as portrait.
        if (size.x > size.y) {
            landscape = true;
        } else landscape = false;

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        // Front-facing picks go to the _FRONT_ fields and any other facing to the _BACK_ ones.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            camera_FRONT = true;
        } else {
            camera_FRONT = false;
        }

        //m---- List of supported PICTURE image sizes for the device's camera, as "width, height".
        ArrayList<String> sPictureSizes = new ArrayList<>();
        for (Camera.Size Size : mCamera.getParameters().getSupportedPictureSizes()) {
            String availablePictureSize = Size.width + ", " + Size.height;
            sPictureSizes.add(availablePictureSize);
        }

        //m---- List of supported PREVIEW image sizes for the device's camera, as "width, height".
        ArrayList<String> sPreviewSizes = new ArrayList<>();
        for (Camera.Size pSize : mCamera.getParameters().getSupportedPreviewSizes()) {
            String availablePreviewSize = pSize.width + ", " + pSize.height;
            sPreviewSizes.add(availablePreviewSize);
        }

//=========================================================================================================================================================================
//                                                          L A N D S C A P E
//=========================================================================================================================================================================
        if (landscape) {
            if (!sPictureSizes.contains(preferred_LandscapeSize) || !sPreviewSizes.contains(preferred_LandscapeSize)) {
                //*** FIND LARGEST 16:9 RATIO PREVIEW SIZE
                int preview_w = 0;
                int preview_h = 0;
                for (Camera.Size pSize : mCamera.getParameters().getSupportedPreviewSizes()) {
                    if ((pSize.width * 9 == pSize.height * 16) && (pSize.width > preview_w && pSize.height > preview_h)) {
                        preview_w = pSize.width;
                        preview_h = pSize.height;
                    }
                }

                // The preview pick is stored before it is known whether it is 0x0; the fallback
                // below overwrites it in that case.
                if (camera_FRONT) {
                    selected_preview_width_FRONT_LANDSCAPE = preview_w;
                    selected_preview_height_FRONT_LANDSCAPE = preview_h;
                } else if (!camera_FRONT) {
                    selected_preview_width_BACK_LANDSCAPE = preview_w;
                    selected_preview_height_BACK_LANDSCAPE = preview_h;
                }

                if (camera_FRONT) {
                    if (selected_preview_width_FRONT_LANDSCAPE == 0 && selected_preview_height_FRONT_LANDSCAPE == 0) {}
                } else if (selected_preview_width_BACK_LANDSCAPE == 0 && selected_preview_height_BACK_LANDSCAPE == 0) {}

                //---- IF 16:9 NOT FOUND IN WHOLE SIZES LIST, FALL BACK TO 4:3
                if (preview_w == 0 && preview_h == 0) {
                    // Reached only when no preview size is exactly 16:9. The 4:3 search uses the
                    // same largest-wins rule, and if it also finds nothing the stored preview
                    // stays 0x0 while the ratio is still recorded as "4:3".
                    preview_w = 0;
                    preview_h = 0;
                    for (Camera.Size pSize : mCamera.getParameters().getSupportedPreviewSizes()) {
                        if ((pSize.width * 3 == pSize.height * 4) && (pSize.width > preview_w && pSize.height > preview_h)) {
                            preview_w = pSize.width;
                            preview_h = pSize.height;
                        }
                    }

                    if (camera_FRONT) {
                        selected_preview_width_FRONT_LANDSCAPE = preview_w;
                        selected_preview_height_FRONT_LANDSCAPE = preview_h;
                    } else if (!camera_FRONT) {
                        selected_preview_width_BACK_LANDSCAPE = preview_w;
                        selected_preview_height_BACK_LANDSCAPE = preview_h;
                    }

                    if (camera_FRONT) {
                        if (selected_preview_width_FRONT_LANDSCAPE == 0 && selected_preview_height_FRONT_LANDSCAPE == 0) {}
                    } else if (selected_preview_width_BACK_LANDSCAPE == 0 && selected_preview_height_BACK_LANDSCAPE == 0) {}

                    //---- 4:3 PICTURE SIZE: 1280x960 (or turned) IF AVAILABLE, OTHERWISE LARGEST SEEN BEFORE IT
                    int picture_w = 0;
                    int picture_h = 0;
                    // Each exact 4:3 size is checked in list order, and a listed 1280x960 ends the
                    // loop and is taken even if a larger size came before it. With [1600x1200,
                    // 1280x960] the result is 1280x960; with [2048x1536, 640x480] there is no
                    // early stop and the largest, 2048x1536, is kept.
                    for (Camera.Size Size : mCamera.getParameters().getSupportedPictureSizes()) {
                        if (Size.width * 3 == Size.height * 4) {
                            if ((Size.width == 1280 || Size.width == 960) && (Size.height == 1280 || Size.height == 960)){
                                if ((Size.width == 1280 && Size.height == 960)){
                                    picture_w = Size.width;
                                    picture_h = Size.height;
                                }else {picture_w = Size.height;picture_h = Size.width;}
                                break;
                            }else if (Size.width > picture_w && Size.height > picture_h) {
                                picture_w = Size.width;
                                picture_h = Size.height;
                            }
                        }
                    }

                    if (camera_FRONT) {
                        selected_picture_width_FRONT_LANDSCAPE = picture_w;
                        selected_picture_height_FRONT_LANDSCAPE = picture_h;
                    } else if (!camera_FRONT) {
                        selected_picture_width_BACK_LANDSCAPE = picture_w;
                        selected_picture_height_BACK_LANDSCAPE = picture_h;
                    }

                    if (camera_FRONT) {
                        if (selected_picture_width_FRONT_LANDSCAPE == 0 && selected_picture_height_FRONT_LANDSCAPE == 0) {}
                    } else if (selected_picture_width_BACK_LANDSCAPE == 0 && selected_picture_height_BACK_LANDSCAPE == 0) {}

                    if (camera_FRONT) {
                        // The frame resize at the end reads this string, and it is set even when
                        // the picture search found nothing.
                        preview_resolution_FRONT_LANDASCAPE = "4:3";
                    } else {
                        preview_resolution_BACK_LANDASCAPE = "4:3";
                    }

                }
                else {
                    //---- 16:9 PICTURE SIZE: 1280x720 (or turned) IF AVAILABLE, OTHERWISE LARGEST SEEN BEFORE IT
                    int picture_w = 0;
                    int picture_h = 0;
                    // The same rule for exact 16:9 with 1280x720: [1920x1080, 1280x720] gives
                    // 1280x720, and [1920x1080, 640x360] gives 1920x1080. If no picture size is
                    // 16:9, the pick stays 0x0 even though the preview may be 16:9.
                    for (Camera.Size Size : mCamera.getParameters().getSupportedPictureSizes()) {
                        if ((Size.width * 9 == Size.height * 16)){
                            if ((Size.width == 1280 || Size.width == 720) && (Size.height == 1280 || Size.height == 720)){
                                if ((Size.width == 1280 && Size.height == 720)){
                                    picture_w = Size.width;
                                    picture_h = Size.height;
                                }else {picture_w = Size.height;picture_h = Size.width;}
                                break;
                            }else if (Size.width > picture_w && Size.height > picture_h) {
                                picture_w = Size.width;
                                picture_h = Size.height;
                            }
                        }
                    }

                    if (camera_FRONT) {
                        selected_picture_width_FRONT_LANDSCAPE = picture_w;
                        selected_picture_height_FRONT_LANDSCAPE = picture_h;
                    } else if (!camera_FRONT) {
                        selected_picture_width_BACK_LANDSCAPE = picture_w;
                        selected_picture_height_BACK_LANDSCAPE = picture_h;
                    }

                    if (camera_FRONT) {
                        if (selected_picture_width_FRONT_LANDSCAPE == 0 && selected_picture_height_FRONT_LANDSCAPE == 0) {}
                    } else if (selected_picture_width_BACK_LANDSCAPE == 0 && selected_picture_height_BACK_LANDSCAPE == 0) {}

                    if (camera_FRONT) {
                        preview_resolution_FRONT_LANDASCAPE = "16:9";
                    } else {
                        preview_resolution_BACK_LANDASCAPE = "16:9";
                    }
                }
            }
        }

//======================================================================================================================
//                                                          P O R T R A I T
//======================================================================================================================
        else if (!sPictureSizes.contains(preferred_PortraitSize) || !sPreviewSizes.contains(preferred_PortraitSize)) {
            //*** FIND LARGEST 4:3 RATIO PREVIEW SIZE
            int preview_w = 0;
            // Portrait mirrors landscape with the ratios swapped. Sizes are searched as the camera
            // lists them, not turned to portrait, so the stored picks keep the listed width and
            // height.
            int preview_h = 0;
            for (Camera.Size pSize : mCamera.getParameters().getSupportedPreviewSizes()) {
                if ((pSize.width * 3 == pSize.height * 4) && (pSize.width > preview_w && pSize.height > preview_h)){
                    preview_w = pSize.width;
                    preview_h = pSize.height;
                }
            }

            if (camera_FRONT) {
                selected_preview_width_FRONT_PORTRAIT = preview_w;
                selected_preview_height_FRONT_PORTRAIT = preview_h;
            } else if (!camera_FRONT) {
                selected_preview_width_BACK_PORTRAIT = preview_w;
                selected_preview_height_BACK_PORTRAIT = preview_h;
            }

            if (camera_FRONT) {
                if (selected_preview_width_FRONT_PORTRAIT == 0 && selected_preview_height_FRONT_PORTRAIT == 0) {}
            } else if (selected_preview_width_BACK_PORTRAIT == 0 && selected_preview_height_BACK_PORTRAIT == 0) {}

            //---- IF 4:3 NOT FOUND IN WHOLE SIZES LIST, FALL BACK TO 16:9
            if (preview_w == 0 && preview_h == 0) {
                // Fallback when no preview size is exactly 4:3. Its picture search looks for 16:9
                // and takes 1280x720 when listed, and the ratio is recorded as "16:9".
                preview_w = 0;
                preview_h = 0;
                for (Camera.Size pSize : mCamera.getParameters().getSupportedPreviewSizes()) {
                    if ((pSize.width * 9 == pSize.height * 16) && (pSize.width > preview_w && pSize.height > preview_h)) {
                        preview_w = pSize.width;
                        preview_h = pSize.height;
                    }
                }

                if (camera_FRONT) {
                    selected_preview_width_FRONT_PORTRAIT = preview_w;
                    selected_preview_height_FRONT_PORTRAIT = preview_h;
                } else if (!camera_FRONT) {
                    selected_preview_width_BACK_PORTRAIT = preview_w;
                    selected_preview_height_BACK_PORTRAIT = preview_h;
                }

                if (camera_FRONT) {
                    if (selected_preview_width_FRONT_PORTRAIT == 0 && selected_preview_height_FRONT_PORTRAIT == 0) {}
                } else if (selected_preview_width_BACK_PORTRAIT == 0 && selected_preview_height_BACK_PORTRAIT == 0) {}

                //---- 16:9 PICTURE SIZE: 1280x720 (or turned) IF AVAILABLE, OTHERWISE LARGEST SEEN BEFORE IT
                int picture_w = 0;
                int picture_h = 0;
                // As in landscape, a listed 1280x720 ends the loop and is taken; otherwise the
                // largest exact 16:9 size stays, or 0x0 if there is none.
                for (Camera.Size Size : mCamera.getParameters().getSupportedPictureSizes()) {
                    if ((Size.width * 9 == Size.height * 16)) {
                        if ((Size.width == 1280 || Size.width == 720) && (Size.height == 1280 || Size.height == 720)) {
                            if ((Size.width == 1280 && Size.height == 720)) {
                                picture_w = Size.width;
                                picture_h = Size.height;
                            } else {
                                picture_w = Size.height;
                                picture_h = Size.width;
                            }
                            break;
                        } else if (Size.width > picture_w && Size.height > picture_h) {
                            picture_w = Size.width;
                            picture_h = Size.height;
                        }
                    }
                }

                if (camera_FRONT) {
                    selected_picture_width_FRONT_PORTRAIT = picture_w;
                    selected_picture_height_FRONT_PORTRAIT = picture_h;
                } else if (!camera_FRONT) {
                    selected_picture_width_BACK_PORTRAIT = picture_w;
                    selected_picture_height_BACK_PORTRAIT = picture_h;
                }

                if (camera_FRONT) {
                    if (selected_picture_width_FRONT_PORTRAIT == 0 && selected_picture_height_FRONT_PORTRAIT == 0) {}
                } else if (selected_picture_width_BACK_PORTRAIT == 0 && selected_picture_height_BACK_PORTRAIT == 0) {}

                if (camera_FRONT) {
                    preview_resolution_FRONT_PORTRAIT = "16:9";
                } else {
                    preview_resolution_BACK_PORTRAIT = "16:9";
                }

            }
            else {
                //---- 4:3 PICTURE SIZE: 1280x960 (or turned) IF AVAILABLE, OTHERWISE LARGEST SEEN BEFORE IT
                int picture_w = 0;
                int picture_h = 0;
                // A listed 1280x960 ends this loop and is taken; otherwise the largest exact 4:3
                // size stays, or 0x0 if there is none.
                for (Camera.Size Size : mCamera.getParameters().getSupportedPictureSizes()) {
                    if (Size.width * 3 == Size.height * 4) {
                        if ((Size.width == 1280 || Size.width == 960) && (Size.height == 1280 || Size.height == 960)){
                            if ((Size.width == 1280 && Size.height == 960)){
                                picture_w = Size.width;
                                picture_h = Size.height;
                            }else {picture_w = Size.height;picture_h = Size.width;}
                            break;
                        }else if (Size.width > picture_w && Size.height > picture_h) {
                            picture_w = Size.width;
                            picture_h = Size.height;
                        }
                    }
                }

                if (camera_FRONT) {
                    selected_picture_width_FRONT_PORTRAIT = picture_w;
                    selected_picture_height_FRONT_PORTRAIT = picture_h;
                } else if (!camera_FRONT) {
                    selected_picture_width_BACK_PORTRAIT = picture_w;
                    selected_picture_height_BACK_PORTRAIT = picture_h;
                }

                if (camera_FRONT) {
                    if (selected_picture_width_FRONT_PORTRAIT == 0 && selected_picture_height_FRONT_PORTRAIT == 0) {}
                } else if (selected_picture_width_BACK_PORTRAIT == 0 && selected_picture_height_BACK_PORTRAIT == 0) {}

                if (camera_FRONT) {
                    preview_resolution_FRONT_PORTRAIT = "4:3";
                } else {
                    preview_resolution_BACK_PORTRAIT = "4:3";
                }
            }
        }

        // Sizes are taken from the static fields, not the locals above, so what is applied is the
        // last value written for this facing and orientation.
        Camera.Parameters params = mCamera.getParameters();
        // A size that no search found (0 x 0) keeps the one the camera has now.
        Camera.Size current_preview_size = params.getPreviewSize();
        Camera.Size current_picture_size = params.getPictureSize();
        // On the skip path these fields hold picks from an earlier call for the same facing and
        // orientation, or 0, and the zero check below handles the 0 case.
        if (camera_FRONT) {
            if (landscape){
                params.setPreviewSize(selected_preview_width_FRONT_LANDSCAPE, selected_preview_height_FRONT_LANDSCAPE);
                params.setPictureSize(selected_picture_width_FRONT_LANDSCAPE, selected_picture_height_FRONT_LANDSCAPE);
            }else {
                params.setPreviewSize(selected_preview_width_FRONT_PORTRAIT, selected_preview_height_FRONT_PORTRAIT);
                params.setPictureSize(selected_picture_width_FRONT_PORTRAIT, selected_picture_height_FRONT_PORTRAIT);
            }
        } else if (landscape){
            params.setPreviewSize(selected_preview_width_BACK_LANDSCAPE, selected_preview_height_BACK_LANDSCAPE);
            params.setPictureSize(selected_picture_width_BACK_LANDSCAPE, selected_picture_height_BACK_LANDSCAPE);
        }else {
            params.setPreviewSize(selected_preview_width_BACK_PORTRAIT, selected_preview_height_BACK_PORTRAIT);
            params.setPictureSize(selected_picture_width_BACK_PORTRAIT, selected_picture_height_BACK_PORTRAIT);
        }

        // The preview is stopped before the new sizes are set, and this method never starts it
        // again, so restarting it is left to the caller.
        mCamera.stopPreview();
        // Only a 0 width counts as nothing found; the current sizes were read above, before the
        // set calls replaced them.
        if (params.getPreviewSize().width == 0) {
            params.setPreviewSize(current_preview_size.width, current_preview_size.height);
        }
        if (params.getPictureSize().width == 0) {
            params.setPictureSize(current_picture_size.width, current_picture_size.height);
        }
        // If setParameters throws on a rejected size, the frame resize below never runs.
        mCamera.setParameters(params);

        //-------- RESIZE PREVIEW FRAME TO THE CHOSEN RATIO
        if (camera_FRONT) {
            if (landscape) {
                // Only "4:3" and "16:9" resize the frame; any other value in the ratio string
                // leaves the frame's layout as it was.
                if (preview_resolution_FRONT_LANDASCAPE.equals("4:3")) {
                    int frame_height = size.y;
                    // Landscape 4:3 takes the full height and derives the width from it. A
                    // 1920x1080 screen gives a 1440x1080 frame with top 0 and left (1920-1440)/2 =
                    // 240.
                    int frame_width = frame_height * 1280/960;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
                    layoutParams.topMargin = (size.y - frame_height) / 2;
                    layoutParams.leftMargin = (size.x - frame_width) / 2;
                    preview_frame.setLayoutParams(layoutParams);
                }
                else if (preview_resolution_FRONT_LANDASCAPE.equals("16:9")) {
                    int frame_width = size.x;
                    // Landscape 16:9 takes the full width and derives the height from it.
                    // 1920x1080 gives a 1920x1080 frame with both margins 0, while a 2160x1080
                    // screen gives height 1215 and top (1080-1215)/2 = -67, so the frame runs past
                    // the top and bottom edges.
                    int frame_height = frame_width * 9/16;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
                    layoutParams.topMargin = (size.y - frame_height) / 2;
                    layoutParams.leftMargin = (size.x - frame_width) / 2;
                    preview_frame.setLayoutParams(layoutParams);
                }
            }
            else if (!landscape) {
                if (preview_resolution_FRONT_PORTRAIT.equals("4:3")) {
                    int frame_width = size.x;
                    // Portrait 4:3 takes the full width with a 3:4 height. A 1080x1920 screen
                    // gives a 1080x1440 frame centred with top (1920-1440)/2 = 240 and left 0.
                    int frame_height = frame_width * 1280/960;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
                    layoutParams.topMargin = (size.y - frame_height) / 2;
                    layoutParams.leftMargin = (size.x - frame_width) / 2;
                    preview_frame.setLayoutParams(layoutParams);
                }
                else if (preview_resolution_FRONT_PORTRAIT.equals("16:9")) {
                    // The frame keeps the full height and derives its width from it. A height of
                    // 1920 gives a width of 1080, so leftMargin is (1080-1080)/2 = 0.
                    int frame_height = size.y;
                    int frame_width = frame_height * 9/16;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
                    // No topMargin is set here, which gives the same 0 that the back-camera branch
                    // computes as (size.y - frame_height)/2.
                    layoutParams.leftMargin = (size.x - frame_width) / 2;
                    preview_frame.setLayoutParams(layoutParams);
                }
            }
        }
        else if (!camera_FRONT) {
            if (landscape) {
                // The back camera uses the same four frame shapes as the front, chosen by the
                // _BACK_ ratio strings.
                if (preview_resolution_BACK_LANDASCAPE.equals("4:3")) {
                    int frame_height = size.y;
                    int frame_width = frame_height * 1280/960;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
                    layoutParams.topMargin = (size.y - frame_height) / 2;
                    layoutParams.leftMargin = (size.x - frame_width) / 2;
                    preview_frame.setLayoutParams(layoutParams);
                }
                else if (preview_resolution_BACK_LANDASCAPE.equals("16:9")) {
                    int frame_width = size.x;
                    int frame_height = frame_width * 9/16;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
                    layoutParams.topMargin = (size.y - frame_height) / 2;
                    layoutParams.leftMargin = (size.x - frame_width) / 2;
                    preview_frame.setLayoutParams(layoutParams);
                }
            }
            else if (!landscape) {
                if (preview_resolution_BACK_PORTRAIT.equals("4:3")) {
                    int frame_width = size.x;
                    int frame_height = frame_width * 1280/960;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
                    layoutParams.topMargin = (size.y - frame_height) / 2;
                    layoutParams.leftMargin = (size.x - frame_width) / 2;
                    preview_frame.setLayoutParams(layoutParams);
                }
                else if (preview_resolution_BACK_PORTRAIT.equals("16:9")) {
                    int frame_height = size.y;
                    // The height equals size.y here, so the top margin below always works out to 0
                    // and only the left margin centres the frame; on a 1080x1920 screen both are
                    // 0.
                    int frame_width = frame_height * 9/16;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
                    layoutParams.topMargin = (size.y - frame_height) / 2;
                    layoutParams.leftMargin = (size.x - frame_width) / 2;
                    preview_frame.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
