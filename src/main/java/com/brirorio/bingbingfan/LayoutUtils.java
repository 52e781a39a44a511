/*
 * Sizes a camera preview frame to the screen and picks camera preview and picture sizes by exact
 * aspect ratio, all through static methods that each read the default display size when they run.
 * The frame methods put pixel-sized RelativeLayout parameters on a FrameLayout. The inner-view
 * method then reads those pixel sizes back, so it must run after a frame method has set them. The
 * size methods list the camera's supported sizes, take the largest one of an exact 16:9 or 4:3
 * ratio, and apply it through Camera.Parameters, falling back to the camera's current size when
 * nothing matched. The last method also stores its choice per facing and orientation in the static
 * fields, which persist between calls, and uses the stored ratio label to reshape the frame.
 */
package com.brirorio.bingbingfan;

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

	/**
	 * Ratio label, "4:3" or "16:9", for each facing and orientation, written by
	 * set_frame_camera_picture_preview_size; the frame-shaping block at its end compares against
	 * these labels, and while a label is still empty no branch matches and the frame keeps its
	 * current layout.
	 */
	static String preview_resolution_FRONT_PORTRAIT		= "";
	static String preview_resolution_BACK_PORTRAIT		= "";
	static String preview_resolution_FRONT_LANDASCAPE	= "";
	static String preview_resolution_BACK_LANDASCAPE		= "";

	/**
	 * Preview and picture width and height picked for each facing and orientation, written by
	 * set_frame_camera_picture_preview_size and applied to the camera in that same call; 0 means
	 * no supported size of the wanted ratio was found, and the apply step then keeps the camera's
	 * current size.
	 */
	static int selected_preview_width_FRONT_PORTRAIT  	= 0;
	static int selected_preview_height_FRONT_PORTRAIT 	= 0;
	static int selected_picture_width_FRONT_PORTRAIT  	= 0;
	static int selected_picture_height_FRONT_PORTRAIT 	= 0;
	static int selected_preview_width_BACK_PORTRAIT   	= 0;
	static int selected_preview_height_BACK_PORTRAIT  	= 0;
	static int selected_picture_width_BACK_PORTRAIT   	= 0;
	static int selected_picture_height_BACK_PORTRAIT  	= 0;
	static int selected_preview_width_FRONT_LANDSCAPE	= 0;
	static int selected_preview_height_FRONT_LANDSCAPE 	= 0;
	static int selected_picture_width_FRONT_LANDSCAPE  	= 0;
	static int selected_picture_height_FRONT_LANDSCAPE 	= 0;
	static int selected_preview_width_BACK_LANDSCAPE   	= 0;
	static int selected_preview_height_BACK_LANDSCAPE  	= 0;
	static int selected_picture_width_BACK_LANDSCAPE   	= 0;
	static int selected_picture_height_BACK_LANDSCAPE 	= 0;

	/**
	 * Gives the frame a tall 4:3 box across the full width in portrait, placed below_to pixels
	 * from the top, or a 16:9 box of full height in landscape; a square screen takes the landscape
	 * branch.
	 */
	public static void set_preview_frame_for_camera_preview(Context context, FrameLayout preview_frame, int below_to, Button camera_button){

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		if (size.y > size.x){

			int frame_width  = size.x;
			// Multiplying before dividing keeps integer precision: width 1080 gives 1080*1280/960
			// = 1440.
			int frame_height = frame_width*1280/960;

			RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
			preview_frame_layoutParams.topMargin  = below_to;
			// Always 0 here, since the frame width equals the screen width.
			preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
			preview_frame.setLayoutParams(preview_frame_layoutParams);

		}else{

			int frame_height = size.y;
			// Height 1080 gives width 1920; on a narrower screen the left margin turns negative.
			// No top margin is set, so below_to has no effect in landscape.
			int frame_width  = frame_height*16/9;

			RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
			preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
			preview_frame.setLayoutParams(preview_frame_layoutParams);
		}

	}
	
	/**
	 * Same shape logic as the method above, but with a taller portrait frame of 1530 per 960 of
	 * width and a 4:3 landscape frame; the inner-view method below reads back the pixel sizes it
	 * sets here.
	 */
	public static void set_preview_frame_PolaroidPortrait(Context context, FrameLayout preview_frame, int below_to, Button camera_button){

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		if (size.y > size.x){

			int frame_width  = size.x;
			// Width 1080 gives 1080*1530/960 = 1721, with the fraction dropped by integer
			// division.
			int frame_height = frame_width*1530/960;

			RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
			preview_frame_layoutParams.topMargin  = below_to;
			preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
			preview_frame.setLayoutParams(preview_frame_layoutParams);

		}else{

			int frame_height = size.y;
			// On a 1920x1080 screen: width 1080*4/3 = 1440, left margin (1920-1440)/2 = 240.
			int frame_width  = frame_height*4/3;

			RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
			preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
			preview_frame.setLayoutParams(preview_frame_layoutParams);
		}

	}

	/**
	 * Places camera_preview inside preview_frame with equal side margins and a top margin of the
	 * same size, leaving the rest of the frame height as the bottom margin. The frame's layout
	 * params must already hold pixel sizes, as the frame methods above set them; a MATCH_PARENT or
	 * WRAP_CONTENT constant there would feed a negative number into the arithmetic.
	 */
	public static void set_camera_preview_PolaroidPortrait(Context context, CameraPreview camera_preview, FrameLayout preview_frame){

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		if (size.y > size.x){

			int frame_width  	  = preview_frame.getLayoutParams().width;
			int frame_height 	  = preview_frame.getLayoutParams().height;
			// Portrait: a frame width of 1080 gives (int)(1080*8.2/8.8) = 1006.
			int camera_preview_width    = (int)((frame_width*8.2)/8.8);
			// Dividing by 3 before multiplying rounds the height down to a multiple of 4: 1006/3 =
			// 335, times 4 = 1340, a little under an exact 4:3.
			int camera_preview_hight    = (camera_preview_width/3)*4;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(camera_preview_width, camera_preview_hight);

			int left_right = (frame_width - camera_preview_width)/2;
			int top = left_right;
			// With a 1080x1721 frame: side and top margins are (1080-1006)/2 = 37 and the bottom
			// is 1721-1340-37 = 344, so the view sits near the top with a wide strip below it.
			int bottom = frame_height - camera_preview_hight - top;

			layoutParams.setMargins(left_right, top, left_right, bottom);
			camera_preview.setLayoutParams(layoutParams);


		}else{

			int frame_width  	  = preview_frame.getLayoutParams().width;
			int frame_height 	  = preview_frame.getLayoutParams().height;
			// Landscape with a 1440x1080 frame: width (int)(1440*10.1/10.7) = 1359, height
			// 1359*9/16 = 764.
			int camera_preview_width    = (int)((frame_width*10.1)/10.7);
			int camera_preview_hight    = camera_preview_width*9/16;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(camera_preview_width, camera_preview_hight);

			int left_right = (frame_width - camera_preview_width)/2;
			int top = left_right;
			// Margins come out as (1440-1359)/2 = 40 on the sides and top, and 1080-764-40 = 276
			// at the bottom.
			int bottom = frame_height - camera_preview_hight - top;

			layoutParams.setMargins(left_right, top, left_right, bottom);
			camera_preview.setLayoutParams(layoutParams);


		}

	}

	/**
	 * Picks preview and picture sizes for the given camera from the screen orientation alone and
	 * keeps them in locals, not the static fields: the largest 16:9 pair in landscape and the
	 * largest 4:3 pair in portrait. Nothing here stops or starts the preview.
	 */
	public static void set_camera_picture_preview_size(Context context, Camera mCamera, int mCameraId) {

		String landscape_preferred_size = "";
		String portrait_preferred_size = "";

		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		final Display display = wm.getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);

		// Landscape only when the width strictly exceeds the height, so a square screen counts as
		// portrait here.
		boolean landscape = false;
		if (size.x > size.y) {
			landscape = true;
		}

		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
		}

		// Each supported size becomes text of the form "width, height", used only for the
		// membership tests below.
		ArrayList<String> supportedPictureSizes = new ArrayList<String>();
		for (Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) {
			String tmp = picture_size.width + ", " + picture_size.height;
			supportedPictureSizes.add(tmp);
		}

		ArrayList<String> supportedPreviewSizes = new ArrayList<String>();
		for (Camera.Size preview_size : mCamera.getParameters().getSupportedPreviewSizes()) {
			String tmp = preview_size.width + ", " + preview_size.height;
			supportedPreviewSizes.add(tmp);
		}

		int selected_preview_width = 0;
		int selected_preview_height = 0;
		int selected_picture_width = 0;
		int selected_picture_height = 0;

		if (landscape) {

			if (!supportedPictureSizes.contains(landscape_preferred_size) || !supportedPreviewSizes.contains(landscape_preferred_size)) {

				int tmp_width = 0;
				int tmp_height = 0;

				//16:9
				for (Camera.Size picture_size : mCamera.getParameters().getSupportedPreviewSizes()) {
					// The exact cross-multiplied test admits only sizes whose ratio is precisely
					// 16:9: 1920x1080 passes with 17280 on both sides, while 1920x1088 does not.
					if (picture_size.width*9 == picture_size.height*16){
						// Among sizes of a single exact ratio, a wider size is also taller, so
						// this keeps the largest; if none matches, both stay 0.
						if (picture_size.width > tmp_width && picture_size.height > tmp_height){
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_preview_width = tmp_width;
				selected_preview_height = tmp_height;


				tmp_width = 0;
				tmp_height = 0;

				// Picture sizes are searched separately, so the preview and the picture can differ
				// in resolution while sharing the 16:9 ratio.
				for (Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) {
					if (picture_size.width*9 == picture_size.height*16){
						if (picture_size.width > tmp_width && picture_size.height > tmp_height){
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_picture_width = tmp_width;
				selected_picture_height = tmp_height;

			}else{

				selected_preview_width = 1280;
				selected_preview_height = 720;
				selected_picture_width = 1280;
				selected_picture_height = 720;
			}

		}else{

			if (!supportedPictureSizes.contains(portrait_preferred_size) || !supportedPreviewSizes.contains(portrait_preferred_size)) {

				int tmp_width = 0;
				int tmp_height = 0;

				//4:3
				for (Camera.Size picture_size : mCamera.getParameters().getSupportedPreviewSizes()) {
					// Camera sizes are listed width first, so the portrait case also looks for
					// wider-than-tall 4:3 sizes such as 1280x960, with 3840 on both sides.
					if (picture_size.width*3 == picture_size.height*4){//landscape
						if (picture_size.width > tmp_width && picture_size.height > tmp_height){
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_preview_width = tmp_width;
				selected_preview_height = tmp_height;


				tmp_width = 0;
				tmp_height = 0;

				for (Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) {
					if (picture_size.width*3 == picture_size.height*4){//landscape
						if (picture_size.width > tmp_width && picture_size.height > tmp_height){
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_picture_width = tmp_width;
				selected_picture_height = tmp_height;

			}else{

				selected_preview_width = 960;
				selected_preview_height = 1280;
				selected_picture_width = 960;
				selected_picture_height = 1280;
			}

		}

		Camera.Parameters params = mCamera.getParameters();  
		// A size that no search found (0 x 0) keeps the one the camera has now.
		Camera.Size current_preview_size = params.getPreviewSize();
		Camera.Size current_picture_size = params.getPictureSize();
		// A 0 x 0 pair from a search that found nothing is set first, then caught by the width
		// checks below.
		params.setPreviewSize(selected_preview_width, selected_preview_height);
		params.setPictureSize(selected_picture_width, selected_picture_height);
		if (params.getPreviewSize().width == 0) {
			params.setPreviewSize(current_preview_size.width, current_preview_size.height);
		}
		if (params.getPictureSize().width == 0) {
			params.setPictureSize(current_picture_size.width, current_picture_size.height);
		}
		// Both sizes reach the camera in this one call; if the camera rejects them,
		// Camera.setParameters throws a RuntimeException that nothing here catches.
		mCamera.setParameters(params);

	}

	/**
	 * Chooses preview and picture sizes by facing and orientation, stores them and a ratio label
	 * in the static fields, applies them with the preview stopped, then sizes preview_frame to
	 * that ratio. In landscape it tries 16:9 first and falls back to 4:3; in portrait it tries 4:3
	 * first and falls back to 16:9. The picture search in each branch prefers one exact size and
	 * otherwise takes the largest size of the branch's ratio.
	 */
	public static void set_frame_camera_picture_preview_size(Context context, FrameLayout preview_frame, int below_to, Button camera_button, Camera mCamera, int mCameraId) {

		String landscape_preferred_size = "";
		String portrait_preferred_size = "";

		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		final Display display = wm.getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);

		boolean landscape = false;
		if (size.x > size.y) {
			landscape = true;
		}

		// Any facing other than front is treated as back and fills the BACK fields.
		boolean camera_front = false;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			camera_front = true;
		}

		// Same text lists as in set_camera_picture_preview_size, used only for the membership
		// tests on the branches below.
		ArrayList<String> supportedPictureSizes = new ArrayList<String>();
		for (Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) {
			String tmp = picture_size.width + ", " + picture_size.height;
			supportedPictureSizes.add(tmp);
		}

		ArrayList<String> supportedPreviewSizes = new ArrayList<String>();
		for (Camera.Size preview_size : mCamera.getParameters().getSupportedPreviewSizes()) {
			String tmp = preview_size.width + ", " + preview_size.height;
			supportedPreviewSizes.add(tmp);
		}

		if (landscape) {

			if (!supportedPictureSizes.contains(landscape_preferred_size) || !supportedPreviewSizes.contains(landscape_preferred_size)) {

				int tmp_width = 0;
				int tmp_height = 0;

				// Finds the largest exact 16:9 preview size the same way as
				// set_camera_picture_preview_size.
				for (Camera.Size picture_size : mCamera.getParameters().getSupportedPreviewSizes()) {
					if (picture_size.width*9 == picture_size.height*16){
						if (picture_size.width > tmp_width && picture_size.height > tmp_height){
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				// Stored before the fallback check, so the field holds 0 x 0 when no 16:9 preview
				// exists until the 4:3 search below overwrites it.
				if (camera_front) {
					selected_preview_width_FRONT_LANDSCAPE = tmp_width;
					selected_preview_height_FRONT_LANDSCAPE = tmp_height;
				}else if (!camera_front) {
					selected_preview_width_BACK_LANDSCAPE = tmp_width;
					selected_preview_height_BACK_LANDSCAPE = tmp_height;					
				}
				if (camera_front) {
					if (selected_preview_width_FRONT_LANDSCAPE == 0 && selected_preview_height_FRONT_LANDSCAPE == 0){
					}
				}else if (!camera_front) {
					if (selected_preview_width_BACK_LANDSCAPE == 0 && selected_preview_height_BACK_LANDSCAPE == 0){
					}
				}


				// no 16:9 preview size: fall back to 4:3
				if (tmp_width == 0 && tmp_height == 0){

					tmp_width = 0;
					tmp_height = 0;

					// Second search over the same preview list, this time for 4:3; if it also
					// finds nothing, the stored preview stays 0 x 0 and the apply step keeps the
					// camera's current preview size.
					for (Camera.Size picture_size : mCamera.getParameters().getSupportedPreviewSizes()) {
						if (picture_size.width*3 == picture_size.height*4){
							if (picture_size.width > tmp_width && picture_size.height > tmp_height){
								tmp_width = picture_size.width;
								tmp_height = picture_size.height;
							}
						}
					}
						
					if (camera_front) {
						selected_preview_width_FRONT_LANDSCAPE = tmp_width;
						selected_preview_height_FRONT_LANDSCAPE = tmp_height;
					}else if (!camera_front) {
						selected_preview_width_BACK_LANDSCAPE = tmp_width;
						selected_preview_height_BACK_LANDSCAPE = tmp_height;					
					}
					if (camera_front) {
						if (selected_preview_width_FRONT_LANDSCAPE == 0 && selected_preview_height_FRONT_LANDSCAPE == 0){
						}


					}else if (!camera_front) {
						if (selected_preview_width_BACK_LANDSCAPE == 0 && selected_preview_height_BACK_LANDSCAPE == 0){
						}			
					}


					tmp_width = 0;
					tmp_height = 0;

					// prefer 1280x960, otherwise take the largest 4:3 picture size
					for (Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) {
						// With the 4:3 test already passed, only 1280x960 meets this check, so the
						// break fires on it and it wins over any larger size seen earlier.
						if (picture_size.width*3 == picture_size.height*4){
							if ((picture_size.width == 1280 || picture_size.width == 960) && (picture_size.height == 1280 || picture_size.height == 960)){
								if (picture_size.width == 1280 && picture_size.height == 960) {
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
									break;
								}else{
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
									break;										
								}
							}else{
								// Any other 4:3 size replaces the held one only when it is
								// strictly larger in both sides; if the list ends without
								// 1280x960, the largest remains.
								if (picture_size.width > tmp_width && picture_size.height > tmp_height){
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
							}
						}
					}
						
					if (camera_front) {
						selected_picture_width_FRONT_LANDSCAPE = tmp_width;
						selected_picture_height_FRONT_LANDSCAPE = tmp_height;
					}else if (!camera_front) {
						selected_picture_width_BACK_LANDSCAPE = tmp_width;
						selected_picture_height_BACK_LANDSCAPE = tmp_height;					
					}
					if (camera_front) {
						if (selected_picture_width_FRONT_LANDSCAPE == 0 && selected_picture_height_FRONT_LANDSCAPE == 0){
						}				
					}else if (!camera_front) {
						if (selected_picture_width_BACK_LANDSCAPE == 0 && selected_picture_height_BACK_LANDSCAPE == 0){
						}				
					}
					// The label follows the preview search, so it is "4:3" here even when no 4:3
					// picture size was found.
					if (camera_front) {
						preview_resolution_FRONT_LANDASCAPE = "4:3";  
					}else{
						preview_resolution_BACK_LANDASCAPE = "4:3";  
					}


				}else{

					tmp_width = 0;
					tmp_height = 0;

					// 16:9 picture search with the same preference rule, here for 1280x720, with
					// 11520 on both sides.
					for (Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) {
						if (picture_size.width*9 == picture_size.height*16){//landscape
							if ((picture_size.width == 1280 || picture_size.width == 720) && (picture_size.height == 1280 || picture_size.height == 720)){
								if (picture_size.width == 1280 && picture_size.height == 720) {
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
									break;
								}else{
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
									break;										
								}
							}else{
								if (picture_size.width > tmp_width && picture_size.height > tmp_height){
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
							}
						}
					}
						
					if (camera_front) {
						selected_picture_width_FRONT_LANDSCAPE = tmp_width;
						selected_picture_height_FRONT_LANDSCAPE = tmp_height;
					}else if (!camera_front) {
						selected_picture_width_BACK_LANDSCAPE = tmp_width;
						selected_picture_height_BACK_LANDSCAPE = tmp_height;					
					}
					if (camera_front) {
						if (selected_picture_width_FRONT_LANDSCAPE == 0 && selected_picture_height_FRONT_LANDSCAPE == 0){
						}				
					}else if (!camera_front) {
						if (selected_picture_width_BACK_LANDSCAPE == 0 && selected_picture_height_BACK_LANDSCAPE == 0){
						}				
					}
					if (camera_front) {
						// The frame block below then makes a full-width 16:9 box for this camera.
						preview_resolution_FRONT_LANDASCAPE = "16:9";  
					}else{
						preview_resolution_BACK_LANDASCAPE = "16:9";  
					}

				}

			}

		}else{

			if (!supportedPictureSizes.contains(portrait_preferred_size) || !supportedPreviewSizes.contains(portrait_preferred_size)) {

				int tmp_width = 0;
				int tmp_height = 0;

				// Portrait mirror of the landscape branch: 4:3 previews first, with the result
				// stored before the fallback check.
				for (Camera.Size picture_size : mCamera.getParameters().getSupportedPreviewSizes()) {
					if (picture_size.width*3 == picture_size.height*4){
						if (picture_size.width > tmp_width && picture_size.height > tmp_height){
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				if (camera_front) {
					selected_preview_width_FRONT_PORTRAIT = tmp_width;
					selected_preview_height_FRONT_PORTRAIT = tmp_height;
				}else if (!camera_front) {
					selected_preview_width_BACK_PORTRAIT = tmp_width;
					selected_preview_height_BACK_PORTRAIT = tmp_height;					
				}
				if (camera_front) {
					if (selected_preview_width_FRONT_PORTRAIT == 0 && selected_preview_height_FRONT_PORTRAIT == 0){
					}
				}else if (!camera_front) {
					if (selected_preview_width_BACK_PORTRAIT == 0 && selected_preview_height_BACK_PORTRAIT == 0){
					}			
				}


				// no 4:3 preview size: fall back to 16:9
				if (tmp_width == 0 && tmp_height == 0){

					// If this search also finds nothing, the stored portrait preview stays 0 x 0
					// and the camera's current preview size is kept when the sizes are applied.
					tmp_width = 0;
					tmp_height = 0;

					for (Camera.Size picture_size : mCamera.getParameters().getSupportedPreviewSizes()) {
						if (picture_size.width*9 == picture_size.height*16){
							if (picture_size.width > tmp_width && picture_size.height > tmp_height){
								tmp_width = picture_size.width;
								tmp_height = picture_size.height;
							}
						}
					}
						
					if (camera_front) {
						selected_preview_width_FRONT_PORTRAIT = tmp_width;
						selected_preview_height_FRONT_PORTRAIT = tmp_height;
					}else if (!camera_front) {
						selected_preview_width_BACK_PORTRAIT = tmp_width;
						selected_preview_height_BACK_PORTRAIT = tmp_height;					
					}
					if (camera_front) {
						if (selected_preview_width_FRONT_PORTRAIT == 0 && selected_preview_height_FRONT_PORTRAIT == 0){
						}


					}else if (!camera_front) {
						if (selected_preview_width_BACK_PORTRAIT == 0 && selected_preview_height_BACK_PORTRAIT == 0){
						}			
					}


					tmp_width = 0;
					tmp_height = 0;

					// The picture search matches the fallback's 16:9 ratio and prefers 1280x720,
					// as in the landscape branch.
					for (Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) {
						if (picture_size.width*9 == picture_size.height*16){
							if ((picture_size.width == 1280 || picture_size.width == 720) && (picture_size.height == 1280 || picture_size.height == 720)){
								if (picture_size.width == 1280 && picture_size.height == 720) {
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
									break;
								}else{
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
									break;										
								}
							}else{
								if (picture_size.width > tmp_width && picture_size.height > tmp_height){
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
							}
						}
					}
						
					if (camera_front) {
						selected_picture_width_FRONT_PORTRAIT = tmp_width;
						selected_picture_height_FRONT_PORTRAIT = tmp_height;
					}else if (!camera_front) {
						selected_picture_width_BACK_PORTRAIT = tmp_width;
						selected_picture_height_BACK_PORTRAIT = tmp_height;					
					}
					if (camera_front) {
						if (selected_picture_width_FRONT_PORTRAIT == 0 && selected_picture_height_FRONT_PORTRAIT == 0){
						}				
					}else if (!camera_front) {
						if (selected_picture_width_BACK_PORTRAIT == 0 && selected_picture_height_BACK_PORTRAIT == 0){
						}				
					}
					if (camera_front) {
						// This label makes the frame a full-height 9:16 box below.
						preview_resolution_FRONT_PORTRAIT = "16:9";  
					}else{
						preview_resolution_BACK_PORTRAIT = "16:9";  
					}

				}else{

					tmp_width = 0;
					tmp_height = 0;

					// Portrait picture search for 4:3, preferring 1280x960 exactly as in the
					// landscape fallback.
					for (Camera.Size picture_size : mCamera.getParameters().getSupportedPictureSizes()) {
						if (picture_size.width*3 == picture_size.height*4){//landscape
							if ((picture_size.width == 1280 || picture_size.width == 960) && (picture_size.height == 1280 || picture_size.height == 960)){
								if (picture_size.width == 1280 && picture_size.height == 960) {
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
									break;
								}else{
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
									break;										
								}
							}else{
								if (picture_size.width > tmp_width && picture_size.height > tmp_height){
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
							}
						}
					}
						
					if (camera_front) {
						selected_picture_width_FRONT_PORTRAIT = tmp_width;
						selected_picture_height_FRONT_PORTRAIT = tmp_height;
					}else if (!camera_front) {
						selected_picture_width_BACK_PORTRAIT = tmp_width;
						selected_picture_height_BACK_PORTRAIT = tmp_height;					
					}
					if (camera_front) {
						if (selected_picture_width_FRONT_PORTRAIT == 0 && selected_picture_height_FRONT_PORTRAIT == 0){
						}				
					}else if (!camera_front) {
						if (selected_picture_width_BACK_PORTRAIT == 0 && selected_picture_height_BACK_PORTRAIT == 0){
						}				
					}
					if (camera_front) {
						// This label makes the frame a full-width box 1280/960 times as tall as it
						// is wide.
						preview_resolution_FRONT_PORTRAIT = "4:3";  
					}else{
						preview_resolution_BACK_PORTRAIT = "4:3";  
					}

				}


			}

		}

		// Applies the stored pair for the current facing and orientation.
		final Camera.Parameters params = mCamera.getParameters();
		// A size that no search found (0 x 0) keeps the one the camera has now.
		Camera.Size current_preview_size = params.getPreviewSize();
		Camera.Size current_picture_size = params.getPictureSize();

		if (camera_front) {
			if (landscape) {
				params.setPreviewSize(selected_preview_width_FRONT_LANDSCAPE, selected_preview_height_FRONT_LANDSCAPE);
				params.setPictureSize(selected_picture_width_FRONT_LANDSCAPE, selected_picture_height_FRONT_LANDSCAPE);

			}else{
				params.setPreviewSize(selected_preview_width_FRONT_PORTRAIT, selected_preview_height_FRONT_PORTRAIT);
				params.setPictureSize(selected_picture_width_FRONT_PORTRAIT, selected_picture_height_FRONT_PORTRAIT);
			}

		}else{
			if (landscape) {
				params.setPreviewSize(selected_preview_width_BACK_LANDSCAPE, selected_preview_height_BACK_LANDSCAPE);
				params.setPictureSize(selected_picture_width_BACK_LANDSCAPE, selected_picture_height_BACK_LANDSCAPE);
			}else{
				params.setPreviewSize(selected_preview_width_BACK_PORTRAIT, selected_preview_height_BACK_PORTRAIT);
				params.setPictureSize(selected_picture_width_BACK_PORTRAIT, selected_picture_height_BACK_PORTRAIT);
			}
		}

		// The preview is stopped before the new sizes are applied, and nothing in this method
		// starts it again, so the caller must restart it afterwards.
		mCamera.stopPreview();
		if (params.getPreviewSize().width == 0) {
			params.setPreviewSize(current_preview_size.width, current_preview_size.height);
		}
		if (params.getPictureSize().width == 0) {
			params.setPictureSize(current_picture_size.width, current_picture_size.height);
		}
		mCamera.setParameters(params);
		
		// Frame shaping goes by the stored label rather than the sizes, so the frame follows the
		// preview ratio whatever picture size was chosen.
		if (camera_front) {
			if (landscape) {
				if (preview_resolution_FRONT_LANDASCAPE.equals("4:3")){     //384x288, 480x360, 640x480, 800x600, 960x720, 1280x960
					// Landscape 4:3: the full screen height, with width equal to height*4/3; on
					// 1920x1080 that is 1440 wide, with a left margin of 240 and a top margin of
					// 0.
					int frame_height = size.y;
					int frame_width  =
							frame_height*1280/960;

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					preview_frame_layoutParams.topMargin  = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);

				}else if (preview_resolution_FRONT_LANDASCAPE.equals("16:9")){   //1280x720
					// Landscape 16:9: a full width of 1920 gives a height of 1080; on a 1920x1200
					// screen the top margin of 60 centres it vertically.
					int frame_width  = size.x;
					int frame_height = frame_width*9/16; 

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					preview_frame_layoutParams.topMargin  = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);
				}

			}else if (!landscape){
				if (preview_resolution_FRONT_PORTRAIT.equals("4:3")){      //384x288, 480x360, 640x480, 800x600, 960x720, 1280x960
					// Portrait 4:3: width 1080 gives height 1440, centred on a 1920-tall screen by
					// a top margin of 240.
					int frame_width  = size.x;
					int frame_height = frame_width*1280/960; 

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					preview_frame_layoutParams.topMargin  = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);

				}else if (preview_resolution_FRONT_PORTRAIT.equals("16:9")){      //1280x720
					int frame_height = size.y;
					// Example: height 1920 gives width 1920*9/16 = 1080, a tall 9:16 frame.
					int frame_width  = frame_height*9/16; 

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					// The margin goes negative when the frame is wider than the screen, splitting
					// the overflow across both sides.
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);
				}
			} 

		}else if (!camera_front) {
			if (landscape) {
				// The back camera gets the same frame shape as the front camera for each label.
				if (preview_resolution_BACK_LANDASCAPE.equals("4:3")){     //384x288, 480x360, 640x480, 800x600, 960x720, 1280x960
					int frame_height = size.y;
					int frame_width  =
							frame_height*1280/960;

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					preview_frame_layoutParams.topMargin  = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);

				}else if (preview_resolution_BACK_LANDASCAPE.equals("16:9")){   //1280x720
					int frame_width  = size.x;
					int frame_height = frame_width*9/16; 

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					preview_frame_layoutParams.topMargin  = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);
				}

			}else if (!landscape){
				if (preview_resolution_BACK_PORTRAIT.equals("4:3")){      //384x288, 480x360, 640x480, 800x600, 960x720, 1280x960
					int frame_width  = size.x;
					int frame_height = frame_width*1280/960; 

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					preview_frame_layoutParams.topMargin  = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);

				}else if (preview_resolution_BACK_PORTRAIT.equals("16:9")){      //1280x720
					int frame_height = size.y;
					// Same as the front camera: width 1080 for a 1920 height, centred by the left
					// margin.
					int frame_width  = frame_height*9/16; 

					RelativeLayout.LayoutParams preview_frame_layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					// Always 0 here, since the frame height equals the screen height.
					preview_frame_layoutParams.topMargin  = (size.y - frame_height)/2;
					preview_frame_layoutParams.leftMargin = (size.x - frame_width)/2;
					preview_frame.setLayoutParams(preview_frame_layoutParams);
				}
			} 

		}

	}

}
