/*
 * Sizes a camera preview container and the preview view inside it from the default display's pixel
 * size, and picks Camera preview and picture sizes of one fixed aspect ratio from the sizes the
 * device reports. The frame methods write RelativeLayout parameters, which apply when the frame
 * sits in a RelativeLayout. set_camera_preview_PolaroidPortrait reads the frame's width and height
 * back from its layout parameters, so those pixel sizes must be set first, for example by
 * set_preview_frame_PolaroidPortrait. The size pickers keep the largest supported size whose
 * width:height is exactly 16:9 or 4:3, and keep the camera's current size when none matches.
 * set_frame_camera_picture_preview_size also stores its choices and a ratio label in static
 * fields, one set per camera facing and orientation, and uses that label to shape the frame.
 */
package com.brirorio.deepika;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so there is one copy of the chosen sizes per process, and every caller
 * sees the last values written.
 */
public class LayoutUtils {
	/**
	 * Ratio label, "4:3" or "16:9", for the front camera in portrait.
	 * set_frame_camera_picture_preview_size writes it, and its layout step reads it to choose the
	 * frame's shape. FRONT and BACK follow the facing that Camera.getCameraInfo reports.
	 */
	static String preview_resolution_FRONT_PORTRAIT = "";
	static String preview_resolution_BACK_PORTRAIT = "";
	
	/**
	 * Landscape counterparts of the labels above, used when the display is wider than it is tall.
	 */
	static String preview_resolution_FRONT_LANDASCAPE = "";
	static String preview_resolution_BACK_LANDASCAPE = "";

	/**
	 * Chosen sizes in pixels for each facing and orientation. In portrait they are 4:3 when a 4:3
	 * preview exists and 16:9 otherwise. 0 means no supported size of the wanted ratio was found,
	 * and in that case the camera keeps its current size.
	 */
	static int selected_preview_width_FRONT_PORTRAIT = 0;
	static int selected_preview_height_FRONT_PORTRAIT = 0;
	static int selected_picture_width_FRONT_PORTRAIT = 0;
	static int selected_picture_height_FRONT_PORTRAIT = 0;

	static int selected_preview_width_BACK_PORTRAIT = 0;
	static int selected_preview_height_BACK_PORTRAIT = 0;
	static int selected_picture_width_BACK_PORTRAIT = 0;
	static int selected_picture_height_BACK_PORTRAIT = 0;

	/**
	 * Landscape sizes: 16:9 when a 16:9 preview exists, otherwise 4:3.
	 */
	static int selected_preview_width_FRONT_LANDSCAPE = 0;
	static int selected_preview_height_FRONT_LANDSCAPE = 0;
	static int selected_picture_width_FRONT_LANDSCAPE = 0;
	static int selected_picture_height_FRONT_LANDSCAPE = 0;

	static int selected_preview_width_BACK_LANDSCAPE = 0;
	static int selected_preview_height_BACK_LANDSCAPE = 0;
	static int selected_picture_width_BACK_LANDSCAPE = 0;
	static int selected_picture_height_BACK_LANDSCAPE = 0;

	/**
	 * In portrait the frame is as wide as the screen with a 960:1280 shape and sits below_to
	 * pixels from the top. Otherwise it is as tall as the screen with a 16:9 shape. A square
	 * display takes the second branch because y > x fails.
	 */
	public static void set_preview_frame_for_camera_preview(Context context, FrameLayout preview_frame, int below_to, Button camera_button) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		if( point.y > point.x ) {
			// portrait
			int frame_width = point.x;
			// A 1080x1920 screen gives 1080*1280/960 = 1440 pixels tall. Multiplying before
			// dividing keeps the result exact whenever the width is a multiple of 3.
			int frame_height = frame_width*1280/960;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
			layoutParams.topMargin = below_to;
			// frame_width equals point.x here, so this margin is always 0.
			layoutParams.leftMargin = (point.x-frame_width)/2;
			preview_frame.setLayoutParams(layoutParams);
		}
		else {
			int frame_height = point.y;
			// A 1920x1080 screen gives 1080*16/9 = 1920 wide and a margin of 0. A 2340x1080 screen
			// gives the same 1920 width and a margin of (2340-1920)/2 = 210, which centres the
			// frame. No top margin is set, so below_to only has an effect in portrait.
			int frame_width = frame_height*16/9;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
			layoutParams.leftMargin = (point.x-frame_width)/2;
			preview_frame.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Places the frame the same way as set_preview_frame_for_camera_preview, but with a taller
	 * 960:1530 portrait shape and a 4:3 landscape shape.
	 */
	public static void set_preview_frame_PolaroidPortrait(Context context, FrameLayout preview_frame, int below_to, Button camera_button) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		if( point.y > point.x ) {
			// portrait
			int frame_width = point.x;
			// A width of 1080 gives 1080*1530/960 = 1721, truncated from 1721.25.
			int frame_height = frame_width*1530/960;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
			layoutParams.topMargin = below_to;
			layoutParams.leftMargin = (point.x-frame_width)/2;
			preview_frame.setLayoutParams(layoutParams);
		}
		else {
			int frame_height = point.y;
			// A 1080-pixel-high screen gives a frame 1440 wide. On a 1920-wide screen the left
			// margin is (1920-1440)/2 = 240.
			int frame_width = frame_height*4/3;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
			layoutParams.leftMargin = (point.x-frame_width)/2;
			preview_frame.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Sizes the preview view from the frame's layout parameters, not from the measured view, so
	 * those parameters must already hold pixel sizes. The view gets FrameLayout parameters whose
	 * margins are measured inside the frame, and orientation is again taken from the display.
	 */
	public static void set_camera_preview_PolaroidPortrait(Context context, CameraPreview camera_preview, FrameLayout preview_frame) {

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);

		if( point.y > point.x ) {
			// portrait: 4:3 preview inside the frame, equal gaps left, right and top
			int frame_width = preview_frame.getLayoutParams().width;
			int frame_height = preview_frame.getLayoutParams().height;
			// The preview takes 8.2/8.8 of the frame width. A 1080x1721 frame gives
			// (int)(1080*8.2/8.8) = 1006.
			int camera_preview_width = (int)(frame_width*8.2/8.8);
			// Dividing by 3 before multiplying truncates first: 1006/3 = 335, so the height is
			// 1340, a little under the exact 4:3 value of 1341.
			int camera_preview_hight = (camera_preview_width/3)*4;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(camera_preview_width, camera_preview_hight);
			// The spare width is split evenly, giving (1080-1006)/2 = 37 on each side. The top gap
			// reuses that value so the left, right and top gaps match.
			int left_right = (frame_width-camera_preview_width)/2;
			int top = left_right;
			// Whatever height is left becomes the bottom margin: 1721-1340-37 = 344.
			int bottom = frame_height-camera_preview_hight-top;
			layoutParams.setMargins(left_right,top,left_right,bottom);
			camera_preview.setLayoutParams(layoutParams);

		}
		else {
			// landscape: 16:9 preview inside the frame
			int frame_width = preview_frame.getLayoutParams().width;
			int frame_height = preview_frame.getLayoutParams().height;
			// A 1440x1080 frame gives (int)(1440*10.1/10.7) = 1359 wide and 1359*9/16 = 764 high,
			// truncated from 764.4.
			int camera_preview_width = (int)(frame_width*10.1/10.7);
			int camera_preview_hight = (camera_preview_width*9)/16;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(camera_preview_width, camera_preview_hight);
			// Gaps are (1440-1359)/2 = 40 at the left, right and top, which leaves 1080-764-40 =
			// 276 at the bottom.
			int left_right = (frame_width-camera_preview_width)/2;
			int top = left_right;
			int bottom = frame_height-camera_preview_hight-top;
			layoutParams.setMargins(left_right,top,left_right,bottom);
			camera_preview.setLayoutParams(layoutParams);
		}

	}

	/**
	 * Chooses and applies camera preview and picture sizes without touching any layout. A
	 * landscape display (wider than tall) asks for 16:9, and portrait asks for 4:3. Preview and
	 * picture are searched separately, so they can differ in size while sharing a ratio. Results
	 * stay in local variables, and no static field is written.
	 */
	public static void set_camera_picture_preview_size(Context context, Camera mCamera, int mCameraId) {
		String landscape_preferred_size = "";
		String portrait_preferred_size = "";

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);

		boolean landscape = false; // screen orientation
		// Wider than tall counts as landscape, so a square display takes the portrait (4:3)
		// branch.
		if( point.x > point.y ) {
			landscape = true;
		}

		int selected_preview_width = 0;
		int selected_preview_height = 0;
		int selected_picture_width = 0;
		int selected_picture_height = 0;

		Camera.CameraInfo camera_info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, camera_info);
		boolean camera_front = false;
		if( camera_info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
			camera_front = true;
		}

		/* Get all the supported picture size */
		ArrayList<String> supportedPictureSizes = new ArrayList<>();
		// Each supported size is also turned into a "width, height" string, such as "1280, 720",
		// so the preferred-size test below can use List.contains.
		List<Camera.Size> supported_picture_size = mCamera.getParameters().getSupportedPictureSizes();
		for(Camera.Size picture_size : supported_picture_size){
			String tmp = picture_size.width + ", " + picture_size.height;
			supportedPictureSizes.add(tmp);
		}
		/* Get all the supported preview size */
		ArrayList<String> supportedPreviewSizes = new ArrayList<>();
		List<Camera.Size> supported_preview_size = mCamera.getParameters().getSupportedPreviewSizes();
		for(Camera.Size preview_size : supported_preview_size){
			String tmp = preview_size.width + ", " + preview_size.height;
			supportedPreviewSizes.add(tmp);
		}

		if( landscape ) {
			if(supportedPictureSizes.contains(landscape_preferred_size) && supportedPreviewSizes.contains(landscape_preferred_size)){
				selected_preview_width = 1280;
				selected_preview_height = 720;
				selected_picture_width = 1280;
				selected_picture_height = 720;
			}else {
				// Finds the largest 16:9 preview. Starting from 0x0, a size replaces the best so
				// far only when both of its sides are strictly larger. All candidates share one
				// ratio, so a wider size is also taller, and the result is the largest size in any
				// list order. An equal duplicate does not replace it.
				List<Camera.Size> preview_sizes = mCamera.getParameters().getSupportedPreviewSizes();
				int tmp_width = 0;
				int tmp_height = 0;
				for(Camera.Size picture_size : preview_sizes){
					// Exact 16:9 test by integer cross-multiplication, so there is no rounding.
					// 1920x1080 gives 17280 on both sides, while 854x480 (7686 vs 7680) is
					// rejected. If no size matches, the camera keeps its preview size.
					if(picture_size.width*9 == picture_size.height*16){
						if(picture_size.width>tmp_width && picture_size.height>tmp_height){
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_preview_width = tmp_width;
				selected_preview_height = tmp_height;

				tmp_width = 0;
				tmp_height = 0;
				// Runs the same search over picture sizes after resetting the counters to 0.
				List<Camera.Size> picture_sizes = mCamera.getParameters().getSupportedPictureSizes();
				for(Camera.Size picture_size : picture_sizes){
					if(picture_size.width*9 == picture_size.height*16){
						if(picture_size.width>tmp_width && picture_size.height>tmp_height){
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_picture_width = tmp_width;
				selected_picture_height = tmp_height;
			}
		}
		else {
			// portrait
			if(supportedPictureSizes.contains(portrait_preferred_size) && supportedPreviewSizes.contains(portrait_preferred_size)){
				selected_preview_width = 960;
				selected_preview_height = 1280;
				selected_picture_width = 960;
				selected_picture_height = 1280;
			}else {
				List<Camera.Size> preview_sizes = mCamera.getParameters().getSupportedPreviewSizes();
				int tmp_width = 0;
				int tmp_height = 0;
				for(Camera.Size picture_size : preview_sizes){
					// Checks for exactly 4:3 with width as the longer side. 1280x960 passes (3840
					// on both sides) while 960x1280 does not.
					if(picture_size.width*3 == picture_size.height*4){
						if(picture_size.width>tmp_width && picture_size.height>tmp_height){
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_preview_width = tmp_width;
				selected_preview_height = tmp_height;
				tmp_width = 0;
				tmp_height = 0;
				List<Camera.Size> picture_sizes = mCamera.getParameters().getSupportedPictureSizes();
				for(Camera.Size picture_size : picture_sizes){
					if(picture_size.width*3 == picture_size.height*4){
						if(picture_size.width>tmp_width && picture_size.height>tmp_height){
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}
				selected_picture_width = tmp_width;
				selected_picture_height = tmp_height;
			}
		}
		Camera.Parameters pre =	mCamera.getParameters();
		Camera.Parameters params = mCamera.getParameters();
		// A size that no search found (0 x 0) keeps the one the camera has now.
		Camera.Size current_preview_size = params.getPreviewSize();
		Camera.Size current_picture_size = params.getPictureSize();
		// Sizes set on this local Parameters object take effect only once it is passed to
		// setParameters below.
		params.setPreviewSize(selected_preview_width,selected_preview_height);
		params.setPictureSize(selected_picture_width,selected_picture_height);
		if (params.getPreviewSize().width == 0) {
			params.setPreviewSize(current_preview_size.width, current_preview_size.height);
		}
		if (params.getPictureSize().width == 0) {
			params.setPictureSize(current_picture_size.width, current_picture_size.height);
		}
		mCamera.setParameters(params);
	}

	/**
	 * Runs the same ratio search as set_camera_picture_preview_size but stores the results in the
	 * static fields for this facing and orientation. It falls back to the other ratio when no
	 * preview of the wanted one exists and records which ratio it used as a label. It then applies
	 * the sizes with the preview stopped, and finally resizes and centres preview_frame on the
	 * screen according to that label.
	 */
	public static void set_frame_camera_picture_preview_size(Context context, FrameLayout preview_frame, int below_to, Button camera_button, Camera mCamera, int mCameraId) {
		String landscape_preferred_size = "";
		String portrait_preferred_size = "";
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);

		boolean landscape = false; // screen orientation
		// Wider than tall counts as landscape, so a square display is treated as portrait.
		if( point.x > point.y ) {
			landscape = true;
		}

		Camera.CameraInfo camera_info = new Camera.CameraInfo();
		// The camera's facing decides which set of static fields, FRONT or BACK, this call reads
		// and writes.
		Camera.getCameraInfo(mCameraId, camera_info);
		boolean camera_front = false;
		if( camera_info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
			camera_front = true;
		}

		/* Get all the supported picture size */
		ArrayList<String> supportedPictureSizes = new ArrayList<>();
		List<Camera.Size> supported_picture_size = mCamera.getParameters().getSupportedPictureSizes();
		for(Camera.Size picture_size : supported_picture_size){
			String tmp = picture_size.width + ", " + picture_size.height;
			supportedPictureSizes.add(tmp);
		}
		/* Get all the supported preview size */
		ArrayList<String> supportedPreviewSizes = new ArrayList<>();
		List<Camera.Size> supported_preview_size = mCamera.getParameters().getSupportedPreviewSizes();
		for(Camera.Size preview_size : supported_preview_size){
			String tmp = preview_size.width + ", " + preview_size.height;
			supportedPreviewSizes.add(tmp);
		}

		if( landscape ) {
			if(!(supportedPictureSizes.contains(landscape_preferred_size) && supportedPreviewSizes.contains(landscape_preferred_size))){

				// First choice in landscape is the largest 16:9 preview, found as in
				// set_camera_picture_preview_size and stored at once for this facing.
				List<Camera.Size> preview_sizes = mCamera.getParameters().getSupportedPreviewSizes();

				int tmp_width = 0;
				int tmp_height = 0;
				for(Camera.Size picture_size : preview_sizes){
					if(picture_size.width*9 == picture_size.height*16){
						if(picture_size.width>tmp_width && picture_size.height>tmp_height){
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}

				if(camera_front){
					selected_preview_width_FRONT_LANDSCAPE = tmp_width;
					selected_preview_height_FRONT_LANDSCAPE = tmp_height;
				}else if(!camera_front){
					selected_preview_width_BACK_LANDSCAPE = tmp_width;
					selected_preview_height_BACK_LANDSCAPE = tmp_height;
				}

				if(camera_front){
					if(selected_preview_width_FRONT_LANDSCAPE == 0 && selected_preview_height_FRONT_LANDSCAPE==0){

					}

				}else {
					if(selected_preview_width_BACK_LANDSCAPE == 0 && selected_preview_height_BACK_LANDSCAPE==0){

					}

				}

				if(tmp_width == 0 && tmp_height ==0){ // means no preview size is supported in 16:9 aspect ratio.
					// Falls back to 4:3 previews, overwriting the 0x0 result just stored with the
					// largest 4:3 size.
					preview_sizes = mCamera.getParameters().getSupportedPreviewSizes();

					tmp_width = 0;
					tmp_height = 0;
					for(Camera.Size picture_size : preview_sizes){
						if(picture_size.width*3 == picture_size.height*4){
							if(picture_size.width>tmp_width && picture_size.height>tmp_height){
								tmp_width = picture_size.width;
								tmp_height = picture_size.height;
							}
						}
					}

					if(camera_front){
						selected_preview_width_FRONT_LANDSCAPE = tmp_width;
						selected_preview_height_FRONT_LANDSCAPE = tmp_height;
					}else if(!camera_front){
						selected_preview_width_BACK_LANDSCAPE = tmp_width;
						selected_preview_height_BACK_LANDSCAPE = tmp_height;
					}

					if(camera_front){
						if(selected_preview_width_FRONT_LANDSCAPE == 0 && selected_preview_height_FRONT_LANDSCAPE==0){

						}
					}else {
						if(selected_preview_width_BACK_LANDSCAPE == 0 && selected_preview_height_BACK_LANDSCAPE==0){

						}
					}

					// The variable is reused, but from here it holds the supported picture sizes,
					// searched for 4:3.
					preview_sizes = mCamera.getParameters().getSupportedPictureSizes();

					tmp_width = 0;
					tmp_height = 0;
					for(Camera.Size picture_size : preview_sizes){
						if(picture_size.width*3 == picture_size.height*4){
							// Within the 4:3 filter only 1280x960 passes this test, and it wins
							// outright. If 4000x3000 is listed first, the loop keeps 4000x3000,
							// then meets 1280x960, takes it and stops. Without 1280x960 in the
							// list, the largest 4:3 picture is kept.
							if((picture_size.width==1280 || picture_size.width==960) && (picture_size.height==1280 || picture_size.height==960)){
								if(picture_size.width==1280 && picture_size.height==960){
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}else {
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
								}

								break;
							}else{
								if(picture_size.width>tmp_width && picture_size.height>tmp_height){
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
							}
						}
					}

					// The size is stored for this facing even when it is 0x0, which the apply step
					// later replaces with the camera's current picture size.
					if(camera_front){
						selected_picture_width_FRONT_LANDSCAPE = tmp_width;
						selected_picture_height_FRONT_LANDSCAPE = tmp_height;
					}else if(!camera_front){
						selected_picture_width_BACK_LANDSCAPE = tmp_width;
						selected_picture_height_BACK_LANDSCAPE = tmp_height;
					}

					if(camera_front){
						if(selected_picture_width_FRONT_LANDSCAPE == 0 && selected_picture_height_FRONT_LANDSCAPE==0){

						}
					}else {
						if(selected_picture_width_BACK_LANDSCAPE == 0 && selected_picture_height_BACK_LANDSCAPE==0){

						}
					}

					// The label records which ratio the preview ended up with, and the layout step
					// at the end reads it to shape the frame.
					if(camera_front){
						preview_resolution_FRONT_LANDASCAPE = "4:3";
					}else {
						preview_resolution_BACK_LANDASCAPE = "4:3";
					}

				}else{

					// 16:9 previews exist, so pictures are also sought in 16:9, with 1280x720
					// preferred in the same way: it replaces any larger size met before it and
					// ends the search.
					preview_sizes = mCamera.getParameters().getSupportedPictureSizes();

					tmp_width = 0;
					tmp_height = 0;
					for(Camera.Size picture_size : preview_sizes){
						if(picture_size.width*9 == picture_size.height*16){
							if((picture_size.width==1280 || picture_size.width==720) && (picture_size.height==1280 || picture_size.height==720)){
								if(picture_size.width==1280 && picture_size.height==720){
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}else {
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
								}

								break;
							}else{
								if(picture_size.width>tmp_width && picture_size.height>tmp_height){
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
							}
						}
					}

					if(camera_front){
						selected_picture_width_FRONT_LANDSCAPE = tmp_width;
						selected_picture_height_FRONT_LANDSCAPE = tmp_height;
					}else if(!camera_front){
						selected_picture_width_BACK_LANDSCAPE = tmp_width;
						selected_picture_height_BACK_LANDSCAPE = tmp_height;
					}

					if(camera_front){
						if(selected_picture_width_FRONT_LANDSCAPE == 0 && selected_picture_height_FRONT_LANDSCAPE==0){

						}
					}else {
						if(selected_picture_width_BACK_LANDSCAPE == 0 && selected_picture_height_BACK_LANDSCAPE==0){

						}
					}

					// The 16:9 label makes the layout step build a frame as wide as the screen.
					if(camera_front){
						preview_resolution_FRONT_LANDASCAPE = "16:9";
					}else {
						preview_resolution_BACK_LANDASCAPE = "16:9";
					}
				}
			}
		}
		else {
			// portrait
			if(!(supportedPictureSizes.contains(portrait_preferred_size) && supportedPreviewSizes.contains(portrait_preferred_size))){

				// Portrait mirrors the landscape branch with the ratios swapped, trying 4:3 first
				// and 16:9 as the fallback.
				List<Camera.Size> preview_sizes = mCamera.getParameters().getSupportedPreviewSizes();

				int tmp_width = 0;
				int tmp_height = 0;
				for(Camera.Size picture_size : preview_sizes){
					if(picture_size.width*3 == picture_size.height*4){
						if(picture_size.width>tmp_width && picture_size.height>tmp_height){
							tmp_width = picture_size.width;
							tmp_height = picture_size.height;
						}
					}
				}

				if(camera_front){
					selected_preview_width_FRONT_PORTRAIT = tmp_width;
					selected_preview_height_FRONT_PORTRAIT = tmp_height;
				}else if(!camera_front){
					selected_preview_width_BACK_PORTRAIT = tmp_width;
					selected_preview_height_BACK_PORTRAIT = tmp_height;
				}

				if(camera_front){
					if(selected_preview_width_FRONT_PORTRAIT == 0 && selected_preview_height_FRONT_PORTRAIT==0){

					}
				}else {
					if(selected_preview_width_BACK_PORTRAIT == 0 && selected_preview_height_BACK_PORTRAIT==0){

					}
				}

				if(tmp_width == 0 && tmp_height ==0){ // means no preview size is supported in 4:3 aspect ratio.
					// No 4:3 preview exists, so the largest 16:9 preview is taken instead, and
					// further down a 16:9 picture with 1280x720 preferred.
					preview_sizes = mCamera.getParameters().getSupportedPreviewSizes();

					tmp_width = 0;
					tmp_height = 0;
					for(Camera.Size picture_size : preview_sizes){
						if(picture_size.width*9 == picture_size.height*16){
							if(picture_size.width>tmp_width && picture_size.height>tmp_height){
								tmp_width = picture_size.width;
								tmp_height = picture_size.height;
							}
						}
					}

					if(camera_front){
						selected_preview_width_FRONT_PORTRAIT = tmp_width;
						selected_preview_height_FRONT_PORTRAIT = tmp_height;
					}else if(!camera_front){
						selected_preview_width_BACK_PORTRAIT = tmp_width;
						selected_preview_height_BACK_PORTRAIT = tmp_height;
					}

					if(camera_front){
						if(selected_preview_width_FRONT_PORTRAIT == 0 && selected_preview_height_FRONT_PORTRAIT==0){

						}
					}else {
						if(selected_preview_width_BACK_PORTRAIT == 0 && selected_preview_height_BACK_PORTRAIT==0){

						}
					}

					preview_sizes = mCamera.getParameters().getSupportedPictureSizes();

					tmp_width = 0;
					tmp_height = 0;
					for(Camera.Size picture_size : preview_sizes){
						if(picture_size.width*9 == picture_size.height*16){
							if((picture_size.width==1280 || picture_size.width==720) && (picture_size.height==1280 || picture_size.height==720)){
								if(picture_size.width==1280 && picture_size.height==720){
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}else {
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
								}

								break;
							}else{
								if(picture_size.width>tmp_width && picture_size.height>tmp_height){
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
							}
						}
					}

					if(camera_front){
						selected_picture_width_FRONT_PORTRAIT = tmp_width;
						selected_picture_height_FRONT_PORTRAIT = tmp_height;
					}else if(!camera_front){
						selected_picture_width_BACK_PORTRAIT = tmp_width;
						selected_picture_height_BACK_PORTRAIT = tmp_height;
					}

					if(camera_front){
						if(selected_picture_width_FRONT_PORTRAIT == 0 && selected_picture_height_FRONT_PORTRAIT==0){

						}
					}else {
						if(selected_picture_width_BACK_PORTRAIT == 0 && selected_picture_height_BACK_PORTRAIT==0){

						}
					}

					// The 16:9 label makes the layout step build a frame as tall as the screen for
					// portrait.
					if(camera_front){
						preview_resolution_FRONT_PORTRAIT = "16:9";
					}else {
						preview_resolution_BACK_PORTRAIT = "16:9";
					}

				}else{
					// 4:3 previews exist, so the picture is also 4:3, with 1280x960 preferred as
					// in the landscape fallback.
					preview_sizes = mCamera.getParameters().getSupportedPictureSizes();

					tmp_width = 0;
					tmp_height = 0;
					for(Camera.Size picture_size : preview_sizes){
						if(picture_size.width*3 == picture_size.height*4){
							if((picture_size.width==1280 || picture_size.width==960) && (picture_size.height==1280 || picture_size.height==960)){
								if(picture_size.width==1280 && picture_size.height==960){
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}else {
									tmp_width = picture_size.height;
									tmp_height = picture_size.width;
								}

								break;
							}else{
								if(picture_size.width>tmp_width && picture_size.height>tmp_height){
									tmp_width = picture_size.width;
									tmp_height = picture_size.height;
								}
							}
						}
					}

					if(camera_front){
						selected_picture_width_FRONT_PORTRAIT = tmp_width;
						selected_picture_height_FRONT_PORTRAIT = tmp_height;
					}else if(!camera_front){
						selected_picture_width_BACK_PORTRAIT = tmp_width;
						selected_picture_height_BACK_PORTRAIT = tmp_height;
					}

					if(camera_front){
						if(selected_picture_width_FRONT_PORTRAIT == 0 && selected_picture_height_FRONT_PORTRAIT==0){

						}
					}else {
						if(selected_picture_width_BACK_PORTRAIT == 0 && selected_picture_height_BACK_PORTRAIT==0){

						}
					}

					if(camera_front){
						preview_resolution_FRONT_PORTRAIT = "4:3";
					}else {
						preview_resolution_BACK_PORTRAIT = "4:3";
					}
				}
			}
		}

		// Sizes come from the static fields for the current facing and orientation, so a value set
		// by an earlier call stays in use unless this call overwrote it.
		Camera.Parameters parameters = mCamera.getParameters();
		// A size that no search found (0 x 0) keeps the one the camera has now.
		Camera.Size current_preview_size = parameters.getPreviewSize();
		Camera.Size current_picture_size = parameters.getPictureSize();

		if(camera_front){
			if(landscape){
				parameters.setPreviewSize(selected_preview_width_FRONT_LANDSCAPE,selected_preview_height_FRONT_LANDSCAPE);
				parameters.setPictureSize(selected_picture_width_FRONT_LANDSCAPE,selected_picture_height_FRONT_LANDSCAPE);
			}else {
				parameters.setPreviewSize(selected_preview_width_FRONT_PORTRAIT,selected_preview_height_FRONT_PORTRAIT);
				parameters.setPictureSize(selected_picture_width_FRONT_PORTRAIT,selected_picture_height_FRONT_PORTRAIT);
			}
		}else {
			if(landscape){
				parameters.setPreviewSize(selected_preview_width_BACK_LANDSCAPE,selected_preview_height_BACK_LANDSCAPE);
				parameters.setPictureSize(selected_picture_width_BACK_LANDSCAPE,selected_picture_height_BACK_LANDSCAPE);
			}else {
				parameters.setPreviewSize(selected_preview_width_BACK_PORTRAIT,selected_preview_height_BACK_PORTRAIT);
				parameters.setPictureSize(selected_picture_width_BACK_PORTRAIT,selected_picture_height_BACK_PORTRAIT);
			}
		}

		// The preview is stopped before the new sizes are applied and is not restarted here, so
		// the caller must start it again after this method returns.
		mCamera.stopPreview();
		if (parameters.getPreviewSize().width == 0) {
			parameters.setPreviewSize(current_preview_size.width, current_preview_size.height);
		}
		if (parameters.getPictureSize().width == 0) {
			parameters.setPictureSize(current_picture_size.width, current_picture_size.height);
		}
		mCamera.setParameters(parameters);

		// Set the preview on the Frame
		if(camera_front){
			// Layout step: the frame is sized from the display and this facing's ratio label, then
			// centred on both axes. If the label is neither "4:3" nor "16:9", the frame keeps its
			// current layout.
			if(landscape){
				if(preview_resolution_FRONT_LANDASCAPE.equals("4:3")){
					int frame_height = point.y;
					// Landscape 4:3 gives a frame as tall as the screen. On 1920x1080 it is
					// 1080*1280/960 = 1440 wide, with a left margin of 240 and a top margin of 0.
					int frame_width = frame_height*1280/960;
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					layoutParams.topMargin = (point.y-frame_height)/2;
					layoutParams.leftMargin = (point.x-frame_width)/2;
					preview_frame.setLayoutParams(layoutParams);

				}else if(preview_resolution_FRONT_LANDASCAPE.equals("16:9")){
					int frame_width = point.x;
					// Landscape 16:9 gives a frame as wide as the screen. On 1920x1080 it is
					// exactly 1080 high. On 2340x1080 it is 1316 high with a top margin of
					// (1080-1316)/2 = -118, so it extends equally past the top and bottom edges.
					int frame_height = frame_width*9/16;
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					layoutParams.topMargin = (point.y-frame_height)/2;
					layoutParams.leftMargin = (point.x-frame_width)/2;
					preview_frame.setLayoutParams(layoutParams);
				}

			}else if(!landscape){
				if(preview_resolution_FRONT_PORTRAIT.equals("4:3")){
					int frame_width = point.x;
					// Portrait 4:3 gives a frame as wide as the screen. A width of 1080 gives 1440
					// high, and on a 1080x1920 screen the top margin is (1920-1440)/2 = 240.
					int frame_height = frame_width*1280/960;
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					layoutParams.topMargin = (point.y-frame_height)/2;
					layoutParams.leftMargin = (point.x-frame_width)/2;
					preview_frame.setLayoutParams(layoutParams);

				}else if(preview_resolution_FRONT_PORTRAIT.equals("16:9")){
					int frame_height = point.y;
					// The 16:9 frame in portrait is taller than wide. A 1080x1920 screen gives
					// 1920*9/16 = 1080 wide and a left margin of 0.
					int frame_width = frame_height*9/16;
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					layoutParams.topMargin = (point.y-frame_height)/2;
					layoutParams.leftMargin = (point.x-frame_width)/2;
					preview_frame.setLayoutParams(layoutParams);
				}

			}

		}else if(!camera_front){
			if(landscape){
				// The back camera uses the same shapes and numbers as the front-camera branch
				// above, selected by the BACK labels.
				if(preview_resolution_BACK_LANDASCAPE.equals("4:3")){
					int frame_height = point.y;
					int frame_width = frame_height*1280/960;
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					layoutParams.topMargin = (point.y-frame_height)/2;
					layoutParams.leftMargin = (point.x-frame_width)/2;
					preview_frame.setLayoutParams(layoutParams);

				}else if(preview_resolution_BACK_LANDASCAPE.equals("16:9")){
					int frame_width = point.x;
					int frame_height = frame_width*9/16;
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					layoutParams.topMargin = (point.y-frame_height)/2;
					layoutParams.leftMargin = (point.x-frame_width)/2;
					preview_frame.setLayoutParams(layoutParams);
				}

			}else if(!landscape){
				if(preview_resolution_BACK_PORTRAIT.equals("4:3")){
					int frame_width = point.x;
					int frame_height = frame_width*1280/960;
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					layoutParams.topMargin = (point.y-frame_height)/2;
					layoutParams.leftMargin = (point.x-frame_width)/2;
					preview_frame.setLayoutParams(layoutParams);

				}else if(preview_resolution_BACK_PORTRAIT.equals("16:9")){
					// Builds the same tall 16:9 frame as for the front camera, one screen high and
					// centred horizontally.
					int frame_height = point.y;
					int frame_width = frame_height*9/16;
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(frame_width, frame_height);
					layoutParams.topMargin = (point.y-frame_height)/2;
					layoutParams.leftMargin = (point.x-frame_width)/2;
					preview_frame.setLayoutParams(layoutParams);
				}

			}

		}
	}
}
